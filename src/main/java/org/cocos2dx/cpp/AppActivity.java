/*
 * Connects the game's native code to Android services: AdMob banner, interstitial and rewarded
 * ads, IAB TCF consent and the mediation networks' consent flags, Firebase Analytics and Remote
 * Config, billing through PurchaseManager, in-app review, deep links, sharing and scheduled
 * notifications. Public static methods are the entry points, and most of them post work to the UI
 * thread through the activity reference stored in onCreate. Results return through the static
 * native callback methods at the end of the class. Static flags hold ad, deep-link and consent
 * state for the polling getters. onCreate must run before any entry point, and Remote Config must
 * be initialized before it is fetched or read.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeCallback;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;
import co.ab180.airbridge.event.model.SemanticAttributes;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.kds.balls.sort.puzzles.R;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.iap.Product;
import org.cocos2dx.cpp.iap.PurchaseEventListener;
import org.cocos2dx.cpp.iap.PurchaseManager;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay1;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay10;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay12;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay15;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay18;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay2;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay21;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay23;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay25;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay28;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay3;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay30;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay33;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay35;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay38;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay4;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay40;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay43;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay45;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay48;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay5;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay50;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay53;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay55;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay58;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay6;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay60;
import org.cocos2dx.cpp.notifications.NotifyWorkerDay7;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements PurchaseEventListener so that PurchaseManager reports billing results to this
 * activity, which turns products into JSON strings for the native callbacks.
 */
public class AppActivity extends Cocos2dxActivity implements PurchaseEventListener {
    /**
     * The one shared instance behind every static entry point. It is set in onCreate and never
     * cleared here. A static method that runs before the first onCreate would dereference null,
     * and after a recreation the field points to the newest activity.
     */
    static AppActivity mAppActivity;

    /**
     * Deep-link state written by the Airbridge callbacks in onResume and its retry. onCreate
     * resets both fields, and nothing else sets the flag back to false, so once a link arrives it
     * stays reported until the activity is created again.
     */
    private static String mDeepLinkString;
    private static boolean mDeepLinkActive;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set to true in onCreate and not changed anywhere else in this class, so isUserFromEU returns
     * true once onCreate has run.
     */
    private static boolean mUserFromEU;
    /**
     * Written only in the consent-form callback of internalInitCMP. It keeps its default false
     * when the consent info update fails, so isCMPSettings then reports false.
     */
    private static boolean mShowConsentSettings;
    /**
     * Cached in onCreate from isAndroid13 (API level 33 or higher) and returned by
     * arePushesSupported.
     */
    private static boolean mAndroid13;

    /**
     * Ids that callers pass to remoteConfigGetInt, where each one maps to a single Remote Config
     * key string. The ids are grouped by hundreds with gaps, and an id that has no case returns
     * -128. A new id therefore needs both a constant here and a case there.
     */
    private static final int DEF_RC_ID_PRICE_TUBE = 1;
    private static final int DEF_RC_ID_PRICE_HINT = 2;
    private static final int DEF_RC_ID_PRICE_UNDO = 3;
    private static final int DEF_RC_ID_PRICE_STEPS = 4;
    private static final int DEF_RC_ID_PRICE_STEPS_V1 = 5;
    private static final int DEF_RC_ID_PRICE_STEPS_V2 = 6;
    private static final int DEF_RC_ID_PRICE_STEPS_V3 = 7;
    private static final int DEF_RC_ID_PRICE_STORE_TUBE = 8;
    private static final int DEF_RC_ID_PRICE_STORE_FIELDSSET = 9;
    private static final int DEF_RC_ID_PRICE_STORE_THEME = 10;
    private static final int DEF_RC_ID_PRICE_STORE_THEME_SPECIAL = 11;
    private static final int DEF_RC_ID_PRICE_STORE_AVATAR = 12;
    private static final int DEF_RC_ID_PRICE_STORE_AVATAR_SPECIAL = 13;
    private static final int DEF_RC_ID_PRICE_STORE_TUBE_SPECIAL = 14;
    private static final int DEF_RC_ID_PRICE_STORE_FIELDSSET_SPECIAL = 15;

    private static final int DEF_RC_ID_PRICE_LIFE = 20;

    private static final int DEF_RC_ID_COINS_STARS_3 = 100;
    private static final int DEF_RC_ID_COINS_STARS_2 = 101;
    private static final int DEF_RC_ID_COINS_STARS_1 = 102;
    private static final int DEF_RC_ID_COINS_STEPS_RECORD = 103;
    private static final int DEF_RC_ID_COINS_RATE = 104;
    private static final int DEF_RC_ID_COINS_RANK = 105;

    private static final int DEF_RC_ID_STEPS_ACTIVE = 200;
    private static final int DEF_RC_ID_STEPS_VALUE = 201;
    private static final int DEF_RC_ID_STEPS_VALUE_V1 = 202;
    private static final int DEF_RC_ID_STEPS_VALUE_V2 = 203;
    private static final int DEF_RC_ID_STEPS_VALUE_V3 = 204;
    private static final int DEF_RC_ID_STEPS_VALUE_MIN = 205;
    private static final int DEF_RC_ID_STEPS_LEVEL_START = 206;

    private static final int DEF_RC_ID_ADRV_COINS_STORE_INAPPS = 300;
    private static final int DEF_RC_ID_ADRV_COINS_STORE_TUBES = 301;
    private static final int DEF_RC_ID_ADRV_COINS_STORE_BALLS = 302;
    private static final int DEF_RC_ID_ADRV_COINS_STORE_THEMES = 303;
    private static final int DEF_RC_ID_ADRV_COINS_STORE_AVATARS = 304;
    private static final int DEF_RC_ID_ADRV_COINS_TUBE = 305;
    private static final int DEF_RC_ID_ADRV_COINS_HINT = 306;
    private static final int DEF_RC_ID_ADRV_COINS_UNDO = 307;
    private static final int DEF_RC_ID_ADRV_COINS_STEPS = 308;
    private static final int DEF_RC_ID_ADRV_COINS_STEPS_RECORD = 309;
    private static final int DEF_RC_ID_ADRV_COINS_RANK = 310;

    private static final int DEF_RC_ID_ADRV_COINS_TUBE_1 = 320;
    private static final int DEF_RC_ID_ADRV_COINS_TUBE_2 = 321;
    private static final int DEF_RC_ID_ADRV_COINS_TUBE_3 = 322;
    private static final int DEF_RC_ID_ADRV_COINS_HINT_1 = 330;
    private static final int DEF_RC_ID_ADRV_COINS_HINT_2 = 331;
    private static final int DEF_RC_ID_ADRV_COINS_HINT_3 = 332;
    private static final int DEF_RC_ID_ADRV_COINS_UNDO_1 = 340;
    private static final int DEF_RC_ID_ADRV_COINS_UNDO_2 = 341;
    private static final int DEF_RC_ID_ADRV_COINS_UNDO_3 = 342;

    private static final int DEF_RC_ID_ADRV_LIVES = 343;
    private static final int DEF_RC_ID_ADRV_COUNT_UNDO = 344;
    private static final int DEF_RC_ID_ADRV_COUNT_HINT = 345;
    private static final int DEF_RC_ID_ADRV_COUNT_TUBE = 346;

    private static final int DEF_RC_ID_UI_DLG_STEPS = 400;
    private static final int DEF_RC_ID_UI_DLG_NOCOINS_UNDO = 401;
    private static final int DEF_RC_ID_UI_DLG_NOCOINS_HINT = 402;
    private static final int DEF_RC_ID_UI_DLG_NOCOINS_TUBE = 403;

    private static final int DEF_RC_ID_QUEUE_RESTART_TIME = 500;
    private static final int DEF_RC_ID_QUEUE_ADS_TIME = 501;

    private static final int DEF_RC_ID_ADS_TIME_DEF = 800;
    private static final int DEF_RC_ID_ADS_TIME_0 = 801;
    private static final int DEF_RC_ID_ADS_TIME_1 = 802;
    private static final int DEF_RC_ID_ADS_TIME_2 = 803;
    private static final int DEF_RC_ID_ADS_TIME_3 = 804;
    private static final int DEF_RC_ID_ADS_TIME_4 = 805;
    private static final int DEF_RC_ID_ADS_COUNT_DEF = 820;
    private static final int DEF_RC_ID_ADS_COUNT_0 = 821;
    private static final int DEF_RC_ID_ADS_COUNT_1 = 822;
    private static final int DEF_RC_ID_ADS_COUNT_2 = 823;
    private static final int DEF_RC_ID_ADS_COUNT_3 = 824;
    private static final int DEF_RC_ID_ADS_COUNT_4 = 825;
    private static final int DEF_RC_ID_ADS_RETRIES = 826;

    private static final int DEF_RC_ID_ADS_BANNER_ACTIVE = 600;
    private static final int DEF_RC_ID_ADS_AD_BREAK_TIME = 601;
    private static final int DEF_RC_ID_ADS_AD_BREAK_COINS = 602;
    private static final int DEF_RC_ID_ADS_AD_BREAK_LEVEL = 603;

    private static final int DEF_RC_ID_AD_ON_PLAY = 1220;
    private static final int DEF_RC_ID_AD_FIRST_LEVEL_FINISHED = 1221;

    private static final int DEF_RC_ID_INAPP_COINS_VIP = 700;
    private static final int DEF_RC_ID_INAPP_COINS_VIP_PROMO = 701;
    private static final int DEF_RC_ID_INAPP_COINS_1 = 702;
    private static final int DEF_RC_ID_INAPP_COINS_2 = 703;
    private static final int DEF_RC_ID_INAPP_COINS_3 = 704;
    private static final int DEF_RC_ID_INAPP_COINS_4 = 705;
    private static final int DEF_RC_ID_INAPP_COINS_5 = 706;
    private static final int DEF_RC_ID_INAPP_COINS_6 = 707;
    private static final int DEF_RC_ID_INAPP_COINS_7 = 708;
    private static final int DEF_RC_ID_INAPP_COINS_OFFER_1 = 709;

    private static final int DEF_RC_ID_INAPP_NOADS_VIP = 720;
    private static final int DEF_RC_ID_INAPP_NOADS_VIP_PROMO = 721;
    private static final int DEF_RC_ID_INAPP_NOADS_1 = 722;
    private static final int DEF_RC_ID_INAPP_NOADS_2 = 723;
    private static final int DEF_RC_ID_INAPP_NOADS_3 = 724;
    private static final int DEF_RC_ID_INAPP_NOADS_4 = 725;
    private static final int DEF_RC_ID_INAPP_NOADS_5 = 726;
    private static final int DEF_RC_ID_INAPP_NOADS_6 = 727;
    private static final int DEF_RC_ID_INAPP_NOADS_7 = 728;

    private static final int DEF_RC_ID_INAPP_NOLIVES_VIP = 730;
    private static final int DEF_RC_ID_INAPP_NOLIVES_VIP_PROMO = 731;
    private static final int DEF_RC_ID_INAPP_NOLIVES_1 = 732;
    private static final int DEF_RC_ID_INAPP_NOLIVES_2 = 733;
    private static final int DEF_RC_ID_INAPP_NOLIVES_3 = 734;
    private static final int DEF_RC_ID_INAPP_NOLIVES_4 = 735;
    private static final int DEF_RC_ID_INAPP_NOLIVES_5 = 736;
    private static final int DEF_RC_ID_INAPP_NOLIVES_6 = 737;
    private static final int DEF_RC_ID_INAPP_NOLIVES_7 = 738;
    private static final int DEF_RC_ID_INAPP_NOLIVES_OFFER_1 = 739;

    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_VIP = 750;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_VIP_PROMO = 751;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_1 = 752;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_2 = 753;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_3 = 754;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_4 = 755;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_5 = 756;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_6 = 757;
    private static final int DEF_RC_ID_INAPP_BOOST_UNDO_7 = 758;

