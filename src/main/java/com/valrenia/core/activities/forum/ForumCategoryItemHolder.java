/*
 * Binds one forum category row: it shows the category's name and picture, and a tap opens that
 * category's thread list. The constructor fills the views once from the category it is given. The
 * click handler then debounces taps through a timestamp kept in SharedPrefs, checks connectivity
 * and logs the analytics event. Last, it starts ForumCategorySearchResultsActivity with the
 * category's tag, name and a fixed calling feature.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.MDisplayOptionsController;

class ForumCategoryItemHolder extends RecyclerView.ViewHolder {
    View rootView;
    Activity activity;
    PostForumCategory category;
    TextView categoryNameView;
    ImageView categoryImageView;

    /**
     * The category is fixed at construction, and the holder has no method to point it at another
     * one.
     */
    public ForumCategoryItemHolder(final View rootView,final Activity activity,final PostForumCategory category)
    {
        super(rootView);
        this.rootView = rootView;
        this.activity = activity;
        this.category = category;

        categoryNameView = (TextView) this.rootView.findViewById(R.id.tv_category);
        categoryImageView = (ImageView)this.rootView.findViewById(R.id.iv_category);

        categoryNameView.setText(this.category.name);
        MImageLoader.getInstance().displayImage(this.category.pic,categoryImageView, MDisplayOptionsController.createRgb565Options(R.drawable.default_grey_bg));


        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dont allow to click again and again
                long last_click_time = Long.parseLong(SharedPrefs.getInstance().getLastCategoryClicked());
                long current_time = System.currentTimeMillis();
                // Taps within 1000 ms of the last recorded tap are dropped. For example, a stored
                // 5000 and a current 5600 give 600, which is under 1000, so nothing happens.
                if ((current_time - last_click_time) < 1000) {
                    return;
                }

                // The timestamp is saved before the internet check, so a tap that the connectivity
                // dialog rejects still starts a new one-second window.
                SharedPrefs.getInstance().setLastCategoryClicked("" + System.currentTimeMillis());

                if(!DialogUtils.checkInternetDialog(activity)) return;

                String categoryName = category.name;
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumCategories.click,"categoryName",categoryName);

                // The category's tag, not its name, is sent as the category id; the name goes
                // along only for the title.
                Intent i = new ForumCategorySearchResultsActivity.IntentBuilder()
                        .setCategoryId(category.tag)
                        .setCallingFeature("ForumFragment")
                        .setCategoryName(category.name)
                        .build(activity);

                activity.startActivity(i);

            }
        });
    }


}
