package com.velbero.free.velbero.Activities.Main.Fragments;

import android.support.v4.content.FileProvider;

//This is used to create a file URI
public class GenericFileProvider  extends FileProvider
{

}
