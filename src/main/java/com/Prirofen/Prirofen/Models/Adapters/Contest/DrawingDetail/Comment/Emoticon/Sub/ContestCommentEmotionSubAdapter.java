package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;

import java.util.ArrayList;

/**
 * Backs the row of emoticon groups; iSelectedPosition of -1 leaves every group unselected.
 */
public class ContestCommentEmotionSubAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<EmoticonGroup> mData;
	
	private int iSelectedPosition = -1;
	private boolean bIsSelect = false;
	
	public ContestCommentEmotionSubAdapter(Context context) {
		mContext = context;
		
		mData = new ArrayList<EmoticonGroup>();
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
		// The cast assumes recycled views always come from this adapter.
		ContestCommentEmotionSubListItem item = (ContestCommentEmotionSubListItem)convertView;
		
		//데이터에 해당하는 Row가 없을 경우 새로운 Row 객체를 생성한다.
		if(item == null)
		{
			item = new ContestCommentEmotionSubListItem(mContext);
		}
		
		// bIsSelect is reset for each row because the field is shared by every getView call; only
		// its value for this position matters.
		if(position == iSelectedPosition)
		{
			bIsSelect = true;
		}
		else
		{
			bIsSelect = false;
		}
		
		item.setData((EmoticonGroup)getItem(position), bIsSelect);
		
		return item;
	}
	
	public void addItem(EmoticonGroup data)
	{
		mData.add(data);
		this.notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<EmoticonGroup> itemArray)
	{
		mData.addAll(itemArray);
		this.notifyDataSetChanged();
	}
	
	public void clearAll()
	{
		mData.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Any index outside 0..count-1, such as -1, clears the highlight on every row.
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
