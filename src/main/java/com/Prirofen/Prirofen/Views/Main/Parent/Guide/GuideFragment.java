/*
 * Shows a swipeable guide made of images from GuideImageList, with a navigator that marks the
 * current page, plus a bottom bar offering sign-in when no one is logged in. onCreateView binds
 * the views, wires the clicks and fills the gallery, and then setDefault sizes the navigator and
 * reopens the page saved in AppProperty. iPosition is the shared state: gallery selection updates
 * it, onPause saves it, and getPosition exposes it, so the guide reopens where it was left. The
 * sign-in button opens SignInFragment and passes its callbacks on to the OnGuideListener set by
 * the host. When the guide is opened as a pop-up, onDestroy shows the toolbar again after
 * onCreateView hid it.
 */
package com.Prirofen.Prirofen.Views.Main.Parent.Guide;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Adapters.Parent.Guide.GuideAdapter;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.Models.Structure.Guide.GuideImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.CustomGallery;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.GalleryNavigator;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.SignInFragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Parent.ParentFragment;

public class GuideFragment extends Fragment {
    private View mView;

    // MainActivity
    private MainActivity mMainActivity;

    // LinearLayout
    private LinearLayout mLLsign; // A bottom layout including sign button, back button
    private LinearLayout mLLsignBtn; // A background bottom layout including sign in button

    // ImageView
    private ImageView mIVback; // Back button

    // Custom Gallery
    private CustomGallery mGallery; // A gallery containing image of each step
    private GuideAdapter mGuideAdapter; // A adapter for the gallery
    private GalleryNavigator mGalleryNavigator; // A navigator showing the position of the gallery

    // Data
    private int iPosition = 0; // A variable containing its posiotion

    /**
     * The same key names the flag in the arguments and in the saved-state bundle.
     */
    private static final String IS_POPUP = "isPopup";
    private boolean bIsPopup = false; // A variable determining whether this fragment is opened by pop-up

    /**
     * Its mDatas list supplies the adapter's images and also the page count used by the navigator
     * and by the click-to-advance check.
     */
    private GuideImageList mGuideImageList = new GuideImageList();

    /* Listener Class */
    private OnGuideListener mListener;

    /* The Interface of Listener */
    public interface OnGuideListener {
        /**
         * These are filled by forwarding the matching SignInFragment callbacks unchanged.
         */
        void onLogin(String type, String account, String nickname);

        void onEmailLogin(String type, MemberSet member);

        void onAccount();
    }

    // Listener Set
    public void setOnGuideListener(OnGuideListener listener) {
        this.mListener = listener;
    }

    /* newInstance constructor for creating fragment with arguments */
    public static GuideFragment newInstance(boolean isForPopup) {
        GuideFragment mGuideFragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_POPUP, isForPopup);
        mGuideFragment.setArguments(args);
        return mGuideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag comes only from the arguments, so the fragment must be created through
        // newInstance.
        bIsPopup = getArguments().getBoolean(IS_POPUP);

        // The cast requires the host to be MainActivity, or it throws ClassCastException; the
        // reference is taken once here and reused by every handler.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar stays hidden while the guide is shown; only onDestroy brings it back, and
        // only for a pop-up.
        if (mMainActivity != null)
            mMainActivity.setVisibleToolbar(false);

        //set fragment layout
        mView = inflater.inflate(R.layout.fragment_guide, container, false);

        addViews();
        addViewsEventListener();

        // setAdapter must come before setDefault, because setDefault selects a page of the
        // adapter's items.
        setAdapter();
        setDefault();

