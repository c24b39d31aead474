/*
 * Shows one guide entry as an image, a title and a body text, all taken from resource ids held in
 * a GuideItem. The constructor inflates the layout into this view and looks up the three child
 * views, so setData can be called right after construction.
 */
package com.Prirofen.Prirofen.Models.Adapters.Parent.Guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Structure.Guide.GuideItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class GuideItemSetter extends LinearLayout{ 

	private Context mContext;
	private View mView;
	private GuideItem mData;
	
	private ImageView mIVimage;
	private TextView mTVtitle;
	private TextView mTVcontext;
	
	public GuideItemSetter(Context context) {
		
		super(context);
		
		mContext = context;
		
		// Because a root is passed, the layout's views are attached to this view, and the returned
		// root is the view later searched for children.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_guide, this);

		addViews();
		addViewsEventListener();
		setDefault();
	}
			
    private void addViews() {
    	mIVimage = (ImageView) mView.findViewById(R.id.iv_guide_image);
    	mTVtitle = (TextView) mView.findViewById(R.id.tv_guide_title);
    	mTVcontext = (TextView) mView.findViewById(R.id.tv_guide_context);
	}

    private void addViewsEventListener() {
    	
	}

	private void setDefault() {
		
	}

	public void setData(GuideItem data) {
		mData = data;
		// A null item only clears the stored data; the three views keep whatever they showed
		// before.
		if(mData != null) {
			mIVimage.setBackgroundResource(data.iImageResource);
			mTVtitle.setText(MyApplication.getContext().getResources().getString(data.iTitleResource));
			mTVcontext.setText(MyApplication.getContext().getResources().getString(data.iContextResource));
		}
	}
}
