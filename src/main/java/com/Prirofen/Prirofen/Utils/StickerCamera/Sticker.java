/*
 * Holds the drawable resource IDs for the camera mask stickers in two public arrays, one of
 * thumbnails and one of full images. A single shared instance is built on first request, and
 * callers read the arrays through it.
 */
package com.Prirofen.Prirofen.Utils.StickerCamera;

import com.Prirofen.Prirofen.R;

/**
 * Both arrays are fixed at construction and have no setters, but as public fields any holder of
 * the instance can replace or edit them.
 */
public class Sticker
{
    /**
     * Stays null until the first getInstance call, then holds the one shared object for the life
     * of the class.
     */
    private static Sticker instance;

    /**
     * Thumbnail resources, 36 entries with suffixes 00 to 35. Their order follows stickerImgList,
     * so index i here and index i there share a suffix.
     */
    public int[] stickerThumbList = {
            R.drawable.img_camera_mask_thumb_00,
            R.drawable.img_camera_mask_thumb_01,
            R.drawable.img_camera_mask_thumb_02,
            R.drawable.img_camera_mask_thumb_03,
            R.drawable.img_camera_mask_thumb_04,
            R.drawable.img_camera_mask_thumb_05,
            R.drawable.img_camera_mask_thumb_06,
            R.drawable.img_camera_mask_thumb_07,
            R.drawable.img_camera_mask_thumb_08,
            R.drawable.img_camera_mask_thumb_09,
            R.drawable.img_camera_mask_thumb_10,
            R.drawable.img_camera_mask_thumb_11,
            R.drawable.img_camera_mask_thumb_12,
            R.drawable.img_camera_mask_thumb_13,
            R.drawable.img_camera_mask_thumb_14,
            R.drawable.img_camera_mask_thumb_15,
            R.drawable.img_camera_mask_thumb_16,
            R.drawable.img_camera_mask_thumb_17,
            R.drawable.img_camera_mask_thumb_18,
            R.drawable.img_camera_mask_thumb_19,
            R.drawable.img_camera_mask_thumb_20,
            R.drawable.img_camera_mask_thumb_21,
            R.drawable.img_camera_mask_thumb_22,
            R.drawable.img_camera_mask_thumb_23,
            R.drawable.img_camera_mask_thumb_24,
            R.drawable.img_camera_mask_thumb_25,
            R.drawable.img_camera_mask_thumb_26,
            R.drawable.img_camera_mask_thumb_27,
            R.drawable.img_camera_mask_thumb_28,
            R.drawable.img_camera_mask_thumb_29,
            R.drawable.img_camera_mask_thumb_30,
            R.drawable.img_camera_mask_thumb_31,
            R.drawable.img_camera_mask_thumb_32,
            R.drawable.img_camera_mask_thumb_33,
            R.drawable.img_camera_mask_thumb_34,
            R.drawable.img_camera_mask_thumb_35
    };

    /**
     * Full mask images, 36 entries in the same suffix order as stickerThumbList. A position chosen
     * from the thumbnails can be used directly as an index here.
     */
    public int[] stickerImgList = {
            R.drawable.img_camera_mask_theme_00,
            R.drawable.img_camera_mask_theme_01,
            R.drawable.img_camera_mask_theme_02,
            R.drawable.img_camera_mask_theme_03,
            R.drawable.img_camera_mask_theme_04,
            R.drawable.img_camera_mask_theme_05,
            R.drawable.img_camera_mask_theme_06,
            R.drawable.img_camera_mask_theme_07,
            R.drawable.img_camera_mask_theme_08,
            R.drawable.img_camera_mask_theme_09,
            R.drawable.img_camera_mask_theme_10,
            R.drawable.img_camera_mask_theme_11,
            R.drawable.img_camera_mask_theme_12,
            R.drawable.img_camera_mask_theme_13,
            R.drawable.img_camera_mask_theme_14,
            R.drawable.img_camera_mask_theme_15,
            R.drawable.img_camera_mask_theme_16,
            R.drawable.img_camera_mask_theme_17,
            R.drawable.img_camera_mask_theme_18,
            R.drawable.img_camera_mask_theme_19,
            R.drawable.img_camera_mask_theme_20,
            R.drawable.img_camera_mask_theme_21,
            R.drawable.img_camera_mask_theme_22,
            R.drawable.img_camera_mask_theme_23,
            R.drawable.img_camera_mask_theme_24,
            R.drawable.img_camera_mask_theme_25,
            R.drawable.img_camera_mask_theme_26,
            R.drawable.img_camera_mask_theme_27,
            R.drawable.img_camera_mask_theme_28,
            R.drawable.img_camera_mask_theme_29,
            R.drawable.img_camera_mask_theme_30,
            R.drawable.img_camera_mask_theme_31,
            R.drawable.img_camera_mask_theme_32,
            R.drawable.img_camera_mask_theme_33,
            R.drawable.img_camera_mask_theme_34,
            R.drawable.img_camera_mask_theme_35
    };


    /**
     * Private so getInstance is the only way to get an object.
     */
    private Sticker()
    {
    }

    public static Sticker getInstance()
    {
        // The first call creates the object and later calls return that same one. The check has no
        // locking, so the single-instance rule holds only for calls from one thread.
        if (instance == null)
        {
            instance = new Sticker();
        }

        return instance;
    }

}
