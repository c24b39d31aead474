/*
 * Inflates the latest-contests title row into itself; setData only stores the given ContestV3 and
 * changes nothing on screen.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.R;

/**
 * 설  명 : 최신공모전 타이틀
 */

public class ContestTitleSetter extends LinearLayout {
    private Context mContext;
    private ContestV3 mData;

    public ContestTitleSetter(Context context) {
        super(context);
        mContext = context;

        addViews();
        setDefault();
    }

    /**
     * [타이틀 세팅] 1. addViews 뷰 추가
     */
    private void addViews() {
        // Passing this as the root attaches the layout's views as children of this LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.item_contest_title, this);
    }

    /**
     * [타이틀 세팅] 2. setDefault 디폴트 세팅
     */
    private void setDefault() {
    }

    public void setData(ContestV3 data) {
        mData = data;
    }
}
