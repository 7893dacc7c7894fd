package com.velbero.free.velbero.Activities.Custom_Views.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    /**
     * Called when the conversion is a success
     *
     * @param convertedFile : The converted file
     */
    void onSuccess(File convertedFile);

    /**
     * Called when the conversion has failed
     *
     * @param error The exception
     */
    void onFailure(Exception error);
}
