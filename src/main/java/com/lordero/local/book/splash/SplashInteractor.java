package com.lordero.local.book.splash;

import android.content.Context;
import android.view.animation.Animation;

public interface SplashInteractor {
    int getBackgroundImageResID();

    Animation getBackgroundImageAnimation(Context context);

    String getVersionName(Context context);

    String getCopyright(Context context);
}
