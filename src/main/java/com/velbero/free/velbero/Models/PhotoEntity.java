package com.velbero.free.velbero.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Date;

/**
 * One photo of an album row. It is handed to the preview screen as Gson JSON: the bitmap is
 * transient, so it is not serialized and is decoded again from fileName when asked for.
 */
public class PhotoEntity {

    private transient Bitmap image;
    private double userWeight;
    private String fileName;
    private Date date;
    private int photoId;

    public Bitmap getImage() {
        if (image == null && fileName != null) {
            image = BitmapFactory.decodeFile(fileName);
        }
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }
}
