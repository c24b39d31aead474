package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave.DrawingSaveAdapter;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingFile;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveManager;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import java.net.URL;
import java.util.List;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

    private DrawingSaveAdapter mDrawingSaveAdapter;
    private DrawingSaveManager mDrawingSaveManager;

    // View
    private View mGVloading;
    private GridView mGVselector;
    private GridView mGVselectorDrawingSave;
    private View mGVselectorDrawingSaveFooter;
    private GridView mGVselectorTrace;
    private LinearLayout mHLVsubLayout;
    private HorizontalListView mHLVsubTrace;
    // View
    private ImageView mIBdrawingSavedTab;
    private ImageView mIBdrawingUploadedTab;
    private ImageView mIVpickerOk;
    private ImageView mIVselectColoring;
    private ImageView mIVselectDrawingSave;
    private ImageView mIVselectImagine;
    private ImageView mIVselectTrace;
    private LinearLayout mLLdrawingSaveLayout;
    private LinearLayout mLLnoContent;
    private Animation mPickerAnimation;

    // 저장한 스케치 커스텀 변수
    private String sRequestTheme = "상상 테마";
    private int drawingSaveUploadIndex = 0;
    private boolean isDrawingSaveUploadSelected = false;
    private boolean isDrawingSaveUploadLoading = false;
    private boolean isDrawingSaveUploadLoadMore = true;

    private void openDrawingSaveListPopup(){
        mHLVsubLayout.setVisibility(View.GONE);
        mHLVsubTrace.setVisibility(View.GONE);
        mGVselectorTrace.setVisibility(View.GONE);
        mGVselector.setVisibility(View.GONE);

        mGVselectorTrace.setVisibility(View.GONE);
        mLLdrawingSaveLayout.setVisibility(View.VISIBLE);
        mGVselectorDrawingSave.setVisibility(View.VISIBLE);

        mIVselectImagine.setVisibility(View.INVISIBLE);
        mIVselectColoring.setVisibility(View.INVISIBLE);
        mIVselectTrace.setVisibility(View.INVISIBLE);
        mIVselectDrawingSave.setVisibility(View.VISIBLE);

        sRequestTheme = "저장한 그림";

        // A position of -1 clears the selection before the list is rebuilt, so no stale item stays
        // highlighted.
        mDrawingSaveAdapter.setSelectedPosition(-1);
        setVisibleSketch(true);
        // Local files (backups plus saved drawings) take priority. The uploaded list is fetched
        // from the server only when there are no local files at all.
        if (mDrawingSaveManager.getBackupFileCount() + mDrawingSaveManager.getSavedFileCount() > 0){
            loadDrawingSaved();
        }
        else{
            loadDrawingUploadedFirst();
        }
    }

    // 미리 저장해 놓은 그림 그리드 뷰에 보여주는 메서드
    private void loadDrawingSaved() {
        mDrawingSaveAdapter.clearAll();
        mDrawingSaveAdapter.setSelectedPosition(-1); // 스케치북의 저장한 그림을 선택하려면
        mIBdrawingSavedTab.setVisibility(View.VISIBLE);
        mIBdrawingUploadedTab.setVisibility(View.GONE);



        List<DrawingFile> drawingFiles = mDrawingSaveManager.browseDrawingSave(DrawingSaveManager.BROWSE.SAVE);
        // If the folder is empty, the grid is hidden and the no-content view is shown in its
        // place.
        if (drawingFiles.size() == 0) {
            mLLnoContent.setVisibility(View.VISIBLE);
            mGVselectorDrawingSave.setVisibility(View.GONE);
        }

        else {

            mLLnoContent.setVisibility(View.GONE);
            mGVselectorDrawingSave.setVisibility(View.VISIBLE);

            for (DrawingFile aFile : drawingFiles) {
                mDrawingSaveAdapter.addItem("file://" + aFile.getPath());
            }
        }

    }

    // 서버에서 업로드해 놓은 갤러리에 저장한 그림(갸러리 이미지) 를 가져오는 메서드
    private void loadDrawingUploadedFirst(){
        // This guard keeps a second first-page load from clearing the adapter and resetting the
        // offset while a request is still running.
        if (!isDrawingSaveUploadLoading) {
            isDrawingSaveUploadLoading = true;
            drawingSaveUploadIndex = 0;
            isDrawingSaveUploadLoadMore = true;
            isDrawingSaveUploadSelected = true;
            mDrawingSaveAdapter.clearAll();
            mDrawingSaveAdapter.setSelectedPosition(-1); // 스케치북의 저장한 그림을 선택하려면
            mIBdrawingSavedTab.setVisibility(View.GONE);

            mLLnoContent.setVisibility(View.GONE);
            mGVloading.setVisibility(View.VISIBLE);

            mIBdrawingUploadedTab.setVisibility(View.VISIBLE);
            loadDrawingUploadedLoadMore();
        }
    }

    private void loadDrawingUploadedLoadMore() {
        isDrawingSaveUploadLoading = true;

        // The footer spinner appears only for follow-up pages. The first page uses the full
        // loading view shown in loadDrawingUploadedFirst.
        if (drawingSaveUploadIndex != 0) {
            mGVselectorDrawingSaveFooter.setVisibility(View.VISIBLE);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String requestType = "최신순";

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(),
                            requestType, AppProperty.getInstance().getUserPk(), drawingSaveUploadIndex);

                    if (imageList != null) {

                        // The server call takes this count as its offset, so the offset advances
                        // by the number of images actually returned. For example, pages of 20 and
                        // 20 make the next request start at 40. An empty page leaves the offset
                        // unchanged.
                        drawingSaveUploadIndex += imageList.mImages.size();

                        // An empty page is the only signal that the server has nothing more, so it
                        // turns off further paging.
                        if (imageList.mImages.size() == 0) {
                            isDrawingSaveUploadLoadMore = false;
                        }

                        // getActivity() is called directly here, so a detached fragment makes it
                        // throw. That case falls into the catch below.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mGVloading.getVisibility() == View.VISIBLE) {
                                    mGVloading.setVisibility(View.GONE);
                                }

                                // By this point the offset has already been advanced, so it is
                                // zero only when no image has ever come back. In that case the
                                // empty-content view is shown instead of the grid.
                                if (drawingSaveUploadIndex == 0 && imageList.mImages.size() == 0){
                                    mLLnoContent.setVisibility(View.VISIBLE);
                                    mGVselectorDrawingSave.setVisibility(View.GONE);
                                }

                                else {
                                    mLLnoContent.setVisibility(View.GONE);
                                    mGVselectorDrawingSave.setVisibility(View.VISIBLE);

                                    for (ImagesVersion10002 aUrl : imageList.mImages) {
                                        mDrawingSaveAdapter.addItem(aUrl.galleryImagePath);
                                    }

                                    mGVselectorDrawingSaveFooter.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The footer hide goes through getAvailableActivity rather than getActivity,
                    // so it still runs when the request ends after the fragment has lost its
                    // activity. This also covers the error path, where the success branch never
                    // hid the footer.
                    getAvailableActivity(new ActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(Activity activity) {
                            activity.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     mGVselectorDrawingSaveFooter.setVisibility(View.GONE);
                                 }
                             });
                        }
                    });



                    // Cleared only after the result has been posted to the UI thread and the
                    // footer hide has been requested, so a new page request cannot start while
                    // this one is still being applied. It is also reached on exceptions and on a
                    // null list, so a failed request never leaves loading stuck on.
                    isDrawingSaveUploadLoading = false;
                }

            }
        }).start();
    }






    /**
     * A fresh fade-in is loaded on every call. The OK picker becomes visible when the animation
     * starts, not before.
     */
    private void showPickerAni(){
        mPickerAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.fade_in);
        mPickerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(mIVpickerOk!=null)
                    mIVpickerOk.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mIVpickerOk.setAnimation(mPickerAnimation);
        mIVpickerOk.startAnimation(mPickerAnimation);

    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnMakeDrawingFragmentListener{
        public void onNetworkReceiver(boolean isNetworkAvailable);

    }
}