    private static final int DEF_RC_ID_INAPP_BOOST_HINT_VIP = 760;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_VIP_PROMO = 761;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_1 = 762;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_2 = 763;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_3 = 764;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_4 = 765;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_5 = 766;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_6 = 767;
    private static final int DEF_RC_ID_INAPP_BOOST_HINT_7 = 768;

    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_VIP = 770;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_VIP_PROMO = 771;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_1 = 772;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_2 = 773;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_3 = 774;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_4 = 775;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_5 = 776;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_6 = 777;
    private static final int DEF_RC_ID_INAPP_BOOST_TUBE_7 = 778;

    private static final int DEF_RC_ID_INAPP_FREQ_OFFER_1 = 1000;

    private static final int DEF_RC_ID_CHURN_D7 = 1100;
    private static final int DEF_RC_ID_GIFT_CHURN_D7_COINS = 1120;
    private static final int DEF_RC_ID_GIFT_CHURN_D7_NOADS = 1121;

    private static final int DEF_RC_ID_LEVELS_BUCKET = 900;

    private static final int DEF_RC_ID_LIVES_REBORN_DURATION_SECS = 950;
    private static final int DEF_RC_ID_LIVES_ENABLED = 951;

    private static final int DEF_RC_ID_RESTART_EXTRA_TUBE = 960;

    private static final int DEF_RC_ID_RECORD_VARIANT = 1200;
    private static final int DEF_RC_ID_RECORD_NOFILL_ACTIVE = 1201;

    private static final int DEF_RC_ID_PUSHES_ACTIVE = 1250;
    private static final int DEF_RC_ID_PUSHES_LEVEL = 1251;

    private static final int DEF_RC_ID_PROMO_COINS_FREQ = 1300;
    private static final int DEF_RC_ID_PROMO_COINS_RV = 1301;
    private static final int DEF_RC_ID_PROMO_INTER_DISMISS = 1302;

    private static final int DEF_RC_ID_BOOSTERS_COUNT = 1230;

    /**
     * Tags added to the scheduled notification work requests, one per day offset.
     * checkNotifications30 uses the first sixteen tags and checkNotifications60 the last twelve.
     */
    private static final String workTag1 = "workDay1";
    private static final String workTag2 = "workDay2";
    private static final String workTag3 = "workDay3";
    private static final String workTag4 = "workDay4";
    private static final String workTag5 = "workDay5";
    private static final String workTag6 = "workDay6";
    private static final String workTag7 = "workDay7";
    private static final String workTag10 = "workDay10";
    private static final String workTag12 = "workDay12";
    private static final String workTag15 = "workDay15";
    private static final String workTag18 = "workDay18";
    private static final String workTag21 = "workDay21";
    private static final String workTag23 = "workDay23";
    private static final String workTag25 = "workDay25";
    private static final String workTag28 = "workDay28";
    private static final String workTag30 = "workDay30";
    private static final String workTag33 = "workDay33";
    private static final String workTag35 = "workDay35";
    private static final String workTag38 = "workDay38";
    private static final String workTag40 = "workDay40";
    private static final String workTag43 = "workDay43";
    private static final String workTag45 = "workDay45";
    private static final String workTag48 = "workDay48";
    private static final String workTag50 = "workDay50";
    private static final String workTag53 = "workDay53";
    private static final String workTag55 = "workDay55";
    private static final String workTag58 = "workDay58";
    private static final String workTag60 = "workDay60";

    /**
     * Request code sent with the POST_NOTIFICATIONS permission request; onRequestPermissionsResult
     * acts only on results that carry this code.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Store URIs for sharing and for requestReview; getMarketUrl returns only the first of them.
     */
    private static final String DEF_MARKET_LINK_GOOGLEPLAY = "market://details?id=com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_SAMSUNGAPPS = "samsungapps://ProductDetail/com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_SLIDEME = "sam://details?id=com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_AMAZON = "amzn://apps/android?p=com.kds.balls.sort.puzzles";

    /**
     * Null until internalRemoteConfigInit finds an initialized Firebase app. Every Remote Config
     * method checks it, and remoteConfigGetInt returns -1 while it is null. The instance also
     * serves as the lock in remoteConfigGetInt.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Updated only by initOrientation from the stored preference. setOrientationPortrait writes
     * the preference without touching this field.
     */
    private static boolean mOrientationPortrait;

    /**
     * Created in onCreate with this activity as its listener. The inapps internal methods do
     * nothing while it is null.
     */
    private PurchaseManager mPurchaseManager;

    /**
     * AdMob unit identifiers. The banner id is set on the AdView, and the interstitial and
     * rewarded ids are passed to each load request.
     */
    private static final String DEF_AD_ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String DEF_AD_ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String DEF_AD_ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000002";
    private static final String DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";
    /**
     * The banner view and its state. mAdBannerLoading belongs to the instance and only onCreate
     * clears it. mAdBannerShown is static so that isBannerAdShown can read it without the
     * instance.
     */
    AdView mAdmobBannerView;
    private boolean mAdBannerLoading;
    private static boolean mAdBannerShown;

    /**
     * Banner height in dp, computed once in onCreate by getBannerHeightRaw; nothing in this class
     * updates it after a rotation.
     */
    private static int mBannerHeight;
    /**
     * Interstitial state shared by the static getters and the full-screen callbacks. Ready and
     * failed are what the getters report, and loading blocks duplicate load requests. The ad
     * object is an instance field, held until a full-screen callback clears it.
     */
    static boolean mInterstitialReady;
    static boolean mInterstitialFailed;
    static boolean mInterstitialLoading;
    InterstitialAd mAdmobInterstitialView;
    /**
     * Rewarded-video state, kept the same way as the interstitial fields. The flags are static for
     * the getters, and the ad object is held on the instance until a callback clears it.
     */
    static boolean mRewardedVideoReady;
    static boolean mRewardedVideoFailed;
    static boolean mRewardedVideoLoading;
    RewardedAd mRewardedVideoAd;
    /**
     * mRandom picks the banner animation in getAdAnimation. mReviewManager is created on the first
     * review-flow request. mConsentInformation keeps the consent state that the form callback
     * reads afterwards.
     */
    private Random mRandom;
    private ReviewManager mReviewManager;
    private ConsentInformation mConsentInformation;

    public AppActivity() {
        super();
    }

