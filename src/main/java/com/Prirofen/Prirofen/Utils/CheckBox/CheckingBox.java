/*
 * Converts checkbox state between an int flag and a boolean: only 1 reads as true, and true writes
 * back as 1, false as 0.
 */
package com.Prirofen.Prirofen.Utils.CheckBox;

/**
 * 체크박스 체크여부 변환
 */

public class CheckingBox {
    public static boolean checkBoxForInt(int check) {
        if (check == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static int checkBoxForBoolean(boolean isCheck) {
        if(isCheck) {
           return 1;
        } else {
            return 0;
        }
    }
}
