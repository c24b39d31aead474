/*
 * Shows and edits per-category push notification settings. On creation the controls are locked, a
 * background JSON-RPC call loads a PushV2 record into mPush, and the UI thread copies it into the
 * check boxes and unlocks them according to the app-wide push on/off flag. If no GCM registration
 * id is stored yet, a progress dialog is shown and the load waits for PushHelper to report that
 * registration is done. Sound and vibration are kept only on the device through PushProperty,
 * while the other boxes map to PushV2 fields. To save edits, a caller runs checkChange to copy the
 * box states into mPush, then requestSetPushSetting to send mPush back.
 */
package com.Prirofen.Prirofen.Views.Main.PushSetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CheckBox.CheckingBox;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Utils.Push.PushHelper;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

/**
 * The toolbar calls in the lifecycle methods check mMainActivity for null first, but the runnables
 * posted from the worker threads call it directly.
 */
public class PushSettingFragment extends ToolbarHideSlideForRightFragment{

	/**
	 * Bundle keys used by newInstance, onCreate and onSaveInstanceState.
	 */
	public static final String BACKTITLE = "backTitle";
	public static final String SHOWSETTING = "showSetting";
	private View mView;
	/**
	 * 사용자 선언 변수
	 */
	private boolean bIsShowSetting = false;

	/**
	 * Toolbar title restored when this fragment animates out; null instead hides the toolbar and
	 * the push-setting item on exit.
	 */
	private String sBackTitle;

	/**
	 * The two option rows show AppProperty's push flag through their selected state, and clicking
	 * one rewrites that flag.
	 */
	private LinearLayout mLLoff;
	private LinearLayout mLLon ;
	private CheckBox mCBcontest;
	private CheckBox mCBbadge;
	private CheckBox mCBfriend;
	private CheckBox mCBdrawing;
	private CheckBox mCBcontestJoin;
	private CheckBox mCBcommnetEmoticon;
	private CheckBox mCBcommnetDrawing;
	private CheckBox mCBlike;
	private CheckBox mCBscrap;
	private CheckBox mCBsound;
	private CheckBox mCBvibration;
	private CheckBox mCBprofileImage;
	private CheckBox mCBprofileSound;
	private CheckBox mCBmessage;
	/**
	 * Server copy of the settings. It is written by the load thread and read on the UI thread, and
	 * it stays null until a load returns a record; while it is null, checkChange returns false and
	 * requestSetPushSetting sends nothing.
	 */
	private PushV2 mPush;


	public PushSettingFragment() {
	}

