/*
 * Counts two kinds of user actions in values kept by AppProperty and, once either count reaches
 * 20, offers a rating dialog whose OK button opens the store page. addCount is called as actions
 * happen, and showDialog is called later to test the counts. The dialog is skipped whenever
 * getReviewAlready reports true.
 */
package com.Prirofen.Prirofen.Utils.ReviewRate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.StoreManager.StoreManager;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

public class ReviewRateManager {
    private static ReviewRateManager mInstance;

    public final static int REVIEW_DRAWING = 0;
    public final static int REVIEW_LIKE = 1;

    public static ReviewRateManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReviewRateManager();
        }
        return mInstance;
    }

    private ReviewRateManager() {
    }

    public void addCount(int type) {
        if (type == REVIEW_DRAWING) {
            int count = AppProperty.getInstance().getReivewDrawing();
            // A count already at 21 or more is left unchanged. Any type other than REVIEW_DRAWING
            // or REVIEW_LIKE is ignored.
            if (count<21) {
                count++;
                AppProperty.getInstance().setReviewDrawing(count);
            }
        } else if (type == REVIEW_LIKE) {
            int count = AppProperty.getInstance().getReivewLike();
            if (count<21) {
                count++;
                AppProperty.getInstance().setReviewLike(count);
            }
        }
    }

    public void showDialog(final Activity activity) {
        if (!AppProperty.getInstance().getReviewAlready()) {
            // Either counter alone is enough: a drawing count of 20 with a like count of 0 still
            // shows the dialog.
            if (AppProperty.getInstance().getReivewDrawing()>=20 || AppProperty.getInstance().getReivewLike()>=20) {
                CheckDialog mCheckDialog = CheckDialog.newInstance(5);
                // The activity is null-checked before the cast, because the && stops early. The
                // activity must be a MainActivity or the cast throws, and the dialog appears only
                // while getActive() returns true.
                if (mCheckDialog != null && activity != null && ((MainActivity)activity).getActive()) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            // If no app can open the store URI, the exception is printed and
                            // nothing else happens. Neither button records anything here.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, StoreManager.getInstance().getMarketUri());
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    mCheckDialog.show(activity.getFragmentManager(), "CommentDeleteDialog");
                }
            }
        }
    }
}
