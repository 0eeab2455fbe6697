/*
 * Renders a daily tracker card that has two mirrored layouts, one with the image on the left and
 * one with it on the right. bind hides the item for a null card. Otherwise it logs an inflate
 * event with the title and hands off to bindLeft or bindRight according to card.imgOrientation.
 * Each of those hides the other layout, loads the image at size s100 and fills up to three text
 * lines plus a button, hiding any whose text is null or empty. It tints the background when a card
 * colour is given and sets a click listener on the whole item that opens the card's deeplink. Only
 * bindRight also picks an arrow drawable from the text colour.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.DailyCard;
import com.valrenia.core.modules.services.UIHelper;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class DailyCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.left_title1)
    TextView leftTitle1;
    @BindView(R.id.left_title2)
    TextView leftTitle2;
    @BindView(R.id.left_title3)
    TextView leftTitle3;
    @BindView(R.id.left_image)
    ImageView leftImage;
    @BindView(R.id.left_button_text)
    TextView leftButtonText;
    @BindView(R.id.left_button)
    View leftButton;
    @BindView(R.id.left_align_layout)
    View leftLayout;
    @BindView(R.id.left_title_layout)
    View leftTitleLayout;

    @BindView(R.id.right_title1)
    TextView rightTitle1;
    @BindView(R.id.right_title2)
    TextView rightTitle2;
    @BindView(R.id.right_title3)
    TextView rightTitle3;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_button_text)
    TextView rightButtonText;
    @BindView(R.id.right_button)
    View rightButton;
    @BindView(R.id.right_align_layout)
    View rightLayout;
    @BindView(R.id.right_title_layout)
    View rightTitleLayout;

    @BindView(R.id.background_view)
    View background_view;

    @BindView(R.id.right_arrow)
    ImageView right_arrow;

    @BindView(R.id.shadow_view)
    View shadow_view;


    private final int layoutId = R.layout.forum_card_dailycard;

    Activity activity;
    public View rootView;


    public DailyCardViewHolder(View itemView, Activity context) {
        super(itemView);
        this.activity = context;
        this.rootView = itemView;
        ButterKnife.bind(this, this.rootView);
    }

    public void bind(final DailyCard card)
    {

        // A null card hides the whole item. The next non-null bind shows it again, which matters
        // for recycled holders.
        if(card == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFeed.dailyTrackerInflate,"title",card.title);

        // A null imgOrientation makes this enum switch throw a NullPointerException. A value that
        // matches neither case leaves both layouts as they were.
        switch (card.imgOrientation) {
            case LEFT_ALIGN: {
                bindLeft(card);
                break;
            }
            case RIGHT_ALIGN: {
                bindRight(card);
                break;
            }
        }


    }

    /**
     * Fills the left-image layout. The same steps and rules apply in bindRight, apart from the
     * arrow choice.
     */
    private void bindLeft(final DailyCard card) {
        rightLayout.setVisibility(View.GONE);
        leftLayout.setVisibility(View.VISIBLE);

        // The image URL is resolved for the s100 size before it is handed to the shared loader
        // with cached display options.
        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(card.image, ImageController.Size.s100),
                leftImage, MDisplayOptionsController.createCachedOptions());

        if(!StringUtils.isNullOrEmpty(card.header))
        {
            leftTitle1.setVisibility(View.VISIBLE);
            // A null textColor skips the tint. A non-null value must be in a form Color.parseColor
            // accepts, such as "#RRGGBB", or it throws IllegalArgumentException. The same holds
            // for each tint below.
            if(card.textColor!=null)
                leftTitle1.setTextColor(Color.parseColor(card.textColor));
            leftTitle1.setText(card.header);
        }
        else {
            leftTitle1.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(card.title)) {
            leftTitle2.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                leftTitle2.setTextColor(Color.parseColor(card.textColor));
            leftTitle2.setText(card.title);
        }
        else {
            leftTitle2.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(card.subText)) {
            leftTitle3.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                leftTitle3.setTextColor(Color.parseColor(card.textColor));
            leftTitle3.setText(card.subText);
        }
        else {
            leftTitle3.setVisibility(View.GONE);
        }

        // The button container and its label are shown only when there is button text; the else
        // branch hides just the container.
        if(!StringUtils.isNullOrEmpty(card.buttonText)) {
            leftButton.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                leftButtonText.setTextColor(Color.parseColor(card.textColor));
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText(card.buttonText);
        }
        else {
            leftButton.setVisibility(View.GONE);
        }

        // cardColor, when present, must also be parseable by Color.parseColor.
        if (!StringUtils.isNullOrEmpty(card.cardColor)) {
            background_view.setBackground(UIHelper.createGradientDrawable(Color.parseColor(card.cardColor), 10));
        }

        // A new listener is attached on every bind, replacing the previous one, so a click always
        // acts on the card bound last.
        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Forum.ForumFeed.dailyTrackerClick);

                // When the deeplink does not resolve to a node, the click only logs the event and
                // opens nothing.
                ContentNode mNode = LinkAnalyzer.resolve(card.deeplinkUrl);
                if(mNode != null) {
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, mNode);
                    activity.startActivity(intent);
                } else {
                    return;
                }


            }
        };
        rootView.setOnClickListener(singleClickListener);
    }

    /**
     * Mirror of bindLeft for the right-image layout. It additionally picks the arrow drawable from
     * textColor.
     */
    private void bindRight(final DailyCard card) {
        rightLayout.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.GONE);

        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(card.image, ImageController.Size.s100),
                rightImage, MDisplayOptionsController.createCachedOptions());

        if(!StringUtils.isNullOrEmpty(card.header))
        {
            rightTitle1.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                rightTitle1.setTextColor(Color.parseColor(card.textColor));
            rightTitle1.setText(card.header);
        }
        else {
            rightTitle1.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(card.title)) {
            rightTitle2.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                rightTitle2.setTextColor(Color.parseColor(card.textColor));
            rightTitle2.setText(card.title);
        }
        else {
            rightTitle2.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(card.subText)) {
            rightTitle3.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                rightTitle3.setTextColor(Color.parseColor(card.textColor));
            rightTitle3.setText(card.subText);
        }
        else {
            rightTitle3.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrEmpty(card.buttonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButtonText.setVisibility(View.VISIBLE);
            if(card.textColor!=null)
                rightButtonText.setTextColor(Color.parseColor(card.textColor));
            rightButtonText.setText(card.buttonText);
        }
        else {
            rightButton.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(card.cardColor)) {
            background_view.setBackground(UIHelper.createGradientDrawable(Color.parseColor(card.cardColor), 10));
        }



        // The comparison is exact and case-sensitive, and it is safe for null. Only "#ffffff"
        // selects the white arrow; "#FFFFFF", any other colour or null selects the black one.
        if(!"#ffffff".equals(card.textColor)) {
            right_arrow.setImageResource(R.drawable.black_arrow);
        }
        else {
            right_arrow.setImageResource(R.drawable.small_white_right_arrow);
        }

        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Forum.ForumFeed.dailyTrackerClick);

                ContentNode mNode = LinkAnalyzer.resolve(card.deeplinkUrl);
                if(mNode != null) {
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, mNode);
                    activity.startActivity(intent);
                } else {
                    return;
                }


            }
        };
        // As in bindLeft, the whole item view receives the click, not only the button.
        rootView.setOnClickListener(singleClickListener);
    }
}
