/*
 * Starts on MainFragment, added under the tag "mainFragment" without a back stack entry. Every
 * further screen goes through fragmentTransaction, and the back stack count and the top entry's
 * breadcrumb title are what the back button, the home button and checkBackStackToolbar read. The
 * toolbar buttons and the search field are wired once and act on the top screen or on screens
 * found by tag. An upload receiver lives from onCreate to onDestroy and passes results to the open
 * lists. A pending notification is acted on once at creation.
 */
package com.Prirofen.Prirofen.Views.Main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseToolbarFragmentActivity;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ParentalGateDialog;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadReceiver;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Utils.StoreManager.StoreManager;
import com.Prirofen.Prirofen.Views.Init.SignInFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.ContestGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.ExhibitionGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.CardWebviewFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryListFragment;
import com.Prirofen.Prirofen.Views.Main.Notifications.NotificationsFragment;
import com.Prirofen.Prirofen.Views.Main.Parent.Guide.GuideFragment;
import com.Prirofen.Prirofen.Views.Main.Parent.ParentFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.Follower.FollowerFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.Following.FollowingFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListToonFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.PushSetting.PushSettingFragment;
import com.Prirofen.Prirofen.Views.Main.Search.Recommend.RecommendFragment;
import com.Prirofen.Prirofen.Views.Main.Search.SearchFragment;
import com.Prirofen.Prirofen.Views.Main.ToonContest.Gallery.ToonContestGalleryFragment;

/**
 * Host of every main screen: framework fragments in one container, under a toolbar that lies over
 * them (so the screens can slide it away) and that the screens set up through the members below.
 * Every screen is put on the back stack with its tag as the breadcrumb title, so the top entry
 * tells which screen is showing.
 */
public class MainActivity extends BaseToolbarFragmentActivity implements GetActvitiyFragment.Host {

    /**
     * A fragment's onActivityResult leaves its handling here; it runs once the activity is back in
     * front.
     */
    public interface OnMainActivityListener {
        void goActivityResult();
    }

    /**
     * One pending handler at a time: a second set before onResume replaces the first, and onResume
     * clears it before running it.
     */
    private OnMainActivityListener mListener;

    // The toolbar's frame, which the screens colour and slide; the toolbar itself sits inside it.
    private View mToolbar;
    private View mVbackImage;
    private TextView mTVtitle;
    private LinearLayout mLLsearch;
    private EditText mETsearch;
    private Button mBTNsearch;
    private Button mBTNhome;
    private Button mBTNpushSetting;
    private Button mBTNpushSave;
    private Button mBTNguide;
    private Button mBTNnotifications;
    private Button mBTNparent;
    private Button mBTNscrapDelete;
    private Button mBTNback;

