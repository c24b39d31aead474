/*
 * Shows the images of one closed contest in a staggered grid under a banner header, loading them
 * page by page from the contest JSON-RPC service. onCreateView wires up the grid, header and
 * adapter, then asks for the first page. Each request runs on a worker thread and hands its list
 * back to the UI thread, which appends it to the adapter and advances the offset. The scroll
 * listener records whether the grid is at its top, middle or bottom and asks for the next page
 * when a new touch scroll starts at the bottom; it also hides or shows the toolbar by scroll
 * direction. Choosing an image opens its detail screen and sends a view-count update, and a report
 * or delete there restarts paging from the start.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Result.Gallery;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery.ContestStaggeredResultAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.ContestVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestV2;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.ContestGalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.etsy.android.grid.StaggeredGridView;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

public class ContestStaggeredResultGalleryFragment extends ToolbarHideFragment {
    public static final String CONTEST_PK = "contestPK";

    /**
     * Key of the contest, read from the arguments in onCreate and sent with every page request and
     * to the detail screen; it stays 0 when no contest was passed.
     */
    private int iContestPK;
    /**
     * Where the grid was at the last onScroll: 1 when the first visible position is 0, 3 when the
     * last visible position is the last item, 2 otherwise. onScrollStateChanged reads it to decide
     * whether to load the next page.
     */
    private int SCROLL_STATE;
    /**
     * Offset of the next page; it grows by the size of each non-empty page and is reset to 0 by
     * refreshGridGallery.
     */
    private int iViewDrawingStartNumber = 0;
    /**
     * First visible position seen on the previous onScroll call, compared with the new one to tell
     * the scroll direction.
     */
    private int iScrollY;

    /**
     * Cleared once a page returns fewer than 15 items, after which scrolling no longer requests
     * pages.
     */
    private boolean isMore = true;

    /**
     * True while a page request is in flight, so that a second scroll gesture does not request
     * the same offset again.
     */
    private volatile boolean isLoading = false;

    private ContestV2 mContest;
    
    private ContestStaggeredResultAdapter mContestResultGalleryAdapter;

    private StaggeredGridView mGridView;

    private View mView, mContestHeaderView;
    private DynamicHeightImageView mIVimage;

    public static ContestStaggeredResultGalleryFragment newInstance(ContestVersion10001 contest) {
    	ContestStaggeredResultGalleryFragment mContestResultGalleryFragment = new ContestStaggeredResultGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable("Contest", contest);
        mContestResultGalleryFragment.setArguments(args);
        return mContestResultGalleryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContest= (ContestV2) getArguments().getSerializable("Contest");
        if(mContest != null) {
            iContestPK = mContest.contestPk;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("Contest",mContest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contest__result_staggered___gallery, container, false);
        mContestHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_result, null);
        // Order matters: addViews must find the grid and the header image before the listeners,
        // the adapter and setDefault use them, and the adapter must exist before the first page
        // arrives and is appended to it.
        addViews();
        addViewsEventListener();
        setAdapter();
        requestGridGalleryItem();
        setDefault();
        setTracker();
        return mView;
    }

    private void setTracker() {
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
        mGridView = (StaggeredGridView) mView.findViewById(R.id.grid_view);
        addHeaderView();
    }

    private void addViewsEventListener() {
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(isMore) {
                    // A scrollState of 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. A new touch at
                    // the top does nothing, and a new touch while the bottom item is visible
                    // fetches the next page unless one is already loading. Example: with 15 images
                    // loaded and the last one visible, SCROLL_STATE is 3, so the next drag
                    // requests offset 15.
                    if (SCROLL_STATE == 1 && scrollState == 1) {
                        return;
                    } else if (SCROLL_STATE == 3 && scrollState == 1 && !isLoading) {
                        requestGridGalleryItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top check is tested first, so a grid short enough to show its last item
                // while position 0 is visible reports 1, and scrolling then never requests another
                // page.
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    SCROLL_STATE = 3;
                } else {
                    SCROLL_STATE = 2;
                }

                final int currentPosition = view.getFirstVisiblePosition();
                // Moving down to a later first row hides the toolbar and moving back up shows it;
                // an unchanged position leaves it as it is.
                if (currentPosition > iScrollY && toolbarIsShown()) {
                    hideToolbar();
                }
                if (currentPosition < iScrollY && toolbarIsHidden()) {
                    showToolbar();
                }
                iScrollY = currentPosition;
            }
        });
    }

    private void addHeaderView() {
        mIVimage = (DynamicHeightImageView) mContestHeaderView.findViewById(R.id.iv_contest_image);
    }

    private void setAdapter() {
        mGridView.addHeaderView(mContestHeaderView);
    	mContestResultGalleryAdapter = new ContestStaggeredResultAdapter(mMainActivity);
        mGridView.setAdapter(mContestResultGalleryAdapter);

        mContestResultGalleryAdapter.setOnGalleryDrawingItemListener(new ContestStaggeredResultAdapter.OnContestResultItemListener() {
            @Override
            public void onProfile(ClosedContestImageListVersion10001 data) {
                Fragment mLikeUserFragment = ProfileFragment.newInstance(data.userPk, -1, mMainActivity.getResources().getString(R.string.actionbar_contest_result_title), true, false, false, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
            }

            @Override
            public void onContestResultGalleryItemSelected(ClosedContestImageListVersion10001 data) {
                if(mMainActivity != null && data != null) {
                    ContestGalleryDetailFragment galleryDetailFragment = ContestGalleryDetailFragment.newInstance(data.imagePk, iContestPK, mMainActivity.getResources().getString(R.string.actionbar_contest_result_title), ConvertImage.convertPrettyForLambda(data.imagePath));
                    // A report or delete on the detail screen reloads the whole grid from offset
                    // 0.
                    galleryDetailFragment.setOnContestDrawingDetailListener(new ContestGalleryDetailFragment.OnContestDrawingDetailListener() {
                        @Override
                        public void onReportOrDeleteComplete() {
                            refreshGridGallery();
                        }
                    });
                    mMainActivity.fragmentTransaction(galleryDetailFragment, true);
                    // The count update runs on its own thread after the detail screen is opened,
                    // and its result is not shown.
                    requestContestImageViewCountUpdate(data.imagePk);
                }
            }
        });
    }

    private void setDefault() {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if(mContest != null) {
        	// Placeholder ratio, used until the banner bitmap arrives.
        	mIVimage.setHeightRatio(0.5740740895271301);
            // Swaps the extension for .banner, e.g. a/b.png becomes a/b.banner; the image path
            // must contain a '.' or substring throws.
            String image = mContest.image.substring(0, mContest.image.lastIndexOf(".")) + ".banner";
            mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Resizes the header to the bitmap's real aspect ratio, e.g. a 1080x540 banner
                    // gives 0.5.
                    double ratio = (float)loadedImage.getHeight() / loadedImage.getWidth();
                    mIVimage.setHeightRatio(ratio);
                }
            });
        }
    }

    private void requestGridGalleryItem() {
        // Set on the calling thread before the worker starts, so a gesture that arrives before the
        // response cannot start a second request for the same offset.
        isLoading = true;
    	 new Thread(new Runnable() {
             public void run() {
                 try {
                     SystemClock.elapsedRealtime();
                     JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                     ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                     // Blocks this worker thread on the network call. The offset is read here and
                     // only advances later in the UI-thread callback.
                     final ArrayList<ClosedContestImageListVersion10001> mContestImageListArray = mContestService.closedContestImageListVersion10001(AppProperty.getInstance().getKey(), iContestPK, iViewDrawingStartNumber);
                     // The adapter and the paging fields are updated only on the UI thread.
                     mMainActivity.runOnUiThread(new Runnable() {
                         public void run() {
                             isLoading = false;
                             int iItemSize = mContestImageListArray.size();
                             if(iItemSize > 0) {
                                 mContestResultGalleryAdapter.addItem(mContestImageListArray);
                                 iViewDrawingStartNumber = iViewDrawingStartNumber + iItemSize;
                             }

                             // Fifteen items count as a full page. Example: offset 0 returns 15
                             // items, so the offset becomes 15 and paging continues; the next call
                             // returns 7, the offset becomes 22 and isMore turns false. An empty
                             // page leaves the offset unchanged and sets isMore to false.
                             if(iItemSize < 15) {
                                 isMore = false;
                             }
                         }
                     });
                 } catch(JsonRpcClientException e) {
                     // On failure only isLoading is cleared, so the next touch scroll at the
                     // bottom retries the same offset.
                     isLoading = false;
                     e.printStackTrace();
                 } catch (UndeclaredThrowableException e) {
                     isLoading = false;
                     e.printStackTrace();
                 } catch (Exception e) {
                     isLoading = false;
                     e.printStackTrace();
                 }
             }
         }).start();
    }

    private void requestContestImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    mContestService.contestImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Restarts paging from offset 0 with an empty adapter; isMore is reset so that scrolling
     * fetches pages past the first again.
     */
    public void refreshGridGallery() {
        iViewDrawingStartNumber = 0;
        isMore = true;
        // Clearing before the request keeps the first page from being appended after the old
        // items.
        mContestResultGalleryAdapter.clearItem();
        requestGridGalleryItem();
    }
}
