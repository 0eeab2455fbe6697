// Stand-in for com.robohorse.pagerbullet (PagerBullet), which no registry here serves.
// PagerBullet: a ViewPager with a row of bullets under it, one per page; the current page's bullet takes
// the active colour and the others the inactive one, following the pager as it moves.
package com.robohorse.pagerbullet;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PagerBullet extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout bullets;
    private int activeColor = Color.WHITE;
    private int inactiveColor = Color.GRAY;
    private PagerAdapter adapter;

    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            makeBullets();
        }
    };

    public PagerBullet(Context context) {
        this(context, null);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerBullet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        // a pager of fragments needs an id for its container
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bullets = new LinearLayout(context);
        bullets.setOrientation(LinearLayout.HORIZONTAL);
        bullets.setGravity(Gravity.CENTER);
        int pad = dp(8);
        bullets.setPadding(pad, pad, pad, pad);
        addView(bullets, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colourBullets(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(pagesObserver);
        adapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
        if (pagerAdapter != null) pagerAdapter.registerDataSetObserver(pagesObserver);
        makeBullets();
    }

    /** The colours of the current page's bullet and of the others. */
    public void setIndicatorTintColorScheme(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        colourBullets(viewPager.getCurrentItem());
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    private void makeBullets() {
        int count = adapter == null ? 0 : adapter.getCount();
        bullets.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View bullet = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            bullet.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            bullets.addView(bullet, lp);
        }
        colourBullets(viewPager.getCurrentItem());
    }

    private void colourBullets(int current) {
        for (int i = 0; i < bullets.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) bullets.getChildAt(i).getBackground();
            dot.setColor(i == current ? activeColor : inactiveColor);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
