/*
 * Builds the removable attachment preview backed by the attachment_newpost layout. The ViewHolder
 * looks up its views once in the constructor. bind fills the title, subtext and host, and loads
 * the s50 icon with a progress spinner. It then wires two clicks: the card opens the deeplink
 * through LinkAnalyzer, and the close button forwards to whatever remove listener the owner has
 * set. setRemoveListener and bind can be called in either order, because the close click reads the
 * listener field only when it fires.
 */
package com.valrenia.core.views.AttachmentViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;

public class NewPostAttachmentViewBuilder {
    /**
     * An empty URI or a failed load shows invite_valrenia. Loaded images are cached in memory but
     * not on disk.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.invite_valrenia)
            .showImageOnFail(R.drawable.invite_valrenia)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();



    public static class ViewHolder extends RecyclerView.ViewHolder{
        private static int layoutId = R.layout.attachment_newpost;
        /**
         * Set by the owner through setRemoveListener. Until then it is null and close clicks are
         * ignored.
         */
        View.OnClickListener removeListener;
        private View rootView,closeButton;
        private Activity activity;
        private ImageView iconView;
        private TextView nameView,messageView,linkView;
        private Attachment attachment;
        private ProgressBar progressBar;


        public ViewHolder(View rootView, Activity activity) {
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            iconView = (ImageView)rootView.findViewById(R.id.iv_icon);
            nameView = (TextView)rootView.findViewById(R.id.tv_name);
            closeButton = rootView.findViewById(R.id.btn_close);
            linkView = (TextView)rootView.findViewById(R.id.tv_link);
            messageView = (TextView)rootView.findViewById(R.id.tv_message);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_attachment_img);

            FontsController.applyTypeface(this.rootView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(nameView,Typeface.DEFAULT_BOLD);
        }

        public void bind(final Attachment attachment) {
            Logg.logDebug("NEWPOSTATTACHEMENTVIEW", "Inflating data in NewPostAttachment view");
            this.attachment = attachment;
            // Here the title is capped at 24 and the subtext at 50, both via StringUtils.truncate.
            nameView.setText(StringUtils.truncate(attachment.getTitle(),24));
            messageView.setText(StringUtils.truncate(attachment.getSubtext(),50));
            linkView.setText(attachment.getHost());

            if (attachment.getIcon() != null && !attachment.getIcon().isEmpty())
            {
                iconView.setVisibility(View.VISIBLE);
                // The spinner is shown when loading starts and hidden in each of the other three
                // callbacks: completed, failed or cancelled.
                ImageLoader.getInstance().displayImage(ImageController.getImageUrl(attachment.getIcon(), ImageController.Size.s50), iconView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Hidden before the fallback because the fallback load has no listener to
                        // hide it later. If the source icon also fails, the fail drawable stays.
                        progressBar.setVisibility(View.GONE);
                        // Fall back to the original icon when the resized one fails to load
                        if (!StringUtils.isBlank(attachment.getSrcIcon())) {
                            ImageLoader.getInstance().displayImage(attachment.getSrcIcon(), iconView, displayOptions);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            else
            {
                // Icon and spinner are hidden together, so a reused holder whose previous
                // attachment had an icon does not keep showing either of them.
                iconView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            if (attachment.getSubtext() != null && !attachment.getSubtext().isEmpty())
            {
                messageView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Visibility is set in both branches, so a reused holder does not keep a message
                // row hidden or shown from its previous attachment.
                messageView.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkAnalyzer.openUrl(activity,attachment.getDeeplink());
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(removeListener != null)
                    {
                        // Forwards the close button itself as the clicked view, so the owner
                        // receives the button and not the card root.
                        removeListener.onClick(v);
                    }
                }
            });
        }

        public void setRemoveListener(View.OnClickListener removeListener) {
            this.removeListener = removeListener;
        }
    }

}
