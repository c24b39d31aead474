package com.Prirofen.Prirofen.Views.Main.Parent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.widget.ProgressBar;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class AnalyticsWebviewFragment extends ToolbarHideSlideForRightFragment {
	private View mView;

	// WebView
	WebView mInAppBrowser;
	// ProgressBar
	ProgressBar mPBloading;

	/**
	 * Read from the arguments in onCreate; setDefault starts a load only when this is non-null.
	 */
	private String sUrl;
	/**
	 * Must be non-null whenever sUrl is set, because setDefault calls getBytes on it to build the
	 * request body.
	 */
	private String sPostData;

	public static final String URL = "url";
	public static final String POST_DATA = "postData";

	/* Listener Class */
	private OnScrapStateChangedListener listener = null;

	// Listener Set
	public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener) {
		this.listener = listener;
	}

	/* The Interface of Listener */
	public interface OnScrapStateChangedListener {
		void onScrapStateChanged();
	}

	/* newInstance constructor for creating fragment with arguments; postData is posted to the url as a form body */
	public static AnalyticsWebviewFragment newInstance(String url, String postData) {
		AnalyticsWebviewFragment mDrawingDetailDrawingFragment = new AnalyticsWebviewFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		args.putString(POST_DATA, postData);
		mDrawingDetailDrawingFragment.setArguments(args);
		return mDrawingDetailDrawingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must already be set, as newInstance does; the saved-state bundle is not read
		// here.
		sUrl = getArguments().getString(URL);
		sPostData = getArguments().getString(POST_DATA);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMainActivity != null)
			mMainActivity.setVisibleForParentPopup(false);

		// set fragment layout
		mView = inflater.inflate(R.layout.fragment_analytics_webview, container, false);

		// addViews must run first, because the next two calls use the fields it binds.
		addViews();
		addViewsEventListener();
		setDefault();

		setTracker();

		return mView;
	}

	private void setTracker() {
		if (mMainActivity != null)
			((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_color_analytics));
	}

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
		Animator animator;
		// When attached to the activity, the transition animator also drives the toolbar: an exit
		// animation restores the parent title as it starts, and an enter animation shows the
		// toolbar and the analytics title once it ends.
		if (mMainActivity != null) {
			animator = super.onCreateAnimator(transit, enter, nextAnim);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (!enter) { // preFragment visible timing
						if (mMainActivity != null)
							mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_parent_title));
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (enter) { // current fragment visible timing
						if (mMainActivity != null) {
							mMainActivity.setVisibleToolbar(true);
							mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.parent_analytics));
							mMainActivity.setChangeToolbarForParent();
						}
					}
				}
			});
			if (animator != null)
				return animator;
		}

		animator = super.onCreateAnimator(transit, enter, nextAnim);

		return animator;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the URL is written here, and onCreate takes both values from the arguments rather
		// than from this bundle.
		outState.putString(URL, sUrl);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// resumeTimers and pauseTimers act on every WebView in the process, not just this one, so
		// the two calls must stay paired across resume and pause.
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

		// Loading a blank page stops the current page's scripts and network activity as the
		// fragment goes away.
		mInAppBrowser.loadUrl("about:blank");
	}

	/* Widgets */
	// This function is intended to add low-use views to onCreate

	private void addViews() {
		mInAppBrowser = (WebView) mView.findViewById(R.id.in_web_view);
		mPBloading = (ProgressBar) mView.findViewById(R.id.pb_loading);
	}

	// This function is intended to add a view event processing function to onCreate
	private void addViewsEventListener() {
		// Returning true consumes every touch on the root view, so touches never reach whatever
		// lies beneath this fragment.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	// This function is intended to add data to the fragment.
	private void setDefault() {
		mInAppBrowser.getSettings().setJavaScriptEnabled(true);
		// Allows pinch zoom without on-screen zoom buttons; the next two settings lay pages out at
		// a wide viewport and zoom out to fit the screen.
		mInAppBrowser.getSettings().setBuiltInZoomControls(true);
		mInAppBrowser.getSettings().setDisplayZoomControls(false);
		mInAppBrowser.getSettings().setLoadWithOverviewMode(true);
		mInAppBrowser.getSettings().setUseWideViewPort(true);

		mInAppBrowser.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = false;
				if (url.startsWith("market://")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						// no app on the device handles this link
					}
					override = true;
				}
				return override;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				mPBloading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// INVISIBLE hides the bar but keeps its layout space, so the page does not shift.
				mPBloading.setVisibility(View.INVISIBLE);
			}
		});

		mInAppBrowser.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				mPBloading.setProgress(newProgress);
			}
		});

		if (sUrl != null) {
			// postUrl sends sPostData as the POST body; getBytes encodes it with the platform
			// default charset.
			mInAppBrowser.postUrl(sUrl, sPostData.getBytes());
		}
	}

	/**
	 * Returns false after going back one page, meaning the press was used here, and true only when
	 * there is no page history left.
	 */
	public boolean onBackPressed() {
		if (mInAppBrowser.canGoBack()) {
			mInAppBrowser.goBack();
			return false;
		} else {
			return true;
		}
	}
}
