/*
 * Builds a full-size popup in two phases: bindPopupData and the setters only record text, images,
 * buttons and flags in fields, and showDialog(true) then copies that state into the views through
 * bindTexts, bindImages and bindShareGrid before showing. The constructor inflates the layout,
 * builds the ViewHolder and hides the optional sections, so a section appears only when its flag
 * is set at show time. Analytics events carrying the popup type and feature name are logged on
 * show, cross click, button click and share-app choice, but only when a type is set. Setter calls
 * made after showDialog reach the views only if showDialog runs again.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.ButtonObject;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.ShareContentObject;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.HorizontalShareViewHolder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class GenericBigDialog extends TSDialog {

    static final int layoutRes=R.layout.generic_big_dialog;
    private final Activity activity;
    /**
     * Used only as the CallingActivity value in analytics payloads, through FeatureId.nameOf.
     */
    FeatureId featureId;

    /**
     * Stays null unless set by setType or bindPopupData; while null, every analytics event in this
     * class is skipped.
     */
    PopupData.Type type;
    ShareContentObject shareContent;
    ButtonObject primaryButton;
    ButtonObject confirmButton;
    String imageUrl;
    String titleText,subtitleText,messageText,smallImageText;
    /**
     * messageWidthDp is kept in dp and converted to pixels against the activity only at bind time.
     */
    int imageResId, titleColorRes, subtitleColorRes,messageColorRes,messageWidthDp;
    /**
     * Each has* flag gates one view section in the bind methods; defaults leave everything hidden
     * except the next arrow, which shows with the primary button unless hideNextArrow clears
     * showNextArrow.
     */
    boolean hasTitle= false, hasSubtitle=false, hasMessage=false, hasExtraPadding= false, hasBlackTitle=false,
            hasPrimaryButton =false, hasImageRes=false, hasImageUrl=false, hasShareContent=false, hasSmallImageText=false,
            showNextArrow =true,hasCustomFlag=false,applyTitleFont=false,applySubtitleFont=false,applyMessageFont=false,applyButtonFont=false,
            hasTitleColor=false,hasSubtitleColor=false,hasMessageColor=false,smallImagePink=false,hasMessageWidth =false, hasConfirmButton=false;

    /**
     * Default loader options cache on disk but not in memory and show the placeholder icon while
     * loading, for an empty URI and on failure; bindPopupData, setImageOptions and setImageUrl can
     * replace them.
     */
    DisplayImageOptions imageOptions= new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.dummy_level_icon)
            .showImageOnLoading(R.drawable.dummy_level_icon)
            .showImageOnFail(R.drawable.dummy_level_icon)
            .build();

    /**
     * Created during construction by setUpViews, so every bind method can read its views.
     */
    ViewHolder holder;

    /**
     * setUpViews runs here, so the layout and the ViewHolder exist before any setter or showDialog
     * call.
     */
    public GenericBigDialog(Activity activity, FeatureId feature) {
        super(activity);
        this.activity=activity;
        this.featureId=feature;
        setUpViews();
    }

    /**
     * Copies only non-null, non-empty values from the data, so anything it skips keeps whatever an
     * earlier setter stored; it returns this for chaining.
     */
    public GenericBigDialog bindPopupData(PopupData data){

        //populate titles
        if(data.popupTitle!=null && !"".equals(data.popupTitle)){
            hasTitle = true;
            titleText=data.popupTitle;
        }
        if(data.popupSmallTitle!=null && !"".equals(data.popupSmallTitle)){
            hasSubtitle=true;
            subtitleText=data.popupSmallTitle;
        }
        if(data.popupMessage!=null && !"".equals(data.popupMessage)){
            hasMessage=true;
            messageText=data.popupMessage;
        }

        // A new ButtonObject is filled with the text, listener and labels, so the dialog holds its
        // own object rather than the data's button.
        if(data.button.getText()!=null && !"".equals(data.button.getText())){
            hasPrimaryButton =true;
            primaryButton= new ButtonObject();
            primaryButton.setText(data.button.getText());
            primaryButton.setClickListener(data.button.getClickListener());
            primaryButton.setLabels(data.button.getLabel(),data.button.getSubLabel(),data.button.getHint());
        }
        if(data.badges!=null && data.badges.size()>0 && (data.rewards==null  || data.rewards.size()==0)){
            // badge text is not shown when rewards exist
            hasSmallImageText=true;
            // Only the first badge is used, and its achieved flag later picks the pink or grey
            // background.
            smallImageText=data.badges.get(0).title;
            smallImagePink = data.badges.get(0).achieved;
        }

        // A non-zero counter is taken as a drawable resource id; zero means no resource image.
        if(data.counter!=0){
            hasImageRes=true;
            hasImageUrl=false;
            imageResId= data.counter;
        }
        // Runs after the counter check, so a URL wins: counter 5 with one URL ends with
        // hasImageUrl true and hasImageRes false.
        if(data.popupImageUrls!=null && data.popupImageUrls.size()>0){
            hasImageUrl=true;
            hasImageRes=false;
            this.imageUrl=data.popupImageUrls.get(0);
            // Null options keep the current image options instead of clearing them.
            if(data.imageOptions!=null ){
                imageOptions=data.imageOptions;
            }
        }

        if(data.hasShare){
            hasShareContent=true;
            shareContent=data.shareContent;
        }
        // A null popup type leaves any type set earlier through setType.
        if(data.popupType!=null)
            type=data.popupType;
        return this;
    }

    public GenericBigDialog setTitle(String title, boolean applyFont ){
        hasTitle = true;
        titleText= title;
        applyTitleFont=applyFont;
        return  this;
    }

    public GenericBigDialog setImageOptions( DisplayImageOptions options){
        imageOptions=options;
        return  this;
    }

    /**
     * Passing false changes nothing, so a width set earlier cannot be cleared through this method.
     */
    public GenericBigDialog setMessageWidth(boolean hasWidth,int widthDp){
        if(hasWidth){
            hasMessageWidth=true;
            messageWidthDp=widthDp;
        }
        return  this;
    }
    public GenericBigDialog setMessage(String message, boolean applyFont){
        hasMessage = true;
        messageText= message;
        applyMessageFont=applyFont;
        return  this;
    }

    /**
     * The given object is stored as is, not copied like in bindPopupData.
     */
    public GenericBigDialog setPrimaryButton(ButtonObject buttonObject, boolean applyFont ){
        hasPrimaryButton =true;
        primaryButton= buttonObject;
        applyButtonFont=applyFont;
        return this;
    }

    /**
     * Switches bindTexts to two-button mode, where the grey button reads its text and listener
     * from primaryButton, so a primary button must also be set.
     */
    public GenericBigDialog setConfirmButton(ButtonObject buttonObject){
        hasConfirmButton=true;
        confirmButton=buttonObject;
        return this;
    }

    /**
     * Only matters in single-button mode; the two-button mode never shows the arrow.
     */
    public GenericBigDialog hideNextArrow(){
        showNextArrow=false;
        return this;
    }

    /**
     * Does not clear hasImageUrl; if both are set, bindImages applies the resource first and then
     * starts the URL load into the same view.
     */
    public GenericBigDialog setImageResource(int imageResource){
        hasImageRes=true;
        imageResId= imageResource;
        return  this;
    }
    /**
     * Replaces the current image options with the given ones.
     */
    public GenericBigDialog setImageUrl(String url, DisplayImageOptions options){
        hasImageUrl =true;
        imageUrl=url;
        imageOptions=options;
        return  this;
    }
    /**
     * Makes bindImages put the image into the circular view instead of the plain image view.
     */
    public GenericBigDialog enableExtraPadding(){
        hasExtraPadding = true;

        return this;
    }
    public GenericBigDialog setType(PopupData.Type type){
        this.type=type;
        return this;
    }

    /**
     * Toggles two-button mode without touching confirmButton; with no confirm button set, the pink
     * button only dismisses.
     */
    public GenericBigDialog setConfirmButtonVisible(boolean visible){
        hasConfirmButton=visible;
        return this;
    }

    /**
     * Call the dialog.show() method if condition yes is true;
     */
    public GenericBigDialog showDialog(boolean yes){
        // With false, nothing is bound, logged or shown.
        if(!yes) return this;
        if(type!=null) {
            String val = "{\"Type\":\"" + PopupData.Type.toValue(type) + "\", \"CallingActivity\":\"" + FeatureId.nameOf(featureId) + "\"}";
            FlurryObject.logEventWithValue(FlurryObject.App.Dialog.inflated, "Params", val);
            Logg.logDebug("FLURRY TEST", FlurryObject.App.Dialog.inflated + " x-----x " + val);
        }
        // Views are filled before show() so the dialog appears with its final content.
        bindTexts();
        bindImages();
        bindShareGrid();
        // Binding has already happened, so a finishing activity only skips the show call.
        if(activity!=null && !activity.isFinishing())
        show();

        return this;
    }

    /**
     * The black title takes precedence over the normal title; button mode is either confirm (grey
     * and pink) or single primary layout. Fonts and colours are applied whether or not the view
     * was made visible.
     */
    private void bindTexts() {
        //populate views
        if(hasBlackTitle){
            holder.blackTitle.setVisibility(View.VISIBLE);
            holder.blackTitle.setText(titleText);
        }
        else if(hasTitle){
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(titleText);
        }
        if( hasSubtitle){
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitleText);
        }
        if( hasMessage){
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(messageText);
            if(hasMessageWidth) holder.message.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtils.dpToPx(messageWidthDp, activity),ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if(hasConfirmButton){
            holder.greyButton.setVisibility(View.VISIBLE);
            holder.pinkButton.setVisibility(View.VISIBLE);

            holder.greyButton.setText(primaryButton.getText());
            holder.pinkButton.setText("UNDERSTOOD");

            // The wrapped listener logs a button click, runs the primary callback, then dismisses.
            holder.greyButton.setOnClickListener(withLogging(primaryButton.getClickListener()));
            // The pink button dismisses before calling the confirm listener and is not wrapped, so
            // its click logs no analytics event.
            holder.pinkButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    dismiss();
                    if(confirmButton!=null && confirmButton.getClickListener()!=null){
                        confirmButton.getClickListener().onSingleClick(view);
                    }
                }
            });
        }
        else if( hasPrimaryButton){
            // The whole button layout takes the click, not just its text.
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.buttonMessage.setText(primaryButton.getText());
            holder.buttonLayout.setOnClickListener(withLogging(primaryButton.getClickListener()));
            if(showNextArrow)  holder.nextArrow.setVisibility(View.VISIBLE);
        }

        //apply fonts
        if(applyTitleFont){
            FontsController.applyTypeface(holder.title, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        }
        if(applySubtitleFont){
            FontsController.applyTypeface(holder.subtitle, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        }
        if(applyMessageFont){
            FontsController.applyTypeface(holder.message, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        }
        if(applyButtonFont){
            FontsController.applyTypeface(holder.buttonMessage, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        }
        //apply colors
        if(hasTitleColor){
            // Colours are resolved from resource ids through the activity's, or the application's,
            // resources.
            holder.title.setTextColor(ContextUtils.getContextOrApplication(activity).getResources().getColor(titleColorRes));
        }
        if(hasSubtitleColor){
            holder.subtitle.setTextColor(ContextUtils.getContextOrApplication(activity).getResources().getColor(subtitleColorRes));
        }
        if(hasMessageColor){
            holder.message.setTextColor(ContextUtils.getContextOrApplication(activity).getResources().getColor(messageColorRes));
        }
    }

    /**
     * Extra padding decides whether the circular or the plain image view receives the picture; the
     * badge text is bound independently of the image.
     */
    private void bindImages() {
        if(hasExtraPadding){
            if( hasImageRes){
                holder.circularImage.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.circularImage.setImageResource(imageResId);
            }
            if( hasImageUrl){
                holder.circularImage.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(imageUrl,holder.circularImage, imageOptions);
            }
        }
        else{
            if( hasImageRes){
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(imageResId);
            }
            if( hasImageUrl){
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(imageUrl,holder.image, imageOptions);
            }

        }
        if(hasSmallImageText){
            holder.smallImageText.setVisibility(View.VISIBLE);
            holder.smallImageText.setText(smallImageText);
            // Achieved badges get the pink rounded background, others the grey one.
            holder.smallImageText.setBackgroundResource(smallImagePink ?R.drawable.rounded_pink : R.drawable.rounded_grey);
        }
    }

    /**
     * Builds the share row from a fixed list of seven apps in this order, using shareContent's
     * message and title generators, which requires shareContent to be non-null whenever
     * hasShareContent is set.
     */
    private void bindShareGrid(){
        if(!hasShareContent) return ;

        holder.appsLayout.setVisibility(View.VISIBLE);
        ArrayList<HorizontalShareViewHolder.ReferringApp> apps = new ArrayList<>();
        apps.add(HorizontalShareViewHolder.ReferringApp.WHATSAPP);
        apps.add(HorizontalShareViewHolder.ReferringApp.FACEBOOK);
        apps.add(HorizontalShareViewHolder.ReferringApp.GMAIL);
        apps.add(HorizontalShareViewHolder.ReferringApp.HANGOUTS);
        apps.add(HorizontalShareViewHolder.ReferringApp.TWITTER);
        apps.add(HorizontalShareViewHolder.ReferringApp.SMS);
        apps.add(HorizontalShareViewHolder.ReferringApp.FACEBOOK_MESSENGER);

        TextHandler.Generator messageGenerator = shareContent.messageGenerator;
        TextHandler.Generator titleGenerator = shareContent.titleGenerator;

        HorizontalShareViewHolder.HorizontalViewCallBack callBack = new HorizontalShareViewHolder.HorizontalViewCallBack() {
            @Override
            public void onAppSelected(String shareApp) {
                logShareApp(shareApp);
            }
        };

        // The new instance is not kept in a field.
        new HorizontalShareViewHolder(holder.shareLayout,activity,apps,messageGenerator, titleGenerator, callBack);
    }

    /**
     * Adds the chosen app to the usual type and feature payload; nothing is logged without a type.
     */
    private void  logShareApp(String shareApp) {
        if(type==null) return;
        String val = "{\"Type\":\""+ PopupData.Type.toValue(type)+"\", \"CallingActivity\":\""+FeatureId.nameOf(featureId)+"\", \"AppChosen\":\""+shareApp+"\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.Dialog.shareGridAppClicked, "Params",val);

    }


    /**
     * requestWindowFeature must run before setContentView, or the window rejects it; the
     * transparent background lets the layout's own shape show. Views not hidden here keep the
     * visibility the layout declares.
     */
    private void setUpViews() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(layoutRes);
        holder= new ViewHolder(this);
        holder.crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type!=null) {
                    String val = "{\"Type\":\"" + PopupData.Type.toValue(type) + "\", \"CallingActivity\":\"" + FeatureId.nameOf(featureId) + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.Dialog.crossClicked, "Params", val);
                    Logg.logDebug("FLURRY TEST", FlurryObject.App.Dialog.crossClicked + " x-----x " + val);
                }
                // The cross always dismisses, whether or not a type allowed logging.
                dismiss();
            }
        });
        holder.title.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.buttonLayout.setVisibility(View.GONE);
        holder.appsLayout.setVisibility(View.GONE);
        holder.nextArrow.setVisibility(View.GONE);
        holder.smallImageText.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);

    }
    /**
     * Wraps a listener so a click logs the button text, calls the wrapped listener's onClick when
     * one is given, and then always dismisses.
     */
    private SingleClickListener  withLogging(final SingleClickListener l) {
        return new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(type!=null) {
                    String val = "{\"Type\":\"" + PopupData.Type.toValue(type) + "\", \"CallingActivity\":\"" + FeatureId.nameOf(featureId) + "\", \"ButtonText\":\"" + holder.buttonMessage.getText() + "\"}";
                    FlurryObject.logEventWithValue(FlurryObject.App.Dialog.buttonClicked, "Params", val);
                    Logg.logDebug("FLURRY TEST", FlurryObject.App.Dialog.buttonClicked + " x-----x " + val);
                }
                if(l!=null) l.onClick(v);
                dismiss();
            }

        };
    }

    /**
     * Looks up every view once by id when the dialog is built; all later access goes through these
     * fields.
     */
    private static class ViewHolder{
        View crossButton ,buttonLayout, shareLayout,appsLayout, imageLayout;
        ImageView image, nextArrow;
        CircularImageView circularImage;
        TextView title, subtitle, message, buttonMessage, smallImageText, greyButton, pinkButton;
        TextView blackTitle;
        GridView appsGrid;

        public ViewHolder(GenericBigDialog dialog) {
            bindViews(dialog);
        }

        private void bindViews(GenericBigDialog dialog) {
            crossButton =dialog.findViewById(R.id.cross);
            image=(ImageView) dialog.findViewById(R.id.image);
            circularImage=(CircularImageView) dialog.findViewById(R.id.civ_image);
            nextArrow=(ImageView) dialog.findViewById(R.id.next_arrow);
            buttonLayout=dialog.findViewById(R.id.rl_button);
            greyButton =(TextView) dialog.findViewById(R.id.grey_text_button);
            pinkButton =(TextView) dialog.findViewById(R.id.pink_text_button);
            appsLayout=dialog.findViewById(R.id.ll_apps);
            appsGrid=(GridView) dialog.findViewById(R.id.grid_apps);
            title =(TextView) dialog.findViewById(R.id.title);
            blackTitle=(TextView) dialog.findViewById(R.id.title_black);
            subtitle=(TextView) dialog.findViewById(R.id.small_title);
            message=(TextView) dialog.findViewById(R.id.message);
            buttonMessage=(TextView) dialog.findViewById(R.id.button_message);
            smallImageText=(TextView) dialog.findViewById(R.id.small_image_text);
            imageLayout=dialog.findViewById(R.id.image_layout);
            shareLayout=dialog.findViewById(R.id.layout_hor_share);
        }
    }


}
