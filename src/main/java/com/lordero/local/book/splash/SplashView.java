package com.lordero.local.book.splash;

import android.view.animation.Animation;

/**
 * Screen-side splash operations: fill labels, animate the background, navigate home.
 */
public interface SplashView {
    void initializeViews(String version,String copyright,int backgroundImageResId);

     void animateBackgroundImage(Animation animation);

    void navigateToHomePage();

    void initializeUmengConfig();
}
