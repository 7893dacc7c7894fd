package com.velbero.free.velbero;

/**
 * Selects the app flavour: what a photo records besides the picture and where the data lives.
 */
public class AppConfigConstant {

    public enum Type { FACE, PREGNENCY, WEIGHT }

    public static Type type = Type.WEIGHT;
}
