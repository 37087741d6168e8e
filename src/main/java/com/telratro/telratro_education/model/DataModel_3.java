package com.telratro.telratro_education.model;

/**
 * One question row (DessertAdapter_3, fragment.DummyFragment): the question's table row, the
 * column widths, the statement's row, the answers ([column][answer]) and the scores, then the same
 * badge, image, colour and check-box fields as DataModel.
 */
public class DataModel_3 {

    public String[] TBL_STRING_1;
    public float[] TBL_FLOAT_1;
    public String[] TBL_STRING_2;
    public String[][] TBL_STRING_3;
    public String[] TBL_STRING_4;
    public String LABEL_ITEM_LEVL_3;
    public int IMAGE_SRC_ITEM;
    public String COLOR_ITEM;
    public boolean IS_CHECK_BOX;
    public boolean ENABLE_CHECK_BOX;
    public boolean SET_CHECKED_CHECK_BOX;

    public DataModel_3(String[] TBL_STRING_1, float[] TBL_FLOAT_1, String[] TBL_STRING_2, String[][] TBL_STRING_3,
                       String[] TBL_STRING_4, String LABEL_ITEM_LEVL_3, int IMAGE_SRC_ITEM, String COLOR_ITEM,
                       boolean IS_CHECK_BOX, boolean ENABLE_CHECK_BOX, boolean SET_CHECKED_CHECK_BOX) {
        this.TBL_STRING_1 = TBL_STRING_1;
        this.TBL_FLOAT_1 = TBL_FLOAT_1;
        this.TBL_STRING_2 = TBL_STRING_2;
        this.TBL_STRING_3 = TBL_STRING_3;
        this.TBL_STRING_4 = TBL_STRING_4;
        this.LABEL_ITEM_LEVL_3 = LABEL_ITEM_LEVL_3;
        this.IMAGE_SRC_ITEM = IMAGE_SRC_ITEM;
        this.COLOR_ITEM = COLOR_ITEM;
        this.IS_CHECK_BOX = IS_CHECK_BOX;
        this.ENABLE_CHECK_BOX = ENABLE_CHECK_BOX;
        this.SET_CHECKED_CHECK_BOX = SET_CHECKED_CHECK_BOX;
    }
}
