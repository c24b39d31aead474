/*
 * Builds a fixed palette of fifteen crayon entries and looks up a crayon's sound by its name. Each
 * entry pairs a display color parsed from a hex string with two drawable resources and one raw
 * sound resource. The list is an instance field, so it is built again for every CrayonColor
 * object. getSound scans the whole palette and compares names without regard to case.
 */
package com.Prirofen.Prirofen.Datas.MakeDrawing;

import android.graphics.Color;

import com.Prirofen.Prirofen.R;

/**
 * This is Crayon Color Data
 */
public class CrayonColor {

    /**
     * Because this is a non-static inner class, creating a ColorItem outside CrayonColor needs an
     * enclosing CrayonColor instance.
     */
    public class ColorItem {

        public ColorItem(String sColorCode, int iColor, int iCrayonImageResource, int iCrayonTabImageResource, int iCrayonSound) {

            this.sColorCode = sColorCode;
            this.iColor = iColor;
            this.iCrayonImageResource = iCrayonImageResource;
            this.iCrayonTabImageResource = iCrayonTabImageResource;
            this.iCrayonSound = iCrayonSound;
        }

        /**
         * sColorCode holds a color name such as "YellowGreen", not a hex code, and getSound
         * matches against it; iColor holds the ARGB int parsed from the hex string, with full
         * alpha.
         */
        public String sColorCode;
        public int iColor;
        public int iCrayonImageResource;
        public int iCrayonTabImageResource;
        public int iCrayonSound;
    }

    /**
     * Array order sets the palette order: White, Gray and Black come first, even though their
     * drawable names are numbered 13 to 15, followed by Red through Brown. Color.parseColor throws
     * IllegalArgumentException on a malformed hex string, which would make constructing
     * CrayonColor fail.
     */
    public ColorItem[] mCrayonColorList = {

            new ColorItem("White", Color.parseColor("#fefefe"), R.drawable.btn_crayon_13_white, R.drawable.btn_crayon_13_white_tab, R.raw.white),
            new ColorItem("Gray", Color.parseColor("#7e7e7e"), R.drawable.btn_crayon_14_gray, R.drawable.btn_crayon_14_gray_tab, R.raw.grey),
            new ColorItem("Black", Color.parseColor("#0a0a0a"), R.drawable.btn_crayon_15_black, R.drawable.btn_crayon_15_black_tab, R.raw.black),
            new ColorItem("Red", Color.parseColor("#ea1f1f"), R.drawable.btn_crayon_01_red, R.drawable.btn_crayon_01_red_tab, R.raw.red),
            new ColorItem("Orange", Color.parseColor("#ff6700"), R.drawable.btn_crayon_02_orange, R.drawable.btn_crayon_02_orange_tab, R.raw.orange),
            new ColorItem("Yellow", Color.parseColor("#fbe132"), R.drawable.btn_crayon_03_yellow, R.drawable.btn_crayon_03_yellow_tab, R.raw.yellow),
            new ColorItem("YellowGreen", Color.parseColor("#87cd49"), R.drawable.btn_crayon_04_yellowgreen, R.drawable.btn_crayon_04_yellowgreen_tab, R.raw.yellow_green),
            new ColorItem("Green", Color.parseColor("#08b139"), R.drawable.btn_crayon_05_green, R.drawable.btn_crayon_05_green_tab, R.raw.green),
            new ColorItem("BlueGreen", Color.parseColor("#2aa795"), R.drawable.btn_crayon_06_bluegreen, R.drawable.btn_crayon_06_bluegreen_tab, R.raw.blue_green),
            new ColorItem("Blue", Color.parseColor("#226eed"), R.drawable.btn_crayon_07_blue, R.drawable.btn_crayon_07_blue_tab, R.raw.blue),
            new ColorItem("Navy", Color.parseColor("#253a8c"), R.drawable.btn_crayon_08_navy, R.drawable.btn_crayon_08_navy_tab, R.raw.bluish_violet),
            new ColorItem("Purple", Color.parseColor("#8a1acc"), R.drawable.btn_crayon_09_purple, R.drawable.btn_crayon_09_purple_tab, R.raw.purple),
            new ColorItem("RadishPurple", Color.parseColor("#c608a8"), R.drawable.btn_crayon_10_radishpurple, R.drawable.btn_crayon_10_radishpurple_tab, R.raw.reddish_purple),
            new ColorItem("Pink", Color.parseColor("#ff92d9"), R.drawable.btn_crayon_11_pink, R.drawable.btn_crayon_11_pink_tab, R.raw.pink),
            new ColorItem("Brown", Color.parseColor("#96573c"), R.drawable.btn_crayon_12_brown, R.drawable.btn_crayon_12_brown_tab, R.raw.brown),
    };

    public int getSound(String crayon) {

        // The result stays 0 when no name matches. Android never assigns 0 as a resource id, so
        // callers can test for 0 before trying to play a sound.
        int sound = 0;

        // The loop does not stop at the first match. Because the names are unique this gives the
        // same result, but if a name were repeated, the last match would win.
        for (int i = 0; i < mCrayonColorList.length; i++) {

            // equalsIgnoreCase is called on the argument, so passing null throws
            // NullPointerException. For example, "yellowgreen" matches "YellowGreen" and returns
            // R.raw.yellow_green.
            if (crayon.equalsIgnoreCase(mCrayonColorList[i].sColorCode)) {

                sound = mCrayonColorList[i].iCrayonSound;
            }
        }

        return sound;
    }
}
