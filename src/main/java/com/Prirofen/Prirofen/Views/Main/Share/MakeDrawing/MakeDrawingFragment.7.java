package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.Models.Server.Resource.ResourceService;
import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
import com.Prirofen.Prirofen.Models.Server.Trace.TraceService;
import com.Prirofen.Prirofen.Models.Structure.Country.Country;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {
    private CountryAdapter mCountryAdapter;
    private DrawingView mDrawingView;
    private GridView mGVselector;
    private GridView mGVselectorTrace;
    private ImageButton mIBcountry;
    private ImageView mIVdrawTop;
    private RelativeLayout mRLdraw;
    private RelativeLayout mRLdrawTop;
    private SketchSelectorAdapter mSketchSelectorAdapter;
    private SketchSubAdapter mSketchSubAdapter;
    private MakeDrawingActivity mMakeDrawingActivity;
    private TraceSelectorAdapter mTraceSelectorAdapter;
    private TraceSubAdapter mTraceSubAdapter;
    private String mOutputPath;
    private String sRequestTheme = "상상 테마";

    //서브갤러리
    private String sSelectedCardSub;
    private String sSelectedSub;

    /**
     * 선택된 테마
     */
    private String sSelectedTheme;
    private String sSelectedTrace;

    /**
     * 트레이스 서브갤러리
     */
    private String sSelectedTraceSub;


    /**
     * 배경화면 캡쳐
     */
    private Bitmap captureIvdrawBack() {
        // The drawing layer is hidden while the background container is captured, so the bitmap
        // holds only what lies behind the strokes, and it is shown again before returning.
        mDrawingView.setVisibility(View.GONE);

        Bitmap capBitmap = getDrawingCache(mRLdraw);  // 뷰 > Bitmap
        // When no drawing cache is available, a bitmap the size of the view is created in its
        // place, so the caller always receives a bitmap.
        if (capBitmap == null) {
            capBitmap = createBitmapViewSize(mRLdraw);
        }
        mDrawingView.setVisibility(View.VISIBLE);
        return capBitmap;
    }

    /**
     * 윗배경화면 캡쳐
     */
    private Bitmap captureIvdrawTop() {
        // The top image view is set to its own cached bitmap before the top container is captured,
        // so the container capture contains that image.
        mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));
        Bitmap capBitmap = getDrawingCache(mRLdrawTop);  // 뷰 > Bitmap
        return capBitmap;
    }

    /**
     * 국가 설정
     */
    private void setCountry() {
        // Each entry pairs a pk with a flag resource name. The pk values must match the cases in
        // changeCountryImage, where 0 is us, 1 kr, 2 jp, 10 cn, and so on up to 13 id. The order
        // of adds is the order shown in the adapter, not pk order.
        ArrayList<Country> countryArrayList = new ArrayList<>();

        Country country0 = new Country();
        country0.pk = 0;
        country0.name = "ib_drawing_flag_us";
        countryArrayList.add(country0);

        Country country = new Country();
        country.pk = 1;
        country.name = "ib_drawing_flag_kr";
        countryArrayList.add(country);

        Country country2 = new Country();
        country2.pk = 10;
        country2.name = "ib_drawing_flag_ch_cn";
        countryArrayList.add(country2);

        Country country10 = new Country();
        country10.pk = 8;
        country10.name = "ib_drawing_flag_es";
        countryArrayList.add(country10);

        Country country12 = new Country();
        country12.pk = 7;
        country12.name = "ib_drawing_flag_tr";
        countryArrayList.add(country12);

        Country country11 = new Country();
        country11.pk = 6;
        country11.name = "ib_drawing_flag_pt";
        countryArrayList.add(country11);

        Country country3 = new Country();
        country3.pk = 3;
        country3.name = "ib_drawing_flag_fr";
        countryArrayList.add(country3);

        Country country4 = new Country();
        country4.pk = 4;
        country4.name = "ib_drawing_flag_nl";
        countryArrayList.add(country4);

        Country country5 = new Country();
        country5.pk = 5;
        country5.name = "ib_drawing_flag_it";
        countryArrayList.add(country5);

        Country country1 = new Country();
        country1.pk = 2;
        country1.name = "ib_drawing_flag_jp";
        countryArrayList.add(country1);

        Country country9 = new Country();
        country9.pk = 9;
        country9.name = "ib_drawing_flag_sa";
        countryArrayList.add(country9);

        Country country8 = new Country();
        country8.pk = 11;
        country8.name = "ib_drawing_flag_de";
        countryArrayList.add(country8);

        Country country7 = new Country();
        country7.pk = 12;
        country7.name = "ib_drawing_flag_ru";
        countryArrayList.add(country7);

        Country country6 = new Country();
        country6.pk = 13;
        country6.name = "ib_drawing_flag_id";
        countryArrayList.add(country6);

        mCountryAdapter.addItem(countryArrayList);
    }

    /**
     * 국기 이미지 변경
     *
     * @param isTab 탭
     */
    private void changeCountryImage(boolean isTab) {
        // The stored country pk picks the flag image; any value outside 0 to 13 falls to the
        // default and shows the us flag. isTab picks the tab-sized variant of the same flag.
        switch (AppProperty.getInstance().getDrawingCountry()) {
            case 0:
            default:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_us);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_us);
                }
                break;

            case 1:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_ko);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_ko);
                }
                break;

            case 2:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_jp);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_jp);
                }
                break;

            case 3:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_fr);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_fr);
                }
                break;

            case 4:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_nl);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_nl);
                }
                break;

            case 5:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_it);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_it);
                }
                break;

            case 6:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_pt);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_pt);
                }
                break;

            case 7:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_tr);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tr);
                }
                break;

            case 8:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_es);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_es);
                }
                break;

            case 9:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_sa);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_sa);
                }
                break;

            case 10:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_cn);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_cn);
                }
                break;
            case 11:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_de);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_de);
                }
                break;
            case 12:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_ru);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_ru);
                }
                break;

            case 13:
                if (isTab) {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_tab_id);
                } else {
                    mIBcountry.setImageResource(R.drawable.md_btn_drawing_tool_language_id);
                }
                break;
        }
    }


    /**
     * 사운드 세팅
     */
    private void setSound(String url) {
        try {

            File file1 = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            String tempUrl = URLEncoder.encode(url.substring(url.lastIndexOf("/"), url.length()), "UTF-8");
            String tempUrl2 = url.substring(0, url.lastIndexOf("/")) + tempUrl;
            // The local file keeps the raw segment name, not the encoded one, so the existence
            // check and the playback path use the name as it appears in the URL.
            File file = new File(file1, url.substring(url.lastIndexOf("/"), url.length()));
            // mOutputPath is set before the branch so that playSound, whether called now or after
            // downloadFile, reads the same path.
            mOutputPath = file.getAbsolutePath();
            // A file already present in the music folder is played straight away; otherwise it is
            // downloaded first.
            if (!file.isFile()) {
                downloadFile(tempUrl2);
            } else {
                playSound();
            }
        } catch (UnsupportedEncodingException | StringIndexOutOfBoundsException e) {
        }
    }


    private void playSound() {
        Sound.getInstance().loadPlaySFX(mOutputPath);
    }


    /**
     * 스케치 종류 서버에서 로드
     */
    private void requestSketch() {
        // Each request builds its own client and proxy on a new thread, because the network call
        // cannot run on the UI thread.
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), ResourceService.class,
                            mJsonRpcHttpClient);
                    // The group list is requested for the current theme, so changing sRequestTheme
                    // before this call changes which groups come back.
                    final ArrayList<ResourceGroup> resoureArray = mResourceService.resourceGroupList(AppProperty.getInstance().getKey(), sRequestTheme);

                    // A null or empty group list does nothing here: no timing is logged, the
                    // adapter is left as it was, and no detail request follows.
                    if (resoureArray != null && resoureArray.size() > 0) {
                        // The server list is reversed before display, so the adapter shows groups
                        // in the opposite order to the response, and position 0 is the server's
                        // last entry.
                        Collections.reverse(resoureArray);
                        String method = "resourceGroupList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        // Elapsed time is measured from before client setup to after the response,
                        // so it covers proxy creation and the call. The cast to int holds up to
                        // about 24 days of milliseconds.
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        // Adapter and view changes must happen on the UI thread; this network
                        // thread only hands the result over.
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(resoureArray != null && resoureArray.size() > 0){
                                    //갯수 무조건 한개이상 -> 노출
                                    if (!sRequestTheme.equalsIgnoreCase("카드 테마")) {
                                        for (int i = 0; i < resoureArray.size(); i++) {
                                            resoureArray.get(i).share = true;
                                        }
                                    } else {
                                        for (int i = 0; i < resoureArray.size(); i++) {
                                            resoureArray.get(i).share = true;
                                        }
                                    }

                                    mSketchSubAdapter.addItem(resoureArray);
                                    int selectPosition = 0;
                                    String selectName;
                                    // The chosen name is matched against adapter rows after
                                    // addItem, so the search sees what was just added; if the
                                    // theme is the card theme, the saved card sub name is used,
                                    // otherwise the general sub name.
                                    if (sRequestTheme == "카드 테마") {
                                        selectName = sSelectedCardSub;
                                    } else {
                                        selectName = sSelectedSub;
                                    }

                                    if ((selectName != null)) {
                                        // The loop has no break, so with duplicate names the last
                                        // match wins; a name that matches nothing leaves position
                                        // 0.
                                        for (int i = 0; i < mSketchSubAdapter.mData.size(); i++) {
                                            if (selectName.equalsIgnoreCase(mSketchSubAdapter.mData.get(i).name)) {
                                                selectPosition = i;
                                            }
                                        }
                                    }
                                    mSketchSubAdapter.setSelectedPosition(selectPosition);
                                    if(!sRequestTheme.equalsIgnoreCase("카드 테마")){
                                        if(selectPosition == 0){
                                            resoureArray.get(selectPosition).share = true;
                                        }
                                    }
                                    if (resoureArray != null) {
                                        if (selectPosition < resoureArray.size()) {
                                            // Only the selected group's pack number is fetched, so
                                            // the detail grid always follows the sub selection.
                                            // The size check keeps the index inside the list that
                                            // was just received.
                                            requestSketchList(resoureArray.get(selectPosition).resourcePackNumber);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buildThread.start();

    }


    /**
     * 스케치 서버에서 로드
     */
    private void requestSketchList(final int resourcePk) {
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.RESOURCE));
                    ResourceService mResourceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), ResourceService.class,
                            mJsonRpcHttpClient);
                    // The detail list is fetched by resource pack number, which comes from the
                    // selected sketch group.
                    final ArrayList<ResourceDetailVersion10002> resoureArray = mResourceService.resourceDetailListVersion10002(AppProperty.getInstance().getKey(), resourcePk);

                    if (resoureArray != null && resoureArray.size() > 0) {
                        String method = "resourceDetailListVersion10002";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(resoureArray != null && resoureArray.size() > 0){
                                    mSketchSelectorAdapter.addItem(resoureArray);
                                    if (sSelectedTheme != null) {
                                        int selectedInex = 0;
                                        for (int i = 0; i < mSketchSelectorAdapter.mData.size(); i++) {
                                            if (sSelectedTheme.equalsIgnoreCase(mSketchSelectorAdapter.mData.get(i).name)) {
                                                selectedInex = i;
                                            }
                                        }

                                        // The grid is only scrolled to the matching sketch, and
                                        // only when a theme name was saved; with no match it
                                        // scrolls to the first item.
                                        mGVselector.setSelection(selectedInex);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block posts the dismissal whether the call succeeded, failed or
                    // returned an empty list, so the network progress dialog is always closed when
                    // this request ends.
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 네트워크 체크 창 종료
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        buildThread.start();

    }


    /**
     *  트레이스 종류 초기 리스트 서버에서 로드
     */
    private void requestTrace() {
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.TRACE));
                    TraceService mTraceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), TraceService.class,
                            mJsonRpcHttpClient);
                    // The trace group request sends only the stored key; unlike the sketch request
                    // it takes no theme.
                    final ArrayList<TraceGroup> traceArray = mTraceService.traceGroupList(AppProperty.getInstance().getKey());

                    if (traceArray != null && traceArray.size() > 0) {
                        String method = "traceGroupList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( traceArray != null && traceArray.size() > 0){
                                    for (int i = 0; i < traceArray.size(); i++) {
                                        traceArray.get(i).share = true;
                                    }
                                    mTraceSubAdapter.addItem(traceArray);
                                    int pk = 0;
                                    if (sSelectedTraceSub != null) {
                                        for (int i = 0; i < mTraceSubAdapter.mData.size(); i++) {
                                            if (sSelectedTraceSub.equalsIgnoreCase(mTraceSubAdapter.mData.get(i).name)) {
                                                pk = i;
                                            }
                                        }
                                    }
                                    // The selected sub position is set before the detail list is
                                    // requested, so the sub grid and the trace grid agree on the
                                    // chosen group.
                                    mTraceSubAdapter.setSelectedPosition(pk);
                                    if(pk == 0){
                                        traceArray.get(pk).share = true;
                                    }
                                    // A failed index here is reported to the application as an
                                    // exception event instead of reaching the outer catch, which
                                    // would only print it.
                                    try {
                                        if(pk < traceArray.size()){
                                            // Only the detail list for the selected trace group is
                                            // requested, using its pack number.
                                            requestTraceList(traceArray.get(pk).tracePackNumber);
                                        }
                                    }catch (IndexOutOfBoundsException e){
                                        if(mMakeDrawingActivity  != null){
                                            ((MyApplication) mMakeDrawingActivity.getApplication()).sendException("에러_tracelist_indexbound", false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buildThread.start();

    }


    /**
     * 트레이스 본갤러리 서버에서 로드
     */
    private void requestTraceList(final int tracePk) {
        Thread buildThread = new Thread(new Runnable() {
            public void run() {
                try {
                    long lastTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.TRACE));
                    TraceService mTraceService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(), TraceService.class,
                            mJsonRpcHttpClient);
                    // The detail list is fetched by trace pack number, taken from the selected
                    // trace group.
                    final ArrayList<TraceDetail> traceArray = mTraceService.traceDetailList(AppProperty.getInstance().getKey(), tracePk);

                    if (traceArray != null && traceArray.size() > 0) {
                        String method = "traceDetailList";
                        String netName = NetworkState.getInstance().getNetworkName();
                        int et = (int) (SystemClock.elapsedRealtime() - lastTime);
                        TimeLog.getInstance().timeLogRequest(method, netName, et);

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (traceArray != null && traceArray.size() > 0) {
                                    mTraceSelectorAdapter.addItem(traceArray);

                                    if (sSelectedTrace != null) {
                                        int pk = 0;
                                        for (int i = 0; i < mTraceSelectorAdapter.mData.size(); i++) {
                                            if (sSelectedTrace.equalsIgnoreCase(mTraceSelectorAdapter.mData.get(i).name)) {
                                                pk = i;
                                            }
                                        }
                                        // The grid scrolls to the last item whose name matches the
                                        // saved trace name, or to the first item when none
                                        // matches.
                                        mGVselectorTrace.setSelection(pk);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dismissal runs on every outcome, including an exception or an empty
                    // result, so the progress dialog never stays open after this request.
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 네트워크 체크 창 종료
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        buildThread.start();

    }

}
