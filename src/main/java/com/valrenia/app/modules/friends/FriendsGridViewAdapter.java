/*
 * Fills a grid of at most six friends, each cell showing a square-cropped profile picture or a
 * coloured initial, with the name beneath. Each cell is inflated once and reused through a
 * ViewHolder kept in its tag. Image loading goes through MImageLoader with gender-specific
 * placeholder images. A tap opens the friend's profile through the deeplink controller, but only
 * when the network is available.
 */
package com.valrenia.app.modules.friends;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class FriendsGridViewAdapter extends ArrayAdapter {
    private final Activity activity;
    private List<FriendObject> friends;
    /**
     * Holds the options built for the most recently inflated cell, and is also used when recycled
     * cells load their images.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Caps the grid at six cells; for example, 10 friends give 6 cells and 4 friends give 4.
     */
    @Override
    public int getCount() {
        if(friends.size() <= 6) {
            return friends.size();
        } else return 6;
    }

    static class ViewHolder{
        public TextView nameText;
        public View rootView;
        public ImageView avatar;
        public TextView initialText;
    }

    public FriendsGridViewAdapter(Activity activity, List<FriendObject> friends) {
        // The list is also handed to ArrayAdapter, but getView and getCount read the friends
        // field.
        super(activity, R.layout.friend_grid_item,friends);
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reuse views
        final FriendObject friend = friends.get(position);
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.friend_grid_item, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.rootView = rowView;
            viewHolder.avatar = (ImageView) rowView.findViewById(R.id.grid_image);
            viewHolder.nameText = (TextView) rowView.findViewById(R.id.grid_name);
            viewHolder.initialText = (TextView) rowView.findViewById(R.id.grid_image_tv);
            // The placeholders shown while loading, for an empty URI and on failure follow the
            // friend's gender, and every image is cropped to a square and cached in memory and on
            // disk.
            if(friend.isMale){
                imageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.friend_dummy_male)
                        .showImageForEmptyUri(R.drawable.friend_dummy_male)
                        .showImageOnFail(R.drawable.friend_dummy_male)
                        .preProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtils.cropToSquare(bitmap);
                            }
                        })
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            }else{
                imageOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.friend_dummy_female)
                        .showImageForEmptyUri(R.drawable.friend_dummy_female)
                        .showImageOnFail(R.drawable.friend_dummy_female)
                        .preProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapUtils.cropToSquare(bitmap);
                            }
                        })
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build();
            }



            rowView.setTag(viewHolder);
        }
        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();


        holder.nameText.setText(friend.name);
        ImageViewAware imageViewAware = new ImageViewAware(holder.avatar, false);
        // A null, empty or literal "null" picture value counts as no picture, so the initial is
        // shown instead.
        if(friend.profilePic == null || "".equals(friend.profilePic) || "null".equals(friend.profilePic)) {
            Character initial;
            if(friend.name != null && friend.name.length() > 0) {
                initial = friend.name.charAt(0);
            } else {
                // With no usable name, 'A' is used, so the initial and its colour are always
                // defined.
                initial = 'A';
            }
            holder.initialText.setVisibility(View.VISIBLE);
            // The name's background is transparent over the plain initial but uses a gradient over
            // a photo, which keeps the name readable.
            holder.nameText.setBackgroundColor(Color.TRANSPARENT);
            holder.initialText.setText(Character.toUpperCase(initial)+"");

            ((GradientDrawable)holder.initialText.getBackground()).setColor(ColorUtils.getColorForLetter( Character.toUpperCase(initial)));
        }else {
            holder.initialText.setVisibility(View.GONE);
            holder.nameText.setBackgroundResource(R.drawable.post_gradient);
            // The image is requested at size s200.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(friend.profilePic, ImageController.Size.s200), imageViewAware ,imageOptions,holder.avatar);
        }

        rowView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When offline, a dialog with the message is shown and navigation is skipped.
                if(!NetworkUtils.isNetworkAvailable()){
                    DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    return;
                }
                // The analytics event is logged before the profile deeplink is resolved and
                // started as a new task.
                FlurryObject.logEvent(FlurryObject.App.NewUserProfile.friendsFriendProfile);
                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, friend.userId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
