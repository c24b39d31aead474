/*
 * Shows the results gallery of one closed contest: a list with a header that holds the contest
 * banner and an optional video play button, filled in pages fetched from the contest JSON-RPC
 * service. The first page is requested when the fragment's enter animation ends, and later pages
 * when the user starts a new touch scroll while the list is at its bottom. Each request runs on
 * its own thread and posts results back to the UI thread, where the adapter grows, the next start
 * index advances and the isMore flag is cleared after a short page. Scrolling also fades the
 * toolbar against the banner's height and hides or shows it by scroll direction, and tapping an
 * item opens a detail fragment and sends a view-count update.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Result.Gallery;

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
import com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery.ContestResultGalleryAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.ContestDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.ContestGalleryDetailFragment;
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

/**
 * Expects to be built through newInstance, since onCreate reads the contest only from the
 * arguments bundle.
 */
public class ContestResultGalleryFragment extends ToolbarHideFragment {

	/**
	 * 공모전 PK 값 Key
	 */
	public static final String CONTEST_PK = "contestPK";

	/**
	 * Fragment 생성자 Method
	 * 
	 * @param contest
	 *            (공모전 객체)
	 * @return ContestResultGalleryFragment
	 */
	public static ContestResultGalleryFragment newInstance(ContestV3 contest) {

		ContestResultGalleryFragment mContestResultGalleryFragment = new ContestResultGalleryFragment();
		Bundle args = new Bundle();
		// The "Contest" key must match the one read in onCreate.
		args.putSerializable("Contest", contest);
		mContestResultGalleryFragment.setArguments(args);
		return mContestResultGalleryFragment;
	}

	/**
	 * 전달받은 공모전 객체
	 */
	private ContestV3 mContest;

	/**
	 * 공모전 PK
	 */
	private int iContestPK;

	/**
	 * 뷰
	 */
	private View mView;

	/**
	 * 갤러리 리스트
	 */
	private ObservableListView mGVdrawingList;

	/**
	 * 로딩화면
	 */
	private LinearLayout mLLprogress;

	/**
	 * Height in pixels of the banner drawn at full display width, set only when the banner
	 * finishes loading; it is 0 before that and drives the toolbar fade.
	 */
	private int mParallaxImageHeight;// 이미지 사이즈

	/**
	 * Previous scrollY from the scroll callback, compared with the new one to find the scroll
	 * direction; setToolbarAlphaForBack reuses it to rebuild the toolbar look.
	 */
	private int iScrollY = 0;

	/**
	 * Scroll State : Top, Middle, Bottom
	 */
	private int SCROLL_STATE;

	/**
	 * 갤러리를 요청할때 마지막 시작 인덱스 값 ( 시작 0번부터)
	 */
	private int iViewDrawingStartNumber = 0;

	/**
	 * 서버로부터 받은 데이터가 더 있는가를 판단하는 플래그
	 */
	private boolean isMore = true;

	/**
	 * 헤더 레이아웃
	 */
	private View mContestHeaderView;

	/**
	 * 풋터 레이아웃
	 */
	private View mFooterView;

	/**
	 * 헤더 이미지
	 */
	private DynamicHeightImageView mIVimage;

	/**
	 * 헤더 레이아웃
	 */
	private RelativeLayout mRLheader;

	/**
	 * 갤러리 리스트 아답터
	 */
	private ContestResultGalleryAdapter mContestResultGalleryAdapter;

	/**
	 * 공모전 플레이 버튼
	 */
	private ImageView mIVplay;

	/**
	 * 생성자 Method
	 */
	public ContestResultGalleryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no contest argument, iContestPK stays 0 and the header image and play button are
		// left unset by setDefault and setMoviePlayerBtn.
		mContest = (ContestV3) getArguments().getSerializable("Contest");

