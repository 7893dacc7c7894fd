/*
 * Carries one photo record between two stores: Sugar ORM saves the plain fields in the local
 * table, while the sync code reads Firebase entries into this class with getValue. The sync code
 * then reads the image text and owner email from the two fields marked @Ignore. The four-argument
 * constructor fills only the ids and the file location and name. The ten-argument constructor also
 * fills the grid lines, date, weight and month string.
 */
package com.velbero.free.velbero.Models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.Date;

public class Photos extends SugarRecord {

    /**
     * Firebase's getValue(Photos.class), called in the sync code, builds each record through this
     * public no-argument constructor and then sets fields by name.
     */
    public Photos(){

    }

    /**
     * The grid lines and weight stay 0, and the date and month string stay null.
     */
    public Photos(int userId, int photoId, String fileLocation, String fileName){
        this.userId = userId;
        this.photoId = photoId;
        this.fileLocation = fileLocation;
        this.fileName = fileName;

    }

    /**
     * gridLineY2 comes before gridLineY1 here, so positional callers must follow this signature,
     * not the field order.
     */
    public Photos(int userId, float gridLineY2, float gridLineY1, int photoId,
                  Date dateStamp, String fileLocation, float gridLineX,
                  double userWeight, String monthYearString, String fileName){

        this.userId = userId;
        this.gridLineY2 = gridLineY2;
        this.gridLineY1 = gridLineY1;
        this.photoId = photoId;
        this.dateStamp = dateStamp;
        this.fileLocation = fileLocation;
        this.gridLineX = gridLineX;
        this.userWeight = userWeight;
        this.monthYearString = monthYearString;
        this.fileName = fileName;
    }

    public int userId;
    public float gridLineY2;
    public float gridLineY1;
    public int photoId;
    public Date dateStamp;
    public String fileLocation;
    public float gridLineX;
    public double userWeight;
    public String monthYearString;
    public String fileName;
    /**
     * This field is left out of the Sugar table, so the image text only comes with the Firebase
     * record; the sync code turns it into a bitmap before saving.
     */
    @Ignore
    public String imageString;
    /**
     * This field is not stored locally either; the sync code skips records whose value is null or
     * differs from the signed-in email.
     */
    @Ignore
    public String ownerEmail;

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public float getGridLineY2() {
        return gridLineY2;
    }

    public void setGridLineY2(float gridLineY2) {
        this.gridLineY2 = gridLineY2;
    }

    public float getGridLineY1() {
        return gridLineY1;
    }

    public void setGridLineY1(float gridLineY1) {
        this.gridLineY1 = gridLineY1;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public Date getDateStamp() {
        return dateStamp;
    }

    public void setDateStamp(Date dateStamp) {
        this.dateStamp = dateStamp;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public float getGridLineX() {
        return gridLineX;
    }

    public void setGridLineX(float gridLineX) {
        this.gridLineX = gridLineX;
    }

    public double getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(double userWeight) {
        this.userWeight = userWeight;
    }

    public String getMonthYearString() {
        return monthYearString;
    }

    public void setMonthYearString(String monthYearString) {
        this.monthYearString = monthYearString;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }
}
