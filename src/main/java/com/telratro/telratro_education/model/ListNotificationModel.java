package com.telratro.telratro_education.model;

/**
 * One message of the inbox (NotificationActivity, ListNotificationAdapter) with its sender.
 */
public class ListNotificationModel {

    public String ID_MESSAGE;
    public String EMAIL_EDITEUR;
    public String EMAIL_DESTINATAIRE;
    public String OBJET_MESSAGE;
    public String CONTENU_MESSAGE;
    public String MESSAGE_LU;
    public String DATE_EDITION;
    public String TYPE_MESSAGE;
    public String ID_EDITEUR;
    public String NOM_EDITEUR;
    public String PRENOM_EDITEUR;
    public String IMG_URL;

    public ListNotificationModel(String ID_MESSAGE, String EMAIL_EDITEUR, String EMAIL_DESTINATAIRE,
                                 String OBJET_MESSAGE, String CONTENU_MESSAGE, String MESSAGE_LU,
                                 String DATE_EDITION, String TYPE_MESSAGE, String ID_EDITEUR,
                                 String NOM_EDITEUR, String PRENOM_EDITEUR, String IMG_URL) {
        this.ID_MESSAGE = ID_MESSAGE;
        this.EMAIL_EDITEUR = EMAIL_EDITEUR;
        this.EMAIL_DESTINATAIRE = EMAIL_DESTINATAIRE;
        this.OBJET_MESSAGE = OBJET_MESSAGE;
        this.CONTENU_MESSAGE = CONTENU_MESSAGE;
        this.MESSAGE_LU = MESSAGE_LU;
        this.DATE_EDITION = DATE_EDITION;
        this.TYPE_MESSAGE = TYPE_MESSAGE;
        this.ID_EDITEUR = ID_EDITEUR;
        this.NOM_EDITEUR = NOM_EDITEUR;
        this.PRENOM_EDITEUR = PRENOM_EDITEUR;
        this.IMG_URL = IMG_URL;
    }
}
