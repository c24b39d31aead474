/*
 * Holds sketch items, which callers add through the public list, and turns alignment keywords into
 * RelativeLayout parameters. getPictureInfoList strips the items named think, paper and unpack
 * from that same list. Both getAlignLp overloads look for substrings in an align string to choose
 * the view's size and the parent-edge rules.
 */
package com.Prirofen.Prirofen.Models.Structure.SketchList;

import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SketchList {

    /**
     * Size keywords: "widMax" and "heiMax" are found as case-sensitive substrings of an align
     * string, while "match" is tested the other way round in getAlignLp.
     */
    public static final String ALIGN_MATCH = "match";
    public static final String ALIGN_WIDTH_MATCH = "widMax";
    public static final String ALIGN_HEIGHT_MATCH = "heiMax";


    /**
     * Edge keywords, also found as substrings, so a single string such as "bottomleft" requests
     * two edges.
     */
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_TOP = "top";
    public static final String ALIGN_BOTTOM = "bottom";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";

    /**
     * The think, paper and unpack names mark the items that getPictureInfoList removes, matched
     * without regard to case.
     */
    public static final String IMAGE_DEFAULT = "";
    public static final String IMAGE_THINK = "think";
    public static final String IMAGE_PAPER = "paper";
    public static final String IMAGE_UNPACK = "unpack";

    public ArrayList<SketchItem> mDatas;

    public SketchList() {

        mDatas = new ArrayList<SketchItem>();
    }

    /**
     * Mutates and returns mDatas itself, so anyone holding the list sees the removals; items are
     * matched with equals, which for SketchItem is reference identity.
     */
    public ArrayList<SketchItem> getPictureInfoList() {

        // 끼워넣기 하기 위해서 구비될 이미지 리스트 중 그림판과 조합될 요소들 빼기.

        ArrayList<SketchItem> removeData = new ArrayList<SketchItem>();

        // The matches are collected in a first pass so that this scan by name does not change the
        // list it is walking.
        for (int i = 0; i < mDatas.size(); i++) {
            if (IMAGE_THINK.equalsIgnoreCase(mDatas.get(i).sName) || IMAGE_PAPER.equalsIgnoreCase(mDatas.get(i).sName) || IMAGE_UNPACK.equalsIgnoreCase(mDatas.get(i).sName)) {
                removeData.add(mDatas.get(i));
            }
        }

        for (int i = 0; i < removeData.size(); i++) {
            for (int j = 0; j < mDatas.size(); j++) {
                if (mDatas.get(j).equals(removeData.get(i))) {
                    mDatas.remove(j);
                }
            }
        }

        removeData.clear();

        return mDatas;
    }

    /**
     * Starts as wrap-content and centered in the parent, then adds an edge rule for each keyword
     * found; e.g. "topright" adds ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT on top of the centering
     * rules. iLayout must be a valid index and that item's sAlign must be non-null.
     */
    public RelativeLayout.LayoutParams getAlignLp(int iLayout) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Reverse containment: this is true when sAlign is a substring of "match", so "match"
        // fills both dimensions but "matchtop" does not.
        if (ALIGN_MATCH.indexOf(mDatas.get(iLayout).sAlign) != -1) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_BOTTOM) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_TOP) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_LEFT) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_RIGHT) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // "widMax" and "heiMax" each stretch one dimension, so "widMaxbottom" gives a full-width
        // view pinned to the bottom.
        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_WIDTH_MATCH) != -1) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        if (mDatas.get(iLayout).sAlign.indexOf(ALIGN_HEIGHT_MATCH) != -1) {
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        return lp;
    }

    /**
     * Applies the same rules as the index overload to a given align string; a null string throws
     * NullPointerException at the first test.
     */
    public RelativeLayout.LayoutParams getAlignLp(String sAlign) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        if (ALIGN_MATCH.indexOf(sAlign) != -1) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        if (sAlign.indexOf(ALIGN_BOTTOM) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (sAlign.indexOf(ALIGN_TOP) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        if (sAlign.indexOf(ALIGN_LEFT) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (sAlign.indexOf(ALIGN_RIGHT) != -1) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (sAlign.indexOf(ALIGN_WIDTH_MATCH) != -1) {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        if (sAlign.indexOf(ALIGN_HEIGHT_MATCH) != -1) {
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        return lp;
    }
}
