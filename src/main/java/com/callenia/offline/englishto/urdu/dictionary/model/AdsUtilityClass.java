/*
 * Loads AdMob ads for the activities. Two methods each add a newly built banner view, smart size
 * or medium rectangle, to a given LinearLayout using the same banner unit. InterstitialAdmob
 * creates the shared interstitial, requests it, and requests a fresh one whenever one is closed.
 * InterstitialAdmob must run before showIntestitialAds or requestNewInterstitial, which use
 * mInterstitialAd directly.
 */
package com.callenia.offline.englishto.urdu.dictionary.model;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtilityClass {
    public static String Interstitial =  "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static String admBanner =  "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    /**
     * Each InterstitialAdmob call replaces this with a new ad tied to that call's context.
     */
    public static InterstitialAd mInterstitialAd;



    public static void admobBannerCall(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(admBanner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        linearLayout.addView(adView);
    }

    public static void admobLargBannerCall(Activity activity, LinearLayout linearLayout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(admBanner);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(new AdRequest.Builder().build());
        linearLayout.addView(adView);
    }

    public static void InterstitialAdmob(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(Interstitial);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading on close keeps an ad loading for the next showIntestitialAds call.
                requestNewInterstitial();

            }
        });
        requestNewInterstitial();

    }

    protected static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    public static void showIntestitialAds() {
        // If loading has not finished, nothing is shown and no new request is made here.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