    /**
     * Main override for android application.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs before anything in this class. initBanner, called last, adds
        // its layout to the inherited mFrameLayout.
        super.onCreate(savedInstanceState);
        // Keeps the display from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Static fields outlive an activity instance within the same process, so they are reset
        // here. Without this, a ready interstitial flag or a deep link left by an earlier instance
        // would carry over into the new one.
        mAppActivity = this;
        mDeepLinkActive = false;
        mDeepLinkString = "";
        mFirebaseAnalytics = null;
        mFirebaseRemoteConfig = null;
        mRandom = new Random();
        mAdBannerLoading = false;
        mAdBannerShown = false;
        mInterstitialReady = false;
        mInterstitialFailed = false;
        mInterstitialLoading = false;
        mRewardedVideoReady = false;
        mRewardedVideoFailed = false;
        mRewardedVideoLoading = false;
        mUserFromEU = true;
        // Computed once from the display width; see getBannerHeightRaw for how it chooses 50 or 60
        // dp.
        mBannerHeight = getBannerHeightRaw(this);
        mAndroid13 = isAndroid13();
        // Analytics is obtained only when a default FirebaseApp exists. Otherwise
        // mFirebaseAnalytics stays null, and every log method drops its event without reporting an
        // error.
        if (isFirebaseInitialized()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        // The listener is attached right after creation so that billing results reach the native
        // callbacks; onDestroy removes it again.
        mPurchaseManager = new PurchaseManager(this);
        mPurchaseManager.setPurchaseEventListener(this);
        initBanner();
    }

    /**
     * Asks Firebase Installations for the current token without forcing a refresh (the false
     * argument). It then passes either the token or a failure text to logMsg, which both toasts
     * and logs it.
     */
    private void logInstallationAuthToken() {
        FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(
                new OnCompleteListener<InstallationTokenResult>() {
                    @Override
                    public void onComplete(Task<InstallationTokenResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            String authToken = task.getResult().getToken();
                            logMsg("Installation auth token: " + authToken);
                        } else {
                            logMsg("Unable to get Installation auth token");
                        }
                    }
                });
    }

    // Get in app billing manager.
    public static PurchaseManager getPurchaseManager() {
        // Creates a manager only when onCreate's instance is missing. A manager created here is
        // not given this activity as its listener, so its results would not reach the native
        // callbacks.
        if (mAppActivity.mPurchaseManager == null) {
            mAppActivity.mPurchaseManager = new PurchaseManager(mAppActivity);
        }
        return mAppActivity.mPurchaseManager;
    }

    // Checks if firebase client is initialized
    public boolean isFirebaseInitialized() {
        // FirebaseApp.getInstance throws IllegalStateException when no default app has been
        // initialized. That exception becomes false, while any other runtime exception propagates
        // to the caller.
        try {
            FirebaseApp app = FirebaseApp.getInstance();
            if (app != null) {
                return true;
            }
        } catch (IllegalStateException e) {
            return false;
        }
        return false;
    }

    /**
     * Applies the stored screen orientation.
     */
    protected void initOrientation() {
        // The stored value is 0 for portrait and 1 for landscape, as written by
        // setOrientationPortrait. A missing key defaults to 0, so a first run is portrait. The SDK
        // 9 check selects the sensor variants, which allow either portrait or either landscape
        // rotation.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        int orientationStored = pref.getInt("orient", 0);
        if (orientationStored == 0) {
            mOrientationPortrait = true;
            setRequestedOrientation(Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mOrientationPortrait = false;
            setRequestedOrientation(Build.VERSION.SDK_INT >= 9 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Stores preferred screen orientation (portrait or landscape).
     */
    protected void setOrientationPortrait(boolean bPortrait) {
        // commit writes synchronously, so the value is stored before the method returns. The new
        // orientation takes effect only the next time initOrientation runs.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = pref.edit();
        ed.putInt("orient", (bPortrait ? 0 : 1));
        ed.commit();
    }

    //--------------------------------------------
    // ADS
    //--------------------------------------------

    // Initializes Admob banner ad.
    protected void initBanner() {
        // The null guard means repeated calls create one banner. After onDestroy nulls the view, a
        // later call builds a new view and another wrapping layout.
        if (mAdmobBannerView == null) {
            mAdmobBannerView = new AdView(this);
            // Uses an anchored adaptive size computed from the current screen width; see
            // getAdBannerSize.
            mAdmobBannerView.setAdSize(getAdBannerSize(this));
            mAdmobBannerView.setAdUnitId(DEF_AD_ADMOB_BANNER_ID);
            mAdmobBannerView.setBackgroundColor(Color.TRANSPARENT);
            // Software layering is applied only on API levels 16 to 20, the range isAndroid44
            // matches.
            if (isAndroid44()) {
                mAdmobBannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            mAdmobBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
            });
            // Paid events may arrive off the UI thread, so the report is posted to the UI thread.
            mAdmobBannerView.setOnPaidEventListener(adValue -> AppActivity.mAppActivity.runOnUiThread(new BannerPaidEventReport(this, adValue)));
            // A full-screen RelativeLayout is layered over the game view, and the banner is pinned
            // to its bottom centre at wrap-content size. The banner therefore overlays the game
            // instead of shrinking it.
            RelativeLayout layka = new RelativeLayout(this);
            layka.setGravity(Gravity.BOTTOM);
            RelativeLayout.LayoutParams lpar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.addView(layka, lpar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layka.addView(mAdmobBannerView, lp);
            // The banner starts hidden; internalShowAdmobBanner makes it visible and sets the
            // shown flag.
            mAdmobBannerView.setVisibility(View.GONE);
            mAdBannerShown = false;
        }
    }

    // Flag that notes if deeplink is active.
    public static boolean deepLinkIsActive() {
        // Stays true from the first non-null link until the next onCreate, so a caller that reads
        // it repeatedly sees the same link each time.
        return mDeepLinkActive;
    }

    // Gets deep link url.
    public static String deepLinkGetLink() {
        return mDeepLinkString;
    }

    // Enables portrait orientation of application.
    public static void enableOrientationPortrait() {
        // Changes only the stored preference. The running orientation and isOrientationPortrait
        // stay as they are until initOrientation runs again.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.setOrientationPortrait(true);
            }
        });
    }

    // Disables portrait orientation of application (enables landscape).
    public static void disableOrientationPortrait() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.setOrientationPortrait(false);
            }
        });
    }

    // Return status of portrait orientation of application.
    public static boolean isOrientationPortrait() {
        // Reflects the orientation applied by the last initOrientation call, not a preference
        // stored since then.
        return mOrientationPortrait;
    }

    // Gets user EU status: true if it's GDPR from EU, false otherwise
    public static boolean isUserFromEU() {
        return mUserFromEU;
    }

    public static boolean arePushesSupported() {
        // True on API 33 and higher, where posting notifications needs the runtime permission that
        // setupNotifications13 requests.
        return mAndroid13;
    }

    public static boolean isCMPSettings() {
        return mShowConsentSettings;
    }

    public static void showCMPSettings() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalShowCMPSettings();
            }
        });
    }

    public static void setupNotifications13() {
        // The scheduling path for API 33 and higher. It asks for the permission after a short
        // delay and schedules both notification batches only if the permission is then granted.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.checkNotifications13();
            }
        });
    }

    /**
     * Called from onRequestPermissionsResult after a grant and schedules all 28 requests at once.
     * The older path splits them between setupNotifications and setupNotifications60. If
     * notifications are disabled for the app, nothing is scheduled even with the permission
     * granted.
     */
    private void prepareNotifications13() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAppActivity);
                boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (isEnabled) {
                    mAppActivity.checkNotifications30();
                    mAppActivity.checkNotifications60();
                }
            }
        });
    }

    public static void setupNotifications() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns early on API 33 and higher, where scheduling goes through the permission
                // flow instead. Below that level, the first sixteen requests are enqueued if app
                // notifications are enabled.
                if (mAppActivity.isAndroid13()) {
                    return;
                }
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAppActivity);
                boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (isEnabled) {
                    mAppActivity.checkNotifications30();
                }
            }
        });
    }

    public static void setupNotifications60() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same guard as setupNotifications; enqueues the later twelve requests, days 33 to
                // 60.
                if (mAppActivity.isAndroid13()) {
                    return;
                }
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAppActivity);
                boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (isEnabled) {
                    mAppActivity.checkNotifications60();
                }
            }
        });
    }

    public static void share(final String data) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _data = data;

            @Override
            public void run() {
                // The caller's text is followed by one space and the URI from getMarketUrl. The
                // send intent is started directly, without a chooser wrapper.
                String message = _data + " " + mAppActivity.getMarketUrl();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent.setType("text/plain");
                mAppActivity.startActivity(sendIntent);
            }
        });
    }

    public static void initAds() {
        // Every ad entry point returns early on a device that isTestDevice reports as a Firebase
        // Test Lab device, so no ad SDK is touched there.
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalInitAds();
            }
        });
    }

    public boolean isGDPR() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // IABTCF_gdprApplies is read as an int and only 1 counts as GDPR. A missing key reads as
        // 0, so before any consent is stored the user is treated as outside GDPR.
        int gdpr = prefs.getInt("IABTCF_gdprApplies", 0);
        return (gdpr == 1);
    }

    // Checks the 1-based position in an IAB TCF bit string.
    private boolean hasAttribute(String input, int index) {
        // index must be 1 or more, because 0 would reach charAt(-1) and throw. For example, input
        // 1011 with index 3 reads charAt(2), which is 1, giving true. Index 5 exceeds the length 4
        // and gives false, and an empty string gives false for every index.
        if (input.length() >= index) {
            return input.charAt(index - 1) == '1';
        }
        return false;
    }

    private boolean hasConsentFor(List<Integer> purposes, String purposeConsent, boolean hasVendorConsent) {
        // Each listed purpose needs its bit set, and the vendor flag is combined into every term.
        // An empty list therefore gives true, while a non-empty list with a false vendor flag
        // gives false.
        boolean consented = true;
        for (Integer p : purposes) {
            consented &= hasAttribute(purposeConsent, p) && hasVendorConsent;
        }
        return consented;
    }

    private boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeInterest,
                                                      boolean hasVendorConsent, boolean hasVendorInterest) {
        boolean consented = true;
        // && binds tighter than ||, so a purpose passes with legitimate interest plus vendor
        // interest, or with consent plus vendor consent. Example: purpose 7 with interest bit 0
        // and consent bit 1 passes only if the vendor has consent.
        for (Integer p : purposes) {
            consented &= (hasAttribute(purposeInterest, p) && hasVendorInterest)
                            || (hasAttribute(purposeConsent, p)) && hasVendorConsent;
        }
        return consented;
    }

    /**
     * Requires consent for purpose 1 and, for purposes 2, 7, 9 and 10, either consent or
     * legitimate interest, with vendor position 755 covering each. canShowPersonalizedAds adds
     * purposes 3 and 4 to the consent list. canTrackUser uses 1, 3 and 4 for consent and only 7
     * for the second list.
     */
    private boolean canShowAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorInterest = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // Google is on the list of vendors
        boolean googleId = hasAttribute(vendorConsent, 755);
        boolean googleIdInt = hasAttribute(vendorInterest, 755);
        // Check for consent
        List<Integer> pulist1 = new ArrayList<>();
        pulist1.add(1);
        List<Integer> pulist2 = new ArrayList<>();
        pulist2.add(2);
        pulist2.add(7);
        pulist2.add(9);
        pulist2.add(10);
        boolean consent = hasConsentFor(pulist1, purposeConsent, googleId);
        boolean interest = hasConsentOrLegitimateInterestFor(pulist2, purposeConsent, purposeInterest, googleId, googleIdInt);
        return consent && interest;
    }

    /**
     * internalInitAds uses this both for the shared showAds value and for the adPersonalization
     * alias. The strings are read fresh on each call, so later calls see changed consent.
     */
    private boolean canShowPersonalizedAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorInterest = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // Google is on the list of vendors
        boolean googleId = hasAttribute(vendorConsent, 755);
        boolean googleIdInt = hasAttribute(vendorInterest, 755);
        // Check for consent
        List<Integer> pulist1 = new ArrayList<>();
        pulist1.add(1);
        pulist1.add(3);
        pulist1.add(4);
        List<Integer> pulist2 = new ArrayList<>();
        pulist2.add(2);
        pulist2.add(7);
        pulist2.add(9);
        pulist2.add(10);
        boolean consent = hasConsentFor(pulist1, purposeConsent, googleId);
        boolean interest = hasConsentOrLegitimateInterestFor(pulist2, purposeConsent, purposeInterest, googleId, googleIdInt);
        return consent && interest;
    }

    /**
     * Decides the adUserData alias. It makes the same vendor checks as the other two methods, with
     * only purpose 7 allowed through legitimate interest.
     */
    private boolean canTrackUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorInterest = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        // Google is on the list of vendors
        boolean googleId = hasAttribute(vendorConsent, 755);
        boolean googleIdInt = hasAttribute(vendorInterest, 755);
        // Check for consent
        List<Integer> pulist1 = new ArrayList<>();
        pulist1.add(1);
        pulist1.add(3);
        pulist1.add(4);
        List<Integer> pulist2 = new ArrayList<>();
        pulist2.add(7);
        boolean consent = hasConsentFor(pulist1, purposeConsent, googleId);
        boolean interest = hasConsentOrLegitimateInterestFor(pulist2, purposeConsent, purposeInterest, googleId, googleIdInt);
        return consent && interest;
    }

    // Passes consent to ad networks and initializes Mobile Ads.
    protected void internalInitAds() {
        // Outside GDPR, showAds stays true; under GDPR it equals canShowPersonalizedAds. That
        // single value is then passed to Unity Ads, AppLovin and Mintegral.
        boolean gdpr = isGDPR();
        boolean showAds = true;
        if (gdpr) {
            showAds = canShowPersonalizedAds();
        }

        // Set MetaData for UnityAds to restrict personalized data
        MetaData metaData = new MetaData(this);
        // The Unity Ads metadata carries the boolean under gdpr.consent, and commit is what
        // applies it.
        metaData.set("gdpr.consent", showAds);
        metaData.commit();

        AppLovinPrivacySettings.setHasUserConsent(showAds, this);

        // Mintegral consent
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        if (showAds) {
            sdk.setConsentStatus(this, 1); // Allow
        } else {
            sdk.setConsentStatus(this, 0); // Disallow
        }

        // Airbridge receives the eea alias and, under GDPR, adPersonalization and adUserData as
        // the strings 1 or 0, all before tracking starts. Any exception from these calls is
        // swallowed, so ad initialization below goes ahead either way.
        try {
            if (gdpr) {
                Airbridge.setDeviceAlias("eea", "1");
                if (canShowPersonalizedAds()) {
                    Airbridge.setDeviceAlias("adPersonalization", "1");
                } else {
                    Airbridge.setDeviceAlias("adPersonalization", "0");
                }
                if (canTrackUser()) {
                    Airbridge.setDeviceAlias("adUserData", "1");
                } else {
                    Airbridge.setDeviceAlias("adUserData", "0");
                }
            } else {
                Airbridge.setDeviceAlias("eea", "0");
            }
            Airbridge.startTracking();
        } catch (Exception e) {
        }

        // MobileAds.initialize starts on a new thread. Both its completion and any exception it
        // throws are posted back to the UI thread, so callbackInitialized and
        // callbackInitializationFailed both run on the UI thread.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(AppActivity.mAppActivity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull final InitializationStatus initializationStatus) {
                            AppActivity.mAppActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callbackInitialized();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    AppActivity.mAppActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackInitializationFailed();
                        }
                    });
                }
            }
        });
        initThread.start();
    }

    public static void initCMP() {
        // Run this before initAds. The IABTCF_ values that isGDPR and the can checks read come
        // from the consent flow. If initAds runs first with none stored, isGDPR is false and every
        // network is told consent is given.
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalInitCMP();
            }
        });
    }

    // Requests consent info and shows the consent form if required.
    protected void internalInitCMP() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters paramas = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // The form is loaded and shown, if the SDK says one is required, only after the consent
        // info update succeeds. A failed update goes straight to the failure callback and leaves
        // mShowConsentSettings unchanged.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(
                this,
                paramas,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // Either outcome ends the flow, and the privacy-options status
                                // below is read in both cases, so it is set even after a form
                                // error.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    callbackInitializedFailedCMP();
                                } else {
                                    // Consent has been gathered.
                                    callbackInitializedCMP();
                                }
                                // Check GDPR consent status if a CMP privacy settings view is required
                                mShowConsentSettings = (mConsentInformation.getPrivacyOptionsRequirementStatus()
                                        == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
                            }
                    );

                },
                requestConsentError -> {
                    // Consent gathering failed.
                    callbackInitializedFailedCMP();
                });
    }

    // Shows CMP privacy options form.
    protected void internalShowCMPSettings() {
        // Form errors are ignored and no native callback follows, so the caller receives no signal
        // when the form closes.
        UserMessagingPlatform.showPrivacyOptionsForm(
                this,
                formError -> {
                }
        );
    }

    public static void loadBannerAd() {
        // Requests a banner without showing it; internalLoadAdmobBanner sends at most one request
        // per activity instance.
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalLoadAdmobBanner();
            }
        });
    }

    // Shows currently loaded banner ad.
    public static void showBannerAd() {
        // Showing also triggers a load if none was requested yet, because internalShowAdmobBanner
        // calls internalLoadAdmobBanner first.
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalShowAdmobBanner();
            }
        });
    }

    // Hides currently shown banner ad.
    public static void hideBannerAd() {
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalHideAdmobBanner();
            }
        });
    }

    // Returns banner shown status.
    public static boolean isBannerAdShown() {
        // Reports the visibility flag set by show and hide, not whether an ad has actually loaded
        // into the view.
        if (isTestDevice()) {
            return false;
        }
        return mAdBannerShown;
    }

    // Loads interstitial ad.
    public static void loadInterstitialAd() {
        if (isTestDevice()) {
            return;
        }
        // Checked on the calling thread before posting: a load in progress or a ready ad means
        // nothing is requested. Otherwise all flags, including an earlier failure, are cleared
        // before the UI-thread load starts.
        if (mInterstitialLoading || mInterstitialReady) {
            return;
        }
        resetInterstitial();
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalLoadAdmobInterstitial();
            }
        });
    }

    // Shows interstitial ad.
    public static void showInterstitialAd() {
        if (isTestDevice()) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalShowAdmobInterstitial();
            }
        });
        // Runs on the calling thread right after posting, so isInterstitialReady already returns
        // false before the ad appears. The posted show still uses the held ad object, which only
        // the full-screen callbacks clear.
        resetInterstitial();
    }

    // Resets interstitial ad status flags.
    public static void resetInterstitial() {
        if (isTestDevice()) {
            return;
        }
        // Clears only the flags. The held ad object is untouched, so internalLoadAdmobInterstitial
        // still declines to load while one is held.
        mInterstitialLoading = false;
        mInterstitialReady = false;
        mInterstitialFailed = false;
    }

    // Checks status of interstitial ad.
    public static boolean isInterstitialReady() {
        // On a test device the getters report not ready and failed. A caller checking both
        // therefore sees a finished failure rather than a pending load.
        if (isTestDevice()) {
            return false;
        }
        return mInterstitialReady;
    }

    // Checks failed status of interstitial ad.
    public static boolean isInterstitialFailed() {
        if (isTestDevice()) {
            return true;
        }
        return mInterstitialFailed;
    }

    // Banner height (only for Admob!).
    public static int getBannerHeight() {
        // Returns the dp value fixed in onCreate, 50 or 60. It is not derived from the adaptive
        // size the banner view actually uses.
        return mBannerHeight;
    }

    public static void loadRewardedVideo() {
        if (isTestDevice()) {
            return;
        }
        // The skip checks for rewarded video run inside internalLoadAdmobRewardedVideo on the UI
        // thread. The interstitial flags, by contrast, are checked before posting.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalLoadAdmobRewardedVideo();
            }
        });
    }

    // Shows rewarded video - MUST be loaded first.
    public static void showRewardedVideo() {
        if (isTestDevice()) {
            return;
        }
        // With no ad object held, the internal show returns and no native callback follows.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalShowAdmobRewardedVideo();
            }
        });
    }

    // Checks status of rewarded video.
    public static boolean isRewardedVideoReady() {
        if (isTestDevice()) {
            return false;
        }
        return mRewardedVideoReady;
    }

    // Checks if rewarded video is loading.
    public static boolean isRewardedVideoLoading() {
        if (isTestDevice()) {
            return false;
        }
        return mRewardedVideoLoading;
    }

    // Checks failed status of rewarded video.
    public static boolean isRewardedVideoFailed() {
        if (isTestDevice()) {
            return true;
        }
        return mRewardedVideoFailed;
    }

    // Opens the store page of the application.
    public static void requestReview() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the store URI through Cocos2dxHelper.openURL; requestReviewFlow is the
                // in-app alternative.
                String link = mAppActivity.getMarketUrl();
                Cocos2dxHelper.openURL(link);
            }
        });
    }

    public static void requestReviewFlow() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalRequestReviewFlow();
            }
        });
    }

    // Requests in app review flow.
    protected void internalRequestReviewFlow() {
        // callbackReviewFlowFail is sent for API below 22, a missing or disabled Play Store
        // package, no manager, or a failed info request. On success, callbackReviewFlowOk is sent
        // once the launch task completes, whatever that task's outcome.
        if (Build.VERSION.SDK_INT >= 22) {
            if (isGooglePlayInstalled()) {
                if (mReviewManager == null) {
                    mReviewManager = ReviewManagerFactory.create(this);
                }
                if (mReviewManager == null) {
                    callbackReviewFlowFail();
                    return;
                }
                Task<ReviewInfo> managerInfoTask = mReviewManager.requestReviewFlow();
                managerInfoTask.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flowTask = mReviewManager.launchReviewFlow(mAppActivity, reviewInfo);
                        flowTask.addOnCompleteListener(task1 -> {
                            callbackReviewFlowOk();
                        });
                    } else {
                        callbackReviewFlowFail();
                    }
                });
            } else {
                callbackReviewFlowFail();
            }
        } else {
            callbackReviewFlowFail();
        }
    }

    private boolean isGooglePlayInstalled() {
        try {
            // A missing package throws NameNotFoundException and counts as not installed. An
            // installed but disabled package also gives false.
            ApplicationInfo info = getPackageManager().getApplicationInfo("com.android.vending", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Loads Admob banner ad.
    protected void internalLoadAdmobBanner() {
        // Recreates the banner if onDestroy cleared it. The loading flag is set after loadAd and
        // is not cleared when the load finishes, so later calls return early without requesting
        // again.
        if (mAdmobBannerView == null) {
            initBanner();
        }
        if (mAdBannerLoading == true) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobBannerView.loadAd(adRequest);
        mAdBannerLoading = true;
    }

    // Shows Admob banner ad.
    protected void internalShowAdmobBanner() {
        // The load comes first so that a show with no earlier load still requests an ad. The view
        // becomes visible immediately, before any ad has loaded.
        internalLoadAdmobBanner();
        if (mAdmobBannerView == null) {
            return;
        }
        mAdmobBannerView.setVisibility(View.VISIBLE);
        mAdBannerShown = true;
    }

    // Hides Admob banner ad.
    protected void internalHideAdmobBanner() {
        if (mAdmobBannerView == null) {
            return;
        }
        // Only hides the view. The loading flag stays set, so a later show does not send a new
        // request.
        mAdmobBannerView.setVisibility(View.GONE);
        mAdBannerShown = false;
    }

    // Loads Admob interstitial ad.
    protected void internalLoadAdmobInterstitial() {
        // A held ad object blocks a new load. This class never stores a loaded ad in the field
        // itself; the load result goes to InterstitialLoadCallback, which receives this activity.
        if (mAdmobInterstitialView != null) {
            return;
        }
        mInterstitialReady = false;
        mInterstitialLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mAppActivity, DEF_AD_ADMOB_INTERSTITIAL_ID, adRequest, new InterstitialLoadCallback(this));
    }

    // Shows Admob interstitial ad.
    protected void internalShowAdmobInterstitial() {
        if (mAdmobInterstitialView == null) {
            return;
        }
        // The callbacks are attached just before show. Each of the three clears the held ad and
        // the loading and ready flags, so one ad is shown at most once, and only a failure to show
        // sets the failed flag.
        mAdmobInterstitialView.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        AppActivity.this.mAdmobInterstitialView = null;
                        AppActivity.mInterstitialLoading = false;
                        AppActivity.mInterstitialReady = false;
                        AppActivity.mInterstitialFailed = false;
                        callbackInterstitialDismissed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        AppActivity.this.mAdmobInterstitialView = null;
                        AppActivity.mInterstitialLoading = false;
                        AppActivity.mInterstitialReady = false;
                        AppActivity.mInterstitialFailed = true;
                        callbackInterstitialFailedToShow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        AppActivity.this.mAdmobInterstitialView = null;
                        AppActivity.mInterstitialLoading = false;
                        AppActivity.mInterstitialReady = false;
                        AppActivity.mInterstitialFailed = false;
                        callbackInterstitialShown();
                    }
                });
        mAdmobInterstitialView.show(this);
    }

    // Loads Admob rewarded video ad.
    protected void internalLoadAdmobRewardedVideo() {
        // Skips when an ad is ready and held, or when a load is running. Otherwise it clears all
        // state, tells native code that loading has started, and sends the request; the result
        // goes to RewardedLoadCallback with this activity.
        if (mRewardedVideoReady == true && mRewardedVideoAd != null) {
            return;
        }
        if (mRewardedVideoLoading == true) {
            return;
        }
        mRewardedVideoReady = false;
        mRewardedVideoFailed = false;
        mRewardedVideoLoading = true;
        mRewardedVideoAd = null;
        callbackRewardVideoLoading();
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID, adRequest, new RewardedLoadCallback(this));
    }

    // Shows Admob rewarded video ad.
    protected void internalShowAdmobRewardedVideo() {
        if (mRewardedVideoAd == null) {
            return;
        }
        // Each full-screen callback and the reward listener clears the held ad and all three
        // flags, so whichever arrives first prevents a second show. Only a failure to show sets
        // the failed flag.
        mRewardedVideoAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        AppActivity.mRewardedVideoReady = false;
                        AppActivity.mRewardedVideoLoading = false;
                        AppActivity.mRewardedVideoFailed = false;
                        AppActivity.this.mRewardedVideoAd = null;
                        callbackRewardVideoShown();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        AppActivity.this.mRewardedVideoAd = null;
                        AppActivity.mRewardedVideoReady = false;
                        AppActivity.mRewardedVideoLoading = false;
                        AppActivity.mRewardedVideoFailed = true;
                        callbackRewardVideoFailedToShow();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        AppActivity.this.mRewardedVideoAd = null;
                        AppActivity.mRewardedVideoReady = false;
                        AppActivity.mRewardedVideoFailed = false;
                        AppActivity.mRewardedVideoLoading = false;
                        callbackRewardVideoDismissed();
                    }
                });
        // The reward listener is separate from the full-screen callbacks. A granted reward and a
        // dismissal therefore reach native code as two separate calls, and only
        // callbackRewardVideoGranted signals the reward.
        mRewardedVideoAd.show(AppActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // Handle the reward.
                AppActivity.this.mRewardedVideoAd = null;
                AppActivity.mRewardedVideoReady = false;
                AppActivity.mRewardedVideoFailed = false;
                AppActivity.mRewardedVideoLoading = false;
                callbackRewardVideoGranted();
            }
        });
    }

    //--------------------------------------------
    // LIFECYCLE
    //--------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner to match the pause in onPause.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.resume();
        }
        // The GL view takes focus again so that input reaches the game after the activity returns
        // to the foreground.
        if (getGLSurfaceView() != null) {
            getGLSurfaceView().requestFocus();
            getGLSurfaceView().requestFocusFromTouch();
        }
        // The deep link is read from getIntent, which onNewIntent updates, so a link that reopens
        // the running activity is seen here. Only a non-null URI changes the state, and failure
        // and completion are ignored. If the call throws, the same lookup is retried once after
        // 1500 ms on a handler of this thread.
        try {
            Airbridge.getDeeplink(getIntent(), new AirbridgeCallback<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri != null) {
                        mDeepLinkActive = true;
                        mDeepLinkString = uri.toString();
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            // Retry as a fallback
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    airbridgeHandleDeepLinkRetry();
                }
            }, 1500); // 1.5 seconds
        }
    }

    /**
     * Same lookup as in onResume, but a second exception is swallowed and no further retry is
     * scheduled.
     */
    protected void airbridgeHandleDeepLinkRetry() {
        try {
            Airbridge.getDeeplink(getIntent(), new AirbridgeCallback<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri != null) {
                        mDeepLinkActive = true;
                        mDeepLinkString = uri.toString();
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent keeps returning the intent that first created the activity,
        // and onResume would miss a new link.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // The banner pauses before super.onPause, mirroring the resume that follows
        // super.onResume.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.pause();
        }
        super.onPause();
    }

    /**
     * Application stack is destroyed.
     */
    @Override
    protected void onDestroy() {
        // The banner is destroyed and nulled, and the purchase listener removed, before the
        // superclass teardown runs.
        if (mAdmobBannerView != null) {
            mAdmobBannerView.destroy();
            mAdmobBannerView = null;
        }
        if (mPurchaseManager != null) {
            mPurchaseManager.removePurchaseEventListener();
        }
        super.onDestroy();
    }

    protected Animation getAdAnimation() {
        Animation animation = null;
        // nextInt(4) picks 0 to 3 evenly. Case 0 fades in from transparent, 1 slides up from one
        // banner height below, 2 slides in from the left by the banner width, and 3 from the
        // right. Every case lasts 1000 ms, accelerates and keeps its end state. Cases 1 to 3 read
        // the banner's size, so the banner view must exist.
        int idx = mRandom.nextInt(4);
        switch (idx) {
            case 0 :
                animation = new AlphaAnimation(0.0f , 1.0f ) ;
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case 1 :
                animation = new TranslateAnimation(0, 0, mAdmobBannerView.getHeight(), 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case 2 :
                animation = new TranslateAnimation(-mAdmobBannerView.getWidth(), 0,0, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                break;
            case 3 :
                animation = new TranslateAnimation(mAdmobBannerView.getWidth(), 0, 0, 0);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateInterpolator());
                break;
        }
        return animation;
    }

    /**
     * Hides system bars in immersive sticky mode.
     */
    @Override
    protected void hideVirtualButton() {
        // Below API 19 nothing changes. Sticky immersive mode lets a swipe show the bars briefly
        // before they hide again, and the layout flags lay out the content as if the bars were
        // absent.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    protected boolean isAndroid44() {
        // Matches API levels 16 to 20 only; initBanner uses it to choose software layering.
        return Build.VERSION.SDK_INT == 16
                || Build.VERSION.SDK_INT == 17
                || Build.VERSION.SDK_INT == 18
                || Build.VERSION.SDK_INT == 19
                || Build.VERSION.SDK_INT == 20;
    }

    //=============================================
    // FIREBASE BRIDGE
    //=============================================

    public static void logEvent(final String name) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;

            @Override
            public void run() {
                // If Analytics was not created in onCreate, the event is dropped without any
                // error.
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, null);
                }
            }
        });
    }

    public static void logEventCount(final String name, final int count) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private int _count = count;

            @Override
            public void run() {
                if (mFirebaseAnalytics != null) {
                    // Logs the same event, with no parameters, count times. A count of 3 sends
                    // three events, and 0 or a negative count sends none.
                    for (int i = 0; i < _count; i++) {
                        mFirebaseAnalytics.logEvent(_name, null);
                    }
                }
            }
        });
    }

    public static void logEventParamStr(final String name, final String ctx, final String param) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private String _ctx = ctx;
            private String _param = param;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The bundle maps the ctx key to the string value, and the event is logged under
                // name.
                bundle.putString(_ctx, _param);
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, bundle);
                }
            }
        });
    }

    public static void logEventParamInt(final String name, final String ctx, final int param) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private String _ctx = ctx;
            private int _param = param;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // putLong widens the int, so Analytics receives a long; 42 becomes 42L.
                bundle.putLong(_ctx, _param);
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, bundle);
                }
            }
        });
    }

    public static void logEventParamInt2(final String name, final String ctx1, final int param1, final String ctx2, final int param2) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private String _ctx1 = ctx1;
            private int _param1 = param1;
            private String _ctx2 = ctx2;
            private int _param2 = param2;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Both values go into one bundle. If ctx1 equals ctx2, the second put replaces the
                // first.
                bundle.putLong(_ctx1, _param1);
                bundle.putLong(_ctx2, _param2);
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, bundle);
                }
            }
        });
    }

    public static void logEventParamFloat2(final String name, final String ctx1, final float param1, final String ctx2, final float param2) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private String _ctx1 = ctx1;
            private float _param1 = param1;
            private String _ctx2 = ctx2;
            private float _param2 = param2;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Stored as floats with putFloat; keys that are equal overwrite each other, as in
                // logEventParamInt2.
                bundle.putFloat(_ctx1, _param1);
                bundle.putFloat(_ctx2, _param2);
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, bundle);
                }
            }
        });
    }

    public static void logRevenue(final String name, final String ctxSource, final String paramSource, final String ctxRevenue, final float paramRevenue,
                                  final String ctxRevenueUsd, final float paramRevenueUsd, final String ctxCurrency, final String paramCurrency) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _name = name;
            private String _ctxSource = ctxSource;
            private String _paramSource = paramSource;
            private String _ctxRevenue = ctxRevenue;
            private float _paramRevenue = paramRevenue;
            private String _ctxRevenueUsd = ctxRevenueUsd;
            private float _paramRevenueUsd = paramRevenueUsd;
            private String _ctxCurrency = ctxCurrency;
            private String _paramCurrency = paramCurrency;

            @Override
            public void run() {
                // Builds one event with four caller-named parameters: the source string, revenue
                // and USD revenue as floats, and the currency string.
                Bundle bundle = new Bundle();
                bundle.putString(_ctxSource, _paramSource);
                bundle.putFloat(_ctxRevenue, _paramRevenue);
                bundle.putFloat(_ctxRevenueUsd, _paramRevenueUsd);
                bundle.putString(_ctxCurrency, _paramCurrency);
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent(_name, bundle);
                }
            }
        });
    }

    public static void logInAppPurchase(final float revenue, final String currency) {
    }

    public static void mmpTrackLevel(final int param) {
        mAppActivity.runOnUiThread(new Runnable() {
            private int _param = param;
            @Override
            public void run() {
                Event event = new Event("airbridge.achieveLevel");
                Map<String, Object> params = new HashMap<String, Object>();
                // The level is sent as a string attribute, so 12 becomes 12 in text form. Any
                // tracking exception is swallowed.
                params.put("level", Integer.toString(_param));
                event.setSemanticAttributes(params);
                try {
                    Airbridge.trackEvent(event);
                } catch (Exception e) {
                }
            }
        });
    }

    static public void logTest(final String param1, final String param2) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private static boolean isTestDevice() {
        String testLabSetting =
                Settings.System.getString(mAppActivity.getContentResolver(), "firebase.test.lab");
        // Boolean.valueOf gives true only for the text true in any letter case and false for null,
        // so a device without the setting counts as a real device. The lookup uses mAppActivity,
        // so it also requires onCreate to have run.
        return Boolean.valueOf(testLabSetting);
    }

    // Gets banner height.
    protected int getBannerHeightInDP(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        // Width in dp is the pixel width divided by density. For example, 1080 px at density 2.625
        // is about 411 dp, below the FULL_BANNER width of 468, so 60 is returned. An 800 dp tablet
        // reaches the LEADERBOARD width of 728 and gets 100.
        float widthDp = widthPixels / displayMetrics.density;

        int adHeight;
        // Pick ad height by screen width.
        if (widthDp >= AdSize.LEADERBOARD.getWidth()) {
            adHeight = 100;
        } else if (widthDp >= AdSize.FULL_BANNER.getWidth()) {
            adHeight = 70;
        } else {
            adHeight = 60;
        }
        return adHeight;
    }

    // Gets banner height.
    protected int getBannerHeightInPixels(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float widthDp = widthPixels / displayMetrics.density;

        int adHeight;
        // Pick ad height by screen width.
        if (widthDp >= AdSize.LEADERBOARD.getWidth()) {
            adHeight = 100;
        } else if (widthDp >= AdSize.FULL_BANNER.getWidth()) {
            adHeight = 70;
        } else {
            adHeight = 60;
        }
        // Makes the same choice as getBannerHeightInDP, then scales by density and rounds up: 60
        // dp at density 2.625 is 157.5, which gives 158 px.
        return (int)Math.ceil(adHeight * displayMetrics.density);
    }

    // Gets banner height.
    protected int getBannerHeightRaw(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float widthDp = widthPixels / displayMetrics.density;

        // Returns dp, not pixels. The result is 60 when the width reaches FULL_BANNER or more, and
        // 50 otherwise, so the 411 dp phone above gets 50.
        int adHeight;
        // Pick ad height by screen width.
        if (widthDp >= AdSize.LEADERBOARD.getWidth()) {
            adHeight = 60;
        } else if (widthDp >= AdSize.FULL_BANNER.getWidth()) {
            adHeight = 60;
        } else {
            adHeight = 50;
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        return adHeight;
    }

    protected AdSize getAdBannerSize(Activity activity) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        float density = outMetrics.density;
        // The width is truncated to whole dp before the anchored adaptive size is requested for
        // the current orientation; 1080 px over 2.625 is 411.4, which gives 411. initBanner
        // computes this once, so the view keeps that size after a later rotation.
        float widthDp = outMetrics.widthPixels / density;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) widthDp);
    }

    public static void checkLibs() {
    }

    public static void logMsg(final String msg) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a long toast and also logs at error level under the tag logMsg. It is
                // posted to the UI thread because toasts need a thread with a looper.
                Toast.makeText(mAppActivity, msg, Toast.LENGTH_LONG).show();
                Log.e("logMsg", msg);
            }
        });
    }

    private boolean isWorkManagerInitialized() {
        try {
            // WorkManager.getInstance throws IllegalStateException when it cannot be initialized.
            // That becomes false, and both scheduling methods then enqueue nothing.
            WorkManager wm = WorkManager.getInstance(getApplicationContext());
            if (wm != null) {
                return true;
            }
        } catch (IllegalStateException e) {
            return false;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the notification request code is handled. An empty result array, which the platform
        // delivers when the request is interrupted, or a denial schedules nothing.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareNotifications13();
            }
        }
    }

    private boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private void askForNotificationPermission() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests POST_NOTIFICATIONS only on API 33 and higher, and only when it is not
                // yet granted. If it is already granted, no request is made,
                // onRequestPermissionsResult is not called, and this path schedules nothing.
                if (isAndroid13()) {
                    if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
                    }
                }
            }
        });
    }

    private void checkNotifications13() {
        // The no-argument Handler binds to the calling thread's looper. setupNotifications13 calls
        // this on the UI thread, so the 750 ms delay runs on the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                askForNotificationPermission();
            }
        }, 750);
    }

    private void checkNotifications30() {

        if (!isWorkManagerInitialized()) {
            return;
        }

        // Each request fires once after its day number times 24 hours (day 10 is 240 hours) and
        // carries that day's tag. The sixteen requests cover days 1 to 7 and then 10 to 30. Plain
        // enqueue is not unique, so every call adds another full set.
        OneTimeWorkRequest workRequest1 = new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class)
                .setInitialDelay(24, TimeUnit.HOURS)
                .addTag(workTag1)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest1);
        OneTimeWorkRequest workRequest2 = new OneTimeWorkRequest.Builder(NotifyWorkerDay2.class)
                .setInitialDelay(48, TimeUnit.HOURS)
                .addTag(workTag2)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest2);
        OneTimeWorkRequest workRequest3 = new OneTimeWorkRequest.Builder(NotifyWorkerDay3.class)
                .setInitialDelay(72, TimeUnit.HOURS)
                .addTag(workTag3)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest3);
        OneTimeWorkRequest workRequest4 = new OneTimeWorkRequest.Builder(NotifyWorkerDay4.class)
                .setInitialDelay(96, TimeUnit.HOURS)
                .addTag(workTag4)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest4);
        OneTimeWorkRequest workRequest5 = new OneTimeWorkRequest.Builder(NotifyWorkerDay5.class)
                .setInitialDelay(120, TimeUnit.HOURS)
                .addTag(workTag5)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest5);
        OneTimeWorkRequest workRequest6 = new OneTimeWorkRequest.Builder(NotifyWorkerDay6.class)
                .setInitialDelay(144, TimeUnit.HOURS)
                .addTag(workTag6)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest6);
        OneTimeWorkRequest workRequest7 = new OneTimeWorkRequest.Builder(NotifyWorkerDay7.class)
                .setInitialDelay(168, TimeUnit.HOURS)
                .addTag(workTag7)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest7);
        OneTimeWorkRequest workRequest10 = new OneTimeWorkRequest.Builder(NotifyWorkerDay10.class)
                .setInitialDelay(240, TimeUnit.HOURS)
                .addTag(workTag10)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest10);
        OneTimeWorkRequest workRequest12 = new OneTimeWorkRequest.Builder(NotifyWorkerDay12.class)
                .setInitialDelay(288, TimeUnit.HOURS)
                .addTag(workTag12)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest12);
        OneTimeWorkRequest workRequest15 = new OneTimeWorkRequest.Builder(NotifyWorkerDay15.class)
                .setInitialDelay(360, TimeUnit.HOURS)
                .addTag(workTag15)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest15);
        OneTimeWorkRequest workRequest18 = new OneTimeWorkRequest.Builder(NotifyWorkerDay18.class)
                .setInitialDelay(432, TimeUnit.HOURS)
                .addTag(workTag18)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest18);
        OneTimeWorkRequest workRequest21 = new OneTimeWorkRequest.Builder(NotifyWorkerDay21.class)
                .setInitialDelay(504, TimeUnit.HOURS)
                .addTag(workTag21)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest21);
        OneTimeWorkRequest workRequest23 = new OneTimeWorkRequest.Builder(NotifyWorkerDay23.class)
                .setInitialDelay(552, TimeUnit.HOURS)
                .addTag(workTag23)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest23);
        OneTimeWorkRequest workRequest25 = new OneTimeWorkRequest.Builder(NotifyWorkerDay25.class)
                .setInitialDelay(600, TimeUnit.HOURS)
                .addTag(workTag25)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest25);
        OneTimeWorkRequest workRequest28 = new OneTimeWorkRequest.Builder(NotifyWorkerDay28.class)
                .setInitialDelay(672, TimeUnit.HOURS)
                .addTag(workTag28)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest28);
        OneTimeWorkRequest workRequest30 = new OneTimeWorkRequest.Builder(NotifyWorkerDay30.class)
                .setInitialDelay(720, TimeUnit.HOURS)
                .addTag(workTag30)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest30);
    }

    private void checkNotifications60() {

        if (!isWorkManagerInitialized()) {
            return;
        }

        // Twelve further requests for days 33 to 60; day 33, for example, is 792 hours. They use
        // the same non-unique enqueue as checkNotifications30.
        OneTimeWorkRequest workRequest33 = new OneTimeWorkRequest.Builder(NotifyWorkerDay33.class)
                .setInitialDelay(792, TimeUnit.HOURS)
                .addTag(workTag33)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest33);
        OneTimeWorkRequest workRequest35 = new OneTimeWorkRequest.Builder(NotifyWorkerDay35.class)
                .setInitialDelay(840, TimeUnit.HOURS)
                .addTag(workTag35)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest35);
        OneTimeWorkRequest workRequest38 = new OneTimeWorkRequest.Builder(NotifyWorkerDay38.class)
                .setInitialDelay(912, TimeUnit.HOURS)
                .addTag(workTag38)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest38);
        OneTimeWorkRequest workRequest40 = new OneTimeWorkRequest.Builder(NotifyWorkerDay40.class)
                .setInitialDelay(960, TimeUnit.HOURS)
                .addTag(workTag40)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest40);
        OneTimeWorkRequest workRequest43 = new OneTimeWorkRequest.Builder(NotifyWorkerDay43.class)
                .setInitialDelay(1032, TimeUnit.HOURS)
                .addTag(workTag43)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest43);
        OneTimeWorkRequest workRequest45 = new OneTimeWorkRequest.Builder(NotifyWorkerDay45.class)
                .setInitialDelay(1080, TimeUnit.HOURS)
                .addTag(workTag45)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest45);
        OneTimeWorkRequest workRequest48 = new OneTimeWorkRequest.Builder(NotifyWorkerDay48.class)
                .setInitialDelay(1152, TimeUnit.HOURS)
                .addTag(workTag48)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest48);
        OneTimeWorkRequest workRequest50 = new OneTimeWorkRequest.Builder(NotifyWorkerDay50.class)
                .setInitialDelay(1200, TimeUnit.HOURS)
                .addTag(workTag50)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest50);
        OneTimeWorkRequest workRequest53 = new OneTimeWorkRequest.Builder(NotifyWorkerDay53.class)
                .setInitialDelay(1272, TimeUnit.HOURS)
                .addTag(workTag53)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest53);
        OneTimeWorkRequest workRequest55 = new OneTimeWorkRequest.Builder(NotifyWorkerDay55.class)
                .setInitialDelay(1320, TimeUnit.HOURS)
                .addTag(workTag55)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest55);
        OneTimeWorkRequest workRequest58 = new OneTimeWorkRequest.Builder(NotifyWorkerDay58.class)
                .setInitialDelay(1392, TimeUnit.HOURS)
                .addTag(workTag58)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest58);
        OneTimeWorkRequest workRequest60 = new OneTimeWorkRequest.Builder(NotifyWorkerDay60.class)
                .setInitialDelay(1440, TimeUnit.HOURS)
                .addTag(workTag60)
                .build();
        WorkManager.getInstance(getApplicationContext()).enqueue(workRequest60);
    }

    public static void remoteConfigInit() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalRemoteConfigInit();
            }
        });
    }

    public static void remoteConfigFetch() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalRemoteConfigFetch();
            }
        });
    }

    public static void remoteConfigActivate() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalRemoteConfigActivate();
            }
        });
    }

    public static void remoteConfigFetchAndActivate() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.internalRemoteConfigFetchAndActivate();
            }
        });
    }

    // Initializes Firebase Remote Config.
    protected void internalRemoteConfigInit() {
        // getInstance is reached only when a default Firebase app exists. Otherwise the field
        // keeps its earlier value, which is null after onCreate, and native code receives the
        // failure callback.
        if (isFirebaseInitialized()) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }
        if (mFirebaseRemoteConfig == null) {
            remoteConfigCallbackInitializationFailed();
            return;
        }
        // Fetches reach the server at most once per 3600 seconds, and a fetch inside that window
        // is served from the cached result. The settings task is not awaited; only the defaults
        // task decides which callback is sent.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Defaults come from the rc_defaults XML resource, so getLong returns those values before
        // any fetched data is activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.rc_defaults)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfigCallbackInitialized();
                        } else {
                            remoteConfigCallbackInitializationFailed();
                        }
                    }
                });
    }

    // Fetches Firebase Remote Config from server.
    protected void internalRemoteConfigFetch() {
        // A fetch only downloads values; readers see them after internalRemoteConfigActivate.
        // Before init, nothing happens and no callback is sent.
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        mFirebaseRemoteConfig.fetch()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfigCallbackFetched();
                        } else {
                            remoteConfigCallbackFetchFailed();
                        }
                    }
                });
    }

    // Activates Firebase Remote Config, applies fetched values.
    protected void internalRemoteConfigActivate() {
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // The same activated callback is sent whether or not activation changed any values.
        mFirebaseRemoteConfig.activate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    remoteConfigCallbackActivated();
                } else {
                    remoteConfigCallbackActivateFailed();
                }
            }
        });
    }

    // Fetches Firebase Remote Config from server and activates.
    protected void internalRemoteConfigFetchAndActivate() {
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // The result is split here, unlike activate. True means newly fetched values were applied
        // and gives the update callback; false means the active values were already current.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    if (updated) {
                        remoteConfigCallbackFetchedAndActivatedUpdate();
                    } else {
                        remoteConfigCallbackFetchedAndActivated();
                    }
                } else {
                    remoteConfigCallbackFetchedAndActivatedFailed();
                }
            }
        });
    }

    public static int remoteConfigGetInt(final int id) {
        // Runs on the caller's thread. -1 means Remote Config is not initialized and -128 means an
        // unknown id, so a stored value equal to either cannot be told apart from them. Example:
        // DEF_RC_ID_PRICE_HINT, id 2, reads the key price_hint.
        if (mFirebaseRemoteConfig == null) {
            return -1;
        }
        String sKey;
        switch (id) {
            case DEF_RC_ID_QUEUE_RESTART_TIME:
                sKey = "queue_restart_time";
                break;
            case DEF_RC_ID_QUEUE_ADS_TIME:
                sKey = "queue_ads_time";
                break;
            case DEF_RC_ID_PRICE_TUBE:
                sKey = "price_tube";
                break;
            case DEF_RC_ID_PRICE_HINT:
                sKey = "price_hint";
                break;
            case DEF_RC_ID_PRICE_UNDO:
                sKey = "price_undo";
                break;
            case DEF_RC_ID_PRICE_STEPS:
                sKey = "price_steps";
                break;
            case DEF_RC_ID_PRICE_STEPS_V1:
                sKey = "price_steps_v1";
                break;
            case DEF_RC_ID_PRICE_STEPS_V2:
                sKey = "price_steps_v2";
                break;
            case DEF_RC_ID_PRICE_STEPS_V3:
                sKey = "price_steps_v3";
                break;
            case DEF_RC_ID_PRICE_STORE_TUBE:
                sKey = "price_store_tube";
                break;
            case DEF_RC_ID_PRICE_STORE_FIELDSSET:
                sKey = "price_store_fieldsset";
                break;
            case DEF_RC_ID_PRICE_STORE_THEME:
                sKey = "price_store_theme";
                break;
            case DEF_RC_ID_PRICE_STORE_THEME_SPECIAL:
                sKey = "price_store_theme_special";
                break;
            case DEF_RC_ID_PRICE_STORE_AVATAR:
                sKey = "price_store_avatar";
                break;
            case DEF_RC_ID_PRICE_STORE_AVATAR_SPECIAL:
                sKey = "price_store_avatar_special";
                break;
            case DEF_RC_ID_PRICE_STORE_TUBE_SPECIAL:
                sKey = "price_store_tube_special";
                break;
            case DEF_RC_ID_PRICE_STORE_FIELDSSET_SPECIAL:
                sKey = "price_store_fieldsset_special";
                break;
            case DEF_RC_ID_PRICE_LIFE:
                sKey = "price_life";
                break;
            case DEF_RC_ID_INAPP_COINS_VIP:
                sKey = "iap_coins_vip";
                break;
            case DEF_RC_ID_INAPP_COINS_VIP_PROMO:
                sKey = "iap_coins_vip_promo";
                break;
            case DEF_RC_ID_INAPP_COINS_1:
                sKey = "iap_coins_1";
                break;
            case DEF_RC_ID_INAPP_COINS_2:
                sKey = "iap_coins_2";
                break;
            case DEF_RC_ID_INAPP_COINS_3:
                sKey = "iap_coins_3";
                break;
            case DEF_RC_ID_INAPP_COINS_4:
                sKey = "iap_coins_4";
                break;
            case DEF_RC_ID_INAPP_COINS_5:
                sKey = "iap_coins_5";
                break;
            case DEF_RC_ID_INAPP_COINS_6:
                sKey = "iap_coins_6";
                break;
            case DEF_RC_ID_INAPP_COINS_7:
                sKey = "iap_coins_7";
                break;
            case DEF_RC_ID_INAPP_NOADS_VIP:
                sKey = "iap_noads_vip";
                break;
            case DEF_RC_ID_INAPP_NOADS_VIP_PROMO:
                sKey = "iap_noads_vip_promo";
                break;
            case DEF_RC_ID_INAPP_NOADS_1:
                sKey = "iap_noads_1";
                break;
            case DEF_RC_ID_INAPP_NOADS_2:
                sKey = "iap_noads_2";
                break;
            case DEF_RC_ID_INAPP_NOADS_3:
                sKey = "iap_noads_3";
                break;
            case DEF_RC_ID_INAPP_NOADS_4:
                sKey = "iap_noads_4";
                break;
            case DEF_RC_ID_INAPP_NOADS_5:
                sKey = "iap_noads_5";
                break;
            case DEF_RC_ID_INAPP_NOADS_6:
                sKey = "iap_noads_6";
                break;
            case DEF_RC_ID_INAPP_NOADS_7:
                sKey = "iap_noads_7";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_VIP:
                sKey = "iap_nolives_vip";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_VIP_PROMO:
                sKey = "iap_nolives_vip_promo";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_1:
                sKey = "iap_nolives_1";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_2:
                sKey = "iap_nolives_2";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_3:
                sKey = "iap_nolives_3";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_4:
                sKey = "iap_nolives_4";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_5:
                sKey = "iap_nolives_5";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_6:
                sKey = "iap_nolives_6";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_7:
                sKey = "iap_nolives_7";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_VIP:
                sKey = "iap_boost_undo_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_VIP_PROMO:
                sKey = "iap_boost_undo_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_1:
                sKey = "iap_boost_undo_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_2:
                sKey = "iap_boost_undo_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_3:
                sKey = "iap_boost_undo_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_4:
                sKey = "iap_boost_undo_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_5:
                sKey = "iap_boost_undo_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_6:
                sKey = "iap_boost_undo_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_7:
                sKey = "iap_boost_undo_7";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_VIP:
                sKey = "iap_boost_hint_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_VIP_PROMO:
                sKey = "iap_boost_hint_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_1:
                sKey = "iap_boost_hint_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_2:
                sKey = "iap_boost_hint_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_3:
                sKey = "iap_boost_hint_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_4:
                sKey = "iap_boost_hint_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_5:
                sKey = "iap_boost_hint_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_6:
                sKey = "iap_boost_hint_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_7:
                sKey = "iap_boost_hint_7";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_VIP:
                sKey = "iap_boost_tube_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_VIP_PROMO:
                sKey = "iap_boost_tube_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_1:
                sKey = "iap_boost_tube_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_2:
                sKey = "iap_boost_tube_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_3:
                sKey = "iap_boost_tube_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_4:
                sKey = "iap_boost_tube_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_5:
                sKey = "iap_boost_tube_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_6:
                sKey = "iap_boost_tube_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_7:
                sKey = "iap_boost_tube_7";
                break;
            case DEF_RC_ID_INAPP_COINS_OFFER_1:
                sKey = "iap_coins_offer_1";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_OFFER_1:
                sKey = "iap_nolives_offer_1";
                break;
            case DEF_RC_ID_INAPP_FREQ_OFFER_1:
                sKey = "iap_freq_offer_1";
                break;
            case DEF_RC_ID_COINS_STARS_3:
                sKey = "coins_stars_3";
                break;
            case DEF_RC_ID_COINS_STARS_2:
                sKey = "coins_stars_2";
                break;
            case DEF_RC_ID_COINS_STARS_1:
                sKey = "coins_stars_1";
                break;
            case DEF_RC_ID_COINS_STEPS_RECORD:
                sKey = "coins_steps_record";
                break;
            case DEF_RC_ID_COINS_RATE:
                sKey = "coins_rate";
                break;
            case DEF_RC_ID_COINS_RANK:
                sKey = "coins_rank";
                break;
            case DEF_RC_ID_STEPS_ACTIVE:
                sKey = "no_steps_active";
                break;
            case DEF_RC_ID_STEPS_VALUE:
                sKey = "no_steps_value";
                break;
            case DEF_RC_ID_STEPS_VALUE_V1:
                sKey = "no_steps_value_v1";
                break;
            case DEF_RC_ID_STEPS_VALUE_V2:
                sKey = "no_steps_value_v2";
                break;
            case DEF_RC_ID_STEPS_VALUE_V3:
                sKey = "no_steps_value_v3";
                break;
            case DEF_RC_ID_STEPS_VALUE_MIN:
                sKey = "no_steps_value_min";
                break;
            case DEF_RC_ID_STEPS_LEVEL_START:
                sKey = "no_steps_level_start";
                break;
            case DEF_RC_ID_UI_DLG_STEPS:
                sKey = "ui_dlg_steps";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_UNDO:
                sKey = "ui_dlg_nocoins_undo";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_HINT:
                sKey = "ui_dlg_nocoins_hint";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_TUBE:
                sKey = "ui_dlg_nocoins_tube";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_INAPPS:
                sKey = "adrv_coins_store_inapps";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_TUBES:
                sKey = "adrv_coins_store_tubes";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_BALLS:
                sKey = "adrv_coins_store_balls";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_THEMES:
                sKey = "adrv_coins_store_themes";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_AVATARS:
                sKey = "adrv_coins_store_avatars";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE:
                sKey = "adrv_coins_tube";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT:
                sKey = "adrv_coins_hint";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO:
                sKey = "adrv_coins_undo";
                break;
            case DEF_RC_ID_ADRV_COINS_STEPS:
                sKey = "adrv_coins_steps";
                break;
            case DEF_RC_ID_ADRV_COINS_STEPS_RECORD:
                sKey = "adrv_coins_steps_record";
                break;
            case DEF_RC_ID_ADRV_COINS_RANK:
                sKey = "adrv_coins_rank";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE_1:
                sKey = "adrv_coins_tube_1";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE_2:
                sKey = "adrv_coins_tube_2";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE_3:
                sKey = "adrv_coins_tube_3";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT_1:
                sKey = "adrv_coins_hint_1";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT_2:
                sKey = "adrv_coins_hint_2";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT_3:
                sKey = "adrv_coins_hint_3";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO_1:
                sKey = "adrv_coins_undo_1";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO_2:
                sKey = "adrv_coins_undo_2";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO_3:
                sKey = "adrv_coins_undo_3";
                break;
            case DEF_RC_ID_ADRV_LIVES:
                sKey = "adrv_lives";
                break;
            case DEF_RC_ID_ADRV_COUNT_UNDO:
                sKey = "adrv_count_undo";
                break;
            case DEF_RC_ID_ADRV_COUNT_HINT:
                sKey = "adrv_count_hint";
                break;
            case DEF_RC_ID_ADRV_COUNT_TUBE:
                sKey = "adrv_count_tube";
                break;
            case DEF_RC_ID_ADS_TIME_DEF:
                sKey = "ads_time_def";
                break;
            case DEF_RC_ID_ADS_TIME_0:
                sKey = "ads_time_0";
                break;
            case DEF_RC_ID_ADS_TIME_1:
                sKey = "ads_time_1";
                break;
            case DEF_RC_ID_ADS_TIME_2:
                sKey = "ads_time_2";
                break;
            case DEF_RC_ID_ADS_TIME_3:
                sKey = "ads_time_3";
                break;
            case DEF_RC_ID_ADS_TIME_4:
                sKey = "ads_time_4";
                break;
            case DEF_RC_ID_ADS_COUNT_DEF:
                sKey = "ads_count_def";
                break;
            case DEF_RC_ID_ADS_COUNT_0:
                sKey = "ads_count_0";
                break;
            case DEF_RC_ID_ADS_COUNT_1:
                sKey = "ads_count_1";
                break;
            case DEF_RC_ID_ADS_COUNT_2:
                sKey = "ads_count_2";
                break;
            case DEF_RC_ID_ADS_COUNT_3:
                sKey = "ads_count_3";
                break;
            case DEF_RC_ID_ADS_COUNT_4:
                sKey = "ads_count_4";
                break;
            case DEF_RC_ID_ADS_RETRIES:
                sKey = "ads_retries";
                break;
            case DEF_RC_ID_ADS_BANNER_ACTIVE:
                sKey = "ads_banner_active_2";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_TIME:
                sKey = "ads_break_time";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_COINS:
                sKey = "ads_break_coins";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_LEVEL:
                sKey = "ads_break_level";
                break;
            case DEF_RC_ID_LEVELS_BUCKET:
                sKey = "lv_bucket";
                break;
            case DEF_RC_ID_CHURN_D7:
                sKey = "churn_d7";
                break;
            case DEF_RC_ID_GIFT_CHURN_D7_COINS:
                sKey = "gift_churn_d7_coins";
                break;
            case DEF_RC_ID_GIFT_CHURN_D7_NOADS:
                sKey = "gift_churn_d7_noads";
                break;
            case DEF_RC_ID_LIVES_REBORN_DURATION_SECS:
                sKey = "lives_reborn_secs";
                break;
            case DEF_RC_ID_LIVES_ENABLED:
                sKey = "lives_enabled";
                break;
            case DEF_RC_ID_RESTART_EXTRA_TUBE:
                sKey = "restart_tube";
                break;
            case DEF_RC_ID_RECORD_VARIANT:
                sKey = "rec_variant";
                break;
            case DEF_RC_ID_RECORD_NOFILL_ACTIVE:
                sKey = "rec_nofill_active";
                break;
            case DEF_RC_ID_PUSHES_ACTIVE:
                sKey = "pushes_active";
                break;
            case DEF_RC_ID_PUSHES_LEVEL:
                sKey = "pushes_level";
                break;
            case DEF_RC_ID_AD_ON_PLAY:
                sKey = "ad_on_play";
                break;
            case DEF_RC_ID_AD_FIRST_LEVEL_FINISHED:
                sKey = "ad_first_level_finish";
                break;
            case DEF_RC_ID_BOOSTERS_COUNT:
                sKey = "boosters_count";
                break;
            case DEF_RC_ID_PROMO_COINS_FREQ:
                sKey = "promo_coins_freq";
                break;
            case DEF_RC_ID_PROMO_COINS_RV:
                sKey = "promo_coins_rv";
                break;
            case DEF_RC_ID_PROMO_INTER_DISMISS:
                sKey = "promo_inter_dismiss";
                break;
            default:sKey = null;
        }
        if (sKey == null) {
            return -128;
        }

        // getLong returns a long, and the cast keeps its low 32 bits, so values beyond the int
        // range wrap. A key missing from both the fetched data and the defaults reads as 0.
        synchronized(mFirebaseRemoteConfig) {
            int res = (int)mFirebaseRemoteConfig.getLong(sKey);
            return res;
        }
    }

    public static void inappsInit(String configFile) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _configFile = configFile;

            @Override
            public void run() {
                // Billing entry points post to the UI thread and call the matching private method,
                // which does nothing when mPurchaseManager is null. Results come back through the
                // PurchaseEventListener methods below.
                mAppActivity.inappsInternalInit(_configFile);
            }
        });
    }

    public static void inappsTerm() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.inappsInternalTerm();
            }
        });
    }

    public static boolean inappsIsInitialized() {
        // Runs synchronously on the caller's thread, unlike the other billing entry points, and
        // returns false when no manager exists.
        return mAppActivity.inappsInternalIsInitialized();
    }

    public static void inappsRefresh() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.inappsInternalRefresh();
            }
        });
    }

    public static void inappsPurchase(String productId) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _productId = productId;

            @Override
            public void run() {
                mAppActivity.inappsInternalPurchase(_productId);
            }
        });
    }

    public static void inappsConsume(String productId) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _productId = productId;

            @Override
            public void run() {
                // The string is passed to consume unchanged; the receiving method calls its
                // parameter a purchase token.
                mAppActivity.inappsInternalConsume(_productId);
            }
        });
    }

    public static void inaapsAcknowledge(String productId) {
        mAppActivity.runOnUiThread(new Runnable() {
            private String _productId = productId;

            @Override
            public void run() {
                // Same path as inappsConsume, but through acknowledge.
                mAppActivity.inappsInternalAcknowledge(_productId);
            }
        });
    }

    public static void inappsGetPurchaseHistory() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.inappsInternalGetPurchaseHistory();
            }
        });
    }

    public static void inappsRestore() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.inappsInternalRestore();
            }
        });
    }

    @Override
    public void onInitialized(boolean isSuccess) {
        // Listener methods forward straight to the native callbacks on whatever thread
        // PurchaseManager calls them from; only onPurchaseSuccess moves to the UI thread first.
        callbackInAppsOnInitialized(isSuccess);
    }

    @Override
    public void onRefreshSuccess(JSONArray products) {
        // Product lists reach native code as the JSON array's string form.
        callbackInAppsOnRefreshSuccess(products.toString());
    }

    @Override
    public void onRefreshFailure(String debugMsg) {
        callbackInAppsOnRefreshFailure(debugMsg);
    }

    @Override
    public void onPurchaseHistoryRequestSuccess(JSONArray purchaseList) {
        callbackInAppsOnPurchaseHistoryRequestSuccess(purchaseList.toString());
    }

    @Override
    public void onPurchaseSuccess(Product product) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before native code is notified, the purchase is tracked in Airbridge as an
                // order-completed event. The event has quantity 1, position 0, the product's price
                // as its value, and its currency. A tracking exception is swallowed, so the native
                // callback still runs.
                co.ab180.airbridge.event.model.Product abProduct = new co.ab180.airbridge.event.model.Product();
                abProduct.setId(product.getId());
                abProduct.setName(product.getName());
                abProduct.setQuantity(1);
                abProduct.setCurrency(product.getCurrencyCode());
                abProduct.setPrice(product.getPriceValue());
                abProduct.setPosition(0);
                SemanticAttributes attributes = new SemanticAttributes();
                attributes.setProducts(Arrays.asList(abProduct));
                attributes.setCurrency(product.getCurrencyCode());
                attributes.setInAppPurchased(true);
                Event event = new Event(StandardEventCategory.ORDER_COMPLETED);
                event.setValue(product.getPriceValue());
                event.setSemanticAttributes(attributes);
                try {
                    Airbridge.trackEvent(event);
                } catch (Exception e) {
                }
                try {
                    // If toJson throws, the JSONException is swallowed and native code receives no
                    // success callback for this purchase.
                    callbackInAppsOnPurchaseSuccess(product.toJson().toString());
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void onPurchaseFailure(Product product, int responseCode, String debugMessage) {
        try {
            // Failures, cancels, consumes and acknowledges follow the same pattern: the product is
            // serialized with toJson, and a JSONException drops the callback.
            callbackInAppsOnPurchaseFailure(product.toJson().toString(), responseCode, debugMessage);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onPurchaseCanceled(Product product) {
        try {
            callbackInAppsOnPurchaseCanceled(product.toJson().toString());
        } catch (JSONException e) {

        }
    }

    @Override
    public void onConsumeSuccess(Product product) {
        try {
            callbackInAppsOnConsumeSuccess(product.toJson().toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onConsumeFailure(Product product, int responseCode, String debugMessage) {
        try {
            callbackInAppsOnConsumeFailure(product.toJson().toString(), responseCode, debugMessage);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onAcknowledgeSuccess(Product product) {
        try {
            callbackInAppsOnAcknowledgeSuccess(product.toJson().toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onAcknowledgeFailure(Product product, int responseCode, String debugMessage) {
        try {
            callbackInAppsOnAcknowledgeFailure(product.toJson().toString(), responseCode, debugMessage);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onRestoreSuccess(JSONArray purchaseList) {
        // Restored purchases reach native code as the JSON array's string form, like the refresh
        // and history results.
        callbackInAppsOnRestoreSuccess(purchaseList.toString());
    }

    @Override
    public void onRestoreFailure(int responseCode, String debugMessage) {
        callbackInAppsOnRestoreFailure(responseCode, debugMessage);
    }

    private void inappsInternalInit(String configFile) {
        if (mPurchaseManager == null) {
            return;
        }
        // The config file name goes to PurchaseManager.init, whose outcome arrives through
        // onInitialized.
        mPurchaseManager.init(configFile);
    }

    private void inappsInternalTerm() {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.term();
    }

    private boolean inappsInternalIsInitialized() {
        if (mPurchaseManager == null) {
            return false;
        }
        return mPurchaseManager.isInitialized();
    }

    private void inappsInternalRefresh() {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.refreshPurchases();
    }

    private void inappsInternalPurchase(String productId) {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.purchase(productId);
    }

    private void inappsInternalConsume(String purchaseToken) {
        if (mPurchaseManager == null) {
            return;
        }
        // Receives the product id string from inappsConsume under the parameter name
        // purchaseToken.
        mPurchaseManager.consume(purchaseToken);
    }

    private void inappsInternalAcknowledge(String purchaseToken) {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.acknowledge(purchaseToken);
    }

    private void inappsInternalGetPurchaseHistory() {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.getPurchaseHistory();
    }

    private void inappsInternalRestore() {
        if (mPurchaseManager == null) {
            return;
        }
        mPurchaseManager.restorePurchases();
    }

    private String getMarketUrl() {
        // Returns the Google Play constant on every device; the other store constants are not
        // returned here.
        return DEF_MARKET_LINK_GOOGLEPLAY;
    }

    /**
     * Implemented in native code and bound through JNI. Calling one before the native library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void callbackInitializationFailed();

    public static native void callbackInitialized();

    public static native void callbackInitializedCMP();

    public static native void callbackInitializedFailedCMP();

    /**
     * Paid-value callbacks carry the amount in micros as an int, together with a currency code.
     */
    public static native void callbackAdPaidBanner(final int valueMicros, final String currencyCode);

    public static native void callbackAdPaidInterstitial(final int valueMicros, final String currencyCode);

    public static native void callbackAdPaidRewarded(final int valueMicros, final String currencyCode);

    /**
     * Show, dismiss and failure-to-show results are raised from the full-screen callbacks in this
     * class, always on the thread the ad SDK uses for them.
     */
    public static native void callbackInterstitialLoaded();

    public static native void callbackInterstitialFailedToLoad();

    public static native void callbackInterstitialDismissed();

    public static native void callbackInterstitialFailedToShow();

    public static native void callbackInterstitialShown();

    public static native void callbackRewardVideoLoaded();

    public static native void callbackRewardVideoLoading();

    public static native void callbackRewardVideoFailedToLoad();

    public static native void callbackRewardVideoDismissed();

    public static native void callbackRewardVideoFailedToShow();

    public static native void callbackRewardVideoShown();

    public static native void callbackRewardVideoGranted();

    /**
     * Sent from internalRequestReviewFlow; the ok callback does not mean the user left a review.
     */
    public static native void callbackReviewFlowOk();

    public static native void callbackReviewFlowFail();

    /**
     * Remote Config outcomes, one callback per step: init, fetch, activate, and the combined
     * fetch-and-activate with its update and no-update variants.
     */
    public static native void remoteConfigCallbackInitializationFailed();

    public static native void remoteConfigCallbackInitialized();

    public static native void remoteConfigCallbackFetched();

    public static native void remoteConfigCallbackFetchFailed();

    public static native void remoteConfigCallbackActivated();

    public static native void remoteConfigCallbackActivateFailed();

    public static native void remoteConfigCallbackFetchedAndActivatedUpdate();

    public static native void remoteConfigCallbackFetchedAndActivated();

    public static native void remoteConfigCallbackFetchedAndActivatedFailed();

    /**
     * Billing outcomes forwarded from the PurchaseEventListener methods, with products and lists
     * passed as JSON strings.
     */
    public static native void callbackInAppsOnInitialized(boolean isSuccess);

    public static native void callbackInAppsOnRefreshSuccess(String productsJson);

    public static native void callbackInAppsOnRefreshFailure(String debugMessage);

    public static native void callbackInAppsOnPurchaseHistoryRequestSuccess(String purchaseHistoryListJson);

    public static native void callbackInAppsOnPurchaseSuccess(String productJson);

    public static native void callbackInAppsOnPurchaseFailure(String productJson, int errorCode, String debugMessage);

    public static native void callbackInAppsOnPurchaseCanceled(String productJson);

    public static native void callbackInAppsOnConsumeSuccess(String productJson);

    public static native void callbackInAppsOnConsumeFailure(String productJson, int errorCode, String debugMessage);

    public static native void callbackInAppsOnAcknowledgeSuccess(String productJson);

    public static native void callbackInAppsOnAcknowledgeFailure(String productJson, int errorCode, String debugMessage);

    public static native void callbackInAppsOnRestoreSuccess(String productsJson);

    public static native void callbackInAppsOnRestoreFailure(int errorCode, String debugMessage);
}
