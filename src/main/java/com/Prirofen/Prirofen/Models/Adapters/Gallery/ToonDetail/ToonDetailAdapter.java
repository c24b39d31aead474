/*
 * Adapts a list of ToonTotalDetail rows for an Android list view and relays clicks from the row
 * views to one OnToonDeailListener. getView picks the row view by each row's type field: type 2
 * uses ToonDetailImageSetter, type 3 ToonEmotionSetter, type 4 ToonDetailCommentItemSetter, and
 * every other type ToonCountMoreSetter. The addItem, addUpdateItem, clearUpload and clear methods
 * choose where rows go by scanning for the type 1, type 3 and type 4 positions, and each change
 * ends in notifyDataSetChanged. Rows replaced through a modifyPosition are kept in
 * mModifySaveArray so that clearUpload can put them back.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonCountMore;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;

import java.util.ArrayList;

public class ToonDetailAdapter extends BaseAdapter
		implements ToonDetailImageSetter.OnToonDetailImageListener, ToonEmotionSetter.OnToonEmoticonlListener
		, ToonDetailCommentItemSetter.OnCommentListener, ToonCountMoreSetter.OnCountMoreListener
{

	private Context mContext;
	private View mView;
	private ArrayList<ToonTotalDetail> mTotalDetailArray;
	/**
	 * Holds the rows that a modifyPosition replacement pushed out of mTotalDetailArray, each
	 * tagged with that modifyPosition, so clearUpload can restore them.
	 */
	private ArrayList<ToonTotalDetail> mModifySaveArray;
	/**
	 * Grows on each addDetailPosition call and is emptied only by clearAll, so it lists every
	 * upload finished since the last clearAll.
	 */
	private ArrayList<ImageUploadItem> mUploadFinishedDatas;

	/**
	 * Set by the type 3 branch of addItem and cleared by onFinished; getView passes it to every
	 * ToonEmotionSetter in between.
	 */
	private boolean bIsChange = false;

	/**
	 * Time in elapsedRealtime milliseconds of the last onProfile click that was passed on.
	 * Rejected clicks leave it unchanged.
	 */
	private long lastClickTime = 0;
	private static final long MIN_CLICK_INTERVAL=1200;

	public ToonDetailAdapter(Context context) {

		mContext = context;

		mTotalDetailArray = new ArrayList<>();
		mUploadFinishedDatas = new ArrayList<>();
		mModifySaveArray = new ArrayList<>();
	}


	public interface OnToonDeailListener
	{
		/**
		 * Called by getView whenever the last row is drawn and that row is type 4, with that
		 * comment's drawCommentPk.
		 */
		void onLastItemShow(int commentPk);


		/** 웹툰 이미지 상세로 이동   */
		void onImageDetail(ToonDetailImage image);
		void onCommentDrawingDetail(String bigImage);


		/** 이모티콘 상세로 이동하기 */
		void onEmoticon(String string);


		/** 삭제  */
		void onToonDelete(ToonTotalDetail datas);


		/** 댓글 신고   */
		void onReport(DrawComment drawComment);

		/** 댓글 삭제   */
		void onDelete(DrawComment drawComment);

		/** 새로운 댓글 리스트 가져오기 */
		void onToonRefresh(ToonTotalDetail datas);

		/** 프로필로 이동하기 */
		void onProfile(int userPk);


		// 좋아요
		void onLike();

		// 이모티콘
		void onEmoticon();

		// 댓글
		void onComment();

		// 스크랩
		void onScrap();

		// 공유
		void onShare();

		void onToonDelete();
		void onToonReport();



		/** 이모티콘 상세 가져오기  */
		void onEmoticonDetail(ArrayList<Emoticon> emoticonArray);
	}



	OnToonDeailListener mListener;


	// 이벤트 셋팅하기
	public void setOnToonDeailListener(OnToonDeailListener listener)
	{
		mListener = listener;
	}



	@Override
	public int getCount() {
		return mTotalDetailArray.size();
	}



	/**
	 * Counts the rows whose type is 2, which are the rows that getView draws with
	 * ToonDetailImageSetter.
	 */
	public int getToonCount(){

		int toonCount = 0;

		for(int i=0; i<mTotalDetailArray.size(); i++){
			if(mTotalDetailArray.get(i).type == 2){
				toonCount ++;
			}
		}


		return toonCount;
	}

	@Override
	public Object getItem(int position) {
		return mTotalDetailArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Returns the index of the type 4 row whose drawComment has the given drawCommentPk, or -1 if
	 * there is none. Rows of other types are skipped before drawComment is read.
	 */
	public int getPosition(int pk){

		for(int i=0; i<mTotalDetailArray.size(); i++){

			if(mTotalDetailArray.get(i).type == 4){
				DrawComment comment = mTotalDetailArray.get(i).drawComment;

				if(comment.drawCommentPk == pk){
					return i;
				}
			}
		}
		return -1;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// mView is stored on every call but nothing in this class reads it.
		mView = convertView;

		LinearLayout layout;

		// 웹툰 이미지
		if(mTotalDetailArray.get(position).type == 2){

			ToonDetailImageSetter imageItem;

			// Each branch reuses convertView only when it is already the setter class for this
			// row's type. Otherwise it builds a new setter, because a recycled view from another
			// type could not show this row.
			if(convertView == null){

				imageItem = new ToonDetailImageSetter(mContext);

			}else{

				if(convertView instanceof ToonDetailImageSetter)
				{
					imageItem = (ToonDetailImageSetter)convertView;
				}else
				{
					imageItem = new ToonDetailImageSetter(mContext);
				}
			}

			imageItem.setOnToonDetailImageListener(this);
			imageItem.setData((ToonTotalDetail)getItem(position));

			layout = imageItem;

		}
		// 이모티콘 영역
		else if(mTotalDetailArray.get(position).type == 3){


			ToonEmotionSetter imageItem;

			if(convertView == null){

				imageItem = new ToonEmotionSetter(mContext);

			}else{

				if(convertView instanceof ToonEmotionSetter)
				{
					imageItem = (ToonEmotionSetter)convertView;
				}else
				{
					imageItem = new ToonEmotionSetter(mContext);
				}
			}

			imageItem.setOnToonEmoticonlListener(this);
			imageItem.setData((ToonTotalDetail)getItem(position), bIsChange);

			layout = imageItem;

		}

		// 댓글  item
		else if(mTotalDetailArray.get(position).type == 4){

			ToonDetailCommentItemSetter imageItem;

			if(convertView == null){

				imageItem = new ToonDetailCommentItemSetter(mContext);

			}else{

				if(convertView instanceof ToonDetailCommentItemSetter)
				{
					imageItem = (ToonDetailCommentItemSetter)convertView;
				}else
				{
					imageItem = new ToonDetailCommentItemSetter(mContext);
				}
			}

			imageItem.setOnCommentListener(this);
			imageItem.setData((ToonTotalDetail)getItem(position));


			// 마지막 아이템이 다 보일때  다음 정보를 가져오기 위해서 마지막 포지션 받기
			if(position == mTotalDetailArray.size() -1)
			{
				mListener.onLastItemShow(mTotalDetailArray.get(position).drawComment.drawCommentPk);
			}

			layout = imageItem;

		}
		// 댓글 더보기
		else{

			ToonCountMoreSetter imageItem;

			if(convertView == null){

				imageItem = new ToonCountMoreSetter(mContext);

			}else{

				if(convertView instanceof ToonCountMoreSetter)
				{
					imageItem = (ToonCountMoreSetter)convertView;
				}else
				{
					imageItem = new ToonCountMoreSetter(mContext);
				}
			}

			imageItem.setOnCountMoreListener(this);
			imageItem.setData((ToonTotalDetail) getItem(position));

			layout = imageItem;
		}

		return layout;
	}



	/** 아이템 한개 넣기 */
	public void addItem(ToonTotalDetail data)
	{
		mTotalDetailArray.add(data);
		notifyDataSetChanged();
	}



	/** 아이템 갯수를 받아 추가 하기 */
	public void addItem(ArrayList<ToonTotalDetail> datas)
	{
		mTotalDetailArray.addAll(datas);
		notifyDataSetChanged();
	}



	/** 댓글 , 웹툰 , 이모티콘 넣기 */
	public void addItem (ToonTotalDetail data, int style){

		// 댓글 아이템
		if(style == 4){

			if(mTotalDetailArray != null){

				int position = 0;

				for(int i=0; i<mTotalDetailArray.size(); i++){
					if(mTotalDetailArray.get(i).type == 4){
						position = i;
					}
				}

				mTotalDetailArray.add(position, data);
				notifyDataSetChanged();
			}
		}

			// 웹툰 이미지
			else if(style == 2){

			if(mTotalDetailArray != null){

				int position = 0;

				for(int i=0; i<mTotalDetailArray.size(); i++){
					if(mTotalDetailArray.get(i).type == 1){

						position = i;
					}
				}

				// Inserts one slot before the last type 1 row. For example, with type 1 at index 3
				// the row goes to index 2. With type 1 at index 0, or with no type 1 row, it goes
				// to index 0.
				if(position > 0) {
					position--;
				}

				mTotalDetailArray.add(position, data);
				notifyDataSetChanged();
			}
		}

			// 이모티콘 등록
			else if(style == 3){

			if(mTotalDetailArray != null){

				int position = 0;
				boolean bIsUpdate = false;

				for(int i=0; i<mTotalDetailArray.size(); i++){
					// 타이틀 위치 셋팅
					if(mTotalDetailArray.get(i).type == 1){
						position = i;
					}

					// 이모티콘이 있을경우 교체
					if(mTotalDetailArray.get(i).type == 3){
						bIsUpdate = true;
					}
				}

				// 타이틀이 있을경우 + 1 설정
				if(position > 0) {
					position++;
				}

				bIsChange = true;

				// 이모티콘 업데이트
				if(bIsUpdate){

					// 업데이트 위치가 현재 아이템 수 보다 작을때만
					if(position < mTotalDetailArray.size()){
						mTotalDetailArray.set(position, data);
					}
				}else{
					// 기존 퍼스트 인덱스로 이동 , 처음 한번만 등록
					mTotalDetailArray.add(position, data);
				}
				notifyDataSetChanged();
			}
		}
	}


	/** 아이템을 갯수를 넣어 추가 하기 */
	public void addItem (ArrayList<ToonTotalDetail> datas, int style){
		// 댓글 아이템
		if(style == 4)
		{
			if(mTotalDetailArray != null)
			{
				// 현재 위치 가져오기
				int position = 0;
				for(int i=0; i<mTotalDetailArray.size(); i++)
				{
					if(mTotalDetailArray.get(i).type == 4){
						position = i;
					}
				}

				// Same target as the single-row style 4 case: the whole batch is inserted before
				// the last type 4 row, or at index 0 if there is none.
				mTotalDetailArray.addAll(position, datas);
				notifyDataSetChanged();
			}
		}
		// 웹툰 이미지
		else if(style == 2)
		{
			if(mTotalDetailArray != null)
			{
				// 현재까지 아이템 추가 후, 리스트만 다시 그려주기
				for(int i=0; i<datas.size(); i++){

					// modifyPosition -1 means append, and a positive value is a 1-based index to
					// replace. For example, 3 replaces index 2 after saving the old row in
					// mModifySaveArray with modifyPosition 3. Rows with 0 or other negative values
					// are ignored.
					int modifyPosition = datas.get(i).modifyPosition;

					// 수정값이 없을경우 , 추가만 해주기
					if(modifyPosition == -1)
					{
						// 마지막 값으로 한개씩 추가하기
						mTotalDetailArray.add(mTotalDetailArray.size(), datas.get(i));
					}
					// 수정값 있을경우 !!
					else if(modifyPosition > 0 && mTotalDetailArray.size() > 0)
					{
						// The get runs before the bounds test below, so a modifyPosition past the
						// list size throws IndexOutOfBoundsException here.
						ToonTotalDetail readyData = mTotalDetailArray.get(modifyPosition - 1);
						readyData.modifyPosition = modifyPosition;

						mModifySaveArray.add(readyData);

						// 리스트 수정
						if(modifyPosition - 1 < mTotalDetailArray.size())
						{
							mTotalDetailArray.set(modifyPosition - 1, datas.get(i));
						}

					}
				}
				notifyDataSetChanged();
			}
		}
	}


	/** append 로 들어오는것만**/
	public void addUpdateItem (ArrayList<ToonTotalDetail> datas, int style){

		// 웹툰 이미지
		if(style == 2){

			if(mTotalDetailArray != null){

				int position = 0;

				// Becomes true when any existing row with modifyPosition -1 and a non-null
				// uploadItem holds the same uploadItem object as an incoming row. Objects are
				// compared by reference, not by equals.
				boolean bIsSearchAdd = false;
				// 업로드 하고있는 값이 있는지 확인하기
				for(int i=0; i<mTotalDetailArray.size(); i++){

					// 타이틀 위치 셋팅
					if(mTotalDetailArray.get(i).type == 1){
						position = i;
					}

					// 업로드하는 이미지가 있을 경우
					if(mTotalDetailArray.get(i).modifyPosition == -1
							&& mTotalDetailArray.get(i).uploadItem != null)
					{

						// 현재 추가되려고 하는값 가져와서 비교하기.
						for(int j=0; j<datas.size(); j++){

							if(datas.get(j).uploadItem == mTotalDetailArray.get(i).uploadItem){
								bIsSearchAdd = true;
							}
						}
					}
				}

				// 현재까지 아이템 추가 후, 리스트만 다시 그려주기
				for(int i=datas.size() - 1; i>=0 ; i--){

					// 업로드 순서를 가져오기
					int modifyPosition = datas.get(i).modifyPosition;

					// 수정값이 없을 경우
					if(modifyPosition == -1) {

						// Once any reference match was found, every incoming row with
						// modifyPosition -1 is dropped, not only the matching ones.
						if(modifyPosition == -1 && bIsSearchAdd){

							// 같은 값이 있을 경우 추가 되지 않도록 처리하기
							datas.remove(i);

						}

					} else if(modifyPosition > 0 && mTotalDetailArray.size() > 0) {
						// A positive modifyPosition replaces index modifyPosition-1 after saving
						// the old row, as in addItem. The row is then removed from datas so it is
						// not inserted again below.
						ToonTotalDetail readyData = mTotalDetailArray.get(modifyPosition - 1);
						readyData.modifyPosition = modifyPosition;

						mModifySaveArray.add(readyData);

						// 리스트 수정
						mTotalDetailArray.set(modifyPosition - 1, datas.get(i));

						// UI 제거하기위해서 리스트에서 제거
						datas.remove(i);
					}
				}

				// 마지막
				if(datas.size() > 0){

					// 추가만 해주기
					mTotalDetailArray.addAll(position, datas);

				}
				notifyDataSetChanged();
			}
		}
	}

	/***  뷰 지우기 */
	public void removeItem(int position)
	{
		mTotalDetailArray.remove(position);
		notifyDataSetChanged();
	}



	// 해당 아이템 수정하기
	public void clearUpload(ToonTotalDetail data){

		if(mTotalDetailArray != null){

			// 수정을 해야하는 항목
			if(data.modifyPosition > 0)
			{
				// 이전값으로 수정하기
				if(mModifySaveArray != null)
				{
					for(int i=mModifySaveArray.size() - 1 ; i >= 0; i--)
					{
						if(data.modifyPosition == mModifySaveArray.get(i).modifyPosition)
						{
							ToonTotalDetail readyData = mModifySaveArray.get(i);
							readyData.modifyPosition = -1;

							mTotalDetailArray.set(data.modifyPosition - 1, readyData);
							mModifySaveArray.remove(i);
						}
					}
				}
			}
			// 추가하는 항목이라면 삭제해주기
			else
			{
				// 기존 아이템 제거
				mTotalDetailArray.remove(data);
			}
		}

		notifyDataSetChanged();
	}



	// 해당 부분 삭제하기
	public void clearComment(){

		if(mTotalDetailArray != null){

			// Walks backwards so that each removal leaves the indexes still to be checked
			// unshifted. removeItem notifies the view once per removed row.
			for(int i=mTotalDetailArray.size() -1; i>=0; i--){


				if(mTotalDetailArray.get(i).type == 4){

					removeItem(i);
				}
			}
		}
	}


	public void clearToonImage(){

		if(mTotalDetailArray != null){

			// Same backward removal as clearComment, but for type 2 rows.
			for(int i=mTotalDetailArray.size() -1; i>=0; i--){


				if(mTotalDetailArray.get(i).type == 2){

					removeItem(i);
				}
			}
		}
	}




	// 전            부               삭            제
	public void clearAll(){

		mTotalDetailArray.clear();
		mUploadFinishedDatas.clear();
		mModifySaveArray.clear();

		notifyDataSetChanged();
	}


	// 등록 완료된 값 수정하기
	public void modify(ToonTotalDetail datas, int type){

		// Only type 1 is handled. Every type 1 row is replaced by the same datas object, with one
		// notify per replacement.
		if(type == 1 && mTotalDetailArray != null){

			for(int i=0; i<mTotalDetailArray.size(); i++){

				// 같은 타입의 항목만 교체
				if(mTotalDetailArray.get(i).type == 1){

					// 수정하기
					mTotalDetailArray.set(i, datas);

					notifyDataSetChanged();
				}
			}
		}
	}



	/** 현재 카운트 정보 가져오기 */
	public ToonCountMore getCountMore(){


		// Returns the countMore of the first type 1 row, or null when no type 1 row exists.
		if(mTotalDetailArray != null){

			for(int i=0; i<mTotalDetailArray.size(); i++){

				if(mTotalDetailArray.get(i).type == 1){
					return mTotalDetailArray.get(i).countMore;
				}
			}
		}

		return null;
	}



	// 현재 댓글 중 가장 탑!
	public int getCommentTopPk(){

		if(mTotalDetailArray != null){

			// The top comment is the first type 4 row. The result is -1 when there is no such row
			// or its drawComment is null.
			int position = getCommentStartPosition();

			if(position < 0){
				return -1;
			}

			else{
				DrawComment comment = mTotalDetailArray.get(position).drawComment;

				if(comment != null){
					return comment.drawCommentPk;
				}
			}
		}

		return -1;
	}




	/** 커멘트가 시작하는 포지션 */
	public int getCommentStartPosition(){
		for(int i=0; i<mTotalDetailArray.size(); i++){
			if(mTotalDetailArray.get(i).type == 4){
				return i;
			}
		}
		return -1;
	}


	/** 이모티콘이 시작하는 포지션 */
	public int getEmoticonPosition(){

		// Returns the first type 3 index or -1. Together with getCommentStartPosition it lets
		// callers find sections without knowing the order of the rows.
		for(int i=0; i<mTotalDetailArray.size(); i++){
			if(mTotalDetailArray.get(i).type == 3){
				return i;
			}
		}

		return  -1;
	}


	// 해당 값과 같은 아이템 수정하기
	public void changeState(ToonTotalDetail data, String state)
	{

		if(mTotalDetailArray != null)
		{
			for(int i=0; i<mTotalDetailArray.size(); i++){

				ImageUploadItem item = mTotalDetailArray.get(i).uploadItem;

				// 주소값을 확인하기
				if(item != null && item.imagePath.equalsIgnoreCase(data.uploadItem.imagePath)){

					mTotalDetailArray.get(i).state = state;
					notifyDataSetChanged();
				}
			}
		}
	}


	/** 업로드 완료된 이미지의 위치 갱신하기 */
	public void addDetailPosition(ImageUploadItem data){

		// 업로드 완료된 이미지 넣어주기
		mUploadFinishedDatas.add(data);


		if(mTotalDetailArray != null){

			for(int i=0; i<mTotalDetailArray.size(); i++){

				ImageUploadItem item = mTotalDetailArray.get(i).uploadItem;

				// 주소값을 확인하기
				if(item != null && item.imagePath.equalsIgnoreCase(data.imagePath)){
					// The stored position is 1-based. For example, a match at index 4 gets
					// position 5. This assumes each matching row has a non-null toonDetailImage.
					mTotalDetailArray.get(i).toonDetailImage.position = i + 1;
					mTotalDetailArray.get(i).isUploading = false;

					notifyDataSetChanged();
				}
			}
		}
	}


	/**  현재 업로드 완료된 이미지 정보 가져오기  */
	public ArrayList<ImageUploadItem> getUploadFinishedDatas()
	{
		return mUploadFinishedDatas;
	}



	/** 현재 웹툰 위치 가져오기 */
	public int getLastToonPosition()
	{
		// Returns the index of the first type 1 row, not the last, or -1 if there is none.
		for(int i=0; i<mTotalDetailArray.size(); i++){

			if(mTotalDetailArray.get(i).type == 1){
				return i;
			}
		}

		return -1;
	}

	public ArrayList<ToonDetailImage> getToonDetailImage(){

		ArrayList<ToonDetailImage> datas = null;

		if(mTotalDetailArray != null)
		{
			datas = new ArrayList<>();

			for(int i=0; i<mTotalDetailArray.size(); i++){

				if(mTotalDetailArray.get(i).type == 2)
				{
					ToonTotalDetail toonDetail = mTotalDetailArray.get(i);

					if(toonDetail != null)
					{
						ImageUploadItem imageUpload = toonDetail.uploadItem;
						ToonDetailImage detailImage = toonDetail.toonDetailImage;


						// 업로드 관련 데이터일때
						if(imageUpload != null)
						{
							detailImage = new ToonDetailImage();
							detailImage.position = imageUpload.toonPosition;
							detailImage.imagePath = imageUpload.imagePath;
							detailImage.isUploading = toonDetail.isUploading;
						}
						// 상세 데이터일때
						else if(detailImage != null)
						{
							detailImage.isUploading = toonDetail.isUploading;
						}

						datas.add(detailImage);
					}
				}
			}
		}

		return datas;
	}


	/**
	 * Like the other listener methods below, this passes the event straight on when a listener is
	 * set and otherwise drops it.
	 */
	@Override
	public void onImageDetail(ToonDetailImage data) {
		if(mListener != null){
			mListener.onImageDetail(data);
		}
	}



	@Override
	public void onToonDelete(ToonTotalDetail data) {
		if(mListener != null){
			mListener.onToonDelete(data);
		}
	}


	@Override
	public void onToonRefresh(ToonTotalDetail datas) {

		if(mListener != null){
			mListener.onToonRefresh(datas);
		}
	}



	@Override
	public void onReport(DrawComment drawComment) {

		if(mListener != null){
			mListener.onReport(drawComment);
		}
	}


	@Override
	public void onDelete(DrawComment drawComment) {

		if(mListener != null){
			mListener.onDelete(drawComment);
		}
	}



	/**
	 * Called by ToonEmotionSetter. Resets bIsChange so later getView calls pass false to the
	 * emoticon rows.
	 */
	@Override
	public void onFinished() {
		bIsChange = false;
	}

	@Override
	public void onProfile(int userPk) {

		long currentClickTime=SystemClock.elapsedRealtime();
		long elapsedTime=currentClickTime-lastClickTime;

		// 중복 클릭 아닌 경우
		if(elapsedTime > MIN_CLICK_INTERVAL)
		{
			lastClickTime=currentClickTime;

			if(mListener != null)
			{
				mListener.onProfile(userPk);
			}
		}
	}

	@Override
	public void onCommentDrawingDetail(String bigImage) {

		if(mListener != null){
			mListener.onCommentDrawingDetail(bigImage);
		}
	}

	@Override
	public void onEmoticon(String jsonEmoticon) {

		if(mListener != null){
			mListener.onEmoticon(jsonEmoticon);
		}
	}

	@Override
	public void onLike() {
		if(mListener != null)
		{
			mListener.onLike();
		}
	}

	@Override
	public void onEmoticon() {
		if(mListener != null)
		{
			mListener.onEmoticon();
		}
	}

	@Override
	public void onComment() {
		if(mListener != null)
		{
			mListener.onComment();
		}
	}

	@Override
	public void onScrap() {
		if(mListener != null)
		{
			mListener.onScrap();
		}
	}

	@Override
	public void onToonDelete() {
		if(mListener != null)
		{
			mListener.onToonDelete();
		}
	}

	@Override
	public void onToonReport() {
		if(mListener != null)
		{
			mListener.onToonReport();
		}
	}

	@Override
	public void onShare() {
		if(mListener != null)
		{
			mListener.onShare();
		}
	}

	@Override
	public void onEmoticonDetail(ArrayList<Emoticon> emoticonArray) {
		if(mListener != null)
		{
			mListener.onEmoticonDetail(emoticonArray);
		}
	}

}
