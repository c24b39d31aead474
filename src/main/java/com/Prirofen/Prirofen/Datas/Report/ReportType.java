package com.Prirofen.Prirofen.Datas.Report;

/**
 * This is Report Type Data
 */
public class ReportType {

    //1.recommand, 2.normalPicture, 3.normalMember, 4.withdraw, 5.illigalPorno, 6.illigalViolence, 7.illigalDrug, 8.alcohol, 9.tabacco, 10.freeHateWord, 11.etc
    public static final int REPORT_TYPE_RECOMMAND = 1;    // Recommend other users
    /**
     * NORMALED means no violation was confirmed; NORMAL, which is 3, means the item is in normal
     * use.
     */
    public static final int REPORT_TYPE_NORMALED = 2;    // No violation of use has been confirmed as state
    public static final int REPORT_TYPE_NORMAL = 3;    // During normal use
    public static final int REPORT_TYPE_USER_DELETED = 4;    // User has deleted
    /**
     * Types 5 to 9 all mark inappropriate content and differ only by category.
     */
    public static final int REPORT_TYPE_PORNO = 5;    // Inappropriate
    public static final int REPORT_TYPE_VIOLENCE = 6;    // Inappropriate
    public static final int REPORT_TYPE_DRUG = 7;    // Inappropriate
    public static final int REPORT_TYPE_ALCOHOL = 8;    // Inappropriate
    public static final int REPORT_TYPE_TOBACCO = 9;    // Inappropriate
    public static final int REPORT_TYPE_CURSE = 10;    // Harmful words
    /**
     * Values 1 to 11 follow the numbered list above; keep them in step if a type is added.
     */
    public static final int REPORT_TYPE_ETC = 11;    // Other
}
