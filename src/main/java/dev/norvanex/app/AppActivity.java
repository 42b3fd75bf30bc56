/*
 * Bridges the game engine activity to Android services: ads with consent handling, remote config,
 * analytics and attribution events, in-app purchases, the store review flow, sharing and scheduled
 * notifications. The static entry points reach the one live instance through mAPK, and most of
 * them post their work to the UI thread. Results go back through static native callbacks. Ad and
 * consent state lives in static flags that the load, show and status methods read and write as
 * each ad moves through loading, ready, shown or failed. onCreate must run before any entry point,
 * since each one dereferences mAPK. Remote config must be initialized before fetch, activate or
 * reads return real values.
 */
package dev.norvanex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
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
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.AirbridgeCallback;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;
import co.ab180.airbridge.event.model.SemanticAttributes;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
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
import dev.norvanex.lib.SharedLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the host activity and the PurchaseManager listener. Each billing event is
 * forwarded to a native callback, with products and purchase lists passed as JSON text.
 */
public class AppActivity extends Cocos2dxActivity implements PurchaseEventListener {

    /**
     * Bottom banner view. initBanner creates it and onDestroy destroys and nulls it, so it can be
     * null outside that window and is never set in an instance that stopped early in onCreate.
     */
    private AdView mAdmobBannerView;
    /**
     * Holds the loaded interstitial from a successful load until the ad is shown, dismissed or
     * fails to show. While it is non-null, internalLoadAdmobInterstitial starts no new load.
     */
    private InterstitialAd mAdmobInterstitialView;
    /**
     * Holds the loaded rewarded ad. Showing, dismissing, failing to show or granting the reward
     * sets it back to null, and internalLoadAdmobRewardedVideo checks it before starting a new
     * load.
     */
    private RewardedAd mRewardedVideoAd;
    /**
     * Random source that getAdAnimation uses to pick one of its four entry animations.
     */
    private Random mRandom;
    /**
     * Billing manager. onCreate registers this activity as its event listener and onDestroy
     * removes it; the inappsInternal methods do nothing while it is null.
     */
    private PurchaseManager mPurchaseManager;
    // static data
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Stays null when no default FirebaseApp exists. In that case every logEvent variant quietly
     * drops its event.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static boolean mUserFromEU;
    /**
     * Set by the deep link callbacks in onResume and cleared only in onCreate, so a link stays
     * reported for the life of the instance once seen.
     */
    private static boolean mDeepLinkActive;
    private static String mDeepLinkString;

    /**
     * Tags added to each scheduled notification request, one per day offset. The number in each
     * tag matches the worker class and the unique work name notify_N used in checkNotifications30
     * and checkNotifications60.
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
     * versionName read in initBuildVersion, or "1.0.0" when the package lookup throws.
     */
    private static String mBuildVersion;
    /**
     * The instance behind every static method. Only a task-root instance sets it in onCreate, so a
     * static call made before any such onCreate throws NullPointerException.
     */
    private static AppActivity mAPK = null;
    /**
     * Instance field, unlike the other ad flags. Once internalLoadAdmobBanner sets it to true, no
     * further loadAd call is made on this activity's banner.
     */
    private boolean mAdBannerLoading = false;
    private static boolean mAdBannerShown = false;
    /**
     * Interstitial state. The load callbacks set ready and loading, and resetInterstitial clears
     * all three. failed becomes true after a load or show failure and stays true until the next
     * reset, load or successful show.
     */
    private static boolean mInterstitialReady = false;
    private static boolean mInterstitialFailed = false;
    private static boolean mInterstitialLoading = false;
    /**
     * Rewarded state, handled like the interstitial flags but by internalLoadAdmobRewardedVideo
     * and the show callbacks. isRewardedVideoLoading exposes loading so callers can wait for a
     * load that is in flight.
     */
    private static boolean mRewardedVideoReady = false;
    private static boolean mRewardedVideoLoading = false;
    private static boolean mRewardedVideoFailed = false;
    /**
     * Records the orientation applied by initOrientation. setOrientationPortrait writes only the
     * preference and does not touch this field.
     */
    private static boolean mOrientationPortrait = false;
    /**
     * True when the consent SDK reports that privacy options are required. It is written after the
     * consent form step in internalInitCMP and read by isCMPSettings.
     */
    private static boolean mShowConsentSettings = false;
    /**
     * Banner height in dp from getBannerHeightRaw, computed once in onCreate and returned by
     * getBannerHeight.
     */
    private static int mBannerHeight = 0;
    /**
     * Cached result of isAndroid13, returned by arePushesSupported.
     */
    private static boolean mAndroid13;

    // consent stuff
    private ConsentInformation mConsentInformation;

    // keys
    private static final String DEF_AD_ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Ad unit ids for the banner, interstitial and rewarded requests. The app id above is not read
     * anywhere in this class.
     */
    private static final String DEF_AD_ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String DEF_AD_ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000002";
    private static final String DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";

    /**
     * getMarketUrl returns the first link. share appends it to the shared text and requestReview
     * opens it.
     */
    private static final String DEF_MARKET_LINK_GOOGLEPLAY = "market://details?id=com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_SAMSUNGAPPS = "samsungapps://ProductDetail/com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_AMAZON = "amzn://apps/android?p=com.kds.balls.sort.puzzles";
    private static final String DEF_MARKET_LINK_SLIDEME = "sam://details?id=com.kds.balls.sort.puzzles";

    // remote config keys
    private static final int DEF_RC_ID_PRICE_TUBE = 1;
    /**
     * Numeric ids passed to remoteConfigGetInt, which maps each id to a remote config key. Values
     * are grouped by hundreds per feature area. Any caller passing a number must use these same
     * values, since only the switch in remoteConfigGetInt links a number to a key.
     */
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

    private static final int DEF_RC_ID_ADS_BANNER_ACTIVE = 600;
    private static final int DEF_RC_ID_ADS_AD_BREAK_TIME = 601;
    private static final int DEF_RC_ID_ADS_AD_BREAK_COINS = 602;
    private static final int DEF_RC_ID_ADS_AD_BREAK_LEVEL = 603;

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

    private static final int DEF_RC_ID_QUEUE_RESTART_TIME = 500;
    private static final int DEF_RC_ID_QUEUE_ADS_TIME = 501;
    private static final int DEF_RC_ID_LEVELS_BUCKET = 900;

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

    private static final int DEF_RC_ID_RECORD_VARIANT = 1200;
    private static final int DEF_RC_ID_RECORD_NOFILL_ACTIVE = 1201;

    private static final int DEF_RC_ID_AD_ON_PLAY = 1220;
    private static final int DEF_RC_ID_AD_FIRST_LEVEL_FINISHED = 1221;

    private static final int DEF_RC_ID_BOOSTERS_COUNT = 1230;

    private static final int DEF_RC_ID_PUSHES_ACTIVE = 1250;
    private static final int DEF_RC_ID_PUSHES_LEVEL = 1251;

    private static final int DEF_RC_ID_PROMO_COINS_FREQ = 1300;
    private static final int DEF_RC_ID_PROMO_COINS_RV = 1301;
    private static final int DEF_RC_ID_PROMO_INTER_DISMISS = 1302;

    private static final int DEF_RC_ID_INTER_AFTER_RV = 1350;

    private static final int DEF_RC_ID_SKIP_LEVEL = 1360;

    private static final int DEF_RC_ID_LIVES_REBORN_DURATION_SECS = 950;
    private static final int DEF_RC_ID_LIVES_ENABLED = 951;

    private static final int DEF_RC_ID_RESTART_EXTRA_TUBE = 960;


    // Android 13
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;

    static {
        // Runs SharedLoader.load once, when the class is first initialized and before onCreate or
        // any native method can run.
        SharedLoader.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already has the value during its own setup.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // An instance that is not its task root stops here, after the base setup but before mAPK,
        // the flags, the banner and the purchase manager are set. Static entry points then keep
        // using whatever earlier instance mAPK points to.
        if (!isTaskRoot())
            return;

        // On API 28 and later, lets the content draw into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            AppActivity.this.getWindow().setAttributes(lp);
        }

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Publishes this instance to the static entry points, then resets the static state. Static
        // fields outlive an earlier activity instance in the same process, so they must be reset
        // here.
        mAPK = this;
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

        // Set to true here and reported as is by isUserFromEU.
        mUserFromEU = true;

        // Computed once. A later orientation change does not update this value.
        mBannerHeight = getBannerHeightRaw(this);

        mAndroid13 = isAndroid13();

        // Analytics is obtained only when a default FirebaseApp exists. Otherwise
        // mFirebaseAnalytics stays null and logging does nothing.
        if (isFirebaseInitialized()) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        // The listener set here sends billing events to the PurchaseEventListener overrides below;
        // getPurchaseManager builds a manager without one if this field is ever null.
        mPurchaseManager = new PurchaseManager(this);
        mPurchaseManager.setPurchaseEventListener(this);

