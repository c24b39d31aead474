package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.widget.ImageView;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Card.CardService;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV2.ContestTemplate;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;
import com.Prirofen.Prirofen.Models.Structure.Trace.TraceImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sketch.SketchTools;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {

    private DrawingSaveBackup drawingSaveBackup;
    private byte[] mByteArray;
    private ToonContestList mToon;
    private int iUserPk;//user pk
    private Card mCard;
    private ContestV3 mContest;
    private int iDrawingMode;
    private ImageView mIVdrawBack;
    private File mSoundFile = null;
    private ArrayList<TraceImage> mTraceList;
    private TraceSelectorAdapter mTraceSelectorAdapter;
    private int iTraceTotal=0;
    private int iFailedCount=0;
    private MakeDrawingActivity mMakeDrawingActivity;

    private void requestCardImageUpload()
    {
        // The network call runs off the main thread. UI work is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);
                    // The upload result is stored in a field so that requestCardSoundAdd,
                    // requestSendCard and sendIntentCard can read the card's pk and url.
                    mCard = mCardService.cardImageUploadVersion10001(AppProperty.getInstance().getKey(), mByteArray);

                    if(mCard!=null){
                        // Timing is logged only when the upload returns a card.
                        TimeLog.getInstance().timeLogRequest("cardImageUploadVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // 액티비티가 사용 가능할 때 UI 스레드에서 카드 공유를 진행한다
                        getAvailableActivity(new ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mCard is read again here because this runs later on the
                                        // UI thread.
                                        if(mCard!=null) {
                                            // With a recorded sound file present, sharing waits
                                            // for requestCardSoundAdd to upload it, and that
                                            // method calls sendIntentCard on success. Otherwise
                                            // the card is shared immediately.
                                            if(mSoundFile != null && mSoundFile.exists()) {//sound에 파일이 있다면
                                                requestCardSoundAdd();
                                            } else {
                                                sendIntentCard();
                                            }

                                            if(mMakeDrawingActivity != null) {
                                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_drawing_count), MyApplication.getContext().getString(R.string.log_engagement_card), null);
                                            }

                                            // Drawing mode 7 is logged under the profile label.
                                            // Every other mode is logged under the main label.
                                            if(iDrawingMode == 7){
                                                if(mMakeDrawingActivity != null) {
                                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_card_count), MyApplication.getContext().getString(R.string.log_engagement_profile), null);
                                                }
                                            } else {
                                                if(mMakeDrawingActivity != null) {
                                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_card_count), MyApplication.getContext().getString(R.string.log_engagement_main), null);
                                                }
                                            }

                                            if(mMakeDrawingActivity != null) {
                                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload), SystemClock.elapsedRealtime() - current, "그림카드", NetworkState.getInstance().getNetworkName());
                                            }

                                            AppProperty.getInstance().setIsNewForDrawingCard(true);                                 }

                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    private void requestCardSoundAdd()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    // Reads the whole recorded file into memory in 1024-byte chunks. read returns
                    // -1 at end of file, which ends the loop.
                    FileInputStream inputStream = new FileInputStream(mSoundFile);
                    ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

                    int len = 0;
                    byte[] buf = new byte[1024];

                    while ((len = inputStream.read(buf)) != -1) {
                        byteOutStream.write(buf, 0, len);
                    }

                    byte[] recordArray = byteOutStream.toByteArray();

                    // This needs the pk of the card returned by requestCardImageUpload, so the
                    // image upload must finish before the sound is added.
                    Boolean result = mCardService.cardSoundAddVersion10001(AppProperty.getInstance().getKey(), mCard.pk, recordArray);
                    // The share intent is only sent when the server returns true. On false or an
                    // exception, only the dialog is dismissed.
                    if(result){
                        getAvailableActivity(new ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendIntentCard();
                                    }
                                });
                            }
                        });

                        //음성추가 성공
                        if(mMakeDrawingActivity != null) {
                            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_card), MyApplication.getContext().getString(R.string.log_make_card_voice_add), null, null);
                        }

                        TimeLog.getInstance().timeLogRequest("cardSoundAddVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    private void requestCardTextAdd()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    Boolean result = mCardService.cardTextAdd(AppProperty.getInstance().getKey(), mCard.pk, "gggsdf");
                    if(result){
                        TimeLog.getInstance().timeLogRequest("cardTextAdd", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestSendCard()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService cardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);

                    boolean result = cardService.sendCard(AppProperty.getInstance().getKey(), mCard.pk);

                    if(result){
                        TimeLog.getInstance().timeLogRequest("sendCard", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * @함수명         sendIntentCard
     * @설명          카드 URL을 공유 intent로 보낸다.
     **/
    private void sendIntentCard(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
        //텍스트 + URL을 보낸다.
        intent.putExtra(Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.card_send_text) + mCard.url + " \n");
        intent.setType("text/plain");
        // Result code 12 identifies this share chooser in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "share"), 12);

        if(mMakeDrawingActivity != null) {
            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_card), MyApplication.getContext().getString(R.string.log_make_card_sketch_share), null, null);
        }
    }

    private void traceImagesDownload(final String url, final int position)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Loads synchronously on this worker thread and retries until a bitmap arrives.
                // The attempt counter is a field, not a local, so it keeps counting across every
                // call to this method and is never reset here.
                while (bitmap == null){
                    bitmap = ImageLoader.getInstance().loadImageSync(url, ImageLoaderManager.getInstance().getDisplayImageOptions());
                    iFailedCount++;

                    // Once more than 3 attempts have been counted in total, the progress dialog is
                    // dismissed and the loop gives up. The bitmap then stays null, so nothing is
                    // added to the list for this URL.
                    if(iFailedCount > 3) {
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mMakeDrawingActivity!=null) NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                            }
                        });
                        break;
                    }
                }

                if(bitmap!=null){
                    TraceImage data = new TraceImage();

                    int len = url.length();
                    int iIndex = url.lastIndexOf(".");
                    // The trace number is the text after the last dot of the URL, so a URL ending
                    // in ".12" gives number 12. A suffix that is not a plain integer makes
                    // parseInt throw, and nothing in this thread catches it.
                    data.number = Integer.parseInt(url.substring(iIndex+1, len));
                    data.bitmap = bitmap;

                    mTraceList.add(data);
                }

                // Each download thread adds its own image, and only the thread whose image brings
                // the list size up to iTraceTotal runs the UI step below. If any download failed,
                // the size never reaches the total and this block does not run.
                if(mTraceList.size() == iTraceTotal){
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mMakeDrawingActivity!=null) NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                                /* 사운드 변경 */
                            if(position < mTraceSelectorAdapter.mData.size()) {
                                String soundPath = mTraceSelectorAdapter.mData.get(position).sound;
                                // Only sound paths longer than 27 characters are passed to
                                // setSound. Null or shorter paths play the default sketch sound
                                // instead.
                                if(soundPath != null && soundPath.length() > 27) {
                                    setSound(soundPath);
                                } else {
                                    Sound.getInstance().loadPlaySFX(R.raw.sketch_default);
                                }

                                mIVdrawBack.setLayoutParams(SketchTools.getAlignLp(mTraceSelectorAdapter.mData.get(position).where9));
                                // The fragment transaction is only attempted while the activity
                                // reports itself active.
                                if(mMakeDrawingActivity != null && mMakeDrawingActivity.getActive()) {
                                    EmoticonFragment mEmoticonFragment = EmoticonFragment.newInstance(mTraceSelectorAdapter.mData.get(position).image);
                                    mMakeDrawingActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void requestMessageUpload()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService mGuestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    int result = mGuestBookService.guestBookImageUpload(AppProperty.getInstance().getKey(), iUserPk, mByteArray, 20150722);
                    // A nonzero result counts as success. A zero result leaves the activity open,
                    // and only the dialog is dismissed.
                    if(result!=0){
                        TimeLog.getInstance().timeLogRequest("guestBookImageUpload", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 사용자 pk 전달
                                Intent intent = new Intent();
                                intent.putExtra("friendPk", iUserPk);
                                // Result code 11 with the extra "friendPk" is what the caller
                                // receives after a successful message upload.
                                mMakeDrawingActivity.setResult(11, intent);
                                mMakeDrawingActivity.finish();
                                // Local drawing backups are deleted only after a successful
                                // upload, so a failed upload keeps them.
                                drawingSaveBackup.deleteAll();
                                if(mMakeDrawingActivity != null) {
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_message_count), null, null);
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_message_count), MyApplication.getContext().getString(R.string.log_engagement_message), null);
                                    ((MyApplication) mMakeDrawingActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload), SystemClock.elapsedRealtime() - current, "그림_Message", NetworkState.getInstance().getNetworkName());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    private void requestContestTemplate(int iPk)//컨테스트 템플릿 정보를 받는부분
    {
        final int pk = iPk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    ArrayList<ContestTemplate> result = mContestService.contestTemplate(AppProperty.getInstance().getKey(), pk,20151120);

                    // The template list is only stored when mContest is already set. Otherwise the
                    // result is dropped, but the timing is still logged.
                    if(result !=null && mContest!=null){
                        mContest.mContestTemplateArray = result;
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The image URLs and positions are taken from the contest before
                                // the template is applied.
                                getImageUrlAndPositionFromContest(mContest);
                                setContestTemplate();
                            }
                        });
                    }
                    TimeLog.getInstance().timeLogRequest("contestTemplate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void requestToonContestTemplate(int iPk)//컨테스트 템플릿 정보를 받는부분
    {
        final int pk = iPk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                    ToonContestService toonContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
                    ArrayList<ToonContestTemplate> result = (ArrayList<ToonContestTemplate>) toonContestService.toonContestTemplate(AppProperty.getInstance().getKey(), pk);

                    // As with contests, the toon template is only applied when mToon is already
                    // set.
                    if(result !=null && mToon!=null){
                        mToon.mContestTemplateArray = result;
                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setToonContestTemplate(mToon);
                            }
                        });
                    }
                    TimeLog.getInstance().timeLogRequest("toonContestTemplate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
