package com.velbero.free.velbero.Activities.Custom_Views.androidaudioconverter.callback;

/**
 * On Success and onFailure will be called
 */

public interface ILoadCallback {
    /**
     * Called when loading succeeded
     */
    void onSuccess();

    /**
     * Called when loading failed
     *
     * @param error The exception
     */
    void onFailure(Exception error);
}
