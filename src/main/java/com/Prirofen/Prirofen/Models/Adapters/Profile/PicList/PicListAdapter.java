/*
 * Feeds a profile image list from one flat list of ImagesVersion10002 items. When the type is 2 it
 * shows three images per row with PicListItemSetter; with any other type it shows one item per row
 * with PicOneListItemSetter. Each row view gets this adapter as its listener, and the adapter
 * relays every row event to the single outer onPicListItemListener, doing nothing while none is
 * set. Upload progress reaches the list through changeState, addDetailPk and deleteItem, which
 * find items by matching galleryImagePath against the upload's imagePath, ignoring case. setType
 * should be called before the list is shown, since getCount and getView both read it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.PicList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class PicListAdapter extends BaseAdapter implements PicListItemSetter.onPicListItemListener, PicOneListItemSetter.onPicOneListItemListener{
	private Context mContext;
	private onPicListItemListener mListener;
	private FragmentManager mFragmentManager;
	private ArrayList<ImagesVersion10002> mDatas;
	private View mView;
	/**
	 * Layout mode: 2 means rows of three, and any other value, including the default 0, means one
	 * item per row.
	 */
	private int iType;

	/**
	 * Upload items reported through deleteItem or addDetailPk, kept until clearAllItem empties it.
	 */
	private ArrayList<ImageUploadItem> mUploadFinishedDatas;

	public void setOnPicListItemListener(onPicListItemListener listener) {
		mListener = listener;
	}

	public PicListAdapter(Context context) {
		mContext = context;
		mDatas = new ArrayList<ImagesVersion10002>();
		mUploadFinishedDatas = new ArrayList<ImageUploadItem>();
	}

	public PicListAdapter(Context context, FragmentManager fragmentManager) {
		mContext = context;
		mFragmentManager = fragmentManager;
		mDatas = new ArrayList<ImagesVersion10002>();
		mUploadFinishedDatas = new ArrayList<ImageUploadItem>();
	}

	@Override
	public int getCount() {
		// In type 2 each row shows three images, so the count is the number of rows rounded up,
		// e.g. 7 images give 3 rows and 6 give 2; with no images the raw size is returned,
		// which is zero rows there.
		return iType == 2 ? mDatas.size() > 0 ? mDatas.size() % 3 != 0 ? mDatas.size() / 3 + 1 : mDatas.size() / 3 : mDatas.size() : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat image list, not rows; in type 2, getView turns a row position into the
		// indexes position*3 to position*3+2 itself.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the index of the first item whose userPk equals pk, or -1 when none does.
	 */
	public int getPosition(int pk) {
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).userPk == pk)
				return i;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mView = convertView;
		if (iType == 2) {
			PicListItemSetter view;
			if (convertView == null) {
				view = new PicListItemSetter(mContext);
			} else {
				// A recycled view may be of the other row kind if the type changed, so it is
				// reused only when its class matches; otherwise a new row is built.
				if (convertView instanceof PicListItemSetter) {
					view = (PicListItemSetter) convertView;
				} else {
					view = new PicListItemSetter(mContext);
				}
			}
			// Always passes exactly three slots, padding with null past the end of the list; e.g.
			// with 7 images, row 2 gets image 6 and two nulls, and the row hides the null cells.
			ArrayList<ImagesVersion10002> data = new ArrayList<ImagesVersion10002>();
			for (int i = 0; i < 3; i++) {
				if (position * 3 + i < mDatas.size())
					data.add((ImagesVersion10002) getItem(position * 3 + i));
				else
					data.add(null);
			}
			view.setDatas(data);
			view.setOnPicListItemListener(this);
			return view;
		} else {
			PicOneListItemSetter view;
			if (convertView == null) {
				view = new PicOneListItemSetter(mContext, mFragmentManager);
			} else {
				if (convertView instanceof PicOneListItemSetter) {
					view = (PicOneListItemSetter) convertView;
				} else {
					view = new PicOneListItemSetter(mContext, mFragmentManager);
				}
			}
			view.setDatas((ImagesVersion10002) getItem(position));
			view.setOnPicOneListItemListener(this);
			return view;
		}
	}

	public void addItem(ImagesVersion10002 data) {
		mDatas.add(data);
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<ImagesVersion10002> itemArray) {
		mDatas.addAll(itemArray);
		notifyDataSetChanged();
	}

	public void clearItem(ImagesVersion10002 data) {
		// An imagePk of -1 marks an item with no server id yet, so it is matched by local gallery
		// path, ignoring case; any other item is matched by imagePk.
		if (data.imagePk == -1) {
			if (mDatas != null) {
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(data.galleryImagePath)) {
						mDatas.remove(i);
						notifyDataSetChanged();
					}
				}
			}
		} else {

			if (mDatas != null) {
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).imagePk == data.imagePk) {
						mDatas.remove(i);
						notifyDataSetChanged();
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public void clearAllItem() {
		mDatas.clear();
		// Also drops the record of finished uploads, not only the shown images.
		mUploadFinishedDatas.clear();
		notifyDataSetChanged();
	}

	public void setType(int type) {
		iType = type;
	}

	/**
	 * Grid cell taps pass isLoad false, while single-item rows pass true, so the outer listener
	 * can tell the two layouts apart.
	 */
	@Override
	public void onMyImageListItemSelected(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onMyImageListItemSelected(data, false);
	}

	@Override
	public void onRefresh(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onRefresh(data);
	}

	/**
	 * A cell's upload-cancel button reaches the outer listener's onDelete, the same callback as a
	 * normal delete.
	 */
	@Override
	public void onUploadDelete(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onDelete(data);

	}

	@Override
	public void onMyImageOneListItemSelected(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onMyImageListItemSelected(data, true);
	}

	@Override
	public void onListLike(int itemPk){
		if (mListener != null)
			mListener.onListLike(itemPk);
	}

	@Override
	public void onListCommnet(int itemPk){
		if (mListener != null)
			mListener.onListCommnet(itemPk);
	}

	@Override
	public void onListScrap(int itemPk){
		if (mListener != null)
			mListener.onListScrap(itemPk);
	}

	@Override
	public void onLike(int itemPk) {
		if (mListener != null)
			mListener.onLike(itemPk);
	}

	@Override
	public void onCommentEmoction(int itemPk) {
		if (mListener != null)
			mListener.onCommentEmoction(itemPk);
	}

	@Override
	public void onCommentDrawing(int itemPk) {
		if (mListener != null)
			mListener.onCommentDrawing(itemPk);
	}

	@Override
	public void onShare(int itemPk) {
		if (mListener != null)
			mListener.onShare(itemPk);
	}

	@Override
	public void onDelete(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onDelete(data);

	}

	@Override
	public void onReport(ImagesVersion10002 data) {
		if (mListener != null)
			mListener.onReport(data);
	}

	@Override
	public void onProfile(int pk) {
		if (mListener != null)
			mListener.onProfile(pk);
	}

	/**
	 * Callbacks the hosting screen implements to receive the events this adapter relays from its
	 * rows.
	 */
	public interface onPicListItemListener {
		void onMyImageListItemSelected(ImagesVersion10002 data, boolean isLoad);

		void onUploadDelete(ImagesVersion10002 data);

		void onRefresh(ImagesVersion10002 data);

		void onListLike(int itemPk);

		void onListCommnet(int itemPk);

		void onListScrap(int itemPk);

		void onLike(int itemPk);

		void onCommentEmoction(int itemPk);

		void onCommentDrawing(int itemPk);

		void onShare(int itemPk);

		void onDelete(ImagesVersion10002 data);

		void onReport(ImagesVersion10002 data);

		void onProfile(int pk);
	}

	/**
	 * Records the finished upload, then removes list items whose galleryImagePath matches its
	 * imagePath, ignoring case.
	 */
	public void deleteItem(ImageUploadItem data) {
		mUploadFinishedDatas.add(data);
		if (mDatas != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(data.imagePath)) {
					mDatas.remove(i);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sets uploadState on items matched by path. An ImagesVersion10002 is matched only when its
	 * imagePk is -1, any other object type is ignored, and the list is refreshed even when nothing
	 * matched.
	 */
	public void changeState(Object obj, String state) {
		if (obj instanceof ImagesVersion10002) {
			ImagesVersion10002 data = (ImagesVersion10002) obj;
			if (data.imagePk == -1) {
				if (mDatas != null) {
					for (int i = 0; i < mDatas.size(); i++) {
						if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(data.galleryImagePath)) {
							mDatas.get(i).uploadState = state;
							notifyDataSetChanged();
						}
					}
				}
			}
			notifyDataSetChanged();
		} else if (obj instanceof ImageUploadItem) {
			ImageUploadItem data = (ImageUploadItem) obj;
			if (mDatas != null) {
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).galleryImagePath.equalsIgnoreCase(data.imagePath)) {
						mDatas.get(i).uploadState = state;
						notifyDataSetChanged();
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * After an upload finishes, copies the server detailPk into imagePk of the matching item; once
	 * imagePk is 0 or more, the grid cell hides its upload overlay.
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
	 * Returns the adapter's own list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
		return mUploadFinishedDatas;
	}
}
