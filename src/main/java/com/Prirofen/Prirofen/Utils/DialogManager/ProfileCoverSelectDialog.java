/*
 * Shows a titleless, transparent dialog that lists the user's own images in a grid and passes the
 * gallery path of a tapped image to a registered listener. Images arrive page by page from a
 * JSON-RPC profile service. onCreateView binds views, wires clicks and installs the adapter before
 * setDefault fires the first request, because the response is written into that adapter and grid.
 * When the adapter reports that its last cell is shown, the next page is requested. isMore and
 * isLoading together gate requests, so only one runs at a time and none run after an empty page.
 * Network calls run on a background thread, and results are applied on the UI thread of the
 * hosting MainActivity.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.Cover.CoverMyImageAdapter;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

@SuppressLint("ValidFragment")
public class ProfileCoverSelectDialog extends DialogFragment {

    //=================================================================
    //
    //      Initial value
    //
    //=================================================================

    OnProfileCoverSelectListener mListener;

    public ProfileCoverSelectDialog() {
    }

    /**
     * Receives the gallery path of the tapped image; the item click handler does not dismiss, so
     * the dialog stays open after the call.
     */
    public interface OnProfileCoverSelectListener {
        void onOk(String url);
    }

    /**
     * If no listener is set, or it is set to null, taps on images are ignored.
     */
    public void setOnProfileCoverSelectListener(OnProfileCoverSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Cast from getActivity in onCreateView; used as the adapter's context and to post results
     * back to the UI thread, so the dialog expects to be shown from a MainActivity.
     */
    private MainActivity mMainActivity;

    private View mView;

    private ImageButton mIBdelete;

    private GridView mGVmyImageList;
    private LinearLayout mLLnoContent;

    private CoverMyImageAdapter mCoverMyImageListAdapter;

    private RelativeLayout mRLbottom;

    /**
     * Cleared once the server returns an empty page; after that myIamgeListRequest sends nothing.
     */
    private boolean isMore = true;

    /**
     * volatile because it is set on the UI thread and cleared either on the worker thread (null
     * result or exception) or on the UI thread after results are applied.
     */
    private volatile boolean isLoading = false;

    /**
     * Grid position to restore after new items are appended; -1 means no restore.
     */
    private int iLastPosition = -1;

    /**
     * Sent as the paging argument and advanced by the number of images received, not by one, so it
     * counts images already loaded: two pages of 12 leave it at 24.
     */
    private int iMyImageListPageNumber = 0;

    //=================================================================
    //
    //      OnCreate
    //
    //=================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_profile_cover_select_new, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout draw its own frame; outside touches do
        // not close the dialog, so the delete button is the shown way out.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        // Cast only while attached; otherwise mMainActivity keeps its previous value.
        if (getActivity() != null) {
            mMainActivity = (MainActivity) getActivity();
        }

        // Views must exist before listeners and adapter are attached, and the adapter must exist
        // before setDefault starts the first request whose result is added to it.
        addViews();
        addViewsEventListener();
        setAdapters();
        setDefault();

        return mView;
    }

    //=================================================================
    //
    //      addViews
    //
    //=================================================================

    private void addViews() {
        mGVmyImageList = (GridView) mView.findViewById(R.id.lv_main__profile__profile_my_image_list);
        mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
        mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_no_content);
        mRLbottom = (RelativeLayout) mView.findViewById(R.id.rl_sketch_bottom);
    }

    //=================================================================
    //
    //      addViewsEventListener
    //
    //=================================================================

    private void addViewsEventListener() {
        mGVmyImageList.setOnItemClickListener(new OnItemOneClickListener() {
            @Override
            public void onItemOneClick(AdapterView<?> parent, View v, int position, long id) {
                if (mCoverMyImageListAdapter != null) {
                    // The grid is backed by this adapter, so getItem returns the
                    // ImagesVersion10002 for the tapped cell; a null galleryImagePath is not
                    // reported.
                    ImagesVersion10002 data = (ImagesVersion10002) mCoverMyImageListAdapter.getItem(position);
                    String image = data.galleryImagePath;
                    if (mListener != null && image != null) {
                        mListener.onOk(image);
                    }
                }
            }
        });

        mIBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
    }

    //=================================================================
    //
    //      setDefault
    //
    //=================================================================

    private void setDefault() {
        // A cache hint of 0 and a transparent selector remove the grid's default background tint
        // and pressed highlight.
        mGVmyImageList.setCacheColorHint(0);
        mGVmyImageList.setSelector(android.R.color.transparent);
        // Resets paging so the first request starts at offset 0, and hides the empty-state view
        // until a load shows there is nothing.
        isMore = true;
        iMyImageListPageNumber = 0;
        iLastPosition = -1;
        setNoContent(false);
        myIamgeListRequest();
    }

    //=================================================================
    //
    //      setAdapters
    //
    //=================================================================

    private void setAdapters() {
        mCoverMyImageListAdapter = new CoverMyImageAdapter(mMainActivity);
        mCoverMyImageListAdapter.setOnCoverMyImageListener(new CoverMyImageAdapter.OnCoverMyImageListener() {
            @Override
            public void onLastItemShow() {
                // The adapter fires this when the last cell is shown. A request already in
                // flight is not repeated, because myIamgeListRequest checks isLoading.
                if (isMore == true) {
                    myIamgeListRequest();
                }
            }
        });
        mGVmyImageList.setAdapter(mCoverMyImageListAdapter);
    }

    //=================================================================
    //
    //      나의 이미지 리스트 요청
    //
    //=================================================================

    private void myIamgeListRequest() {
        // Only one request is in flight at a time: isLoading stays true until the response is
        // applied on the UI thread or the call fails.
        if (isMore == true && !isLoading) {
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String requestType = "최신순";
                        long current = SystemClock.elapsedRealtime();
                        // A new client and proxy are built for each request; ProxyUtil makes a
                        // ProfileService whose method calls become JSON-RPC calls to
                        // RequestURL.PROFILE.
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                                new URL(RequestURL.PROFILE));
                        ProfileService mProfileService = ProxyUtil.createClientProxy(
                                getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        // Sends the stored key, the request type, the user pk and the current
                        // image offset; the call blocks this worker thread until the server
                        // answers or throws.
                        final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), requestType, AppProperty.getInstance().getUserPk(), iMyImageListPageNumber);
                        if (imageList != null) {
                            // Logs the round-trip time in milliseconds, measured with
                            // elapsedRealtime, together with the current network name; only
                            // non-null responses are logged.
                            TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int size = imageList.mImages.size();

                                        // A non-empty page is appended and advances the offset. An
                                        // empty page stops paging and shows the empty-state view
                                        // only if nothing was loaded before, for example when the
                                        // very first request returns 0 images.
                                        if (size > 0) {
                                            iMyImageListPageNumber += size;
                                            mCoverMyImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mGVmyImageList.setSelection(iLastPosition);
                                            }

                                        } else {
                                            isMore = false;
                                            if (mCoverMyImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                            }
                                        }
                                    }
                                    // Cleared on the UI thread after the page is applied, which
                                    // lets the next last-item event start a request again.
                                    isLoading = false;
                                    mMainActivity.setProgressBarIndeterminateVisibility(false);
                                }
                            });
                        } else {
                            // A null response leaves isMore and the offset unchanged, so a later
                            // last-item event asks for the same page again.
                            isLoading = false;
                        }
                    } catch (UndeclaredThrowableException e) {
                        // On failure only isLoading is cleared; the offset stays the same, so a
                        // later last-item event retries the same page.
                        isLoading = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    //=================================================================
    //
    //      컨텐츠 없을경우
    //
    //=================================================================

    private void setNoContent(boolean isNoContent) {
        // Toggles between the grid and the empty-state layout so that exactly one of them is
        // visible.
        if (isNoContent == true) {
            mLLnoContent.setVisibility(View.VISIBLE);
            mGVmyImageList.setVisibility(View.GONE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
            mGVmyImageList.setVisibility(View.VISIBLE);
        }
    }
}
