/*
 * Returns a color int with the input's red, green and blue bytes and a new alpha, either fixed at
 * 35 or passed in. The input's own alpha byte is ignored.
 */
package com.Prirofen.Prirofen.Utils.Color;

import android.graphics.Color;

public class ColorTools {
    public static int toRGB(int color) {

        int RGB = color;

        // For example, 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
        float red = (RGB >> 16) & 0xFF;
        float green = (RGB >> 8) & 0xFF;
        float blue = (RGB) & 0xFF;

        int alpha = 35;
        int rgb = Color.argb(alpha, (int)red, (int)green, (int)blue);
        return rgb;
    }

    public static int toRGB(int color, int alpha) {

        int RGB = color;

        float red = (RGB >> 16) & 0xFF;
        float green = (RGB >> 8) & 0xFF;
        float blue = (RGB) & 0xFF;

        int rgb = Color.argb(alpha, (int)red, (int)green, (int)blue);
        return rgb;
    }
}
