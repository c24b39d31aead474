/*
 * Android Fragment that newInstance creates with an int position stored in its arguments Bundle;
 * onCreate reads that position back into iPosition and keeps the host activity as MainActivity,
 * then onCreateView inflates the popular-gallery layout and calls setTracker before returning it.
 * The date fields are filled from the current calendar when the instance is constructed.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular.Detail.GalleryPopularDetailAdapter;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.CustomGallery;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.GalleryNavigator;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 *  @class GalleryPopularFragment
 *  @brief GalleryPopular 프래그먼트
 */
public class GalleryPopularFragment extends Fragment {
	/**
	 * Bundle key shared by newInstance, which writes the position, and onCreate, which reads it.
	 */
	public static final String POPULAR_POSITION = "popularPosition";
	
	private View mView;
	private int iPopularGalleryPosition;
	
	// 툴바 
	private ImageButton mIBdate;
	private TextView mTVyearAndMonth;
	
	// 갤러리 중심 부분
	private RelativeLayout mRLpopular;
	private CustomGallery mGallery;
	private GalleryNavigator mGalleryNavigator;
	private GalleryPopularDetailAdapter mPopularDetailAdapter;
	
	// 리스트 배열
	private ArrayList<GalleryImageList> mPopularGalleryItemArray;

	// 주 by 월화수목금 스피너 어댑터
	private ArrayAdapter<String> mSpinnerAdapter;
	
	// 주차 문자열
	private String[] sWeekString = {"1","2","3","4","5"};
	
	// 시작 달력 객체
	private Calendar today = Calendar.getInstance();
	
    // 달력 셋팅에 관련된 정보 
    private int mYear  = today.get(Calendar.YEAR); //올해
    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example, March gives 2 + 1 = 3.
     */
    private int mMonth = today.get(Calendar.MONTH)+1;
    /**
     * mDay feeds the week-group value below: days 1–6 give 1, 7–12 give 2, 13–18 give 3, 19–24
     * give 4 and 25–31 give 5, so day 15 gives 3.
     */
    private int mDay   = today.get(Calendar.DAY_OF_MONTH);
    // 날짜를 6일 단위로 묶은 주차 (1~5)
    private int mDayGroup = mDay > 6 ? mDay <= 12 ? 2 : mDay <= 18 ? 3 : mDay <= 24 ? 4 : 5 : 1;
    
    private Calendar mCalendar = Calendar.getInstance();
    private LinearLayout mLLlayout; 
    
    private int iPosition = 0;
    
    private MainActivity mMainActivity;
	
	/**
	 * factory 패턴
	 * @return GalleryPopularFragment 객체
	 */
	public static GalleryPopularFragment newInstance(int position) {
		GalleryPopularFragment mGalleryPopularFragment = new GalleryPopularFragment();
		
		// The position goes in the arguments Bundle because Android re-creates fragments through
		// the no-argument constructor and restores only their arguments.
		Bundle args = new Bundle();
		args.putInt(POPULAR_POSITION, position);
		mGalleryPopularFragment.setArguments(args);
		
		return mGalleryPopularFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment must come from newInstance; otherwise getArguments() returns null and
		// reading the position throws.
		super.onCreate(savedInstanceState);

		// 포지션 값 받아오기
		iPosition = getArguments().getInt(POPULAR_POSITION);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		mMainActivity = (MainActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		mView = inflater.inflate(R.layout.fragment_gallery__popular, container, false);
		setTracker();
		
		return mView;
	}




	private void setTracker() {
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MainActivity mainActivity = (MainActivity)getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		MainActivity mainActivity = (MainActivity)getActivity();
	}

}
