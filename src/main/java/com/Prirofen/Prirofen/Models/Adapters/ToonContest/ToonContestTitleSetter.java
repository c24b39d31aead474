/*
 * Shows the static item_contest_title layout as a heading row in the contest list. It has no views
 * to bind and no callbacks; setData only stores the row and setDefault sets nothing.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.R;

public class ToonContestTitleSetter extends LinearLayout {
    private Context mContext;

    private ToonContestList mData;

    ///////////////////////////////////////////
    // initialize
    ///////////////////////////////////////////
    public ToonContestTitleSetter(Context context) {
        super(context);

        mContext = context;

        addViews();

        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_contest_title, this);
    }

    private void setDefault() {

    }


    ///////////////////////////////////////////
    // set data
    ///////////////////////////////////////////
    public void setData(ToonContestList data) {
        // Only records the row; nothing on screen changes with the data.
        mData = data;
    }
}
