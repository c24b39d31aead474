/*
 * Holds a fixed set of two-letter flag codes built anew for each instance and answers whether a
 * given code belongs to it. The constructor copies a literal array of FlagItem objects into mDatas
 * in array order, and checkFlag scans that list comparing case-insensitively, so "KR" and "kr"
 * both pass. Nothing is shared between instances except the FLAG_PRIROFEN constant, and mDatas is
 * public, so callers can add or remove codes after construction and checkFlag will see the change.
 */
package com.Prirofen.Prirofen.Models.Structure.FlagList;

import java.util.ArrayList;

public class FlagList {

    /**
     * Appended as the last table entry; being public static, callers can use it without a
     * FlagList, and checkFlag accepts it like any other code.
     */
    public final static String FLAG_PRIROFEN = "jn";

    /**
     * Filled by the constructor in table order; checkFlag reads it front to back.
     */
    public ArrayList<FlagItem> mDatas = new ArrayList<>();

    /**
     * Every construction rebuilds the whole array and list from scratch, so holding one instance
     * avoids repeating that work.
     */
    public FlagList() {

        // Mostly two-letter country codes, plus eu, un and FLAG_PRIROFEN; any code missing here
        // fails checkFlag.
        FlagItem[] data = {

                new FlagItem("ad"), new FlagItem("ae"), new FlagItem("af"),
                new FlagItem("ag"), new FlagItem("al"), new FlagItem("am"),

                new FlagItem("ao"), new FlagItem("ar"), new FlagItem("at"),
                new FlagItem("au"), new FlagItem("az"), new FlagItem("ba"),

                new FlagItem("bb"), new FlagItem("bd"), new FlagItem("be"),
                new FlagItem("bf"), new FlagItem("bg"), new FlagItem("bh"),

                new FlagItem("bi"), new FlagItem("bj"), new FlagItem("bn"),
                new FlagItem("bo"), new FlagItem("br"), new FlagItem("bs"),

                new FlagItem("bt"), new FlagItem("bw"), new FlagItem("by"),
                new FlagItem("bz"), new FlagItem("ca"), new FlagItem("cd"),

                new FlagItem("cf"), new FlagItem("cg"), new FlagItem("ch"),
                new FlagItem("ci"), new FlagItem("cl"), new FlagItem("cm"),

                new FlagItem("cn"), new FlagItem("co"), new FlagItem("cr"),
                new FlagItem("cu"), new FlagItem("cv"), new FlagItem("cy"),

                new FlagItem("cz"), new FlagItem("de"), new FlagItem("dj"),
                new FlagItem("dk"), new FlagItem("dm"), new FlagItem("do"),

                new FlagItem("dz"), new FlagItem("ec"), new FlagItem("ee"),
                new FlagItem("eg"), new FlagItem("eh"), new FlagItem("er"),

                new FlagItem("es"), new FlagItem("et"), new FlagItem("fi"),
                new FlagItem("fj"), new FlagItem("fm"), new FlagItem("fr"),

                new FlagItem("ga"), new FlagItem("gb"), new FlagItem("gd"),
                new FlagItem("ge"), new FlagItem("gh"), new FlagItem("gm"),

                new FlagItem("gn"), new FlagItem("gr"), new FlagItem("gt"),
                new FlagItem("gw"), new FlagItem("gy"), new FlagItem("hn"),

                new FlagItem("hk"), new FlagItem("hr"), new FlagItem("ht"),
                new FlagItem("hu"), new FlagItem("id"), new FlagItem("ie"),

                new FlagItem("il"), new FlagItem("in"), new FlagItem("iq"),
                new FlagItem("ir"), new FlagItem("is"), new FlagItem("it"),

                new FlagItem("jm"), new FlagItem("jo"), new FlagItem("jp"),
                new FlagItem("ke"), new FlagItem("kg"), new FlagItem("kh"),

                new FlagItem("ki"), new FlagItem("km"), new FlagItem("kn"),
                new FlagItem("kp"), new FlagItem("kr"), new FlagItem("kw"),

                new FlagItem("kz"), new FlagItem("la"), new FlagItem("lb"),
                new FlagItem("lc"), new FlagItem("li"), new FlagItem("lk"),

                new FlagItem("lr"), new FlagItem("ls"), new FlagItem("lt"),
                new FlagItem("lu"), new FlagItem("lv"), new FlagItem("ly"),

                new FlagItem("ma"), new FlagItem("mc"), new FlagItem("md"),
                new FlagItem("me"), new FlagItem("mg"), new FlagItem("mh"),

                new FlagItem("mk"), new FlagItem("ml"), new FlagItem("mm"),
                new FlagItem("mn"), new FlagItem("mq"), new FlagItem("mr"),

                new FlagItem("mt"), new FlagItem("mu"), new FlagItem("mv"),
                new FlagItem("mw"), new FlagItem("mx"), new FlagItem("my"),

                new FlagItem("mz"), new FlagItem("na"), new FlagItem("ne"),
                new FlagItem("ng"), new FlagItem("ni"), new FlagItem("nl"),

                new FlagItem("no"), new FlagItem("np"), new FlagItem("nr"),
                new FlagItem("nz"), new FlagItem("om"), new FlagItem("pa"),

                new FlagItem("pe"), new FlagItem("pg"), new FlagItem("ph"),
                new FlagItem("pk"), new FlagItem("pl"), new FlagItem("pr"),

                new FlagItem("pt"), new FlagItem("pw"), new FlagItem("py"),
                new FlagItem("qa"), new FlagItem("ro"), new FlagItem("rs"),

                new FlagItem("ru"), new FlagItem("rw"), new FlagItem("sa"),
                new FlagItem("sb"), new FlagItem("sc"), new FlagItem("sd"),

                new FlagItem("se"), new FlagItem("sg"), new FlagItem("si"),
                new FlagItem("sk"), new FlagItem("sl"), new FlagItem("sm"),

                new FlagItem("sn"), new FlagItem("so"), new FlagItem("sr"),
                new FlagItem("st"), new FlagItem("sv"), new FlagItem("sy"),

                new FlagItem("sz"), new FlagItem("td"), new FlagItem("tg"),
                new FlagItem("th"), new FlagItem("tj"), new FlagItem("tl"),

                new FlagItem("tm"), new FlagItem("tn"), new FlagItem("to"),
                new FlagItem("tr"), new FlagItem("tt"), new FlagItem("tv"),

                new FlagItem("tw"), new FlagItem("tz"), new FlagItem("ua"),
                new FlagItem("ug"), new FlagItem("us"), new FlagItem("uy"),

                new FlagItem("uz"), new FlagItem("va"), new FlagItem("vc"),
                new FlagItem("ve"), new FlagItem("vn"), new FlagItem("vu"),

                new FlagItem("ws"), new FlagItem("ye"), new FlagItem("za"),
                new FlagItem("zm"), new FlagItem("zw"), new FlagItem("eu"),

                new FlagItem("un"), new FlagItem(FLAG_PRIROFEN),
        };

        // Copies each array element into the list in order, so list positions match the table
        // above.
        int iSize = data.length;
        for (int i = 0; i < iSize; i++)
            mDatas.add(data[i]);
    }

    /**
     * Linear search: returns true at the first case-insensitive match and false only after
     * checking every entry. Example: checkFlag("JP") reaches the "jp" entry and returns true;
     * checkFlag("xx") checks all entries and returns false. A null sFlag throws
     * NullPointerException because equalsIgnoreCase is called on it, and an empty string matches
     * nothing since every entry has two letters.
     */
    public boolean checkFlag(String sFlag) {

        for (int i = 0; i < mDatas.size(); i++) {

            // Case is ignored but surrounding whitespace is not, so " kr" or "kr\n" does not
            // match.
            if (sFlag.equalsIgnoreCase(mDatas.get(i).sName))
                return true;
        }
        return false;
    }

    /**
     * Inner (non-static) class, so creating a FlagItem needs an enclosing FlagList; inside the
     * constructor that enclosing instance is this.
     */
    public class FlagItem {

        public String sName;

        public FlagItem(String sName) {

            this.sName = sName;
        }
    }
}