        setTracker();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The page the guide is left at is where setDefault opens it next time.
        AppProperty.getInstance().setGuidePosition(iPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A guide that is not a pop-up leaves the toolbar hidden for whichever screen comes next.
        if (bIsPopup && mMainActivity != null)
            mMainActivity.setVisibleToolbar(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved here, but onCreate reads the flag from the arguments instead of this bundle.
        outState.putBoolean(IS_POPUP, bIsPopup);
    }

    // This function is intended to use tracking tool.
    private void setTracker() {
        if (mMainActivity != null)
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_guide));
    }

    private void addViews() {
        mLLsign = (LinearLayout) mView.findViewById(R.id.ll_guide_sign);
        mIVback = (ImageView) mView.findViewById(R.id.iv_back);
        mLLsignBtn = (LinearLayout) mView.findViewById(R.id.ll_guide_sign_btn);
        mGallery = (CustomGallery) mView.findViewById(R.id.cg_guide_gallery);
        mGalleryNavigator = (GalleryNavigator) mView.findViewById(R.id.gn_guide_gallery_navigator);
    }

    private void addViewsEventListener() {
        // Setting any click listener makes the root view clickable, so it consumes the tap even
        // though the handler does nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // To prevent touch from mMainActivity
            }
        });

        mIVback.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null)
                    mMainActivity.onBackPressed();
            }
        });

        mLLsignBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each SignInFragment callback reaches the guide's listener only if one is set and
                // the activity is attached; otherwise the callback is dropped.
                SignInFragment signInFragment = SignInFragment.newInstance(SignInFragment.TYPE_DEFAULT);
                signInFragment.setOnSignInListener(new SignInFragment.OnSignInListener() {
                    @Override
                    public void onAccount() {
                        if (mListener != null && mMainActivity != null)
                            mListener.onAccount();
                    }

                    @Override
                    public void onLogin(String type, String account, String nickname) {
                        if (mListener != null && mMainActivity != null)
                            mListener.onLogin(type, account, nickname);
                    }

                    @Override
                    public void onEmailLogin(String type, MemberSet member) {
                        if (mListener != null && mMainActivity != null)
                            mListener.onEmailLogin(type, member);
                    }
                });

                // After the sign-in screen is opened under the tag signInFragment, a touch event
                // for the sign-in button is logged.
                if (mMainActivity != null)
                    mMainActivity.fragmentTransaction(signInFragment, true, "signInFragment");

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_guide_sigin), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });
    }

    private void setAdapter() {
        mGuideAdapter = new GuideAdapter(getActivity());
        // All guide images are added at once, so the adapter's positions match the indexes of
        // mDatas.
        mGuideAdapter.addItem(mGuideImageList.mDatas);

        mGallery.setAdapter(mGuideAdapter);

        /* If image is changed by swipe */
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Every selection change updates iPosition, which onPause then saves and
                // getPosition returns.
                iPosition = position;

                mGalleryNavigator.setPosition(position);
                // invalidate forces the navigator to redraw so its marker moves to the new page.
                mGalleryNavigator.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /* If image is clicked */
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Display next image if the image is not the last.
                if (position < mGuideImageList.mDatas.size() - 1) {
                    mGallery.setSelection(position + 1);
                }

            }
        });
    }

    private void setDefault() {
        // A. setting for gallery navigator
        mGalleryNavigator.setSize(mGuideImageList.mDatas.size());

        // B. setting for gallery
        // If the user leaves this tutorial previously, last position will be recalled.
        iPosition = AppProperty.getInstance().getGuidePosition();
        // The restored index is passed to the gallery as stored, with no check against the current
        // image count.
        mGallery.setSelection(iPosition);

        // C. sign in button
        // if the user already sign in, this button will be hidden
        if (AppProperty.getInstance().getLoginType() != null)
            mLLsign.setVisibility(View.INVISIBLE);
        else
            mLLsign.setVisibility(View.VISIBLE);
    }

    // Hides the gallery navigator on the last image
    private void setVisibleIB(boolean isLast) {
        // GONE, unlike INVISIBLE, also removes the navigator's space from the layout.
        if (isLast)
            mGalleryNavigator.setVisibility(View.GONE);
        else
            mGalleryNavigator.setVisibility(View.VISIBLE);
    }

    // This function is transition to parent(profile).
    private void goParent() {
        // Opens the profile screen through MainActivity under the tag parentFragment.
        ParentFragment parentFragment = ParentFragment.newInstance(0, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), false, false, false);

        if (mMainActivity != null)
            mMainActivity.fragmentTransaction(parentFragment, true, "parentFragment");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getter & Setter                                                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public int getPosition() {
        // Before any swipe, this is the page restored from AppProperty in setDefault.
        return iPosition;
    }

    public boolean getIsPopup() {
        return bIsPopup;
    }
}
