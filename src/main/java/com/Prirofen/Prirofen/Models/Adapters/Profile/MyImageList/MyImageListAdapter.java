/*
 * Backs a profile image list whose rows are either grids of three thumbnails (type 2, drawn by
 * MyImageListItemSetter) or one item per row (any other type, drawn by MyImageOneListItemSetter).
 * The adapter registers itself as the listener of every row view it binds and passes each event on
 * to one outer listener, null-checked each time. Grid selections are reported with isMultiList
 * false and single-row selections with true. Upload progress reaches the rows through changeState,
 * addDetailPk and deleteItem, which find rows by case-insensitive gallery path and change them in
 * place. addDetailPk and deleteItem also record the upload item in a separate finished list.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.MyImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class MyImageListAdapter extends BaseAdapter implements MyImageListItemSetter.onMyImageListItemListener, MyImageOneListItemSetter.onMyImageOneListItemListener {

    private Context mContext;
    private ArrayList<ImagesVersion10002> mDatas;
    private FragmentManager mFragmentManager;
    /**
     * Upload items passed to deleteItem or addDetailPk; only clearAllItem empties it.
     */
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;
    /**
     * Outer receiver of all forwarded events; events that arrive before it is set are dropped.
     */
    private MyImageListAdapter.onMyImageListItemListener mListener;
    /**
     * Value 2 selects three-item grid rows; any other value, including the default 0, gives one
     * item per row.
     */
    private int iType;
    private View mView;

    public interface onMyImageListItemListener {
        void onMyImageListItemSelected(ImagesVersion10002 data, boolean isMultiList);

        void onDelete(ImagesVersion10002 data);

        void onRefresh(ImagesVersion10002 data);

        void onUploadDelete(ImagesVersion10002 data);

        void onReport(ImagesVersion10002 data);

        void onLike(int imagePk);

        void onCommentEmoction(int imagePk);

        void onCommentDrawing(int imagePk);

        void onShare(int imagePk);

        void onListLike(int position);

        void onListCommnet(int position);

        void onListScrap(int position);

        void onProfile(int pk);
    }

    public void setOnMyImageListItemListener(MyImageListAdapter.onMyImageListItemListener listener) {
        this.mListener = listener;
    }

    /**
     * This constructor leaves mFragmentManager null, and that null is what each single-item row
     * view receives.
     */
    public MyImageListAdapter(Context context) {
        this.mContext = context;
        this.mDatas = new ArrayList<>();
        this.mUploadFinishedDatas = new ArrayList<>();
    }

    public MyImageListAdapter(Context context, FragmentManager fManager) {
        this.mContext = context;
        this.mFragmentManager = fManager;
        this.mDatas = new ArrayList<>();
        this.mUploadFinishedDatas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // In type 2 each row holds three items, so the count is the item count divided by three,
        // rounded up: 7 items give 3 rows, 6 give 2, 2 give 1. With no items the raw size, zero,
        // is returned.
        return iType == 2
                ? mDatas.size() > 0
                ? mDatas.size() % 3 != 0
                ? mDatas.size() / 3 + 1
                : mDatas.size() / 3
                : mDatas.size() : mDatas.size();
    }

    /**
     * Indexes the flat item list, so in grid mode the position is an item index, not a row index;
     * getView converts a row to its items by multiplying by three.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan that returns the first item index whose userPk matches, or -1 if none does; in
     * grid mode this is an item index, not a row index.
     */
    public int getPosition(int userPk) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).userPk == userPk) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        mView = convertView;
        if (iType == 2) {
            MyImageListItemSetter myImageListItemSetter;
            // A recycled view of the other row class, left over from a change of type, is replaced
            // rather than cast.
            if (convertView == null) {
                convertView = myImageListItemSetter = new MyImageListItemSetter(mContext);
            } else if (convertView instanceof MyImageListItemSetter) {
                myImageListItemSetter = (MyImageListItemSetter) convertView;
            } else {
                convertView = myImageListItemSetter = new MyImageListItemSetter(mContext);
            }
            // Always builds exactly three slots and pads past the end with null: with 7 items, row
            // 2 gets item 6 and then null, null, and the row view hides the null slots.
            ArrayList<ImagesVersion10002> datas = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if ((position * 3) + i < mDatas.size())
                    datas.add((ImagesVersion10002) getItem((position * 3) + i));
                else datas.add(null);
            }

            myImageListItemSetter.setDatas(datas);
            // The listener is set again on every bind, so a recycled row view reports to this
            // adapter.
            myImageListItemSetter.setOnMyImageListItemListener(this);
        } else {
            MyImageOneListItemSetter myImageOneListItemSetter;
            if (convertView == null) {
                convertView = myImageOneListItemSetter = new MyImageOneListItemSetter(mContext, mFragmentManager);
            }else if (convertView instanceof MyImageOneListItemSetter) {
                myImageOneListItemSetter = (MyImageOneListItemSetter) convertView;
            } else {
                convertView = myImageOneListItemSetter = new MyImageOneListItemSetter(mContext, mFragmentManager);
            }

            // Single-item mode passes the item at the same position to the row view.
            myImageOneListItemSetter.setDatas((ImagesVersion10002) getItem(position));
            myImageOneListItemSetter.setOnMyImageOneListItemListener(this);
        }

        return convertView;
    }

    public void addItem(ImagesVersion10002 item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ImagesVersion10002> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Items without a server pk (imagePk -1) are matched by gallery path, ignoring case; all
     * others are matched by imagePk. Each match is removed from the flat list.
     */
    public void clearItem(ImagesVersion10002 item) {

        if (item.imagePk == -1) {
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(item.galleryImagePath)) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).imagePk == item.imagePk) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Also empties the finished-upload records, so getUploadFinishedDatas returns an empty list
     * afterwards.
     */
    public void clearAllItem() {
        mDatas.clear();
        mUploadFinishedDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new row layout appears only on the list's next
     * refresh.
     */
    public void setType(int type) {
        this.iType = type;
    }

    /**
     * Grid-row selections carry isMultiList false.
     */
    @Override
    public void onMyImageListItemSelected(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onMyImageListItemSelected(data, false);
        }
    }

    @Override
    public void onRefresh(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onRefresh(data);
        }
    }

    @Override
    public void onDelete(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onDelete(data);
        }
    }

    /**
     * Single-row selections carry isMultiList true.
     */
    @Override
    public void onMyImageOneListItemSelected(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onMyImageListItemSelected(data, true);
        }
    }

    @Override
    public void onListLike(int position) {
        if (mListener != null) {
            mListener.onListLike(position);
        }
    }

    @Override
    public void onListCommnet(int position) {
        if (mListener != null) {
            mListener.onListCommnet(position);
        }
    }

    @Override
    public void onListScrap(int position) {
        if (mListener != null) {
            mListener.onListScrap(position);
        }
    }

    @Override
    public void onLike(int imagePk) {
        if (mListener != null) {
            mListener.onLike(imagePk);
        }
    }

    @Override
    public void onCommentEmoction(int imagePk) {
        if (mListener != null) {
            mListener.onCommentEmoction(imagePk);
        }
    }

    @Override
    public void onCommentDrawing(int imagePk) {
        if (mListener != null) {
            mListener.onCommentDrawing(imagePk);
        }
    }

    @Override
    public void onShare(int imagePk) {
        if (mListener != null) {
            mListener.onShare(imagePk);
        }
    }

    /**
     * Passed on as the outer onDelete, so cancelling an upload and deleting an image reach the
     * same callback.
     */
    @Override
    public void onUploadDelete(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onDelete(data);
        }

    }

    @Override
    public void onReport(ImagesVersion10002 data) {
        if (mListener != null) {
            mListener.onReport(data);
        }
    }

    @Override
    public void onProfile(int pk) {
        if (mListener != null) {
            mListener.onProfile(pk);
        }
    }

    /**
     * Records the item as finished, then removes every row whose gallery path equals the item's
     * imagePath, ignoring case.
     */
    public void deleteItem(ImageUploadItem item) {
        mUploadFinishedDatas.add(item);
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(item.imagePath)) {
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * An ImagesVersion10002 changes state only while it has no server pk (imagePk -1); an
     * ImageUploadItem is matched by imagePath. The grid row treats a state of "fail" (any case) as
     * failed and shows its close and retry controls; any other state shows the progress bar.
     * Objects of other types are ignored.
     */
    public void changeState(Object obj, String state) {
        if (obj instanceof ImagesVersion10002) {
            ImagesVersion10002 item = (ImagesVersion10002) obj;
            if (item.imagePk == -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(item.galleryImagePath)) {
                            mDatas.get(i).uploadState = state;
                            notifyDataSetChanged();
                        }
                    }
                }
            }

            notifyDataSetChanged();
        } else if (obj instanceof ImageUploadItem) {
            ImageUploadItem item = (ImageUploadItem) obj;
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(item.imagePath)) {
                        mDatas.get(i).uploadState = state;
                        notifyDataSetChanged();
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Copies the server detailPk into imagePk on each matching row; once imagePk is 0 or more, the
     * grid row hides its upload overlay.
     */
    public void addDetailPk(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(data.imagePath)) {
                    mDatas.get(i).imagePk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Returns the field itself, so callers see later additions and clearAllItem's clearing.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
        return mUploadFinishedDatas;
    }

}
