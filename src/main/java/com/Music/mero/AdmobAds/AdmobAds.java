/*
 * Wraps AdMob banner and interstitial loading, plus an exit flow that counts back presses in
 * SharedPreferences and shows an interstitial on the qualifying press. The interstitial lives in
 * one static field: AdmobInterstitialRequest creates and loads it, its listener requests a new one
 * after a close or click, and ShowInterstitialAds either shows it or starts a load.
 * BackPressedCtrlAdmob reads and writes the counter through the three preference helpers and ends
 * in AdsMusicMethod, which picks between a back press, stopping MusicPlayService, or finishing,
 * based on MusicPlayService.player. Both ad types are gated by MyConstants flags.
 */
package com.Music.mero.AdmobAds;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import com.Music.mero.MyConstants;
import com.Music.mero.Services.MusicPlayService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAds {
    public static final String KEY_INT = "KEY_ADMOB";
    public static final String KEY_RATE = "KEY_RATE";
    public static final String KEY_RATE_CTRL = "KEY_RATE_CTRL";
    /**
     * Shared by every caller and replaced on each request, so a listener set on an older instance
     * no longer applies.
     */
    public static InterstitialAd interstitialAd;
    public static int backPressCount;

    public static void AdmobBanner(AdView adView, FrameLayout frameLayout) {
        if (MyConstants.SHOW_BANNER) {
            // Unit ID and size are set before loadAd because the AdView needs both to request an
            // ad; the listener is attached after the request and only logs load failures, while
            // every other callback just defers to the base class.
            adView.setAdUnitId(MyConstants.BANNER_ID);
            adView.setAdSize(AdSize.SMART_BANNER);
            frameLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("BANNER_FAIL_ADMOB", AdmobAds.AdmobErrorCode(errorCode));
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }

    public static void AdmobInterstitialRequest(final Activity activity) {
        if (MyConstants.SHOW_INTERSTITIAL) {
            // A new InterstitialAd is built on each request rather than reloading the old one, and
            // loading starts at once so isLoaded can become true later.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(MyConstants.INTERSTITIAL_ID);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {
                    // Requesting again after a close keeps a fresh ad loading for the next
                    // ShowInterstitialAds call or back-press check.
                    AdmobAds.AdmobInterstitialRequest(activity);
                    super.onAdClosed();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("INTERSTITIAL_FAIL_ADMOB", AdmobAds.AdmobErrorCode(errorCode));
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClicked() {
                    AdmobAds.AdmobInterstitialRequest(activity);
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
        }
    }

    public static void PutSharedPrefForAdmob(Activity activity, int count) {
        // commit writes synchronously before returning.
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Activity.MODE_PRIVATE).edit();
        editor.putInt(KEY_INT, count);
        editor.commit();
    }

    public static int GetSharedPrefForAdmob(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Activity.MODE_PRIVATE);
        // Returns 0 when nothing is stored, including right after ClearSharedPrefForAdmob.
        int count = prefs.getInt(KEY_INT, 0);
        return count;
    }

    public static void ClearSharedPrefForAdmob(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName() + "sharedAdmob.xml", Activity.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static void AdsMusicMethod(Activity activity) {
        // If a song is playing, the activity's normal back handling runs and the service is left
        // alone; if a player exists but is idle, the service is stopped before finishing; with no
        // player the activity just finishes.
        if (MusicPlayService.player != null) {
            if (MusicPlayService.player.isPlaying()) {
                activity.onBackPressed();
                return;
            } else {
                activity.stopService(new Intent(activity, MusicPlayService.class));
                activity.finish();
                return;
            }
        }
        activity.finish();
    }

    // Every back press is counted; once two have been stored the interstitial is tried before leaving
    public static void BackPressedCtrlAdmob(final Activity activity) {
        // Trace from a stored 0: the first press stores 1 and finishes, the second stores 2 and
        // finishes, the third finds 2, clears the count back to 0 and goes on to the ad.
        if (GetSharedPrefForAdmob(activity) >= 2) {
            ClearSharedPrefForAdmob(activity);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // This listener replaces the one set in AdmobInterstitialRequest, so closing this
                // ad runs AdsMusicMethod instead of requesting another ad.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdmobAds.AdsMusicMethod(activity);
                        super.onAdClosed();
                    }
                });
                return;
            } else if (!MyConstants.SHOW_INTERSTITIAL) {
                AdsMusicMethod(activity);
                return;
            } else {
                AdsMusicMethod(activity);
                return;
            }
        }
        backPressCount = GetSharedPrefForAdmob(activity) + 1;
        PutSharedPrefForAdmob(activity, backPressCount);
        activity.finish();
    }

    public static void ShowInterstitialAds(Activity activity) {
        // Only a loaded ad is shown; otherwise a request is started and nothing appears on this
        // call, so a call made before any load has finished shows nothing.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            AdmobInterstitialRequest(activity);
        } else {
            interstitialAd.show();
        }
    }

    public static String AdmobErrorCode(int errorCode) {
        // Maps AdMob error codes 0 to 3 to user-facing messages ending with the code's constant
        // name; any other code yields null.
        switch (errorCode) {
            case 0:
                String internalErrorMesaj = "Reklam birimleriniz yeni olduğu için reklam gösterilemiyor. \n Hata Kodu: 0 - ERROR_CODE_INTERNAL_ERROR";
                return internalErrorMesaj;
            case 1:
                String invalidRequestMesaj = "Reklam birimlerinizi hatalı girdiniz için reklam gösterilemiyor. \n Hata Kodu: 1 - ERROR_CODE_INVALID_REQUEST";
                return invalidRequestMesaj;
            case 2:
                String networkErrorMesaj = "Ağ bağlantısı olmadığı için reklam gösterilemiyor. \n Hata Kodu: 2 - ERROR_CODE_NETWORK_ERROR";
                return networkErrorMesaj;
            case 3:
                String noFillMesaj = "Admob şuanda size reklam veremiyor. \n Hata Kodu: 3 - ERROR_CODE_NO_FILL";
                return noFillMesaj;
            default:
                return null;
        }
    }
}
