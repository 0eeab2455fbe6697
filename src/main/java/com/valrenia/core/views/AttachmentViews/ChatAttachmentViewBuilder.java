/*
 * Builds the attachment card shown in chat. createView inflates the attachment_chat layout and
 * stores a ViewHolder in the view's tag, and createBoundView pulls that holder back out and fills
 * it from an Attachment. The holder's bind writes the truncated title and subtext and the host,
 * and loads a square-cropped icon through MImageLoader with the shared static options. It also
 * wires a click that opens the attachment's deeplink through LinkAnalyzer. Every bind sets icon
 * and message visibility in both branches, so a reused view keeps no visibility state from the
 * attachment bound before.
 */
package com.valrenia.core.views.AttachmentViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.LinkAnalyzer;
import com.valrenia.core.models.Attachment;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.StringUtils;

public class ChatAttachmentViewBuilder {
    /**
     * Shared by every chat holder. The pre-processor crops each decoded bitmap to a square before
     * the library caches it in memory, so the cached copy is already cropped. With these flags the
     * 500 ms fade runs only for images that come from the network, not for disk or memory hits.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.cropToSquare(bitmap);
                }
            })
            .displayer(new FadeInBitmapDisplayer(500,true,false,false))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static View createView(Activity activity)
    {
        View convertView = LayoutInflater.from(activity).inflate(ViewHolder.layoutId,null);
        // The tag is how createBoundView, and any caller that reuses the view, finds this holder
        // again.
        convertView.setTag(new ViewHolder(convertView,activity));
        return convertView;
    }

    public static View createBoundView(Activity activity, Attachment attachment)
    {
        View view = createView(activity);
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.bind(attachment);
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        static int layoutId = R.layout.attachment_chat;
        public View rootView;
        public ImageView iconView;
        public TextView nameView,messageView,linkView;
        public Attachment attachment;
        Activity activity;



        public ViewHolder(View rootView, Activity activity) {
            super(rootView);
            this.activity = activity;
            this.rootView = rootView;
            iconView = (ImageView)rootView.findViewById(R.id.iv_icon);
            nameView = (TextView)rootView.findViewById(R.id.tv_name);
            linkView = (TextView)rootView.findViewById(R.id.tv_link);
            messageView = (TextView)rootView.findViewById(R.id.tv_message);

            // The light Roboto face goes on the whole tree first and bold goes on the name
            // afterwards; swapping the two calls would leave the name light.
            FontsController.applyTypeface(this.rootView, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(nameView, Typeface.DEFAULT_BOLD);
        }


        public void bind(final Attachment attachment) {
            Logg.logDebug("ATTACHEMENTVIEW","Inflating data in Meetup view");
            this.attachment = attachment;
            // Title and subtext pass through StringUtils.truncate with limits of 30 and 50; the
            // host is shown as is.
            nameView.setText(StringUtils.truncate(attachment.getTitle(),30));
            messageView.setText(StringUtils.truncate(attachment.getSubtext(),50));
            linkView.setText(attachment.getHost());

            if (attachment.getIcon() != null && !attachment.getIcon().isEmpty())
            {
                iconView.setVisibility(View.VISIBLE);
                // Requests the s200 variant of the icon. While it loads, for an empty URI and on
                // failure, the empty drawable from displayOptions is shown.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(attachment.getIcon(), ImageController.Size.s200), iconView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Fall back to the original icon when the resized one fails to load
                        if (!StringUtils.isBlank(attachment.getSrcIcon())) {
                            MImageLoader.getInstance().displayImage(attachment.getSrcIcon(), iconView, displayOptions);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            else
            {
                iconView.setVisibility(View.GONE);
            }

            // The message row is hidden when the subtext is null or empty, leaving only title and
            // host.
            if (attachment.getSubtext() != null && !attachment.getSubtext().isEmpty())
            {
                messageView.setVisibility(View.VISIBLE);
            }
            else
            {
                messageView.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the attachment captured from this bind call, and each bind installs a
                    // new listener, so a click opens the attachment bound last to this view.
                    LinkAnalyzer.openUrl(activity, attachment.getDeeplink());
                }
            });
        }

    }

}
