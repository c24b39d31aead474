/*
 * Runs an avatar editor screen: a chain of background threads downloads the saved avatar, then the
 * part categories, then every item, and the last step builds per-category item lists on the UI
 * thread. One ImageView per layer is stacked in a RelativeLayout, with the view id set to the part
 * pk, and saved or default images are drawn into those views. A shared counter, iLoading, advances
 * once per finished step or image, and the loading overlay is hidden when it reaches
 * iLoadingTotal. Tapping a category fills the item grid, and tapping an item draws it and reports
 * it to the server. Leaving compares the current picks with the saved avatar and can offer to save
 * them; a successful save returns the server's reply to the caller as the "avatarUrl" extra.
 */
package com.Prirofen.Prirofen.Views.Main.Avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Adapters.Avatar.AvatarCategoryRecyclerViewAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Avatar.Item.AvatarItemRecyclerViewAdapter;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarBasicRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarBasicSelectedRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarPartsRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarSaveRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarViewRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarDetail;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarItems;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Save;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Json.JsonUtil;
import com.Prirofen.Prirofen.Utils.Login.Login;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Response;

/**
 * Background threads write mAvatarView, mPartsArray, mBasicArray and the progress counters, and
 * later steps read them; nothing locks them, so correctness depends on each step starting only
 * after the previous one has stored its data.
 */
public class AvatarActivity extends BaseFragmentActivity
{
    /**
     * True only between onResume and onPause. Dialogs are shown only while it is true, because
     * committing a fragment dialog after the activity has saved its state throws.
     */
    private boolean bIsActive = false;

    private ImageView mIVback;
    private ImageView mIVbackground;
    private ImageView mIVloading;
    private RecyclerView mRecyclerView;
    private RecyclerView mGVselector;
    private TextView mTVbananaCount;
    private ImageView mIVCloset;
    /**
     * Holds one ImageView per drawn layer. Each child's id is the pk of its part, and that id is
     * how items and saved details are matched to a layer.
     */
    private RelativeLayout mRLavatar;
    /**
     * Loading overlay. While it is visible the back key leaves directly, and it is hidden once
     * iLoading equals iLoadingTotal.
     */
    private RelativeLayout mRLloading;
    private ProgressBar mProgressBar;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mItemLayoutManager;
    private ImageLoader mImageLoader;
    private AvatarCategoryRecyclerViewAdapter mAvatarCategoryAdapter;
    private AvatarItemRecyclerViewAdapter mAvatarItemAdapter;

    /**
     * Categories from the server. setAvatarLayer re-sorts this list by layer and then by category
     * order, and category adapter positions index into it.
     */
    private ArrayList<Parts> mPartsArray;
    /**
     * Every item from the server. setItemData puts these same objects into the lists in
     * mItemArray, so selection flags set here are also seen there.
     */
    private ArrayList<Basic> mBasicArray;
    /**
     * One entry per category, each holding the items that passed the state filter.
     */
    private ArrayList<AvatarItems> mItemArray;
    /**
     * Rebuilt from the current selections by checkChangeAvatar, then trimmed and serialized by
     * setSaveAvatar.
     */
    private ArrayList<Save> mSaveArray;
    private AvatarView mAvatarView;

    private AnimationDrawable mAnimationDrawable;

    /**
     * Starts at 3 for the three fixed steps that each call updateProgressbar once: the category
     * download, setAvatarLayer and setItemData. requestGetAvatarSave adds the number of image
     * loads to wait for.
     */
    private int iLoadingTotal = 3;
    private int iLoading = 0;

