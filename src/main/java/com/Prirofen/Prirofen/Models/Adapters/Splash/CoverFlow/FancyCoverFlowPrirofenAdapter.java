/*
 * Feeds the cover flow from one FancyCoverFlowList that the adapter builds for itself, and binds
 * each character to a recycled or new FancyCoverFlowItemSetter. The adapter never adds to or
 * removes from mDatas, so it has no add method and never calls notifyDataSetChanged.
 */
package com.Prirofen.Prirofen.Models.Adapters.Splash.CoverFlow;

import android.view.View;
import android.view.ViewGroup;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.Prirofen.Prirofen.Models.Structure.FancyCoverFlow.FancyCoverFlowList;

/**
 * Backs the character cover flow with the characters of FancyCoverFlowList, in its order, so a
 * selected position is the character's number in that list.
 */
public class FancyCoverFlowPrirofenAdapter extends FancyCoverFlowAdapter {

    /**
     * Created together with the adapter. Every adapter instance therefore has its own list.
     */
    private FancyCoverFlowList mFancyCoverFlowList = new FancyCoverFlowList();

    @Override
    public int getCount() {
        return mFancyCoverFlowList.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mFancyCoverFlowList.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        // Recycled views always come from this adapter, so the cast holds; null means build a new
        // item.
        FancyCoverFlowItemSetter item = (FancyCoverFlowItemSetter) reusableView;

        if (item == null) {
            // The adapter keeps no Context of its own, so a new item takes it from the cover flow
            // that asks for it.
            item = new FancyCoverFlowItemSetter(parent.getContext());
        }

        item.setData((FancyCoverFlowList.FancyCoverFlowItem) getItem(position));

        return item;
    }
}