    /**
     * 1 main (the search field does nothing), 2 search screen (a word opens the nickname search),
     * 3 nickname search (a word searches again), 4 follow lists (the list is filtered while typing).
     */
    private int iSearchType = 1;
    /**
     * Whether the scrap delete button is wanted; kept so checkBackStackToolbar shows it again
     * whenever the saved toons list comes back on top.
     */
    private boolean bIsScrapDelete = false;
    /**
     * True between onResume and onPause; read by the delayed back pop and by getActive.
     */
    private boolean bIsActive = false;
    // A back press whose delayed pop came while the activity was in the background; it runs on resume.
    private boolean bIsBackPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so uploads that finish while the
     * activity is in the background still update the open lists.
     */
    private BroadcastReceiver mImageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the item is ignored.
            ImageUploadItem data = (ImageUploadItem) intent.getSerializableExtra("ImageUploadItem");
            if (data != null) {
                onImageUpload(data);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens take the toolbar when they attach, which restored screens would do before
        // the layout exists, so a recreated activity starts again from the main screen.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // The views are looked up before any listener is set on them.
        addViews();
        addViewsEventListener();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The base screen goes in without addToBackStack, so a back stack count of 0 means it is
        // the one showing.
        ft.add(R.id.fl_main_container, MainFragment.newInstance(getIntent().getStringExtra("MainBg")), "mainFragment");
        // commit() only schedules the transaction; the fragment is created and attached
        // afterwards, not within onCreate.
        ft.commit();

        // The upload broadcast comes from the app itself; Android 14 wants that said of a receiver
        // registered here (the flag exists from 13).
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mImageUploadReceiver, new IntentFilter(ImageUploadReceiver.IMAGE_UPLOAD_RECEIVER), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mImageUploadReceiver, new IntentFilter(ImageUploadReceiver.IMAGE_UPLOAD_RECEIVER));
        }

        // Runs after the base screen is scheduled, and transactions run in commit order, so a
        // screen it opens goes on top of the base screen.
        checkPush();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The main screen's views exist only from here on.
        if (getIntent().getBooleanExtra("isOffline", false)) {
            // Both checks guard against the fragment or its view not existing; then the offline
            // state is not set.
            MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag("mainFragment");
            if (mainFragment != null && mainFragment.getView() != null) {
                mainFragment.setOffline();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bIsActive = true;

        // The back press that arrived while paused is carried out before any result handling.
        if (bIsBackPending) {
            bIsBackPending = false;
            // Popped without the delay, since the exit wait passed while the activity was away.
            getFragmentManager().popBackStack();
        }

        // A result reaches the fragment that asked for it before the activity resumes; the
        // handling it left runs now, once.
        if (mListener != null) {
            // Cleared before it runs, so a handler that sets a new listener keeps it for the next
            // resume.
            OnMainActivityListener listener = mListener;
            mListener = null;
            listener.goActivityResult();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bIsActive = false;

        // Leaving the foreground pauses the voices; back navigation stops them instead.
        pauseVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mImageUploadReceiver);
    }

    /**
     * Back closes the screen on top, if any; the screens also call this to close themselves. The pop comes after the
     * time a device's exit animation takes (the placeholder animators end at once), so a screen's work posted while it
     * leaves still finds the screen attached.
     */
    /** How long a screen takes to leave, as its exit animation would on a device. */
    private static final long EXIT_TIME = 300;

    @Override
    public void onBackPressed() {
        // Voices stop at once, before the delayed pop.
        stopVoice();
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            // Each press with a screen open posts its own pop, so two presses within the delay
            // close two screens.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No pop once the activity is finishing; a paused activity keeps the pop for
                    // onResume, since popping after its state is saved throws.
                    if (isFinishing()) return;
                    if (bIsActive) getFragmentManager().popBackStack();
                    else bIsBackPending = true;
                }
            }, EXIT_TIME);
        } else {
            // With no screen open, the default back handling runs and leaves the activity.
            super.onBackPressed();
        }
    }

    /** The Google sign-in's resolution answers the activity; the sign-in screen shown here takes it, as on the start. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SignInFragment signInFragment = (SignInFragment) getFragmentManager().findFragmentByTag("signInFragment");
        // Only the sign-in request code is handled, and only while a screen tagged
        // "signInFragment" is in the manager; other results are left to the base class.
        if (requestCode == SignInFragment.REQUEST_CODE_SIGN_IN && signInFragment != null) {
            signInFragment.goActivityResult(resultCode);
        }
    }

    public void setOnMainActivityListener(OnMainActivityListener listener) {
        mListener = listener;
    }

    /**
     * Screens can check this before work that needs the activity in front; it is false from
     * onPause until onResume.
     */
    public boolean getActive() {
        return bIsActive;
    }

    /***************************
     * screens
     ***************************/

    public void fragmentTransaction(Fragment fragment, boolean isAdd) {
        // The tag is null here, so the entry has no breadcrumb title: getTopTag returns null for
        // it, and the toolbar treats it like the main screen for the guide, parent and scrap
        // buttons.
        fragmentTransaction(fragment, isAdd, null);
    }

    /**
     * true puts the screen over the current one, false replaces what the container shows; both go
     * on the back stack, with the tag as the breadcrumb title.
     */
    public void fragmentTransaction(Fragment fragment, boolean isAdd, String tag) {
        // A screen put over the main screen comes with the toolbar the main screen hides; a screen that goes
        // without it hides it again as it comes up.
        setVisibleToolbar(true);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // add keeps the screens below alive under the new one; replace removes every fragment in
        // the container, the base screen included, until this entry is popped.
        if (isAdd) {
            fragmentTransaction.add(R.id.fl_main_container, fragment, tag);
        } else {
            fragmentTransaction.replace(R.id.fl_main_container, fragment, tag);
        }
        // The tag is both the entry's name and its breadcrumb title; getTopTag reads the title.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.setBreadCrumbTitle(tag);
        // TRANSIT_FRAGMENT_OPEN picks the framework's opening transition for the change.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Allowing state loss lets a screen open after the activity saved its state, from a
        // broadcast or a notification, without an exception; such a transaction is then not part
        // of the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as fragmentTransaction. Screens call it from their own onCreateView, while the manager
     * is still putting them in place and refuses to run another transaction at once, so it only
     * commits.
     */
    public void fragmentTransactionForSpeed(Fragment fragment, boolean isAdd, String tag) {
        // commitAllowingStateLoss queues the transaction, so it runs after the calling screen's
        // onCreateView returns.
        fragmentTransaction(fragment, isAdd, tag);
    }

    /**
     * Pops without stopping voices or waiting, unlike onBackPressed.
     */
    public void popBackStack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Parent page, on the user's own profile (0).
     */
    public void goParent() {
        ParentFragment parentFragment = ParentFragment.newInstance(0, -1, getResources().getString(R.string.actionbar_profile_title), false, false, false);
        // Opened over the current screen; from the parent button it comes only after the parental
        // gate.
        fragmentTransaction(parentFragment, true, "parentFragment");
    }

    /**
     * Back to the main screen, past every screen on the back stack.
     */
    private void goHome() {
        stopVoice();
        // Popping with a null name and INCLUSIVE clears every entry, and Immediate runs it now, so
        // the count is already 0 when checkBackStackToolbar resets the toolbar.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        checkBackStackToolbar();
    }

    /**
     * Tag of the screen on top of the back stack, null on the main screen.
     */
    private String getTopTag() {
        FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        // Only the top entry is read; an entry added without a tag gives null here, just as the
        // main screen does.
        CharSequence title = fragmentManager.getBackStackEntryAt(count - 1).getBreadCrumbTitle();
        return title != null ? title.toString() : null;
    }

    private Fragment getTopFragment() {
        String tag = getTopTag();
        // Null when the top entry has no tag or no fragment with that tag is found.
        return tag != null ? getFragmentManager().findFragmentByTag(tag) : null;
    }

    /**
     * What a notification that opened the app asked for, read once: a web page, the festival, the
     * store page for an update, or else the notifications list.
     */
    private void checkPush() {
        PushProperty pushProperty = PushProperty.getInstance();
        String pushType = pushProperty.getPushType();
        // With no pending type, nothing opens and the flags are not cleared.
        if (pushType == null) {
            return;
        }

        // Checked in this order: a WEB type wins over the contest, update and notice flags; a WEB
        // type without a page opens nothing but still clears the flags.
        if ("WEB".equals(pushType)) {
            if (pushProperty.web() != null) {
                fragmentTransaction(CardWebviewFragment.newInstance(pushProperty.web()), true, "cardWebviewFragment");
            }
        } else if (pushProperty.getContest()) {
            // The festival replaces the main screen rather than going over it.
            fragmentTransaction(FestivalFragment.newInstance(), false, "festivalFragment");
        } else if (pushProperty.getUpdate()) {
            try {
                // ACTION_VIEW on the store URI; without an app that can open it, the exception is
                // logged and the push is still cleared.
                startActivity(new Intent(Intent.ACTION_VIEW, StoreManager.getInstance().getMarketUri()));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Any other pending type, notice or not, opens the notifications list over the main
            // screen.
            fragmentTransaction(NotificationsFragment.newInstance(null), true, "notificationsFragment");
        }

        // Cleared after handling, so each notification is acted on once.
        pushProperty.setPushType(null);
        pushProperty.setWEB(null);
        pushProperty.setNotice(false);
        pushProperty.setUpdate(false);
        pushProperty.setContest(false);
    }

    /**
     * A finished upload gives the open lists the drawing's new key; a failed one changes its state.
     */
    private void onImageUpload(ImageUploadItem data) {
        // Any state other than STATE_FAIL counts as finished.
        boolean isFail = ImageUploadService.STATE_FAIL.equals(data.state);
        FragmentManager fragmentManager = getFragmentManager();

        // Each list is looked up by its tag; instanceof is false for null, so lists that are not
        // open are skipped and every open one gets the result.
        Fragment fragment = fragmentManager.findFragmentByTag("galleryListFragment");
        if (fragment instanceof GalleryListFragment) {
            if (isFail) ((GalleryListFragment) fragment).changeState(data);
            else ((GalleryListFragment) fragment).addDetailPk(data);
        }
        fragment = fragmentManager.findFragmentByTag("profileListFragment");
        if (fragment instanceof ProfileListFragment) {
            if (isFail) ((ProfileListFragment) fragment).changeState(data);
            else ((ProfileListFragment) fragment).addDetailPk(data);
        }
        fragment = fragmentManager.findFragmentByTag("profileListToonFragment");
        if (fragment instanceof ProfileListToonFragment) {
            if (isFail) ((ProfileListToonFragment) fragment).changeState(data);
            else ((ProfileListToonFragment) fragment).addDetailPk(data);
        }
        fragment = fragmentManager.findFragmentByTag("contestGalleryFragment");
        if (fragment instanceof ContestGalleryFragment) {
            if (isFail) ((ContestGalleryFragment) fragment).changeState(data);
            else ((ContestGalleryFragment) fragment).addDetailPk(data);
        }
        fragment = fragmentManager.findFragmentByTag("exhibitionGalleryFragment");
        if (fragment instanceof ExhibitionGalleryFragment) {
            if (isFail) ((ExhibitionGalleryFragment) fragment).changeState(data);
            else ((ExhibitionGalleryFragment) fragment).addDetailPk(data);
        }
        fragment = fragmentManager.findFragmentByTag("toonContestGalleryFragment");
        if (fragment instanceof ToonContestGalleryFragment) {
            if (isFail) ((ToonContestGalleryFragment) fragment).changeState(data);
            else ((ToonContestGalleryFragment) fragment).addDetailPk(data);
        }
        // A toon's open screen takes its finished pages (types 13 and 14 are toon pages).
        fragment = fragmentManager.findFragmentByTag("toonDetailFragment");
        // Only finished uploads reach the toon screen; a failure leaves it as it is.
        if (fragment instanceof ToonDetailFragment && !isFail && (data.type == 13 || data.type == 14)) {
            ((ToonDetailFragment) fragment).addDetailPosition(data);
        }
    }

    /**
     * Leaving a screen stops the voices the profile and parent screens play.
     */
    private void stopVoice() {
        FragmentManager fragmentManager = getFragmentManager();

        // Each of the three screens is stopped and unlocked for play whenever the manager finds it
        // by tag, not only when it is on top.
        Fragment fragment = fragmentManager.findFragmentByTag("profileFragment");
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).stopPlay();
            ((ProfileFragment) fragment).setPlayUnLock();
        }
        fragment = fragmentManager.findFragmentByTag("parentFragment");
        if (fragment instanceof ParentFragment) {
            ((ParentFragment) fragment).stopPlay();
            ((ParentFragment) fragment).setPlayUnLock();
        }
        fragment = fragmentManager.findFragmentByTag("profileListFragment");
        if (fragment instanceof ProfileListFragment) {
            ((ProfileListFragment) fragment).stopPlay();
            ((ProfileListFragment) fragment).setPlayUnLock();
        }
    }

    /**
     * Going to the background pauses them where they are.
     */
    private void pauseVoice() {
        FragmentManager fragmentManager = getFragmentManager();

        // Unlike stopVoice, play is not unlocked here.
        Fragment fragment = fragmentManager.findFragmentByTag("profileFragment");
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).pausePlay();
        }
        fragment = fragmentManager.findFragmentByTag("parentFragment");
        if (fragment instanceof ParentFragment) {
            ((ParentFragment) fragment).pausePlay();
        }
        fragment = fragmentManager.findFragmentByTag("profileListFragment");
        if (fragment instanceof ProfileListFragment) {
            ((ProfileListFragment) fragment).pausePlay();
        }
    }

    /***************************
     * toolbar
     ***************************/

    private void addViews() {
        mToolbar = findViewById(R.id.fl_main_toolbar);
        mVbackImage = findViewById(R.id.v_main_back_image);
        mTVtitle = (TextView) findViewById(R.id.tv_main_title);
        mLLsearch = (LinearLayout) findViewById(R.id.ll_main_search);
        mETsearch = (EditText) findViewById(R.id.et_main_search);
        mBTNsearch = (Button) findViewById(R.id.btn_main_search);
        mBTNback = (Button) findViewById(R.id.btn_main_back);
        mBTNhome = (Button) findViewById(R.id.btn_main_home);
        mBTNpushSetting = (Button) findViewById(R.id.btn_main_push_setting);
        mBTNpushSave = (Button) findViewById(R.id.btn_main_push_save);
        mBTNguide = (Button) findViewById(R.id.btn_main_guide);
        mBTNnotifications = (Button) findViewById(R.id.btn_main_notifications);
        mBTNparent = (Button) findViewById(R.id.btn_main_parent);
        mBTNscrapDelete = (Button) findViewById(R.id.btn_main_scrap_delete);
    }

    private void addViewsEventListener() {
        // The toolbar's back button takes the same path as the device back key, delay included.
        mBTNback.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });

        mBTNhome.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goHome();
            }
        });

        mBTNsearch.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                search();
            }
        });

        mETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action searches; true consumes it, and other actions
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mETsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The follow lists are filtered while the word is typed.
                if (iSearchType == 4) {
                    // The top screen decides which list is filtered; setSearchInit clearing the
                    // field also runs this, filtering with an empty word.
                    Fragment fragment = getTopFragment();
                    if (fragment instanceof FollowerFragment) {
                        ((FollowerFragment) fragment).searchWord(s.toString());
                    } else if (fragment instanceof FollowingFragment) {
                        ((FollowingFragment) fragment).searchWord(s.toString());
                    }
                }
            }
        });

        mBTNpushSetting.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The settings screen goes over the current one and gets the title showing now.
                fragmentTransaction(PushSettingFragment.newInstance(getToolbarTitle(), true), true, "pushSettingFragment");
            }
        });

        mBTNpushSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Only changed settings are sent; the settings screen closes the dialog when the
                // request ends.
                Fragment fragment = getFragmentManager().findFragmentByTag("pushSettingFragment");
                // When nothing changed, the button does nothing: no dialog and no request.
                if (fragment instanceof PushSettingFragment && ((PushSettingFragment) fragment).checkChange()) {
                    new NetworkProcessingDialog().show(getFragmentManager(), "networkProceesingDialog");
                    ((PushSettingFragment) fragment).requestSetPushSetting();
                }
            }
        });

        mBTNguide.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The guide's sign-in signs the user in again as the parent popup's does.
                GuideFragment guideFragment = GuideFragment.newInstance(true);
                // The three callbacks hand the result to the base screen found by the tag
                // "mainFragment".
                guideFragment.setOnGuideListener(new GuideFragment.OnGuideListener() {
                    @Override
                    public void onLogin(String type, String account, String nickname) {
                        ((MainFragment) getFragmentManager().findFragmentByTag("mainFragment")).requestReLogin(type, account, nickname);
                    }

                    @Override
                    public void onEmailLogin(String type, MemberSet member) {
                        ((MainFragment) getFragmentManager().findFragmentByTag("mainFragment")).emailLogin(type, member);
                    }

                    @Override
                    public void onAccount() {
                        ((MainFragment) getFragmentManager().findFragmentByTag("mainFragment")).accountLogin();
                    }
                });
                fragmentTransaction(guideFragment, true, "guideFragment");
            }
        });

        mBTNparent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The parent page is for parents: the question gate comes first.
                ParentalGateDialog parentalGateDialog = ParentalGateDialog.newInstance();
                // Only onSuccess is handled, so the parent page opens on a passed gate and on
                // nothing else.
                parentalGateDialog.setOnParentalGateListener(new ParentalGateDialog.OnParentalGateListener() {
                    @Override
                    public void onSuccess() {
                        goParent();
                    }
                });
                parentalGateDialog.show(getFragmentManager(), "parentalGateDialog");
            }
        });

        mBTNnotifications.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opened over the current screen with the title showing now.
                fragmentTransaction(NotificationsFragment.newInstance(getToolbarTitle()), true, "notificationsFragment");
            }
        });

        mBTNscrapDelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Hands the press to the saved toons list, if that list is open.
                Fragment fragment = getFragmentManager().findFragmentByTag("profileListToonFragment");
                if (fragment instanceof ProfileListToonFragment) {
                    ((ProfileListToonFragment) fragment).changeVisibileScrapDelete();
                }
            }
        });
    }

    /**
     * A word from the search screen opens the nickname search; one from the nickname search
     * searches again.
     */
    private void search() {
        // The word is taken as typed, empty included.
        String word = mETsearch.getText().toString();
        Fragment fragment = getTopFragment();

        // Type and top screen must agree: type 2 acts only with the search screen on top, type 3
        // only with a recommend screen of TYPE_SEARCH; anything else only hides the keyboard.
        if (iSearchType == 2 && fragment instanceof SearchFragment) {
            RecommendFragment recommendFragment = RecommendFragment.newInstance(RecommendFragment.TYPE_SEARCH, word);
            // The search screen is set as the new screen's listener.
            recommendFragment.setOnRecommendListener((SearchFragment) fragment);
            fragmentTransaction(recommendFragment, true, "recommendFragment");
        } else if (iSearchType == 3 && fragment instanceof RecommendFragment
                && ((RecommendFragment) fragment).getType() == RecommendFragment.TYPE_SEARCH) {
            ((RecommendFragment) fragment).reSearch(word);
        }

        // The keyboard is hidden even when the search did nothing.
        hideKeyboard();
    }

    public View getToolbar() {
        return mToolbar;
    }

    public void setVisibleToolbar(boolean isVisible) {
        // GONE, so a hidden toolbar also takes no touches.
        mToolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setToolbarTitle(String title) {
        mTVtitle.setText(title);
    }

    public String getToolbarTitle() {
        // Read by the buttons that open notifications and push settings, which pass it to the new
        // screen.
        return mTVtitle.getText().toString();
    }

    /**
     * The shade under the toolbar that keeps it readable while it is see-through over a picture.
     */
    public void setBackImage(boolean isVisible) {
        // Hiding keeps the alpha last set, so a shown shade comes back as faded as before.
        mVbackImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setBackImageAlpha(float alpha) {
        mVbackImage.setAlpha(alpha);
    }

    public void setSearchVisible(boolean isVisible) {
        mLLsearch.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSearchType(int type) {
        // One of the four values listed at iSearchType; it decides what search() and the text
        // watcher do.
        iSearchType = type;
    }

    public void setSearchInit() {
        mETsearch.setText("");
    }

    /**
     * The search field as the search screens use it, with its button.
     */
    public void setMainSearch() {
        // Shows only the button; the field's own visibility is set by setSearchVisible.
        mBTNsearch.setVisibility(View.VISIBLE);
    }

    /**
     * The follow lists filter while typing, so the search button goes.
     */
    public void hideSearchForFollowing() {
        mBTNsearch.setVisibility(View.GONE);
    }

    /**
     * The recommend screens that are not a search leave the field idle.
     */
    public void setRecommandNotSearch() {
        // Type 1 makes search() and the text watcher do nothing.
        iSearchType = 1;
        hideKeyboard();
    }

    public void removeSearchFocus() {
        mETsearch.clearFocus();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow with flags 0 closes the keyboard shown for this window.
        inputMethodManager.hideSoftInputFromWindow(mETsearch.getWindowToken(), 0);
    }

    public void setHomeZumpVisible(boolean isVisible) {
        mBTNhome.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The button that opens the push settings; hiding or showing it also ends the settings
     * screen's save button.
     */
    public void setPushSettingVisible(boolean isVisible) {
        mBTNpushSetting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mBTNpushSave.setVisibility(View.GONE);
    }

    /**
     * The toolbar of the push settings screen: a button that saves the changes.
     */
    public void setPushSettingForToolbar() {
        // Shows only the save button; setPushSettingVisible hides it again.
        mBTNpushSave.setVisibility(View.VISIBLE);
    }

    /**
     * The parent page's button that opens the guide over it.
     */
    public void setVisibleForParentPopup(boolean isVisible) {
        mBTNguide.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The parent pages' toolbar: the title and the back button only.
     */
    public void setChangeToolbarForParent() {
        setSearchVisible(false);
        setPushSettingVisible(false);
        setHomeZumpVisible(false);
    }

    /**
     * The button that switches the saved toons list into deleting.
     */
    public void setScrapDeleteVisible(boolean isVisible) {
        bIsScrapDelete = isVisible;
        mBTNscrapDelete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the toolbar for the screen on top of the back stack: on the main screen it is hidden and
     * put back to plain, elsewhere the buttons that belong to one screen show on that screen only.
     */
    public void checkBackStackToolbar() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // With no screen open, the toolbar is hidden and its title, search, push and shade
            // settings go back to the main screen's defaults, so the next screen starts from them.
            setVisibleToolbar(false);
            setToolbarTitle("");
            setSearchVisible(false);
            iSearchType = 1;
            setPushSettingVisible(false);
            setBackImage(false);
            setHomeZumpVisible(true);
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
        }

        // Runs in every case: with no screen open the tag is null, so the guide and scrap buttons
        // hide and the parent button shows.
        String tag = getTopTag();
        mBTNguide.setVisibility("parentFragment".equals(tag) ? View.VISIBLE : View.GONE);
        mBTNparent.setVisibility("parentFragment".equals(tag) ? View.GONE : View.VISIBLE);
        // The scrap button needs both the flag and the saved toons list on top.
        mBTNscrapDelete.setVisibility(bIsScrapDelete && "profileListToonFragment".equals(tag) ? View.VISIBLE : View.GONE);
    }

    /**
     * For a screen that is leaving after it changed the toolbar's look: the plain toolbar comes
     * back for the screen underneath.
     */
    public void checkBackStackToolbarForDestory() {
        mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
        // Shown before checkBackStackToolbar runs, so with no screen left it is hidden again and
        // the main screen stays without a toolbar.
        setVisibleToolbar(true);
        setHomeZumpVisible(true);
        checkBackStackToolbar();
    }
}
