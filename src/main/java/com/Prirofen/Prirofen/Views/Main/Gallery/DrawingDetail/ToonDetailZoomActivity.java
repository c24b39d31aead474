/*
 * Shows a list of toon images passed in the launching Intent in a full-screen pager, opened at a
 * given page, with buttons to scrap, share, save, edit and switch display mode. onCreate reads the
 * extras, binds the views, wires the listeners, fills the pager adapter and then sets the initial
 * button visibility, in that order. Page changes set iCurrentPosition, which the grid-mode, modify
 * and save buttons all read to act on the shown page. Scrapping runs a JSON-RPC call on a
 * background thread that writes iMyScrap and iScrapCount, and both are handed back to the caller
 * through setResult when the screen closes. Saving decodes the current image from the image
 * loader's disk cache and writes it through SaveManager on a worker thread, disabling the save
 * button while it runs.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Zoom.ToonZoomPagerAdapter;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.HackyViewPager;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.File.SaveManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class ToonDetailZoomActivity extends Activity {
  /**
   * Extra keys callers use when starting this activity; getIntentData reads each of them, plus the
   * literal "isContestClosed" key.
   */
  public static final String TOON_IMAGE = "toonImage";
  public static final String START_POSITION = "startPosition";
  public static final String TOON_PK = "toonPK";
  public static final String MY_SCRAP = "myScrap";
  public static final String SHARE_URL = "shareUrl";
  public static final String MY_TOON = "myToon";
  public static final String CONTEST_PK = "contestPK";
  /**
   * Request code for the drawing editor; onActivityResult reacts only to this code with RESULT_OK.
   */
  public static final int TOON_MODIFY = 12;

  private ToonZoomPagerAdapter mPagerAdapter;
  private ArrayList<ToonDetailImage> mData;
  private int iStartPosition;
  /**
   * Page the pager shows; written only in onPageSelected and read by the grid-mode, modify and
   * save handlers, so it stays 0 until a page is selected.
   */
  private int iCurrentPosition;
  private int iToonPk;
  /**
   * Scrap state: 1 scrapped, 0 not scrapped, -1 when the caller passed none; requestScrap sends a
   * scrap (1) only when this is 0, so -1 leads to an unscrap request (0).
   */
  private int iMyScrap = -1;
  /**
   * Stays -1 until a scrap call returns a count of zero or more; handed back as "resultCount".
   */
  private int iScrapCount = -1;
  private String sUrl;
  private int iContestPk;

  /**
   * True between onResume and onPause; the scrap thread checks it so its completion dialog is only
   * shown while the activity is in the foreground.
   */
  private boolean bIsActive = false;
  private boolean bIsMyToon = false;
  /**
   * Contest-closed flag from the extras; onPageSelected hides the modify button whenever it is
   * set.
   */
  private boolean bIsColesed = false;
  private static final int SHARE_REQUEST = 11;

  private ViewPager mViewPager;

  private LinearLayout mLLbottom;
  private LinearLayout mLLguide;
  private Animation mExpandAnim;
  private Animation mCollapseAnim;

  private ImageView mIVguide;
  private ImageButton mIBmodify;
  private ImageButton mIBgridMode;
  private ImageButton mIBclose;
  private ImageButton mIBscrap;
  private ImageButton mIBshare;
  private ImageButton mIBsave;
  private ImageView mIVswitch;

  /**
   * Whether the bottom bar is expanded; the switch toggles it, and both page changes and
   * setDefault reset it to false.
   */
  private boolean bIsExpanded = false;


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == TOON_MODIFY && resultCode == RESULT_OK) {
      Intent intent = new Intent();
      intent.putExtra("myScrap", iMyScrap);
      intent.putExtra("resultCount", iScrapCount);
      intent.putExtra("toonModify", iCurrentPosition);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toon_detail_zoom);
    getIntentData();
    addViews();
    addViewsEventListener();
    setAdapter();
    setDefault();
    setTracker();
  }

  private void getIntentData() {
    Intent intent = getIntent();

    iStartPosition = intent.getIntExtra(START_POSITION, 0);
    iToonPk = intent.getIntExtra(TOON_PK, 0);
    iMyScrap = intent.getIntExtra(MY_SCRAP, -1);
    sUrl = intent.getStringExtra(SHARE_URL);
    // Unchecked cast of the serializable extra; if the extra is missing, mData is null and is
    // passed to the adapter as it is.
    mData = (ArrayList<ToonDetailImage>) intent.getSerializableExtra(TOON_IMAGE);
    bIsMyToon = intent.getBooleanExtra(MY_TOON, false);
    iContestPk = intent.getIntExtra(CONTEST_PK, 0);
    bIsColesed = intent.getBooleanExtra("isContestClosed", false);
  }

  private void setTracker() {
    MyApplication application = (MyApplication) getApplication();
    application.sendScreen(MyApplication.getContext().getString(R.string.log_toon_detail_zoom));
  }

  private void addViews() {
    mViewPager = findViewById(R.id.view_pager);
    mLLguide = findViewById(R.id.ll_guide);
    mIVguide = findViewById(R.id.iv_guide);
    mIBscrap = findViewById(R.id.ib_scrap);
    mIBshare = findViewById(R.id.ib_share);
    mIBgridMode = findViewById(R.id.ib_grid_mode);
    mIBclose = findViewById(R.id.ib_close);
    mIBmodify = findViewById(R.id.ib_modify);
    mIBsave = findViewById(R.id.ib_save);
    mIVswitch = findViewById(R.id.iv_switch);
    mLLbottom = findViewById(R.id.ll_bottom);
  }

  @Override
  protected void onResume() {
    super.onResume();
    bIsActive = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    bIsActive = false;
  }

  private void addViewsEventListener() {
    // Flips bIsExpanded and plays the matching expand or collapse animation on the bottom bar.
    mIVswitch.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View view) {
        if (bIsExpanded) {
          bIsExpanded = false;
          changeSwitch(bIsExpanded);
        } else {
          bIsExpanded = true;
          changeSwitch(bIsExpanded);
        }
      }
    });

    /** 일러스트 모드 버튼 클릭*/
    mIBgridMode.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        // The icon shows the mode the next tap switches to: a page in drawing mode (isBiz false)
        // gets the drawing icon, the pager is locked and the adapter switches that page to bead
        // mode; a second tap reverses all three.
        boolean isBiz;
        if (mPagerAdapter != null) {
          isBiz = mPagerAdapter.getBizMode(iCurrentPosition);
          if (isBiz) {
            mIBgridMode.setImageResource(R.drawable.res_btn_beads);
          } else {
            mIBgridMode.setImageResource(R.drawable.res_btn_drawing);
          }
          ((HackyViewPager) mViewPager).setLocked(!isBiz);
          mPagerAdapter.changeMode(iCurrentPosition, !isBiz);
          ((MyApplication) getApplication()).sendEvent(
              MyApplication.getContext().getString(R.string.log_toon_detail_zoom_biz),
              MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
      }
    });


    /** 스크랩 버튼 클릭 */
    mIBscrap.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        // requestScrap is asynchronous, so the sound and the analytics events fire at once,
        // whatever the server answers.
        requestScrap();
        Sound.getInstance().loadPlaySFX(R.raw.clip);

        ((MyApplication) getApplication()).sendEvent(
            MyApplication.getContext().getString(R.string.log_detail_zoom_scrap),
            MyApplication.getContext().getString(R.string.log_touch), null, null);
        ((MyApplication) getApplication()).sendEvent(
            MyApplication.getContext().getString(R.string.log_engagement),
            MyApplication.getContext().getString(R.string.log_engagement_scrap_count),
            MyApplication.getContext().getString(R.string.log_engagement_toon), null);
      }
    });

    /** 공유 버튼 클릭 */
    mIBshare.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        // Sharing needs a URL longer than two characters; otherwise the tap does nothing.
        if (sUrl != null && sUrl.length() > 2) {
          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.putExtra(android.content.Intent.EXTRA_SUBJECT, MyApplication
              .getContext().getResources().getString(R.string.app_name));
          intent.putExtra(android.content.Intent.EXTRA_TEXT, MyApplication
              .getContext()
              .getResources()
              .getString(R.string.share_send_text) + sUrl + " \n");
          intent.setType("text/plain");
          startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);
          ((MyApplication) getApplication()).sendEvent(
              MyApplication.getContext().getString(R.string.log_toon_detail_zoom_share),
              MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
      }
    });

    /** 수정 버튼 클릭 */
    mIBmodify.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        Intent intent = new Intent(ToonDetailZoomActivity.this, MakeDrawingActivity.class);
        // A positive contest key opens the editor in mode 14 and passes the contest key; any other
        // toon opens in mode 13.
        if (iContestPk > 0) {
          intent.putExtra("DrawingMode", 14);
          intent.putExtra("ContestPK", iContestPk);
        } else {
          intent.putExtra("DrawingMode", 13);
        }
        intent.putExtra("ToonPk", iToonPk);
        // The image path of the current page is added only once the adapter exists; the editor
        // also gets the page index to report back.
        if (mPagerAdapter != null) {
          String image = mPagerAdapter.getImagePath(iCurrentPosition);
          intent.putExtra("ToonModifyImagePath", image);
        }
        intent.putExtra("ToonPosition", iCurrentPosition);

        startActivityForResult(intent, TOON_MODIFY);
        ((MyApplication) getApplication()).sendEvent(
            MyApplication.getContext().getString(R.string.log_toon_detail_zoom_modify),
            MyApplication.getContext().getString(R.string.log_touch), null, null);
        ((MyApplication) getApplication()).sendEvent(
            MyApplication.getContext().getString(R.string.log_engagement),
            MyApplication.getContext().getString(R.string.log_engagement_modify_count),
            MyApplication.getContext().getString(R.string.log_engagement_toon), null);
      }
    });

    /** 닫기 버튼 클릭 */
    mIBclose.setOnClickListener(new OnOneClickListener() {
      @Override
      public void onOneClick(View v) {
        onBackPressed();
      }
    });

    /** 페이지 변경 시 선택된 만화의 정보 변경 */
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Each newly selected page is reset to non-bead mode, so the icon below always switches
        // back to the beads one.
        iCurrentPosition = position;
        mPagerAdapter.changeMode(iCurrentPosition, false);
        if (bIsExpanded) {
          bIsExpanded = false;
          changeSwitch(bIsExpanded);
        }
        boolean bIsBiz = mPagerAdapter.getBizMode(iCurrentPosition);
        if (bIsBiz) {
          mIBgridMode.setImageResource(R.drawable.res_btn_drawing);
        } else {
          mIBgridMode.setImageResource(R.drawable.res_btn_beads);
        }
        if (mIVguide != null && mIVguide.isShown()) {
          setVisibleGuide(false);
        }
        // Later checks override earlier ones: modify is shown only for the user's own toon, on a
        // page that is not uploading, not page 0 and not in a closed contest. For example, on page
        // 0 of their own toon it is hidden even when nothing is uploading.
        if (bIsMyToon) {
          boolean isModifying = mPagerAdapter.getIsUploading(iCurrentPosition);
          if (isModifying) {
            mIBmodify.setVisibility(View.GONE);
          } else {
            mIBmodify.setVisibility(View.VISIBLE);
          }
          if (position == 0) {
            mIBmodify.setVisibility(View.GONE);
          }

        } else {
          mIBmodify.setVisibility(View.GONE);
        }
        if(bIsColesed) {
          mIBmodify.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    /** 이미지 터치 감지 */
    mViewPager.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Dragging disables share, grid mode and scrap, and lifting the finger re-enables them;
        // returning false lets the pager still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          setLockButtom(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          setLockButtom(false);
        }
        return false;
      }
    });

    mIBsave.setOnClickListener(new OnOneClickListener() {

      @Override
      public void onOneClick(View v) {
        if (mPagerAdapter != null) {
          // Disabled first so repeated taps don't start several saves; the branches below
          // re-enable it.
          mIBsave.setClickable(false);
          String url = mPagerAdapter.getImagePath(iCurrentPosition);
          // Only an image the image loader already has in its disk cache can be saved; otherwise
          // the button is re-enabled and nothing happens.
          File f = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
          if (f != null && f.exists()) {
            try {
              // Decoding runs on the UI thread; an OutOfMemoryError here is caught below and
              // re-enables the button after one second.
              Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
              if (b != null) {
                Toast.makeText(ToonDetailZoomActivity.this, "saving...", Toast.LENGTH_LONG).show();
                final Bitmap bitmap = b;
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    // The listener is set on the shared SaveManager instance before saving, and
                    // its completion toast with the saved path is posted back to the UI thread.
                    SaveManager.getInstance()
                        .setOnSaveManagerListener(new SaveManager.OnSaveManagerListener() {
                          @Override
                          public void onCompleted(final String path) {
                            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                Toast.makeText(
                                    ToonDetailZoomActivity.this,
                                    path + " saved",
                                    Toast.LENGTH_SHORT).show();
                              }
                            });
                          }

                          @Override
                          public void onError() {

                          }
                        });
                    // If SaveManager reports a save already in progress, this save is skipped.
                    if (!SaveManager.getInstance().getIsSaving()) {
                      try {
                        SaveManager.getInstance().saveBitmapFile(bitmap, null,
                            true);
                      } catch (IOException e) {
                        e.printStackTrace();
                      } finally {
                        // The finally block re-enables the button on the UI thread whether the
                        // save finished or threw.
                        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            mIBsave.setClickable(true);
                          }
                        });
                      }
                    }
                  }
                }).start();
              } else {
                mIBsave.setClickable(true);
              }
            } catch (OutOfMemoryError err) {
              err.printStackTrace();
              mIBsave.postDelayed(new Runnable() {
                @Override
                public void run() {
                  mIBsave.setClickable(true);
                }
              }, 1000);
            } catch (Exception e) {
              e.printStackTrace();
              mIBsave.postDelayed(new Runnable() {
                @Override
                public void run() {
                  mIBsave.setClickable(true);
                }
              }, 1000);
            }
          } else {
            mIBsave.setClickable(true);
          }
        }
      }
    });

  }

  private void setAdapter() {
    // The adapter is built with this activity, attached to the pager, then filled with the images
    // from the extras.
    mPagerAdapter = new ToonZoomPagerAdapter(this);
    mViewPager.setAdapter(mPagerAdapter);
    mPagerAdapter.addItem(mData);
  }

  private void setDefault() {
    if (mViewPager != null) {
      // Jumps to the page the caller asked for before any visibility is decided.
      mViewPager.setCurrentItem(iStartPosition);
    }

    // The guide appears only on the first visit: the flag is cleared at once, so later visits hide
    // it.
    if (AppProperty.getInstance().getFirstGuide()) {
      AppProperty.getInstance().setFirstGuide(false);
      setVisibleGuide(true);

    } else {
      setVisibleGuide(false);
    }

    // Scrap is hidden for the user's own toons and for toons already scrapped (iMyScrap 1).
    if (bIsMyToon) {
      mIBscrap.setVisibility(View.GONE);
    } else {
      if (iMyScrap == 1) {
        mIBscrap.setVisibility(View.GONE);
      } else {
        mIBscrap.setVisibility(View.VISIBLE);
      }
    }
    // Modify starts hidden on page 0 and on toons that are not the user's own, matching the rules
    // in onPageSelected.
    if (iStartPosition == 0) {
      mIBmodify.setVisibility(View.GONE);
    }
    if (!bIsMyToon) {
      mIBmodify.setVisibility(View.GONE);
    }
    bIsExpanded = false;
    mIVswitch.setImageResource(R.drawable.btn_toon_detail_plus);
    // The bottom bar starts collapsed and hidden, with the plus icon on the switch.
    mLLbottom.setVisibility(View.GONE);

    setAnim();

    if (mExpandAnim != null) {
      mLLbottom.startAnimation(mCollapseAnim);
    }
  }

  public void setAnim() {
    // The expand animation makes the bar visible when it starts; the collapse animation hides it
    // only when it ends, so the bar stays visible while it slides out.
    mExpandAnim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.expand_toon);
    mExpandAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        mLLbottom.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    mCollapseAnim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.collapse_toon);
    mCollapseAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mLLbottom.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onBackPressed() {
    // The first back press only dismisses the guide; the next one returns the scrap state and
    // closes with a slide transition.
    if (mIVguide != null && mIVguide.isShown()) {
      setVisibleGuide(false);
    } else {
      Intent intent = new Intent();
      intent.putExtra("myScrap", iMyScrap);
      // resultCount is still -1 unless a scrap call succeeded on this screen.
      intent.putExtra("resultCount", iScrapCount);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
  }

  private void setVisibleGuide(boolean isShow) {
    // Showing the guide also disables share, grid mode and scrap until it is dismissed.
    if (isShow) {
      mLLguide.setVisibility(View.VISIBLE);
      mIVguide.setVisibility(View.VISIBLE);
      setLockButtom(true);
    } else {
      mLLguide.setVisibility(View.GONE);
      mIVguide.setVisibility(View.GONE);
      setLockButtom(false);
    }
  }

  private void setLockButtom(boolean isLock) {
    // Only these three buttons are locked; modify, save and close stay usable.
    mIBshare.setEnabled(!isLock);
    mIBgridMode.setEnabled(!isLock);
    mIBscrap.setEnabled(!isLock);
  }

  private void changeSwitch(boolean isChaged) {
    // Expanding sets the bar visible before animating, while collapsing leaves hiding it to the
    // end listener of mCollapseAnim.
    if (isChaged) {
      mIVswitch.setImageResource(R.drawable.btn_toon_detail_plus_tab);
      mLLbottom.setVisibility(View.VISIBLE);
      if (mExpandAnim != null) {
        mLLbottom.startAnimation(mExpandAnim);
      }
    } else {
      mIVswitch.setImageResource(R.drawable.btn_toon_detail_plus);
      if (mCollapseAnim != null) {
        mLLbottom.startAnimation(mCollapseAnim);
      }
    }
  }

  private void requestScrap() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          long current = SystemClock.elapsedRealtime();
          // A new JSON-RPC client and service proxy are built on every call, on a background
          // thread, since network I/O can't run on the UI thread.
          JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
              new URL(RequestURL.TOON));
          ToonService mToonService = ProxyUtil
              .createClientProxy(
                  getClass().getClassLoader(),
                  ToonService.class,
                  mJsonRpcHttpClient);
          // The request toggles the current state: iMyScrap 0 sends 1 (scrap), and any other value
          // sends 0 (unscrap).
          int scrap = 0;
          if (iMyScrap == 0) {
            scrap = 1;
          } else {
            scrap = 0;
          }
          iScrapCount = mToonService
              .toonScrap(AppProperty.getInstance().getKey(), iToonPk, scrap);
          // A count of zero or more counts as success; a negative result leaves iMyScrap
          // unchanged. On success the elapsed time is logged in ms, such as 350 for a call that
          // took 350 ms.
          if (iScrapCount > -1) {
            TimeLog.getInstance()
                .timeLogRequest("toonScrap", NetworkState.getInstance().getNetworkName(),
                    (int) (SystemClock.elapsedRealtime() - current));
            // After a scrap the completion dialog appears only while the activity is active, but
            // the scrap button is hidden either way; an unscrap only updates iMyScrap.
            if (scrap == 1) {
              iMyScrap = 1;
              runOnUiThread(new Runnable() {
                @Override
                public void run() {

                  if (getActive()) {
                    CompleteDialog mDrawingDeleteCompleteDialog =
                        CompleteDialog.newInstance(2);
                    if (mDrawingDeleteCompleteDialog != null) {
                      mDrawingDeleteCompleteDialog.show(getFragmentManager(),
                          "completeDialog");
                      mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                  }
                  if (mIBscrap != null) {
                    mIBscrap.setVisibility(View.GONE);
                  }
                }
              });
            } else {
              iMyScrap = 0;
            }


          }
        } catch (Exception e) {
          // Network and server errors are only printed; the user gets no message and the state
          // stays as it was.
          e.printStackTrace();
        }
      }
    }).start();
  }


  private boolean getActive() {
    return bIsActive;
  }


}
