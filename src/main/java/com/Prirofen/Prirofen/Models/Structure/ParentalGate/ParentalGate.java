/*
 * Supplies addition questions with four answer choices for a parental check. The constructor
 * builds five questions. getQuestion picks three distinct question indices and getAnswerForRandom
 * gives a shuffled order of the four choice slots, which callers use with getQuestionItem and each
 * item's choice array.
 */
package com.Prirofen.Prirofen.Models.Structure.ParentalGate;

import java.util.ArrayList;

public class ParentalGate {

    private ArrayList<QuestionItem> mDatas;
    /**
     * Each question's correct answer is in the set it is given, e.g. "5" for 2 + 3 is the second
     * entry of this set.
     */
    private String arrayAnswer1[] = {"4", "5", "6", "7"};
    private String arrayAnswer2[] = {"6", "7", "8", "9"};

    public ParentalGate() {

        mDatas = new ArrayList<ParentalGate.QuestionItem>();

        init();
    }

    private void init() {

        // Items 0 and 1 share the arrayAnswer1 reference and items 2 to 4 share arrayAnswer2, so
        // changing one array changes every question that uses it.
        QuestionItem data[] = {
                new QuestionItem(0, "2 + 3", "5", arrayAnswer1),
                new QuestionItem(1, "3 + 4", "7", arrayAnswer1),

                new QuestionItem(2, "4 + 4", "8", arrayAnswer2),
                new QuestionItem(3, "5 + 2", "7", arrayAnswer2),
                new QuestionItem(4, "6 + 3", "9", arrayAnswer2)
        };

        for (int i = 0; i < data.length; i++) {
            mDatas.add(data[i]);
        }

    }


    /**
     * Each draw in 0..4 is retried until it differs from all earlier picks, giving three distinct
     * indices such as {3, 0, 4}; the 5 must equal the number of questions built in init.
     */
    public int[] getQuestion() {

        int iReturn[] = new int[3];

        int iRandom = 0;
        for (int i = 0; i < 3; i++) {

            boolean bAgain = true;
            while (bAgain) {
                iRandom = (int) (Math.random() * 5);

                bAgain = false;
                for (int j = 0; j < i; j++) {
                    if (iReturn[j] == iRandom) {
                        bAgain = true;
                        break;
                    }
                }
            }

            iReturn[i] = iRandom;
        }

        return iReturn;
    }

    /**
     * Uses the same retry loop over 0..3, so the result is a permutation of all four choice
     * positions, e.g. {2, 0, 3, 1}.
     */
    public int[] getAnswerForRandom() {

        int iReturn[] = new int[4];

        int iRandom = 0;
        for (int i = 0; i < 4; i++) {

            boolean bAgain = true;
            while (bAgain) {
                iRandom = (int) (Math.random() * 4);

                bAgain = false;
                for (int j = 0; j < i; j++) {
                    if (iReturn[j] == iRandom) {
                        bAgain = true;
                        break;
                    }
                }
            }

            iReturn[i] = iRandom;
        }

        return iReturn;
    }

    /**
     * Rebuilds the questions only if the list is null; otherwise returns the live list, not a
     * copy.
     */
    public ArrayList<QuestionItem> getArray() {
        if (mDatas == null) {
            mDatas = new ArrayList<ParentalGate.QuestionItem>();
            init();
        }

        return mDatas;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..4.
     */
    public QuestionItem getQuestionItem(int iPosition) {

        QuestionItem item = null;

        if (mDatas != null) {
            item = mDatas.get(iPosition);
        }

        return item;
    }

    public class QuestionItem {

        public ArrayList<String> arrayAnswer;

        public int iPk;
        public String sQuestion;
        public String sCorrectAnswer;

        public String[] arrayAnswr;

        public QuestionItem(int iPk, String sQuestion, String sCorrectAnswer, String arrayAnswr[]) {
            this.iPk = iPk;
            this.sQuestion = sQuestion;
            this.sCorrectAnswer = sCorrectAnswer;
            this.arrayAnswr = arrayAnswr;
        }
    }
}