    /**
     * Number of saved layer details. Zero means no saved avatar, and initAvatar then draws default
     * items.
     */
    private int iLoadingSaveAvater = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_avator);

        // Views must be found before listeners, adapters and defaults use them, and setDefault
        // must build the animation before requestGetAvatarSave starts it.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        // Starts the chain requestGetAvatarSave, then requestCategory, then requestBasic, then
        // setItemData.
        requestGetAvatarSave();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // While the overlay is up nothing can have changed, so back leaves at once. Otherwise the
        // back button's handler runs, so the same save prompt applies.
        if(mRLloading.isShown() == true)
        {
            super.onBackPressed();
        }
        else
        {
            if(mIVback != null)
            {
                mIVback.callOnClick();
            }
            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Session opened here and closed in onStop, so each visible period is reported as one
        // session.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        bIsActive = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        bIsActive = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void setTracker()
    {
        ((MyApplication)getApplication()).sendScreen(MyApplication.getContext().getResources().getString(R.string.log_avatar));
    }

    private void addViews()
    {
        mIVback = (ImageView) findViewById(R.id.iv_back);
        mIVbackground = (ImageView) findViewById(R.id.iv_image_back);
        mIVloading = (ImageView) findViewById(R.id.iv_loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.hlv_category);
        mGVselector = (RecyclerView) findViewById(R.id.gv_selector);
        mIVCloset = (ImageView) findViewById(R.id.iv_closet);

        mRLavatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        mRLloading = (RelativeLayout) findViewById(R.id.rl_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    private void addViewsEventListener()
    {
        mIVback.setOnClickListener(new OnOneClickListener()
        {
            @Override
            public void onOneClick(View v)
            {
                // checkChangeAvatar also rebuilds mSaveArray, which the Ok branch sends. With no
                // change the screen just closes.
                if(checkChangeAvatar() == true)
                {
                    CheckDialog mCheckDialog = CheckDialog.newInstance(6);

                    // When the dialog can't be shown because the activity is paused, the tap has
                    // no effect and the screen stays open.
                    if ((mCheckDialog != null) && (bIsActive == true))
                    {
                        mCheckDialog.setOnCheckListener(
                                new CheckDialog.OnCheckListener() {
                                    @Override
                                    public void onOk() {
                                        // The screen closes only if the save reply is accepted in
                                        // requestAvatarSave.
                                        setSaveAvatar();

                                    }

                                    @Override
                                    public void onCancel() {
                                        // Cancel leaves without saving and without setting a
                                        // result.
                                        finish();
                                    }
                                }
                        );

                        mCheckDialog.show(getFragmentManager(), "avatarSaveDialog");
                    }
                }
                else
                {
                    finish();
                }
            }
        });

        mIVCloset.setOnClickListener(new OnOneClickListener()
        {
            // The closet icon only records an analytics event.
            @Override
            public void onOneClick(View v)
            {
                ((MyApplication)getApplication()).sendEvent(MyApplication.getContext().getResources().getString(R.string.log_avatar_closet),
                        MyApplication.getContext().getResources().getString(R.string.log_touch),null,null);
            }
        });
    }

    private void setAdapter()
    {
        mAvatarCategoryAdapter = new AvatarCategoryRecyclerViewAdapter();
        mAvatarCategoryAdapter.setOnCategoryListener(new AvatarCategoryRecyclerViewAdapter.onCategoryListener()
        {
            @Override
            public void onImageClicked(int position)
            {
                // The item grid is swapped first. The event then carries the part name only when
                // the position is within the adapter and the part has a name.
                chanageArray(position);

                if ((mAvatarCategoryAdapter != null) && (position < mAvatarCategoryAdapter.getItemCount()))
                {
                    Parts data = (Parts) mAvatarCategoryAdapter.getItem(position);

                    if((data != null) && (data.parts != null))
                    {
                        ((MyApplication)getApplication()).sendEvent(MyApplication.getContext().getResources().getString(R.string.log_avatar_closet_category),
                                data.parts,null,null);
                    }
                }
            }
        });

        mRecyclerView.setAdapter(mAvatarCategoryAdapter);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        mAvatarItemAdapter = new AvatarItemRecyclerViewAdapter();
        mAvatarItemAdapter.setOnItemListener(new AvatarItemRecyclerViewAdapter.onItemListener()
        {
            @Override
            public void onImageClicked(int position)
            {
                if((position < mAvatarItemAdapter.getItemCount()) && (mAvatarCategoryAdapter != null))
                {
                    // The pk of the currently selected category is read, and only a category with
                    // a positive pk lets an item tap go further.
                    int itemPk = mAvatarCategoryAdapter.getItemPk(mAvatarCategoryAdapter.getSelectedPosition());
                    if(itemPk > 0)
                    {
                        // The tap draws the item and reports it only when the adapter returns a
                        // list and an item exists at that position.
                        ArrayList<Basic> data = mAvatarItemAdapter.setSelectedPosition(position);

                        if(data != null)
                        {
                            Basic basic = (Basic) mAvatarItemAdapter.getItem(position);
                            if(basic != null)
                            {
                                showItem(basic);
                                // The pick is sent to the server at once. This is separate from
                                // the full save offered when leaving.
                                requestAvatarBasicSelected(basic.pk);
                            }
                        }
                    }
                }
            }
        });

        mGVselector.setAdapter(mAvatarItemAdapter);

        // Orientation 0 is horizontal, so the grid has two rows that scroll sideways, like the
        // category strip above it.
        mItemLayoutManager = new GridLayoutManager(this, 2, 0, false);
        mGVselector.setLayoutManager(mItemLayoutManager);

        RecyclerView.ItemAnimator animator = mGVselector.getItemAnimator();

        // With change animations off, a rebind after a selection change doesn't cross-fade the
        // cell. The same is done for the category strip below.
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        animator =  mRecyclerView.getItemAnimator();

        if(animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
    }

    private void setDefault()
    {
        mImageLoader = ImageLoader.getInstance();

        // The shared loader is set up here if no earlier screen has done so.
        if (mImageLoader.isInited() == false)
        {
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        mImageLoader = ImageLoader.getInstance();
        // Clearing the memory cache means no bitmap held from an earlier screen is reused here.
        mImageLoader.clearMemoryCache();

        mIVCloset.setSelected(true);
        mProgressBar.setProgress(0);

        // The result may be null, and every use checks for that.
        mAnimationDrawable = createAnimationDrawable();

        // Resets the session counter kept by Login, which requestAvatarSave may call on later.
        Login.getInstance().clearSessionCount();
    }

    private AnimationDrawable createAnimationDrawable()
    {
        AnimationDrawable animationDrawable = null;

        // Each frame lasts 300 ms and the sequence loops, a 900 ms cycle. If decoding a frame runs
        // out of memory, the frames added so far are kept, or the result stays null if the
        // drawable was never built. The error is reported only when the crash reporter is
        // initialized.
        try
        {
            animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(MyApplication.getContext().getResources().getDrawable(R.drawable.img_avatar_loading_01), 300);
            animationDrawable.addFrame(MyApplication.getContext().getResources().getDrawable(R.drawable.img_avatar_loading_02), 300);
            animationDrawable.addFrame(MyApplication.getContext().getResources().getDrawable(R.drawable.img_avatar_loading_03), 300);
            animationDrawable.setOneShot(false);
        }
        catch (OutOfMemoryError e)
        {
            if (Fabric.isInitialized() == true)
            {
                Crashlytics.logException(e);
            }
        }

        return animationDrawable;
    }

    public boolean getActive()
    {
        return bIsActive;
    }

    /**
     * Runs the network call off the UI thread. The progress bar maximum is set on the UI thread
     * once the number of images to load is known. A failed call offers to try again or leave.
     */
    private void requestGetAvatarSave()
    {
        // A retry after a network failure comes back here and restarts the animation.
        if((mAnimationDrawable != null) && (mIVloading != null))
        {
            mIVloading.setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.start();
        }

        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String json = null;
                    AvatarViewRequest avatarViewRequest = new AvatarViewRequest(AppProperty.getInstance().getUserPk());

                    try
                    {
                        json = avatarViewRequest.run();

                        if(json != null)
                        {
                            Gson gson = new Gson();

                            // Only valid JSON is parsed. Otherwise mAvatarView keeps its earlier
                            // value, which is null on the first run, and the default drawing path
                            // is taken.
                            if(JsonUtil.isJSONValid(json) == true)
                            {
                                mAvatarView = gson.fromJson(json, AvatarView.class);
                            }

                            if((mAvatarView != null) && (mAvatarView.avatarDetailList != null) && (mAvatarView.avatarDetailList.size() > 0))
                            {
                                iLoadingSaveAvater = mAvatarView.avatarDetailList.size();
                            }
                            else
                            {
                                iLoadingSaveAvater = 0;
                            }

                            // The default path in initAvatar always advances exactly six steps, so
                            // six is added when there is no saved avatar. Otherwise one step is
                            // added per saved detail. Example: 4 saved details give 3 + 4 = 7, and
                            // the overlay hides when iLoading reaches 7.
                            int count  = (iLoadingSaveAvater == 0) ? 6 : iLoadingSaveAvater;

                            iLoadingTotal += count;

                            // Widgets belong to the UI thread, so the new maximum is posted there.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(mProgressBar != null)
                                    {
                                        mProgressBar.setMax(iLoadingTotal);
                                    }
                                }
                            });

                            // The next link starts its own thread, so this thread ends here.
                            requestCategory();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                        // Without the saved avatar the editor can't load: the user is asked to try
                        // again, or leaves it.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // No dialog is shown while paused.
                                if (bIsActive == true)
                                {
                                    NetworkStateDialog mNetworkStateDialog = new NetworkStateDialog();
                                    mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener()
                                    {
                                        @Override
                                        public void onNetworkRetrial()
                                        {
                                            // A retry repeats the whole chain from the first
                                            // request.
                                            requestGetAvatarSave();
                                        }

                                        @Override
                                        public void onCancel()
                                        {
                                            finish();
                                        }
                                    });
                                    mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
                                }
                            }
                        });
                    }
                }
            }).start();
        }
        catch(InternalError e)
        {
            e.printStackTrace();
        }
    }

    private void requestCategory()
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String json = null;
                    AvatarPartsRequest mAvatarPartsRequest = new AvatarPartsRequest();

                    try
                    {
                        json = mAvatarPartsRequest.run();

                        if(json != null)
                        {
                            Gson gson = new Gson();
                            // TypeToken keeps the generic list type, which a plain class literal
                            // would lose to erasure.
                            mPartsArray = gson.fromJson(json, new TypeToken<ArrayList<Parts>>() {}.getType());

                            // Only a non-empty category list counts as the first fixed progress
                            // step and moves on to the item download.
                            if((mPartsArray != null) && (mPartsArray.size() > 0))
                            {
                                updateProgressbar();

                                requestBasic();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        catch(InternalError e)
        {
            e.printStackTrace();
        }
    }

    private void requestBasic()
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String json = null;
                    AvatarBasicRequest mAvatarPartsRequest = new AvatarBasicRequest();

                    try
                    {
                        json = mAvatarPartsRequest.run();

                        if(json != null)
                        {
                            Gson gson = new Gson();
                            mBasicArray = gson.fromJson(json, new TypeToken<ArrayList<Basic>>() {}.getType());

                            if((mBasicArray != null) && (mBasicArray.size() > 0))
                            {
                                // setItemData changes adapters and views, so it is posted to the
                                // UI thread.
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        setItemData();
                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        catch(InternalError e)
        {
            e.printStackTrace();
        }
    }

    private void setSaveAvatar()
    {
        String s = null;

        if((mItemArray != null) && (mSaveArray != null) && (mSaveArray.size() > 0))
        {
            // The loop walks from the end so that removing an entry doesn't shift entries not yet
            // visited. Entries with detailPk below 1, such as the -2 blank placeholder from
            // setItemBlank, are never sent.
            int size = mSaveArray.size()-1;

            for(int i = size; i >= 0; i--)
            {
                if(mSaveArray.get(i).detailPk < 1)
                {
                    mSaveArray.remove(i);
                }
            }

            GsonBuilder gson = new GsonBuilder();
            // Only fields annotated with @Expose are written into the request JSON.
            gson.excludeFieldsWithoutExposeAnnotation();
            Gson g = gson.create();

            try
            {
                s = g.toJson(mSaveArray);

                if((s != null) && (s.length() > 0))
                {
                    NetworkProcessingDialog mNetworkProcessingDialog = new NetworkProcessingDialog();

                    // The dialog is shown only while the activity is active, but the request is
                    // sent either way. requestAvatarSave dismisses the dialog when it finishes.
                    if ((mNetworkProcessingDialog != null) && (getActive() == true))
                    {
                        mNetworkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    }

                    requestAvatarSave(s);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether the current picks differ from the saved avatar. It gathers every selected
     * item into mSaveArray, then looks for a selection that no saved detail matches on both
     * detailPk and containerPk. It returns false when nothing is selected or the items are not
     * loaded yet. Example: picks 10 and 20 against saved details 10 and 20 give false, and picks
     * 10 and 30 give true.
     */
    private boolean checkChangeAvatar()
    {
        boolean bChange = false;

        if(mItemArray != null)
        {
            // A fresh list on each call keeps repeated back taps from adding entries twice.
            mSaveArray = new ArrayList<Save>();

            int itemCount = mItemArray.size();
            int itemListCount = 0;

            for(int i=0; i<itemCount; i++)
            {
                ArrayList<Basic> itemList = mItemArray.get(i).itemList;

                if(itemList != null)
                {
                    itemListCount = itemList.size();

                    for(int j=0; j<itemListCount; j++)
                    {
                        if(itemList.get(j).isSelected == true)
                        {
                            Save mSave = new Save();
                            mSave.detailPk = itemList.get(j).pk;
                            // Every entry gets type 1. containerPk is not set here, so the
                            // comparison below uses its default value.
                            mSave.type = 1;

                            mSaveArray.add(mSave);
                        }
                    }
                }
            }

            if(mSaveArray.size() > 0)
            {
                if(mAvatarView != null)
                {
                    ArrayList<AvatarDetail> avatarDetailList = mAvatarView.avatarDetailList;

                    if((avatarDetailList != null) && (avatarDetailList.size() > 0))
                    {
                        if((mSaveArray != null) && (mSaveArray.size() > 0))
                        {
                            for(Save save : mSaveArray)
                            {
                                for(AvatarDetail data : avatarDetailList)
                                {
                                    if((save.detailPk == data.detailPk) && (save.containerPk == data.containerPk))
                                    {
                                        save.isAlready = true;
                                    }
                                }
                            }

                            // A single unmatched selection is enough to count as a change.
                            for(Save save : mSaveArray)
                            {
                                if(save.isAlready == false)
                                {
                                    bChange = true;
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Any selection counts as a change when there is no saved avatar or it has
                        // no details.
                        bChange = true;
                    }
                }
                else
                {
                    bChange = true;
                }
            }
        }
        return  bChange;
    }

    private void requestAvatarSave(final String save)
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AvatarSaveRequest saveRequest = new AvatarSaveRequest(save);

                    try
                    {
                        Response response = saveRequest.run();

                        // The body can be read only once, and both branches need it, so it is read
                        // before the status check.
                        String s = response.body().string();

                        if(response.isSuccessful() == true)
                        {
                            // A successful reply counts only if its body contains the expected
                            // server host fragment. The whole body is then returned to the caller
                            // as "avatarUrl". Any other successful body leaves the screen open.
                            if((s != null) && (s.indexOf(".app-server.example/") != -1))
                            {
                                Intent intent = new Intent();
                                intent.putExtra("avatarUrl", s);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        else
                        {
                            // A failed reply carrying the session-expired text triggers a login,
                            // and the same JSON is sent again once the login reports success.
                            if((s != null) && (s.indexOf("Session Expired") != -1))
                            {
                                Login.getInstance().setOnLoginResultListener(new Login.OnLoginResultListener()
                                {
                                    @Override
                                    public void onResult(String result)
                                    {
                                        // Only a result equal to "true", ignoring case, retries
                                        // the save.
                                        if("true".equalsIgnoreCase(result) == true)
                                        {
                                            requestAvatarSave(save);
                                        }
                                    }
                                });

                                Login.getInstance().goLogin();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Runs on the UI thread whatever the outcome, including when a retry is
                        // waiting on the login.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                            }
                        });
                    }
                }
            }).start();
        }
        catch(InternalError e)
        {
            e.printStackTrace();
            // If the thread can't start, the processing dialog is dismissed at once.
            NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
        }
    }

    /**
     * Builds one AvatarItems per category and sorts each accepted item into the category whose pk
     * equals its avatarPartPk. It then removes categories left empty from mPartsArray, fills the
     * category strip, creates the layer views and adds blank placeholders. Finally it draws the
     * starting avatar and shows the first category. It runs on the UI thread because requestBasic
     * posts it there.
     */
    private void setItemData()
    {
        if((mPartsArray != null) && (mBasicArray != null))
        {
            mItemArray = new ArrayList<AvatarItems>();

            int iSize = mPartsArray.size();

            for(int i=0; i<iSize; i++)
            {
                AvatarItems data = new AvatarItems();
                data.pk = mPartsArray.get(i).pk;
                data.name = mPartsArray.get(i).parts;
                data.itemList = new ArrayList<Basic>();

                mItemArray.add(data);
            }

            iSize = mBasicArray.size();

            for(int i=0; i<iSize; i++)
            {
                Basic basic = mBasicArray.get(i);

                // Only items whose state is above 2 are offered.
                if(basic.state > 2)
                {
                    for(int j=0; j<mItemArray.size(); j++)
                    {
                        if(basic.avatarPartPk == mItemArray.get(j).pk)
                        {
                            // An item joins every category whose pk matches, so duplicate category
                            // pks would each receive it.
                            mItemArray.get(j).itemList.add(basic);
                        }
                    }
                }
            }

            // Delete Empty Category
            for(AvatarItems data : mItemArray)
            {
                // Empty categories are dropped from mPartsArray only; mItemArray keeps them with
                // empty lists. chanageArray never reaches them because it starts from a part in
                // mPartsArray.
                if((data.itemList != null) && (data.itemList.size() == 0))
                {
                    for(int i=0; i<mPartsArray.size(); i++)
                    {
                        if(mPartsArray.get(i).pk == data.pk)
                        {
                            mPartsArray.remove(i);
                        }
                    }
                }
            }

            // This method is already on the UI thread, and runOnUiThread runs the action at once
            // in that case. So the layer views exist before initAvatar looks for them below.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mAvatarCategoryAdapter.addItem(mPartsArray);
                    setAvatarLayer();
                }
            });


            // Check Blank
            setItemBlank();

            // Third fixed progress step, after the category download and setAvatarLayer.
            updateProgressbar();

            // Load
            initAvatar();

            // Selects the first category in the strip and shows its items.
            mAvatarCategoryAdapter.setSelectedPosition(0);
            chanageArray(0);
        }
    }

    private void setAvatarLayer()
    {
        // A later child of a RelativeLayout draws over earlier ones, so adding views in layer
        // order sets how the layers stack.
        Collections.sort(mPartsArray, Parts.LAYER_COMPARATOR);

        int size = mPartsArray.size();

        for(int i=0; i<size; i++)
        {
            // Layer 1 gets no overlay view; its image goes into mIVbackground.
            if(mPartsArray.get(i).layerOrder != 1)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                ImageView img = new ImageView(this);
                // Id and tag are both the part pk. showItem and initAvatar find a layer by
                // comparing getId with a part pk.
                img.setId(mPartsArray.get(i).pk);
                img.setTag(mPartsArray.get(i).pk);
                lp.width = mRLavatar.getMeasuredWidth();
                lp.height = mRLavatar.getMeasuredHeight();
                img.setLayoutParams(lp);

                mRLavatar.addView(img);
            }
        }

        // chanageArray takes the category at an adapter position from mPartsArray, so the list is
        // put back in category order afterwards.
        Collections.sort(mPartsArray, Parts.CATEGORY_COMPARATOR);

        updateProgressbar();
    }

    /**
     * Sorts every category's items by the registration-date comparator. Every category except the
     * six named ones also gets a placeholder at the front, so the user can leave that layer empty.
     * The six named categories get no placeholder, so one of their items is always the only way to
     * change them.
     */
    private void setItemBlank()
    {
        if(mItemArray != null)
        {
            int size = mItemArray.size();

            for(int i=0; i<size; i++)
            {
                ArrayList<Basic> itemList =  mItemArray.get(i).itemList;

                if((    ("Face".equalsIgnoreCase(mItemArray.get(i).name) != true)
                    &&  ("Eye".equalsIgnoreCase(mItemArray.get(i).name) != true)
                    &&  ("Mouth".equalsIgnoreCase(mItemArray.get(i).name) != true)
                    &&  ("Ear".equalsIgnoreCase(mItemArray.get(i).name) != true)
                    &&  ("Top".equalsIgnoreCase(mItemArray.get(i).name) != true)
                    &&  ("Bottom".equalsIgnoreCase(mItemArray.get(i).name) != true)
                   )
                   )
                {
                    if(itemList != null)
                    {
                        Collections.sort(itemList, Basic.REGIST_DATE_COMPARATOR);

                        Basic basic = new Basic();
                        basic.pk = -2;
                        basic.avatarPartPk = mItemArray.get(i).pk;
                        // Index 0 keeps the blank first. Its pk of -2 makes showItem clear the
                        // layer and makes setSaveAvatar drop the entry.
                        itemList.add(0, basic);
                    }
                }
                else
                {
                    if(itemList != null)
                    {
                        Collections.sort(itemList, Basic.REGIST_DATE_COMPARATOR);
                    }
                }
            }
        }
    }

    /**
     * Draws the starting avatar into the layer views and advances the progress counter by the
     * amount requestGetAvatarSave added. With no saved avatar it draws the last item of each of
     * the six named categories. Otherwise it draws every saved detail into the view of the part
     * with the same layer order. Nothing runs until the layer views exist and the categories are
     * loaded.
     */
    private void initAvatar()
    {
        if(    (mItemArray != null)
            && (mRLavatar.getChildCount() > 0)
            && (mItemArray.size() > 0)
           )
        {
            if(iLoadingSaveAvater == 0)
            {
                final ArrayList<String> imageComplete = new ArrayList<String>();

                int counts =  mItemArray.size();
                int loadCount = 0;

                for (int i = 0; i < counts; i++)
                {
                    ArrayList<Basic> list = mItemArray.get(i).itemList;

                    if(list.size() > 0)
                    {
                        // After the registration-date sort the last item is the default choice. In
                        // other categories the placeholder is first, but their id stays -1 below,
                        // so they start empty.
                        String url = list.get(list.size() - 1).image;
                        int id = -1;

                        if ("Face".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }
                        else if ("Eye".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }
                        else if ("Mouth".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }
                        else if ("Ear".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }
                        else if ("Top".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }
                        else if ("Bottom".equalsIgnoreCase(mItemArray.get(i).name) == true)
                        {
                            id = mItemArray.get(i).pk;
                        }

                        ImageView ivImage = null;

                        if(id > 0)
                        {
                            // Marking the default as selected lets checkChangeAvatar count it as a
                            // pick.
                            list.get(list.size() - 1).isSelected = true;

                            int childCount = mRLavatar.getChildCount();

                            for (int j = 0; j < childCount; j++) {
                                View view = mRLavatar.getChildAt(j);

                                // If several children share the id, the last one wins.
                                if (view.getId() == id) {
                                    ivImage = (ImageView) view;
                                }
                            }
                        }

                        if (ivImage != null) {
                            loadCount++;
                            // Completion and failure both advance the counter, so a failed image
                            // can't keep the overlay up.
                            mImageLoader.displayImage(url, ivImage,
                                    ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                                    new SimpleImageLoadingListener()
                                    {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                        {
                                            imageComplete.add(imageUri);

                                            updateProgressbar();

                                            checkImageComplete();
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                        {
                                            imageComplete.add(imageUri);

                                            updateProgressbar();

                                            checkImageComplete();

                                        }
                                    });
                        }
                    }
                }

                // Pads this path to exactly six steps. Example: 4 images started give 2 padding
                // steps here plus 4 callbacks, 6 in all, matching the six added in
                // requestGetAvatarSave.
                for (int k = loadCount; k < 6; k++)
                {
                    updateProgressbar();
                }

                // Covers the case where no image was started, so no callback would ever hide the
                // overlay.
                checkImageComplete();
            }
            else
            {
                final ArrayList<String> imageComplete = new ArrayList<String>();

                int avatarViweSize = mAvatarView.avatarDetailList.size();

                for(int i=0; i<avatarViweSize; i++)
                {
                    AvatarDetail avatarDetail = (AvatarDetail)mAvatarView.avatarDetailList.get(i);
                    ImageView avatarView = null;

                    if((avatarDetail != null) && (avatarDetail.orderedLayer > 0) && (mPartsArray != null))
                    {
                        for(int j=0; j<mBasicArray.size(); j++)
                        {
                            // Marks the saved item as selected. It is the same object as in
                            // mItemArray, so checkChangeAvatar and the grid see the saved pick.
                            if(avatarDetail.detailPk == mBasicArray.get(j).pk)
                            {
                                mBasicArray.get(j).isSelected = true;
                            }
                        }

                        int id = 0;
                        int size = mPartsArray.size();

                        for(int j=0; j<size; j++)
                        {
                            // Maps the detail's layer to a part pk. The last part with that layer
                            // order wins, and the id stays 0 when no part matches.
                            if(avatarDetail.orderedLayer == mPartsArray.get(j).layerOrder)
                            {
                                id = mPartsArray.get(j).pk;
                            }
                        }

                        int childCount = mRLavatar.getChildCount();

                        for(int j =0; j<childCount; j++)
                        {
                            View view = mRLavatar.getChildAt(j);

                            if(view.getId() == id)
                            {
                                avatarView = (ImageView)view;
                            }
                        }

                        if(avatarView != null)
                        {
                            mImageLoader.displayImage(avatarDetail.image, avatarView,
                                    ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                                    new SimpleImageLoadingListener()
                                    {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                        {
                                            imageComplete.add(imageUri);

                                            updateProgressbar();

                                            checkImageComplete();
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                        {
                                            imageComplete.add(imageUri);

                                            updateProgressbar();

                                            checkImageComplete();

                                        }
                                    });
                        }
                        else
                        {

                            // Layer 1 has no overlay view, so its bitmap is loaded and set on the
                            // background view. Only a completed load advances the counter here.
                            if((avatarDetail.orderedLayer == 1) && (mIVbackground != null))
                            {
                                // Layer 1 is the background image
                                mImageLoader.loadImage(avatarDetail.image,
                                       ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                                        new SimpleImageLoadingListener()
                                        {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                                        {
                                            mIVbackground.setImageBitmap(loadedImage);

                                            imageComplete.add(imageUri);
                                            updateProgressbar();
                                            checkImageComplete();
                                        }

                                });
                            }
                        }
                    }
                    else
                    {
                        // A null detail or one without a positive layer still counts as one step.
                        updateProgressbar();
                        checkImageComplete();
                    }
                }
            }
        }
    }

    /**
     * Does the same as the no-argument variant, but also requires a non-empty list.
     */
    private void checkImageComplete(ArrayList<String> imageComplete)
    {
        if((imageComplete != null) && (imageComplete.size() > 0))
        {
            if (iLoading == iLoadingTotal)
            {
                updateProgressbar();

                if (mAnimationDrawable != null)
                {
                    mAnimationDrawable.stop();
                    mAnimationDrawable.selectDrawable(0);
                }

                if (mRLloading != null)
                {
                    mRLloading.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Hides the overlay only when the counter exactly equals the total. The updateProgressbar call
     * inside moves iLoading one past the total, so later callbacks no longer match and the hide
     * happens once.
     */
    private void checkImageComplete()
    {
            if (iLoading == iLoadingTotal)
            {
                updateProgressbar();

                if (mAnimationDrawable != null)
                {
                    mAnimationDrawable.stop();
                    // Leaves the first frame showing after the animation stops.
                    mAnimationDrawable.selectDrawable(0);
                }

                if (mRLloading != null)
                {
                    mRLloading.setVisibility(View.GONE);
                }

            }
    }

    /**
     * Treats pos as both an adapter position and an index into mPartsArray, which holds because
     * setAvatarLayer restores category order. The grid is cleared and then filled with the list of
     * the category whose pk matches.
     */
    private void chanageArray(int pos)
    {
        if((mPartsArray != null) && (mPartsArray.size() > 0) && (mAvatarCategoryAdapter != null) && (pos < mAvatarCategoryAdapter.getItemCount()))
        {
            Parts parts = mPartsArray.get(pos);

            mAvatarItemAdapter.clearAll();

            int size = mItemArray.size();

            for(int i =0; i<size; i++)
            {
                if(parts.pk == mItemArray.get(i).pk)
                {
                    ArrayList<Basic> itemList = mItemArray.get(i).itemList;

                    if(itemList != null)
                    {
                        mAvatarItemAdapter.addItem(itemList);
                    }
                }
            }
        }
    }

    /**
     * Draws a single picked item on its layer. Items of a layer-1 part load into the background
     * view. Other items go into the overlay view whose id equals their avatarPartPk. A negative
     * pk, the blank placeholder, clears that view. Nothing is drawn when no view matches.
     */
    private void showItem(Basic basic)
    {
        Basic mBasic = basic;
        String url = null;

        url = mBasic.image;

        ImageView ivImage = null;
        int childCount = 0;

        boolean bLayer0 = false;
        if(mPartsArray != null)
        {
            int size = mPartsArray.size();

            for(int i=0; i<size; i++)
            {
                if(mBasic.avatarPartPk == mPartsArray.get(i).pk)
                {
                    if(mPartsArray.get(i).layerOrder == 1)
                    {
                        bLayer0 = true;
                    }
                }
            }
        }

        if(bLayer0 == false)
        {
            childCount = mRLavatar.getChildCount();

            for (int i = 0; i < childCount; i++)
            {
                View view = mRLavatar.getChildAt(i);

                if (view.getId() == mBasic.avatarPartPk)
                {
                    ivImage = (ImageView) view;
                }
            }
        }

        if(bLayer0 == true)
        {
            mImageLoader.loadImage(url,
                    ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                    new SimpleImageLoadingListener()
                    {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            mIVbackground.setImageBitmap(loadedImage);
                        }

                    });
        }
        else
        {
            if (ivImage != null)
            {
                if (basic.pk < 0)
                {
                    ivImage.setImageBitmap(null);
                }
                else
                {
                    mImageLoader.displayImage(url, ivImage,
                            ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(),
                            new SimpleImageLoadingListener() {});
                }
            }
        }
    }

    /**
     * Counts only when the bar exists. It is called from both background threads (requestCategory)
     * and the UI thread.
     */
    private void updateProgressbar()
    {
        if(mProgressBar != null)
        {
            iLoading++;
            mProgressBar.setProgress(iLoading);
        }
    }

    /**
     * Sends the picked item's pk on a background thread. The reply is read, but a "true" body
     * leads to no further action. The processing dialog is dismissed when the thread finishes, and
     * again by the outer finally right after the thread starts.
     */
    private void requestAvatarBasicSelected(final int pk)
    {
        try
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AvatarBasicSelectedRequest mAvatarBasicSelectedRequest = new AvatarBasicSelectedRequest(pk);

                    try
                    {
                        Response resultResponse = mAvatarBasicSelectedRequest.run();

                        String s = resultResponse.body().string();

                        if((resultResponse.isSuccessful() == true) && (s != null))
                        {
                            if(s.equalsIgnoreCase("true") == true)
                            {

                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                    }
                }
            }).start();
        }
        catch(InternalError e)
        {
            e.printStackTrace();
        }
        finally
        {
            NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
        }
    }
}
