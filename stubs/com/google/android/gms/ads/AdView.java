/*
 * A TextView, unlike the library's ViewGroup AdView; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner AdView, which no registry here serves. It fetches no ad:
 * loadAd shows a plain placeholder banner with the word "Ad", and each call is logged (tag
 * "AdView").
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("AdView", "loadAd");
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
        Log.d("AdView", "pause");
    }

    public void resume() {
        Log.d("AdView", "resume");
    }

    public void destroy() {
        Log.d("AdView", "destroy");
    }
}
