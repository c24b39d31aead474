/*
 * Shows the list of scraps recorded for one drawing and lets the user act on the people in it. The
 * list is not fetched when the view is built. It is fetched once the enter animation finishes, on
 * a worker thread, and the result is handed to ExhibitionScrapAdapter on the UI thread. Rows
 * report profile, friend and unfriend taps back through adapter callbacks. Friend changes run
 * their own JSON-RPC calls, flip the row's myFriend flag, notify the optional
 * OnScrapDataChangeListener and update FriendRequestManager through the Handler made in
 * setDefault. Scrolling the list hides or shows the toolbar depending on scroll direction.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Scrap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Scrap.ExhibitionScrapAdapter;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;

public class ScrapFragment extends ToolbarHideSlideForRightFragment {
	public static final String					TAG										= "ScrapFragment";
	/**
	 * These keys name the values both in the arguments bundle built by newInstance and in the
	 * saved-state bundle.
	 */
	public static final String					DRAWING_PK								= "drawingPK";
	public static final String					USER_PK									= "userPK";
	public static final String					BACKTITLE								= "backTitle";
	private View								mView;
	private ObservableListView					mLVscrapList;
	private LinearLayout						mLLprogress;
	private ExhibitionScrapAdapter				mScrapListAdapter;
	private Handler								mHandler;
	/**
	 * The scroll offset from the previous scroll callback, subtracted from the new one to tell
	 * scroll direction and distance.
	 */
	private int									iScrollY;
	private int									iDrawingPK;
	private int									iUserPK;
	private String								sBackTitle;
	/**
	 * Optional; while null, friendship changes are not reported to anyone.
	 */
	private OnScrapDataChangeListener			mListener								= null;

	public void setOnScrapDataChangeListener(OnScrapDataChangeListener listener) {
		this.mListener = listener;
	}

	public interface OnScrapDataChangeListener {
		void onDataChange();
	}

	/**
	 * onCreate reads the drawing PK, user PK and back title from these arguments, so they must be
	 * set before the fragment is created by the framework.
	 */
	public static ScrapFragment newInstance(int drawingPk, int userPk, String title) {
		ScrapFragment mLikeUserFragment = new ScrapFragment();
		Bundle args = new Bundle();
		args.putInt(DRAWING_PK, drawingPk);
		args.putInt(USER_PK, userPk);
		args.putString(BACKTITLE, title);
		mLikeUserFragment.setArguments(args);
		return mLikeUserFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle returns 0 for an absent int key and null for an absent string key.
		this.iDrawingPK = getArguments().getInt(DRAWING_PK);
		this.iUserPK = getArguments().getInt(USER_PK);
		this.sBackTitle = getArguments().getString(BACKTITLE);

	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DRAWING_PK, iDrawingPK);
		outState.putInt(USER_PK, iUserPK);
		outState.putString(BACKTITLE, sBackTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mMainActivity != null) {
			mMainActivity.setVisibleToolbar(true);
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources()
					.getString(R.string.actionbar_scrap_title));
		}
		// Order matters: addViews must run first because the listener and adapter steps use
		// mLVscrapList, and setDefault shows the progress view and creates the Handler that friend
		// requests use later.
		mView = inflater.inflate(R.layout.fragment_drawing_detail__list_scrap, container, false);
		addViews();
		addViewsEventListener();
		setAdapter();
		setDefault();
		setTracker();
		return mView;
	}

	private void setTracker() {
		if (mMainActivity != null) {
			((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(
					R.string.log_detail_action_list));
		}
	}

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
		Animator animator;
		if (mMainActivity != null) {
			animator = super.onCreateAnimator(transit, enter, nextAnim);
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					if (enter) {

					} else {

					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// the list is loaded once the slide-in animation has finished
					if (enter && mMainActivity != null) {
						mMainActivity.setVisibleToolbar(true);
						mMainActivity.setToolbarTitle(MyApplication.getContext().getResources()
								.getString(R.string.actionbar_scrap_title));
						requestScrapList();
					}
				}

			});

			if (null != animator) {
				return animator;
			}
		}
		animator = super.onCreateAnimator(transit, enter, nextAnim);

		return animator;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaves the toolbar hidden once this screen is destroyed, undoing the
		// setVisibleToolbar(true) calls made on entry.
		if (mMainActivity != null) {
			mMainActivity.setVisibleToolbar(false);
		}
	}

	private void addViews() {
		mLVscrapList = (ObservableListView) mView.findViewById(R.id.lv_list);
		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);

	}

	private void addViewsEventListener() {
		mLVscrapList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				// Example with a toolbar 100 px tall: dragging from 150 to 165 moves 15, more than
				// 10, so the toolbar hides. Going from 165 to 150 shows it. Any offset of 100 or
				// less shows it regardless of direction. Moves of 10 or less change nothing.
				if (scrollY > mToolbar.getMeasuredHeight()) {
					if (dragging && scrollY > mToolbar.getMeasuredHeight()) {
						if (scrollY - iScrollY > 10) {
							if (toolbarIsShown()) {
								hideToolbar();
							}
						} else if (iScrollY - scrollY > 10) {
							if (toolbarIsHidden()) {
								showToolbar();
							}
						}
					}
				} else {
					if (toolbarIsHidden()) {
						showToolbar();
					}
				}
				// Updated on every callback, even when the toolbar is untouched, so each delta is
				// measured from the previous event only.
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}

		});
	}

	private void setAdapter() {
		mScrapListAdapter = new ExhibitionScrapAdapter(getActivity());
		mScrapListAdapter.setOnScrapListener(new ExhibitionScrapAdapter.OnScrapListListener() {

			@Override
			public void onProfile(int memberPk) {
				// The -1 and the four booleans are passed through to ProfileFragment as given,
				// with the scrap title as the back title.
				Fragment mLikeUserFragment = ProfileFragment.newInstance(memberPk, -1, MyApplication.getContext()
						.getResources().getString(R.string.actionbar_scrap_title), true, false, false, false);
				mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
				if (mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent(
							MyApplication.getContext().getString(R.string.log_detail_list_scrap),
							MyApplication.getContext().getString(R.string.log_detail_action_list_profile),
							MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
				}
			}

			@Override
			public void onFriend(int memberPk) {
				requestFriend(memberPk);
			}

			@Override
			public void onUnFriend(int memberPk) {
				requestUnfriend(memberPk);
			}

		});
		mLVscrapList.setAdapter(mScrapListAdapter);
	}

	private void setDefault() {
		// A transparent selector stops rows from being highlighted when pressed.
		mLVscrapList.setSelector(android.R.color.transparent);
		mLLprogress.setVisibility(View.VISIBLE);
		// onCreateView runs on the main thread, so this Handler is bound to the main looper. The
		// friend calls pass it to FriendRequestManager.
		mHandler = new Handler();
	}

	/**
	 * Called on the UI thread after a row's friendship flag changes, so a listener can refresh
	 * data that depends on it.
	 */
	private void setDataChange() {
		if (mListener != null) {
			mListener.onDataChange();
		}
	}

	/**
	 * Each call builds a new JSON-RPC proxy and asks for the scraps of iDrawingPK using the stored
	 * app key. A null result adds no rows and logs no timing. The finally block hides the progress
	 * view whether the call succeeded, returned null or threw.
	 */
	private void requestScrapList() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// elapsedRealtime is monotonic, so the logged duration in milliseconds is not
					// affected by wall-clock changes.
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
					ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(),
							ExhibitionService.class, mJsonRpcHttpClient);
					final ArrayList<Scrap> mScrapArray = mExhibitionService.exhibitionScrapList(
							AppProperty.getInstance().getKey(), iDrawingPK);

					if (null != mScrapArray) {
						TimeLog.getInstance().timeLogRequest("exhibitionScrapList",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));
						// Adapter changes must happen on the UI thread, so the result list is
						// posted there instead of being added from this worker.
						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (null != mScrapArray) {
									mScrapListAdapter.addItem(mScrapArray);
								}
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mMainActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mLLprogress.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * Adds a friendship on a worker thread. Only a true reply from addFriendship changes anything.
	 * False does nothing, and exceptions are only printed, with no message to the user.
	 */
	private void requestFriend(final int pk) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);
					final boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);
					if (isComplete) {
						TimeLog.getInstance().timeLogRequest("addFriendship",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));
						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Looks up the row for this member. If none matches, only the
								// refresh, listener and dialog steps still run.
								Scrap scrapList = (Scrap) mScrapListAdapter.getItemForPk(pk);
								if (scrapList != null) {
									scrapList.myFriend = 1;
								}
								mScrapListAdapter.notifyDataSetChanged();
								setDataChange();
								// The completion dialog is shown only while the activity reports
								// itself active, and it cannot be dismissed by cancelling.
								if (mMainActivity != null && mMainActivity.getActive()) {
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
											.newInstance(3);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
												"completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}
								if (mMainActivity != null) {
									((MyApplication) mMainActivity.getApplication()).sendEvent(
											MyApplication.getContext().getString(R.string.log_detail_list_scrap),
											MyApplication.getContext()
													.getString(R.string.log_detail_action_list_friend_upload),
											MyApplication.getContext().getString(R.string.log_engagement_exhibition),
											null);
								}

							}
						});
						// This runs on the worker thread right after posting the UI update, so it
						// is not ordered relative to that runnable.
						if (mHandler != null) {
							FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Mirrors requestFriend but calls breakFriendship, clears myFriend to 0, shows completion
	 * dialog 4, sends no analytics event and removes the member through FriendRequestManager.
	 */
	private void requestUnfriend(final int pk) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);
					final boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);
					if (isComplete) {
						TimeLog.getInstance().timeLogRequest("breakFriendship",
								NetworkState.getInstance().getNetworkName(),
								(int) (SystemClock.elapsedRealtime() - current));
						mMainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Scrap scrapList = (Scrap) mScrapListAdapter.getItemForPk(pk);
								if (scrapList != null) {
									scrapList.myFriend = 0;
								}
								mScrapListAdapter.notifyDataSetChanged();
								setDataChange();
								if (mMainActivity != null && mMainActivity.getActive()) {
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
											.newInstance(4);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
												"completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}

							}
						});
						if (mHandler != null) {
							FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
