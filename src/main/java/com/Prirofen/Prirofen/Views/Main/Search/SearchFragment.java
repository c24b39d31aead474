/*
 * Shows the search screen that slides in over the main activity's toolbar. It offers four category
 * tiles and a following tile. Three tiles push a RecommendFragment with a fixed type code; the
 * country tile first asks for a flag in a dialog. onCreateView inflates the layout, finds the
 * views, wires the listeners and calls setDefault, which starts a background profile request. The
 * request's result fills in the following count and the user pk on the UI thread, and the
 * following tile uses both later. onCreateAnimator ties the slide animation to the activity's
 * search state, and onDataChange passes changes from recommend screens on to a tagged
 * ProfileFragment.
 */
package com.Prirofen.Prirofen.Views.Main.Search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.FlagDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Profile.Following.FollowingFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Search.Recommend.RecommendFragment;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

public class SearchFragment extends ToolbarHideSlideForRightFragment
        implements RecommendFragment.OnRecommendListener {
    /**
     * Bundle key used both for the factory arguments and for the saved state; onCreate reads it
     * only from the arguments.
     */
    public static final String BACKTITLE = "backTitle";
    private static final int SHARE_REQUEST = 0x000b;

    private View mView;

    private LinearLayout mLLdrawing;
    private LinearLayout mLLcountry;
    private LinearLayout mLLpicture;
    private LinearLayout mLLvoice;

    private LinearLayout mLLfollowing;
    private TextView mTVfolling;

    private DynamicHeightImageView mIVtop;
    private DynamicHeightImageView mIVbottom;

    private String sBackTitle; // 돌아갈 때 복구할 타이틀

    //1. 어떻게 할 때 유저피케이를 사용할지 모른니다 받아와요~~
    private int iUserPk;
    /**
     * Written by the worker thread in myProfileRequest and read on the UI thread; it stays null
     * until a request succeeds, so until then the following tile ignores taps.
     */
    private DetailProfileInformationVersion10001 mDetailProfileInformation;

    /**
     * Fragments must be built here, because onCreate calls getArguments() without a null check and
     * would throw if no arguments bundle was set.
     */
    public static SearchFragment newInstance(String backTitle) {
        SearchFragment notificationsFragment = new SearchFragment();
        // 번들을 이용해서 보충할 데이터 던져주기 //
        Bundle args = new Bundle();
        args.putString(BACKTITLE, backTitle);
        notificationsFragment.setArguments(args);
        return notificationsFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken from the arguments even after a restore, so the value saved in onSaveInstanceState
        // is not what is read here.
        sBackTitle = getArguments().getString(BACKTITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BACKTITLE, sBackTitle);
    }

    /**
     * On exit, the listener at animation start hides search, sets search type 1, calls
     * setMainSearch and restores the saved title, so the screen underneath gets its toolbar back
     * while it slides in; on enter, the title is cleared and search type 2 is set only once the
     * slide has finished.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // 애니메이션 시작/끝에 툴바와 검색 상태를 바꾸는 리스너를 추가한다 //
        if (mMainActivity != null) {
            Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        // 복귀 애니메이션 시 타이틀 복구 //
                        if (mMainActivity != null) {
                            mMainActivity.setSearchVisible(false);
                            mMainActivity.setSearchType(1);
                            mMainActivity.setMainSearch();

                            // A null back title leaves whatever title the toolbar currently shows.
                            if (sBackTitle != null) {
                                mMainActivity.setToolbarTitle(sBackTitle);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        mMainActivity.setToolbarTitle("");
                        mMainActivity.setSearchType(2);
                    }
                }
            });

            if (animator != null) {
                return animator;
            }
        }

        // Reached when there is no activity: the plain animation is returned without any toolbar
        // or search changes.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);

        // Search is made visible as soon as the view is created; only the exit animation listener
        // turns it off again.
        if (mMainActivity != null) {
            mMainActivity.setSearchVisible(true);
        }

        mView = inflater.inflate(R.layout.fragment_main__search_new, container, false);

        // Order matters: the listeners and setDefault dereference the views that addViews looks
        // up, and setDefault also starts the profile request.
        addViews();
        addViewsEventListener();
        setDefault();
        setTracker();

        return mView;
    }

    /**
     * Reports this screen to analytics under the log_search string, and only while an activity is
     * attached.
     */
    private void setTracker() {
        // analytics
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).
                    sendScreen(MyApplication.getContext().
                            getString(R.string.log_search));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /***************************
     * action
     ***************************/
    private void addViews() {
        mLLdrawing = (LinearLayout) mView.findViewById(R.id.ll_drawing_new);
        mLLcountry = (LinearLayout) mView.findViewById(R.id.ll_country_new);
        mLLpicture = (LinearLayout) mView.findViewById(R.id.ll_picture_new);
        mLLvoice = (LinearLayout) mView.findViewById(R.id.ll_voice_new);

        mIVtop = (DynamicHeightImageView) mView.findViewById(R.id.iv_search_top);
        mIVbottom = (DynamicHeightImageView) mView.findViewById(R.id.iv_search_bottom);

        mLLfollowing = (LinearLayout) mView.findViewById(R.id.ll_profile_following);
        mTVfolling = (TextView) mView.findViewById(R.id.tv_main__profile__following_count);
    }

    private void addViewsEventListener() {
        // Returning true consumes every touch on the root view, so touches don't fall through to
        // the views behind this sliding fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Opens the recommend list with type code 2 and no flag; this fragment registers as its
        // listener so data changes come back through onDataChange.
        mLLdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                RecommendFragment fragment = RecommendFragment
                        .newInstance(2, null);
                fragment.setOnRecommendListener(SearchFragment.this);
                mMainActivity.fragmentTransaction(fragment, true, "recommendFragment");

                // analytics
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_search_recommend_drawing),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLcountry.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The OK listener is attached right after show(); the chosen flag string is passed
                // with type code 5, and the analytics event is sent only after a choice.
                FlagDialog mFlagDialog = new FlagDialog();
                if(mFlagDialog!=null && mMainActivity != null) {
                    mFlagDialog.show(mMainActivity.getFragmentManager(), "flagDialog");
                    mFlagDialog.setOnFlagListener(new FlagDialog.OnFlagListener() {
                        @Override
                        public void onOk(String flag) {
                            RecommendFragment fragment = RecommendFragment.newInstance(5, flag);
                            fragment.setOnRecommendListener(SearchFragment.this);
                            mMainActivity.fragmentTransaction(fragment, true, "recommendFragment");

                            // analytics
                            if (mMainActivity != null) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_search_recommend_country),
                                        MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    });
                }
            }
        });

        mLLpicture.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same flow as the drawing tile, but with type code 6.
                RecommendFragment fragment = RecommendFragment
                        .newInstance(6, null);
                fragment.setOnRecommendListener(SearchFragment.this);
                mMainActivity.fragmentTransaction(fragment, true, "recommendFragment");

                // analytics
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_search_recommend_picture),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLvoice.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same flow again, with type code 7.
                RecommendFragment fragment = RecommendFragment
                        .newInstance(7, null);
                fragment.setOnRecommendListener(SearchFragment.this);
                mMainActivity.fragmentTransaction(fragment, true, "recommendFragment");

                // analytics
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_search_recommend_voice),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLfollowing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens only once the profile has loaded with at least one following, so a tap
                // before the request returns, or with a count of 0, does nothing. The pk passed on
                // comes from the UI-thread update in myProfileRequest.
                if(mDetailProfileInformation!=null && mDetailProfileInformation.profileUserFriends > 0) {
                    FollowingFragment followingFragment = FollowingFragment
                            .newInstance(iUserPk);
                    mMainActivity.fragmentTransaction(followingFragment, true, "followingFragment");

                    // Plays the follower sound effect through the Sound singleton after the
                    // following screen is pushed.
                    Sound.getInstance().loadPlaySFX(R.raw.follower);

                    // analytics
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                "추천친구_관심친구",
                                MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            }
        });
    }

    /**
     * Starts the network request first, then sizes the images while the request runs.
     */
    private void setDefault() {
        // 내 프로필 리퀘스트 //
        myProfileRequest();

        // 이미지 사이즈 비율 //
        mIVtop.setHeightRatio(0.2555);
        // The top image always gets ratio 0.2555. The bottom image gets 0.22361 and its softkey
        // drawable on devices with a soft key bar, and 0.25694 with the regular drawable
        // otherwise.
        if(SoftKey.ishasSoftKey()){
            mIVbottom.setHeightRatio(0.22361);
            mIVbottom.setBackgroundResource(R.drawable.img_recommend_bottom_softkey);
        } else{
            mIVbottom.setHeightRatio(0.25694);
            mIVbottom.setBackgroundResource(R.drawable.img_recommend_bottom);
        }
    }

    /***************************
     * request
     ***************************/
    private void myProfileRequest() {
        // Runs on its own thread because Android forbids network calls on the main thread; the
        // results are posted back with runOnUiThread.
        Thread myProfileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //1. time log 측정
                    long currentWorkingTime = SystemClock.elapsedRealtime();
                    //2. 서버와 통신
                    String sJsonrponUrl = RequestURL.PROFILE;
                    // A new JSON-RPC client is built for each request from RequestURL.PROFILE; the
                    // ProxyUtil proxy turns ProfileService method calls into HTTP JSON-RPC calls
                    // to that URL.
                    JsonRpcHttpClient mJsonRpcHttpClient =
                            new JsonRpcHttpClient(new URL(sJsonrponUrl));
                    //3. 프록시 생성하기//
                    ProfileService profileService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            ProfileService.class,
                            mJsonRpcHttpClient);

                    //DATA 1. 프로필 //
                    //1. 서버에게 요청하기, 받아서 변수에 저장하기
                    mDetailProfileInformation = profileService.myProfileVersion10001(AppProperty.getInstance().getKey());

                    // Elapsed time is logged only for a non-null result. For example, a start at
                    // 1000 ms and an end at 1350 ms logs 350 ms, together with the current network
                    // name.
                    if (mDetailProfileInformation != null) {
                        //time log
                        int delayTime = (int)(SystemClock.elapsedRealtime() - currentWorkingTime);
                        TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), delayTime);

                        //2. UI 스레드에서 유저피케이와 팔로잉 수 반영하기
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The shared field is read again on the UI thread, where it sets
                                // the pk field and the count view together.
                                if(mDetailProfileInformation!=null) {
                                    //1. 아이유저피케이 설정
                                    iUserPk = mDetailProfileInformation.userPk;
                                    // The pk is also stored in the AppProperty singleton, beside
                                    // the field that the following click reads.
                                    AppProperty.getInstance().setUserPK(iUserPk);
                                    //2. 팔로잉 설정
                                    if (mDetailProfileInformation.profileUserFriends > 9999) {
                                        mTVfolling.setText("9999+");
                                    } else {
                                        mTVfolling.setText(String.valueOf(mDetailProfileInformation.profileUserFriends));
                                    }
                                }
                            }
                        });
                    }
                } catch (UndeclaredThrowableException e) {
                    // The proxy can wrap checked exceptions in UndeclaredThrowableException; both
                    // catches only print, so a failure leaves the count text and the pk untouched.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs after both success and failure, so the network processing popup is
                    // always dismissed on the UI thread.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //3. 팝업 지우기!
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        });

        // The thread is not joined; onCreateView returns right away and the profile arrives later.
        myProfileThread.start();
    }

    /**
     * Called back by recommend screens opened from here; it refreshes the profile screen's data
     * only if a fragment tagged "profileFragment" is still in the activity's fragment manager.
     */
    @Override
    public void onDataChange() {
        ProfileFragment profileFragment = (ProfileFragment)mMainActivity.
                getFragmentManager().findFragmentByTag("profileFragment");
        if(profileFragment!=null){
            profileFragment.refreshMyProfile();
        }
    }
}
