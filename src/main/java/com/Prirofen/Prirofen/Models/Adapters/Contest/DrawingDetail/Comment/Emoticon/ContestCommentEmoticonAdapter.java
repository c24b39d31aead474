package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;

import java.util.ArrayList;

/**
 * Backs a grid of emoticons and marks one of them as selected; iSelectedPosition of -1 means
 * nothing is marked.
 */
public class ContestCommentEmoticonAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<EmoticonDetailVersion10001> mData;
	
	private int iSelectedPosition = -1;
	
	public ContestCommentEmoticonAdapter(Context context) {
		mContext = context;
		
		mData = new ArrayList<EmoticonDetailVersion10001>();
	}
	
	//필수 오버라이드 메소드 : 데이터의 전체 길이.
	@Override
	public int getCount() {
		return mData.size();
	}

	//필수 오버라이드 메소드 : Position에 해당하는 데이터 return 하는 메소드.
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	//Position의 ID값 Return 하는 메소드, Position == ID.
	@Override
	public long getItemId(int position) {
		return position;
	}

	//중요 핵심 메소드
	//Position에 해당하는 Item Layout을 보여주기 위한 구조 만들기.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this adapter, so convertView is always
		// this row type or null.
		ContestCommentEmoticonItemSetter item = (ContestCommentEmoticonItemSetter)convertView;
		
		//데이터에 해당하는 Row가 없을 경우 새로운 Row 객체를 생성한다.
		if(item == null)
		{
			item = new ContestCommentEmoticonItemSetter(mContext);
		}
		
		// The selected index is passed to every row so a recycled row hides its tab when it is not
		// the selected one.
		item.setData((EmoticonDetailVersion10001)getItem(position), position, iSelectedPosition);
		return item;
	}
	
	public void addItem(EmoticonDetailVersion10001 item)
	{
		mData.add(item);
		this.notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<EmoticonDetailVersion10001> item)
	{
		mData.addAll(item);
		this.notifyDataSetChanged();
	}
	
	public void clearAll()
	{
		mData.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Redraws every row so the old selection loses its tab and the new one shows it.
	 */
	public void setSelectedPosition(int position)
	{
		iSelectedPosition = position;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedPosition()
	{
		return iSelectedPosition;
	}
}
