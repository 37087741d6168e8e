package com.telratro.telratro_education.model;

/**
 * One row of the lists (DessertAdapter_2/_4, ContactsAdapter) and the header of a tab page. Fields
 * are public and mutable: screens read them back and some rewrite LABEL_ITEM_LEVL_2.
 * TBL_STRING holds the local table row the item was built from. LABEL_ITEM_LEVL_3 is the badge
 * mode ("Numérotation", "Rating", "Lettre", "") or an image URL. IMAGE_SRC_ITEM is the image
 * placeholder of a row, or the resolved background colour of a tab header.
 */
public class DataModel {

    public String[] TBL_STRING;
    public String ID_ITEM_LEVL_1;
    public String LABEL_ITEM_LEVL_1;
    public String ID_ITEM_LEVL_2;
    public String LABEL_ITEM_LEVL_2;
    public String ID_ITEM_LEVL_3;
    public String LABEL_ITEM_LEVL_3;
    public int IMAGE_SRC_ITEM;
    public String COLOR_ITEM;
    public boolean IS_CHECK_BOX;
    public boolean ENABLE_CHECK_BOX;
    public boolean SET_CHECKED_CHECK_BOX;

    public DataModel(String[] TBL_STRING, String ID_ITEM_LEVL_1, String LABEL_ITEM_LEVL_1, String ID_ITEM_LEVL_2,
                     String LABEL_ITEM_LEVL_2, String ID_ITEM_LEVL_3, String LABEL_ITEM_LEVL_3, int IMAGE_SRC_ITEM,
                     String COLOR_ITEM, boolean IS_CHECK_BOX, boolean ENABLE_CHECK_BOX, boolean SET_CHECKED_CHECK_BOX) {
        this.TBL_STRING = TBL_STRING;
        this.ID_ITEM_LEVL_1 = ID_ITEM_LEVL_1;
        this.LABEL_ITEM_LEVL_1 = LABEL_ITEM_LEVL_1;
        this.ID_ITEM_LEVL_2 = ID_ITEM_LEVL_2;
        this.LABEL_ITEM_LEVL_2 = LABEL_ITEM_LEVL_2;
        this.ID_ITEM_LEVL_3 = ID_ITEM_LEVL_3;
        this.LABEL_ITEM_LEVL_3 = LABEL_ITEM_LEVL_3;
        this.IMAGE_SRC_ITEM = IMAGE_SRC_ITEM;
        this.COLOR_ITEM = COLOR_ITEM;
        this.IS_CHECK_BOX = IS_CHECK_BOX;
        this.ENABLE_CHECK_BOX = ENABLE_CHECK_BOX;
        this.SET_CHECKED_CHECK_BOX = SET_CHECKED_CHECK_BOX;
    }
}
