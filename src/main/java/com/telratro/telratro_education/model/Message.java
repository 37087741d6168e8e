package com.telratro.telratro_education.model;

/**
 * One message of a conversation (NotificationViewActivity, InformationsViewActivity,
 * MessageAdapter). The current user's e-mail decides on which side the message is drawn.
 */
public class Message {

    private int id;
    private String contenu;
    private String emailEditeur;
    private String emailUser;
    private String imgUrl;
    private String date;

    public Message(int id, String contenu, String emailEditeur, String emailUser, String imgUrl, String date) {
        this.id = id;
        this.contenu = contenu;
        this.emailEditeur = emailEditeur;
        this.emailUser = emailUser;
        this.imgUrl = imgUrl;
        this.date = date;
    }

    public String getContenu() {
        return contenu;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDate() {
        return date;
    }

    /** True when the current user wrote the message. */
    public boolean isMine() {
        return emailUser != null && emailUser.equalsIgnoreCase(emailEditeur);
    }
}
