/*
 * Shows one page of the signup splash pager: a title, a subtitle, and either a column of images or
 * a fixed three-part layout, depending on the screen type. The images it adds start invisible and
 * pop in one after another, 300 ms apart. This happens the first time a P1, P2 or P3 page becomes
 * visible, and a SharedPrefs flag for each type keeps the animation from running again later.
 * Visibility arrives through setUserVisibleHint, which animates at once if the view exists;
 * otherwise onCreateView runs the animation once the view is built. Each time a page becomes
 * visible, an analytics event is logged with a page value.
 */
package com.valrenia.core.modules.welcome.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.utils.ScreenUtils;

public class SplashScreenExplainatoryFragment extends ValreniaFragment {

    private LayoutInflater inflater;
    /**
     * Set by newInstance and used as the Context for images and animations. setUserVisibleHint
     * does nothing while it is null.
     */
    Activity activity;
    /**
     * Becomes true once setUserVisibleHint has run animateIn while the view exists, which stops onCreateView from
     * running it again.
     */
    private boolean hasAnimated = false;
    /**
     * When this is null, onCreateView leaves the bound views without content and never animates.
     */
    WelcomeSignupActivity.LoginSplashScreenType screenType;

    @BindView(R.id.sub_title)
    TextView sub_title;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.splash_2_1)
    View splash_2_1;
    @BindView(R.id.splash_2_2)
    View splash_2_2;
    @BindView(R.id.splash_2_3)
    View splash_2_3;
    @BindView(R.id.image_fl)
    RelativeLayout image_fl;
    @BindView(R.id.image_ll)
    LinearLayout image_ll;

    public static SplashScreenExplainatoryFragment newInstance(Activity act, WelcomeSignupActivity.LoginSplashScreenType type) {
        SplashScreenExplainatoryFragment f = new SplashScreenExplainatoryFragment();
        f.activity = act;
        f.screenType = type;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view;

        view = inflater.inflate(R.layout.pager_bullet_login_layout, null);
        ButterKnife.bind(this, view);

        if (screenType != null) {
            bindContent();

            // This covers a page that becomes visible before its view exists. Then setUserVisibleHint could not
            // animate, so the animation runs here instead.
            if (!hasAnimated && getUserVisibleHint())
                animateIn();
        }

        return view;
    }

    /**
     * Both text resources and the layout choice come from static lookups on the screen type.
     */
    private void bindContent() {
        title.setText(WelcomeSignupActivity.LoginSplashScreenType.getTitleRes(screenType));
        sub_title.setText(WelcomeSignupActivity.LoginSplashScreenType.getTextRes(screenType));

        // LINEAR fills the image column and hides the fixed layout. Any other layout type shows
        // the fixed layout, whose views splash_2_1 to splash_2_3 are animated later.
        if (WelcomeSignupActivity.LoginSplashScreenType.getLayoutType(screenType).equals(WelcomeSignupActivity.SplashLayoutType.LINEAR)) {
            image_ll.setVisibility(View.VISIBLE);
            image_fl.setVisibility(View.GONE);

            int index = 0;
            // Each image is sized from the total image count, so every image in a page gets the
            // same size.
            for(Integer imgId: WelcomeSignupActivity.LoginSplashScreenType.getImageResIds(screenType)) {
                addImage(index % 2, WelcomeSignupActivity.LoginSplashScreenType.getImageResIds(screenType).size(), image_ll,imgId);
                index++;
            }

        } else {
            image_fl.setVisibility(View.VISIBLE);
            image_ll.setVisibility(View.GONE);
        }


    }

    private void addImage(int index, int size, LinearLayout parentLayout, Integer res) {

        int height, width;

        // Sizes are in dp and converted to pixels below: one image is 130 by 130, two images are
        // 150 wide and 100 high each, and three or more are 150 by 80.
        switch (size) {
            case 1:
                height = 130;
                width = 130;
                break;
            case 2:
                height = 100;
                width = 150;
                break;
            default:
                height = 80;
                width = 150;
                break;

        }

        ImageView img = new ImageView(activity);

        img.setImageResource(res);
        // Kept invisible until animateIn posts it visible together with the pop animation.
        img.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)ScreenUtils.dpToPx(width, activity),(int)ScreenUtils.dpToPx(height, activity));
        // The first image in the column gets no top margin and each later one gets 35 dp, which
        // spaces the images vertically.
        if (parentLayout.getChildCount() > 0) {
            layoutParams.setMargins(0,(int)ScreenUtils.dpToPx(35, activity), 0,0);
        }
        else {
            layoutParams.setMargins(0,0,0,0);
        }
        img.setLayoutParams(layoutParams);

        parentLayout.addView(img, layoutParams);
    }

    /**
     * This returns true while the type has not yet been triggered. Types other than P1 to P3
     * return false, so they never animate.
     */
    private boolean isScreenUnseen(WelcomeSignupActivity.LoginSplashScreenType screenType) {

        switch (screenType) {
            case P1: {
                return !SharedPrefs.getInstance().isSplashScreen1Triggered();
            }
            case P2: {
                return !SharedPrefs.getInstance().isSplashScreen2Triggered();
            }
            case P3: {
                return !SharedPrefs.getInstance().isSplashScreen3Triggered();
            }
            default:
                return false;
        }
    }

    private void animateIn() {

        // Returns early for a type that has already been seen, and for any type other than P1 to
        // P3.
        if (!isScreenUnseen(screenType)) return;

        // The flag is saved before anything is posted, so the type counts as seen even if the page
        // leaves before the delayed runnables run.
        switch (screenType) {

            case P1: {
                SharedPrefs.getInstance().setSplashScreen1Triggered(true);
                break;
            }
            case P2: {
                SharedPrefs.getInstance().setSplashScreen2Triggered(true);
                break;
            }
            case P3: {
                SharedPrefs.getInstance().setSplashScreen3Triggered(true);
                break;
            }
        }

        if (WelcomeSignupActivity.LoginSplashScreenType.getLayoutType(screenType).equals(WelcomeSignupActivity.SplashLayoutType.LINEAR)) {

            int index = 0;
            while(index < image_ll.getChildCount()) {

                final View view = image_ll.getChildAt(index);
                // Delays grow by 300 ms per child. With three images they appear at 0, 300 and 600
                // ms.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pop_anim);
                        view.startAnimation(anim);
                    }
                }, index * 300);
                index++;
            }

        } else {

            // The fixed layout uses the same timing as the column: 0, 300 and 600 ms for its three
            // views.
            splash_2_1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash_2_1.setVisibility(View.VISIBLE);

                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pop_anim);
                    splash_2_1.startAnimation(anim);
                }
            }, 0);

            splash_2_2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash_2_2.setVisibility(View.VISIBLE);

                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pop_anim);
                    splash_2_2.startAnimation(anim);
                }
            }, 300);


            splash_2_3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash_2_3.setVisibility(View.VISIBLE);

                    Animation anim = AnimationUtils.loadAnimation(activity, R.anim.pop_anim);
                    splash_2_3.startAnimation(anim);
                }
            }, 600);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible does anything; becoming hidden just updates the base class.
        if (isVisibleToUser) {
            if (activity == null)
                return;

            // P1, P2 and P3 all log the value 3, and any other type logs -1. A null screenType
            // throws in this switch.
            int value = -1;
            switch (screenType) {
                case P1:
                case P2:
                case P3:{
                    value = 3;
                    break;
                }
            }

            FlurryObject.logEventWithValue(FlurryObject.App.NewLogin_2017.splashScreenViewed, "Page", value);
            // If the view exists, the flag is set and the animation runs now. If not, the flag is
            // cleared so that onCreateView runs the animation when the view is built.
            if (getView() != null) {
                hasAnimated = true;
                animateIn();

            } else {
                hasAnimated = false;
            }

        }
    }

    /**
     * Tracking is off for this fragment, and the base-class hooks below return null.
     */
    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    protected Context provideContext() {
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