        // Applies the saved orientation, reads the version and attaches the hidden banner. No ad
        // is requested until loadBannerAd or showBannerAd is called.
        initOrientation();
        initBuildVersion();
        initBanner();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the virtual buttons again each time the window regains focus, for example after a
        // dialog or another app.
        if (hasFocus) hideVirtualButton();
    }

    private void initBuildVersion() {
        mBuildVersion = "1.0.0";
        // On NameNotFoundException the stack trace is printed and the "1.0.0" fallback set above
        // stays.
        try {
            PackageInfo pInfo = AppActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            mBuildVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the current installation auth token without forcing a refresh and shows it through
     * logMsg as a toast and a log line. A failed task or a null result shows a fixed message
     * instead.
     */
    private void logInstallationAuthToken() {
        FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    logMsg("Installation auth token: " + task.getResult().getToken());
                }
                else {
                    logMsg("Unable to get Installation auth token");
                }
            }
        });
    }

    /**
     * Rebuilds the manager on demand when it is null, which needs mAPK to be set. A manager built
     * here has no listener attached, unlike the one built in onCreate.
     */
    public static PurchaseManager getPurchaseManager() {
        if (mAPK.mPurchaseManager == null) {
            mAPK.mPurchaseManager = new PurchaseManager(mAPK);
        }

        return mAPK.mPurchaseManager;
    }

    /**
     * FirebaseApp.getInstance throws IllegalStateException when no default app exists, and the
     * catch turns that into false.
     */
    public boolean isFirebaseInitialized() {
        boolean result = false;
        try {
            result = FirebaseApp.getInstance() != null;
        } catch (IllegalStateException ignored) {

        }
        return result;
    }

    /**
     * A stored "orient" of 0, or no stored value, means portrait with sensor flip; any other value
     * means landscape. For example, a stored 1 requests SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
     */
    protected void initOrientation() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int orient = prefs.getInt("orient", 0);
        if (orient == 0) {
            // portrait
            mOrientationPortrait = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            // landscape
            mOrientationPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Only saves the choice, with a blocking commit. The activity and mOrientationPortrait change
     * on the next initOrientation, which runs in onCreate.
     */
    protected void setOrientationPortrait(final boolean portrait) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefs.putInt("orient", portrait ? 0 : 1);
        prefs.commit();
    }

    /**
     * Builds the banner only once; a call while the view exists does nothing. The view is sized as
     * an anchored adaptive banner for the current width and is added hidden. Only
     * internalShowAdmobBanner makes it visible.
     */
    protected void initBanner() {
        if (null == mAdmobBannerView) {
            // admob banner
            mAdmobBannerView = new AdView(this);
            mAdmobBannerView.setAdSize(getAdBannerSize(this));
            mAdmobBannerView.setAdUnitId(DEF_AD_ADMOB_BANNER_ID);
            mAdmobBannerView.setBackgroundColor(Color.TRANSPARENT);

            // isAndroid44 returns false, so the banner keeps its default layer type.
            if (isAndroid44())
                mAdmobBannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Load completion needs no handling here, since visibility is driven only by show and
            // hide.
            mAdmobBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
            });

            // Each paid impression is handled on the UI thread. It is reported to Airbridge as an
            // ad impression event and then passed to callbackAdPaidBanner.
            mAdmobBannerView.setOnPaidEventListener(adValue -> mAPK.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precisionType = adValue.getPrecisionType();
                    String adUnitId = mAdmobBannerView.getAdUnitId();
                    // The response info is read when the payment arrives. Its adapter class name
                    // identifies the mediated network that served this impression.
                    String adNetworkAdapter = mAdmobBannerView.getResponseInfo().getMediationAdapterClassName();

                    // The event carries the raw AdMob values in a nested adPartners map and also
                    // sets action, label and value from them.
                    Event event = new Event("airbridge.adImpression");

                    Map<String, Object> admobParams = new HashMap<>();
                    admobParams.put("value_micros", valueMicros);
                    admobParams.put("currency_code", currencyCode);
                    admobParams.put("precision", precisionType);
                    admobParams.put("ad_unit_id", adUnitId);
                    admobParams.put("ad_network_adapter", adNetworkAdapter);

                    Map<String, Object> adPartners = new HashMap<>();
                    adPartners.put("admob", admobParams);

                    Map<String, Object> semanticAttributes = new HashMap<>();
                    semanticAttributes.put("adPartners", adPartners);
                    semanticAttributes.put("currency", currencyCode);

                    event.setAction(adUnitId);
                    event.setLabel(adNetworkAdapter);
                    // Converts micros to currency units: 1,500,000 micros becomes 1.5.
                    event.setValue((double) valueMicros / (1000 * 1000));
                    event.setSemanticAttributes(semanticAttributes);

                    // Tracking errors are swallowed, so an exception from Airbridge cannot stop
                    // the native callback below.
                    try {
                        Airbridge.trackEvent(event);
                    } catch (Exception e) { }

                    // The int cast can hold micros up to 2,147,483,647, about 2147 currency units
                    // per impression.
                    callbackAdPaidBanner((int)adValue.getValueMicros(), adValue.getCurrencyCode());
                }
            }));

            // container
            RelativeLayout adContainerLayout = new RelativeLayout(this);
            // The container fills the engine's frame layout with bottom gravity, which places the
            // banner at the bottom centre over the game view.
            adContainerLayout.setGravity(Gravity.BOTTOM);
            RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.addView(adContainerLayout, slp);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adContainerLayout.addView(mAdmobBannerView, adParams);
            // The banner starts hidden, and mAdBannerShown follows its visibility from here on.
            mAdmobBannerView.setVisibility(View.GONE);
            mAdBannerShown = false;
        }
    }

    static public boolean deepLinkIsActive() {
        return mDeepLinkActive;
    }

    static public String deepLinkGetLink() {
        return mDeepLinkString;
    }

    static public String getBuildVersion() {
        return mBuildVersion;
    }

    /**
     * Both orientation entry points only save the preference on the UI thread. The new orientation
     * takes effect at the next onCreate.
     */
    static public void enableOrientationPortrait() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.setOrientationPortrait(true);
            }
        });
    }

    static public void disableOrientationPortrait() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.setOrientationPortrait(false);
            }
        });
    }

    /**
     * Reports the orientation applied at startup, not the value most recently saved.
     */
    static public boolean isOrientationPortrait() {
        return mOrientationPortrait;
    }

    static public boolean isUserFromEU() {
        return mUserFromEU;
    }

    /**
     * True only on API 33 and later, the same condition under which setupNotifications13 asks for
     * the runtime notification permission.
     */
    static public boolean arePushesSupported() {
        return mAndroid13;
    }

    /**
     * False until internalInitCMP's form callback has run, and after that it reflects the consent
     * SDK's privacy options requirement.
     */
    static public boolean isCMPSettings() {
        return mShowConsentSettings;
    }

    /**
     * Opens the privacy options form on the UI thread; see internalShowCMPSettings.
     */
    static public void showCMPSettings() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalShowCMPSettings();
            }
        });
    }

    /**
     * On API 33 and later, starts the permission flow after a 750 ms delay. Notifications are
     * scheduled only if the permission is granted, by prepareNotifications13.
     */
    static public void setupNotifications13() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.checkNotifications13();
            }
        });
    }

    /**
     * Runs once the permission is granted. If notifications are enabled, it clears pending work
     * and schedules both the day 1 to 30 and the day 33 to 60 series, so both count from now.
     */
    private void prepareNotifications13() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAPK);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    // cancelAllWork clears every WorkManager request in this app, not only the
                    // notify tags.
                    WorkManager.getInstance(mAPK).cancelAllWork();
                    mAPK.checkNotifications30();
                    mAPK.checkNotifications60();
                }
            }
        });
    }

    /**
     * Path for releases before API 33. It reschedules only days 1 to 30, and each request replaces
     * its earlier unique work, so every countdown restarts from this call.
     */
    static public void setupNotifications() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On API 33 and later, scheduling happens in prepareNotifications13, once the
                // permission is granted.
                if (mAPK.isAndroid13())
                    return;

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAPK);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    WorkManager.getInstance(mAPK).cancelAllWork();
                    mAPK.checkNotifications30();
                }
            }
        });
    }

    /**
     * Adds days 33 to 60 without cancelling anything. REPLACE on each unique name still restarts
     * those timers from this call.
     */
    static public void setupNotifications60() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAPK.isAndroid13())
                    return;

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mAPK);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    mAPK.checkNotifications60();
                }
            }
        });
    }

    /**
     * Sends the message followed by a space and the store link. If no app handles ACTION_SEND a
     * toast appears, and any other exception is only logged.
     */
    static public void share(final String message)  {
        mAPK.runOnUiThread(new Runnable() {
            // The field copy is what run reads, so the text is fixed when the runnable is built.
            private String textCopy = message;

            @Override
            public void run() {
                try{
                    String msg = textCopy + " " + mAPK.getMarketUrl();
                    Intent textIntent = new Intent();
                    textIntent.setAction(Intent.ACTION_SEND);
                    textIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    textIntent.setType("text/plain");
                    mAPK.startActivity(textIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(mAPK, "No app available to share this message.", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.e("ShareIntent", "Unexpected error when sharing", ex);
                }
            }
        });
    }

    /**
     * Ad SDK setup is skipped on test lab devices; see isTestDevice.
     */
    static public void initAds() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalInitAds();
            }
        });
    }

    /**
     * Reads the IAB TCF gdprApplies value stored by the consent SDK. A missing value reads as 0,
     * meaning GDPR does not apply.
     */
    public boolean isGDPR() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int gdpr = prefs.getInt("IABTCF_gdprApplies", 0);
        return gdpr == 1;
    }

    /**
     * Checks a 1-based position in a TCF bit string. For example, "0101" gives true at position 2
     * and false at position 3. A position past the end, such as 5, gives false without reading the
     * string.
     */
    private boolean hasAttribute(String input, int index) {
        return input.length() >= index && input.charAt(index - 1) == '1';
    }

    /**
     * Every listed purpose needs a '1' bit and the vendor consent flag, and an empty list gives
     * true. The &= keeps looping, but one false purpose makes the whole result false.
     */
    private boolean hasConsentFor(List<Integer> purposes, String purposeConsent, boolean hasVendorConsent) {
        boolean hasConsent = true;
        for (Integer p : purposes) {
            hasConsent &= hasAttribute(purposeConsent, p) && hasVendorConsent;
        }
        return hasConsent;
    }

    /**
     * Each purpose passes through legitimate interest (purpose and vendor LI bits both set) or
     * through consent (purpose and vendor consent bits both set), and every purpose must pass. For
     * example, purpose 7 passes with only its LI bit if the vendor LI flag is set.
     */
    private boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeLI, boolean hasVendorConsent, boolean hasVendorLI) {
        boolean hasConsentOrLegitimateInterest = true;
        for (Integer p : purposes) {
            hasConsentOrLegitimateInterest &= (hasAttribute(purposeLI, p) && hasVendorLI) || (hasAttribute(purposeConsent, p) && hasVendorConsent);
        }
        return hasConsentOrLegitimateInterest;
    }

    /**
     * @return returns whether ads can be shown based on the stored consent strings.
     */
    private boolean canShowAds() {
        // The strings default to empty when nothing is stored, so every bit check fails and the
        // result is false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // Vendor position 755 is read from both the consent and the legitimate interest vendor
        // strings.
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Minimum required for ad serving.
        List<Integer> purposeConsentList = new ArrayList<Integer>();
        purposeConsentList.add(1);

        List<Integer> purposeLIList = new ArrayList<Integer>();
        purposeLIList.add(2);
        purposeLIList.add(7);
        purposeLIList.add(9);
        purposeLIList.add(10);

        // Needs consent for purpose 1, and for purposes 2, 7, 9 and 10 either consent or
        // legitimate interest.
        boolean canShowAds = hasConsentFor(purposeConsentList,
                purposeConsent, hasGoogleVendorConsent);
        boolean canShowAdsLI = hasConsentOrLegitimateInterestFor(purposeLIList,
                purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);
        return canShowAds && canShowAdsLI;
    }

    /**
     * @return returns whether personalized ads can be shown based on the stored consent strings.
     */
    private boolean canShowPersonalizedAds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Check for minimum required consent.
        List<Integer> purposeConsentList = new ArrayList<Integer>();
        // Personalized ads also need consent for purposes 3 and 4. Purposes 2, 7, 9 and 10 can
        // still rely on either basis.
        purposeConsentList.add(1);
        purposeConsentList.add(3);
        purposeConsentList.add(4);

        List<Integer> purposeLIList = new ArrayList<Integer>();
        purposeLIList.add(2);
        purposeLIList.add(7);
        purposeLIList.add(9);
        purposeLIList.add(10);

        boolean hasPurposeConsent = hasConsentFor(purposeConsentList, purposeConsent, hasGoogleVendorConsent);
        boolean hasPurposeLI = hasConsentOrLegitimateInterestFor(purposeLIList,
                purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);

        return hasPurposeConsent && hasPurposeLI;
    }

    /**
     * Uses the same consent-only list as canShowPersonalizedAds, but only purpose 7 may rely on
     * legitimate interest. internalInitAds uses it to decide the adUserData alias.
     */
    private boolean canTrackUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        // Check for minimum required consent.
        List<Integer> purposeConsentList = new ArrayList<Integer>();
        purposeConsentList.add(1);
        purposeConsentList.add(3);
        purposeConsentList.add(4);

        List<Integer> purposeLIList = new ArrayList<Integer>();
        purposeLIList.add(7);

        boolean hasPurposeConsent = hasConsentFor(purposeConsentList, purposeConsent, hasGoogleVendorConsent);
        boolean hasPurposeLI = hasConsentOrLegitimateInterestFor(purposeLIList,
                purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI);

        return hasPurposeConsent && hasPurposeLI;
    }

    protected void internalInitAds() {
        // We should check to see if this user is from EU user. If so, manage consent request.
        // Otherwise assume ad consent.
        boolean gdprApplies = isGDPR();

        // Outside GDPR, consent is assumed. Inside it, consent means the personalized ads check
        // passes. For example, gdprApplies 1 with purpose 3 unset gives false, and every mediation
        // partner below then receives a non-consent flag.
        boolean hasConsent = !gdprApplies || canShowPersonalizedAds();
        try {
            // Sets the region and both consent signals as Airbridge device aliases before tracking
            // starts. Any exception from the SDK is ignored so ad setup continues.
            if (gdprApplies) {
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

            // Tracking starts only after the aliases are set, so the first tracked data already
            // carries them.
            Airbridge.startTracking();
        } catch (Exception ignored) { }

        // unity
        MetaData isgdpr = new MetaData(this);
        // The single hasConsent value goes to Unity, AppLovin, MBridge and Pangle, so every
        // mediated network gets the same answer.
        isgdpr.set("gdpr.consent", hasConsent);
        isgdpr.commit();

        // applovin
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, this);

        // mbridge
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        if (hasConsent) sdk.setConsentStatus(this, 1);
        else sdk.setConsentStatus(this, 0);

        // pangle
        if (hasConsent) PangleMediationAdapter.setGDPRConsent(1);
        else PangleMediationAdapter.setGDPRConsent(0);

        // Mobile Ads is initialized on a new thread. Both completion and a thrown exception are
        // posted back to the UI thread before the matching native callback runs.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileAds.initialize(mAPK, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            mAPK.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackInitialized();
                            }
                        });
                        }
                    });
                }
                catch (Exception e) {
                    mAPK.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackInitializationFailed();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Skipped on test lab devices. Otherwise it starts the consent flow on the UI thread.
     */
    static public void initCMP() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalInitCMP();
            }
        });
    }

    protected void internalInitCMP() {
        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Requests a consent info update, then shows the form only if one is required. An update
        // error reports failure and leaves mShowConsentSettings unchanged.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                        // The native callback runs before mShowConsentSettings is refreshed, so
                        // isCMPSettings still returns the earlier value during that callback.
                        if (formError != null) {
                            callbackInitializedFailedCMP();
                        } else {
                            callbackInitializedCMP();
                        }

                        // manage cmp
                        mShowConsentSettings = mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
                    });
                },
                formError -> {
                    // Handle the error.
                    callbackInitializedFailedCMP();
                });
    }

    /**
     * Opens the privacy options form. The result, including any error, is ignored.
     */
    protected void internalShowCMPSettings() {
        UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
        });
    }

    /**
     * The banner entry points skip test lab devices and post to the UI thread. Loading and showing
     * are idempotent for a given activity instance.
     */
    static public void loadBannerAd() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalLoadAdmobBanner();
            }
        });
    }

    static public void showBannerAd() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalShowAdmobBanner();
            }
        });
    }

    static public void hideBannerAd() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalHideAdmobBanner();
            }
        });
    }

    /**
     * Returns the state recorded by the last show or hide, which can be true before an ad has
     * actually been served.
     */
    static public boolean isBannerAdShown() {
        if (isTestDevice()) return false;
        return mAdBannerShown;
    }

    static public void loadInterstitialAd() {
        if (isTestDevice()) return;

        // A load already in flight or a loaded ad not yet shown is kept. The flags are reset only
        // when neither is pending.
        if (mInterstitialLoading || mInterstitialReady) return;

        // Clears any failed flag left by an earlier attempt, so isInterstitialFailed reports only
        // on this load.
        resetInterstitial();

        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalLoadAdmobInterstitial();
            }
        });
    }

    static public void showInterstitialAd() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalShowAdmobInterstitial();
            }
        });
        // The flags are cleared on the calling thread right after the show is posted.
        // isInterstitialReady therefore reads false at once, while the ad object is held until its
        // show callback runs.
        resetInterstitial();
    }

    static public void resetInterstitial() {
        if (isTestDevice()) return;
        mInterstitialLoading = false;
        mInterstitialReady = false;
        mInterstitialFailed = false;
    }

    /**
     * On test lab devices ready reads false and failed reads true, so a caller polling these
     * values stops waiting.
     */
    static public boolean isInterstitialReady() {
        if (isTestDevice()) return false;
        return mInterstitialReady;
    }

    static public boolean isInterstitialFailed() {
        if (isTestDevice()) return true;
        return mInterstitialFailed;
    }

    static public int getBannerHeight() {
        return mBannerHeight;
    }

    /**
     * The guard against duplicate loads lives in internalLoadAdmobRewardedVideo, which runs on the
     * UI thread.
     */
    static public void loadRewardedVideo() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalLoadAdmobRewardedVideo();
            }
        });
    }

    static public void showRewardedVideo() {
        if (isTestDevice()) return;
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalShowAdmobRewardedVideo();
            }
        });
    }

    static public boolean isRewardedVideoReady() {
        if (isTestDevice()) return false;
        return mRewardedVideoReady;
    }

    static public boolean isRewardedVideoLoading() {
        if (isTestDevice()) return false;
        return mRewardedVideoLoading;
    }

    static public boolean isRewardedVideoFailed() {
        if (isTestDevice()) return true;
        return mRewardedVideoFailed;
    }

    /**
     * Opens the store listing with ACTION_VIEW. A missing handler shows a toast and any other
     * exception is logged.
     */
    static public void requestReview() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAPK.getMarketUrl()));
                    mAPK.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(mAPK, "Ooops, problem with starting activity.", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Log.e("ShareIntent", "Unexpected error when sharing", ex);
                }
            }
        });
    }

    /**
     * Starts the in-app review flow on the UI thread. The result comes back through
     * callbackReviewFlowOk or callbackReviewFlowFail.
     */
    static public void requestReviewFlow() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalRequestReviewFlow();
            }
        });
    }

    private ReviewManager mReviewManager;
    /**
     * Checks for the store app, creates the review manager once and requests ReviewInfo, then
     * launches the flow. A launch always reports Ok because the API does not say whether a review
     * was left. Only a missing store app or a failed request reports Fail.
     */
    protected void internalRequestReviewFlow() {
        // check if installed
        if (!isGooglePlayInstalled()) {
            callbackReviewFlowFail();
            return;
        }

        if (null == mReviewManager) {
            mReviewManager = ReviewManagerFactory.create(this);
        }
        if (null == mReviewManager) {
            callbackReviewFlowFail();
            return;
        }

        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = mReviewManager.launchReviewFlow(mAPK, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    callbackReviewFlowOk();
                });
            }
            else {
                // There was some problem, continue regardless of the result.
                callbackReviewFlowFail();
            }
        });
    }

    /**
     * Counts the com.android.vending package as installed only if it exists and its application
     * info is enabled. A missing package gives false.
     */
    private boolean isGooglePlayInstalled() {
        boolean installed = false;
        try {
            installed = getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return installed;
    }

    /**
     * Rebuilds the view if it is null, for example after onDestroy. Once the first loadAd has been
     * sent, the instance flag turns every later call into a no-op.
     */
    protected void internalLoadAdmobBanner() {
        if (null == mAdmobBannerView) {
            initBanner();
        }

        // admob banner
        if (mAdBannerLoading) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobBannerView.loadAd(adRequest);
        mAdBannerLoading = true;
    }

    /**
     * Calls load first, so showing works without a prior load. The view becomes visible even
     * before an ad has arrived.
     */
    protected void internalShowAdmobBanner() {
        internalLoadAdmobBanner();
        if (null == mAdmobBannerView) return;
        mAdmobBannerView.setVisibility(View.VISIBLE);
        mAdBannerShown = true;
    }

    protected void internalHideAdmobBanner() {
        if (null == mAdmobBannerView) return;
        mAdmobBannerView.setVisibility(View.GONE);
        mAdBannerShown = false;
    }

    /**
     * Returns early while an ad is held. Setting loading before the asynchronous load makes
     * loadInterstitialAd's static guard reject duplicates.
     */
    protected void internalLoadAdmobInterstitial() {
        if (null != mAdmobInterstitialView) return;

        mInterstitialReady = false;
        mInterstitialLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mAPK, DEF_AD_ADMOB_INTERSTITIAL_ID,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                        // The mAdmobInterstitialView reference will be null until
                        // an ad is loaded.
                        mAdmobInterstitialView = interstitialAd;
                        // The state flips to ready before the paid listener is attached and before
                        // callbackInterstitialLoaded fires, so native code sees ready as true.
                        mInterstitialReady = true;
                        mInterstitialFailed = false;
                        mInterstitialLoading = false;

                        // Same impression reporting as the banner, but it uses the loaded ad's own
                        // unit id and response info, and the native callback is
                        // callbackAdPaidInterstitial.
                        mAdmobInterstitialView.setOnPaidEventListener(adValue -> mAPK.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long valueMicros = adValue.getValueMicros();
                                String currencyCode = adValue.getCurrencyCode();
                                int precisionType = adValue.getPrecisionType();
                                String adUnitId = interstitialAd.getAdUnitId();
                                String adNetworkAdapter = interstitialAd.getResponseInfo().getMediationAdapterClassName();

                                Event event = new Event("airbridge.adImpression");

                                Map<String, Object> admobParams = new HashMap<>();
                                admobParams.put("value_micros", valueMicros);
                                admobParams.put("currency_code", currencyCode);
                                admobParams.put("precision", precisionType);
                                admobParams.put("ad_unit_id", adUnitId);
                                admobParams.put("ad_network_adapter", adNetworkAdapter);

                                Map<String, Object> adPartners = new HashMap<>();
                                adPartners.put("admob", admobParams);

                                Map<String, Object> semanticAttributes = new HashMap<>();
                                semanticAttributes.put("adPartners", adPartners);
                                semanticAttributes.put("currency", currencyCode);

                                event.setAction(adUnitId);
                                event.setLabel(adNetworkAdapter);
                                event.setValue((double) valueMicros / (1000 * 1000));
                                event.setSemanticAttributes(semanticAttributes);

                                try {
                                    Airbridge.trackEvent(event);
                                } catch (Exception e) { }

                                callbackAdPaidInterstitial((int)adValue.getValueMicros(), adValue.getCurrencyCode());
                            }
                        }));

                        callbackInterstitialLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mAdmobInterstitialView = null;
                        // After a failure no ad is held and failed stays true until
                        // resetInterstitial or the next load clears it.
                        mInterstitialReady = false;
                        mInterstitialFailed = true;
                        mInterstitialLoading = false;

                        callbackInterstitialFailedToLoad();
                    }
                });
    }

    protected void internalShowAdmobInterstitial() {
        // Does nothing when no ad is loaded. The callback is set before show so each outcome
        // releases the held ad. Shown and dismissed both leave failed false, while a show failure
        // sets it to true.
        if (null == mAdmobInterstitialView) return;

        // Set the FullScreenContentCallback
        mAdmobInterstitialView.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mAdmobInterstitialView = null;
                mInterstitialReady = false;
                mInterstitialFailed = false;
                mInterstitialLoading = false;

                callbackInterstitialDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(final AdError adError) {
                // Called when ad fails to show.
                mAdmobInterstitialView = null;
                mInterstitialReady = false;
                mInterstitialFailed = true;
                mInterstitialLoading = false;

                callbackInterstitialFailedToShow();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mAdmobInterstitialView = null;
                mInterstitialReady = false;
                mInterstitialFailed = false;
                mInterstitialLoading = false;

                callbackInterstitialShown();
            }
        });
        // The listener was set first, so the shown, dismissed and failed-to-show events all reach
        // the callbacks above.
        mAdmobInterstitialView.show(this);
    }

    protected void internalLoadAdmobRewardedVideo() {
        // Skips the load when a ready ad is held or a load is already running. Otherwise it clears
        // the state, tells native code a load has started, then sends the request.
        if ((mRewardedVideoReady && (mRewardedVideoAd != null))
            || mRewardedVideoLoading)
            return;

        mRewardedVideoReady = false;
        mRewardedVideoFailed = false;
        mRewardedVideoLoading = true;
        mRewardedVideoAd = null;
        callbackRewardVideoLoading();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, DEF_AD_ADMOB_REWARDED_VIDEO_UNIT_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        mRewardedVideoAd = null;
                        mRewardedVideoReady = false;
                        mRewardedVideoFailed = true;
                        mRewardedVideoLoading = false;

                        callbackRewardVideoFailedToLoad();
                    }

                    @Override
                    public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                        // Stores the ad and marks it ready before the paid listener and
                        // callbackRewardVideoLoaded run.
                        mRewardedVideoAd = rewardedAd;
                        mRewardedVideoReady = true;
                        mRewardedVideoFailed = false;
                        mRewardedVideoLoading = false;

                        // Same impression reporting as the banner, using this rewarded ad's unit
                        // id and adapter; the native callback is callbackAdPaidRewarded.
                        mRewardedVideoAd.setOnPaidEventListener(adValue -> mAPK.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long valueMicros = adValue.getValueMicros();
                                String currencyCode = adValue.getCurrencyCode();
                                int precisionType = adValue.getPrecisionType();
                                String adUnitId = rewardedAd.getAdUnitId();
                                String adNetworkAdapter = rewardedAd.getResponseInfo().getMediationAdapterClassName();

                                Event event = new Event("airbridge.adImpression");

                                Map<String, Object> admobParams = new HashMap<>();
                                admobParams.put("value_micros", valueMicros);
                                admobParams.put("currency_code", currencyCode);
                                admobParams.put("precision", precisionType);
                                admobParams.put("ad_unit_id", adUnitId);
                                admobParams.put("ad_network_adapter", adNetworkAdapter);

                                Map<String, Object> adPartners = new HashMap<>();
                                adPartners.put("admob", admobParams);

                                Map<String, Object> semanticAttributes = new HashMap<>();
                                semanticAttributes.put("adPartners", adPartners);
                                semanticAttributes.put("currency", currencyCode);

                                event.setAction(adUnitId);
                                event.setLabel(adNetworkAdapter);
                                event.setValue((double) valueMicros / (1000 * 1000));
                                event.setSemanticAttributes(semanticAttributes);

                                try {
                                    Airbridge.trackEvent(event);
                                } catch (Exception e) { }

                                callbackAdPaidRewarded((int)adValue.getValueMicros(), adValue.getCurrencyCode());
                            }
                        }));

                        callbackRewardVideoLoaded();
                    }
                });
    }

    protected void internalShowAdmobRewardedVideo() {
        // Does nothing when no ad is held. Every outcome clears the ad and the ready and loading
        // flags. For one viewing, native code can receive shown, granted and dismissed in turn,
        // and only granted marks the reward.
        if (null == mRewardedVideoAd) return;

        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Code to be invoked when the ad showed full screen content.
                mRewardedVideoReady = false;
                mRewardedVideoLoading = false;
                mRewardedVideoFailed = false;
                mRewardedVideoAd = null;

                callbackRewardVideoShown();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                mRewardedVideoAd = null;
                mRewardedVideoReady = false;
                mRewardedVideoLoading = false;
                mRewardedVideoFailed = true;
                callbackRewardVideoFailedToShow();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Code to be invoked when the ad was dismissed.
                mRewardedVideoAd = null;
                mRewardedVideoReady = false;
                mRewardedVideoFailed = false;
                mRewardedVideoLoading = false;
                callbackRewardVideoDismissed();
            }
        });
        // The reward listener clears the same state as the other callbacks, so the order in which
        // the SDK fires them does not change the final flags.
        mRewardedVideoAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                mRewardedVideoAd = null;
                mRewardedVideoReady = false;
                mRewardedVideoFailed = false;
                mRewardedVideoLoading = false;
                callbackRewardVideoGranted();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner resumes with the activity. The GL view takes focus back so touch input
        // reaches the game.
        if (null != mAdmobBannerView) mAdmobBannerView.resume();
        if (null != getGLSurfaceView()) {
            getGLSurfaceView().requestFocus();
            getGLSurfaceView().requestFocusFromTouch();
        }
        try {
            // Reads the deep link from the current intent. onNewIntent swaps the intent in, so a
            // link that reopens the running activity is seen here. A null link leaves the earlier
            // state.
            Airbridge.getDeeplink(getIntent(), new AirbridgeCallback<Uri>() {
                @Override
                public void onSuccess(Uri deeplink) {
                    if (deeplink != null) {
                        mDeepLinkActive = true;
                        mDeepLinkString = deeplink.toString();
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {}

                @Override
                public void onComplete() {}
            });
        }
        catch(Exception ignore) {
            // If the call throws, one retry is posted 1500 ms later on the looper of the thread
            // running onResume. The retry swallows any second exception.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    airbridgeHandleDeepLinkRetry();
                }
            }, 1500);
        }
    }

    /**
     * Same handling as in onResume, with no further retry after a failure.
     */
    protected void airbridgeHandleDeepLinkRetry() {
        try {
            Airbridge.getDeeplink(getIntent(), new AirbridgeCallback<Uri>() {
                @Override
                public void onSuccess(Uri deeplink) {
                    if (deeplink != null) {
                        mDeepLinkActive = true;
                        mDeepLinkString = deeplink.toString();
                    }
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {}

                @Override
                public void onComplete() {}
            });
        }
        catch(Exception ignore) { }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the deep link check in the following onResume reads the
        // new one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        // The banner pauses before the base class pauses.
        if (null != mAdmobBannerView) mAdmobBannerView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner and detaches the purchase listener before the base teardown. mAPK
        // and the static flags stay as they are.
        if (null != mAdmobBannerView) {
            mAdmobBannerView.destroy();
            mAdmobBannerView = null;
        }
        if (null != mPurchaseManager) {
            mPurchaseManager.removePurchaseEventListener();
        }
        super.onDestroy();
    }

    /**
     * Picks one of four one-second entry animations that keep their end state. Case 0 fades in,
     * case 1 slides up from one banner height below, case 2 slides in from the left by one width,
     * and case 3 from the right. The do-while(false) is a block that break can leave. nextInt(4)
     * only returns 0 to 3, so anim is never null. Cases 1 to 3 need mAdmobBannerView to be
     * non-null.
     */
    protected Animation getAdAnimation() {
        Animation anim = null;
        int rndA = mRandom.nextInt(4);
        do {
            if (rndA == 0) {
                AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                alphaAnim.setDuration(1000);
                alphaAnim.setFillAfter(true);
                alphaAnim.setInterpolator(new AccelerateInterpolator());
                anim = alphaAnim;
                break;
            }
            if (rndA == 1) {
                TranslateAnimation translateAnim = new TranslateAnimation(0, 0, mAdmobBannerView.getHeight(), 0);
                translateAnim.setDuration(1000);
                translateAnim.setFillAfter(true);
                translateAnim.setInterpolator(new AccelerateInterpolator());
                anim = translateAnim;
                break;
            }
            if (rndA == 2) {
                TranslateAnimation translateAnim = new TranslateAnimation(-mAdmobBannerView.getWidth(), 0, 0, 0);
                translateAnim.setDuration(1000);
                translateAnim.setFillAfter(true);
                translateAnim.setInterpolator(new AccelerateInterpolator());
                anim = translateAnim;
                break;
            }
            if (rndA == 3) {
                TranslateAnimation translateAnim = new TranslateAnimation(mAdmobBannerView.getWidth(), 0, 0, 0);
                translateAnim.setDuration(1000);
                translateAnim.setFillAfter(true);
                translateAnim.setInterpolator(new AccelerateInterpolator());
                anim = translateAnim;
                break;
            }
        } while (false);

        return anim;
    }

    /**
     * Rewarded video callbacks into native code, called from internalLoadAdmobRewardedVideo and
     * from the show callbacks.
     */
    static public native void callbackRewardVideoLoading();
    static public native void callbackRewardVideoLoaded();
    static public native void callbackRewardVideoShown();
    static public native void callbackRewardVideoGranted();
    static public native void callbackRewardVideoDismissed();
    static public native void callbackRewardVideoFailedToLoad();
    static public native void callbackRewardVideoFailedToShow();

    /**
     * Interstitial callbacks into native code, called from the load and full-screen content
     * callbacks.
     */
    static public native void callbackInterstitialLoaded();
    static public native void callbackInterstitialShown();
    static public native void callbackInterstitialDismissed();
    static public native void callbackInterstitialFailedToLoad();
    static public native void callbackInterstitialFailedToShow();

    /**
     * Review flow results: Fail covers a missing store app or a failed request, and Ok covers any
     * finished launch.
     */
    static public native void callbackReviewFlowOk();
    static public native void callbackReviewFlowFail();

    /**
     * Consent and Mobile Ads setup results. The two CMP callbacks come from internalInitCMP, the
     * other two from the initialization thread in internalInitAds.
     */
    static public native void callbackInitializedCMP();
    static public native void callbackInitializedFailedCMP();
    static public native void callbackInitialized();
    static public native void callbackInitializationFailed();

    /**
     * Each logging wrapper copies its arguments and posts to the UI thread. The event is dropped
     * when analytics is null.
     */
    static public void logEvent(final String event) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;

            @Override
            public void run() {
                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, null);
            }
        });
    }

    /**
     * Logs the same event count times. For example, count 3 sends three identical events, and zero
     * or a negative count sends none.
     */
    static public void logEventCount(final String event, int count) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private int countCopy = count;

            @Override
            public void run() {
                if (mFirebaseAnalytics != null)
                    for (int i=0; i<countCopy; i++)
                        mFirebaseAnalytics.logEvent(nameCopy, null);
            }
        });
    }

    static public void logEventParamStr(final String event, final String param_id, final String param_val) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private String param_idCopy = param_id;
            private String param_valCopy = param_val;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(param_idCopy, param_valCopy);

                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, bundle);
            }
        });
    }

    /**
     * Stores the int value as a long in the bundle.
     */
    static public void logEventParamInt(final String event, final String param_id, final int param_val) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private String param_idCopy = param_id;
            private int param_valCopy = param_val;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong(param_idCopy, param_valCopy);

                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, bundle);
            }
        });
    }

    static public void logEventParamInt2(final String event, final String param_id1, final int param_val1, final String param_id2, final int param_val2) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private String param_id1Copy = param_id1;
            private int param_val1Copy = param_val1;
            private String param_id2Copy = param_id2;
            private int param_val2Copy = param_val2;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong(param_id1Copy, param_val1Copy);
                bundle.putLong(param_id2Copy, param_val2Copy);

                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, bundle);
            }
        });
    }

    /**
     * Stores both values as floats under the caller's two keys.
     */
    static public void logEventParamFloat2(final String event, final String param_id1, final float param_val1, final String param_id2, final float param_val2) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private String param_id1Copy = param_id1;
            private float param_val1Copy = param_val1;
            private String param_id2Copy = param_id2;
            private float param_val2Copy = param_val2;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putFloat(param_id1Copy, param_val1Copy);
                bundle.putFloat(param_id2Copy, param_val2Copy);

                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, bundle);
            }
        });
    }

    /**
     * Takes a price and a currency but does nothing.
     */
    static public void logInAppPurchase(final float price, final String currency) {
    }

    /**
     * Builds one bundle from two string and two float parameters under keys chosen by the caller.
     */
    static public void logRevenue(final String event, final String param_id1, final String param_val1, final String param_id2, final float param_val2, final String param_id3, final float param_val3, final String param_id4, final String param_val4) {
        mAPK.runOnUiThread(new Runnable() {
            private String nameCopy = event;
            private String param_id1Copy = param_id1;
            private String param_val1Copy = param_val1;
            private String param_id2Copy = param_id2;
            private float param_val2Copy = param_val2;
            private String param_id3Copy = param_id3;
            private float param_val3Copy = param_val3;
            private String param_id4Copy = param_id4;
            private String param_val4Copy = param_val4;

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(param_id1Copy, param_val1Copy);
                bundle.putFloat(param_id2Copy, param_val2Copy);
                bundle.putFloat(param_id3Copy, param_val3Copy);
                bundle.putString(param_id4Copy, param_val4Copy);

                if (mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent(nameCopy, bundle);
            }
        });
    }

    /**
     * Sends an Airbridge achieve level event with the level as a decimal string, such as 12
     * becoming "12". Tracking errors are swallowed.
     */
    static public void mmpTrackLevel(final int level) {
        mAPK.runOnUiThread(new Runnable() {
            private int levelCopy = level;

            @Override
            public void run() {
                Event event = new Event("airbridge.achieveLevel");
                Map<String, Object> semanticAttributes = new HashMap<>();
                semanticAttributes.put("level", Integer.toString(levelCopy));
                event.setSemanticAttributes(semanticAttributes);

                try {
                    Airbridge.trackEvent(event);
                } catch (Exception e) { }
            }
        });
    }

    /**
     * Posts an empty runnable; neither argument is used.
     */
    static public void logTest(final String name, final String value) {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Always returns the first market link constant.
     */
    private String getMarketUrl(){
        return DEF_MARKET_LINK_GOOGLEPLAY;
    }

    /**
     * Reads the system setting "firebase.test.lab". Only the text "true", in any letter case,
     * counts; a missing setting gives false. Needs mAPK to be set.
     */
    private static boolean isTestDevice() {
        return Boolean.valueOf(Settings.System.getString(mAPK.getContentResolver(), "firebase.test.lab"));
    }

    /**
     * The width in dp picks a height: 728 dp or more gives 100, 468 to 727 gives 70, and anything
     * less gives 60. For example, 1080 px at density 2.625 is 411 dp, which gives 60.
     */
    protected int getBannerHeightInDP(Activity context){
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int adWidth = (int) (display.widthPixels / display.density);
        return adWidth >= 728? 100: adWidth >= 468? 70: 60;
    }

    /**
     * Makes the same choice, then converts it back to pixels and rounds up. For example, 60 dp at
     * density 2.625 is 157.5, which becomes 158.
     */
    protected int getBannerHeightInPixels(Activity context){
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int adWidth = (int) (display.widthPixels / display.density);
        adWidth = adWidth >= 728? 100: adWidth >= 468? 70: 60;
        return (int) Math.ceil(adWidth * display.density);
    }

    /**
     * Returns 60 for widths of 468 dp or more and 50 below that. For example, 411 dp gives 50 and
     * 768 dp gives 60. onCreate stores the result in mBannerHeight.
     */
    protected int getBannerHeightRaw(Activity context){
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        int adWidth = (int) (display.widthPixels / display.density);
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        return adWidth >= 728? 60: adWidth >= 468? 60: 50;
    }

    /**
     * Measures the default display width in dp and asks for an anchored adaptive banner size at
     * that width for the current orientation. For example, 1080 px at density 2.625 asks for 411.
     */
    protected AdSize getAdBannerSize(Activity context) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Shows the message as a long toast and logs it at error level under the tag "logMsg", both on
     * the UI thread.
     */
    static public void logMsg(final String msg) {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mAPK, msg, Toast.LENGTH_LONG).show();
                Log.e("logMsg", msg);
            }
        });
    }

    /**
     * WorkManager.getInstance throws IllegalStateException when WorkManager has not been
     * initialized. That becomes false, and the scheduling methods then skip their work.
     */
    @SuppressLint("RestrictedApi")
    private boolean isWorkManagerInitialized() {
        boolean result = true;
        try {
            result = WorkManager.getInstance(getApplicationContext()) != null;
        } catch (IllegalStateException ignored) {
            result = false;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the notification request code is handled. If the single requested permission is
        // granted, scheduling starts; a denial or an empty result schedules nothing.
        switch (requestCode) {
            case NOTIFICATION_PERMISSION_REQUEST_CODE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    prepareNotifications13();
                return;
        }
    }

    /**
     * API 33 is the first level with the runtime POST_NOTIFICATIONS permission.
     */
    private boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * On API 33 and later, it requests POST_NOTIFICATIONS when not yet granted and leaves the rest
     * to onRequestPermissionsResult. When the permission is already held, it schedules at once.
     */
    private void askForNotificationPermission() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAndroid13())
                    return;

                int p = PackageManager.PERMISSION_GRANTED;
                if (mAPK.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != p) {
                    mAPK.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST_CODE);
                    return;
                }
                prepareNotifications13();
            }
        });
    }

    private void checkNotifications13() {
        // The Handler uses the looper of the calling thread, which is the UI thread when this is
        // reached through setupNotifications13. The request starts 750 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                askForNotificationPermission();
            }
        }, 750);
    }

    /**
     * Enqueues one-shot workers for days 1 to 7, 10, 12, 15, 18, 21, 23, 25, 28 and 30, each
     * delayed by the day times 24 hours (day 10 waits 240 hours). Each uses the unique name
     * notify_N with REPLACE, so a second call restarts every timer. For example, calls at hour 0
     * and hour 10 move day 1 to hour 34.
     */
    private void checkNotifications30() {
        if (!isWorkManagerInitialized())
            return;

        OneTimeWorkRequest workRequest;

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay1.class)
                .setInitialDelay(24, TimeUnit.HOURS)
                .addTag(workTag1)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_1", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay2.class)
                .setInitialDelay(48, TimeUnit.HOURS)
                .addTag(workTag2)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_2", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay3.class)
                .setInitialDelay(72, TimeUnit.HOURS)
                .addTag(workTag3)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_3", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay4.class)
                .setInitialDelay(96, TimeUnit.HOURS)
                .addTag(workTag4)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_4", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay5.class)
                .setInitialDelay(120, TimeUnit.HOURS)
                .addTag(workTag5)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_5", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay6.class)
                .setInitialDelay(144, TimeUnit.HOURS)
                .addTag(workTag6)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_6", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay7.class)
                .setInitialDelay(168, TimeUnit.HOURS)
                .addTag(workTag7)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_7", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay10.class)
                .setInitialDelay(240, TimeUnit.HOURS)
                .addTag(workTag10)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_10", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay12.class)
                .setInitialDelay(288, TimeUnit.HOURS)
                .addTag(workTag12)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_12", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay15.class)
                .setInitialDelay(360, TimeUnit.HOURS)
                .addTag(workTag15)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_15", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay18.class)
                .setInitialDelay(432, TimeUnit.HOURS)
                .addTag(workTag18)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_18", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay21.class)
                .setInitialDelay(504, TimeUnit.HOURS)
                .addTag(workTag21)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_21", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay23.class)
                .setInitialDelay(552, TimeUnit.HOURS)
                .addTag(workTag23)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_23", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay25.class)
                .setInitialDelay(600, TimeUnit.HOURS)
                .addTag(workTag25)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_25", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay28.class)
                .setInitialDelay(672, TimeUnit.HOURS)
                .addTag(workTag28)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_28", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay30.class)
                .setInitialDelay(720, TimeUnit.HOURS)
                .addTag(workTag30)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_30", ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Same pattern for days 33 to 60, from 792 hours for day 33 up to 1440 hours for day 60.
     */
    private void checkNotifications60() {
        if (!isWorkManagerInitialized())
            return;

        OneTimeWorkRequest workRequest;

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay33.class)
                .setInitialDelay(792, TimeUnit.HOURS)
                .addTag(workTag33)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_33", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay35.class)
                .setInitialDelay(840, TimeUnit.HOURS)
                .addTag(workTag35)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_35", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay38.class)
                .setInitialDelay(912, TimeUnit.HOURS)
                .addTag(workTag38)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_38", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay40.class)
                .setInitialDelay(960, TimeUnit.HOURS)
                .addTag(workTag40)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_40", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay43.class)
                .setInitialDelay(1032, TimeUnit.HOURS)
                .addTag(workTag43)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_43", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay45.class)
                .setInitialDelay(1080, TimeUnit.HOURS)
                .addTag(workTag45)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_45", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay48.class)
                .setInitialDelay(1152, TimeUnit.HOURS)
                .addTag(workTag48)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_48", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay50.class)
                .setInitialDelay(1200, TimeUnit.HOURS)
                .addTag(workTag50)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_50", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay53.class)
                .setInitialDelay(1272, TimeUnit.HOURS)
                .addTag(workTag53)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_53", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay55.class)
                .setInitialDelay(1320, TimeUnit.HOURS)
                .addTag(workTag55)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_55", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay58.class)
                .setInitialDelay(1392, TimeUnit.HOURS)
                .addTag(workTag58)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_58", ExistingWorkPolicy.REPLACE, workRequest);

        workRequest = new OneTimeWorkRequest.Builder(NotifyWorkerDay60.class)
                .setInitialDelay(1440, TimeUnit.HOURS)
                .addTag(workTag60)
                .build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("notify_60", ExistingWorkPolicy.REPLACE, workRequest);
    }

    /**
     * The remote config entry points post to the UI thread. Init must run first, because fetch,
     * activate and fetchAndActivate do nothing while the config is null.
     */
    static public void remoteConfigInit() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalRemoteConfigInit();
            }
        });
    }

    static public void remoteConfigFetch() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalRemoteConfigFetch();
            }
        });
    }

    static public void remoteConfigActivate() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalRemoteConfigActivate();
            }
        });
    }

    static public void remoteConfigFetchAndActivate() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.internalRemoteConfigFetchAndActivate();
            }
        });
    }

    protected void internalRemoteConfigInit() {
        // Gets the instance only when Firebase is initialized. It sets a one-hour minimum fetch
        // interval without waiting for that to finish, then loads defaults from rc_defaults.
        // Success of the defaults task alone decides which callback runs.
        if (isFirebaseInitialized()) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }

        if (mFirebaseRemoteConfig == null) {
            remoteConfigCallbackInitializationFailed();
            return;
        }

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.rc_defaults)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfigCallbackInitialized();
                        }
                        else {
                            remoteConfigCallbackInitializationFailed();
                        }
                    }
                });
    }

    protected void internalRemoteConfigFetch() {
        // Fetches values that stay inactive until activate runs. Within an hour of the last
        // successful fetch, the minimum interval can serve cached values instead of a new request.
        if (mFirebaseRemoteConfig == null) return;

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

    protected void internalRemoteConfigActivate() {
        if (mFirebaseRemoteConfig == null) return;

        // Makes the last fetched values active. The changed-or-not result is read, but both
        // outcomes report the same callback.
        mFirebaseRemoteConfig.activate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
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

    protected void internalRemoteConfigFetchAndActivate() {
        if (mFirebaseRemoteConfig == null) return;

        // updated is true when activation changed the active values, which selects the Update
        // callback. A fetch that returns the values already active reports the plain callback.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            if(updated) {
                                remoteConfigCallbackFetchedAndActivatedUpdate();
                            }
                            else {
                                remoteConfigCallbackFetchedAndActivated();
                            }
                        }
                        else {
                            remoteConfigCallbackFetchedAndActivatedFailed();
                        }
                    }
                });
    }

    /**
     * Returns -1 before init and -128 for an id missing from the switch. Otherwise it reads the
     * key's long value and casts it to int. For example, 301 reads "adrv_coins_store_tubes". A key
     * absent from both fetched and default values reads 0.
     */
    public static int remoteConfigGetInt(int id) {
        if (mFirebaseRemoteConfig == null) {
            return -1;
        }

        String key;
        switch (id) {
            case DEF_RC_ID_PRICE_TUBE: key = "price_tube";
                break;
            case DEF_RC_ID_PRICE_HINT: key = "price_hint";
                break;
            case DEF_RC_ID_PRICE_UNDO: key = "price_undo";
                break;
            case DEF_RC_ID_PRICE_STEPS: key = "price_steps";
                break;
            case DEF_RC_ID_PRICE_STEPS_V1: key = "price_steps_v1";
                break;
            case DEF_RC_ID_PRICE_STEPS_V2: key = "price_steps_v2";
                break;
            case DEF_RC_ID_PRICE_STEPS_V3: key = "price_steps_v3";
                break;
            case DEF_RC_ID_PRICE_STORE_TUBE: key = "price_store_tube";
                break;
            case DEF_RC_ID_PRICE_STORE_FIELDSSET: key = "price_store_fieldsset";
                break;
            case DEF_RC_ID_PRICE_STORE_THEME: key = "price_store_theme";
                break;
            case DEF_RC_ID_PRICE_STORE_THEME_SPECIAL: key = "price_store_theme_special";
                break;
            case DEF_RC_ID_PRICE_STORE_AVATAR: key = "price_store_avatar";
                break;
            case DEF_RC_ID_PRICE_STORE_AVATAR_SPECIAL: key = "price_store_avatar_special";
                break;
            case DEF_RC_ID_PRICE_STORE_TUBE_SPECIAL: key = "price_store_tube_special";
                break;
            case DEF_RC_ID_PRICE_STORE_FIELDSSET_SPECIAL: key = "price_store_fieldsset_special";
                break;
            case DEF_RC_ID_PRICE_LIFE: key = "price_life";
                break;

            case DEF_RC_ID_COINS_STARS_3: key = "coins_stars_3";
                break;
            case DEF_RC_ID_COINS_STARS_2: key = "coins_stars_2";
                break;
            case DEF_RC_ID_COINS_STARS_1: key = "coins_stars_1";
                break;
            case DEF_RC_ID_COINS_STEPS_RECORD: key = "coins_steps_record";
                break;
            case DEF_RC_ID_COINS_RATE: key = "coins_rate";
                break;
            case DEF_RC_ID_COINS_RANK: key = "coins_rank";
                break;

            // Ids 200 to 206 read keys that start with "no_steps", not "steps".
            case DEF_RC_ID_STEPS_ACTIVE: key = "no_steps_active";
                break;
            case DEF_RC_ID_STEPS_VALUE: key = "no_steps_value";
                break;
            case DEF_RC_ID_STEPS_VALUE_V1: key = "no_steps_value_v1";
                break;
            case DEF_RC_ID_STEPS_VALUE_V2: key = "no_steps_value_v2";
                break;
            case DEF_RC_ID_STEPS_VALUE_V3: key = "no_steps_value_v3";
                break;
            case DEF_RC_ID_STEPS_VALUE_MIN: key = "no_steps_value_min";
                break;
            case DEF_RC_ID_STEPS_LEVEL_START: key = "no_steps_level_start";
                break;

            case DEF_RC_ID_ADRV_COINS_STORE_INAPPS: key = "adrv_coins_store_inapps";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_TUBES: key = "adrv_coins_store_tubes";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_BALLS: key = "adrv_coins_store_balls";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_THEMES: key = "adrv_coins_store_themes";
                break;
            case DEF_RC_ID_ADRV_COINS_STORE_AVATARS: key = "adrv_coins_store_avatars";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE: key = "adrv_coins_tube";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT: key = "adrv_coins_hint";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO: key = "adrv_coins_undo";
                break;
            case DEF_RC_ID_ADRV_COINS_STEPS: key = "adrv_coins_steps";
                break;
            case DEF_RC_ID_ADRV_COINS_STEPS_RECORD: key = "adrv_coins_steps_record";
                break;
            case DEF_RC_ID_ADRV_COINS_RANK: key = "adrv_coins_rank";
                break;

            case DEF_RC_ID_ADRV_COINS_TUBE_1: key = "adrv_coins_tube_1";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE_2: key = "adrv_coins_tube_2";
                break;
            case DEF_RC_ID_ADRV_COINS_TUBE_3: key = "adrv_coins_tube_3";
                break;

            case DEF_RC_ID_ADRV_COINS_HINT_1: key = "adrv_coins_hint_1";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT_2: key = "adrv_coins_hint_2";
                break;
            case DEF_RC_ID_ADRV_COINS_HINT_3: key = "adrv_coins_hint_3";
                break;

            case DEF_RC_ID_ADRV_COINS_UNDO_1: key = "adrv_coins_undo_1";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO_2: key = "adrv_coins_undo_2";
                break;
            case DEF_RC_ID_ADRV_COINS_UNDO_3: key = "adrv_coins_undo_3";
                break;

            case DEF_RC_ID_ADRV_LIVES: key = "adrv_lives";
                break;
            case DEF_RC_ID_ADRV_COUNT_HINT: key = "adrv_count_hint";
                break;
            case DEF_RC_ID_ADRV_COUNT_UNDO: key = "adrv_count_undo";
                break;
            case DEF_RC_ID_ADRV_COUNT_TUBE: key = "adrv_count_tube";
                break;

            case DEF_RC_ID_UI_DLG_STEPS: key = "ui_dlg_steps";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_HINT: key = "ui_dlg_nocoins_hint";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_TUBE: key = "ui_dlg_nocoins_tube";
                break;
            case DEF_RC_ID_UI_DLG_NOCOINS_UNDO: key = "ui_dlg_nocoins_undo";
                break;

            case DEF_RC_ID_QUEUE_ADS_TIME: key = "queue_ads_time";
                break;
            case DEF_RC_ID_QUEUE_RESTART_TIME: key = "queue_restart_time";
                break;
            case DEF_RC_ID_LEVELS_BUCKET: key = "lv_bucket";
                break;

            // This id reads the key "ads_banner_active_2".
            case DEF_RC_ID_ADS_BANNER_ACTIVE: key = "ads_banner_active_2";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_TIME: key = "ads_break_time";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_COINS: key = "ads_break_coins";
                break;
            case DEF_RC_ID_ADS_AD_BREAK_LEVEL: key = "ads_break_level";
                break;

            case DEF_RC_ID_ADS_TIME_DEF: key = "ads_time_def";
                break;
            case DEF_RC_ID_ADS_TIME_0: key = "ads_time_0";
                break;
            case DEF_RC_ID_ADS_TIME_1: key = "ads_time_1";
                break;
            case DEF_RC_ID_ADS_TIME_2: key = "ads_time_2";
                break;
            case DEF_RC_ID_ADS_TIME_3: key = "ads_time_3";
                break;
            case DEF_RC_ID_ADS_TIME_4: key = "ads_time_4";
                break;

            case DEF_RC_ID_ADS_COUNT_DEF: key = "ads_count_def";
                break;
            case DEF_RC_ID_ADS_COUNT_0: key = "ads_count_0";
                break;
            case DEF_RC_ID_ADS_COUNT_1: key = "ads_count_1";
                break;
            case DEF_RC_ID_ADS_COUNT_2: key = "ads_count_2";
                break;
            case DEF_RC_ID_ADS_COUNT_3: key = "ads_count_3";
                break;
            case DEF_RC_ID_ADS_COUNT_4: key = "ads_count_4";
                break;
            case DEF_RC_ID_ADS_RETRIES: key = "ads_retries";
                break;

            case DEF_RC_ID_INAPP_COINS_VIP: key = "iap_coins_vip";
                break;
            case DEF_RC_ID_INAPP_COINS_VIP_PROMO: key = "iap_coins_vip_promo";
                break;
            case DEF_RC_ID_INAPP_COINS_1: key = "iap_coins_1";
                break;
            case DEF_RC_ID_INAPP_COINS_2: key = "iap_coins_2";
                break;
            case DEF_RC_ID_INAPP_COINS_3: key = "iap_coins_3";
                break;
            case DEF_RC_ID_INAPP_COINS_4: key = "iap_coins_4";
                break;
            case DEF_RC_ID_INAPP_COINS_5: key = "iap_coins_5";
                break;
            case DEF_RC_ID_INAPP_COINS_6: key = "iap_coins_6";
                break;
            case DEF_RC_ID_INAPP_COINS_7: key = "iap_coins_7";
                break;
            case DEF_RC_ID_INAPP_COINS_OFFER_1: key = "iap_coins_offer_1";
                break;

            case DEF_RC_ID_INAPP_NOADS_VIP: key = "iap_noads_vip";
                break;
            case DEF_RC_ID_INAPP_NOADS_VIP_PROMO: key = "iap_noads_vip_promo";
                break;
            case DEF_RC_ID_INAPP_NOADS_1: key = "iap_noads_1";
                break;
            case DEF_RC_ID_INAPP_NOADS_2: key = "iap_noads_2";
                break;
            case DEF_RC_ID_INAPP_NOADS_3: key = "iap_noads_3";
                break;
            case DEF_RC_ID_INAPP_NOADS_4: key = "iap_noads_4";
                break;
            case DEF_RC_ID_INAPP_NOADS_5: key = "iap_noads_5";
                break;
            case DEF_RC_ID_INAPP_NOADS_6: key = "iap_noads_6";
                break;
            case DEF_RC_ID_INAPP_NOADS_7: key = "iap_noads_7";
                break;

            case DEF_RC_ID_INAPP_NOLIVES_VIP: key = "iap_nolives_vip";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_VIP_PROMO: key = "iap_nolives_vip_promo";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_1: key = "iap_nolives_1";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_2: key = "iap_nolives_2";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_3: key = "iap_nolives_3";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_4: key = "iap_nolives_4";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_5: key = "iap_nolives_5";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_6: key = "iap_nolives_6";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_7: key = "iap_nolives_7";
                break;
            case DEF_RC_ID_INAPP_NOLIVES_OFFER_1: key = "iap_nolives_offer_1";
                break;

            case DEF_RC_ID_INAPP_BOOST_UNDO_VIP: key = "iap_boost_undo_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_VIP_PROMO: key = "iap_boost_undo_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_1: key = "iap_boost_undo_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_2: key = "iap_boost_undo_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_3: key = "iap_boost_undo_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_4: key = "iap_boost_undo_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_5: key = "iap_boost_undo_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_6: key = "iap_boost_undo_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_UNDO_7: key = "iap_boost_undo_7";
                break;

            case DEF_RC_ID_INAPP_BOOST_HINT_VIP: key = "iap_boost_hint_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_VIP_PROMO: key = "iap_boost_hint_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_1: key = "iap_boost_hint_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_2: key = "iap_boost_hint_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_3: key = "iap_boost_hint_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_4: key = "iap_boost_hint_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_5: key = "iap_boost_hint_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_6: key = "iap_boost_hint_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_HINT_7: key = "iap_boost_hint_7";
                break;

            case DEF_RC_ID_INAPP_BOOST_TUBE_VIP: key = "iap_boost_tube_vip";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_VIP_PROMO: key = "iap_boost_tube_vip_promo";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_1: key = "iap_boost_tube_1";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_2: key = "iap_boost_tube_2";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_3: key = "iap_boost_tube_3";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_4: key = "iap_boost_tube_4";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_5: key = "iap_boost_tube_5";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_6: key = "iap_boost_tube_6";
                break;
            case DEF_RC_ID_INAPP_BOOST_TUBE_7: key = "iap_boost_tube_7";
                break;

            case DEF_RC_ID_INAPP_FREQ_OFFER_1: key = "iap_freq_offer_1";
                break;

            case DEF_RC_ID_CHURN_D7: key = "churn_d7";
                break;

            case DEF_RC_ID_GIFT_CHURN_D7_COINS: key = "gift_churn_d7_coins";
                break;
            case DEF_RC_ID_GIFT_CHURN_D7_NOADS: key = "gift_churn_d7_noads";
                break;

            case DEF_RC_ID_RECORD_VARIANT: key = "rec_variant";
                break;
            case DEF_RC_ID_RECORD_NOFILL_ACTIVE: key = "rec_nofill_active";
                break;

            case DEF_RC_ID_AD_ON_PLAY: key = "ad_on_play";
                break;

            case DEF_RC_ID_AD_FIRST_LEVEL_FINISHED: key = "ad_first_level_finish";
                break;

            case DEF_RC_ID_BOOSTERS_COUNT: key = "boosters_count";
                break;

            case DEF_RC_ID_PUSHES_ACTIVE: key = "pushes_active";
                break;
            case DEF_RC_ID_PUSHES_LEVEL: key = "pushes_level";
                break;

            case DEF_RC_ID_LIVES_ENABLED: key = "lives_enabled";
                break;
            case DEF_RC_ID_LIVES_REBORN_DURATION_SECS: key = "lives_reborn_secs";
                break;

            case DEF_RC_ID_PROMO_COINS_FREQ: key = "promo_coins_freq";
                break;
            case DEF_RC_ID_PROMO_COINS_RV: key = "promo_coins_rv";
                break;
            case DEF_RC_ID_PROMO_INTER_DISMISS: key = "promo_inter_dismiss";
                break;

            case DEF_RC_ID_INTER_AFTER_RV: key = "inter_rv";
                break;

            case DEF_RC_ID_RESTART_EXTRA_TUBE: key = "restart_tube";
                break;

            case DEF_RC_ID_SKIP_LEVEL: key = "skip";
                break;

            default: return -128;
        }

        // Reads are synchronized on the config instance, so concurrent calls from different
        // threads run one at a time.
        synchronized (mFirebaseRemoteConfig) {
            return (int) mFirebaseRemoteConfig.getLong(key);
        }
    }

    /**
     * Posts the products config string to the UI thread, where PurchaseManager.init receives it.
     */
    static public void inappsInit(final String data) {
        mAPK.runOnUiThread(new Runnable() {
            private String configFileCopy = data;

            @Override
            public void run() {
                mAPK.inappsInternalInit(data);
            }
        });
    }

    static public void inappsTerm() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.inappsInternalTerm();
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the other in-app entry points, and returns false when no
     * manager exists.
     */
    static public boolean inappsIsInitialized() {
        return mAPK.inappsInternalIsInitialized();
    }

    static public void inappsRefresh() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.inappsInternalRefresh();
            }
        });
    }

    /**
     * The purchase, consume and acknowledge entry points pass the product id to the manager on the
     * UI thread.
     */
    static public void inappsPurchase(final String id) {
        mAPK.runOnUiThread(new Runnable() {
            private String productIdCopy = id;

            @Override
            public void run() {
                mAPK.inappsInternalPurchase(id);
            }
        });
    }

    static public void inappsConsume(final String id) {
        mAPK.runOnUiThread(new Runnable() {
            private String productIdCopy = id;

            @Override
            public void run() {
                mAPK.inappsInternalConsume(id);
            }
        });
    }

    /**
     * Entry point for acknowledging a purchase by product id, spelled as declared here. It posts
     * to the UI thread like the others.
     */
    static public void inaapsAcknowledge(final String id) {
        mAPK.runOnUiThread(new Runnable() {
            private String productIdCopy = id;

            @Override
            public void run() {
                mAPK.inappsInternalAcknowledge(id);
            }
        });
    }

    static public void inappsGetPurchaseHistory() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.inappsInternalGetPurchaseHistory();
            }
        });
    }

    static public void inappsRestore() {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAPK.inappsInternalRestore();
            }
        });
    }

    /**
     * Listener overrides forward billing results to native code. JSON arrays are sent as their
     * string form.
     */
    @Override
    public void onInitialized(boolean success) {
        callbackInAppsOnInitialized(success);
    }

    @Override
    public void onRefreshSuccess(JSONArray purchases) {
        callbackInAppsOnRefreshSuccess(purchases.toString());
    }

    @Override
    public void onRefreshFailure(String errorMessage) {
        callbackInAppsOnRefreshFailure(errorMessage);
    }

    @Override
    public void onPurchaseHistoryRequestSuccess(JSONArray products) {
        callbackInAppsOnPurchaseHistoryRequestSuccess(products.toString());
    }

    /**
     * Records an Airbridge order-completed event for one unit at the product's price and currency,
     * then sends the product JSON to native code. A JSONException skips the native callback.
     */
    @Override
    public void onPurchaseSuccess(final Product product) {
        mAPK.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Create Airbridge product
                co.ab180.airbridge.event.model.Product proto = new co.ab180.airbridge.event.model.Product();
                proto.setId(product.getId());
                proto.setName(product.getName());
                proto.setQuantity(1);
                proto.setCurrency(product.getCurrencyCode());
                proto.setPrice(product.getPriceValue());
                proto.setPosition(0);

                // Set product to order event
                SemanticAttributes semanticAttributes = new SemanticAttributes();
                List<co.ab180.airbridge.event.model.Product> products = Arrays.asList(proto);
                semanticAttributes.setProducts(products);
                semanticAttributes.setCurrency(product.getCurrencyCode());
                semanticAttributes.setInAppPurchased(true);

                Event event = new Event(StandardEventCategory.ORDER_COMPLETED);
                event.setValue(product.getPriceValue());
                event.setSemanticAttributes(semanticAttributes);

                try {
                    Airbridge.trackEvent(event);
                } catch (Exception e) { }

                JSONObject jsonObj;
                try {
                    jsonObj = product.toJson();

                    callbackInAppsOnPurchaseSuccess(jsonObj.toString());
                } catch (JSONException e) { }
            }
        });
    }

    @Override
    public void onPurchaseFailure(final Product product, int errorCode, String message) {
        // Unlike purchase success, the remaining product callbacks call native code directly on
        // whatever thread PurchaseManager uses. A product that fails to serialize is dropped
        // without a callback.
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();
            callbackInAppsOnPurchaseFailure(jsonObj.toString(), errorCode, message);
        } catch (JSONException e) { }
    }

    @Override
    public void onPurchaseCanceled(Product product) {
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();

            callbackInAppsOnPurchaseCanceled(jsonObj.toString());
        } catch (JSONException e) { }
    }

    @Override
    public void onConsumeSuccess(Product product) {
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();

            callbackInAppsOnConsumeSuccess(jsonObj.toString());
        } catch (JSONException e) { }
    }

    @Override
    public void onConsumeFailure(Product product, int errorCode, String message) {
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();

            callbackInAppsOnConsumeFailure(jsonObj.toString(), errorCode, message);
        } catch (JSONException e) { }
    }

    @Override
    public void onAcknowledgeSuccess(Product product) {
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();

            callbackInAppsOnAcknowledgeSuccess(jsonObj.toString());
        } catch (JSONException e) { }
    }

    @Override
    public void onAcknowledgeFailure(Product product, int errorCode, String message) {
        JSONObject jsonObj;
        try {
            jsonObj = product.toJson();

            callbackInAppsOnAcknowledgeFailure(jsonObj.toString(), errorCode, message);
        } catch (JSONException e) { }
    }

    /**
     * Restore results are forwarded as-is: purchases as a JSON array string, failures as a code
     * and message.
     */
    @Override
    public void onRestoreSuccess(JSONArray purchases) {
        callbackInAppsOnRestoreSuccess(purchases.toString());
    }

    @Override
    public void onRestoreFailure(int errorCode, String message) {
        callbackInAppsOnRestoreFailure(errorCode, message);
    }

    /**
     * Each internal wrapper does nothing when mPurchaseManager is null, for example in an instance
     * that stopped early in onCreate.
     */
    private void inappsInternalInit(String productsConfig) {
        if (mPurchaseManager == null) return;
        mPurchaseManager.init(productsConfig);
    }

    private void inappsInternalTerm() {
        if (mPurchaseManager == null) return;
        mPurchaseManager.term();
    }

    private boolean inappsInternalIsInitialized() {
        if (mPurchaseManager == null) return false;
        return mPurchaseManager.isInitialized();
    }

    private void inappsInternalRefresh() {
        if (mPurchaseManager == null) return;
        mPurchaseManager.refreshPurchases();
    }

    private void inappsInternalPurchase(String sku) {
        if (mPurchaseManager == null) return;
        mPurchaseManager.purchase(sku);
    }

    private void inappsInternalConsume(String sku) {
        if (mPurchaseManager == null) return;
        mPurchaseManager.consume(sku);
    }

    private void inappsInternalAcknowledge(String sku) {
        if (mPurchaseManager == null) return;
        mPurchaseManager.acknowledge(sku);
    }

    private void inappsInternalGetPurchaseHistory() {
        if (mPurchaseManager == null) return;
        mPurchaseManager.getPurchaseHistory();
    }

    private void inappsInternalRestore() {
        if (mPurchaseManager == null) return;
        mPurchaseManager.restorePurchases();
    }

    /**
     * In-app result callbacks into native code. Product arguments are Product.toJson text, and
     * list arguments are JSON array text.
     */
    static public native void callbackInAppsOnInitialized(boolean isSuccess);
    static public native void callbackInAppsOnRefreshSuccess(String purchases);
    static public native void callbackInAppsOnRefreshFailure(String errorMessage);
    static public native void callbackInAppsOnPurchaseHistoryRequestSuccess(String products);
    static public native void callbackInAppsOnPurchaseSuccess(String product);
    static public native void callbackInAppsOnPurchaseFailure(String product, int errorCode, String errorMessage);
    static public native void callbackInAppsOnPurchaseCanceled(String product);
    static public native void callbackInAppsOnConsumeSuccess(String product);
    static public native void callbackInAppsOnConsumeFailure(String product, int errorCode, String message);
    static public native void callbackInAppsOnAcknowledgeSuccess(String product);
    static public native void callbackInAppsOnAcknowledgeFailure(String product, int errorCode, String message);
    static public native void callbackInAppsOnRestoreSuccess(String purchases);
    static public native void callbackInAppsOnRestoreFailure(int errorCode, String message);

    /**
     * Paid impression values in micros with the currency code, one callback per ad format.
     */
    static public native void callbackAdPaidBanner(int valueMicros, String currencyCode);
    static public native void callbackAdPaidInterstitial(int valueMicros, String currencyCode);
    static public native void callbackAdPaidRewarded(int valueMicros, String currencyCode);
    /**
     * Remote config results. The three fetch-and-activate callbacks split into updated, unchanged
     * and failed.
     */
    static public native void remoteConfigCallbackInitialized();
    static public native void remoteConfigCallbackInitializationFailed();
    static public native void remoteConfigCallbackFetched();
    static public native void remoteConfigCallbackFetchFailed();
    static public native void remoteConfigCallbackActivated();
    static public native void remoteConfigCallbackActivateFailed();
    static public native void remoteConfigCallbackFetchedAndActivated();
    static public native void remoteConfigCallbackFetchedAndActivatedUpdate();
    static public native void remoteConfigCallbackFetchedAndActivatedFailed();

    /**
     * Has no body.
     */
    static public void checkLibs() {
    }

    /**
     * Returns false, so initBanner never switches the banner to a software layer.
     */
    protected boolean isAndroid44() {
        return false;
    }
}
