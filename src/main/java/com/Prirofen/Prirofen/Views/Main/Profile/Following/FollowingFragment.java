/*
 * Shows the users that one user follows. The list is fetched from a JSON-RPC profile service on a
 * background thread and handed to FollowingAdapter on the UI thread. onCreateView wires the views,
 * the adapter callbacks and the scroll callbacks, starts the request, and then sets the default
 * visibility. Adapter callbacks either open a profile or start MakeDrawingActivity for a message;
 * a matching activity result then opens ProfileListFragment for the returned friend pk. Friend add
 * and remove requests update the adapter item, show a completion dialog and notify the registered
 * OnFollowingDataChangeListener. The user pk and the last messaged UserInformation are kept across
 * recreation through the saved-state bundle.
 */
package com.Prirofen.Prirofen.Views.Main.Profile.Following;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.FollowingList.FollowingAdapter;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;

public class FollowingFragment extends ToolbarHideSlideForRightFragment {

	/**
	 * Key for the followed list's owner, used both in the arguments and in the saved state.
	 * FRIEND_PK is the extra read from the message activity's result intent.
	 */
	public static final String USER_PK = "userPk";
	public static final String FRIEND_PK = "friendPk";

	/**
	 * newInstance never stores this key in the arguments, so on a fresh instance mData stays null
	 * until onMessage sets it or saved state restores it.
	 */
	private static final String USER_INFO = "userInfo";

	private View mView;
	private ObservableListView mLVfollowing;
	private LinearLayout mLLprogress;
	private LinearLayout mLLalhpa;
	private LinearLayout mLLnoContent;


	private FollowingAdapter mFollowingAdapter;

	/**
	 * Counts the items loaded so far: it grows by each non-empty response's size, so 0 plus 15
	 * items gives 15.
	 */
	private int iFollowingListPageNumber = 0;
	/**
	 * Becomes false after a response with zero items; from then on requestFollowingList does
	 * nothing.
	 */
	private boolean isMore = true;
	private int iUserPK;

	private Handler mHandler;

	private OnFollowingDataChangeListener mListener;

	/**
	 * Set in onMessage and saved in onSaveInstanceState, so onActivityResult can pass that user's
	 * image path and nick to the list fragment.
	 */
	private UserInformation mData;

	// toolbar scroll
	private int iScrollY;
	/**
	 * iScrollY holds the previous scrollY so the next scroll callback can work out direction and
	 * distance.
	 */
	private int iScrollState;


