/*
 * Backs a list of recent comments with an in-memory ArrayList of EmotionsVersion10001. getView
 * reuses or creates a ContestCommentItemSetter per row, binds the item, and registers the adapter
 * as that row's OnCommentListener, so row events pass through here to the OnCommentAdapterListener
 * set by the host. Binding the last row fires onLastItemShow so the host can append more items
 * with addItem. Each add, remove and clear calls notifyDataSetChanged so the list redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.EmotionsVersion10001;

import java.util.ArrayList;

/**
 * 설  명 : 그림그리기 >> 최근 댓글 리스트 Adapter
 */

public class ContestCommentAdapter extends BaseAdapter implements ContestCommentItemSetter.OnCommentListener {
    private Context mContext;
    private FragmentManager mFragmentManager;
    public ArrayList<EmotionsVersion10001> mEmotionArray;

    /**
     * Elapsed-realtime of the last profile tap that was forwarded; one value is shared by all rows
     * because they report to this one adapter.
     */
    private long lastClickTime = 0; //이벤트 시간차
    private static final long MIN_CLICK_INTERVAL = 1200; //이벤트 시간차

    // Activity or Fragment 부모 콜백 : 리스너
    OnCommentAdapterListener mListener;

    public void setOnCommentAdapterListener(OnCommentAdapterListener listener) {
        mListener = listener;
    }

    public interface OnCommentAdapterListener {
        void onLastItemShow();

        void onProfile(int pk);

        void onEmoticon(String path);

        void onCommentDrawingDetail(String path);

        void onDelete(EmotionsVersion10001 pk);
        void onReport(EmotionsVersion10001 pk);
    }

    public ContestCommentAdapter(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;

        mEmotionArray = new ArrayList<EmotionsVersion10001>();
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
        // Ids are positions, so an item's id changes when earlier items are removed.
        return position;
    }

    /**
     * Linear scan returning the first item whose emotionPk matches, or null if none does.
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
     * Same scan as getItemForPk but returns the index, or -1 when absent, for use with removeItem.
     */
    public int getPosition(int emotionPk) {
        for (int i = 0; i < mEmotionArray.size(); i++) {
            if (mEmotionArray.get(i).emotionPk == emotionPk) {
                return i;
            }
        }
        return (-1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContestCommentItemSetter view = (ContestCommentItemSetter) convertView;
        if(view == null) {
            view = new ContestCommentItemSetter(mContext, mFragmentManager);
        }

        view.setData((EmotionsVersion10001) getItem(position));
        // Set on every bind, so recycled and new rows both report back here.
        view.setOnCommentListener(this);

        //마지막 아이템 뷰가 보였을 때
        if (position == mEmotionArray.size()-1) {
            // Fires each time the last row is bound, including after scrolling back or a redraw,
            // so the host may get repeated calls; mListener must be set before the list shows its
            // last row.
            mListener.onLastItemShow();
        }
        return view;
    }

    public void addItem(EmotionsVersion10001 data) {
        mEmotionArray.add(data);
        notifyDataSetChanged();
    }

    /**
     * 아이템 다시 조정
     */
    public void addItem(ArrayList<EmotionsVersion10001> data) {
        mEmotionArray.addAll(data);

        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException.
        mEmotionArray.remove(position);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mEmotionArray.clear();
        notifyDataSetChanged();
    }


    /**
     * 코멘트 리스너 콜백
     */
    @Override
    public void onDelete(EmotionsVersion10001 pk) {
        if (mListener != null) {
            mListener.onDelete(pk);
        }
    }

    @Override
    public void onReport(EmotionsVersion10001 pk) {
        if (mListener != null) {
            mListener.onReport(pk);
        }
    }

    @Override
    public void onProfile(int pk) {
        // Drops taps within 1200 ms of the last forwarded one: with taps at 5000, 5800 and 6300
        // ms, the first passes, the second (800 ms later) is dropped and the third (1300 ms after
        // 5000) passes.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentClickTime;
            if (mListener != null) {
                mListener.onProfile(pk);
            }
        }
    }

    @Override
    public void onEmoticon(String path) {
        if (mListener != null) {
            mListener.onEmoticon(path);
        }
    }

    @Override
    public void onCommentDrawingDetail(String path) {
        if (mListener != null) {
            mListener.onCommentDrawingDetail(path);
        }
    }
}
