/*
 * Backs a list of comment rows on a drawing detail screen with an in-memory list of emotion
 * records, building one row view per record. Rows call back into this adapter with delete, report,
 * profile, emoticon and drawing taps, and it forwards them to a single registered listener,
 * throttling only profile taps. It also tells that listener whenever the last row is bound. Every
 * mutator refreshes the list right after changing the array.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.EmotionsVersion10001;

import java.util.ArrayList;

public class GalleryDrawingDetailCommentAdapter extends BaseAdapter
        implements GalleryDrawingDetailCommentItemSetter.OnCommentListener {

    public ArrayList<EmotionsVersion10001> mEmotionArray;

    private static final long MIN_CLICK_INTERVAL = 1200L; //연속 클릭 방지. 1.2초 주기

    /**
     * Time of the last accepted profile tap, on the elapsed-realtime clock. It is shared by all
     * rows, since every row calls back into this one adapter.
     */
    private long lastClickTime = 0;

    /**
     * Receives every forwarded row event. It is null until setOnCommentAdapterListener is called.
     */
    OnCommentAdapterListener mListener;

    private Context mContext;
    private FragmentManager mFragmentManager;

    public GalleryDrawingDetailCommentAdapter(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mEmotionArray = new ArrayList<>();
    }

    public void setOnCommentAdapterListener(OnCommentAdapterListener listener) {
        mListener = listener;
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
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }

    /**
     * Linear scan returning the first record whose emotionPk matches, or null when none does.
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
     * Same scan as getItemForPk but yields the index, or -1 when absent; the index can be passed
     * to removeItem.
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
        // A recycled row is reused as is and only its data and callback are rebound, so setData
        // has to overwrite whatever the previous record left.
        GalleryDrawingDetailCommentItemSetter view = (GalleryDrawingDetailCommentItemSetter) convertView;
        if (view == null) {
            view = new GalleryDrawingDetailCommentItemSetter(mContext, mFragmentManager);
        }

        view.setData((EmotionsVersion10001) getItem(position));
        view.setOnCommentListener(this);

        //마지막 아이템 보여졌을때 처리
        if (position == mEmotionArray.size() - 1) {
            mListener.onLastItemShow();
        }
        return view;
    }

    public void addItem(EmotionsVersion10001 emotion) {
        mEmotionArray.add(emotion);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<EmotionsVersion10001> array) {
        mEmotionArray.addAll(array);
        notifyDataSetChanged();
    }

    /**
     * Removes by index (the int overload of ArrayList.remove), so pass a position, not a pk.
     */
    public void removeItem(int pos) {
        mEmotionArray.remove(pos);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mEmotionArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onDelete(EmotionsVersion10001 data) {
        if (mListener != null) {
            mListener.onDelete(data);
        }
    }

    @Override
    public void onReport(EmotionsVersion10001 data) {
        if (mListener != null) {
            mListener.onReport(data);
        }
    }

    @Override
    public void onProfile(int userPk) {
        long currentTime = SystemClock.elapsedRealtime();
        // Strict comparison: with a tap accepted at 5000 ms, a tap at 6000 ms (gap 1000) is
        // dropped. One at 6300 ms (gap 1300) passes and becomes the new reference. A dropped tap
        // does not move the reference.
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            if (mListener != null) {
                mListener.onProfile(userPk);
            }
        }
    }

    @Override
    public void onEmoticon(String emoticon) {
        if (mListener != null) {
            mListener.onEmoticon(emoticon);
        }
    }

    @Override
    public void onCommentDrawingDetail(String drawing) {
        if (mListener != null) {
            mListener.onCommentDrawingDetail(drawing);
        }
    }


    /**
     * Outward callbacks: the same row events as OnCommentListener plus onLastItemShow, which comes
     * from getView.
     */
    public interface OnCommentAdapterListener {
        void onDelete(EmotionsVersion10001 data);
        void onReport(EmotionsVersion10001 data);
        void onProfile(int userPk);
        void onLastItemShow();
        void onEmoticon(String emoticon);
        void onCommentDrawingDetail(String drawing);
    }

}
