package com.dalbelix.colorphone.callerscreen.flash.free.models;

/** One online theme as the theme server lists it (read by Gson). */
public class PojoServer {
    private int id;
    private String icon_path;
    private String gif_path;

    public int getId() { return id; }
    public String getIcon_path() { return icon_path; }
    public String getGif_path() { return gif_path; }
}
