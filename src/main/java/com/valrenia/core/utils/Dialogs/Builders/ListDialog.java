package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.views.SingleClickListener;

/**
 * A dialog showing a list of clickable items.
 * use addItem() or addItemWithIcon() or addConfirmItem()
 * to add items to list
 */
public class ListDialog extends TSDialog {

    /**
     * This is static, and each constructor overwrites it before init reads it, so the value
     * belongs to whichever constructor ran most recently.
     */
    static int layoutRes;
    private final Activity activity;
    ViewHolder holder;
    private boolean bottomAligned;


    public ListDialog(Activity activity) {
        super(activity);
        this.activity=activity;
        layoutRes=R.layout.generic_dialog_base;
        bottomAligned =false;

        init();
    }
    /**
     * A themed dialog uses the push-up layout and sits at the bottom of the screen; the plain
     * constructor centers it horizontally.
     */
    public ListDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity=activity;

        layoutRes= R.layout.generic_pushup_dialog_base;
        bottomAligned =true;

        init();
    }

    /**
     * Subclasses can override this to inflate a different layout; it is called from init before
     * the holder binds ll_main, so any replacement layout must contain that id.
     */
    protected void setLayout(Context activity){
        setContentView(layoutRes);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setLayout(activity);
        holder= new ViewHolder(this);

        Window window = getWindow();
        WindowManager.LayoutParams wlp= window.getAttributes();
        if(!bottomAligned)
            wlp.gravity = Gravity.CENTER_HORIZONTAL;
        else
            wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // The font is applied once, at construction, to the container; rows added later are not
        // passed through applyFont.
        applyFont();
    }

    /**
     * Adds a clickble TextView to the list with automatic dismissal and callback
     * @param listener  override method onSingleClick to receive call back
     */
    public ListDialog addItem(String message, SingleClickListener listener){
        return addTextItem(message, null, listener);
    }

    /**
     * Adds a clickble TextView to the list with automatic dismissal and callback
     * @param listener  override method onSingleClick to receive call back
     */
    public ListDialog  addItemWithIcon(String message, Drawable resource, SingleClickListener listener){
        return  addImageItem(message,resource,listener);
    }

    /**
     * Unlike text items, this calls the listener without a null check, so a null listener throws
     * on click.
     */
    private ListDialog  addImageItem(String message, Drawable resource, final SingleClickListener l){
        View v = View.inflate(activity, R.layout.generic_grey_dialog_image_item,null);
        TextView tv = (TextView) v.findViewById(R.id.tv_item_text);
        tv.setText(message);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onSingleClick(v);
                dismiss();
            }
        });
        ImageView civ = (ImageView) v.findViewById(R.id.civ_item_image);
        if(resource!=null) {civ.setVisibility(View.VISIBLE); civ.setImageDrawable(resource);}
        else civ.setVisibility(View.GONE);
        holder.mainLayout.addView(v);
        return  this;
    }

    public ListDialog  addTextItem(String message, Drawable background, final SingleClickListener l){
        View v = View.inflate(activity, R.layout.generic_dialog_item,null);
        TextView tv = (TextView) v.findViewById(R.id.tv_item_text);
        // getColor on the activity's resources is used with no theme argument.
        tv.setTextColor(activity.getResources().getColor(R.color.forum_lighter_text_color));
        tv.setText(message);
        View item_layout = v.findViewById(R.id.item_layout);
        item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l!=null) l.onSingleClick(v);
                dismiss();
            }
        });

        if(background!=null){
            TextView itemIcon = (TextView) v.findViewById(R.id.item_icon);
            itemIcon.setVisibility(View.VISIBLE);
            itemIcon.setBackground(background);
        }
        holder.mainLayout.addView(v);
        return  this;
    }

    /**
     * Adds a clickble TextView to the list which with a Yes/No Dialog before calling callback with automatic dismissal.
     * @param title the text displayed in the item
     * @param msg   the confirmation message to be displayed
     * @param l     the listener which receives callback events
     */
    public ListDialog  addConfirmItem(final Activity activity, String title, final String msg, final SingleClickListener l){
        // The row itself dismisses the list right after opening the yes/no dialog, so l runs only
        // on a positive answer, after the list has closed.
        addTextItem(title, null, new SingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                DialogUtils.showYesNoDialog(activity,msg, new DialogUtils.DialogUtilsBinaryCallback() {
                    @Override
                    public void onPositive() {
                        l.onSingleClick(v);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        });
        return this;
    }


    /**
     * Allows to set exact position of dialog
     */
    public ListDialog setPosition(int x, int y){
        WindowManager.LayoutParams wmlp =  getWindow().getAttributes();
        wmlp.x=x-30; // fixed offset, independent of the dialog size
        wmlp.y=y-35;
        return this;
    }

    /**
     * Anchors the dialog to the center of a particular view
     * @param v the view to be anchored to
     */
    public void anchorTo(View v){
        Rect loc = DialogUtils.getScreenRect(v);
        setPosition(loc.centerX(), loc.centerY());
    }

    /**
     * Sets the gravity of the dialog window.
     */
    public ListDialog setGravity(int gravity){
        WindowManager.LayoutParams wmlp =  getWindow().getAttributes();
        wmlp.gravity=gravity;
        return  this;
    }

    /**
     * An empty list is never shown, even when shouldShow is true.
     */
    public ListDialog showIfNotEmpty(boolean shouldShow) {
        if(holder.mainLayout.getChildCount()==0) return this;
        if(shouldShow) {
            if(!activity.isFinishing())
            show();
        }
        return this;
    }

    private void applyFont(){
        FontsController.applyTypeface(holder.mainLayout, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

    }


    private static class ViewHolder{

        LinearLayout mainLayout;

        public ViewHolder(ListDialog dialog) {
            bindViews(dialog);
        }

        private void bindViews(ListDialog dialog) {
            mainLayout =(LinearLayout) dialog.findViewById(R.id.ll_main);
        }
    }
}
