/*
 * Shows a card of curated question threads in a nested vertical RecyclerView under a tappable
 * heading. bind reads a stored flag into expanded and only then records the current visible time.
 * It then attaches a new CuratedQuestionsAdapter over card.threads and shows or hides the title
 * and the list. Tapping the heading logs an analytics event, animates the arrow, runs the static
 * expand or collapse height animation on the list, and flips expanded. expand and collapse take
 * any View and keep no state between calls.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.forum.Model.CuratedCard;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CuratedCardViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.view_heading)
    View viewHeading;
    @BindView(R.id.img_arrow)
    View imgArrow;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;

    private final int layoutId = R.layout.forum_card_curated;
    /**
     * Flipped on each heading tap. When it is true the list is gone and the arrow sits at 90
     * degrees; when it is false the list is shown and the arrow sits at -90.
     */
    boolean expanded = false;
    Activity activity;
    public View rootView;
    CuratedQuestionsAdapter adapter;

    public CuratedCardViewHolder(View itemView, Activity context) {
        super(itemView);
        this.activity = context;
        this.rootView = itemView;
        ButterKnife.bind(this, this.rootView);
    }

    public void bind(final CuratedCard card)
    {
        // A null card hides the whole item. The next non-null bind makes it visible again, which
        // matters because holders are recycled.
        if(card == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        // The flag is read before updateTopQuestionsVisibleTime runs, so it reflects what was
        // stored before this bind.
        expanded = SharedPrefs.getInstance().isTopQuestionsVisibleToday();
        Logg.logDebug("TESTD",expanded + "");
        SharedPrefs.getInstance().updateTopQuestionsVisibleTime();

        // Lets the outer scrolling parent handle gestures instead of the inner list scrolling on
        // its own.
        rv_items.setNestedScrollingEnabled(false);


        {

            rv_items.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            // A new adapter is built on every bind. It keeps a reference to card.threads, which
            // must not be null because getItemCount calls size() on it.
            adapter = new CuratedQuestionsAdapter(activity, card.threads);
            rv_items.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            rv_items.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });


        }

        if(!StringUtils.isNullOrEmpty(card.title)) {
            title.setVisibility(View.VISIBLE);
            title.setText(card.title);

        }
        else {
            title.setVisibility(View.GONE);
        }

        // Sets the initial state without animation so that it matches expanded.
        if(expanded) {
            imgArrow.setRotation(90);
            rv_items.setVisibility(View.GONE);
        }
        else {
            imgArrow.setRotation(-90);
            rv_items.getLayoutParams();
            rv_items.setVisibility(View.VISIBLE);
        }

        viewHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "collapse" parameter is the string form of !expanded. For example, expanded
                // false logs "true".
                Map extras = new HashMap();
                extras.put("collapse",(!expanded)+"");
                FlurryObject.logEventWithParams(FlurryObject.EventTags.Forum.toggleCuratedQuestions, extras);

                // expanded true means the list is currently hidden, so this branch opens it and
                // turns the arrow to -90. The other branch closes it and turns the arrow to 90.
                if(expanded)  {
                    imgArrow.animate().rotation(-90).setDuration(300).start();
                    expand(rv_items);

                }
                else  {
                    imgArrow.animate().rotation(90).setDuration(300).start();
                    collapse(rv_items);
                }
                // Flipped after the animations start, so the next tap sees the new state.
                expanded = !expanded;
            }
        });

    }

    public static void expand(final View v) {
        // The measured height is the size the animation grows the view to.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Height starts at 1 pixel before the view is made visible, so it grows from almost
        // nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames use targetHeight × progress, for example 600 px at 0.5 gives
                // 300. The last frame switches to WRAP_CONTENT so that later content changes
                // resize the view normally.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Duration is pixels divided by density. For example, a 600 px target at density 3.0 runs
        // for 200 ms.
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Uses the last measured height, so the view should already have been laid out.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view instead of setting its height to 0. The shrunken
                // height left in the layout params is reset by expand. Earlier frames set
                // initialHeight − initialHeight × progress, for example 600 − 150 = 450 at 0.25.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // Same pixels-over-density timing as expand.
        v.startAnimation(a);
    }
}
