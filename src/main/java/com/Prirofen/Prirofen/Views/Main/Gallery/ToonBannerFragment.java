/*
 * Shows a list of toon images under a parallax header image, with two buttons that sort it
 * newest-first or by popularity. onCreateView wires the views, and setDefault sends the first page
 * request. Later pages load when the adapter reports that its last item is showing, and a change
 * of sort goes through refreshGridGallery, which clears the list and bumps the generation counter.
 * Each list request runs a JSON-RPC call on its own thread and posts the result back to the UI
 * thread, where replies from an older generation are dropped. Scrolling sets the toolbar's
 * background alpha, title and shown or hidden state from the header image's measured height.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonBanner.ToonBannerGalleryListAdapter;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment that uses mMainActivity, mToolbar and the toolbar show and hide helpers, which are not
 * declared here and so come from ToolbarHideFragment.
 */
public class ToonBannerFragment extends ToolbarHideFragment {

    /**
     * Argument key for the toolbar title put back when this fragment slides out.
     */
    public final static String BACKTITLE = "backTitle";

    /**
     * Title restored when the exit animation starts; when null, the title is left as it is.
     */
    private String sBackTitle;

    /**
     * Page index for the popular list; the server offset is this times 30, so after two loaded
     * pages the value 2 asks from offset 60.
     */
    private int iViewDrawingStartNumber = 0;
    /**
     * Paging cursor for the newest list: 0 asks for the first page, and after each reply it takes
     * the adapter's getiLastPk.
     */
    private int iLastPk = 0;
    /**
     * Gates onLastItemShow; the newest list clears it when a reply has fewer than 30 items, the
     * popular list only when a reply is empty.
     */
    private boolean isMore = true;
    /**
     * Incremented on every refresh. A list reply whose value no longer matches is discarded.
     */
    private int iRequestGeneration = 0;
    /**
     * Scroll position from the previous scroll callback, used for the 10-pixel direction test and
     * reused by setToolbarAlphaForBack.
     */
    private int iScrollY;

    /**
     * Every branch that picks a request sends any value other than 1 to the popular request.
     */
    private int iGalleryArrangeType = 2;    //정렬타입 -> 2 - 인기순, 1 - 최신순
    private View mView;
    private View mHeaderView;
    private View mFooterView;
    private ToonBannerGalleryListAdapter mToonBannerGalleryListAdapter;

    private ObservableListView mListView;
    private LinearLayout mLLprogress;
    private LinearLayout mLLnoContent;
    private LinearLayout mLLheader;
    private LinearLayout mLLgalleryArrangeNew;
    private LinearLayout mLLgalleryArrangeHeart;

    private DynamicHeightImageView mIVImage;
    /**
     * Stays 0 until the runnable posted in setDefault measures the header image after layout.
     */
    private int mParallaxImageHeight;

