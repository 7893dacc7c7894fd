/*
 * Stores one setting as a Sugar ORM record with a Key name, a UserId and a slot for each value
 * type: boolean, date and string. It also holds a photo timer time and flag. Which slot a given
 * key uses is decided by the callers.
 */
package com.velbero.free.velbero.Models;

import com.orm.SugarRecord;

import java.util.Date;

public class UserDefinedSettings extends SugarRecord {

    int mId;
    String Key;
    int UserId;
    boolean BoolValue;
    Date DateValue;
    String StringValue;
    int takePhotoTimerTime;

    boolean takePhotoBool;

    public int getmId() {
        return mId;
    }

    /**
     * This sets mId, the value getmId returns, from an int; it writes only this class's own field.
     */
    public void setId(int id) {
        this.mId = id;
    }

    public String getStringValue() {
        return StringValue;
    }

    public void setStringValue(String value) {
        StringValue = value;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public Date getDateValue() {
        return DateValue;
    }

    public void setDateValue(Date dateValue) {
        this.DateValue = dateValue;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        this.Key = key;
    }

    public boolean isBoolValue() {
        return BoolValue;
    }

    public void setBoolValue(boolean boolValue) {
        this.BoolValue = boolValue;
    }

    public int getTakePhotoTimerTime() {
        return takePhotoTimerTime;
    }

    public void setTakePhotoTimerTime(int takePhotoTimerTime) {
        this.takePhotoTimerTime = takePhotoTimerTime;
    }

    public boolean isTakePhotoBool() {
        return takePhotoBool;
    }

    public void setTakePhotoBool(boolean takePhotoBool) {
        this.takePhotoBool = takePhotoBool;
    }
}
