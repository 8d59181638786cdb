/*
 * Keeps process-wide state for the app. onCreate stores the instance for the static getInstance,
 * creates the interstitial ad and starts its first load. The Volley queue is built only on first
 * use. The text style position and colour live on this one instance, so each text dialog sees the
 * values the previous one left. They last as long as the process, starting at 0 and black.
 */
package com.syneno.stylishmanphotosuit;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: one Volley queue for the more-apps requests, the interstitial ad, and the
 * text style position and colour kept between text dialogs.
 */
public class tshliveGlobal extends Application {
    /**
     * Default tag that addToRequestQueue uses when the caller gives none.
     */
    public static final String TAG = tshliveGlobal.class.getSimpleName();
    /**
     * Set only in onCreate, so getInstance returns null before the Application has been created.
     */
    private static tshliveGlobal mInstance;
    /**
     * Static so that showFullAdGoogle can reach the ad without an instance; it stays null until
     * onCreate runs.
     */
    private static InterstitialAd mInterstitialAd;
    private RequestQueue mRequestQueue;
    private int position = 0;
    private int color = Color.BLACK;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstitialAd = new InterstitialAd(this);
        // Only this load runs at start, so showFullAdGoogle does nothing until it has finished.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized tshliveGlobal getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Uses the application context, so the queue is not tied to any activity's lifetime.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as missing, and either gets TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    // Shows the interstitial only once it has loaded, then asks for the next one.
    public static void showFullAdGoogle() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
