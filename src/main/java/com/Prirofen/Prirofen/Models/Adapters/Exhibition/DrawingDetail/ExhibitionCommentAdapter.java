/*
 * Backs a list of comment rows: it holds EmotionsVersion10001 entries in mEmotionArray, builds or
 * reuses an ExhibitionCommentItemSetter for each position, and registers itself as every row's
 * listener. Row taps come back through the OnCommentListener methods and are passed on to the
 * single OnCommentAdapterListener, with profile taps throttled by a shared timestamp. getView also
 * calls onLastItemShow when the final row is drawn, so the owner can append more entries with
 * addItem, which refreshes the list.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.EmotionsVersion10001;

import java.util.ArrayList;

public class ExhibitionCommentAdapter extends BaseAdapter implements ExhibitionCommentItemSetter.OnCommentListener {

    /**
     * Window in milliseconds for onProfile: a tap arriving at most this long after the last
     * accepted one is dropped.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;
    /**
     * Time of the last accepted profile tap on the elapsedRealtime clock; one adapter serves every
     * row, so all rows share this value.
     */
    private long lastClickTime = 0;

    private Context mContext;
    private FragmentManager mFragmentManager;
    public ArrayList<EmotionsVersion10001> mEmotionArray;
    /**
     * Receiver for forwarded row events; the forwarding methods check it for null, but getView
     * calls onLastItemShow on it directly, so it must be set before the list draws its last row.
     */
    OnCommentAdapterListener mListener;

    public interface OnCommentAdapterListener {
        void onDelete(EmotionsVersion10001 data);
        void onReport(EmotionsVersion10001 data);
        void onProfile(int userPk);
        void onEmoticon(String url);
        void onCommentDrawingDetail(String url);
        void onLastItemShow();
    }
    public void setOnCommentAdapterListener(OnCommentAdapterListener listener) {
        mListener = listener;
    }

    public ExhibitionCommentAdapter(Context context, FragmentManager fm) {
        mContext        = context;
        mFragmentManager= fm;
        mEmotionArray   = new ArrayList<EmotionsVersion10001>();
    }

    @Override
    public int getCount() {
        return mEmotionArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmotionArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan by emotionPk that returns the first match, or null when no entry has that key.
     */
    public Object getItemForPk(int pk) {
        for (int i = 0; i < mEmotionArray.size(); i++) {
            if (mEmotionArray.get(i).emotionPk == pk) {
                return mEmotionArray.get(i);
            }
        }

        return null;
    }

    /**
     * Same scan as getItemForPk but yields the index, or -1 when no entry has that key.
     */
    public int getPosition(int pk) {
        for (int i = 0; i < mEmotionArray.size(); i++) {
            if (mEmotionArray.get(i).emotionPk == pk) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; setData rebinds it and the listener is set again on
        // every bind.
        ExhibitionCommentItemSetter view = (ExhibitionCommentItemSetter) convertView;
        if (view == null) {
            view = new ExhibitionCommentItemSetter(mContext, mFragmentManager);
        }
        view.setData((EmotionsVersion10001) getItem(position));
        view.setOnCommentListener(this);

        // Fires every time the last position is bound, so a redraw or scrolling back to the bottom
        // can call it more than once.
        if (position == mEmotionArray.size() - 1) {
            mListener.onLastItemShow();
        }
        return view;
    }

    public void addItem(EmotionsVersion10001 data) {
        mEmotionArray.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<EmotionsVersion10001> data) {
        mEmotionArray.addAll(data);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Takes an index, not an emotionPk; getPosition maps a key to its index.
        mEmotionArray.remove(position);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mEmotionArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onDelete(EmotionsVersion10001 data) {
        if (mListener != null) mListener.onDelete(data);
    }

    @Override
    public void onReport(EmotionsVersion10001 data) {
        if (mListener != null) mListener.onReport(data);
    }

    @Override
    public void onProfile(int userPk) {
        // Example: with the last accepted tap at 5000 ms, a tap at 6100 ms (1100 elapsed) is
        // ignored and leaves lastClickTime unchanged, while one at 6300 ms (1300 elapsed) passes
        // and becomes the new reference.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        // ignore repeated clicks within the interval
        if (elapsedTime <= MIN_CLICK_INTERVAL) return;
        lastClickTime = currentClickTime;

        if (mListener != null) mListener.onProfile(userPk);
    }

    @Override
    public void onEmoticon(String url) {
        if (mListener != null) mListener.onEmoticon(url);
    }

    @Override
    public void onCommentDrawingDetail(String url) {
        if (mListener != null) mListener.onCommentDrawingDetail(url);
    }
}
