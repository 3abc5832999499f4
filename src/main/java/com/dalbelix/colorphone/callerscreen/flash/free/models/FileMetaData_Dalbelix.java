package com.dalbelix.colorphone.callerscreen.flash.free.models;

/** What is known of a picked file. */
public class FileMetaData_Dalbelix {
    public String displayName;
    public long size;
    public String path;
    public String mimeType;
}
