/*
 * Feeds ToonContestList rows to a list view and picks each row's view by its iState: 0 gets
 * ToonContestIngItemSetter, 1 gets ToonContestFinishedItemSetter, and any other value gets
 * ToonContestTitleSetter. The adapter registers itself as the listener of every in-progress and
 * finished row. It forwards each callback to one OnToonContestListListener, which may be unset.
 * Rows are added or removed through addItem and clearAll, which refresh the list; of the
 * callbacks, only onList is throttled by time.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;

import java.util.ArrayList;

public class ToonContestAdapter extends BaseAdapter
        implements
        ToonContestIngItemSetter.OnToonContestIngListListener,
        ToonContestFinishedItemSetter.OnToonContestFinishedListListener
        {
    /**
     * Minimum gap, in milliseconds, between two forwarded onList calls.
     */
    private static final long MIN_CLICK_INTERVAL=1200;
    /**
     * Time of the last accepted onList, in elapsedRealtime milliseconds. It starts at 0, so the
     * first tap passes once uptime is past 1200 ms.
     */
    private long lastClickTime = 0;

    private Context mContext;

    /**
     * Public, and changed by addItem and clearAll. Any other change to it needs
     * notifyDataSetChanged for the list to redraw.
     */
    public ArrayList<ToonContestList> mContestArray;

    private View mView;

    /////////////////////////////////////////////////
    // init
    /////////////////////////////////////////////////
    public ToonContestAdapter(Context context) {
        super();

        mContext = context;
        mContestArray = new ArrayList<ToonContestList>();
    }


    /////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////
    public interface OnToonContestListListener {
        void onContent(final ToonContestList data);
        void onList(final ToonContestList data);
        void onDrawing(final ToonContestList data);
        void onDrawingForKey(final ToonContestList toon);
        void onFinishedContest(final ToonContestList toon);
        void onPlayYouTube(final ToonContestList toon);
    };

    private OnToonContestListListener mListener;
    public void setOnToonContestListListener(OnToonContestListListener listener) {
        mListener = listener;
    }


    /////////////////////////////////////////////////
    // BaseAdapter override
    /////////////////////////////////////////////////
    @Override
    public int getCount() {
        return mContestArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mContestArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted before a given row.
        return position;
    }

    /**
     * Linear search by toonPk. It returns 0 when the first row matches, and also when postId is 0
     * or negative or when no row matches, so a caller cannot tell a miss from row 0.
     */
    public int getPosition(int postId) {
        if (postId > 0) {
            for (int i = 0; i < mContestArray.size(); i++) {
                if (mContestArray.get(i).toonPk == postId) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = convertView;

        // convertView is reused only when it is already the class this state needs. A view of
        // another class is dropped and a new one is built.
        if (mContestArray.get(position).iState == 0) {
            ToonContestIngItemSetter setter;
            if (convertView == null) {
                convertView = setter = new ToonContestIngItemSetter(mContext);
            } else if (convertView instanceof ToonContestIngItemSetter) {
                convertView = setter = (ToonContestIngItemSetter)convertView;
            } else {
                convertView = setter = new ToonContestIngItemSetter(mContext);
            }

            // Setting the listener on every bind means a reused row always reports to this
            // adapter, and setData then refreshes its content.
            setter.setOnToonContestIngListListener(this);
            setter.setData((ToonContestList) getItem(position));
        } else if (mContestArray.get(position).iState == 1) {
            ToonContestFinishedItemSetter setter;
            if (convertView == null) {
                convertView = setter = new ToonContestFinishedItemSetter(mContext);
            } else if (convertView instanceof ToonContestFinishedItemSetter) {
                convertView = setter = (ToonContestFinishedItemSetter)convertView;
            } else {
                convertView = setter = new ToonContestFinishedItemSetter(mContext);
            }

            setter.setOnToonContestFinishedListListener(this);
            setter.setData((ToonContestList) getItem(position));
        } else {
            ToonContestTitleSetter setter;
            if (convertView == null) {
                convertView = setter = new ToonContestTitleSetter(mContext);
            } else if (convertView instanceof ToonContestTitleSetter) {
                convertView = setter = (ToonContestTitleSetter)convertView;
            } else {
                convertView = setter = new ToonContestTitleSetter(mContext);
            }

            // Title rows get no listener because they have no callbacks.
            setter.setData((ToonContestList) getItem(position));
        }


        return convertView;
    }


    /////////////////////////////////////////////////
    // Set Data
    /////////////////////////////////////////////////
    public void addItem(ToonContestList toonContestList) {
        mContestArray.add(toonContestList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ToonContestList> toonContestList) {
        mContestArray.addAll(toonContestList);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mContestArray.clear();
        notifyDataSetChanged();
    }


    /////////////////////////////////////////////////
    // ToonContestIngItemSetter override
    /////////////////////////////////////////////////
    @Override
    public void onContent(ToonContestList data) {
        if (mListener != null) {
            mListener.onContent(data);
        }
    }

    @Override
    public void onList(ToonContestList data) {
        // For example, if a tap was accepted at 5000 ms, a tap at 5800 gives 800, which is not
        // above 1200, so it is dropped and lastClickTime stays. A tap at 6300 gives 1300 and is
        // forwarded. elapsedRealtime does not jump when the wall clock is changed.
        long currentTime = SystemClock.elapsedRealtime();

        if ( (currentTime - lastClickTime) > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            if (mListener != null) {
                mListener.onList(data);
            }
        }
    }

    @Override
    public void onDrawing(ToonContestList data) {
        if (mListener != null) {
            mListener.onDrawing(data);
        }
    }

    @Override
    public void onDrawingForKey(ToonContestList toon) {
        if (mListener != null) {
            mListener.onDrawingForKey(toon);
        }
    }

    @Override
    public void onFinishedContest(ToonContestList toon) {
        if (mListener != null) {
            mListener.onFinishedContest(toon);
        }
    }

            @Override
            public void onPlayYouTube(ToonContestList toon) {
                if (mListener != null) {
                    mListener.onPlayYouTube(toon);
                }
            }

}
