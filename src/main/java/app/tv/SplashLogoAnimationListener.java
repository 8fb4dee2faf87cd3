/*
 * Reacts to the end of the splash logo animation by hiding the six logo images and then asking the
 * splash activity to run its loadAppStore step. The start and repeat callbacks do nothing.
 */
package app.tv;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.internal.Intrinsics;

public final class SplashLogoAnimationListener implements Animation.AnimationListener {
    public final SplashTVActivity activity;

    public SplashLogoAnimationListener(SplashTVActivity splashTVActivity) {
        this.activity = splashTVActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SplashTVActivity splashTVActivity = this.activity;
        ImageView logo0 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo0Image);
        // Each logo is checked for null before it is hidden, so a layout missing any of the six
        // images throws here and loadAppStore is never reached.
        Intrinsics.checkNotNull(logo0);
        logo0.setVisibility(View.GONE);
        ImageView logo1 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo1Image);
        Intrinsics.checkNotNull(logo1);
        logo1.setVisibility(View.GONE);
        ImageView logo2 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo2Image);
        Intrinsics.checkNotNull(logo2);
        logo2.setVisibility(View.GONE);
        ImageView logo3 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo3Image);
        Intrinsics.checkNotNull(logo3);
        logo3.setVisibility(View.GONE);
        ImageView logo4 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo4Image);
        Intrinsics.checkNotNull(logo4);
        logo4.setVisibility(View.GONE);
        ImageView logo5 = (ImageView) splashTVActivity.findCachedViewById(R.id.logo5Image);
        Intrinsics.checkNotNull(logo5);
        logo5.setVisibility(View.GONE);
        // Runs only after every logo view has been hidden, once per end of the animation.
        this.activity.loadAppStore();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
