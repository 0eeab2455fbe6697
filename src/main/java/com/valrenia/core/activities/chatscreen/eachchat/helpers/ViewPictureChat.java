/*
 * Shows a chat image full screen, from the local file path in the "IMAGE" intent extra. The path
 * becomes a file URI that MImageLoader loads into a zoomable TouchImageView. An options button
 * opens a small dialog whose single button shares the file through the system chooser. The
 * dialogOpen flag is set when the dialog opens and cleared by its dismiss listener, so a second
 * tap cannot stack dialogs.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.views.TouchImageView;

import java.io.File;

public class ViewPictureChat extends AppCompatActivity {
    public Context context;
    @BindView(R.id.remove_button)
    ImageView close_button;
    @BindView(R.id.image_options_iv)
    ImageView image_options_iv;

    @BindView(R.id.image)
    TouchImageView picture;

    boolean dialogOpen=false;

    /**
     * Shows a grey placeholder while loading, for an empty URI and on failure; the previous image
     * is cleared first, the bitmap fades in over 500 ms, and it is cached in memory only, not on
     * disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_grey)
            .showImageForEmptyUri(R.drawable.empty_grey)
            .showImageOnFail(R.drawable.empty_grey)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true).cacheOnDisk(false).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_view_picture);
        // Views must be bound right after setContentView and before the listeners below use them.
        ButterKnife.bind(this);

        context = getApplicationContext();

        Intent intent = getIntent();

        getSupportActionBar().hide();

        // The "IMAGE" extra must be present, since a null path makes new File throw.
        final String imagePath = intent.getStringExtra("IMAGE");
        // The file URI is decoded back, so an escape such as "%20" reaches the image loader as a
        // space.
        final String imageUri = Uri.decode(Uri.fromFile(new File(imagePath)).toString());


        MImageLoader.getInstance().displayImage(imageUri, picture, displayOptions);


        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        image_options_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a dialog is showing, so repeated taps open only one.
                if(dialogOpen)//dialog already open
                {
                    return;
                }

                dialogOpen=true;
                final Dialog dialog = new Dialog(ViewPictureChat.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_picture_chat_options_dialog);
                Button share_chat_picture = (Button) dialog.findViewById(R.id.share_btn);

                // Pins the dialog to the top-right corner, offset 20 pixels from the right edge
                // and 30 from the top.
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
                wmlp.x = 20;   //x position
                wmlp.y = 30;   //y position

                FontsController.applyTypeface(share_chat_picture, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

                share_chat_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                        // The MIME subtype comes from the file extension: "/a/pic.png" gives
                        // "image/png", and a path without a dot falls back to "image/jpeg".
                        int lastDotIndex = imagePath.lastIndexOf(".");
                        String ext = lastDotIndex != -1 ? imagePath.substring(lastDotIndex + 1) : "jpeg";
                        share.setType("image/" + ext);
                        startActivity(Intent.createChooser(share, "Share with"));
                        dialog.dismiss();
                    }
                });

                dialog.show();

                // Clearing the flag on dismiss lets the options button open the dialog again,
                // whether it closed through sharing or a tap outside.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogOpen=false;//dialog has been closed
                    }
                });

            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Once the window has focus its background drawable is removed, leaving the layout to
            // draw the whole screen.
            getWindow().setBackgroundDrawable(null);
        }
    }
}
