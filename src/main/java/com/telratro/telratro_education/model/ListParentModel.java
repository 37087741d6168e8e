package com.telratro.telratro_education.model;

/**
 * A parent / pupil link as ParentActivity reads it from the server.
 */
public class ListParentModel {

    public String ID_PARENT_ELEVE;
    public String NOM_PRENOM;
    public String DATE_SAV;
    public String LABEL_PARENT;
    public String EMAIL_ELEVE;
    public String DESCRIPTION;
    public String IMG_URL;
    public String COLOR_ITEM;

    public ListParentModel(String ID_PARENT_ELEVE, String NOM_PRENOM, String DATE_SAV, String LABEL_PARENT,
                           String EMAIL_ELEVE, String DESCRIPTION, String IMG_URL, String COLOR_ITEM) {
        this.ID_PARENT_ELEVE = ID_PARENT_ELEVE;
        this.NOM_PRENOM = NOM_PRENOM;
        this.DATE_SAV = DATE_SAV;
        this.LABEL_PARENT = LABEL_PARENT;
        this.EMAIL_ELEVE = EMAIL_ELEVE;
        this.DESCRIPTION = DESCRIPTION;
        this.IMG_URL = IMG_URL;
        this.COLOR_ITEM = COLOR_ITEM;
    }
}
