package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Country.CountryAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestTemplate.ToonContestTemplate;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CrayonSelector.CrayonSelector;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.StrokeWidthView;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.VerticalSeekBar;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DialogManager.CardRecordDialog;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {
    private MakeDrawingActivity mMakeDrawingActivity;

    private int iDrawingMode;
    private int iProgress;
    private int iProgressEraser;

    private ContestV3 mContest;
    private ContestBackgroundImageInfo mContestBackgroundImageInfo;
    private ToonContestList mToon;

    private DrawingView mDrawingView;
    private ImageButton mIbCamera;
    private View mLastSelectedColor;
    private String mOutputPath;
    private DataProcessThread mTh;

    private LinearLayout mLLsubTrace;

    private RelativeLayout mRLdraw;

    private ImageView mIVdrawTop;
    private ImageView mIVdrawBack;

    private RelativeLayout mRLtrace;


    private LinearLayout mLLimagine;
    private ImageButton mIBundo;

    private LinearLayout mLLcoloring;
    private ImageButton mIBpen;
    private ImageButton mIBbackground;

    private LinearLayout mLLdrawingSave;

    private LinearLayout mLLsubPen;
    private RelativeLayout mRLstroke;
    private ImageView mIVstrokeIndicator;
    private StrokeWidthView mStrokeWidthView;
    private VerticalSeekBar mVSBstrokeWidth;


    private VerticalSeekBar mVSBstrokeWidthEraser;

    private LinearLayout mLLsubSketch;
    private RelativeLayout mRLsketchBottom;

    private CrayonSelector mCrayonSelector;

    private ColorPicker mColorWheelPicker;
    private SVBar mSVbar;
    private OpacityBar mOpacityBar;

    private GridView mGVselector;
    private GridView mGVselectorTrace;
    private GridView mGVselectorDrawingSave;

    private CountryAdapter mCountryAdapter;

    private boolean bIsFirst = true;
    private boolean bIsFirstEraser = true;
    private boolean bIsSelectedCard = false;
    private String sRequestTheme = "상상 테마";
    private boolean bIsDefaultPenSound = false;
    private int backgroundImagePositionDefault = 1;
    private int iPosition = 1;

    private HorizontalListView mHLVcountry;

    private DrawingSaveBackup drawingSaveBackup;

    private TouchManagerAttacher touchManager;

    private String sToonModifyImage;


    private Handler mDbHandler;

    /**
     * Resets the drawing screen for the current iDrawingMode. Modes 6 and 7 use the theme card
     * layout with the camera button and no backup, mode 5 is trace, mode 10 is the message theme,
     * and any other mode shows the full tool set. It runs after the views, mode, contest and toon
     * fields have been set.
     */
    private void setDefault() {
        if (iDrawingMode == 6
                || iDrawingMode == 7) {
            mIbCamera.setVisibility(View.VISIBLE);
            drawingSaveBackup.disable();
        }

        // Start the crayon and eraser at a width of 25. Progress p (0 to 100) maps to width p /
        // 100 * (stroke_width_max - 2) + 2, so 23 / (max - 2) * 100 is the inverse for 25. For
        // example, with a max of 52 this gives 46, and 0.46 * 50 + 2 = 25. The int cast truncates,
        // so the shown width can end up one below 25.
        int tmpProgress = (int) (((23.0F / (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) * 100.0F));
        mVSBstrokeWidth.setProgress(tmpProgress);
        mVSBstrokeWidthEraser.setProgress(tmpProgress);
        mDrawingView.setStrokeWidth(tmpProgress);
        mDrawingView.setEraserStrokeWidth(tmpProgress);

        iProgress = tmpProgress;
        iProgressEraser = tmpProgress;

        bIsFirst = true;
        bIsFirstEraser = true;

        mIBundo.setEnabled(false);

        onCrayonSelected(mCrayonSelector.mIBcrayonBlack, false);

        setVisibleColorPicker(false);

        setTabRainColor(0, -1);
        setVisibleSketch(false);

        mGVselector.setCacheColorHint(0);
        mGVselector.setSelector(android.R.color.transparent);

        mGVselectorTrace.setCacheColorHint(0);
        mGVselectorTrace.setSelector(android.R.color.transparent);

        mGVselectorDrawingSave.setCacheColorHint(0);
        mGVselectorDrawingSave.setSelector(android.R.color.transparent);


        uiLock(false);
        // Measure with unspecified specs so the indicator has a size before the first layout pass.
        // The stroke panel is sized as the background dimension plus the indicator height.
        mIVstrokeIndicator.measure(0, 0);
        mIVstrokeIndicator.getMeasuredWidth();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRLstroke.getLayoutParams();
        lp.height = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_height) + mIVstrokeIndicator.getMeasuredHeight();
        lp.width = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__stroke_background_width) + mIVstrokeIndicator.getMeasuredHeight();
        mRLstroke.setVisibility(View.GONE);

        startHandler();

        // A background that is already known wins. Only when it is absent is the contest template
        // requested from the server.
        if(mContestBackgroundImageInfo != null) {
            setContestTemplate();
        } else if(mContest != null) {
            //없을경우 requestContestTemplate 로 배경을 획득
            requestContestTemplate(mContest.contestPk);
        }

        // Background music is only fetched when the contest sound string is longer than 27
        // characters. Shorter or null values play nothing.
        if(mContest != null && mContest.sound != null && mContest.sound.length() > 27){
            setBGM();
        }

        mRLtrace.setVisibility(View.GONE);
        if(iDrawingMode == 6
                || iDrawingMode == 7) {
            setmHLVsubColor(Color.parseColor("#ffe0e0"));

            // A leftover backup file takes precedence over the theme background picker.
            if (!drawingSaveBackup.isDrawingBackupFileExist()) {
                goThemeBg();
            }

            mIBbackground.setImageResource(R.drawable.ib_drawing_tool_theme_card);

            mLLsubTrace.setVisibility(View.GONE);
            mLLimagine.setVisibility(View.GONE);
            mLLcoloring.setVisibility(View.GONE);

            mLLdrawingSave.setVisibility(View.GONE);
        } else if(iDrawingMode == 5){
            sRequestTheme = "따라그리기 테마";
            goThemeBg();
        } else if(iDrawingMode == 10) {
            mIBbackground.setImageResource(R.drawable.ib_drawing_tool_theme_message);
        } else {
            mLLsubTrace.setVisibility(View.VISIBLE);

            mLLimagine.setVisibility(View.VISIBLE);
            mLLcoloring.setVisibility(View.VISIBLE);
            mLLdrawingSave.setVisibility(View.VISIBLE);
            mIBbackground.setImageResource(R.drawable.res_btn_drawing_tool_theme_bg);
        }

        setCountry();

        // The country list height is whatever is left of the sketch panel after the country header
        // height is taken off.
        mLLsubSketch.measure(0, 0);
        mHLVcountry.getLayoutParams().height = mLLsubSketch.getMeasuredHeight()
                - MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__country_height);

        changeCountryImage(false);

        if(mCountryAdapter!=null) {
            mCountryAdapter.sortForSelectedPK();
        }

        // Bottom padding equal to the sketch bottom bar's height keeps the last grid rows from
        // sitting under that bar.
        mRLsketchBottom.measure(0, 0);
        mGVselector.setPadding(mGVselector.getPaddingLeft(), mGVselector.getPaddingTop(),  mGVselector.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());
        mGVselectorTrace.setPadding(mGVselectorTrace.getPaddingLeft(), mGVselectorTrace.getPaddingTop(),  mGVselectorTrace.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());
        mGVselectorDrawingSave.setPadding(mGVselectorDrawingSave.getPaddingLeft(), mGVselectorDrawingSave.getPaddingTop(),  mGVselectorDrawingSave.getPaddingRight(), mRLsketchBottom.getMeasuredHeight());

        mTh = DataProcessThread.getInstance();
        mDbHandler = new Handler();

        // restore the most recently saved drawing left over from a failed save
        if(AppProperty.getInstance().getIsErrorSaveDraw()){
            AppProperty.getInstance().setIsErrorSaveDrawing(false);

            FileManager.createDir("/save/", false);
            File noMediaDir = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/save/");
            File childFile = null;
            if(noMediaDir.exists() && noMediaDir.isDirectory()){
                // Pick the newest file by lastModified, ignoring the .nomedia marker. If only
                // .nomedia exists, childFile stays null and nothing is restored.
                for (File file : noMediaDir.listFiles())
                {
                    if(!".nomedia".equalsIgnoreCase(file.getName())) {
                        if (childFile == null) {
                            childFile = file;
                        } else if (childFile.lastModified() < file.lastModified()) {
                            childFile = file;
                        }
                    }
                }
            }

            if(childFile != null) {
                Bitmap backupBitmap = BitmapFactory.decodeFile(childFile.getAbsolutePath());
                // The save folder is deleted only after the bitmap decoded. An unreadable file
                // leaves the folder in place.
                if (backupBitmap != null) {
                    changeLayout(backupBitmap);
                    FileManager.deleteDir(noMediaDir);
                }
            }
        }

        // Mode 13 edits an existing toon image. Modes 14 and 15 fetch a toon contest background,
        // which needs mToon.
        if(iDrawingMode == 13) {
            setToonModifyPreImage();
        } else if((iDrawingMode == 14
                || iDrawingMode == 15)
                && mToon != null) {
            requestToonContestTemplate(mToon.toonPk);
        }

        // The SV and opacity bars are attached to the wheel so that all three stay in sync on one
        // colour.
        mColorWheelPicker.addSVBar(mSVbar);

        mColorWheelPicker.addOpacityBar(mOpacityBar);
        mColorWheelPicker.setShowOldCenterColor(false);
    }

    /**
     * Loads the toon image being edited as the back image. Values of 7 characters or fewer are
     * ignored.
     */
    private void setToonModifyPreImage() {
        if(sToonModifyImage != null && sToonModifyImage.length() > 7){
            if(!sToonModifyImage.contains("http")) {
                sToonModifyImage = "file://" + sToonModifyImage;
            }

            // Try the ImageLoader disk cache first so that a cached image is decoded synchronously
            // without a network request.
            File file = DiskCacheUtils.findInCache(sToonModifyImage, ImageLoader.getInstance().getDiskCache());
            if (file != null && file.exists()) {
                Bitmap backgrounamdImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
                setmIVdrawBackImage(backgrounamdImageThumnail);
            } else {
                ImageLoader.getInstance().loadImage(sToonModifyImage,  new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setmIVdrawBackImage(bitmap);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });
            }
        }
    }


    /**
     * Applies the contest background with its layout position. Both position fields are
     * overwritten with the contest's position.
     */
    private void setContestTemplate() {
        if(mContestBackgroundImageInfo == null){
            return;
        }

        iPosition = mContestBackgroundImageInfo.getPosition();
        String url = mContestBackgroundImageInfo.getImageURL();

        backgroundImagePositionDefault = mContestBackgroundImageInfo.getPosition();

        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        if (file != null && file.exists()) {
            Bitmap backgrounamdImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
            setmIVdrawBackImageForContest(backgrounamdImageThumnail, iPosition);
        } else {
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The async path uses backgroundImagePositionDefault, the position read when
                    // this method ran.
                    setmIVdrawBackImageForContest(bitmap, backgroundImagePositionDefault);
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }

    }


    /**
     * Chooses one of the toon contest templates at random and shows it as the background. An empty
     * template list leaves the background untouched.
     */
    private void setToonContestTemplate(ToonContestList mToon) {
        if (mToon == null)
            return;

        ArrayList<ToonContestTemplate> mToonContestTemplateArray = mToon.mContestTemplateArray;
        int count = mToonContestTemplateArray.size();
        if(count > 0) {
            // Math.random() is below 1, so the index is always between 0 and count - 1.
            int rondomPosition = (int) (Math.random() * count);
            iPosition = mToonContestTemplateArray.get(rondomPosition).position;
            String url = mToonContestTemplateArray.get(rondomPosition).imagePath;

            File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
            if (file != null && file.exists()) {
                Bitmap backgroundImageThumnail = BitmapFactory.decodeFile(file.getAbsolutePath());
                setmIVdrawBackImageForContest(backgroundImageThumnail, iPosition);
            } else {
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setmIVdrawBackImageForContest(bitmap, iPosition);
                    }
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
    }

    /**
     * Clears strokes, images and backgrounds back to white and leaves eraser and gesture modes.
     * The trace is hidden through goneTrace(false).
     */
    private void eraseAll(){
        // Redo/undo mode is switched on before eraseAll on the drawing view.
        mDrawingView.setRedoUndoMode(true);

        mDrawingView.eraseAll();

        mDrawingView.setIsSubEraserMode(false);

        mIVdrawBack.setBackgroundColor(Color.WHITE);
        mIVdrawBack.setImageBitmap(null);
        mIVdrawTop.setImageBitmap(null);
        mRLdraw.setBackgroundColor(Color.WHITE);
        goneTrace(false);

        if(touchManager != null){
            touchManager.resetZoom();
            if(touchManager.isGestureMode()){
                setGestureMode(false);
            }
        }
    }

    /**
     * Same reset as eraseAll, but the trace layout is hidden directly instead of through
     * goneTrace.
     */
    private void eraseAllNotDrawingBackupSafe(){
        mDrawingView.setRedoUndoMode(true);

        mDrawingView.eraseAll();

        mDrawingView.setIsSubEraserMode(false);

        mIVdrawBack.setBackgroundColor(Color.WHITE);
        mIVdrawBack.setImageBitmap(null);
        mIVdrawTop.setImageBitmap(null);
        mRLdraw.setBackgroundColor(Color.WHITE);
        mRLtrace.setVisibility(View.GONE);
        if(touchManager != null) {
            touchManager.resetZoom();
            if(touchManager.isGestureMode()) {
                setGestureMode(false);
            }
        }
    }

    private File mSoundFile;

    /**
     * Plays the contest sound from the app's music folder and downloads it there first when it is
     * not yet stored. The local file name is the URL's last path segment; for example,
     * ".../bgm/a.mp3" becomes "a.mp3".
     */
    private void setBGM() {
        File externalFile = mMakeDrawingActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

        String requestMusic = mContest.sound;

        String musicName = requestMusic.substring(requestMusic.lastIndexOf("/") + 1, requestMusic.length());

        File localMusic = new File(externalFile, musicName);

        // mOutputPath is read later by both downloadFile and playBGM, so it must be set before
        // either is called.
        mOutputPath = localMusic.getAbsolutePath();

        if (!localMusic.isFile()) {
            downloadFile(requestMusic);
        } else {
            playBGM();
        }
    }

    /**
     * Opens the pen panel and briefly shows the current stroke width. When isCBPen is true, it
     * either plays the default drawing sound or reselects the last crayon so its own feedback
     * runs.
     */
    private void goPen(boolean isCBPen) {
        hideAllSubControll();
        mIBpen.setImageResource(R.drawable.md_btn_drawing_tool_crayon_tab);
        mLLsubPen.setVisibility(View.VISIBLE);

        setPanMode();

        // Same progress-to-width mapping as in setDefault: a progress of 0 gives 2 and a progress
        // of 100 gives stroke_width_max.
        float printProgress = (float) iProgress / 100;
        float printDrawWidth;
        printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
        mStrokeWidthView.setStrokeWidth((int)printDrawWidth);

        mRLstroke.setVisibility(View.VISIBLE);
        if (mDrawingView.getIsSubEraserMode()) {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
        }
        mIVstrokeIndicator.setVisibility(View.VISIBLE);

        goneStrokeWidthView(700);

        if(isCBPen) {
            if(bIsDefaultPenSound) {
                Sound.getInstance().loadPlaySFX(R.raw.drawing);
            } else {
                onCrayonSelected(mLastSelectedColor, true);
            }
        }
    }

    /**
     * Shows the width slider that matches the active tool. The eraser and the crayon keep separate
     * progress values, and the event is logged with the matching label.
     */
    private void goStrokeWidth(){
        if(mDrawingView.getIsSubEraserMode()){
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_eraser);
            mVSBstrokeWidthEraser.setVisibility(View.VISIBLE);
            mVSBstrokeWidth.setVisibility(View.GONE);

            float printProgress = (float) iProgressEraser / 100;
            float printDrawWidth;
            printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
            mStrokeWidthView.setStrokeWidth((int)printDrawWidth);
            if (mMakeDrawingActivity != null) {
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                        MyApplication.getContext().getString(R.string.log_touch),
                        MyApplication.getContext().getString(R.string.log_eraser),
                        null);
            }
        } else {
            mIVstrokeIndicator.setBackgroundResource(R.drawable.md_btn_drawing_tool_crayon);
            mVSBstrokeWidth.setVisibility(View.VISIBLE);
            mVSBstrokeWidthEraser.setVisibility(View.GONE);

            float printProgress = (float) iProgress / 100;
            float printDrawWidth;
            printDrawWidth = (printProgress * (MyApplication.getContext().getResources().getInteger(R.integer.stroke_width_max) - 2)) + 2;
            mStrokeWidthView.setStrokeWidth((int)printDrawWidth);
            if (mMakeDrawingActivity != null) {
                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_stroke),
                        MyApplication.getContext().getString(R.string.log_touch),
                        MyApplication.getContext().getString(R.string.log_pen_crayon),
                        null);
            }
        }

        mRLstroke.setVisibility(View.VISIBLE);
        mIVstrokeIndicator.setVisibility(View.VISIBLE);

        goneStrokeWidthView();

        Sound.getInstance().loadPlaySFX(R.raw.thickness);
    }

    /**
     * Downloads the whole file into memory on a worker thread, writes it to mOutputPath, and then
     * plays it. Any failure is only printed, so nothing plays and no partial file is kept.
     */
    private void downloadFile(final String musicUrl) {
        Thread downloadFileThread = new Thread((new Runnable() {
            public void run() {

                try {
                    URL u = new URL(musicUrl);

                    URLConnection connection = u.openConnection();

                    // Only the connect step is bounded. Reading the stream has no timeout set
                    // here.
                    int timeoutMillis = 2000; // 2 seconds timeOut
                    connection.setConnectTimeout(timeoutMillis);

                    InputStream is = connection.getInputStream();
                    DataInputStream dis = new DataInputStream(is);

                    byte[] buffer = IOUtils.toByteArray(dis);

                    FileOutputStream fos = new FileOutputStream(mOutputPath);

                    fos.write(buffer);
                    fos.flush();
                    fos.close();

                    // This runs on the download thread, not the UI thread.
                    playSound();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        downloadFileThread.start();
    }

    private void playBGM() {
        Music.getInstance().playBGMForDrawing(mOutputPath);
    }

    /**
     * Modes 6 and 7 always go through the card dialog. Other modes use it only when a card is
     * selected, and otherwise go straight to the network check.
     */
    private void goUpload() {
        if (iDrawingMode == 6
                || iDrawingMode == 7) {
            goCardUpload();
        } else {
            if(bIsSelectedCard) {
                //카드 팝업창 띄우기.
                goCardUpload();
            } else {
                checkNetworkState();
            }
        }
    }

    /**
     * Shows the card recording dialog. Cancel still continues the upload without sound, and a
     * finished recording is stored in mSoundFile before continuing. onOk does nothing.
     */
    private void goCardUpload() {
        Sound.getInstance().loadPlaySFX(R.raw.card_up);

        CardRecordDialog cardRecordDialog = CardRecordDialog.newInstance(null, CardRecordDialog.TYPE_CARD);
        cardRecordDialog.show(getFragmentManager(), "cardRecordDialog");
        cardRecordDialog.setOnRecordListener(new CardRecordDialog.OnRecordListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {
                checkNetworkState();
            }

            @Override
            public void onOkForFile(File recordSoundFile) {
                //녹음파일
                mSoundFile = recordSoundFile;
                checkNetworkState();
            }
        });
    }

}
