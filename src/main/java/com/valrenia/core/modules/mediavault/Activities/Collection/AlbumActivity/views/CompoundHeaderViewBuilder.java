/*
 * Inflates the album subheader layout and wraps it in a ViewHolder that is stored as the view's
 * tag, so callers can get the holder back from the view with getTag. The holder binds btn_add and
 * tv_line1, shows the title of a HeaderData and forwards a listener to the add button.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.views.SingleClickListener;

public class CompoundHeaderViewBuilder {


    public static View createView(Context context) {

        // A null root means the inflated view has no parent yet, so the caller must attach it.
        View view = LayoutInflater.from(context).inflate(R.layout.subheader_album, null);
        ViewHolder vh = new ViewHolder(view, context);
        view.setTag(vh);

        return view;
    }


    public static class ViewHolder {

        Context context;
        public View view;

        @BindView(R.id.tv_line1)
        TextView tv_line1;

        @BindView(R.id.btn_add)
        View btn_add;

        public ViewHolder(View view, Context context) {

            this.context = context;
            this.view = view;
            ButterKnife.bind(this, this.view);
            btn_add = view.findViewById(R.id.btn_add);
            tv_line1 = (TextView) view.findViewById(R.id.tv_line1);


        }

        /**
         * Only the title is shown, and headerData must be non-null or the getTitle call throws a
         * NullPointerException.
         */
        public void bindData(HeaderData headerData) {
            tv_line1.setText(headerData.getTitle());


        }


        public void setEditable(boolean editable) {

        }

        public void setAddClickListener(SingleClickListener slc) {
            btn_add.setOnClickListener(slc);
        }

        public void setTertiaryClickListener(SingleClickListener slc) {

        }

        public void setSecondaryClickListener(SingleClickListener slc) {

        }
    }


}
