/*
 * Builds a fixed list of six drawable resources, alternating boy and girl character images for
 * sets one to three.
 */
package com.Prirofen.Prirofen.Models.Structure.FancyCoverFlow;

import com.Prirofen.Prirofen.R;

import java.util.ArrayList;

public class FancyCoverFlowList {

    public ArrayList<FancyCoverFlowItem> mDatas = new ArrayList<FancyCoverFlowItem>();

    public FancyCoverFlowList() {

        // Array order becomes list order: index 0 is the first boy image, index 1 the first girl
        // image, and index 5 the third girl image.
        FancyCoverFlowItem[] data = {

                new FancyCoverFlowItem(R.drawable.sp_ch_boy_1),
                new FancyCoverFlowItem(R.drawable.sp_ch_girl_1),

                new FancyCoverFlowItem(R.drawable.sp_ch_boy_2),
                new FancyCoverFlowItem(R.drawable.sp_ch_girl_2),

                new FancyCoverFlowItem(R.drawable.sp_ch_boy_3),
                new FancyCoverFlowItem(R.drawable.sp_ch_girl_3),

        };

        int iSize = data.length;
        for (int i = 0; i < iSize; i++)
            mDatas.add(data[i]);
    }

    /**
     * Inner (non-static) class, so each item needs an enclosing FancyCoverFlowList instance.
     */
    public class FancyCoverFlowItem {

        public int iImageResource;

        public FancyCoverFlowItem(int iImageResource) {

            this.iImageResource = iImageResource;
        }
    }
}
