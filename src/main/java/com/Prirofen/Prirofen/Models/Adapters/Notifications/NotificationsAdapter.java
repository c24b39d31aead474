/*
 * Lists notifications and forwards row events to one outer listener. The adapter registers itself
 * as the listener of each row on every getView, so a row's profile, contents and read events pass
 * through it before reaching mListener. mListener may be null until setOnNotificationsListener is
 * called. Only profile taps are rate-limited here; contents and read events are passed on at once.
 */
package com.Prirofen.Prirofen.Models.Adapters.Notifications;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;

import java.util.ArrayList;

public class NotificationsAdapter extends BaseAdapter implements NotificationsItemSetter.onNotificationsListener
{
    private Context mContext;

    public ArrayList<Notification> mDatas;

    private onNotificationsListener mListener;


    //중복클릭 방지시간 설정
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted profile taps, compared against
     * SystemClock.elapsedRealtime values.
     */
    private final static long MIN_CLICK_INTERVAL=1200;

    public NotificationsAdapter(Context context)
    {
        mContext = context;
        mDatas = new ArrayList<Notification>();
    }

    public void setOnNotificationsListener(onNotificationsListener listener) {
        mListener = listener;
    }

    public int getCount()
    {
        return mDatas.size();
    }

    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Matches by object identity, not by any key: it returns the passed object only when that same
     * instance is in mDatas, otherwise null.
     */
    public Object getItemForPk(Notification data)
    {
        for (int i =0; i<mDatas.size(); i++){
            if(mDatas.get(i) == data){
                return mDatas.get(i);
            }
        }

        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        NotificationsItemSetter item = (NotificationsItemSetter) convertView;

        if(item == null) {
            item = new NotificationsItemSetter(mContext);
        }

        item.setData((Notification) getItem(position));
        item.setOnNotificationsListener(this);

        return item;
    }

    public void addItem(Notification item)
    {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Notification> arrays)
    {
        mDatas.addAll(arrays);
        notifyDataSetChanged();
    }

    public void clearAll()
    {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int userPk)
    {
        // mis-clicking prevention, using threshold of MIN_CLICK_INTERVAL ms
        long currentClickTime= SystemClock.elapsedRealtime();
        // Example: a tap at 10,000 ms is accepted. One at 10,800 ms gives 800, not above 1,200, so
        // it is dropped without moving lastClickTime. One at 11,300 ms gives 1,300 and is
        // accepted.
        long elapsedTime=currentClickTime-lastClickTime;

        // ignoring the click if
        // it is too fast
        if(elapsedTime>MIN_CLICK_INTERVAL) {
            lastClickTime=currentClickTime;

            if (mListener != null)
                mListener.onProfile(userPk);
        }
    }
    @Override
    public void onContents(Notification data)
    {
        if(mListener!=null)
            mListener.onContents(data);
    }

    @Override
    public void onRead()
    {
        if(mListener!=null)
            mListener.onRead();
    }

    /**
     * Keeps the entry in the list but zeroes its itemPk, then refreshes so rows rebind with the
     * changed data.
     */
    public void dataDeleteComplete(Notification data)
    {
        data.itemPk = 0;
        notifyDataSetChanged();
    }

    public interface onNotificationsListener{
        void onProfile(int userPk);
        void onContents(Notification data);

        void onRead();
    }
}
