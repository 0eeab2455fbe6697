/*
 * Shows or hides an error block inside a RecyclerView item. The constructor looks up the image and
 * text views once. showError fills them, makes the block visible and logs a view event tagged with
 * the calling feature. hideError collapses the block again.
 */
package com.valrenia.core.activities;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.FeatureId;

public class ErrorPageView extends RecyclerView.ViewHolder{
    private final int layoutId = R.layout.error_page;
    Activity activity;
    View rootView;
    FeatureId featureId;

    ImageView imageView;
    TextView textView;

    public ErrorPageView(View view, Activity activity, FeatureId featureId) {
        super(view);
        this.activity = activity;
        this.rootView = view;
        this.featureId = featureId;

        imageView = (ImageView)view.findViewById(R.id.error_image);
        textView = (TextView)view.findViewById(R.id.error_text);

    }

    public void showError(String error , int drawableRes) {
        rootView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);

        textView.setText(error);
        imageView.setImageResource(drawableRes);

        // The feature given at construction is turned into a name by FeatureId.nameOf and
        // concatenated to an empty string, so the logged value is always a String.
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.ErrorPage.viewed,"CallingFeature",""+ FeatureId.nameOf(featureId));

    }

    /**
     * GONE rather than INVISIBLE, so the hidden block takes no layout space in the list.
     */
    public void hideError() {
        rootView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

    }
}
