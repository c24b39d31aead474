/*
 * Builds RelativeLayout.LayoutParams that either place a wrap-content view at one of nine
 * positions in its parent or stretch it to fill the parent. getAlignLp(int) treats ALIGN_1 to
 * ALIGN_9 as a 3x3 grid and adds the parent-relative rules for the chosen cell. The no-argument
 * overload gives full-size params with no rules.
 */
package com.Prirofen.Prirofen.Utils.Sketch;

import android.widget.RelativeLayout;

public class SketchTools {
    public static final String ALIGN_MATCH = "match";//全版
    public static final String ALIGN_HEIGHT_MATCH = "heiMax";//符合高版
    public static final String ALIGN_WIDTH_MATCH = "widMax";//符合寬版
    public static final String ALIGN_LEFT = "left";//內適齊齊左側
    public static final String ALIGN_RIGHT = "right";//內適齊齊右側
    public static final String ALIGN_TOP = "top";//內適齊齊上側
    public static final String ALIGN_BOTTOM = "bottom";//內適齊齊下側
    public static final String ALIGN_CENTER = "center";//內適置中(水平和垂直)

    /**
     * The numbers run across rows: 1-3 are the top row, 4-6 the middle row and 7-9 the bottom row,
     * each row going left, centre, right.
     */
    public final static int ALIGN_1 = 1;
    public final static int ALIGN_2 = 2;
    public final static int ALIGN_3 = 3;

    public final static int ALIGN_4 = 4;
    public final static int ALIGN_5 = 5;
    public final static int ALIGN_6 = 6;

    public final static int ALIGN_7 = 7;
    public final static int ALIGN_8 = 8;
    public final static int ALIGN_9 = 9;

    public static RelativeLayout.LayoutParams getAlignLp(int align) {
        // Each call returns a new object, so a caller can add more rules or margins without
        // affecting any other view.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A value outside 1-9 reaches default and returns params with no rules, which
        // RelativeLayout places at the parent's top-left. Example: 6 adds CENTER_VERTICAL and
        // ALIGN_PARENT_RIGHT, so the view sits on the right edge at mid-height.
        switch (align) {
            //第一行
            case ALIGN_1:  //左上
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case ALIGN_2: //中上
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case ALIGN_3:  //右上
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            //第二行
            case ALIGN_4://左中
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case ALIGN_5: //中中
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case ALIGN_6: //右中
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            //第三行
            case ALIGN_7://左下
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case ALIGN_8: //中下
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case ALIGN_9:  //右下
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                break;
        }

        return lp;
    }


    //全版
    public static RelativeLayout.LayoutParams getAlignLp() {
        // The params start as wrap-content, and then both dimensions are overwritten with
        // MATCH_PARENT. The view fills its parent, so no alignment rules are needed.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        return lp;
    }
}
