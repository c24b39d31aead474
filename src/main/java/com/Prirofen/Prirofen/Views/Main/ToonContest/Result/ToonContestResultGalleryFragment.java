/*
 * Shows the entries of a closed toon contest as a paged list under a header that holds the contest
 * banner and an optional video play button. The contest given to newInstance is kept in the
 * fragment arguments; onCreate reads its key, and onCreateView builds the header, list, adapter
 * and listeners in that order. When mMainActivity is set, the first page is fetched once the enter
 * slide animation ends. Pages come from a JSON-RPC call on a background thread and are appended on
 * the UI thread, and a page shorter than 15 clears isMore to stop loads from reaching the bottom.
 * Scrolling fades the toolbar across the banner height and hides or shows it by direction, and
 * tapping an entry opens its detail view and sends a view-count update.
 */
package com.Prirofen.Prirofen.Views.Main.ToonContest.Result;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.ToonContest.Result.ToonContestResultGalleryAdapter;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList.ClosedToonContestImageList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

public class ToonContestResultGalleryFragment extends ToolbarHideFragment {
	private ToonContestResultGalleryAdapter mToonContestResultGalleryAdapter;
    /**
     * Stores the contest under the key "ToonContest", the same key onCreate reads back; Android
     * recreates the fragment with these arguments after it is destroyed.
     */
    static public ToonContestResultGalleryFragment newInstance(ToonContestList toon) {
    	ToonContestResultGalleryFragment mContestResultGalleryFragment = new ToonContestResultGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable("ToonContest",toon);
        mContestResultGalleryFragment.setArguments(args);
        return mContestResultGalleryFragment;
    }
    private ToonContestList mToon;
    /**
     * Offset of the next page to request; it grows by the size of each non-empty page and goes
     * back to 0 in refreshGridGallery.
     */
    private int iViewDrawingStartNumber = 0;
    /**
     * Cleared once a page returns fewer than 15 items; while it is false, reaching the bottom of
     * the list starts no further load.
     */
    private boolean isMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contest is always taken from the arguments; if it is null, iContestPK stays 0 and 0
        // is what gets sent as the contest key.
        mToon = (ToonContestList)getArguments().getSerializable("ToonContest");
        if(mToon != null){
        	iContestPK = mToon.toonPk;
        }
    }
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ToonContest",mToon);
    }

	private View mView;
	private ImageView mIVplay;
	private DynamicHeightImageView mIVimage;
	private ObservableListView mGVdrawingList;
	private RelativeLayout mRLheader;
	private LinearLayout mLLprogress;
	private View mContestHeaderView;
	private View mFooterView;
	/**
	 * Written by onScroll: 1 while the first position is visible, 3 while the last is, 2
	 * otherwise; onScrollStateChanged reads it to detect the bottom.
	 */
	private int SCROLL_STATE;
	private int iContestPK;
	/**
	 * On-screen banner height in pixels, set when the banner bitmap finishes loading; it is the
	 * scroll distance over which the toolbar fades in, and it stays 0 until that load completes.
	 */
	private int mParallaxImageHeight;
	/**
	 * Last scroll offset seen; each callback compares it with the new offset to find the
	 * direction, and setToolbarAlphaForBack reuses it.
	 */
	private int iScrollY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(mMainActivity != null){
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_result_title));
		}
    	mView = inflater.inflate(R.layout.fragment_contest__result___gallery, container, false);
    	mContestHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_result, null);
    	mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
    	// addViews must run first because the listeners are attached to mGVdrawingList and
    	// mIVplay, which it looks up; setAdapter then attaches the header before setDefault styles
    	// it.
    	addViews();
    	addViewsEventListener();
    	setAdapter();//어댑터 연결
    	setDefault();//기본적으로 지정되어 있는것을 지정하는곳
		
    	setTracker();//트래커 설정
    	return mView;
	}
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        if(mMainActivity != null){
        	int nAnimID = 0;
        	if(enter == true){
        		nAnimID = R.anim.slide_right_fragment;
        	} else {
        		nAnimID = R.anim.slide_left_fragment;
        	}
	        Animator animator = AnimatorInflater.loadAnimator(mMainActivity, nAnimID);
	        animator.addListener(new AnimatorListenerAdapter() {
	            @Override
	            public void onAnimationStart(Animator animation) {
	                super.onAnimationStart(animation);
	            	if(enter == true){
	            		
	            	}else{
	            	}
	            }
				@Override
			    public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if(enter == true){
						requestGridGalleryItem();
					}
				}
	        });
	        if(animator != null){
	        	return animator;
	        }
        }
               
        return super.onCreateAnimator(transit, enter, nextAnim);
    }
    private void setTracker(){
    	if(mMainActivity != null){
    		((MyApplication) mMainActivity.getApplication()).sendScreen("콘테스트결과갤러리");
    	}
    }
    @Override
    public void onStart() {
        super.onStart();
    }
	@Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
	    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
		mMainActivity.setBackImage(false);
    }
    /**
     * 해당 레이아웃 view들을 생성하는 함수
     */
    private void addViews(){    	
    	mGVdrawingList = (ObservableListView)mView.findViewById(R.id.gv_gallery_drawing);
		mLLprogress = (LinearLayout)mView.findViewById(R.id.ll_progress);
		addHeaderView();
	}
    private void addViewsEventListener(){
		mGVdrawingList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isMore == false){

				}else {
					// Touching the list again while already at the top needs no action.
					if((SCROLL_STATE == 1 && scrollState == 1)){

					} else if(SCROLL_STATE == 3 && scrollState == 1){
						// reached the bottom: show the footer and load the next page
						if(mGVdrawingList.getFooterViewsCount() < 1){
							// The footer count check allows one load at a time: the footer stays
							// attached until the finally block in requestGridGalleryItem removes
							// it, so repeated drags at the bottom during a load do nothing.
							mGVdrawingList.addFooterView(mFooterView);
							requestGridGalleryItem();
						}
					}else {
						
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position 0 is the header view, so the state stays 1 while any of the header is
				// on screen. totalItemCount counts the header too: with 15 entries it is 16, and
				// last visible position 15 gives state 3.
				if (view.getFirstVisiblePosition() == 0) {
		            // check if we reached the top or bottom of the list
		            SCROLL_STATE = 1;
		        }
		        else if (view.getLastVisiblePosition() == totalItemCount-1) {
		        	SCROLL_STATE = 3;
		        }else {
		        	SCROLL_STATE = 2;
		        }
			}
		});
		
		mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {
				mMainActivity.setBackImage(true);
				int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
				// Fade amount from 0 to 1. With mParallaxImageHeight 600: scrollY 0 gives 0
				// (transparent toolbar, back image fully opaque), 300 gives 0.5, and 600 or more
				// gives 1; the back image always gets the opposite value.
				float alpha = 1 - (float) Math.max(0,mParallaxImageHeight - scrollY)/ mParallaxImageHeight;
				mMainActivity.setBackImageAlpha(1-alpha);
			    mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
			    // Past the banner the toolbar gets the solid background and the contest title, and
			    // while dragging it hides after a move of more than 10 px down the list and shows
			    // after more than 10 px up.
			    if (scrollY > mParallaxImageHeight) {
				    // Show solid color
			    	mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
			    	mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
					if(dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight() ){
						if(scrollY - iScrollY > 10){
							if(toolbarIsShown()){
								hideToolbar();
							}
						} else if(iScrollY - scrollY > 10){
							if(toolbarIsHidden()){
								showToolbar();
							}
						}
					}
				} else {
					// Over the banner the title is empty; the 10 px hide and show rule applies
					// only within the last toolbar height of the banner, and above that the
					// toolbar is forced visible.
					mMainActivity.setToolbarTitle("");
					if(scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight() ){
						if(scrollY - iScrollY > 10){
							if(toolbarIsShown()){
								hideToolbar();
							}
						} else if(iScrollY - scrollY > 10){
							if(toolbarIsHidden()){
								showToolbar();
							}
						}
					} else {
						if (toolbarIsHidden()) {
				            // Toolbar is Hidden
				            showToolbar();
				        }
					}
				}
			    // Kept so the next callback can compare offsets.
			    iScrollY = scrollY;
			}
			@Override
			public void onDownMotionEvent() {
			}
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
			}
		});
		mIVplay.setOnClickListener(new OnOneClickListener(){
			@Override
			public void onOneClick(View v) {
				goPlay();
			}
		});
	}
    
    private void addHeaderView(){
    	mIVimage = (DynamicHeightImageView)mContestHeaderView.findViewById(R.id.iv_contest_image);
    	mRLheader = (RelativeLayout)mContestHeaderView.findViewById(R.id.rl_header);
    	mIVplay = (ImageView)mContestHeaderView.findViewById(R.id.iv_play);
    }
    private void setAdapter(){
    	// The footer is added before setAdapter so the list wraps the adapter with footer support,
    	// which older Android versions need for the later addFooterView call in the scroll
    	// listener; it is removed straight away so the list starts without it.
    	mGVdrawingList.addHeaderView(mContestHeaderView);
    	mGVdrawingList.addFooterView(mFooterView);
    	mToonContestResultGalleryAdapter = new ToonContestResultGalleryAdapter(getActivity());
    	mGVdrawingList.setAdapter(mToonContestResultGalleryAdapter);
    	mGVdrawingList.removeFooterView(mFooterView);

    	mToonContestResultGalleryAdapter.setOnContestResultGalleryItemListener(new ToonContestResultGalleryAdapter.OnContestResultGalleryItemListener() {
			@Override
			public void onLastItemShow() {
			     
			}
			
			@Override
			public void onContestResultGalleryItemSelected(ClosedToonContestImageList data) {
				// Opens the detail fragment with the entry key and converted image, logs the tap,
				// and fires a view-count update on its own thread.
				if(mMainActivity != null && data != null){
		    		ToonDetailFragment newFragment = ToonDetailFragment.newInstance(data.toonPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_contest_result_title), true, false, ConvertImage.convertPrettyForLambda(data.image), true, -1);
		    		newFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
						@Override
						public void onToonUpload(int iPk) {
							 
							
						}
						@Override
						public void onReportOrDeleteComplete() {
							// A report or delete in the detail view reloads this list from the
							// first page.
							refreshGridGallery();
						}
						
						@Override
						public void onLikeCount(int iLikecount) {
							
						}
					});
		    		mMainActivity.fragmentTransaction(newFragment, true, "toonDetailFragment");
		    		if(mMainActivity != null){
			    		((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
			    	}
		    		requestContestImageViewCountUpdate(data.toonPk);
		    	}
			}
		});
    }
    private void setDefault(){
    	ImageLoader mImageLoader = ImageLoader.getInstance();
    	if(mToon != null){
        	// Initial header ratio, used only until the banner bitmap arrives and replaces it.
        	mIVimage.setHeightRatio(0.5740740895271301);
        	String image = mToon.banner;
        	mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
        		@Override
        		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        			// fit the header to the banner's aspect ratio
        			double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();
        			mIVimage.setHeightRatio(ratio);
        			mParallaxImageHeight = (int) (Display.getDisplayWidth() * ratio);
        		}
        	});
    	}
    	mGVdrawingList.setDividerHeight(0);
    	mGVdrawingList.setCacheColorHint(0);
    	mGVdrawingList.setSelector(android.R.color.transparent);
    	
    	//progress 높이 변경
    	mRLheader.measure(0, 0);
    	// Posted so it runs after layout, when the header's measured height is known; the progress
    	// area is sized to the screen height minus that height and then shown.
    	mRLheader.post(new Runnable() {
		    @Override
		    public void run() {
		    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLLprogress.getLayoutParams();
		    	lp.height = Display.getDisplayHeight() - mRLheader.getMeasuredHeight();
		    	mLLprogress.setVisibility(View.VISIBLE);
		    }
		});
    	setMoviePlayerBtn();
	}
    private void setMoviePlayerBtn(){
    	if(mToon != null){
    		String url = mToon.video;
    		// The play button appears only for a video URL longer than 3 characters, the same test
    		// goPlay applies.
    		if(url != null && url.length() > 3){
    			mIVplay.setVisibility(View.VISIBLE);
    		}else {
    			mIVplay.setVisibility(View.GONE);
			}
    	}else {
    		mIVplay.setVisibility(View.GONE);
    	}
    }
    private void goPlay(){
    	if(mToon != null){
    		String url = mToon.video;
    		if(url != null && url.length() > 3){
    			// The video id is the text after the last slash, so a URL ending in /abc123 gives
    			// abc123; with no slash, lastIndexOf returns -1 and the whole string is used.
    			String videoId = url.substring(url.lastIndexOf("/") + 1, url.length());
    			try{
        			Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), videoId, true,false);
        			startActivity(intent);
        		}catch(ActivityNotFoundException e){
        			Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
        			if(mMainActivity != null){
        				((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
        			}
        		}
        		if(mMainActivity != null){
    				((MyApplication) mMainActivity.getApplication()).sendEvent(mToon.title, "콘테스트영상", "play", null);
    				((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트영상", "play", null);
        		}
    		}
    	}
    }
    private void requestGridGalleryItem(){
    	
		// Each call builds a new JSON-RPC client and proxy on a fresh thread and asks for the page
		// at iContestPK starting at iViewDrawingStartNumber, read at the moment of the call; the
		// offset and isMore change only on the UI thread.
		Thread Thread = new Thread(new Runnable() {
		public void run() {
			try {
				long current = android.os.SystemClock.elapsedRealtime();
				JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
				ToonContestService toonContestService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
				final ArrayList<ClosedToonContestImageList> contestImageListArray = (ArrayList<ClosedToonContestImageList>)toonContestService.closedToonContestImageList(AppProperty.getInstance().getKey(), iContestPK, iViewDrawingStartNumber);
				if(contestImageListArray != null){
					// The request time in milliseconds is logged only when the server returned a
					// list.
					TimeLog.getInstance().timeLogRequest("closedToonContestImageList", NetworkState.getInstance().getNetworkName(), (int)(android.os.SystemClock.elapsedRealtime() - current));
					mMainActivity.runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					        if(contestImageListArray != null){
								if(mToonContestResultGalleryAdapter != null){
									int iItemSize = contestImageListArray.size();
									
									if(iItemSize > 0){
										mToonContestResultGalleryAdapter.addItem(contestImageListArray);
										// Pages of 15 move the offset from 0 to 15 to 30; a page
										// of 7 then moves it to 37 and clears isMore below.
										iViewDrawingStartNumber += iItemSize;
									}
									// a short page means there are no more items
									if(iItemSize < 15){
										isMore = false;
									}
								}
					        }
					    }
					});
				}
				
			} catch (JsonRpcClientException e) {
				e.printStackTrace();
			} catch (UndeclaredThrowableException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs after success, failure or a null list alike, so the footer that blocks
				// repeat loads is always taken off and the progress area hidden.
				mMainActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	if(mGVdrawingList.getFooterViewsCount() > 0){
				    		mGVdrawingList.removeFooterView(mFooterView);
				    	}
				    	mLLprogress.setVisibility(View.GONE);
				    }
				});
			}
			}
		});
		Thread.start();
	}
    private void requestContestImageViewCountUpdate(final int pk){
    	
		// Sends the view count for the tapped entry; the result only decides whether the timing is
		// logged, and any failure is printed and otherwise ignored.
		Thread Thread = new Thread(new Runnable() {
		public void run() {
			try {
				long current = android.os.SystemClock.elapsedRealtime();
				JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
				ToonService toonService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
				final boolean result = toonService.toonViewCountUpdate(AppProperty.getInstance().getKey(), pk);
				if(result == true){
					TimeLog.getInstance().timeLogRequest("toonViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int)(android.os.SystemClock.elapsedRealtime() - current));
					
				}
				
			} catch (JsonRpcClientException e) {
				e.printStackTrace();
			} catch (UndeclaredThrowableException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		Thread.start();
	}
 
	public void refreshGridGallery(){
    	// Resets the offset and isMore and empties the adapter before reloading, so the next
    	// request starts again from the first page.
    	iViewDrawingStartNumber = 0;
    	isMore = true;
    	mToonContestResultGalleryAdapter.clearItem();
		requestGridGalleryItem();
	}
	public void setToolbarAlphaForBack(){
		mMainActivity.setBackImage(true);
		int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
		// Same fade formula as onScrollChanged, applied to the last saved iScrollY without the
		// hide or show logic; the title is cleared and set back only when the saved offset is past
		// the banner.
		float alpha = 1 - (float) Math.max(0,mParallaxImageHeight - iScrollY)/ mParallaxImageHeight;
		mMainActivity.setBackImageAlpha(1-alpha);
	    mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
	    mMainActivity.setToolbarTitle("");
	    if (iScrollY > mParallaxImageHeight) {
		    // Show solid color
	    	mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
	    	mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
		}
	}
	
}
