/*
 * Supplies a contest list that mixes three row kinds, chosen by each ContestV3's iState: ongoing
 * rows, finished rows and title rows. The adapter registers itself as the listener of every
 * ongoing and finished row it binds and forwards each row event to one OnContestListListener, so
 * the screen deals with a single set of callbacks. onList is the only forwarded event that is
 * rate-limited here; repeats that arrive within MIN_CLICK_INTERVAL milliseconds are dropped.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;

import java.util.ArrayList;

/**
 * Contest Adapter
 *
 * @see BaseAdapter
 */
public class ContestAdapter extends BaseAdapter implements ContestIngItemSetter.OnContestIngListListener, ContestFinishedItemSetter.OnContestFinishedListListener {
    private Context mContext;
    /**
     * Public and mutable, so direct edits need a notifyDataSetChanged call before the list shows
     * them.
     */
    public ArrayList<ContestV3> mContestArray;
    private OnContestListListener mListener;
    private View mView;
    /**
     * The elapsedRealtime value of the last onList call that was passed on; it is 0 until the
     * first one.
     */
    private long lastClickTime = 0;
    /**
     * In milliseconds. A gap of exactly this length still counts as a repeat because the check
     * uses <=.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;

    /**
     * Set On ContestListener
     *
     * @param listener ContestListener
     */
    public void setOnContestListListener(OnContestListListener listener) {
        mListener = listener;
    }

    /**
     * Constructor of Adapter
     *
     * @param context Context
     */
    public ContestAdapter(Context context) {
        mContext = context;
        mContestArray = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mContestArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mContestArray.get(position);
    }

    /**
     * Returns the index of the first contest whose contestPk equals pk, or 0 when pk is zero or
     * negative or no contest matches, so callers cannot tell a miss from the first row. For
     * example, with pks [7, 9], getPosition(9) is 1 and getPosition(5) is 0.
     */
    public int getPosition(int pk) {
        if (pk > 0) {
            for (int i = 0; i < mContestArray.size(); i++) {
                if (mContestArray.get(i).contestPk == pk) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView may hold any of the three row classes, so each branch reuses it only when it
        // is an instance of the class that branch needs, and otherwise builds a new one.
        View view = mView = convertView;

        // state 0: ongoing, 1: finished, otherwise: title row
        if (mContestArray.get(position).iState == 0) {
            ContestIngItemSetter thisView;
            if (view == null)
                thisView = new ContestIngItemSetter(mContext);
            else if (view instanceof ContestIngItemSetter)
                thisView = (ContestIngItemSetter) view;
            else
                thisView = new ContestIngItemSetter(mContext);

            // Registering again on every bind keeps reused rows pointing at this adapter.
            thisView.setOnContestIngListListener(this);
            thisView.setData((ContestV3) getItem(position));
            
            view = thisView;
        } else if (mContestArray.get(position).iState == 1) {
            ContestFinishedItemSetter thisView;
            if (view == null)
                thisView = new ContestFinishedItemSetter(mContext);
            else if (view instanceof ContestFinishedItemSetter)
                thisView = (ContestFinishedItemSetter) view;
            else
                thisView = new ContestFinishedItemSetter(mContext);

            thisView.setOnContestFinishedListListener(this);
            thisView.setData((ContestV3) getItem(position));

            view = thisView;
        } else {
            ContestTitleSetter thisView;
            if (view == null)
                thisView = new ContestTitleSetter(mContext);
            else if (view instanceof ContestTitleSetter)
                thisView = (ContestTitleSetter) view;
            else
                thisView = new ContestTitleSetter(mContext);

            thisView.setData((ContestV3) getItem(position));

            view = thisView;
        }

        return view;
    }

    /**
     * add one Data to Data array
     *
     * @param contest Contest Data
     */
    public void addItem(ContestV3 contest) {
        mContestArray.add(contest);
        notifyDataSetChanged();
    }

    /**
     * add More Data to Data Array
     *
     * @param contestArray ArrayList<ContestV3>
     */
    public void addItem(ArrayList<ContestV3> contestArray) {
        mContestArray.addAll(contestArray);
        notifyDataSetChanged();
    }

    /**
     * delete all Data
     */
    public void clearAll() {
        mContestArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onContent(ContestV3 data) {
        if (mListener != null)
            mListener.onContent(data);
    }

    @Override
    public void onList(ContestV3 data) {
        // Example: a call at 5000 ms after one passed at 4200 ms gives a gap of 800 and is
        // dropped; a call at 5500 ms gives 1300 and is passed, which resets lastClickTime. Only
        // passed calls update lastClickTime, so a burst of rapid taps cannot keep the gate shut
        // beyond the interval after the last accepted call.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        
        // 중복 클릭 인 경우
        if (elapsedTime <= MIN_CLICK_INTERVAL) return;

        lastClickTime = currentClickTime;
        
        if (mListener != null)
            mListener.onList(data);
    }

    @Override
    public void onDrawing(ContestV3 data) {
        if (mListener != null)
            mListener.onDrawing(data);
    }

    @Override
    public void onDrawingForKey(ContestV3 data) {
        if (mListener != null)
            mListener.onDrawingForKey(data);
    }

    @Override
    public void onFinishedContest(ContestV3 data) {
        if (mListener != null)
            mListener.onFinishedContest(data);
    }

    @Override
    public void onPlayYouTube(ContestV3 data) {
        if (mListener != null)
            mListener.onPlayYouTube(data);
    }

    public interface OnContestListListener {

        void onContent(ContestV3 data);

        void onList(ContestV3 data);

        void onDrawing(ContestV3 data);

        void onDrawingForKey(ContestV3 data);

        void onFinishedContest(ContestV3 data);

        void onPlayYouTube(ContestV3 data);

    }
}
