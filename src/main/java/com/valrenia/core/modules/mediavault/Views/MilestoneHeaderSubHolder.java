/*
 * Holds the views of an album milestone header: an icon, date and name fields, two error markers
 * and a count of characters left for the name. The constructor binds the fields through
 * ButterKnife from the given root view and only then attaches the counter listener, which needs
 * et_albumName to be bound. The visibility setters switch between VISIBLE and INVISIBLE, so hidden
 * views keep their space in the layout.
 */
package com.valrenia.core.modules.mediavault.Views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;

public class MilestoneHeaderSubHolder {

    @BindView(R.id.iv_icon)
    public ImageView iv_icon;

    @BindView(R.id.et_date)
    public EditText et_date;
    @BindView(R.id.et_albumName)
    public EditText et_albumName;

    @BindView(R.id.tv_error_date)
    View tv_error_date;
    @BindView(R.id.tv_error_name)
    View tv_error_name;

    @BindView(R.id.tv_gname_numremaining)
    public TextView tv_gname_numremaining;


    public View rootView;

    private final int layoutId = R.layout.header_album_milestone;

    public MilestoneHeaderSubHolder(View rootView) {
        this.rootView = rootView;
        ButterKnife.bind(this, this.rootView);
        initNameCounter();
    }


    // shows how many of the 60 allowed characters are left for the album name
    private void initNameCounter() {
        et_albumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. For example, a 12-character name shows 48, and a
                // 65-character name shows -5, because nothing here limits the length.
                tv_gname_numremaining.setText("" + (60 - s.toString().length()));
            }
        });
    }


    /**
     * Shows or hides both error markers together.
     */
    public void setErrorVisible(boolean visible) {
        setDateErrorVisible(visible);
        setNameErrorVisible(visible);
    }

    public void setDateErrorVisible(boolean visible) {
        tv_error_date.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNameErrorVisible(boolean visible) {
        tv_error_name.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRemainingVisible(boolean visible) {
        tv_gname_numremaining.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
