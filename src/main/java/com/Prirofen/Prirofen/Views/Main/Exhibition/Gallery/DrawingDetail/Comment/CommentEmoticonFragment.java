/*
 * A comment screen where the user picks an emoticon and posts it as a comment on one drawing,
 * whose key arrives through the fragment arguments. When the enter animation ends, it fetches the
 * emoticon groups over JSON-RPC on a worker thread, fills the horizontal group strip, selects a
 * group and loads that group's emoticons into the grid. Tapping an emoticon selects it, enables OK
 * and opens a preview fragment. OK shows a progress dialog and posts the selection on another
 * thread; on success it notifies the listener, and in both outcomes it pops the back stack. Worker
 * threads post UI changes back through runOnUiThread, and the two adapters hold the selection
 * state that the UI and worker code both read.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon.ExhibitionCommentEmoticonAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon.Sub.ExhibitionCommentEmotionSubAdapter;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.EmoticonService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.net.URL;
import java.util.ArrayList;

/**
 * 댓글작성창 :: 이모티콘
 *
 */
public class CommentEmoticonFragment extends ToolbarHideSlideForRightFragment {

	/**
	 * Bundle key for the drawing key, used both in the factory arguments and in the saved instance
	 * state.
	 */
	public static final String DRAWING_PK = "drawingPK";

	/**
	 * Drawing key read in onCreate and sent with the posted emoticon.
	 */
	private int iDrawingPK;

	/**
	 * Group name to preselect after groups load, matched case-insensitively; while it is null the
	 * first group is selected.
	 */
	private String sSelectedSub;

	private GridView mGVemoticonView;
	private HorizontalListView mHLVsub;
	private ImageButton mIBok, mIBcancel;

	private ExhibitionCommentEmoticonAdapter mExhibitionCommentEmoticonAdapter;
	private ExhibitionCommentEmotionSubAdapter mCommentEmotionSubAdapter;

	/**
	 * Notified after a successful post, just before the back stack is popped.
	 */
	private OnPutEmoticonCommentListener mListener;

	private View mView;

	public interface OnPutEmoticonCommentListener{
		void onPutEmoticonComment();
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so instances should
	 * come from newInstance, which puts the key in the arguments.
	 */
	public CommentEmoticonFragment(){

	}

	public void setOnPutEmoticonCommentListener(OnPutEmoticonCommentListener listener){
		this.mListener = listener;
	}

	/**
	 * Storing the key in the arguments lets it survive the framework recreating the fragment.
	 */
	public static CommentEmoticonFragment newInstance(int drawingPK){
		CommentEmoticonFragment mCommentEmoticonFragment = new CommentEmoticonFragment();
		Bundle args = new Bundle();
		args.putInt(DRAWING_PK, drawingPK);
		mCommentEmoticonFragment.setArguments(args);
		return mCommentEmoticonFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments to be set, as newInstance does; without them getArguments returns null
		// and this throws.
		this.iDrawingPK = getArguments().getInt(DRAWING_PK);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DRAWING_PK, this.iDrawingPK);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.mView = inflater.inflate(R.layout.fragment_comment__emoticon, container, false);

		// addViews must run first because the listener, adapter and default steps all use the view
		// fields it fills.
		this.addViews();
		this.addViewsEventListener();
		this.setAdapter();
		this.setDefault();


		this.setTracker();

		return this.mView;
	}

