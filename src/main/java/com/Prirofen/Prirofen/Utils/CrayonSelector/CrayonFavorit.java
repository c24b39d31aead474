/*
 * Drives a row of sixteen favorite-crayon buttons inside a view supplied by the caller. The
 * constructor looks up the buttons and the scroll view. It then loads the saved favorites as JSON
 * from AppProperty, or uses a built-in list of sixteen colors when nothing is saved, and paints
 * each button with its crayon's color. Selecting a button marks it with the tab image and returns
 * its color. Adding a crayon pushes it to the front, drops the last one and saves the list back as
 * JSON. Button i is paired with mCrayonList entry i.
 */
package com.Prirofen.Prirofen.Utils.CrayonSelector;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Models.Structure.Crayon.Crayon;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Built directly around an already inflated view passed to the constructor, so the lint check on
 * fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class CrayonFavorit extends Fragment{

	public ImageButton mIBcrayon01;
	public ImageButton mIBcrayon02;
	public ImageButton mIBcrayon03;
	public ImageButton mIBcrayon04;
	public ImageButton mIBcrayon05;
	public ImageButton mIBcrayon06;
	public ImageButton mIBcrayon07;
	public ImageButton mIBcrayon08;
	public ImageButton mIBcrayon09;
	public ImageButton mIBcrayon10;
	public ImageButton mIBcrayon11;
	public ImageButton mIBcrayon12;
	public ImageButton mIBcrayon13;
	public ImageButton mIBcrayon14;
	public ImageButton mIBcrayon15;
	public ImageButton mIBcrayon16;

	private View mView;
	private ArrayList<View> mViewArray;
	/**
	 * When true, the comment variant of the button images is used wherever images are set.
	 */
	private boolean bIsComment = false;
	/**
	 * Favorite crayons in button order; replaced as a whole when loading and edited in place by
	 * addItem.
	 */
	private ArrayList<Crayon> mCrayonList;
	private HorizontalScrollView mHSCV;

	public CrayonFavorit(View view, boolean isComment) {
		mView = view;
		bIsComment = isComment;
		mCrayonList = new ArrayList<>();

		setCrayonSelectorViews();

	}

	private void setCrayonSelectorViews() {
		mIBcrayon01 = (ImageButton) mView.findViewById(R.id.ib_crayon_01);
		mIBcrayon02 = (ImageButton) mView.findViewById(R.id.ib_crayon_02);
		mIBcrayon03 = (ImageButton) mView.findViewById(R.id.ib_crayon_03);
		mIBcrayon04 = (ImageButton) mView.findViewById(R.id.ib_crayon_04);
		mIBcrayon05 = (ImageButton) mView.findViewById(R.id.ib_crayon_05);
		mIBcrayon06 = (ImageButton) mView.findViewById(R.id.ib_crayon_06);
		mIBcrayon07 = (ImageButton) mView.findViewById(R.id.ib_crayon_07);
		mIBcrayon08 = (ImageButton) mView.findViewById(R.id.ib_crayon_08);
		mIBcrayon09 = (ImageButton) mView.findViewById(R.id.ib_crayon_09);
		mIBcrayon10 = (ImageButton) mView.findViewById(R.id.ib_crayon_10);
		mIBcrayon11 = (ImageButton) mView.findViewById(R.id.ib_crayon_11);
		mIBcrayon12 = (ImageButton) mView.findViewById(R.id.ib_crayon_12);
		mIBcrayon13 = (ImageButton) mView.findViewById(R.id.ib_crayon_13);
		mIBcrayon14 = (ImageButton) mView.findViewById(R.id.ib_crayon_14);
		mIBcrayon15 = (ImageButton) mView.findViewById(R.id.ib_crayon_15);
		mIBcrayon16 = (ImageButton) mView.findViewById(R.id.ib_crayon_16);

		// The order here fixes the pairing between buttons and crayon list indices that the loops
		// below rely on.
		View[] mViewList = {
						mIBcrayon01, mIBcrayon02, mIBcrayon03, mIBcrayon04, mIBcrayon05, mIBcrayon06, mIBcrayon07, mIBcrayon08,
						mIBcrayon09, mIBcrayon10, mIBcrayon11, mIBcrayon12, mIBcrayon13, mIBcrayon14, mIBcrayon15, mIBcrayon16
		};

		mViewArray = new ArrayList<>();
		for (int i = 0; i < mViewList.length; i++) {
			mViewArray.add(mViewList[i]);
		}

		mHSCV = (HorizontalScrollView)mView.findViewById(R.id.hs_crayon_list);

		// Must run after mViewArray is filled, since setFavoritCrayon compares its size with the
		// loaded list.
		setFavoritCrayon();
	}

	/**
	 * Gives the pressed button the tab image and every other button the plain image, then
	 * reapplies each button's background color. Returns the pressed crayon's color, or #0a0a0a
	 * when v is none of the sixteen buttons. It reads mCrayonList.get(i) for each button, so the
	 * list needs at least sixteen entries.
	 */
	public int onFavoritCrayonSelected(View v) {
		int iResultColor = Color.parseColor("#0a0a0a");

		int resIdTab = R.drawable.btn_crayon_00_rainbow_none_tab;
		int resId = R.drawable.btn_crayon_00_rainbow_none;
		if (bIsComment) {
			resIdTab = R.drawable.btn_crayon_comment_rainbow_none_tab;
			resId = R.drawable.btn_crayon_comment_rainbow_none;
		}
		for(int i = 0; i < mViewArray.size(); i++) {
			if (v == mViewArray.get(i)) {
				((ImageButton)mViewArray.get(i)).setImageResource(resIdTab);
				iResultColor = mCrayonList.get(i).color;
			} else {
				((ImageButton)mViewArray.get(i)).setImageResource(resId);
			}
			((ImageButton)mViewArray.get(i)).setBackgroundColor(mCrayonList.get(i).color);
		}
		return iResultColor;
	}

	public void goPosition(int position) {
		if (mHSCV != null) {
			mHSCV.smoothScrollTo(position, 0);
		}
	}

	private void setFavoritCrayon() {
		String strPrefFavoritCrayon = AppProperty.getInstance().getFavoritCrayon();

		// A null preference means nothing has been saved yet, so the sixteen colors below become
		// the list.
		if (strPrefFavoritCrayon == null) {
			int[] mColors = {
							Color.parseColor("#fff4c7"),
							Color.parseColor("#fdd1b5"),
							Color.parseColor("#ffc4db"),
							Color.parseColor("#e600ff"),
							Color.parseColor("#00fff8"),
							Color.parseColor("#00fe2d"),
							Color.parseColor("#f9ff00"),
							Color.parseColor("#ff3600"),
							Color.parseColor("#fc1d62"),
							Color.parseColor("#e3b8ff"),
							Color.parseColor("#7be0ff"),
							Color.parseColor("#b1f2cb"),
							Color.parseColor("#341e03"),
							Color.parseColor("#f8b991"),
							Color.parseColor("#33cc99"),
							Color.parseColor("#00c0ff")
			};

			ArrayList<Crayon> crayons = new ArrayList<>();

			for(int i = 0; i < mColors.length; i++) {
				Crayon data = new Crayon();
				data.color = mColors[i];
				crayons.add(data);
			}
			mCrayonList = crayons;
		} else {
			//make gson
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Crayon>>() {}.getType();

			try {
				ArrayList<Crayon> crayons = gson.fromJson(strPrefFavoritCrayon, listType);
				mCrayonList = crayons;
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		// Buttons are painted only when the list has exactly one crayon per button.
		if (mViewArray.size() == mCrayonList.size()) {
			int resId = R.drawable.btn_crayon_00_rainbow_none;
			if (bIsComment) {
				resId = R.drawable.btn_crayon_comment_rainbow_none;
			}
			for(int i = 0; i < mViewArray.size(); i++) {
				((ImageButton)mViewArray.get(i)).setImageResource(resId);
				((ImageButton)mViewArray.get(i)).setBackgroundColor(mCrayonList.get(i).color);
			}
		}
	}

	/**
	 * Keeps the list length unchanged: with sixteen crayons, inserting makes seventeen and index
	 * 16 is removed. With an empty list, removeIndex is 0 and the single new crayon stays.
	 */
	public void addItem(Crayon data) {
		mCrayonList.add(0, data);

		int removeIndex = mCrayonList.size() - 1;

		if (removeIndex > 0) {
			mCrayonList.remove(removeIndex);
		}

		// Marks the first button, which now holds the added crayon, as selected and repaints all
		// buttons.
		onFavoritCrayonSelected(mIBcrayon01);

		saveCrayon();
	}

	private void saveCrayon() {
		// A null or empty list is not written, so the stored preference stays as it was.
		if (mCrayonList != null && mCrayonList.size() > 0) {
			//make gson
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Crayon>>() {}.getType();

			try {
				String jsonCrayon = gson.toJson(mCrayonList, listType);
				if (jsonCrayon != null) {
					AppProperty.getInstance().setFavoritCrayon(jsonCrayon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
