/*
 * Feeds a flat list of cards to a list view three per row: the adapter keeps the whole card list,
 * and each row view receives a slice of three, padded with null past the end. A click on a
 * thumbnail comes back through the row's listener to this adapter, which passes the card on to its
 * own listener if one is set.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.CardImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Card.Card;

import java.util.ArrayList;

public class CardImageListAdapter extends BaseAdapter implements CardImageListItemSetter.onCardImageListItemListener{

	private Context mContext;
	private ArrayList<Card> mDatas;
	private FragmentManager mFragmentManager;
	private int iType;
	private View mView;
	private onCardImageListItemListener mListener;
	
	/** Default 생성자 */
	public CardImageListAdapter(Context context) {
		mContext = context;
		mDatas = new ArrayList<Card>();
	}

	public CardImageListAdapter(Context context, FragmentManager fragmentManager) {
		mContext = context;
		mFragmentManager = fragmentManager;
		mDatas = new ArrayList<Card>();
	}

	/** Each row holds three cards. */
	@Override
	public int getCount() {
		// Rounds up so a partial last row still appears: 7 cards give 7 / 3 = 2 full rows plus 1,
		// so 3 rows, while 6 cards give exactly 2.
		return (mDatas.size() % 3) != 0 ? (mDatas.size() / 3) + 1 : (mDatas.size() / 3);
	}

	@Override
	public Object getItem(int position) {
		// Takes a card index, not a row index, which is how getView uses it.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public Object getItemForPk(int pk) {
		for(int i=0; i<mDatas.size(); i++) {
			if(mDatas.get(i).pk == pk) {
				return mDatas.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the first index whose pk matches, or -1 when no card matches.
	 */
	public int getPosition(int pk) {
		for(int i=0; i<mDatas.size(); i++) {
			if(mDatas.get(i).pk == pk) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mView = convertView;
		CardImageListItemSetter item = (CardImageListItemSetter) convertView;
		if (item == null) {
			item = new CardImageListItemSetter(mContext);
		}
		
		ArrayList<Card> data = new ArrayList<>();
		for(int i=0; i<3; i++) {
			// Row 2 covers cards 6, 7 and 8; with 7 cards it gets card 6 and two nulls, and the
			// row hides the null slots.
			if(((position*3)+i) < mDatas.size()) {
				data.add((Card)getItem((position*3)+i));
			} else {
				data.add(null);
			}
		}

		item.setDatas(data);
		// Set on every bind, so new and recycled rows both report clicks to this adapter.
		item.setOnCardImageListItemListener(this);
		
		return item;
	}
	
	//아이템
	public void addItem(Card data) {
		mDatas.add(data);
		notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<Card> itemArray) {
		mDatas.addAll(itemArray);
		notifyDataSetChanged();
	}
	
	public void clearItem() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Listener Interface 
	 */
	public interface onCardImageListItemListener{
		void onMyImageListItemSelected(Card data);
	}
	
	public void setOnCardImageListItemListener(onCardImageListItemListener listener) {
		mListener = listener;
	}
	
	public void setType(int type) {
		iType = type;
	}

	@Override
	public void onCardImageListItemSelected(Card data) {
		if(mListener != null) {
			mListener.onMyImageListItemSelected(data);
		}
		
	}
}
