/*
 * Builds a list of emoticon items from a literal array in the constructor and looks one up by icon
 * name and group, ignoring case.
 */
package com.Prirofen.Prirofen.Models.Structure.Emoticon;

import java.util.ArrayList;

public class EmoticonImageList {

    public ArrayList<EmoticonItem> mDatas = new ArrayList<EmoticonItem>();

    public EmoticonImageList() {

        EmoticonItem[] data = {
        };
        int iSize = data.length;
        for (int i = 0; i < iSize; i++)
            mDatas.add(data[i]);
    }

    /**
     * Linear scan that returns the first item whose icon name and group both match ignoring case,
     * or null when none match.
     */
    public EmoticonItem find(String sIconName, String sGroup) {


        // mDatas is public and could be set to null, so that case is treated as a miss.
        if (mDatas != null) {

            for (int i = 0; i < mDatas.size(); i++) {

                if (mDatas.get(i).sIconName.equalsIgnoreCase(sIconName) && mDatas.get(i).sGroup.equalsIgnoreCase(sGroup)) {

                    return mDatas.get(i);
                }
            }
        }
        return null;
    }


    /**
     * Inner (non-static) class, so each item needs an enclosing EmoticonImageList; the constructor
     * takes group before icon name.
     */
    public class EmoticonItem {

        public int iImageResource;
        public String sIconName;
        public String sGroup;

        public EmoticonItem(int iImageResource, String sGroup, String sIconName) {

            this.iImageResource = iImageResource;
            this.sGroup = sGroup;
            this.sIconName = sIconName;
        }
    }
}
