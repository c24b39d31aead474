/*
 * Shows a list of users returned by mostRecivedLikeUser under a parallax header image, and from
 * each row lets the user open a profile, a drawing or a gallery, or add and remove a friend. When
 * the view is created, the fragment reads the stored friend ids through DataProcessThread. It
 * refreshes them from the server when they are empty or stale, and only then fetches the users, so
 * each row can be flagged as a friend. Network calls run on new threads and post their UI changes
 * back with runOnUiThread. Scroll callbacks fade the toolbar against the header height and hide or
 * show the toolbar by scroll direction.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.Top100.Top100Adapter;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListDeleteAllRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListSelectRequest;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.SearchProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.SearchProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class GalleryTop100Fragment extends ToolbarHideFragment {

	/**
	 * Bundle key under which newInstance stores the toolbar title that is restored when this
	 * fragment animates out.
	 */
	public static final String BACKTITLE = "backTitle";

	private View mView;
	private ObservableListView mListView;
	private Top100Adapter mTop100Adapter;

	private String sBackTitle; // 넘어와야 되는 String
	/**
	 * Cleared when the server returns an empty user list; the scroll state listener checks it
	 * before reacting at the bottom of the list.
	 */
	private boolean isMore = true;

	// list hearder
	private View mHeaderView;
	private LinearLayout mLLheader;
	private DynamicHeightImageView mIVImage;
	/**
	 * Measured height of the header image in pixels, set in a runnable posted after layout and
	 * zero until then. It is the divisor for the toolbar alpha and the scroll offset past which
	 * the toolbar becomes solid.
	 */
	private int mParallaxImageHeight;

	// progress
	private LinearLayout mLLprogress, mLLnoContent;

	// list position: 1 = top, 2 = middle, 3 = bottom
	private int SCROLL_STATE;

	/**
	 * Each new scrollY is compared with this to get direction and distance, and
	 * setToolbarAlphaForBack reuses it.
	 */
	private int iScrollY; // last scroll position
	/**
	 * Friend user ids. Null until the local select returns, then replaced by the server list after
	 * a refresh; written from worker threads and read on the UI thread when rows are flagged.
	 */
	private ArrayList<Integer> mFriendList;

	// multi thread
	private DataProcessThread mTh;
	/**
	 * Created in setDefault on the thread that runs onCreateView, and passed to
	 * DataProcessThread.startThread and FriendRequestManager.
	 */
	private Handler mHandler;

	/**
	 * newInstance
	 */
	public static GalleryTop100Fragment newInstance(String backTitle) {
		// Passing the title through arguments rather than a field lets the framework restore it if
		// it recreates the fragment; onCreate reads it back.
		GalleryTop100Fragment mGalleryTop100Fragment = new GalleryTop100Fragment();

		Bundle args = new Bundle();
		args.putString(BACKTITLE, backTitle);
		mGalleryTop100Fragment.setArguments(args);

		return mGalleryTop100Fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments is expected to be non-null, which holds when the fragment comes from
		// newInstance; otherwise the next line throws.
		super.onCreate(savedInstanceState);
		// get Data
		sBackTitle = getArguments().getString(BACKTITLE);

	}

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

		// Without the activity no animator can be inflated, so the framework default is returned.
		if (mMainActivity != null)
		{
			// Entering slides in with slide_right_fragment, leaving with slide_left_fragment.
			int animRes = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
			Animator animator = AnimatorInflater.loadAnimator(mMainActivity, animRes);

			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(final Animator animation)
				{
					super.onAnimationStart(animation);
					// The title of the screen underneath is restored only on exit, at the start of
					// the slide, so it changes as the transition begins.
					if (!enter)
					{
						// Back Animation
						if (sBackTitle != null)
						{
							mMainActivity.setToolbarTitle(sBackTitle);
						}
					}

				}

				@Override
				public void onAnimationEnd(final Animator animation)
				{
					super.onAnimationEnd(animation);

					if (enter)
					{

					}
				}
			});

			if (animator != null)
			{
				return animator;
			}
		}

		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_gallery_top100, container, false);

		// addViews must run first because addHeaderViews attaches the header to mListView. The
		// header must be attached before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set. setDefault comes after both because it starts the
		// loading that fills the adapter.
		addViews();
		addHeaderViews();
		addViewsEventListener();

		setAdapter();
		setDefault();
		setTracker();

		return mView;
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
	}


	/**
	 * add & setting views ===========================
	 */

	private void addViews()
	{
		// list
		mListView = (ObservableListView) mView.findViewById(R.id.lv_list);

		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
	}

	private void addHeaderViews()
	{
		mHeaderView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.header_top100, null);
		mIVImage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_list_image);
		mListView.addHeaderView(mHeaderView);

		mLLheader = (LinearLayout) mHeaderView.findViewById(R.id.ll_header);
	}


	private void addViewsEventListener()
	{
		// Returning true consumes every touch that no child handles, so it does not fall through
		// to the fragment shown beneath.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});


		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (isMore)
				{
					if (SCROLL_STATE == 3 && scrollState == 1)
					{
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

				// Position 0 is tested first, so a short list whose first and last rows are both
				// visible counts as top (1), not bottom (3).
				if (view.getFirstVisiblePosition() == 0)
				{
					SCROLL_STATE = 1;
				} else if (view.getLastVisiblePosition() == totalItemCount - 1)
				{
					SCROLL_STATE = 3;
				} else
				{
					SCROLL_STATE = 2;
				}
			}
		});

		mListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
			{
				int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);

				// With a 400 pixel header and scrollY 100, alpha is 1 - 300/400 = 0.25, so the
				// toolbar white is a quarter opaque and the back image gets 0.75. From scrollY 400
				// on, alpha stays at 1.
				float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;

				mMainActivity.setBackImageAlpha(1 - alpha);
				mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

				// Past the header the tinted colour set just above is replaced by the
				// img_toolbar_navi drawable, and the title is shown.
				if (scrollY > mParallaxImageHeight)
				{
					mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
					mMainActivity.setToolbarTitle(MyApplication.getContext().getResources()
							.getString(R.string.top100_title));

					if (dragging)
					{
						// A direction change needs a move of more than 10 pixels between
						// callbacks. From iScrollY 500, scrollY 515 hides a shown toolbar, 505
						// does nothing, and 485 shows a hidden one. Past the header this only
						// happens while the user is dragging.
						if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight())
						{
							if ((scrollY - iScrollY) > 10)
							{
								if (toolbarIsShown())
								{
									hideToolbar();
								}
							} else if ((iScrollY - scrollY) > 10)
							{
								if (toolbarIsHidden())
								{
									showToolbar();
								}
							}
						}
					}
				} else
				{
					mMainActivity.setToolbarTitle("");

					// Inside the header, hiding by direction starts once the toolbar would overlap
					// the bottom of the header image; above that band the toolbar is forced
					// visible.
					if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight())
					{
						if ((scrollY - iScrollY) > 10)
						{
							if (toolbarIsShown())
							{
								hideToolbar();
							}

						} else if ((iScrollY - scrollY) > 10)
						{
							if (toolbarIsHidden())
							{
								showToolbar();
							}
						}
					} else
					{
						if (toolbarIsHidden())
						{
							showToolbar();
						}
					}
				}

				// Stored after the branches so the next callback measures its delta from this
				// position.
				iScrollY = scrollY;

			}

			@Override
			public void onDownMotionEvent()
			{

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState)
			{

			}
		});


	}

	private void setAdapter()
	{
		mTop100Adapter = new Top100Adapter(getActivity());
		mTop100Adapter.setOnTop100Listener(new Top100Adapter.OnTop100Listener() {

			@Override
			public void onProfile(int pk)
			{
				if (mMainActivity != null)
				{
					// Pushes the row's profile with the current toolbar title so it can be
					// restored on back; setDataChanged later finds this fragment by the
					// "profileFragment" tag.
					Fragment profileFragment = ProfileFragment.newInstance(pk, -1, mMainActivity.getToolbarTitle(),
							true, false, true, false);
					mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
					mMainActivity.setSearchVisible(false);

					// google Analysis (탑100 프로필 보기)
					((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(
							R.string.log_top100), MyApplication.getContext().getString(R.string.log_top100_profile),
							null, null);
				}
			}

			@Override
			public void onFriend(int pk)
			{
				// The sound plays as soon as the request thread starts and does not wait for the
				// server result.
				requestFriend(pk);
				Sound.getInstance().loadPlaySFX(R.raw.friend);

				// google Analysis (탑100 친구 맺기)
				if (mMainActivity != null)
				{
					((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(
							R.string.log_top100), MyApplication.getContext().getString(R.string.log_top100_friends),
							null, null);

				}
			}

			@Override
			public void onUnFriend(int pk)
			{
				requestUnfriend(pk);
			}

			@Override
			public void onSound(int pk)
			{
				if (mMainActivity != null)
				{
					ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(pk,
							true, true);
					mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
				}
			}

			@Override
			public void onDetail(Images data)
			{
				if (mMainActivity != null)
				{
					// Rows without a positive image pk open nothing and send no view count, but
					// the event below is still reported.
					if (data != null && data.imagePk > 0)
					{
						// The top back stack entry is checked only when there is more than one
						// entry. If a detail fragment is already on top, the method returns before
						// the event and before the view count update.
						int size = getFragmentManager().getBackStackEntryCount();
						if (size > 1)
						{
							if ("galleryDetailFragment".equals(getFragmentManager().getBackStackEntryAt(
									size - 1).getBreadCrumbTitle()))
							{
								// don't enqueue same fragments.
								return;
							}
						}

						GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.imagePk,
								false, false, mMainActivity.getToolbarTitle(), true, false,
								ConvertImage.convertPrettyForLambda(data.imagePath));

						mMainActivity.fragmentTransaction(galleryDetailFragment, true,
								"galleryDetailFragment");
					}

					((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(
							R.string.log_top100), MyApplication.getContext().getString(R.string.log_top100_drawing),
							null, null);
				}

				// The view count update runs even without the activity, as long as the image pk is
				// positive.
				if (data != null && data.imagePk > 0)
				{
					requestGalleryImageViewCountUpdate(data.imagePk);
				}
			}

			@Override
			public void onProfileGallery(int pk)
			{
				if (mMainActivity != null)
				{
					// 다른 사람의 갤러리
					ProfileListFragment profileListFragment = ProfileListFragment.newInstance(pk,
							mMainActivity.getToolbarTitle(), 1, false, false, false, false, null, null, true);
					// The user's gallery list is pushed with fragmentTransactionForSpeed rather
					// than fragmentTransaction.
					mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");

					((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(
							R.string.log_top100), MyApplication.getContext().getString(R.string.log_top100_drawing_more),
							null, null);
				}
			}
		});
		mListView.setAdapter(mTop100Adapter);
	}

	/**
	 * default setting ============================
	 */

	private void setDefault()
	{
		// Zero divider height, a transparent cache colour hint and a transparent selector keep the
		// rows drawn exactly as laid out.
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		mListView.setSelector(android.R.color.transparent);

		setNoContent(false);

		mIVImage.setHeightRatio(0.37361);
		// The image has no measured height until layout has run, so reading it and tinting the
		// toolbar wait for a posted runnable.
		mIVImage.post(new Runnable() {
			@Override
			public void run()
			{
				// Image Set
				mParallaxImageHeight = mIVImage.getMeasuredHeight();

				setToolbarAlphaForBack();

			}
		});


		// header setting
		mLLheader.measure(0, 0);
		mLLheader.post(new Runnable() {

			@Override
			public void run()
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
				// The progress panel fills the screen below the header: with a 1920 pixel display
				// and a 700 pixel header it is 1220 pixels tall.
				lp.height = Display.getDisplayHeight() - mLLheader.getMeasuredHeight();
				mLLprogress.setLayoutParams(lp);
				mLLprogress.setVisibility(View.VISIBLE);
			}
		});

		// multi thread
		mTh = DataProcessThread.getInstance();
		mHandler = new Handler();

		// Starts the load chain: stored friends, an optional server refresh, then the user list.
		checkFriendListItem();


	}


	/**
	 * setting ============================
	 */

	private void setTracker()
	{
		//구글 애널리틱스 (top100) log tracker 설정
		if (mMainActivity != null)
		{
			((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(
					R.string.log_top100));
		}
	}


	/**
	 * convenient methods ===========================
	 */

	private void showDialog()
	{

		SearchProcessingDialog searchProcessingDialog = new SearchProcessingDialog();
		if (searchProcessingDialog != null && mMainActivity != null && mMainActivity.getActive())
		{
			searchProcessingDialog.show(mMainActivity.getFragmentManager(), "searchProcessingDialog");
		}
	}

	/**
	 * The list and the empty panel are shown one at a time: true shows only the panel, false only
	 * the list.
	 */
	private void setNoContent(boolean isNoContent)
	{

		if (isNoContent)
		{
			mLLnoContent.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else
		{
			mLLnoContent.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * convenient methods - setting
	 */

	public void setToolbarAlphaForBack()
	{

		mMainActivity.setBackImage(true);

		int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);

		float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
		mMainActivity.setBackImageAlpha(1 - alpha);
		mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		mMainActivity.setToolbarTitle("");

		if (iScrollY > mParallaxImageHeight)
		{
			mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
			mMainActivity
					.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.top100_title));
		}

	}


	/**
	 * convenient methods - Requset
	 */

	private void requestGalleryImageViewCountUpdate(final int pk)
	{
		// Runs the server call on a new thread. Only a true result is timed, and exceptions are
		// printed and otherwise ignored.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// stop watch start
					long current = SystemClock.elapsedRealtime();

					// Each request builds its own client and proxy for the service URL; none is
					// reused across calls.
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
					GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(),
							GalleryService.class, mJsonRpcHttpClient);

					boolean result = mGalleryService.galleryImageViewCountUpdate(AppProperty.getInstance().getKey(),
							pk);

					// stop watch end
					if (result)
					{
						TimeLog.getInstance().timeLogRequest("galleryImageViewCountUpdate",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches friend ids from the server. A null result or any exception skips the local update
	 * and goes straight to the user list, so the screen still loads.
	 */
	private void requestMyFriends()
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// stop watch start
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.FRIENDS));
					FriendsService mFriendsService = ProxyUtil.createClientProxy(getClass().getClassLoader(),
							FriendsService.class, mJsonRpcHttpClient);
					final ArrayList<Integer> friendArray = mFriendsService.getMyFriends(AppProperty.getInstance()
							.getKey(), 20150727);

					if (friendArray != null)
					{

						// A non-null mFriendList means the local table was read, so it is cleared
						// first and deleteAllFriendList inserts the new ids afterwards; otherwise
						// they are inserted directly. In both cases the user list is requested
						// from the insert callback, not here.
						if (mFriendList != null)
						{
							deleteAllFriendList(friendArray);
						} else
						{
							insertFriendList(friendArray);
						}

						// The field takes the server list at once, before the local write
						// finishes, so the later user list is flagged against the fresh ids.
						mFriendList = friendArray;

						// stop watch end
						TimeLog.getInstance().timeLogRequest("getMyFriends", NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));
					} else
					{
						requestPopularOfImages();
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					requestPopularOfImages();
				}
			}
		}).start();
	}

	/**
	 * Reads the stored friend ids through DataProcessThread; the callback chooses the next step.
	 */
	private void checkFriendListItem()
	{
		if (mTh != null && mHandler != null)
		{
			mTh.startThread(MyApplication.getContext(), mHandler);
			FriendListSelectRequest request = new FriendListSelectRequest();
			request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

				@Override
				public void OnDataProcessed(int result, DataRequest request)
				{
					// The cast relies on the select request's result being a list of integer ids.
					mFriendList = (ArrayList<Integer>) request.getResult();

					if (mFriendList != null)
					{
						if (mFriendList.size() == 0)
						{
							requestMyFriends();
						} else
						{
							// refresh the friend list from the server after 30 minutes
							if ((System.currentTimeMillis() - AppProperty.getInstance().getlFriendListTime()) > 1800000L)
							{
								requestMyFriends();
							} else
							{
								requestPopularOfImages();
							}

						}
					} else
					{
						// With a null result the rows are never flagged and keep whatever myFriend
						// the server sent.
						requestPopularOfImages();
					}
				}
			});
			mTh.enqueue(request);
		}

	}


	/**
	 * Loads the users for the adapter; only UI work is posted to the UI thread.
	 */
	private void requestPopularOfImages()
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// stop watch start
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.FRIENDS));
					FriendsService mFriendsService = ProxyUtil.createClientProxy(getClass().getClassLoader(),
							FriendsService.class, mJsonRpcHttpClient);
					final ArrayList<UserInformationV2> userInformationArray = mFriendsService.mostRecivedLikeUser(
							AppProperty.getInstance().getKey(), 20151126);

					if (userInformationArray != null)
					{
						// stop watch end
						TimeLog.getInstance().timeLogRequest("mostRecivedLikeUser",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								if (userInformationArray != null)
								{
									int size = userInformationArray.size();
									// An empty list ends loading: isMore is cleared, and if the
									// adapter already holds nothing, the no-content panel replaces
									// the list.
									if (size > 0)
									{
										if (mFriendList != null)
										{
											// Each user is flagged by a linear scan of the friend
											// ids; 100 users against 200 friends take 20,000
											// comparisons.
											for (int i = 0; i < size; i++)
											{
												int friendSize = mFriendList.size();
												boolean isFriend = false;

												for (int j = 0; j < friendSize; j++)
												{
													if (userInformationArray.get(i).pk == mFriendList.get(j))
													{
														isFriend = true;
													}
												}

												if (isFriend)
												{
													// myFriend is set in both cases, so any value sent
													// by the server is overwritten.
													userInformationArray.get(i).myFriend = 1;
												} else
												{
													userInformationArray.get(i).myFriend = 0;
												}
											}

										}
										mTop100Adapter.addItem(userInformationArray);
									} else
									{
										isMore = false;
										if (mTop100Adapter.getCount() == 0)
										{
											setNoContent(true);
										}
									}
								}
							}
						});

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{

					// The finally block hides the search dialog and the progress panel whether the
					// request succeeded, returned null or threw.
					mMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							SearchProcessingDismiss.dismissSearchProcessing(mMainActivity.getFragmentManager());
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Adds a friendship on the server. On success it flags the row, refreshes the profile, records
	 * the id in memory and in local storage, and shows a completion dialog.
	 */
	private void requestFriend(final int pk)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// stop watch start
					long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);

					boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);

					if (isComplete)
					{
						// stop watch end
						TimeLog.getInstance().timeLogRequest("addFriendship",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run()
							{

								// The row is looked up by pk; if it is no longer in the adapter,
								// only the refresh and the dialog still run.
								UserInformationV2 user = (UserInformationV2) mTop100Adapter.getItemForPk(pk);
								// 성공하면 바로 adapter to fragment
								if (user != null)
								{
									user.myFriend = 1;
								}

								mTop100Adapter.notifyDataSetChanged();

								//profile
								setDataChanged();

								// The dialog appears only while the activity is active, and
								// setCancelable(false) after show stops back or an outside touch
								// from closing it.
								if (mMainActivity != null && mMainActivity.getActive())
								{
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
											.newInstance(3);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null)
									{
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
												"completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}

							}
						});

						// Updated on the worker thread after the UI work is posted;
						// FriendRequestManager writes the stored copy using the handler.
						if (mFriendList != null)
						{
							mFriendList.add(pk);
						}

						if (mHandler != null)
						{
							FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{

					// The network processing dialog is dismissed in every outcome.
					mMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Same flow as requestFriend, using breakFriendship, myFriend 0 and completion dialog 4.
	 */
	private void requestUnfriend(final int pk)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					// stop watch start
					long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);

					boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);

					if (isComplete)
					{
						// stop watch end
						TimeLog.getInstance().timeLogRequest("breakFriendship",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run()
							{

								UserInformationV2 user = (UserInformationV2) mTop100Adapter.getItemForPk(pk);
								// 성공하면 바로 adapter to fragment
								if (user != null)
								{
									user.myFriend = 0;
								}

								mTop100Adapter.notifyDataSetChanged();

								//profile
								setDataChanged();

								if (mMainActivity != null && mMainActivity.getActive())
								{
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
											.newInstance(4);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null)
									{
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
												"completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}

							}
						});


						if (mFriendList != null)
						{
							Iterator<Integer> it = mFriendList.iterator();
							Integer data;
							while (it.hasNext())
							{
								data = it.next();
								// data is unboxed, so ids compare by value. The iterator removes
								// every matching entry, so duplicate ids are all dropped without a
								// ConcurrentModificationException.
								if (data == pk)
								{
									it.remove();
								}
							}
						}

						if (mHandler != null)
						{
							FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{

					mMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
						}
					});
				}
			}

		}).start();

	}

	/**
	 * Writes the ids locally. The callback stores the refresh time read by checkFriendListItem and
	 * then loads the user list; it does not look at result.
	 */
	private void insertFriendList(final ArrayList<Integer> datas)
	{
		if (mTh != null && mHandler != null)
		{
			mTh.startThread(MyApplication.getContext(), mHandler);
			FriendListInsertRequest request = new FriendListInsertRequest(datas);
			request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

				@Override
				public void OnDataProcessed(int result, DataRequest request)
				{
					AppProperty.getInstance().setFriendListTime(System.currentTimeMillis());

					requestPopularOfImages();
				}
			});
			mTh.enqueue(request);
		}
	}

	/**
	 * Clears the stored ids, then inserts friendArray only when the delete reports result 1.
	 */
	private void deleteAllFriendList(final ArrayList<Integer> friendArray)
	{
		if (mTh != null && mHandler != null)
		{
			mTh.startThread(MyApplication.getContext(), mHandler);
			FriendListDeleteAllRequest request = new FriendListDeleteAllRequest();
			request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

				@Override
				public void OnDataProcessed(int result, DataRequest request)
				{

					if (result == 1)
					{
						insertFriendList(friendArray);
					}

				}
			});
			mTh.enqueue(request);
		}
	}

	// 프로필에 적용되었던 변화들 적용시키는 메서드
	private void setDataChanged()
	{
		// Finds the profile fragment pushed by onProfile through its tag and asks it to refresh;
		// does nothing when the manager has none.
		ProfileFragment profileFragment = (ProfileFragment) mMainActivity.getFragmentManager().findFragmentByTag(
				"profileFragment");

		if (profileFragment != null)
		{
			profileFragment.refreshMyProfile();
		}
	}
}
