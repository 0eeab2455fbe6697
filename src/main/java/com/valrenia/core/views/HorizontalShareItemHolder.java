/*
 * Shows one share target in a horizontal list and starts a share when it is tapped. bind picks the
 * icon: "Valrenia" and "Contacts" get bundled drawables, and any other entry is looked up by
 * package name through PackageManagerController. A NameNotFoundException is only printed, so a
 * recycled holder keeps its previous icon.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.ReferralAppUtils;

import java.util.ArrayList;

/**
 * One icon in the horizontal share list. shareApps holds package names plus the entries "Valrenia"
 * and "Contacts", which are matched ignoring case.
 */
class HorizontalShareItemHolder extends RecyclerView.ViewHolder {

    Activity activity;
    TextHandler.Generator subjectGenerator;
    TextHandler.Generator textGenerator;
    HorizontalShareViewHolder.HorizontalViewCallBack callback;

    @BindView(R.id.iv_share_icon) ImageView iv_share;
    final ArrayList<String> shareApps;

    View rootView;


    public HorizontalShareItemHolder(View itemView, ArrayList<String> shareApps, Activity activity,
                                     TextHandler.Generator subjectGenerator, TextHandler.Generator textGenerator,
                                     HorizontalShareViewHolder.HorizontalViewCallBack callBack
    ) {
        super(itemView);
        this.rootView = itemView;
        this.shareApps = shareApps;
        this.activity = activity;
        this.subjectGenerator = subjectGenerator;
        this.textGenerator = textGenerator;
        this.callback = callBack;

        // Fills iv_share, which must happen before bind is called.
        ButterKnife.bind(this, itemView);
    }


    public void bind(final int position)
    {
        final String app = shareApps.get(position);
        try {

            if( app.equalsIgnoreCase("Valrenia")) {
                iv_share.setImageResource(R.drawable.invite_valrenia);
            }
            else if(app.equalsIgnoreCase("Contacts")){
                iv_share.setImageResource(R.drawable.invite_phone);
            }
            else {
                Drawable icon = PackageManagerController.getInstance().getApplicationIcon(app);
                iv_share.setImageDrawable(icon);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // "Contacts" only reports the selection to the callback. Every other entry builds an
        // ACTION_SEND plain text intent limited to that package, with subject and text generated
        // for ReferringApp.fromPackageName of the entry. The intent is started for a result with
        // Constants.requestCodeFourth, and then the selection is reported.
        iv_share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String app = shareApps.get(position);

                if(app.equalsIgnoreCase("Contacts")){
                    callback.onAppSelected(app);
                    return;
                }

                Intent share = new Intent();
                share.setType("text/plain");
                share.setPackage(app);
                share.putExtra(Intent.EXTRA_SUBJECT, subjectGenerator.generate(ReferralAppUtils.ReferringApp.fromPackageName(app)));
                share.putExtra(Intent.EXTRA_TEXT, textGenerator.generate(ReferralAppUtils.ReferringApp.fromPackageName(app)));
                share.setAction(Intent.ACTION_SEND);
                activity.startActivityForResult(share, Constants.requestCodeFourth);
                callback.onAppSelected(app);
            }
        });
    }
}
