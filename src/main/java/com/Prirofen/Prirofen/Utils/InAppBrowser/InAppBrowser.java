package com.Prirofen.Prirofen.Utils.InAppBrowser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class InAppBrowser extends BaseFragmentActivity {

    /**
     * Intent extra keys: callers put the page address under URL and one of the TYPE_ constants
     * under TYPE.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_TERMS = 2;
    public static final int TYPE_POLICY = 3;
    public static final int TYPE_CARD = 4;
    public static final int TYPE_FACEBOOK = 5;
    public static final int TYPE_ANALYSIS = 6;

    WebView mInAppBrowser;
    ProgressBar mPBloading;

    private RelativeLayout mRLtitle;
    private ImageView mIVclose;
    private ImageView mIVimage;
    private TextView mTVimage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first; Android throws if a feature is requested after the content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_in_app_browser);

        Intent intent = getIntent();
        final String url = intent.getStringExtra(URL);
        // A missing type extra reads as -1, which matches no constant, so the title bar is hidden.
        final int type = intent.getIntExtra(TYPE, -1);

        // Views are looked up before the listener and WebView settings below use them, or those
        // calls would hit null fields.
        addViews();
        addViewsEventListener();

        mInAppBrowser.getSettings().setJavaScriptEnabled(true);
        // 웹뷰에서 자바스크립트 실행가능
        mInAppBrowser.getSettings().setBuiltInZoomControls(true);
        // 줌 설정 여부
        mInAppBrowser.getSettings().setDisplayZoomControls(false);
        // 줌 아이콘
        mInAppBrowser.getSettings().setLoadWithOverviewMode(true);
        // WebView 화면크기에 맞추도록
        mInAppBrowser.getSettings().setUseWideViewPort(true);
        // wide viewport 설정
        mInAppBrowser.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("market://")) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // no app on the device handles this link
                    }

                    return true;

                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown when a page starts; onPageFinished hides it with INVISIBLE, so the layout
                // keeps its space.
                mPBloading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPBloading.setVisibility(View.INVISIBLE);
            }

        });
        mInAppBrowser.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress arrives as 0 to 100, which matches the ProgressBar's default maximum of
                // 100.
                mPBloading.setProgress(progress);
            }
        });
        mInAppBrowser.loadUrl(url);

        // Each known type makes the title bar visible and sets its own image and caption; for
        // example, type 6 (TYPE_ANALYSIS) also reports an analytics screen view through
        // setTracker.
        if (type == TYPE_NOTICE) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_parent_popup_notice);
            mTVimage.setText(R.string.parent_popup_notice);
        } else if (type == TYPE_TERMS) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_parent_popup_terms);
            mTVimage.setText(R.string.parent_popup_terms);
        } else if (type == TYPE_POLICY) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_parent_popup_privacy);
            mTVimage.setText(R.string.parent_popup_policy);
        } else if (type == TYPE_CARD) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_popup_card);
            mTVimage.setText(R.string.webview_title_card);
        } else if (type == TYPE_FACEBOOK) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_parent_popup_facebook);
            mTVimage.setText(R.string.parent_popup_facebook);
        } else if (type == TYPE_ANALYSIS) {
            mRLtitle.setVisibility(View.VISIBLE);
            mIVimage.setBackgroundResource(R.drawable.img_parent_popup_analysis);
            mTVimage.setText(R.string.parent_popup_analysis);
            setTracker();
        } else {
            mRLtitle.setVisibility(View.GONE);
        }
    }

    private void addViews() {
        mInAppBrowser = (WebView) findViewById(R.id.in_web_view);
        mPBloading = (ProgressBar) findViewById(R.id.pb_loading);
        mRLtitle = (RelativeLayout) findViewById(R.id.rl_title);
        mIVclose = (ImageView) findViewById(R.id.iv_close);
        mIVimage = (ImageView) findViewById(R.id.iv_title_image);
        mTVimage = (TextView) findViewById(R.id.tv_title);
    }

    private void addViewsEventListener() {
        mIVclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back first steps through the WebView's own history: after following two links from the first
     * page, two presses return to it and a third leaves the activity.
     */
    public void onBackPressed() {
        if (mInAppBrowser.canGoBack()) {
            mInAppBrowser.goBack();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers halts JavaScript timers, layout and parsing for every WebView in the
        // process, not just this one, so onResume has to resume them.
        mInAppBrowser.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInAppBrowser.resumeTimers();
    }

    //google analytics 를 연결하기 위해
    private void setTracker() {
        // The cast requires the manifest's application class to be MyApplication; otherwise it
        // throws ClassCastException.
        MyApplication application = (MyApplication) getApplication();
        application.sendScreen(MyApplication.getContext().getString(R.string.log_color_analytics));
    }

}