    /**
     * Stores the title in the argument Bundle, so the platform can hand it back when it recreates
     * the fragment.
     */
    public static ToonBannerFragment newInstance(String backTitle) {
        ToonBannerFragment mGalleryTop100Fragment = new ToonBannerFragment();

        Bundle args = new Bundle();
        args.putString(BACKTITLE, backTitle);
        mGalleryTop100Fragment.setArguments(args);

        return mGalleryTop100Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments to be present, as set by newInstance.
        Bundle mBundle = getArguments();
        sBackTitle = mBundle.getString(BACKTITLE);
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator = null;
        if (mMainActivity != null) {
            int anim = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
            animator = AnimatorInflater.loadAnimator(mMainActivity, anim);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (enter == false && sBackTitle != null)
                        mMainActivity.setToolbarTitle(sBackTitle);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (enter == true) {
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
        // Order matters: addViews finds mListView, which the header step needs, and setAdapter
        // must run before setDefault sends the first request that fills the adapter.
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_toon_banner, container, false);

        addViews();
        addHeaderViews();
        addFooterViews();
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

    private void addViews() {
        mListView = (ObservableListView) mView.findViewById(R.id.lv_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
    }

    private void addHeaderViews() {
        mHeaderView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.header_toon_banner, null);
        mIVImage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_list_image);
        mListView.addHeaderView(mHeaderView);

        mLLheader = (LinearLayout) mHeaderView.findViewById(R.id.ll_header);

        mLLgalleryArrangeNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_new);
        mLLgalleryArrangeHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_heart);
    }

    private void addFooterViews() {
        mFooterView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.footer_gallery, null);
    }

    private void addViewsEventListener() {
        // Consuming every touch that reaches the root stops taps on empty areas from passing
        // through to whatever lies beneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                final int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                // Toolbar opacity grows with scroll across the header: with a 600 px header and
                // scrollY 150, max(0, 450) / 600 = 0.75, so alpha is 0.25 and the back image gets
                // 0.75; from scrollY 600 on, alpha is 1.
                final float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

                // Past the whole header, the toolbar switches to its drawable background and shows
                // the title.
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_toon_banner_title));

                    // Here it hides or shows only while dragging, and only after a change of more
                    // than 10 px since the last callback, e.g. 700 to 715 hides it and 715 to 700
                    // shows it.
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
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
                    mMainActivity.setToolbarTitle("");

                    // Inside the header, the same 10 px test applies only where the toolbar would
                    // cover the bottom of the image; above that band the toolbar is shown.
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }

                        } else if (iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }

                // Saved after the checks, so the next callback measures its change from this
                // position.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        mLLgalleryArrangeNew.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                // Both sort buttons stay unclickable until the current generation's request
                // finishes and its UI-thread cleanup unlocks them.
                arrangeLock(true);

                // The type is set before setArrange and the refresh, so both the button state and
                // the chosen request follow the new order.
                iGalleryArrangeType = 1;
                setArrange();
                refreshGridGallery();

                Sound.getInstance().loadPlaySFX(R.raw.time_list);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent("콘테스트_정렬", "시간순", null, null);
                }
            }
        });

        mLLgalleryArrangeHeart.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                // Same steps as the newest button, but with type 2, which loads the popularity
                // order.
                arrangeLock(true);

                iGalleryArrangeType = 2;
                setArrange();
                refreshGridGallery();

                Sound.getInstance().loadPlaySFX(R.raw.like_list);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_정렬", "인기순", null, null);
                }
            }
        });
    }

    private void setAdapter() {
        mListView.addFooterView(mFooterView);

        mToonBannerGalleryListAdapter = new ToonBannerGalleryListAdapter(getActivity());

        mToonBannerGalleryListAdapter.setOnToonBannerGalleryListItemSetter(new ToonBannerGalleryListAdapter.OnToonBannerGalleryListItemSetter() {

            @Override
            public void onLastItemShow() {
                // The footer also marks a page request in flight: it is added here and removed in
                // the request's cleanup step, so a second call while it is attached starts
                // nothing.
                if (isMore == true && mListView.getFooterViewsCount() < 1) {
                    mListView.addFooterView(mFooterView);

                    if (iGalleryArrangeType == 1) {
                        requestToonListForNew();
                    } else {
                        requestToonListForPopular();
                    }
                }
            }

            @Override
            public void onImageListItemSelected(final ToonImageList data) {
                if (mMainActivity != null &&
                        data != null &&
                        data.toonPk > 0) {

                    ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(data.toonPk, false, false,
                            MyApplication.getContext().getResources().getString(R.string.actionbar_toon_banner_title),
                            true, false, ConvertImage.convertPrettyForLambda(data.image));
                    toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                        @Override
                        public void onLikeCount(int count) {
                        }

                        // Passes the tapped item and the reported position to the adapter so it
                        // can update that entry.
                        @Override
                        public void onToonUpload(int posittion) {
                            if (mToonBannerGalleryListAdapter != null) {
                                mToonBannerGalleryListAdapter.changePositionCount(data, posittion);
                            }
                        }

                        // A report or delete reloads the list from its first page in the current
                        // order.
                        @Override
                        public void onReportOrDeleteComplete() {
                            refreshGridGallery();
                        }
                    });

                    mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");

                    requestToonViewCountUpdate(data.toonPk);
                }
            }
        });

        // The adapter is set while a footer is attached, which older platform versions need before
        // they accept footers later; removing it right after leaves the list without one until a
        // page request adds it.
        mListView.setAdapter(mToonBannerGalleryListAdapter);
        mListView.removeFooterView(mFooterView);
    }

    private void setDefault() {
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setSelector(android.R.color.transparent);

        setNoContent(false);

        setArrange(); //정렬 최신순, 인기순

        // The header image gets a ratio of about 5 to 9; the scroll math uses only the height
        // measured after layout below.
        mIVImage.setHeightRatio(0.5555556);
        // Posting runs after layout, so the measured height is real; with iScrollY at 0 this gives
        // toolbar alpha 0 and a fully opaque back image.
        mIVImage.post(new Runnable() {
            @Override
            public void run() {
                mParallaxImageHeight = mIVImage.getMeasuredHeight();
                setToolbarAlphaForBack();
            }
        });

        // The progress area fills the screen below the header, e.g. a 1920 px display with a 700
        // px header gives 1220 px.
        mLLheader.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mLLheader.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
                lp.height = Display.getDisplayHeight() - mLLheader.getMeasuredHeight();
                mLLprogress.setLayoutParams(lp);
                mLLprogress.setVisibility(View.VISIBLE);
            }
        });

        // First page request, in the order set by iGalleryArrangeType, which starts as popular.
        if (iGalleryArrangeType == 1) {
            requestToonListForNew();
        } else {
            requestToonListForPopular();
        }
    }

    private void setTracker() {
        if (mMainActivity != null) {
        }
    }

    /**
     * Shows either the empty-state layout or the list, never both.
     */
    private void setNoContent(boolean isNoContent) {
        if (isNoContent) {
            mLLnoContent.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the toolbar look from the saved iScrollY, using the same alpha formula as the
     * scroll callback. The title is cleared first and set back only when the list is scrolled past
     * the header.
     */
    public void setToolbarAlphaForBack() {
        mMainActivity.setBackImage(true);

        final int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
        final float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
        mMainActivity.setBackImageAlpha(1 - alpha);
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

        mMainActivity.setToolbarTitle("");

        if (iScrollY > mParallaxImageHeight) {
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_toon_banner_title));
        }
    }

    /**
     * True locks both sort buttons and false unlocks them; they are unlocked only from a request's
     * cleanup step.
     */
    private void arrangeLock(boolean isLock) {
        mLLgalleryArrangeHeart.setClickable(!isLock);
        mLLgalleryArrangeNew.setClickable(!isLock);
    }

    /**
     * Clears both buttons and then selects the one for the current type, so a type other than 1 or
     * 2 leaves neither selected.
     */
    private void setArrange() {
        mLLgalleryArrangeHeart.setSelected(false);
        mLLgalleryArrangeNew.setSelected(false);

        if (iGalleryArrangeType == 1) {
            mLLgalleryArrangeNew.setSelected(true);
        } else if (iGalleryArrangeType == 2) {
            mLLgalleryArrangeHeart.setSelected(true);
        }
    }

    /**
     * Runs on its own thread and the caller does not wait for it; the timing is logged only when
     * the server answers true, and exceptions are printed and swallowed.
     */
    private void requestToonViewCountUpdate(final int pk) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    // getClass() here is the anonymous Runnable's class, whose class loader is
                    // used to build the ToonService proxy.
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                    boolean result = mToonService.toonViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    if (result) {
                        TimeLog.getInstance().timeLogRequest("toonViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestToonListForNew() {
        // The generation is captured before the thread starts, so the reply is checked against the
        // refresh that was current when it was requested.
        final int generation = iRequestGeneration;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ToonImageList> mGridGalleryItemArray;

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // iLastPk is read on the worker thread when the call is made.
                    mGridGalleryItemArray = (ArrayList<ToonImageList>) mToonService.toonNewestImageList(AppProperty.getInstance().getKey(), iLastPk);

                    if (mGridGalleryItemArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonNewestImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh since this request began changes iRequestGeneration,
                                // so this page is dropped instead of being mixed into the new
                                // list.
                                if (mGridGalleryItemArray != null && generation == iRequestGeneration) {
                                    int iItemSize = mGridGalleryItemArray.size();

                                    if (iItemSize > 0) {

                                        mToonBannerGalleryListAdapter.addItem(mGridGalleryItemArray);
                                    }

                                    if (mToonBannerGalleryListAdapter != null) {
                                        int size = mToonBannerGalleryListAdapter.getCount();

                                        if (size > 0) {
                                            // The cursor comes from the adapter after the add, so
                                            // the next page continues after the last loaded item.
                                            iLastPk = mToonBannerGalleryListAdapter.getiLastPk();
                                        }
                                    }

                                    // Pages hold 30 items: a full page of 30 leaves paging on,
                                    // while 12 items marks the end.
                                    if (iItemSize < 30) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
                                    }

                                }
                            }	//end of run
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // The finally step runs after a success, a null reply or an exception alike,
                    // so the spinner, footer and sort lock are cleared in every case.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale request skips the cleanup here; the newer request's own
                            // cleanup unlocks and hides the spinner.
                            if (generation != iRequestGeneration) return;

                            arrangeLock(false);

                            if (mListView.getFooterViewsCount() > 0) {
                                mListView.removeFooterView(mFooterView);
                            }

                            mLLprogress.setVisibility(View.GONE);
                        }

                    });
                }
            }	//end of run
        }).start();
    }

    private void requestToonListForPopular() {
        final int generation = iRequestGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ToonImageList> mGridGalleryItemArray;

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // Offset paging: page index 3 asks from item 90.
                    mGridGalleryItemArray = (ArrayList<ToonImageList>) mToonService.toonPopularImageList(AppProperty.getInstance().getKey(), iViewDrawingStartNumber * 30);

                    if (mGridGalleryItemArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonPopularImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mGridGalleryItemArray != null && generation == iRequestGeneration) {
                                    int iItemSize = mGridGalleryItemArray.size();

                                    if (iItemSize > 0) {

                                        // The test uses the count before this page is added: with
                                        // 30-item pages, counts 0, 30, 60 and 90 pass, 120 does
                                        // not. Each shuffle mixes only the items inside the new
                                        // page.
                                        if(mToonBannerGalleryListAdapter.getCount() < 30*3+1)	//처음 세 페이지까지만 섞음
                                        {
                                            Collections.shuffle(mGridGalleryItemArray);
                                        }

                                        mToonBannerGalleryListAdapter.addItem(mGridGalleryItemArray);
                                        // The page index moves on only when items arrived, so an
                                        // empty reply leaves the offset unchanged.
                                        iViewDrawingStartNumber++;    //0부터 시작
                                    }

                                    // Unlike the newest list, a short page keeps paging on; only
                                    // an empty reply ends it.
                                    if (iItemSize == 0) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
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
                            if (generation != iRequestGeneration) return;

                            arrangeLock(false);

                            if (mListView.getFooterViewsCount() > 0) {
                                mListView.removeFooterView(mFooterView);
                            }

                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Resets both paging cursors and bumps the generation so replies still in flight are ignored,
     * then clears the list, shows the spinner and asks for the first page of the current order.
     * isMore stays as it is until the new reply sets it.
     */
    public void refreshGridGallery()
    {
        iViewDrawingStartNumber = 0;	//정렬
        iLastPk = 0;	//정렬
        iRequestGeneration++;

        mToonBannerGalleryListAdapter.clearItem();
        mLLprogress.setVisibility(View.VISIBLE);

        if (iGalleryArrangeType == 1)
            requestToonListForNew();
        else
            requestToonListForPopular();
    }
}
