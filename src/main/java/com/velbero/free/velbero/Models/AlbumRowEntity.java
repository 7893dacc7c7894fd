/*
 * Builds one album row by loading each photo's file into a bitmap and copying its weight, file
 * name, date and id into a new PhotoEntity, which is appended to images.
 */
package com.velbero.free.velbero.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumRowEntity {

    public List<PhotoEntity> images = new ArrayList<>();

    public AlbumRowEntity() {

    }

    /**
     * Adds the four photos in argument order and returns this so calls can be chained.
     */
    public AlbumRowEntity initWithImages(Photos one, Photos two, Photos three, Photos four) {
        AddImage(one, false);
        AddImage(two, false);
        AddImage(three, false);
        AddImage(four, false);
        return this;
    }

    public void AddImage(Photos image, boolean insertAsFirst) {
        PhotoEntity entity = new PhotoEntity();
        String photoFileName = image.getFileName();
        File imgFile = new File(photoFileName);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes the full image into memory; BitmapFactory returns null when the file cannot be
        // decoded, and that null is stored as the image.
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

        entity.setImage(bitmap);

        entity.setUserWeight(image.getUserWeight());
        entity.setFileName(image.getFileName());
        entity.setDate(image.getDateStamp());
        entity.setPhotoId(image.getPhotoId());

        images.add(entity);
    }
}
