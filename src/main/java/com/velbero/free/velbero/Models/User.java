/*
 * Describes one app user as both a local database row and a cloud record. SugarRecord supplies the
 * save and query methods and maps the public fields to columns. Firebase reads and writes the same
 * public fields. The two @Ignore fields stay out of the local table. The three-argument
 * constructor sets name, password and the default flag, and leaves every other field at 0, false
 * or null until it is set.
 */
package com.velbero.free.velbero.Models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * Sugar ORM persists each non-ignored public field as a column (isDefault as IS_DEFAULT, userId
 * as USER_ID); the same class is also written to and read from Firebase "Users".
 */
public class User extends SugarRecord {

    /**
     * The no-argument constructor is required by Sugar ORM and by Firebase deserialization.
     */
    public User(){

    }

    /**
     * userId is not set here, so it stays 0 until setUserId is called.
     */
    public User(String password, String name, boolean isDefault){
        this.password = password;
        this.name = name;
        this.isDefault = isDefault;
    }

    public String name;
    public String password;
    public boolean isDefault;
    /**
     * userId is separate from the Long record id that SugarRecord assigns on save; photos are
     * looked up by this value.
     */
    public int userId;
    /**
     * Grid line positions are plain doubles with no range check; they match the fields of the same
     * names in Settings.
     */
    public double gridLineX;
    public double gridLineY1;
    public double gridLineY2;
    public boolean saveToCameraRoll;
    public boolean showGridLines;
    public boolean captureWeight;
    public String imageName;
    public String fileLocation;
    @Ignore
    public String ownerEmail;
    /**
     * Base64 PNG of the profile picture, only sent to Firebase.
     */
    @Ignore
    public String profileImage;

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getGridLineX() {
        return gridLineX;
    }

    public void setGridLineX(double gridLineX) {
        this.gridLineX = gridLineX;
    }

    public double getGridLineY1() {
        return gridLineY1;
    }

    public void setGridLineY1(double gridLineY1) {
        this.gridLineY1 = gridLineY1;
    }

    public double getGridLineY2() {
        return gridLineY2;
    }

    public void setGridLineY2(double gridLineY2) {
        this.gridLineY2 = gridLineY2;
    }

    public boolean isSaveToCameraRoll() {
        return saveToCameraRoll;
    }

    public void setSaveToCameraRoll(boolean saveToCameraRoll) {
        this.saveToCameraRoll = saveToCameraRoll;
    }

    public boolean isShowGridLines() {
        return showGridLines;
    }

    public void setShowGridLines(boolean showGridLines) {
        this.showGridLines = showGridLines;
    }

    public boolean isCaptureWeight() {
        return captureWeight;
    }

    public void setCaptureWeight(boolean captureWeight) {
        this.captureWeight = captureWeight;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
}
