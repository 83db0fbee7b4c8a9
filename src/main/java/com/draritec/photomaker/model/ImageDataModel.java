package com.draritec.photomaker.model;

/** One media-store image: its display name and its file path. */
public class ImageDataModel {
    private String name;
    private String imagePath;

    public ImageDataModel(String name, String imagePath) {
        this.name = name;
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
