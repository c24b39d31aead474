/*
 * Shows a web page inside the app in a WebView, with a progress bar that follows each page load
 * and a close button that pops the host's back stack. newInstance puts the URL in the argument
 * bundle and onCreate reads it back. onCreateView then inflates the layout, finds the widgets,
 * wires their listeners and sets up the browser, which loads the URL last. Links with the market
 * scheme are handed to another app instead of being loaded. The host is expected to call
 * onBackPressed and close the fragment only when it returns true.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

public class CardWebviewFragment extends Fragment {
    private View mView;
    private MainActivity mMainActivity;

    private String sUrl;
    public static final String URL= "url";

    // widget
    WebView mInAppBrowser;
    ProgressBar mPBloading;
    private ImageView mIVclose;

    private OnScrapStateChangedListener listener = null;
    public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener) {
        this.listener = listener;
    }
    public interface OnScrapStateChangedListener {
        void onScrapStateChanged();
    }

    /**
     * The URL is stored under the URL key so onCreate can read it from the arguments; a null URL
     * leaves the browser blank because setDefault skips the load.
     */
    public static CardWebviewFragment newInstance(String url) {
        CardWebviewFragment fragment = new CardWebviewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sUrl = getArguments().getString(URL);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_card_webview, container, false);
        // addViews must run first, because the listener setup and setDefault both dereference the
        // widgets it finds.
        addViews();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL, sUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
        // process, not only this one.
        mInAppBrowser.resumeTimers();
    }
    @Override
    public void onPause() {
        super.onPause();
        mInAppBrowser.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Swapping in an empty page stops the current page's scripts from running after the
        // fragment is destroyed.
        mInAppBrowser.loadUrl("about:blank");
    }

    private void addViews() {
        // widget
        mInAppBrowser = (WebView) mView.findViewById(R.id.in_web_view);
        mPBloading = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mIVclose = (ImageView) mView.findViewById(R.id.iv_close);
    }

    private void addViewsEventListener() {
        mIVclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The close button only pops the host's back stack; it does nothing if no activity
                // was captured in onCreate.
                if (mMainActivity != null)
                    mMainActivity.popBackStack();
            }
        });

        // consume touches so they don't reach views underneath
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    private void setDefault() {
        // Enables JavaScript so scripted pages work; zoom stays pinch-only because the on-screen
        // zoom buttons are hidden below.
        mInAppBrowser.getSettings().setJavaScriptEnabled(true);
        mInAppBrowser.getSettings().setBuiltInZoomControls(true);
        mInAppBrowser.getSettings().setDisplayZoomControls(false); // 컨트롤러 아이콘(+, -) 제거


        // With these two settings the page's viewport width is honoured and the page starts zoomed
        // out to fit the screen width.
        mInAppBrowser.getSettings().setLoadWithOverviewMode(true);
        mInAppBrowser.getSettings().setUseWideViewPort(true);
        mInAppBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                boolean retVal = false;
                if (url.startsWith("market://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // startActivity throws if no app handles the market scheme; the link is then
                    // ignored.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app for the market scheme
                    }
                    retVal = true;
                }
                return retVal;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar appears when each navigation starts. It is later set to INVISIBLE rather
                // than GONE, so its layout space is kept.
                mPBloading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPBloading.setVisibility(View.INVISIBLE);
            }
        });

        mInAppBrowser.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Feeds the 0–100 load progress straight into the bar.
                mPBloading.setProgress(progress);
            }
        });

        if (sUrl != null)
            mInAppBrowser.loadUrl(sUrl);
    }

    /**
     * Returns true when the host may close the fragment; otherwise it steps back in the WebView
     * history. For example, after following one link, the first back press returns to the start
     * page and yields false, and the second yields true.
     */
    public boolean onBackPressed() {
        boolean bExit = false;

        if(mInAppBrowser.canGoBack()){
            mInAppBrowser.goBack();
            bExit = false;
        } else {
            bExit = true;
        }
        return bExit;
    }
}
