/*
 * Shows a grid of flags and returns the name of the one the user taps. The grid adapter is filled
 * from the same FlagList.mDatas list that the item-click handler indexes, so a grid position maps
 * straight to a list entry. onCreateView runs the view lookup first, then the listeners, then the
 * adapter, then the grid styling. The delete button closes the dialog without reporting anything.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Models.Adapters.Profile.Setting.FlagSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestList.Contest;
import com.Prirofen.Prirofen.Models.Structure.FlagList.FlagList;
import com.Prirofen.Prirofen.R;

@SuppressLint("ValidFragment")
public class FlagDialog extends DialogFragment {
    private View mView;
    private GridView mGVflag;
    private ImageButton mIBdelete;

    /**
     * This is built when the fragment is constructed. Its mDatas supplies both the adapter
     * contents and the click lookup, so both must keep using this same list.
     */
    private FlagList mFlagList = new FlagList();
    private FlagSelectorAdapter mFlagSelectorAdapter;

    private Contest mContest;

    public void setOnFlagListener(OnFlagListener listener) {
        mListener = listener;
    }

    OnFlagListener mListener;

    public interface OnFlagListener {
        void onOk(String flag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_flag, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        addViews();
        addViewsEventListener();
        setAdapters();
        setDefault();
        return mView;
    }

    private void addViews() {
        mGVflag = (GridView) mView.findViewById(R.id.gv_flag);
        mIBdelete = (ImageButton) mView.findViewById(R.id.ib_delete);
    }

    private void addViewsEventListener() {
        mGVflag.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    // position indexes mDatas directly: tapping the third cell reports
                    // mDatas.get(2).sName. This holds only while the adapter shows the list in the
                    // same order.
                    mListener.onOk(mFlagList.mDatas.get(position).sName);
                }
                dismiss();
            }
        });
        mIBdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    private void setDefault() {
        // A cache color hint of 0 is transparent. Together with the transparent selector, it keeps
        // the grid from drawing a colored background while scrolling or a highlight behind touched
        // cells.
        mGVflag.setCacheColorHint(0);
        mGVflag.setSelector(android.R.color.transparent);
    }

    private void setAdapters() {
        // getActivity() gives the adapter its context. setAdapters is called only from
        // onCreateView, when the fragment is attached.
        mFlagSelectorAdapter = new FlagSelectorAdapter(getActivity());
        mFlagSelectorAdapter.addItem(mFlagList.mDatas);
        mGVflag.setAdapter(mFlagSelectorAdapter);
    }
}