	public void setOnFollowingDataChangeListener(OnFollowingDataChangeListener _listener) {
		mListener = _listener;
	}


	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);

		// Request code 5 matches startActivityForResult in onMessage; the list fragment is opened
		// only when the result code is also 11.
		if (_requestCode == 5 && _resultCode == 11) {

			String imagePath = null;
			String nick = null;

			// If mData is null, imagePath and nick stay null and are passed on as null.
			if (mData != null) {

				if (mData.userImagePath != null) {
					imagePath = mData.userImagePath;
				}

				if (mData.nick != null) {
					nick = mData.nick;
				}
			}

			// The friend pk falls back to -1 when the result intent lacks FRIEND_PK.
			ProfileListFragment profileListFragment = ProfileListFragment.newInstance(_data.getIntExtra(FRIEND_PK, -1),
			 MyApplication.getContext().getString(R.string.actionbar_Following_title),
			 5, false, false, false, true, imagePath, nick, false);
			mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
		}
	}


	/**
	 * Only the user pk goes into the arguments.
	 */
	public static FollowingFragment newInstance(int _userPk) {

		FollowingFragment mFollowingFragment = new FollowingFragment();

		Bundle args = new Bundle();

		args.putInt(USER_PK, _userPk);

		mFollowingFragment.setArguments(args);

		return mFollowingFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {

			iUserPK = getArguments().getInt(USER_PK);
			mData = (UserInformation) getArguments().getSerializable(USER_INFO);
		}

		// Saved state is read after the arguments, so restored values override the argument
		// values.
		if (savedInstanceState != null) {

			iUserPK = savedInstanceState.getInt(USER_PK);
			mData = (UserInformation) savedInstanceState.getSerializable(USER_INFO);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(USER_PK, iUserPK);
		outState.putSerializable(USER_INFO, mData);
	}


	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

		Animator animator = null;

		// When attached to the main activity, the parent animator gets a listener. Exit animations
		// restore the search bar (empty title, visible search, type 2, reinitialised) as they
		// start. Enter animations set search type 4 as they end. Otherwise the parent animator is
		// returned unchanged.
		if (mMainActivity != null) {

			animator = super.onCreateAnimator(transit, enter, nextAnim);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (!enter) {

						if (mMainActivity != null) {

							mMainActivity.setToolbarTitle("");
							mMainActivity.setSearchVisible(true);
							mMainActivity.setSearchType(2);
							mMainActivity.setSearchInit();
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (enter) {

						if (mMainActivity != null) {

							mMainActivity.setToolbarTitle("");
							mMainActivity.setSearchType(4);
						}
					}
				}
			});

			if (animator != null) {
				return animator;
			}
		}

		animator = super.onCreateAnimator(transit, enter, nextAnim);

		return animator;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Configures the activity's search bar and home control for this screen before inflating.
		if (mMainActivity != null) {

			mMainActivity.setSearchInit();
			mMainActivity.setSearchVisible(true);
			mMainActivity.hideSearchForFollowing();
			mMainActivity.setHomeZumpVisible(false);
		}

		mView = inflater.inflate(R.layout.fragment_follower_following__list, container, false);

		// addViews must run first, because the listeners and the adapter use the views it finds.
		// setDefault runs after the request thread starts, but the thread hides the progress only
		// through runOnUiThread. That posted hide cannot run until onCreateView returns on the
		// main thread, so the progress shown here is always hidden afterwards.
		addViews();

		addViewsEventListener();

		setAdapter();

		requestFollowingList();

		setTracker();

		setDefault();

		return mView;
	}

	private void setTracker() {

		if (mMainActivity != null) {

			// Reports this screen's name to the application's screen tracking.
			MyApplication application = (MyApplication) mMainActivity.getApplication();
			application.sendScreen("/\uad00\uc2ec\uce5c\uad6c");
		}
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private void addViews() {
		mLVfollowing = (ObservableListView) mView.findViewById(R.id.lv_list);
		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		mLLalhpa = (LinearLayout) mView.findViewById(R.id.ll_alpha);
		mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	private void addViewsEventListener() {

		// toolbar scroll (start)
		mLVfollowing.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

				// Above the toolbar's height, the toolbar toggles only while dragging and only on
				// a move of more than 10 px since the last callback. For example, with a 56 px
				// toolbar and iScrollY 200, scrollY 215 (delta 15) hides it, while 205 (delta 5)
				// changes nothing. At or below the toolbar height it is always shown.
				if (scrollY > mToolbar.getMeasuredHeight()) {
					if (dragging) {

						if (scrollY > mToolbar.getMeasuredHeight()) {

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
					}
				} else {

					if (toolbarIsHidden()) {
						showToolbar();
					}
				}

				// Updated on every callback, so the 10 px threshold applies per callback, not to
				// cumulative movement.
				iScrollY = scrollY;
			}

			@Override
			public void onDownMotionEvent() {

				// Any touch on the list hides the soft keyboard.
				if (mMainActivity != null) {
					mMainActivity.hideKeyboard();
				}
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}
		});
		// toolbar scroll (end)


		mLLalhpa.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {

				// Tapping the overlay hides it, closes the keyboard and clears search focus;
				// OnOneClickListener routes the tap here.
				if (mMainActivity != null) {

					setVisibleAlhpa(false);

					mMainActivity.hideKeyboard();

					mMainActivity.removeSearchFocus();
				}
			}
		});
	}


	private void setAdapter() {

		mFollowingAdapter = new FollowingAdapter(getActivity());
		// The listener is set before the adapter is attached, so callbacks from the first rows
		// reach this fragment.
		mFollowingAdapter.setOnFollowingListListener(new FollowingAdapter.OnFollowingListListener() {


			@Override
			public void onProfile(int userPk) {

				// Pushes the tapped user's profile, then sends a touch event to the application's
				// analytics.
				Fragment profileFragment = ProfileFragment.newInstance(userPk, -1, null,
				 true, false, false, true);
				mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");

				if (mMainActivity != null) {
					MyApplication application = (MyApplication) mMainActivity.getApplication();
					application.sendEvent("\ud504\ub85c\ud544",
					 MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}

			@Override
			public void onMessage(UserInformation _data) {

				// Kept for onActivityResult, which needs this user's image path and nick when
				// request code 5 returns.
				mData = _data;

				Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
				intent.putExtra("DrawingMode", 10);
				intent.putExtra("userPk", _data.userPk);

				startActivityForResult(intent, 5);

				Sound.getInstance().loadPlaySFX(R.raw.start);

				if (mMainActivity != null) {
					MyApplication application = (MyApplication) mMainActivity.getApplication();
					application.sendEvent("Message",
					 MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}

			@Override
			public void onNoFriends(boolean isNoFriends) {
				// The adapter decides emptiness; this callback only toggles the empty-state
				// layout.
				setNoContent(isNoFriends);
			}
		});

		mLVfollowing.setAdapter(mFollowingAdapter);
	}


	private void setDefault() {

		// A transparent selector removes the row highlight. The progress stays visible until the
		// request ends, the overlay starts hidden, and the empty state stays hidden until the
		// adapter reports no friends.
		mLVfollowing.setSelector(android.R.color.transparent);
		mLLprogress.setVisibility(View.VISIBLE);
		mLLalhpa.setVisibility(View.GONE);

		setNoContent(false);

		// Passed to FriendRequestManager by the friend add and remove requests, which skip that
		// step while it is null.
		mHandler = new Handler();
	}


	private void setNoContent(boolean _noContent) {

		if (_noContent) {
			mLLnoContent.setVisibility(View.VISIBLE);
		} else {
			mLLnoContent.setVisibility(View.GONE);
		}
	}


	private void setDataChanged() {

		if (mListener != null) {
			mListener.onDataChange();
		}
	}


	private void requestFollowingList() {

		// On a new thread, builds a JSON-RPC proxy and calls profileUserFriends with the app key,
		// iUserPK and 0. A non-null result logs the elapsed time and posts the list to the UI
		// thread. A non-empty list is added to the adapter and advances the counter; an empty one
		// clears isMore. Exceptions are only printed, and the finally block hides the progress in
		// every case.
		if (isMore) {

			final Runnable mRunnable = new Runnable() {
				@Override
				public void run() {

					try {
						// elapsedRealtime is monotonic, so the logged duration is not affected by
						// wall-clock changes.
						long current = SystemClock.elapsedRealtime();
						JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
						ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
						final ArrayList<UserInformation> mUserArray = mProfileService.profileUserFriends(AppProperty.getInstance().getKey(), iUserPK, 0);

						if (mUserArray != null) {

							TimeLog.getInstance().timeLogRequest("profileUserFriends", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

							mMainActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if (mUserArray != null) {

										int size = mUserArray.size();

										if (size > 0) {
											iFollowingListPageNumber = iFollowingListPageNumber + size;
											mFollowingAdapter.addItem(mUserArray);
										} else {
											isMore = false;
										}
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
			};

			Thread mThread = new Thread(mRunnable);
			mThread.start();
		}
	}


	/**
	 * Calls addFriendship for the pk. Only a true reply logs the time and marks the adapter item
	 * with myFriend 1 on the UI thread. The UI runnable then refreshes the list, shows completion
	 * dialog 3 if the activity reports active, and notifies the listener. A false reply or an
	 * exception changes nothing.
	 */
	private void requestFriend(final int _userPk) {

		final Runnable mRunnable = new Runnable() {
			@Override
			public void run() {

				try {
					long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
					boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), _userPk);

					if (isComplete) {

						TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								UserInformation _data = (UserInformation) mFollowingAdapter.getItemForPk(_userPk);
								if (_data != null) {
									_data.myFriend = 1;
								}

								mFollowingAdapter.notifyDataSetChanged();

								if (mMainActivity != null) {

									if (mMainActivity.getActive()) {

										CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
										if (mDrawingDeleteCompleteDialog != null) {

											if (mMainActivity != null) {
												mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
												mDrawingDeleteCompleteDialog.setCancelable(false);
											}
										}
									}
								}

								setDataChanged();
							}
						});

						if (mHandler != null) {
							// Runs on the worker thread right after the UI update is posted,
							// handing the handler and pk to FriendRequestManager.
							FriendRequestManager.getInstance().insertFriendListItem(mHandler, _userPk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Thread mThread = new Thread(mRunnable);
		mThread.start();
	}


	/**
	 * Mirrors requestFriend: breakFriendship sets myFriend to 0, shows completion dialog 4, and
	 * removes the pk through FriendRequestManager.
	 */
	private void requestUnfriend(final int _userPk) {

		final Runnable mRunnable = new Runnable() {
			@Override
			public void run() {

				try {
					long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
					boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), _userPk);

					if (isComplete) {

						TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								UserInformation _data = (UserInformation) mFollowingAdapter.getItemForPk(_userPk);
								if (_data != null) {
									_data.myFriend = 0;
								}

								mFollowingAdapter.notifyDataSetChanged();

								if (mMainActivity != null) {

									if (mMainActivity.getActive()) {

										CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}

								setDataChanged();
							}
						});

						if (mHandler != null) {
							FriendRequestManager.getInstance().deleteFriendListItem(mHandler, _userPk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Thread mThread = new Thread(mRunnable);
		mThread.start();
	}


	/**
	 * The null check lets this be called before onCreateView has found the overlay, in which case
	 * it does nothing.
	 */
	public void setVisibleAlhpa(boolean _enable) {

		if (mLLalhpa != null) {

			if (_enable) {
				mLLalhpa.setVisibility(View.VISIBLE);
			} else {
				mLLalhpa.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Forwards non-null search text to the adapter's filter; the call is ignored before the
	 * adapter exists.
	 */
	public void searchWord(String _s) {

		if (mFollowingAdapter != null) {

			if(_s != null) {
				mFollowingAdapter.searchWord(_s);
			}
		}
	}


	/**
	 * Called after a friend add or remove succeeds, once the adapter has been refreshed.
	 */
	public interface OnFollowingDataChangeListener {
		void onDataChange();
	}

}
