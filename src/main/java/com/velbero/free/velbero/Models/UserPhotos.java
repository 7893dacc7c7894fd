/*
 * Stores photo records in a separate Sugar ORM table whose fields start with capitals: owner id,
 * photo id, file location and name, a date and month string, a weight and three grid-line
 * positions. Unlike Photos, it has no image text or owner email.
 */
package com.velbero.free.velbero.Models;

import com.orm.SugarRecord;

import java.util.Date;

public class UserPhotos extends SugarRecord {

    /**
     * The no-argument constructor is required by Sugar ORM to load records.
     */
    public UserPhotos(){

    }

    /**
     * As in the matching Photos constructor, the grid lines and weight stay 0, and the date and
     * month string stay null.
     */
    public UserPhotos(int userId, int photoId, String fileLocation, String fileName){
        this.UserId = userId;
        this.PhotoId = photoId;
        this.FileLocation = fileLocation;
        this.FileName = fileName;

    }

    /**
     * gridLineY2 is taken before gridLineY1, the reverse of the field order, so positional
     * arguments must follow this signature.
     */
    public UserPhotos(int userId, float gridLineY2, float gridLineY1, int photoId,
              Date dateStamp, String fileLocation, float gridLineX,
              double userWeight, String monthYearString, String fileName){

        this.UserId = userId;
        this.GridLineY2 = gridLineY2;
        this.GridLineY1 = gridLineY1;
        this.PhotoId = photoId;
        this.DateStamp = dateStamp;
        this.FileLocation = fileLocation;
        this.GridLineX = gridLineX;
        this.UserWeight = userWeight;
        this.MonthYearString = monthYearString;
        this.FileName = fileName;
    }

    public int UserId;
    public float GridLineY2;
    public float GridLineY1;
    public int PhotoId;
    public Date DateStamp;
    public String FileLocation;
    public float GridLineX;
    public double UserWeight;
    public String MonthYearString;
    public String FileName;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public float getGridLineY2() {
        return GridLineY2;
    }

    public void setGridLineY2(float gridLineY2) {
        GridLineY2 = gridLineY2;
    }

    public float getGridLineY1() {
        return GridLineY1;
    }

    public void setGridLineY1(float gridLineY1) {
        GridLineY1 = gridLineY1;
    }

    public int getPhotoId() {
        return PhotoId;
    }

    public void setPhotoId(int photoId) {
        PhotoId = photoId;
    }

    public Date getDateStamp() {
        return DateStamp;
    }

    public void setDateStamp(Date dateStamp) {
        DateStamp = dateStamp;
    }

    public String getFileLocation() {
        return FileLocation;
    }

    public void setFileLocation(String fileLocation) {
        FileLocation = fileLocation;
    }

    public float getGridLineX() {
        return GridLineX;
    }

    public void setGridLineX(float gridLineX) {
        GridLineX = gridLineX;
    }

    public double getUserWeight() {
        return UserWeight;
    }

    /**
     * The setter takes an int while the field is a double, so a value such as 72 is stored as
     * 72.0. A fractional weight can only be set through the public field or the ten-argument
     * constructor.
     */
    public void setUserWeight(int userWeight) {
        UserWeight = userWeight;
    }

    public String getMonthYearString() {
        return MonthYearString;
    }

    public void setMonthYearString(String monthYearString) {
        MonthYearString = monthYearString;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
