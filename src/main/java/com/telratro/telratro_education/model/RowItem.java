package com.telratro.telratro_education.model;

/**
 * One entry of the home menu list (MainActivity_2, CustomBaseAdapter): image, title, description.
 */
public class RowItem {

    private Integer imageId;
    private String title;
    private String desc;

    public RowItem(Integer imageId, String title, String desc) {
        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