	/**
	 * Reports the screen view, and is skipped when no main activity is attached.
	 */
	private void setTracker(){
		if (this.mMainActivity != null) {
			((MyApplication) this.mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_emoticon));
		}
	}

	@Override
	public void onStart() {
		super.onStart();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts the group download only after the enter transition finishes, so the first network
	 * load does not run while the fragment is still sliding in.
	 */
	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
		Animator animator;

		if(this.mMainActivity != null) {
			animator = super.onCreateAnimator(transit, enter, nextAnim);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					// 시작 애니메이션
					if (!enter) {
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// 끝난 애니메이션
					if(enter){
						// Only the entering animation triggers loading; exit animations do nothing
						// here.
						requestEmoticonGroup();
					}
				}
			});
			if (animator != null) {
				return animator;
			}
		}

		// Without a main activity, the plain animator is returned with no listener, so no group
		// request is made.
		animator = super.onCreateAnimator(transit, enter, nextAnim);

		return animator;
	}

	private void addViews(){
		this.mGVemoticonView = (GridView) this.mView.findViewById(R.id.gv_emoticon_view);
		this.mHLVsub = (HorizontalListView) this.mView.findViewById(R.id.hlv);
		this.mIBok = (ImageButton) this.mView.findViewById(R.id.ib_ok);
		this.mIBcancel = (ImageButton) this.mView.findViewById(R.id.ib_cancel);
	}

	private void addViewsEventListener(){
		this.mIBok.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// OK does nothing until an emoticon is selected; -1 means no selection.
				if(mExhibitionCommentEmoticonAdapter != null && mExhibitionCommentEmoticonAdapter.getSelectedPosition() != -1) {

					// Locks OK at once so repeated taps cannot post twice; the finally block in
					// requestPutEmoticonComment unlocks it.
					changeLockIBok(true);



					final NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
					// The dialog is only shown while the activity is active; the post's finally
					// block dismisses it.
					if(networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()){
						networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
					}

					requestPutEmoticonComment();
				}
			}
		});

		// Switching groups marks the new group, empties the grid, locks OK and clears the emoticon
		// selection before loading the new group's list.
		this.mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mCommentEmotionSubAdapter != null){
					mCommentEmotionSubAdapter.setSelectedPosition(position);
					mExhibitionCommentEmoticonAdapter.clearAll();

					changeLockIBok(true);
					if (mExhibitionCommentEmoticonAdapter != null) {
						mExhibitionCommentEmoticonAdapter.setSelectedPosition(-1);
					}

					// The list for this pack is accepted only if the group is still selected when
					// the reply arrives (see requestEmoticonList).
					requestEmoticonList(mCommentEmotionSubAdapter.mData.get(position).emoticonPackNumber);

					if (mMainActivity != null) {
						((MyApplication) mMainActivity.getApplication()).sendEvent(mCommentEmotionSubAdapter.mData.get(position).name, MyApplication.getContext().getString(R.string.log_selected), MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
					}
				}
			}
		});

		this.mIBcancel.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mMainActivity != null){
					// Cancel closes this screen through the activity back stack without posting
					// anything.
					mMainActivity.popBackStack();
				}

				if (mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel), MyApplication.getContext().getString(R.string.log_emoticon_cancel), MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
				}
			}
		});
	}

	private void setAdapter(){
		this.mExhibitionCommentEmoticonAdapter = new ExhibitionCommentEmoticonAdapter(this.getActivity());
		this.mGVemoticonView.setAdapter(this.mExhibitionCommentEmoticonAdapter);
		this.mGVemoticonView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
				// The OK handler and requestPutEmoticonComment read this selected position later.
				mExhibitionCommentEmoticonAdapter.setSelectedPosition(position);

				Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);

				// The analytics label combines the selected group's name with the tapped
				// emoticon's name.
				String group = mCommentEmotionSubAdapter.mData.get(mCommentEmotionSubAdapter.getSelectedPosition()).name;
				String name = mExhibitionCommentEmoticonAdapter.mData.get(mExhibitionCommentEmoticonAdapter.getSelectedPosition()).name;

				if (mMainActivity != null) {
					((MyApplication) mMainActivity.getApplication()).sendEvent(group,
							name + "_" + MyApplication.getContext().getString(R.string.log_touch),
							MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
				}

				// A selection now exists, so OK may be used.
				changeLockIBok(false);

				// Opens a preview of the tapped emoticon's image on top of this screen.
				Fragment mEmoticonFragment = EmoticonFragment.newInstance(mExhibitionCommentEmoticonAdapter.mData.get(position).image);

				mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");
			}
		});

		this.mCommentEmotionSubAdapter = new ExhibitionCommentEmotionSubAdapter(this.getActivity());
		this.mHLVsub.setAdapter(this.mCommentEmotionSubAdapter);
	}

	private void setDefault(){
		// OK starts locked until an emoticon is tapped.
		this.changeLockIBok(true);
		// GridView default 세팅
		this.mGVemoticonView.setCacheColorHint(0);
		// A transparent selector and a zero cache hint remove the grid's default press highlight.
		this.mGVemoticonView.setSelector(android.R.color.transparent);
	}

	private void changeLockIBok(boolean isLock){
		if(isLock){
			this.mIBok.setEnabled(false);
		}else{
			this.mIBok.setEnabled(true);
		}
	}

	/**
	 * 이모티콘 서버 전송
	 */
	private void requestPutEmoticonComment(){
		// The JSON-RPC call blocks on the network, and Android forbids network calls on the main
		// thread, so the post runs on its own thread.
		Thread requestPutEtcDonatorThread = new Thread(new Runnable() {
			@Override
			public void run(){
				try{
					// 서버 통신 시작 시간 기록
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
					// The proxy turns calls on the ExhibitionService interface into JSON-RPC
					// requests to the exhibition URL.
					ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(),
							ExhibitionService.class,
							mJsonRpcHttpClient);

					// The OK handler has already checked that the position is not -1 before
					// starting this thread.
					String group = mExhibitionCommentEmoticonAdapter.mData.get(mExhibitionCommentEmoticonAdapter.getSelectedPosition()).group;
					String name = mExhibitionCommentEmoticonAdapter.mData.get(mExhibitionCommentEmoticonAdapter.getSelectedPosition()).name;

					boolean isComplete = mExhibitionService.exhibitionEmotion(AppProperty.getInstance().getKey(),
							iDrawingPK,
							group,
							name);

					// The timing is logged only for a successful post; the listener runs before
					// the back stack pop so the caller can refresh first.
					if(isComplete){
						// 로그 기록
						TimeLog.getInstance().timeLogRequest("exhibitionEmotion", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
						getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
							@Override
							public void onActivityEnabled(Activity activity) {
								if(mListener != null) {
									mListener.onPutEmoticonComment();
								}
								activity.getFragmentManager().popBackStack();
							}
						});

						if (mMainActivity != null) {
							((MyApplication) mMainActivity.getApplication()).sendEvent(group,
									name + "_" + MyApplication.getContext().getString(R.string.log_upload_emoticon),
									MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);

							((MyApplication) mMainActivity.getApplication()).sendEvent(
									MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel),
									MyApplication.getContext().getString(R.string.log_emoticon_upload),
									MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);

							((MyApplication) mMainActivity.getApplication()).sendEvent(
									MyApplication.getContext().getString(R.string.log_engagement),
									MyApplication.getContext().getString(R.string.log_engagement_comment_count),
									MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);

						}
					}else{
						// A false result still closes the screen, but the listener is not
						// notified.
						getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
							@Override
							public void onActivityEnabled(Activity activity) {
								activity.getFragmentManager().popBackStack();
							}
						});
					}
				}catch(IllegalStateException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs after success, failure and exceptions alike, dismissing the dialog and
					// unlocking OK on the UI thread; after an exception the stack trace is printed
					// and the screen stays open.
					mMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
							changeLockIBok(false);
						}
					});
				}
			}
		});
		requestPutEtcDonatorThread.start();
	}

	/**
	 * 이모티콘 그룹 요청
	 */
	private void requestEmoticonGroup() {
		// Fetches the group list on a worker thread; it is called once per entering animation.
		Thread requestEmoticonGroup = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 서버 통신 시작 시간 기록
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));
					EmoticonService mEmoticonService = (EmoticonService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(),
							EmoticonService.class,
							mJsonRpcHttpClient);

					final ArrayList<EmoticonGroup> groupArray = mEmoticonService.emoticonGroupList(AppProperty.getInstance().getKey());

					// With a null or empty list nothing changes, and the group strip and grid stay
					// empty.
					if (groupArray != null && groupArray.size() > 0) {
						// 로그 기록
						TimeLog.getInstance().timeLogRequest("emoticonGroupList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (groupArray != null && groupArray.size() > 0) {
									// Groups are added to the strip before the preselection
									// search, which scans the adapter's data.
									mCommentEmotionSubAdapter.addItem(groupArray);

									int selectedPosition = 0;
									// Example: with groups Basic and Animal and sSelectedSub
									// "animal", position 1 is chosen; the loop does not stop
									// early, so the last match wins.
									if(sSelectedSub != null){
										for (int i = 0; i < mCommentEmotionSubAdapter.mData.size(); i++) {
											if (sSelectedSub.equalsIgnoreCase(mCommentEmotionSubAdapter.mData.get(i).name)) {
												selectedPosition = i;
											}
										}
									}
									mCommentEmotionSubAdapter.setSelectedPosition(selectedPosition);

									// Loads the emoticons of the chosen group, using its pack
									// number as the key.
									requestEmoticonList(groupArray.get(selectedPosition).emoticonPackNumber);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		requestEmoticonGroup.start();
	}

	/**
	 * 이모티콘 리스트 요청
	 *
	 * @param pk 이모티콘 그룹의 PK 번호
	 */
	private void requestEmoticonList(final int pk){
		// Each call starts its own thread, so replies from quick group switches can arrive in any
		// order.
		Thread requestGallery = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 서버 통신 시작 시간 기록
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));
					EmoticonService mEmoticonService = (EmoticonService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(),
							EmoticonService.class,
							mJsonRpcHttpClient);

					final ArrayList<EmoticonDetailVersion10001> emoticonArray = mEmoticonService.emoticonDetailListVersion10001(AppProperty.getInstance().getKey(),
							pk);

					if (emoticonArray != null && emoticonArray.size() > 0) {

						// 로그 기록
						TimeLog.getInstance().timeLogRequest("emoticonDetailListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Guards against stale replies. Example: the user taps group A
								// (pack 3) and then group B (pack 7); if A's reply arrives after B
								// is selected, 3 ≠ 7 and it is dropped.
								if (emoticonArray != null && emoticonArray.size() > 0
										&& mCommentEmotionSubAdapter.mData.get(mCommentEmotionSubAdapter.getSelectedPosition()).emoticonPackNumber == pk) {

									// The grid was emptied when the group changed, so only the
									// current group's emoticons are shown.
									mExhibitionCommentEmoticonAdapter.addItem(emoticonArray);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		requestGallery.start();
	}
}
