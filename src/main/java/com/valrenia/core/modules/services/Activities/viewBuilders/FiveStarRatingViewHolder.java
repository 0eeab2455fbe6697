/*
 * Fills a LinearLayout with five star images, each followed by a spacer, in either a display mode
 * or a tappable mode. Display stars above the rating fade to 30% alpha. Editable stars switch
 * between a filled and an empty drawable, and report a tap through RatingCallback before updating
 * themselves. setRating stores a new value and refreshes the existing children in place rather
 * than adding new ones.
 */
package com.valrenia.core.modules.services.Activities.viewBuilders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrenia.core.R;

public class FiveStarRatingViewHolder
{
    LinearLayout container;
    Activity activity;
    RatingCallback callback;
    int rating;
    boolean editable;
    int starSize;

    /**
     * Precondition: rootView must be a LinearLayout. Stars are appended after any children it
     * already has, while refreshStars assumes stars sit at even indices from zero.
     */
    public FiveStarRatingViewHolder(View rootView, Activity activity, int rating, boolean editable, RatingCallback callback, int starSize)
    {
        this.activity = activity;
        this.rating = rating;
        this.editable = editable;
        this.callback = callback;

        container = (LinearLayout) rootView;

        this.starSize = starSize;

        if (editable)
            addEditableStars();
        else
            addDisplayStars();
    }

    private void addDisplayStars()
    {
        for (int i = 1; i <= 5; i++)
        {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.activity_high_crown);
            iv.setLayoutParams(new ViewGroup.LayoutParams(starSize, starSize));

            // With rating 3, stars 4 and 5 get alpha 0.30; a rating of 0 dims all five, and any
            // value of 5 or more shows all five at full alpha.
            if (i > rating)
                iv.setAlpha(0.30f);
            else
                iv.setAlpha(1.0f);

            container.addView(iv);

            View space = activity.getLayoutInflater().inflate(R.layout.empty_space_small, null);
            container.addView(space);
        }
    }

    private void addEditableStars()
    {
        for (int i = 1; i <= 5; i++)
        {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(i > rating ? R.drawable.empty_star : R.drawable.activity_high_crown);
            iv.setLayoutParams(new ViewGroup.LayoutParams(starSize, starSize));

            if (editable)
            {
                // The 1-based loop index is copied to a final local so that each listener reports
                // its own position.
                final int starIndex = i;
                iv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The callback hears the new rating before the stars are redrawn, and a
                        // null callback just skips the notice.
                        if (callback != null)
                            callback.onRatingSelected(starIndex);

                        setRating(starIndex);
                    }
                });
            }

            container.addView(iv);

            View space = activity.getLayoutInflater().inflate(R.layout.empty_space_small, null);
            container.addView(space);
        }
    }

    private void refreshStars()
    {
        int childCount = container.getChildCount();
        // stars sit at even indices, each followed by a spacer view
        if (editable)
        {
            // Star n (1-based) sits at child index 2(n-1). With rating 3, indices 0, 2 and 4 are
            // below 6 and get the filled drawable, while 6 and 8 get the empty one.
            for (int i = 0; i < childCount - 1; i += 2)
            {
                if (i < rating * 2)
                {
                    ((ImageView) container.getChildAt(i)).setImageResource(R.drawable.activity_high_crown);
                } else
                    ((ImageView) container.getChildAt(i)).setImageResource(R.drawable.empty_star);
            }

        } else
        {
            for (int i = 0; i < childCount - 1; i += 2)
            {
                if (i < rating * 2)
                    container.getChildAt(i).setAlpha(1.0f);
                else
                    container.getChildAt(i).setAlpha(0.30f);

            }
        }
    }

    public void setRating(int rating)
    {
        container.setVisibility(View.VISIBLE);
        // Passing the current rating skips the redraw but still makes the container visible.
        if (this.rating != rating)
        	{
            this.rating = rating;
            refreshStars();
        	}
    }

    public interface RatingCallback
    {
        void onRatingSelected(int rating);
    }
}
