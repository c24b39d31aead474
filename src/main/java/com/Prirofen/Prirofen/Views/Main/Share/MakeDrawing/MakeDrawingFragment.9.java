package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;
import android.content.Intent;
import android.os.Handler;

import com.Prirofen.Prirofen.Datas.Contest.ContestBackgroundImageInfo;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Structure.Event.EventInfo;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionEventRegisterDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Random.Random;
import com.google.gson.Gson;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;

public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {
    /**
     * The host activity. Every upload callback uses it to set the result, finish and dismiss the
     * progress dialog.
     */
    private MakeDrawingActivity mMakeDrawingActivity;

    /**
     * mTh is the worker that runs the queued upload requests, and mDbHandler is handed to it when
     * it starts.
     */
    private DataProcessThread mTh;
    private Handler mDbHandler;

    // For contest setting
    private ContestV3 mContest;

    // For contest setting
    private ContestBackgroundImageInfo mContestBackgroundImageInfo;

    // For company event
    private int iToonType;
    private String sName;
    private String sEmail;
    private String sPhone;
    private String sGroup;



    /**
     * Returned to the caller after a successful mode 15 upload.
     */
    private ToonContestList mToon;

    /**
     * iToonPk and iToonPosition are copied into the upload item by the toon modes.
     */
    private int iToonPk;
    private int iToonPosition;


    /**
     * Picks one template at random from the contest and stores its image URL, position and contest
     * key in mContestBackgroundImageInfo. If the template array is empty,
     * mContestBackgroundImageInfo is left as it was.
     */
    private void getImageUrlAndPositionFromContest(ContestV3 contest){
        // 콘테스트 데이터 중에서 이미지 정보만 가져오는 메서드

        if(contest != null){
            if(mContest.mContestTemplateArray != null){
                int iSize = contest.mContestTemplateArray.size();
                if(iSize > 0){
                    mContestBackgroundImageInfo = new ContestBackgroundImageInfo();
                    // Random.getRandomValue is called with the list size and 0. The catch below
                    // falls back to index 0 if reading the chosen entry throws, for example when
                    // the returned index is outside the list.
                    final int iRandomValue = Random.getRandomValue(iSize, 0);
                    try{
                        int iPosition = contest.mContestTemplateArray.get(iRandomValue).position;
                        String sUrl = contest.mContestTemplateArray.get(iRandomValue).imagePath;
                        mContestBackgroundImageInfo.setImageURL(sUrl);
                        mContestBackgroundImageInfo.setPosition(iPosition);
                        mContestBackgroundImageInfo.setContestPk(contest.contestPk);

                    }catch (Exception e){
                        e.printStackTrace();

                        // Fallback to the first template. It is reached only when iSize is above
                        // zero, so index 0 exists, but anything this block throws is not caught.
                        int iPosition = contest.mContestTemplateArray.get(0).position;
                        String sUrl = contest.mContestTemplateArray.get(0).imagePath;
                        mContestBackgroundImageInfo.setImageURL(sUrl);
                        mContestBackgroundImageInfo.setPosition(iPosition);
                        mContestBackgroundImageInfo.setContestPk(contest.contestPk);

                    }
                }
            }
        }
    }



    private int iNeedEmail;
    /**
     * Selects which branch of requestUploadDrawing builds the upload item.
     */
    private int iDrawingMode;

    /**
     * Sent as the upload item's contestPk in the contest and toon contest modes.
     */
    private int iContestPK;

    private int iType = 0;
    /**
     * Builds one upload request for the current iDrawingMode and queues it on mTh. Each branch
     * fills a different set of fields on the upload item. A mode with no matching branch queues
     * nothing, yet the worker thread is still started.
     */
    private void requestUploadDrawing(String sImagePath){
        // The worker thread is started before any request is built, so it is running by the time
        // the matching branch calls enqueue.
        mTh.startThread(MyApplication.getContext(), mDbHandler);


        if(iDrawingMode == 1){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        // Result code 11 tells the caller that a plain drawing was uploaded. The
                        // contest and toon branches return -1 instead, some with an extra
                        // attached.
                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        // The flag is set after finish. It is a property write and does not depend
                        // on the activity still being shown.
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    // The progress dialog is dismissed on the UI thread whatever the result. A
                    // failed upload leaves the activity open with the dialog closed, while a
                    // success has already called finish above.
                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 4){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);

                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 2){
            // 그림 업로드 요청

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.contestPk = iContestPK;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        // The contest object goes back to the caller under the key "Contest", so
                        // the caller can tell which contest received the drawing.
                        it.putExtra("Contest", mContest);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });
                }
            });
            mTh.enqueue(request);

        }
        else if(iDrawingMode == 3){



            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.contestPk = iContestPK;
            // Only this branch sends iType as consentType. It starts at 0 unless it is set
            // elsewhere before the upload.
            mBase64Item.consentType = iType;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";

            EventInfo mEventInfo = new EventInfo();
            mEventInfo.phone = sPhone;
            mEventInfo.name = sName;
            mEventInfo.email = sEmail;
            // The group is sent only when it is non-empty. An empty or null team from the dialog
            // leaves EventInfo.group at its default.
            if(sGroup != null && sGroup.length() > 0){
                mEventInfo.group = sGroup;
            }
            Gson gson = new Gson();

            // The entrant's name, email, phone and group are serialized to JSON and carried in the
            // item's phone field, not in separate columns.
            String sJson = gson.toJson(mEventInfo);
            // The phone field holds the whole EventInfo JSON here, not just a phone number.
            mBase64Item.phone = sJson;

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        it.putExtra("Contest", mContest);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);


        }
        else if(iDrawingMode == 5){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 5){
            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.state = "start";
            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {


                    if(result == 1){


                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(11, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 13){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.toonPk = iToonPk;
            mBase64Item.toonPosition = iToonPosition;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    // Unlike the other toon branches, this success path does not set the
                    // new-drawing flag.
                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 12){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.toonPk = iToonPk;
            // A toon position of -1 is sent here instead of iToonPosition.
            mBase64Item.toonPosition = -1;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(-1, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 14){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.toonPk = iToonPk;
            // This branch sends the toon key, the toon position and the contest key together.
            mBase64Item.contestPk = iContestPK;
            mBase64Item.toonPosition = iToonPosition;
            mBase64Item.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it1 = new Intent();

                        mMakeDrawingActivity.setResult(-1, it1);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });

                }
            });
            mTh.enqueue(request);
        }
        else if(iDrawingMode == 15){

            ImageUploadItem mBase64Item = new ImageUploadItem();
            mBase64Item.type = iDrawingMode;
            mBase64Item.imagePath = sImagePath;
            mBase64Item.contestPk = iContestPK;
            mBase64Item.state = "start";

            // sName, sEmail, sPhone and sGroup are filled by the register dialog in checkEmail. If
            // that dialog was cancelled or never shown, they hold whatever values they had before.
            EventInfo mEventInfo = new EventInfo();
            mEventInfo.phone = sPhone;
            mEventInfo.name = sName;
            mEventInfo.email = sEmail;

            if(sGroup != null && sGroup.length() > 0){
                mEventInfo.group = sGroup;
            }

            Gson gson = new Gson();
            String sJson = gson.toJson(mEventInfo);
            // Same JSON packing as the event branch above: the phone field holds the serialized
            // EventInfo.
            mBase64Item.phone = sJson;

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(mBase64Item);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    if(result == 1){
                        // 그림 업로드가 성공하였을 경우

                        Intent it = new Intent();
                        // The toon contest list goes back under "ToonContest" instead of the
                        // contest under "Contest".
                        it.putExtra("ToonContest", mToon);
                        mMakeDrawingActivity.setResult(-1, it);
                        mMakeDrawingActivity.finish();
                        AppProperty.getInstance().setIsNewForDrawing(true);
                    }


                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMakeDrawingActivity.getFragmentManager());
                        }
                    });


                }
            });
            mTh.enqueue(request);


        }
    }



    private boolean isCompleteUpload = false;

    /**
     * Returns isCompleteUpload, which starts as false.
     */
    public boolean isCompleteUpload(){

        return isCompleteUpload;
    }

    /**
     * When there is no connection, a dialog is shown and its retry button calls goUpload again.
     * When online, the flow moves straight on to checkEmail.
     */
    private void checkNetworkState(){
        NetworkState mNetworkState = NetworkState.getInstance();
        if (!mNetworkState.checkNetworkState()){
            NetworkStateDialog mNetworkStateDialog = new NetworkStateDialog();
            mNetworkStateDialog.show(getActivity().getFragmentManager(), "networkStateDialog");
            mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                @Override
                public void onNetworkRetrial() {
                    // 다시 시도
                    goUpload();
                }

                // Cancelling the network dialog does nothing, so no upload is attempted.
                @Override
                public void onCancel() {

                }
            });
        }
        else {
            // 온라인 상태
            checkEmail();
        }
    }

    /**
     * Decides the next step from iNeedEmail. When it is 0 the upload starts, after the event
     * register dialog for mode 15 with iToonType above zero. When it is 1 the consent type is
     * requested first. Any other value does nothing.
     */
    private void checkEmail(){

        if(iNeedEmail == 0){

            if(iDrawingMode == 15){


                // The entry dialog is shown only when iToonType is positive, and iToonType is
                // passed to the dialog.
                if(iToonType > 0){
                    // 이벤트 참가 정보를 입력받는 경우


                    ExhibitionEventRegisterDialog mExhibitionEventRegisterDialog = ExhibitionEventRegisterDialog.newInstance(
                            iToonType
                    );
                    mExhibitionEventRegisterDialog.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
                        @Override
                        public void onOk(String name, String email, String phone, String team, boolean bAgree) {

                            sName = name;
                            sEmail = email;
                            sPhone = phone;
                            sGroup = team;

                            // uploadImage is posted to the UI thread because the dialog listener
                            // may not be called on it.
                            mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage();
                                }

                            });


                        }

                        // Cancelling the register dialog still uploads. The event fields keep
                        // their earlier values, so the entry may go out without contact details.
                        @Override
                        public void onCancel() {

                            mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImage();
                                }
                            });

                        }
                    });
                    mExhibitionEventRegisterDialog.show(mMakeDrawingActivity.getFragmentManager(), "exhibitionEventRegisterDialog");
                }
                else {
                    // 업로드
                    uploadImage();
                }



            }
            else{
                // 업로드
                uploadImage();
            }
        }
        else if(iNeedEmail == 1){
            // 업로드 타입을 물어봐야 한다.
            requestContestConsentType();
        }
    }
}
