/*
 * Holds the header row of the super-mom list, which shows a single text in motw_date_text. The
 * adapter supplies that text as its title. The text is set once in the constructor and not on
 * rebind, so a holder keeps the text it was created with. inflate applies 10px vertical margins
 * and stores the holder in the view's tag.
 */
package com.valrenia.core.modules.mom_leaderboard.Views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;

public class SuperMomHeaderView extends RecyclerView.ViewHolder {

    private Activity activity;
    private View rootView;
    private String date;

    int layoutRes = R.layout.header_super_mom;

    @BindView(R.id.motw_date_text)
    TextView motw_date_text;

    public SuperMomHeaderView(View v,Activity activity,String date) {
        super(v);
        rootView = v;
        this.activity = activity;
        this.date = date;
        ButterKnife.bind(this, rootView);
        // Must follow ButterKnife.bind, which assigns motw_date_text; earlier it would still be
        // null.
        motw_date_text.setText(date);
    }

    public static View inflate(Activity activity,String date) {
        View v = LayoutInflater.from(activity).inflate(R.layout.header_super_mom, null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margins are in pixels, and the MarginLayoutParams replace any parameters from the
        // layout's root element.
        layoutParams.setMargins(0,10,0,10);
        v.setLayoutParams(layoutParams);
        v.setTag(new SuperMomHeaderView(v,activity,date));
        return v;
    }
}
