package com.telratro.telratro_education.model;

/**
 * One row of DessertAdapter (SoldeViewActivity, ListeSalleActivity, MaterielActivity): id, title,
 * subtitle, value text, amount text, service type, a spare text, then either a "#" colour or an
 * image URL, and a rating.
 */
public class Dessert {

    private String id;
    private String title;
    private String subTitle;
    private String description;
    private String montant;
    private String typeService;
    private String autre;
    private String couleurOuImage;
    private float note;

    public Dessert(String id, String title, String subTitle, String description, String montant,
                   String typeService, String autre, String couleurOuImage, float note) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.montant = montant;
        this.typeService = typeService;
        this.autre = autre;
        this.couleurOuImage = couleurOuImage;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getMontant() {
        return montant;
    }

    public String getTypeService() {
        return typeService;
    }

    public String getCouleurOuImage() {
        return couleurOuImage;
    }

    public float getNote() {
        return note;
    }
}