		if (mContest != null)
			iContestPK = mContest.contestPk;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("Contest", mContest);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		/**
		 * 액션 바 제목 설정 하기
		 */
		if (mMainActivity != null)
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_result_title));

		mView = inflater.inflate(R.layout.fragment_contest__result___gallery, container, false);

		mContestHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_result, null);

		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

		// Order matters: addViews finds the header's play button before addViewsEventListener
		// attaches its click handler, and setAdapter attaches the header before setDefault sizes
		// it.
		addViews();
		addViewsEventListener();
		setAdapter();
		setDefault();
		setTracker();

		return mView;
	}// end onCreateView ()

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

		Animator animator;
		if (mMainActivity != null) {
			int resId = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
			animator = AnimatorInflater.loadAnimator(mMainActivity, resId);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (!enter) {

					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (enter) {
						// Only the entering animation triggers the first page load, so the list
						// stays empty until the slide-in finishes.
						requestGridGalleryItem();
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

	/**
	 * 트래커 설정
	 */
	private void setTracker() {
		if (mMainActivity != null)
			((MyApplication) mMainActivity.getApplication()).sendScreen("콘테스트결과갤러리");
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

		/**
		 * 액션 바 제목 설정 하기
		 */
		mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
		mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
		mMainActivity.setBackImage(false);

	}

	/**
	 * View ID들을 선언 하고 객체들을 선언하는 Method
	 */
	private void addViews() {

		/**
		 * 갤러리 리스트
		 */
		mGVdrawingList = (ObservableListView) mView.findViewById(R.id.gv_gallery_drawing);

		/**
		 * 로딩화면
		 */
		mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);

		addHeaderView();
	}

	/**
	 * Listener 셋팅 하는 Method
	 */
	private void addViewsEventListener() {

		/**
		 * Scroll 관련된 이벤트(마지막 리스트에서만 공모전 갤러리를 호출 시킨다.)
		 */
		mGVdrawingList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Once a short page has cleared isMore, bottom scrolls no longer request anything
				// until refreshGridGallery resets it.
				if (isMore) {

					// TOP Drag
					if (SCROLL_STATE == SCROLL_STATE_TOUCH_SCROLL && scrollState == SCROLL_STATE_TOUCH_SCROLL) {

					}
					// TOP
					else if (SCROLL_STATE == SCROLL_STATE_TOUCH_SCROLL) {

					}
					// BOTTOM
					else if (SCROLL_STATE == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {

						// The footer doubles as an in-flight marker: it is added before a request
						// and removed in that request's finally block, so a second bottom scroll
						// during loading does not start a duplicate request.
						if (mGVdrawingList.getFooterViewsCount() < 1) {
							mGVdrawingList.addFooterView(mFooterView);
							requestGridGalleryItem();
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// SCROLL_STATE reuses the value of SCROLL_STATE_TOUCH_SCROLL to mean top, with 2
				// for middle and 3 for bottom; top is tested first, so a list showing both its
				// first and last rows counts as top and does not page.
				if (view.getFirstVisiblePosition() == 0) {
					SCROLL_STATE = SCROLL_STATE_TOUCH_SCROLL;
				} else if (view.getLastVisiblePosition() == totalItemCount - 1) { // BOTTOM
					SCROLL_STATE = 3;
				} else {
					SCROLL_STATE = 2;// MIDDLE
				}

			}
		});

		/**
		 * Toolbar Scroll Drag 이벤트 처리
		 */
		mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

				mMainActivity.setBackImage(true);

				int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);

				// The fraction of the banner scrolled past, clamped at 1; with a 600 px banner and
				// scrollY 150, alpha is 1 - 450/600 = 0.25, so the toolbar is 25% white and the
				// back image 75% opaque.
				float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
				mMainActivity.setBackImageAlpha(1 - alpha);
				mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

				// Once the banner is scrolled fully past, the toolbar switches to its image
				// background and the contest title.
				if (scrollY > mParallaxImageHeight) // Case Icon
				{
					mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
					mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));

					if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {

						// A change of more than 10 px since the last callback counts as a
						// direction; scrolling further down hides the toolbar and scrolling back
						// up shows it.
						if (scrollY - iScrollY > 10) {
							if (toolbarIsShown())
								hideToolbar();

						} // case top
						else if (iScrollY - scrollY > 10)// case bottom
						{
							if (toolbarIsHidden())
								showToolbar();
						}
					}
				} else // Case Text
				{
					mMainActivity.setToolbarTitle("");

					// While the banner is still partly visible, the toolbar hides or shows by
					// direction only within the last toolbar-height of the banner, and stays shown
					// above that.
					if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
						if (scrollY - iScrollY > 10) {
							if (toolbarIsShown())
								hideToolbar();

						} // case top
						else if (iScrollY - scrollY > 10)// case bottom
						{
							if (toolbarIsHidden())
								showToolbar();
						}
					} else {
						if (toolbarIsHidden())
							showToolbar();
					}

				}
				// Saved after all comparisons so the next callback measures its change against
				// this one.
				iScrollY = scrollY;
			}// end onScrollChanged

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}
		});

		/**
		 * 동영상 플레이 버튼 이벤트 처리
		 */
		mIVplay.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				goPlay();
			}
		});

	}

	/**
	 * 헤더 정보 나타내기
	 */
	private void addHeaderView() {

		mIVimage = (DynamicHeightImageView) mContestHeaderView.findViewById(R.id.iv_contest_image);
		mRLheader = (RelativeLayout) mContestHeaderView.findViewById(R.id.rl_header);
		mIVplay = (ImageView) mContestHeaderView.findViewById(R.id.iv_play);

	}

	private void setAdapter() {

		/**
		 * 리스트 헤더, 풋터 추가
		 */
		mGVdrawingList.addHeaderView(mContestHeaderView);
		// A footer added before setAdapter makes the ListView wrap the adapter for footer support,
		// so the footer can be removed now and added again later during paging.
		mGVdrawingList.addFooterView(mFooterView);

		/**
		 * 아답터 생성 및 추가
		 */
		mContestResultGalleryAdapter = new ContestResultGalleryAdapter(mMainActivity);
		mGVdrawingList.setAdapter(mContestResultGalleryAdapter);
		mGVdrawingList.removeFooterView(mFooterView);

		/**
		 * 아답터 이벤트 처리
		 */
		mContestResultGalleryAdapter.setOnContestResultGalleryItemListener(new ContestResultGalleryAdapter.OnContestResultGalleryItemListener() {
			@Override
			public void onLastItemShow() {

			}

			@Override
			public void onContestResultGalleryItemSelected(final ClosedContestImageListVersion10001 data) {

				// The detail fragment gets the image key, the contest key, the result title and a
				// converted image path.
				if (mMainActivity != null && data != null) {
					ContestGalleryDetailFragment mContestGalleryDetailFragment = ContestGalleryDetailFragment.newInstance(data.imagePk, iContestPK, MyApplication.getContext().getResources().getString(R.string.actionbar_contest_result_title), ConvertImage.convertPrettyForLambda(data.imagePath));

					mContestGalleryDetailFragment.setOnContestDrawingDetailListener(new ContestGalleryDetailFragment.OnContestDrawingDetailListener() {
						@Override
						public void onReportOrDeleteComplete() {
							// After a report or delete in the detail screen, the whole gallery
							// reloads from index 0.
							refreshGridGallery();
						}
					});

					mMainActivity.fragmentTransaction(mContestGalleryDetailFragment, true);

					if (mMainActivity != null)
						((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);

					// The view-count update runs on its own thread and does not wait for the
					// detail screen.
					requestContestImageViewCountUpdate(data.imagePk);
				}

			}
		});

	}

	/**
	 * 데이터 셋팅하고 설정하는 Method
	 */
	private void setDefault() {

		/**
		 * 이미지 로더
		 */
		ImageLoader mImageLoader = ImageLoader.getInstance();

		if (mContest != null) {

			// Placeholder ratio that gives the image a height before the real banner size is
			// known.
			mIVimage.setHeightRatio(0.574074088f);

			// Replaces the extension after the last dot with ".banner", so "x/y.png" loads
			// "x/y.banner".
			String image = mContest.image.substring(0, mContest.image.lastIndexOf(".")) + ".banner";
			mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The image's height divided by its width; a 1000x500 banner gives 0.5.
					double imageRatio = (float) loadedImage.getHeight() / loadedImage.getWidth();
					mIVimage.setHeightRatio(imageRatio);

					// With a 1080 px wide display and ratio 0.5, the parallax height is 540 px.
					mParallaxImageHeight = (int) (Display.getDisplayWidth() * imageRatio);
				}// end onLoadingComplete
			});

		}

		/**
		 * 리스트 속성 조정
		 */
		mGVdrawingList.setDividerHeight(0);
		mGVdrawingList.setCacheColorHint(0);
		mGVdrawingList.setSelector(android.R.color.transparent);

		// Measures the header with unspecified size so its height is available to the posted
		// runnable.
		mRLheader.measure(0, 0);

		mRLheader.post(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
				// The loading view takes the screen height left below the header, for example 1920
				// - 620 = 1300 px.
				lp.height = Display.getDisplayHeight() - mRLheader.getMeasuredHeight();
				mLLprogress.setVisibility(View.VISIBLE);
			}
		});

		setMoviePlayerBtn();

	}

	/**
	 * 영상 플레이어 버튼 설정
	 */
	private void setMoviePlayerBtn() {
		if (mContest != null) // 콘테스트 영상이 있는경우
		{
			String url = mContest.movieURL;
			// A non-null URL longer than 3 characters shows the button; goPlay repeats the same
			// test.
			if (url != null && url.length() > 3)// 길이가 3보다 길고 값이 NULL이 아닐때만 재생 버튼을 표시한다.
				mIVplay.setVisibility(View.VISIBLE);
			else
				mIVplay.setVisibility(View.GONE);
		} else {
			mIVplay.setVisibility(View.GONE);
		}
	}

	/**
	 * 동영상 플레이
	 */
	private void goPlay() {
		if (mContest != null) {
			String url = mContest.movieURL;
			if (url != null && url.length() > 3) {
				// The video id is the text after the last "/", so "x/y/abc" gives "abc".
				String videoId = url.substring(url.lastIndexOf("/") + 1, url.length());
				try {
					// Asks the YouTube app to play full screen without closing when the video
					// ends.
					Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), videoId, true, false);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();

					if (mMainActivity != null)
						((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
				}

				if (mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent(mContest.title, "콘테스트영상", "play", null);
					((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_Total", "콘테스트영상", "play", null);
				}
			}
		}
	}

	/**
	 * 콘테스트 결과 그림 갤러리 요청
	 */
	private void requestGridGalleryItem() {
		// Network work stays off the UI thread; the start index and contest key are read when the
		// thread runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

					// Asks for images of this contest starting at the current start index.
					final ArrayList<ClosedContestImageListVersion10001> contestImageListArray = mContestService.closedContestImageListVersion10001(AppProperty.getInstance().getKey(), iContestPK, iViewDrawingStartNumber);

					if (contestImageListArray != null) {
						TimeLog.getInstance().timeLogRequest("closedContestImageListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						// Adapter and paging state are changed only on the UI thread.
						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (contestImageListArray != null) {
									int iItemSize = contestImageListArray.size();

									if (iItemSize > 0) {
										mContestResultGalleryAdapter.addItem(contestImageListArray);
										// The start index grows by the items received: 0 plus 15
										// gives 15, and a later 7 gives 22.
										iViewDrawingStartNumber = iViewDrawingStartNumber + iItemSize;
									}

									// A page with fewer than 15 items, including an empty one, is
									// taken as the last page.
									if (iItemSize < 15) {
										isMore = false;
									}

								}
							}
						});
					}
				} catch (JsonRpcClientException e) {
					e.printStackTrace();
				} catch (UndeclaredThrowableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success and failure alike, so the footer and the loading view are
					// always cleared.
					mMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mGVdrawingList.getFooterViewsCount() > 0)
								mGVdrawingList.removeFooterView(mFooterView);

							mLLprogress.setVisibility(View.GONE);
						}
					});

				}
			}
		}).start();

	}

	/**
	 * 콘테스트 조회수 선분에 업데이트 요청
	 * 
	 * @param imagePK
	 */
	private void requestContestImageViewCountUpdate(final int imagePK) {
		// Only the time is logged here; a false result or an exception changes nothing else.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));

					ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
					boolean result = mContestService.contestImageViewCountUpdate(AppProperty.getInstance().getKey(), imagePK);

					if (result)
						TimeLog.getInstance().timeLogRequest("contestImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 콘테스트 결과 그림 갤러리 재요청
	 */
	public void refreshGridGallery() {
		// Resets paging before clearing the adapter, so the new request starts at index 0 with
		// paging allowed again.
		iViewDrawingStartNumber = 0;
		isMore = true;
		mContestResultGalleryAdapter.clearItem();
		requestGridGalleryItem();
	}

	/**
	 * 콘테스트 다이얼로그 팝업 Method
	 */
	private void goContestPopUp() {
		if (mContest != null) {
			ContestDialog mContestDialog = new ContestDialog(mContest);
			if (mContestDialog != null && mMainActivity != null)
				mContestDialog.show(mMainActivity.getFragmentManager(), "contestDialog");
		}
	}

	/**
	 * 상단 헤어에 대한 액션바의 알파 값을 설정 하는 Method
	 */
	public void setToolbarAlphaForBack() {
		// Rebuilds the toolbar state from the last saved scroll position with the same formula as
		// onScrollChanged.
		mMainActivity.setBackImage(true);

		int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
		float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
		mMainActivity.setBackImageAlpha(1 - alpha);
		mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

		mMainActivity.setToolbarTitle("");
		// The contest title and image background return only if the banner was fully scrolled
		// past; otherwise the title stays empty.
		if (iScrollY > mParallaxImageHeight) // Case Icon
		{
			mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
		}
	}

}
