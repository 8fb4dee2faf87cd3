/*
 * Fades out all six splash logos together over one second, from fully opaque to invisible. A
 * single animation object is shared by every logo view. Its listener, built with the activity,
 * receives the fade's start and end events.
 */
package app.tv;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import java.util.Objects;

public final class LogoFadeRunnable implements Runnable {
    public final SplashTVActivity activity;

    public LogoFadeRunnable(SplashTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(1000L);
        animation.setAnimationListener(new SplashLogoAnimationListener(activity));
        // Each logo must be found in the view cache. A missing one throws before the later logos
        // start, while earlier ones are already fading.
        View logo0 = activity.findCachedViewById(R.id.logo0Image);
        Objects.requireNonNull(logo0);
        logo0.startAnimation(animation);
        View logo1 = activity.findCachedViewById(R.id.logo1Image);
        Objects.requireNonNull(logo1);
        logo1.startAnimation(animation);
        View logo2 = activity.findCachedViewById(R.id.logo2Image);
        Objects.requireNonNull(logo2);
        logo2.startAnimation(animation);
        View logo3 = activity.findCachedViewById(R.id.logo3Image);
        Objects.requireNonNull(logo3);
        logo3.startAnimation(animation);
        View logo4 = activity.findCachedViewById(R.id.logo4Image);
        Objects.requireNonNull(logo4);
        logo4.startAnimation(animation);
        View logo5 = activity.findCachedViewById(R.id.logo5Image);
        Objects.requireNonNull(logo5);
        logo5.startAnimation(animation);
    }
}
