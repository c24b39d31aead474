/*
 * Feeds a list of ExhibitionV3 entries to a list view, creating or recycling one
 * ExhibitionItemSetter per position and binding it with setData. The adapter registers itself as
 * each row's listener and relays every tap to one OnExhibitionListListener, dropping the event
 * when none is set. Whole-row taps (onList) pass through a 1200 ms throttle shared by all rows;
 * the other callbacks go straight through.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;

import java.util.ArrayList;

public class ExhibitionAdapter extends BaseAdapter implements ExhibitionItemSetter.OnExhibitionListListener {

    private static final long MIN_CLICK_INTERVAL = 1200;
    /**
     * Elapsed-realtime stamp of the last accepted onList tap; it starts at 0 and changes only when
     * a tap passes the throttle.
     */
    private long lastClickTime = 0;

    private Context mContext;
    public ArrayList<ExhibitionV3> mExhibitionArray;

    private OnExhibitionListListener mListener;

    public interface OnExhibitionListListener {
        void onList(ExhibitionV3 data);
        void onPlayYouTube(ExhibitionV3 data);
        void onPicForKey(ExhibitionV3 data);
        void onPicForAll(ExhibitionV3 data);
        void onContent(ExhibitionV3 data);
    }

    public ExhibitionAdapter(Context context) {
        mContext        = context;
        mExhibitionArray    = new ArrayList<ExhibitionV3>();
    }

    public void setOnExhibitionListListener(OnExhibitionListListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mExhibitionArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mExhibitionArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the index of the first entry with this exhibitionPk, or 0 when pk is zero or
     * negative or when nothing matches, so a result of 0 alone does not show that the first entry
     * matched.
     */
    public int getPosition(int pk) {
        if (pk > 0) {
            for (int i = 0; i < mExhibitionArray.size(); i++) {
                if (mExhibitionArray.get(i).exhibitionPk == pk) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExhibitionItemSetter view = (ExhibitionItemSetter) convertView;
        if (view == null) {
            view = new ExhibitionItemSetter(mContext);
        }
        // setData runs on every bind, so a recycled row is redrawn for the entry at this position.
        view.setData((ExhibitionV3) getItem(position));
        view.setOnExhibitionListListener(this);

        return view;
    }

    public void addItem(ExhibitionV3 data) {
        mExhibitionArray.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ExhibitionV3> data) {
        mExhibitionArray.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mExhibitionArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onContent(ExhibitionV3 data) {
        if (mListener != null) mListener.onContent(data);
    }

    @Override
    public void onList(ExhibitionV3 data) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: after an accepted tap at 10000 ms, a tap at 11000 ms (1000 elapsed) is dropped,
        // and one at 11300 ms (1300 elapsed) is relayed and becomes the new reference.
        long elapsedTime = currentClickTime - lastClickTime;
        // ignore repeated clicks within the interval
        if (elapsedTime <= MIN_CLICK_INTERVAL) return;
        lastClickTime = currentClickTime;

        if (mListener != null) mListener.onList(data);
    }

    @Override
    public void onPlayYouTube(ExhibitionV3 data) {
        if (mListener != null) mListener.onPlayYouTube(data);
    }

    @Override
    public void onPicForKey(ExhibitionV3 data) {
        if (mListener != null) mListener.onPicForKey(data);
    }

    @Override
    public void onPicForAll(ExhibitionV3 data) {
        if (mListener != null) mListener.onPicForAll(data);
    }
}
