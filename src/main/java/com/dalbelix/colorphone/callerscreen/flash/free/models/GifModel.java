/*
 * A mutable data holder with a getter and a setter per field and no checks or copying. Fields left
 * unset read as 0, null or false.
 */
package com.dalbelix.colorphone.callerscreen.flash.free.models;

/**
 * One row of the theme, image and contact lists: a theme's url, name and icon, a contact's id,
 * number and name, and the row's flags.
 */
public class GifModel {
    private int contact_Id;
    private String user_number;
    private String user_name;
    /**
     * In MainActivity this holds only a URL prefix, and the file name is kept in gif_Name.
     */
    private String gif_url;
    private String gif_Name;
    private String gif_icon;
    /**
     * The three flags start false and change only through their setters.
     */
    private boolean active;
    private boolean checkboxChecked;
    private boolean dataShown;

    public int getContact_Id() { return contact_Id; }
    public void setContact_Id(int contact_Id) { this.contact_Id = contact_Id; }

    public String getUser_number() { return user_number; }
    public void setUser_number(String user_number) { this.user_number = user_number; }

    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }

    public String getGif_url() { return gif_url; }
    public void setGif_url(String gif_url) { this.gif_url = gif_url; }

    public String getGif_Name() { return gif_Name; }
    public void setGif_Name(String gif_Name) { this.gif_Name = gif_Name; }

    public String getGif_icon() { return gif_icon; }
    public void setGif_icon(String gif_icon) { this.gif_icon = gif_icon; }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public boolean isCheckboxChecked() { return checkboxChecked; }
    public void setCheckboxChecked(boolean checkboxChecked) { this.checkboxChecked = checkboxChecked; }

    public boolean isDataShown() { return dataShown; }
    public void setDataShown(boolean dataShown) { this.dataShown = dataShown; }
}
