package com.velbero.free.velbero.Activities.Main.Fragments;

/**
 * Constants shared by the upload code and the server script, so the key names must match on both
 * sides.
 */
public class Config {

    //URL to our PHP code
    public static final String UPLOAD_URL = "http://projects.example/youtubeauth/api.php";

    //Key for sending the video size from application to php server
    public static final String TAG_SIZE = "size";

    //Tag for server echo, this will be retrieved at application side
    public static final String TAG_URL = "url";

}
