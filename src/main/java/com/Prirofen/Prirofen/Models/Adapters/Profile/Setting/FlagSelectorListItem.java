/*
 * A list row view that inflates the flag item layout into itself and, once setData receives a flag
 * item, shows that flag's drawable as the image's background.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Structure.FlagList.FlagList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class FlagSelectorListItem extends LinearLayout {


    private FlagList.FlagItem mDatas;
    private Context mContext;

    private ImageView mIVpaint;


    public FlagSelectorListItem(Context context){
        super(context);
        mContext = context;

        addViews();
        addViewsEventListener();
    }

    private void addViews(){
        LayoutInflater.from(mContext).inflate(R.layout.item_flag, this);

        mIVpaint = (ImageView) findViewById(R.id.iv_paint);
    }

    private void addViewsEventListener(){



    }

    /**
     * Builds the resource name from a fixed prefix plus sName, so sName "xx" gives
     * "img_profile_flag_xx". getIdentifier returns 0 when no such drawable exists, and
     * setBackgroundResource(0) then clears the background.
     */
    public void setData(FlagList.FlagItem data){
        mDatas = data;

        // Drawable is looked up by the flag's name
        int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_"+mDatas.sName, "drawable", MyApplication.getContext().getPackageName());

        mIVpaint.setBackgroundResource(flagRes);
    }


}
