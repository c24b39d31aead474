/*
 * Shows a parental gate: a question with four answer slots that must be answered correctly before
 * OnParentalGateListener.onSuccess is called. setDefault takes a list of question indices from
 * ParentalGate and shows the first one. setQuiz fills the slots in the order given by
 * getAnswerForRandom. A wrong tap shakes the view and moves on to the next question, and the third
 * wrong answer closes the dialog. A right tap reports success and closes. The cancel button, the
 * back key or running out of questions all close the dialog without calling the listener.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Structure.ParentalGate.ParentalGate;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class ParentalGateDialog extends DialogFragment {

    /**
     * Told only about a correct answer. When it is null, a correct answer still closes the gate.
     */
    OnParentalGateListener mListener;

    private View mView;
    private ImageButton mIBcancel;
    private TextView mTVquestion, mTVanswer1, mTVanswer2, mTVanswer3, mTVanswer4;
    private LinearLayout mLLanswer1, mLLanswer2, mLLanswer3, mLLanswer4;

    /**
     * Last question position allowed. Positions 0 to 2 give three tries, so getQuestion must
     * return at least three indices.
     */
    private static final int GATE_MAX = 2;
    /**
     * Question indices for this showing. iCurrentQuize is the position within this array, not a
     * question index.
     */
    private int[] quiz;
    private int iCurrentQuize;
    /**
     * Each dialog instance owns its own question source.
     */
    private ParentalGate mParentalGate = new ParentalGate();

    public interface OnParentalGateListener {
        public void onSuccess();
    }

    public void setOnParentalGateListener(OnParentalGateListener listener){
        this.mListener = listener;
    }

    public static ParentalGateDialog newInstance() {
        ParentalGateDialog mParentalGateDialog = new ParentalGateDialog();

        Bundle args = new Bundle();

        mParentalGateDialog.setArguments(args);

        return mParentalGateDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_parental_gate, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the gate, so it can only end through an answer, the
        // cancel button or the back key.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the gate without reporting success. Returning false still lets the
                // dialog handle the key in its normal way.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                return false;
            }
        });

        addView();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void addView(){
        mIBcancel = (ImageButton)mView.findViewById(R.id.btn_cancel);
        mTVquestion = (TextView)mView.findViewById(R.id.tv_question);
        mTVanswer1 = (TextView)mView.findViewById(R.id.tv_answer_1);
        mTVanswer2 = (TextView)mView.findViewById(R.id.tv_answer_2);
        mTVanswer3 = (TextView)mView.findViewById(R.id.tv_answer_3);
        mTVanswer4 = (TextView)mView.findViewById(R.id.tv_answer_4);
        mLLanswer1 = (LinearLayout)mView.findViewById(R.id.ll_answer_1);
        mLLanswer2 = (LinearLayout)mView.findViewById(R.id.ll_answer_2);
        mLLanswer3 = (LinearLayout)mView.findViewById(R.id.ll_answer_3);
        mLLanswer4 = (LinearLayout)mView.findViewById(R.id.ll_answer_4);
    }

    private void addViewsEventListener() {
        mIBcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLLanswer1.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                checkCorrect(0);
            }
        });

        mLLanswer2.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                checkCorrect(1);
            }
        });

        mLLanswer3.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                checkCorrect(2);
            }
        });

        mLLanswer4.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                checkCorrect(3);
            }
        });
    }

    /**
     * Resets to the first position, so every new view starts the gate from the beginning.
     */
    private void setDefault(){
        quiz = mParentalGate.getQuestion();
        iCurrentQuize = 0;
        setQuiz(quiz[iCurrentQuize]);
    }

    /**
     * The parameter is a question index and shadows the field of the same name. Each of the first
     * four entries of getAnswerForRandom selects an arrayAnswr entry for one slot, so arrayAnswr
     * must have an entry at every index it returns.
     */
    private void setQuiz(int quiz){
        mTVquestion.setText(mParentalGate.getQuestionItem(quiz).sQuestion);
        int[] answerNum = mParentalGate.getAnswerForRandom();
        mTVanswer1.setText(mParentalGate.getQuestionItem(quiz).arrayAnswr[answerNum[0]]);
        mTVanswer2.setText(mParentalGate.getQuestionItem(quiz).arrayAnswr[answerNum[1]]);
        mTVanswer3.setText(mParentalGate.getQuestionItem(quiz).arrayAnswr[answerNum[2]]);
        mTVanswer4.setText(mParentalGate.getQuestionItem(quiz).arrayAnswr[answerNum[3]]);
    }

    /**
     * btnNum 0 to 3 maps to answer slots 1 to 4. The check compares the tapped slot's displayed
     * text with sCorrectAnswer, ignoring case, so it does not depend on the slot's position.
     */
    private void checkCorrect(int btnNum){
        String answer ="";
        if(btnNum == 0) answer = mTVanswer1.getText().toString();
        else if(btnNum == 1) answer = mTVanswer2.getText().toString();
        else if(btnNum == 2) answer = mTVanswer3.getText().toString();
        else if(btnNum == 3) answer = mTVanswer4.getText().toString();
        if(answer.equalsIgnoreCase(mParentalGate.getQuestionItem(quiz[iCurrentQuize]).sCorrectAnswer)){
            if(mListener != null){
                mListener.onSuccess();
            }
            // Allows the gate to close even if the host's state has already been saved.
            dismissAllowingStateLoss();
        }else{
            // Wrong answer: shake, then move to the next question or close after the last one
            Animation shake = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.shake);
            shake.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Example: a wrong answer at position 0 moves to 1, and a wrong answer at 1
                    // moves to 2. At 2, the test 2 < 2 fails, so the third miss dismisses the
                    // gate.
                    if(iCurrentQuize < GATE_MAX){
                        iCurrentQuize ++;
                        setQuiz(quiz[iCurrentQuize]);
                    }else{
                        dismiss();
                    }
                }
            });
            mView.startAnimation(shake);
        }
    }
}
