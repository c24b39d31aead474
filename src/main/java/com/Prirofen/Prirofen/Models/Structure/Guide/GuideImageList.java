/*
 * Builds a fixed, ordered list of six guide pages, each pairing a drawable with a title string
 * resource and a body string resource; the constructor fills the public list, which callers read
 * directly.
 */
package com.Prirofen.Prirofen.Models.Structure.Guide;

import com.Prirofen.Prirofen.R;

import java.util.ArrayList;

public class GuideImageList {

    public ArrayList<GuideItem> mDatas;

    public GuideImageList() {

        mDatas = new ArrayList<GuideItem>();

        GuideItem data[] = {

                new GuideItem(R.drawable.img_parents_introduce_01, R.string.guide_1_title, R.string.guide_1_context),
                new GuideItem(R.drawable.img_parents_introduce_02, R.string.guide_2_title, R.string.guide_2_context),
                new GuideItem(R.drawable.img_parents_introduce_03, R.string.guide_3_title, R.string.guide_3_context),
                new GuideItem(R.drawable.img_parents_introduce_04, R.string.guide_4_title, R.string.guide_4_context),
                new GuideItem(R.drawable.img_parents_introduce_05, R.string.guide_5_title, R.string.guide_5_context),
                new GuideItem(R.drawable.img_parents_introduce_06, R.string.guide_6_title, R.string.guide_6_context)
        };

        // Copying in array order keeps page one at index 0, so a list position matches the
        // numbered resources.
        for (int i = 0; i < data.length; i++) {
            mDatas.add(data[i]);
        }
    }
}