	/**
	 * Packs the back title and the show-setting flag into the arguments, which onCreate reads
	 * back.
	 */
	public static PushSettingFragment newInstance(String backTitle, boolean isShowSetting){
		PushSettingFragment mPushSettingFragment = new PushSettingFragment();
		Bundle args = new Bundle();
		args.putString(BACKTITLE, backTitle);
		args.putBoolean(SHOWSETTING, isShowSetting);
		mPushSettingFragment.setArguments(args);
		return mPushSettingFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Values come only from the arguments bundle; what onSaveInstanceState writes is not read
		// here.
		sBackTitle = getArguments().getString(BACKTITLE);
		bIsShowSetting = getArguments().getBoolean(SHOWSETTING);
	}

	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim){

		if(mMainActivity != null){
			Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// On exit, the previous screen's toolbar state is restored as the slide
					// starts: its title and, if bIsShowSetting is set, the push-setting item; with
					// no back title the toolbar is hidden instead.
					if(!enter){
						if(mMainActivity != null){
							if(sBackTitle != null) {
								mMainActivity.setToolbarTitle(sBackTitle);
								if(bIsShowSetting){
									mMainActivity.setPushSettingVisible(true);
								} else {
									mMainActivity.setPushSettingVisible(false);
								}
							} else {
								mMainActivity.setVisibleToolbar(false);
								mMainActivity.setPushSettingVisible(false);
							}
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// On entry, the toolbar is set up again once the slide ends, repeating the
					// steps onCreateView runs.
					if (enter && mMainActivity != null) {
						mMainActivity.setVisibleToolbar(true);
						mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_push_setting_title));
						mMainActivity.setPushSettingVisible(false);
						mMainActivity.setPushSettingForToolbar();
						mMainActivity.setVisibleForParentPopup(false);
					}
				}
			});
			if(animator != null) return animator;
		}
		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(BACKTITLE, sBackTitle);
		outState.putBoolean(SHOWSETTING, bIsShowSetting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if(mMainActivity != null){
			mMainActivity.setVisibleToolbar(true);
			mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_push_setting_title));
			mMainActivity.setPushSettingVisible(false);
			mMainActivity.setPushSettingForToolbar();
			mMainActivity.setVisibleForParentPopup(false);
		}
		mView = inflater.inflate(R.layout.fragment_push_setting, container, false);

		// Order matters: the views must be bound before listeners are added, and setDefault then
		// locks every control until the load finishes.
		addViews();
		//리스너 등록
		addViewsEventListener();
		setDefault();
		//푸쉬값 가져오기
		if(PushProperty.getInstance().getGcmRegId() != null) {
			requestGetPushSetting();
		} else {
			NetworkProcessingDialog mDialog = new NetworkProcessingDialog();
			// This dialog is closed by the finally block of requestGetPushSetting.
			if(mDialog != null && mMainActivity != null && mMainActivity.getActive()) mDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");

			PushHelper.getInstance().setOnPushListener(new PushHelper.onPushListener() {
				@Override
				public void onRegistComplete() {
					requestGetPushSetting();
					PushHelper.getInstance().removeOnPushListener();
				}
			});
			//푸쉬 할 수 있게 만들기
			PushHelper.getInstance().pushOn();
		}
		setTracker();
		return mView;
	}

	private void setTracker(){
		if(mMainActivity != null) ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_push_setting));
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

	/**
	 * 사용자 정의 함수 : 컨트롤 정의
	 */
	private void addViews(){

		mLLoff = (LinearLayout) mView.findViewById(R.id.ll_push_setting_off);
		mLLon = (LinearLayout) mView.findViewById(R.id.ll_push_setting_on);
		//Contest
		mCBcontest = (CheckBox) mView.findViewById(R.id.cb_push_setting_contest);
		//Badge
		mCBbadge = (CheckBox) mView.findViewById(R.id.cb_push_setting_badge);
		//친구
		mCBfriend = (CheckBox) mView.findViewById(R.id.cb_push_setting_friend);
		//친구 그림
		mCBdrawing = (CheckBox) mView.findViewById(R.id.cb_push_setting_drawing);
		//친구 콘테스트
		mCBcontestJoin = (CheckBox) mView.findViewById(R.id.cb_push_setting_contest_join);
		//코멘트 이모티콘
		mCBcommnetEmoticon = (CheckBox) mView.findViewById(R.id.cb_push_setting_comment_emoticon);
		//코멘트 그림
		mCBcommnetDrawing = (CheckBox) mView.findViewById(R.id.cb_push_setting_comment_drawing);
		//좋아요
		mCBlike = (CheckBox) mView.findViewById(R.id.cb_push_setting_like);
		//스크랩
		mCBscrap = (CheckBox) mView.findViewById(R.id.cb_push_setting_scrap);
		//기기 설정 : 소리
		mCBsound = (CheckBox) mView.findViewById(R.id.cb_push_setting_sound);
		//기기 설정 : 진동
		mCBvibration = (CheckBox) mView.findViewById(R.id.cb_push_setting_vibration);
		//방명록 : 그림
		mCBprofileImage = (CheckBox) mView.findViewById(R.id.cb_push_setting_profile_image);
		//방명록 : 소리
		mCBprofileSound = (CheckBox) mView.findViewById(R.id.cb_push_setting_profile_sound);
		//메시지
		mCBmessage = (CheckBox) mView.findViewById(R.id.cb_push_setting_message);
	}

	/**
	 * 사용자 정의 함수 : 컨트롤 이벤트 등록
	 */
	private void addViewsEventListener(){

		mLLoff.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// The flag is written first because setPushOffOn reads it back to pick its branch.
				AppProperty.getInstance().setPushOn(false);
				setPushOffOn();
			}
		});
		mLLon.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				AppProperty.getInstance().setPushOn(true);
				setPushOffOn();
			}
		});
		// Sound and vibration are saved on every change. These listeners also fire when
		// setPushChild or setPushSetting call setChecked with a different state, so those calls
		// update PushProperty as well.
		mCBsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//디바이스 설정에 저장
				PushProperty.getInstance().setSound(isChecked);
			}
		});
		mCBvibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//디바이스 설정에 저장
				PushProperty.getInstance().setVibration(isChecked);
			}
		});
	}

	private void setDefault(){
		// Only the row that matches the stored flag is marked; nothing is cleared here because
		// both rows start unselected.
		if(AppProperty.getInstance().getPushOn()){
			mLLon.setSelected(true);
		} else {
			mLLoff.setSelected(true);
		}

		// Keeps every control unclickable until requestGetPushSetting delivers the server values,
		// so the boxes cannot be edited before the server values arrive.
		setUiLock(true);
		//푸쉬 기기 설정
		mCBsound.setChecked(PushProperty.getInstance().getSound());
		mCBvibration.setChecked(PushProperty.getInstance().getVibration());
	}

	/**
	 * Sets the clickable state of both rows and all fourteen boxes together; the boxes' checked
	 * state is left alone.
	 */
	private void setUiLock(boolean isLock){
		mLLoff.setClickable(!isLock);
		mLLon.setClickable(!isLock);

		mCBcontest.setClickable(!isLock);
		mCBbadge.setClickable(!isLock);
		mCBfriend.setClickable(!isLock);
		mCBdrawing.setClickable(!isLock);
		mCBcontestJoin.setClickable(!isLock);
		mCBcommnetEmoticon.setClickable(!isLock);
		mCBcommnetDrawing.setClickable(!isLock);
		mCBlike.setClickable(!isLock);
		mCBscrap.setClickable(!isLock);
		mCBsound.setClickable(!isLock);
		mCBvibration.setClickable(!isLock);
		mCBprofileImage.setClickable(!isLock);
		mCBprofileSound.setClickable(!isLock);
		mCBmessage.setClickable(!isLock);
	}

	/**
	 * When isLock is true (push off), all fourteen boxes become unclickable and unchecked. When it
	 * is false (push on), they become clickable, and like, scrap, contest, badge, friend, sound,
	 * vibration and message are checked. The two rows are not touched.
	 */
	private void setPushChild(boolean isLock){
		mCBcontest.setClickable(!isLock);
		mCBbadge.setClickable(!isLock);
		mCBfriend.setClickable(!isLock);
		mCBdrawing.setClickable(!isLock);
		mCBcontestJoin.setClickable(!isLock);
		mCBcommnetEmoticon.setClickable(!isLock);
		mCBcommnetDrawing.setClickable(!isLock);
		mCBlike.setClickable(!isLock);
		mCBscrap.setClickable(!isLock);
		mCBsound.setClickable(!isLock);
		mCBvibration.setClickable(!isLock);
		mCBprofileImage.setClickable(!isLock);
		mCBprofileSound.setClickable(!isLock);
		mCBmessage.setClickable(!isLock);

		mCBlike.setChecked(!isLock);
		mCBscrap.setChecked(!isLock);
		mCBcontest.setChecked(!isLock);
		mCBbadge.setChecked(!isLock);
		mCBfriend.setChecked(!isLock);
		mCBsound.setChecked(!isLock);
		mCBvibration.setChecked(!isLock);
		mCBmessage.setChecked(!isLock);

		// Only on turning push off are the other six boxes cleared, so turning push on keeps their
		// earlier state.
		if(isLock) {
			mCBdrawing.setChecked(!isLock);
			mCBcontestJoin.setChecked(!isLock);
			mCBcommnetEmoticon.setChecked(!isLock);
			mCBcommnetDrawing.setChecked(!isLock);
			mCBprofileImage.setChecked(!isLock);
			mCBprofileSound.setChecked(!isLock);
		}

	}

	private void setPushOffOn(){

		// Both rows are cleared first so exactly one ends up selected.
		mLLoff.setSelected(false);
		mLLon.setSelected(false);
		if(AppProperty.getInstance().getPushOn()){
			mLLon.setSelected(true);
			setPushChild(false);
		} else {
			mLLoff.setSelected(true);
			setPushChild(true);
		}
	}

	/**
	 * The parameter hides the field. A null record leaves the server-backed boxes as they are, but
	 * sound and vibration are still refreshed from PushProperty.
	 */
	private void setPushSetting(PushV2 mPush){
		//푸쉬 설정 가져오기
		if(mPush != null){
			mCBcontest.setChecked(CheckingBox.checkBoxForInt(mPush.contest));
			mCBfriend.setChecked(CheckingBox.checkBoxForInt(mPush.followMe));
			mCBdrawing.setChecked(CheckingBox.checkBoxForInt(mPush.friendImage));
			mCBcontestJoin.setChecked(CheckingBox.checkBoxForInt(mPush.friendContest));
			mCBbadge.setChecked(CheckingBox.checkBoxForInt(mPush.badge));
			mCBcommnetEmoticon.setChecked(CheckingBox.checkBoxForInt(mPush.emotion));
			mCBcommnetDrawing.setChecked(CheckingBox.checkBoxForInt(mPush.miniImage));
			mCBcommnetEmoticon.setChecked(CheckingBox.checkBoxForInt(mPush.emotion));
			mCBlike.setChecked(CheckingBox.checkBoxForInt(mPush.like));
			mCBscrap.setChecked(CheckingBox.checkBoxForInt(mPush.scrap));
			//방명록
			mCBprofileImage.setChecked(CheckingBox.checkBoxForInt(mPush.profileImage));
			mCBprofileSound.setChecked(CheckingBox.checkBoxForInt(mPush.profileSound));
			//메시지
			mCBmessage.setChecked(CheckingBox.checkBoxForInt(mPush.guestBook));
		}
		//푸쉬 기기 설정
		mCBsound.setChecked(PushProperty.getInstance().getSound());
		mCBvibration.setChecked(PushProperty.getInstance().getVibration());
	}
	
	/**
	 * Each box is converted with CheckingBox.checkBoxForBoolean and compared with its PushV2
	 * field, and any difference is written into mPush, so this call changes the record that
	 * requestSetPushSetting sends. Sound and vibration are not compared because they live only in
	 * PushProperty.
	 */
	public boolean checkChange(){
		
		boolean isChange = false;
		if(mPush == null) return isChange;
		// Each comparison is its own if, not an else-if, so every field that differs is copied.
		// For example, if contest and like both differ, both are written and true is returned.
		if(CheckingBox.checkBoxForBoolean(mCBcontest.isChecked()) != mPush.contest){
			isChange = true;
			mPush.contest = CheckingBox.checkBoxForBoolean(mCBcontest.isChecked());
		}if(CheckingBox.checkBoxForBoolean(mCBbadge.isChecked()) != mPush.badge){
			isChange = true;
			mPush.badge = CheckingBox.checkBoxForBoolean(mCBbadge.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBfriend.isChecked()) != mPush.followMe){
			isChange = true;
			mPush.followMe = CheckingBox.checkBoxForBoolean(mCBfriend.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBdrawing.isChecked()) != mPush.friendImage){
			isChange = true;
			mPush.friendImage = CheckingBox.checkBoxForBoolean(mCBdrawing.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBcontestJoin.isChecked()) != mPush.friendContest){
			isChange = true;
			mPush.friendContest = CheckingBox.checkBoxForBoolean(mCBcontestJoin.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBcommnetEmoticon.isChecked()) != mPush.emotion){
			isChange = true;
			mPush.emotion = CheckingBox.checkBoxForBoolean(mCBcommnetEmoticon.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBcommnetDrawing.isChecked()) != mPush.miniImage){
			isChange = true;
			mPush.miniImage = CheckingBox.checkBoxForBoolean(mCBcommnetDrawing.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBlike.isChecked()) != mPush.like){
			isChange = true;
			mPush.like = CheckingBox.checkBoxForBoolean(mCBlike.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBscrap.isChecked()) != mPush.scrap){
			isChange = true;
			mPush.scrap = CheckingBox.checkBoxForBoolean(mCBscrap.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBprofileImage.isChecked()) != mPush.profileImage){
			isChange = true;
			mPush.profileImage = CheckingBox.checkBoxForBoolean(mCBprofileImage.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBprofileSound.isChecked()) != mPush.profileSound){
			isChange = true;
			mPush.profileSound = CheckingBox.checkBoxForBoolean(mCBprofileSound.isChecked());
		} if(CheckingBox.checkBoxForBoolean(mCBmessage.isChecked()) != mPush.guestBook){
			isChange = true;
			mPush.guestBook = CheckingBox.checkBoxForBoolean(mCBmessage.isChecked());
		}

		return isChange;
	}

	/**
	 * 사용자 정의 함수 : PushV2 정보를 서버에서 가져오는 쓰레드
	 */
	private void requestGetPushSetting() {
		// Runs the network call off the UI thread; all view work is posted back through
		// runOnUiThread.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
                    long current = SystemClock.elapsedRealtime();

					// A new client and proxy are built on every call to the RequestURL.APP
					// endpoint.
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
					AppService appService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
					// Assigned straight to the field from this worker thread; the UI runnables
					// below read it.
					mPush = appService.getPushSettingsV2(AppProperty.getInstance().getKey(), PushProperty.getInstance().getGcmRegId(), 20150727);

					if(mPush != null) {
                        // The timing is logged only when a record comes back. For example, a start
                        // at 1000 ms and an end at 1350 ms of elapsedRealtime logs 350.
                        TimeLog.getInstance().timeLogRequest(
                                "getPushSettingsV2",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Checked again because the runnable reads the field only when it
								// runs later.
								if (mPush != null) {
									setPushSetting(mPush);
								}
							}
						});
					}

				} catch (UndeclaredThrowableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// The finally block runs on success and on any exception, so the dialog
					// dismissal and the unlock below are attempted either way.
					mMainActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
							// Without the server values only the device's own sound and vibration boxes
							// can be changed.
							if(mPush == null) {
								if(AppProperty.getInstance().getPushOn()){
									mCBsound.setClickable(true);
									mCBvibration.setClickable(true);
								}
								return;
							}
							// With a record loaded, push on unlocks everything. Push off keeps the
							// boxes locked but leaves the two rows clickable, so push can be
							// turned back on.
							if(AppProperty.getInstance().getPushOn()){
								setUiLock(false);
							} else {
								setUiLock(true);
								mLLoff.setClickable(true);
								mLLon.setClickable(true);
							}
						}
					});
				}
			}
		});

		t.start();
	}




	public void requestSetPushSetting(){
		// Nothing is sent until a load has filled mPush; callers should run checkChange first so
		// the record holds the current box states.
		if(mPush == null) return;

		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
                    long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
					AppService appService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
					// The record is sent as it stands, together with the same user key and
					// constant used by the load.
					boolean isComplete = appService.setPushSettingsV2(AppProperty.getInstance().getKey(), mPush, 20150727);

					// Timing is logged only when the server reports success; a false result or an
					// exception only skips the log.
					if(isComplete){
                        TimeLog.getInstance().timeLogRequest(
                                "setPushSettingsV2",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));
					}
					
				} catch (UndeclaredThrowableException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The dialog is dismissed after the call whether or not it succeeded.
					mMainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
						}
					});
				}
			}
		});

		t.start();
	}


	
}
