/*
 * Builds the header row for the current month in the album list and lets the user add photos from
 * it. create inflates the layout, gives it full-width list layout params and stores a ViewHolder
 * as the view's tag; bind then fills the title, colours and icon and sets the add button's click
 * handler. A click runs the internet check and asks for storage and camera permissions through the
 * hosting ValreniaActivity. Once they are granted, it starts the AddMedia picker from the fragment
 * so the result comes back there.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.V86_AlbumFrag;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.Calendar;

public class DummyCurrentMonth {
    private static final int headerLayoutId = R.layout.header_dummy_currentmonth;

    /**
     * Returns a new, detached view; the caller must add it to a list itself and can get the holder
     * back through getTag.
     */
    public static View create(V86_AlbumFrag fragment) {
        View Fview;
        LayoutInflater minflater;
        AbsListView.LayoutParams lparams;

        minflater = LayoutInflater.from(fragment.getActivity());
        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // AbsListView params set just below give it full width and content height instead.
        Fview = minflater.inflate(headerLayoutId, null);
        lparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Fview.setLayoutParams(lparams);
        ViewHolder mvh = new ViewHolder(Fview, fragment);
        Fview.setTag(mvh);
        return Fview;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        @BindView(R.id.btn_addImages)
        View btn_addImages;

        @BindView(R.id.month_icon)
        View month_icon;

        @BindView(R.id.tv_album_name)
        TextView tv_album_name;

        /**
         * Supplies resources and the activity, and receives the picker result; getActivity is read
         * at click time, so the fragment has to be attached when the button is tapped.
         */
        ValreniaFragment fragment;


        public ViewHolder(View v, ValreniaFragment fragment) {
            super(v);
            this.fragment = fragment;
            ButterKnife.bind(this, v);
        }

        @Override
        public void bind(V86_AlbumAdapterObject item) {
            // The month text comes from item.title, appended in parentheses after the
            // localized header string.
            tv_album_name.setText(MainApplication.getInstance().getResources().getString(R.string.memories_dummy_month_header) + "(" + item.title + ")");
            tv_album_name.setTextColor(fragment.getResources().getColor(R.color.currentMonth));
            month_icon.setBackground(UIHelper.getCurrentMonthDrawable());
            btn_addImages.setBackground(
                    UIHelper.createRoundedDrawable(fragment.getResources().getColor(R.color.camera_background), 10));

            // The listener is set anew on every bind, replacing any earlier one on the same
            // button.
            btn_addImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end time is taken when the button is clicked, not when the row is bound,
                    // so it is the moment the picker is requested.
                    long timeMillis = Calendar.getInstance().getTimeInMillis();
                    // No footer is passed, so the picker's footer is left unset; 5004 is the same
                    // request code DummyMonthBuilder uses for its picker.
                    openPhotoPicker(timeMillis, null, 5004);
                }
            });
        }



        /**
         * Stops early when the internet check fails; otherwise asks for storage and camera
         * permissions and opens the picker only if all are granted. The cast assumes the
         * fragment's activity is a ValreniaActivity.
         */
        void openPhotoPicker(final long endTime, String footer, final int RequestId) {
            if (!DialogUtils.checkInternetDialog(fragment.getActivity())) return;
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
            permissions.add(Permissions.PermissionType.camera);
            ((ValreniaActivity) fragment.getActivity()).askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        // Allows up to 10 picks with the camera shown; endTime is passed through
                        // unchanged from the caller.
                        AddMedia.IntentBuilder builder = new AddMedia.IntentBuilder()
                                .setLimit(10)
                                .setShowCamera(true)
                                .setPickType(Configuration.PickType.PHOTO)
                                .setEndTime(endTime);
                        // setFooter is only called for a non-null footer, so a null leaves the
                        // builder's default in place.
                        if (footer != null) builder.setFooter(footer);

                        Intent i = builder.build(fragment.getActivity());
                        // Starting from the fragment rather than the activity routes the result to
                        // the fragment's onActivityResult under RequestId.
                        fragment.startActivityForResult(i, RequestId);
                    }
                }
            }, null, FeatureId.JOURNEY);
        }
    }

}
