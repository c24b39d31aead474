/*
 * Manages a row of fixed crayon color buttons and plays a crayon's sound in a chosen language.
 * Selecting a button finds its index in CrayonColor's table, sets the selected and unselected
 * background images, returns that color and remembers the crayon's sound value. playCrayonSound
 * switches the default Locale and the application resources to the requested language, asks Sound
 * to play the sound value, then switches both back. Other calls scroll the crayon row
 * horizontally.
 */
package com.Prirofen.Prirofen.Utils.CrayonSelector;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Datas.MakeDrawing.CrayonColor;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class CrayonSelector extends Fragment{
	/**
	 * Language codes accepted by both playCrayonSound methods; any other value falls back to US
	 * English.
	 */
	public final static int SOUND_ENGLISH = 0;
	public final static int SOUND_KOREAN = 1;
	public final static int SOUND_JAPANESE = 2;
	public final static int SOUND_FRENCH = 3;
	public final static int SOUND_NETHERLAND = 4;
	public final static int SOUND_ITALY = 5;
	public final static int SOUND_PORTUGAL = 6;
	public final static int SOUND_TUEKEY = 7;
	public final static int SOUND_SPAIN = 8;
	public final static int SOUND_SA = 9;
	public final static int SOUND_CHINA_CN = 10;
	public final static int SOUND_DE = 11;
	public final static int SOUND_RU = 12;
	public final static int SOUND_ID = 13;

	public ImageButton mIBcrayonWhite;//흰색
	public ImageButton mIBcrayonGray;//회색
	public ImageButton mIBcrayonBlack;//검정색
	public ImageButton mIBcrayonRed;//빨강색
	public ImageButton mIBcrayonOrange;//주황색
	public ImageButton mIBcrayonYellow;//노랑색
	public ImageButton mIBcrayonYellowgreen;//연두색
	public ImageButton mIBcrayonGreen;//녹색
	public ImageButton mIBcrayonBluegreen;//청록색
	public ImageButton mIBcrayonBlue;//파랑색
	public ImageButton mIBcrayonNavy;//남색
	public ImageButton mIBcrayonPurple;//보라색
	public ImageButton mIBcrayonRadishpurple;//자주색
	public ImageButton mIBcrayonPink;//분홍색
	public ImageButton mIBcrayonBrown;//갈색
	/**
	 * Looked up but not placed in mViewArray, so onCrayonSelected never treats it as a selectable
	 * crayon.
	 */
	public ImageButton mIBcrayonRainbow;//무지개색

	private View mView;
	private ArrayList<View> mViewArray;
	/**
	 * Table of crayon entries read by index in the same order as mViewArray.
	 */
	private CrayonColor mCrayonColor;
	/**
	 * Sound value of the crayon most recently matched in onCrayonSelected; it is 0 until then.
	 */
	private int iCrayonSound = 0;
	private HorizontalScrollView mHSCV;

	public CrayonSelector(View view) {
		mView = view;
		mCrayonColor = new CrayonColor();
		setCrayonSelectorViews();

	}

	private void setCrayonSelectorViews() {
		mIBcrayonRainbow = (ImageButton) mView.findViewById(R.id.ib_crayon_00_rainbow);
		mIBcrayonRed = (ImageButton) mView.findViewById(R.id.ib_crayon_red);
		mIBcrayonOrange = (ImageButton) mView.findViewById(R.id.ib_crayon_orange);
		mIBcrayonYellow = (ImageButton) mView.findViewById(R.id.ib_crayon_yellow);
		mIBcrayonYellowgreen = (ImageButton) mView.findViewById(R.id.ib_crayon_yellowgreen);
		mIBcrayonGreen = (ImageButton) mView.findViewById(R.id.ib_crayon_green);
		mIBcrayonBluegreen = (ImageButton) mView.findViewById(R.id.ib_crayon_bluegreen);
		mIBcrayonBlue = (ImageButton) mView.findViewById(R.id.ib_crayon_blue);
		mIBcrayonNavy = (ImageButton) mView.findViewById(R.id.ib_crayon_navy);
		mIBcrayonPurple = (ImageButton) mView.findViewById(R.id.ib_crayon_purple);
		mIBcrayonRadishpurple = (ImageButton) mView.findViewById(R.id.ib_crayon_radishpurple);
		mIBcrayonPink = (ImageButton) mView.findViewById(R.id.ib_crayon_pink);
		mIBcrayonBrown = (ImageButton) mView.findViewById(R.id.ib_crayon_brown);
		mIBcrayonWhite = (ImageButton) mView.findViewById(R.id.ib_crayon_white);
		mIBcrayonGray = (ImageButton) mView.findViewById(R.id.ib_crayon_gray);
		mIBcrayonBlack = (ImageButton) mView.findViewById(R.id.ib_crayon_black);

		// Fifteen buttons whose order must match mCrayonColor.mCrayonColorList, because index i
		// here is used to read entry i of that table.
		View[] mViewList = {
				mIBcrayonWhite, mIBcrayonGray, mIBcrayonBlack, mIBcrayonRed, mIBcrayonOrange, mIBcrayonYellow,
				mIBcrayonYellowgreen, mIBcrayonGreen, mIBcrayonBluegreen, mIBcrayonBlue, mIBcrayonNavy, mIBcrayonPurple,
				mIBcrayonRadishpurple, mIBcrayonPink, mIBcrayonBrown
		};

		mViewArray = new ArrayList<>();
		for (int i = 0; i < mViewList.length; i++) {
			mViewArray.add(mViewList[i]);
		}

		mHSCV = (HorizontalScrollView)mView.findViewById(R.id.hs_crayon_list);
	}

	/**
	 * When v is button i, gives it the tab background, stores its sound value and returns the
	 * color of table entry i; every other button gets its normal background. For a v not in the
	 * list, such as the rainbow button, the result is #0a0a0a and iCrayonSound keeps its earlier
	 * value.
	 */
	public int onCrayonSelected(View v) {
		int iResultColor = Color.parseColor("#0a0a0a");

		for(int i = 0; i < mViewArray.size(); i++) {
			if (v == mViewArray.get(i)) {
				((ImageButton)mViewArray.get(i)).setBackgroundResource(mCrayonColor.mCrayonColorList[i].iCrayonTabImageResource);
				iResultColor = mCrayonColor.mCrayonColorList[i].iColor;
				iCrayonSound = mCrayonColor.mCrayonColorList[i].iCrayonSound;
			} else {
				((ImageButton)mViewArray.get(i)).setBackgroundResource(mCrayonColor.mCrayonColorList[i].iCrayonImageResource);
			}
		}
		return iResultColor;
	}

	/**
	 * Returns the sound remembered by the last onCrayonSelected call that matched a button.
	 */
	public int getSound() {
		return iCrayonSound;
	}

	public int getSound(int position) {
		// A position at or past the table length returns 0 instead of reading out of bounds.
		if (position < mCrayonColor.mCrayonColorList.length) {
			return mCrayonColor.mCrayonColorList[position].iCrayonSound;
		}
		return 0;
	}

	/**
	 * Plays the sound remembered from the last selection, in the language given by one of the
	 * SOUND_ constants.
	 */
	public void playCrayonSound(int country) {
		Locale mBeforeLocale = null;
		Locale mLocale = null;

		// Saved first so the original default locale can be put back after the sound call returns.
		mBeforeLocale = Locale.getDefault();//가져오기전에 현재 locale을 가져온다.

		// 사운드 재생 동안 기본 로케일 변경
		switch(country) {
			// For example, country 7 (SOUND_TUEKEY) yields Locale("tr"), while an unlisted value
			// such as 99 reaches the default US English case.
			case SOUND_ENGLISH:
				mLocale = new Locale(Locale.ENGLISH.getLanguage().toString(), Locale.US.getCountry().toString(), Locale.US.getVariant().toString());				break;
			case SOUND_KOREAN:
				mLocale = new Locale(Locale.KOREAN.getLanguage().toString(), Locale.KOREA.getCountry().toString(), Locale.KOREA.getVariant().toString());				break;
			case SOUND_JAPANESE:
				mLocale = new Locale(Locale.JAPANESE.getLanguage().toString(), Locale.JAPAN.getCountry().toString(), Locale.JAPAN.getVariant().toString());				break;
			case SOUND_CHINA_CN:
				mLocale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toString(), Locale.SIMPLIFIED_CHINESE.getCountry().toString(), Locale.SIMPLIFIED_CHINESE.getVariant().toString());				break;
			case SOUND_FRENCH:
				mLocale = new Locale(Locale.FRENCH.getLanguage().toString(), Locale.FRANCE.getCountry().toString(), Locale.FRANCE.getVariant().toString());				break;
			case SOUND_DE:
				mLocale = new Locale(Locale.GERMAN.getLanguage().toString(), Locale.GERMAN.getCountry().toString(), Locale.GERMAN.getVariant().toString());				break;
			case SOUND_NETHERLAND:
				mLocale = new Locale("nl");				break;
			case SOUND_ITALY:
				mLocale = new Locale(Locale.ITALY.getLanguage().toString(), Locale.ITALY.getCountry().toString(), Locale.ITALY.getVariant().toString());				break;
			case SOUND_PORTUGAL:
				mLocale = new Locale("pt");				break;
			case SOUND_RU:
				mLocale = new Locale("ru");				break;
			case SOUND_TUEKEY:
				mLocale = new Locale("tr");				break;
			case SOUND_SPAIN:
				mLocale = new Locale("es");				break;
			case SOUND_SA:
				mLocale = new Locale("ar");				break;
			case SOUND_ID:
				mLocale = new Locale("in");				break;
			default:
				mLocale = new Locale(Locale.ENGLISH.getLanguage().toString(), Locale.US.getCountry().toString(), Locale.US.getVariant().toString());				break;
		}

		// A fresh Configuration with only its locale set here is passed to updateConfiguration on
		// the application resources.
		Configuration mConfiguration = new Configuration();
		// The default locale and the resource configuration are switched before the Sound call, so
		// that the call runs under the chosen language.
		Locale.setDefault(mLocale);
		mConfiguration.locale = mLocale;
		MyApplication.getContext().getResources().updateConfiguration(mConfiguration, MyApplication.getContext().getResources().getDisplayMetrics());
		Sound.getInstance().loadPlaySFX(getSound());
		// Restores both the default locale and the resources. Without this, the application would
		// stay in the crayon's language after the sound.
		Locale.setDefault(mBeforeLocale);
		mConfiguration.locale = mBeforeLocale;
		MyApplication.getContext().getResources().updateConfiguration(mConfiguration, MyApplication.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Same steps as playCrayonSound(int), but plays the given sound value instead of the
	 * remembered one, for example a value from getSound(position).
	 */
	public void playCrayonSound(int country, int sound) {
		Locale mBeforeLocale = null;
		Locale mLocale = null;

		mBeforeLocale = Locale.getDefault();//가져오기전에 현재 locale을 가져온다.

		// 사운드 재생 동안 기본 로케일 변경
		switch(country) {
			case SOUND_ENGLISH:
				mLocale = new Locale(Locale.ENGLISH.getLanguage().toString(), Locale.US.getCountry().toString(), Locale.US.getVariant().toString());				break;
			case SOUND_KOREAN:
				mLocale = new Locale(Locale.KOREAN.getLanguage().toString(), Locale.KOREA.getCountry().toString(), Locale.KOREA.getVariant().toString());				break;
			case SOUND_JAPANESE:
				mLocale = new Locale(Locale.JAPANESE.getLanguage().toString(), Locale.JAPAN.getCountry().toString(), Locale.JAPAN.getVariant().toString());				break;
			case SOUND_CHINA_CN:
				mLocale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toString(), Locale.SIMPLIFIED_CHINESE.getCountry().toString(), Locale.SIMPLIFIED_CHINESE.getVariant().toString());				break;
			case SOUND_FRENCH:
				mLocale = new Locale(Locale.FRENCH.getLanguage().toString(), Locale.FRANCE.getCountry().toString(), Locale.FRANCE.getVariant().toString());				break;
			case SOUND_DE:
				mLocale = new Locale(Locale.GERMAN.getLanguage().toString(), Locale.GERMAN.getCountry().toString(), Locale.GERMAN.getVariant().toString());				break;
			case SOUND_NETHERLAND:
				mLocale = new Locale("nl");				break;
			case SOUND_ITALY:
				mLocale = new Locale(Locale.ITALY.getLanguage().toString(), Locale.ITALY.getCountry().toString(), Locale.ITALY.getVariant().toString());				break;
			case SOUND_PORTUGAL:
				mLocale = new Locale("pt");				break;
			case SOUND_RU:
				mLocale = new Locale("ru");				break;
			case SOUND_TUEKEY:
				mLocale = new Locale("tr");				break;
			case SOUND_SPAIN:
				mLocale = new Locale("es");				break;
			case SOUND_SA:
				mLocale = new Locale("ar");				break;
			case SOUND_ID:
				mLocale = new Locale("in");				break;
			default:
				mLocale = new Locale(Locale.ENGLISH.getLanguage().toString(), Locale.US.getCountry().toString(), Locale.US.getVariant().toString());				break;
		}

		Configuration mConfiguration = new Configuration();
		Locale.setDefault(mLocale);
		mConfiguration.locale = mLocale;
		MyApplication.getContext().getResources().updateConfiguration(mConfiguration, MyApplication.getContext().getResources().getDisplayMetrics());
		// This is the only step that differs from the one-argument version.
		Sound.getInstance().loadPlaySFX(sound);
		Locale.setDefault(mBeforeLocale);
		mConfiguration.locale = mBeforeLocale;
		MyApplication.getContext().getResources().updateConfiguration(mConfiguration, MyApplication.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Smoothly scrolls the crayon row to horizontal offset positon. Nothing happens if the layout
	 * has no hs_crayon_list view.
	 */
	public void goPosition(int positon) {
		if (mHSCV != null) {
			mHSCV.smoothScrollTo(positon, 0);
		}
	}
}
