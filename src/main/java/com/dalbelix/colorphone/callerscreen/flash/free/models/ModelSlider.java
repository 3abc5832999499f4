package com.dalbelix.colorphone.callerscreen.flash.free.models;

/** One page of a guide slider: a drawable resource id, a title and a description. */
public class ModelSlider {
    private final int image;
    private final String title;
    private final String desc;

    public ModelSlider(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public int getImage() { return image; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
}
