/*
 * A mutable holder with no logic or validation. Its fields share their names with the per-user
 * fields of User. Each field starts at the Java default (0, false or null) until DataModel fills
 * it. So an instance whose fill returned false reads as user id 0 with every flag off.
 */
package com.velbero.free.velbero.Models;

/**
 * Copy of one user's values, filled by DataModel.GetUser/GetDefaultUser and written back by
 * DataModel.UpdateDefaultUser*.
 */
public class Settings {

    /**
     * Callers use this as the key for per-user work, such as the PHOTOS query by USER_ID and
     * SetFirstPhotoPreview.
     */
    private int userId;
    private String name;
    private String password;
    /**
     * The three grid positions are plain doubles; no range is enforced here.
     */
    private double gridLineX;
    private double gridLineY1;
    private double gridLineY2;
    private boolean saveToCameraRoll;
    private boolean showGridLines;
    private boolean isDefault;
    private boolean captureWeight;
    private String fileLocation;
    private String imageName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCaptureWeight() {
        return captureWeight;
    }

    public void setCaptureWeight(boolean captureWeight) {
        this.captureWeight = captureWeight;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
