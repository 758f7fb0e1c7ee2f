/*
 * Hosts the cocos2d-x game activity and bridges it to Android services. onCreate stores the
 * instance in the static activity field, lays a splash view over the game frame and starts the
 * advertising and Google Play services managers. When the device is online, it also picks a
 * startup ad or recommendation popup based on the news type. The lifecycle callbacks forward to
 * the same managers, and the static methods called from native game code all act through the
 * stored activity, so they depend on onCreate having run. Storage permission answers return to
 * native code through a native callback.
 */
package jp.co.velsavex.OniShibuya;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import jp.co.velsavex.Advertising.AdvertisingManager;
import jp.co.velsavex.Advertising.CheckRecomJson;
import jp.co.velsavex.Advertising.CheckSplSpfJson;
import jp.co.velsavex.Advertising.Providers.FlurryHelper;
import jp.co.velsavex.Advertising.Providers.HeyzapHepler;
import jp.co.velsavex.Advertising.Providers.NendHelper;
import jp.co.velsavex.Advertising.SceneManager;
import jp.co.velsavex.Advertising.SplashAdManager;
import jp.co.velsavex.GameUtils.Rewards.HintHelper;
import jp.co.velsavex.GameUtils.Rewards.TwitterRewardHelper;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.co.velsavex.Social.RateApp;
import jp.co.velsavex.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class OniShibuya extends Cocos2dxActivity {

    private static final String TAG = "OniShibuya";

    /**
     * Set in onCreate and read by every static bridge method. It is null until onCreate runs.
     */
    private static FragmentActivity activity;
    private static View splashart;
    /**
     * Both splash fields become null once the first scene is entered. A null layoutReference is
     * what tells onSceneEnter that the splash is already gone.
     */
    private static FrameLayout layoutReference;
    /**
     * Holds only the most recently created progress dialog, which is the one hideIndicator
     * dismisses.
     */
    private static ProgressDialog pd;

    /*******************************************
     * 定数定義
     ******************************************/
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 999;

    /*******************************************
     * 以下、拡張部分
     ******************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Starts false, so any other request code, or the empty result arrays of a cancelled
        // prompt, reaches native code as a denial.
        boolean isGranted = false;

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // 最初の権限が許可されたかを判定
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                }
                break;
        }

        // The result is forwarded to native code after logging, whatever the request code was.
        Log.d(TAG, "onRequestPermissionsResult：" + isGranted);

        // 呼び出したメソッドにも教えてあげる。
        requestPermissionsResultExternalStorage(isGranted);
    }

    /**
     * WRITE_EXTERNAL_STORAGE権限がある場合に true / false を返す
     */
    public static boolean permissionCheckExternalStorage() {
        // Checks against the static activity, so onCreate must have run first.
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean ret = permissionCheck == PackageManager.PERMISSION_GRANTED;
        Log.d(TAG, "permissionCheckExternalStorage:" + ret);
        return ret;
    }

    /**
     * WRITE_EXTERNAL_STORAGE 権限の確認を呼び出します。
     * @return 権限を問い合わせた場合は true
     */
    public static boolean requestPermissionExternalStorage() {
        // 許可済みなら問い合わせずに抜ける。
        boolean ret = false;
        Log.d(TAG, "requestPermissionExternalStorage: ... ");
        if (permissionCheckExternalStorage()) {
            Log.d(TAG, "requestPermissionExternalStorage:許可 済");
        } else {
            // 権限を再度、問い合わせる
            ret = true;
            // The prompt is asynchronous. The user's answer arrives later in
            // onRequestPermissionsResult under code 999, not in this method's return value.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            Log.d(TAG, "requestPermissionExternalStorage:問い合わせ");
        }
        // True means a prompt was started and the answer will come through the native callback.
        // False means the permission was already granted.
        return ret;
    }

    /**
     * 権限問い合わせに対してのコールバックメソッド。
     */
    private static native void requestPermissionsResultExternalStorage(boolean isGranted);
    public static native int continueToGame(boolean isGranted);


    /*******************************************
     * 以下、デフォルト部分
     ******************************************/

    public static void vibrate() {}

    public static native float windowSizeX();

    public static native float windowSizeY();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Picks the newest fullscreen, title-less theme the API level supports: Material from API
        // 21, Holo from API 13, and the old Light theme below that. The theme is set before
        // super.onCreate builds the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }

        super.onCreate(savedInstanceState);

        layoutReference = mFrameLayout;

        splashart = getLayoutInflater().inflate(R.layout.splash, null);

        // The splash view sits on top of the game frame until the first onSceneEnter removes it.
        layoutReference.addView(splashart);

        // Stored before the managers start, because they and every static bridge method use this
        // reference.
        activity = this;

        AdvertisingManager.doOnCreate(activity, mFrameLayout);
        GooglePlayServicesManager.doOnCreate(activity);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //online状態の場合はオプションのダイアログを表示

        if(isOnline()) {
            Log.d("myTag", "online");
            // This private preference file keeps the startup ad launch counter across runs.
            SharedPreferences outPref = activity.getSharedPreferences("NewsPopUp", Activity.MODE_PRIVATE);
            // The type string chooses the startup content. "1" shows a Nend ad for the first three
            // launches, "2" a Heyzap house ad, "3" a random choice between Nend and a
            // recommendation, and "4" a recommendation popup. Any other value shows nothing.
            String newsType = CheckSplSpfJson.getNewsType();
            // 1:Nend起動時広告（起動3回まで）
            if(newsType.equals("1")) {
                int i = outPref.getInt("LaunchCount",0);
                // The ad shows on launches where the stored count is 0, 1 or 2. After the third
                // launch the count is 3 and the ad stops for good, since nothing here resets it.
                if (i >= 0 && i < 3) {
                    SharedPreferences.Editor editor = outPref.edit();
                    if (editor != null) {
                        editor.putInt("LaunchCount", i + 1);
                        // commit writes synchronously, so the incremented count is saved before
                        // the ad is shown.
                        editor.commit();
                    }
                    NendHelper.showStartupAd(activity);
                }
                //2:heyzap
            }else if(newsType.equals("2")){
                HeyzapHepler.showInterstitialHouseAd(activity);
                //3:nendとおすすめをランダムに表示
            }else if(newsType.equals("3")){
                // floor(random*10) gives a value from 0 to 9. Even values pick Nend and odd values
                // pick the recommendation, about half each. For example, 0.37 gives 3, and 3 % 2 =
                // 1, so the recommendation path runs.
                int k = (int)Math.floor(Math.random() * 10) % 2;
                //0: nend
                if(k==0){
                    NendHelper.showStartupAd(activity);
                    //1:おすすめ
                }else{
                    CheckRecomJson cr3 = new CheckRecomJson(this);
                    Log.d(TAG, "flg:" + cr3.checkFlg());
                    Log.d(TAG, "installed:" + checkInstalled(cr3.getScheme()));
                    // The popup appears only when the recommendation flag is on and the promoted
                    // package is not already installed.
                    if(cr3.checkFlg() && !checkInstalled(cr3.getScheme())){
                        createRecomDialog(cr3.getTitle(), cr3.getUrl());
                        // getAppName needs the title to contain a name inside 「」 brackets.
                        FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(cr3.getTitle()));
                    }
                }
                //4:おすすめポップアップ
            }else if(newsType.equals("4")) {
                CheckRecomJson cr4 = new CheckRecomJson(this);
                Log.d(TAG, "flg:" + cr4.checkFlg());
                Log.d(TAG, "installed:" + checkInstalled(cr4.getScheme()));
                // Same check as in type 3: a flagged recommendation whose package is not
                // installed.
                if(cr4.checkFlg() && !checkInstalled(cr4.getScheme())){
                    createRecomDialog(cr4.getTitle(), cr4.getUrl());
                    FlurryAgent.logEvent("POPUP_SHOW:" + getAppName(cr4.getTitle()));
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdvertisingManager.doOnWindowFocusChanged(activity, hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdvertisingManager.doOnStart(activity);
        GooglePlayServicesManager.doOnStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertisingManager.doOnResume(activity);
    }

    @Override
    protected void onPause() {
        // Ads are paused here, and stopped in onStop, before the superclass call. Start and resume
        // forward to the managers after the superclass call.
        AdvertisingManager.doOnPause(activity);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdvertisingManager.doOnStop(activity);
        GooglePlayServicesManager.doOnStop(activity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdvertisingManager.doOnDestroy(activity);
        GooglePlayServicesManager.doOnDestroy(activity);
        super.onDestroy();

        // Runs after super.onDestroy, so the managers and the superclass finish their teardown
        // first.
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return this newest intent instead
        // of the launching one.
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish never runs and back handling is
        // left entirely to AdvertisingManager.
        AdvertisingManager.doOnBackPressed(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three handlers without being filtered by request code.
        GooglePlayServicesManager.doOnActivityResult(requestCode, resultCode, data);

        HintHelper.onActivityResult(requestCode, resultCode, data);
        TwitterRewardHelper.onActivityResult(requestCode, resultCode, data);
    }

    //アプリ名を返すメソッド
    private String getAppName(String title){
        // Returns the text between the first 「 and the next 」; for example, "New「ABC」game" gives
        // "ABC". A title without 「 makes tmp[1] throw ArrayIndexOutOfBoundsException, and a title
        // without 」 returns everything after 「.
        String[] tmp = title.split("「");
        return tmp[1].split("」")[0];
    }

    private boolean checkInstalled(String scheme){
        boolean flg = false;
        PackageManager pm = this.getPackageManager();
        // The scheme is compared against installed package names. A null scheme never matches, so
        // the result is false.
        List<ApplicationInfo> infos = pm.getInstalledApplications(0);
        for(ApplicationInfo ai : infos){
            if(scheme != null) {
                if(scheme.equals(ai.packageName)) {
                    flg = true;
                    break;
                }
            }
        }
        return flg;
    }

    public static boolean getIsConnected(){
        // Static entry point for native code. It checks connectivity through the stored activity.
        return isOnline(activity);
    }


    public boolean isOnline() {
        return isOnline(this);
    }

    public static boolean isOnline(FragmentActivity activity) {
        boolean isOnline = false;
        // Activity から ConnectivityManager を取得
        ConnectivityManager connectivityManager =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 現在のネットワーク情報を取得
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, info is null and the result is offline.
        if (info != null) {
            // 現在接続中のネットワークを取得
            int networkType = info.getType();
            // Only mobile and Wi-Fi count as online. Other connected types, such as Ethernet or
            // Bluetooth, return false.
            if (networkType == ConnectivityManager.TYPE_MOBILE
                    || networkType == ConnectivityManager.TYPE_WIFI) {
                // ネットワークタイプが MOBILE と WIFI の場合
                Log.d("myTag","NetworkInfo:" + info.getTypeName());
                isOnline = true;
            }
        }
        return isOnline;
    }


    private void createRecomDialog(String title,final String url){
        //ダイアログ
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // Japanese strings are used only for exactly ja_JP. Other locales, including plain ja, get
        // the English dialog.
        if(Locale.getDefault().equals(Locale.JAPAN)) {
            adb.setTitle("お知らせ");
            adb.setMessage(title);
            adb.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Logs the tap under the same app name as the POPUP_SHOW event, then opens the
                    // URL in whichever app handles ACTION_VIEW.
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
            adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                // The negative button only dismisses the dialog and logs nothing.
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        }else{
            adb.setTitle("Hot News!");
            adb.setMessage(title);
            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FlurryAgent.logEvent("POPUP_TAP_YES:" + getAppName(title));
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }
            });
            adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        adb.create().show();
    }

    // =========================================
    // JNI 呼び出し用メソッド群
    // =========================================


    public static void setWindowSize(float x, float y) {
        SceneManager.setWindowSize(activity, x, y);
    }

    public static void onSceneEnter(int sceneType) {
        // The outer check stops posting once the splash is gone. The inner check covers two calls
        // queued before the first one runs, so the view is removed only once.
        if (layoutReference != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (layoutReference == null) {
                        return;
                    }
                    layoutReference.removeView(splashart);
                    splashart = null;
                    layoutReference = null;
                }
            });
        }
        // Runs at once on the calling thread, without waiting for the splash removal posted above.
        SceneManager.setScene(activity, sceneType);
    }

    public static void launchWebView(String url) {
        ShareUtils.launchUrl(activity, url);
    }

    public static void launchTwitterWithMessage(String text) {
        ShareUtils.launchTwitterWithMessage(activity, text);
    }

    public static void launchTwitterWithImage(String text, String imageURL) {
        ShareUtils.launchTwitterWithImage(activity, text, imageURL);
    }

    public static void reportFlurryWithGameCount(int count) {
        FlurryHelper.reportFlurryWithGameCount(count);
    }

    public static void reportFlurryWithEvent(String eventName) {
        FlurryHelper.reportFlurryWithEvent(eventName);
    }

    public static void rankingShowLeaderBoard(int level) {
        // level is ignored, and the world leaderboard is always shown.
        GooglePlayServicesManager.showWorldLeaderboard(activity);
    }

    public static void rankingReportScore(long score, int level) {
        GooglePlayServicesManager.pushAcomplishements(activity, score, level);
    }

    public static void showOptionalAdRank(){
        // When any of the optional ad variants closes, the native banner is made visible again
        // through SceneManager.
        SplashAdManager.SplashAdListener listener
                = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showOptionalAdRank ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAdRank(activity, listener);
    }

    public static void showOptionalAd(int index) {
        SplashAdManager.SplashAdListener listener
                = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showOptionalAd ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAd(activity, index, listener);
    }

    public static void showIMobileOptionalAd(){
        SplashAdManager.SplashAdListener listener
                = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showIMobileOptionalAd ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showIMobileOptionalAd(activity, listener);
    }

    public static void showReviewPopup(){
        RateApp.showRateDialog(activity);
    }

    public static void showReview(){
        RateApp.rate(activity);
    }

    public static void showIndicator(){
        // The dialog is built on the UI thread, so this method can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // Each call creates a new dialog and overwrites pd. After two shows, hideIndicator
                // dismisses only the second one.
                pd = new ProgressDialog(activity);
                pd.setMessage("処理中...");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
            }
        });
    }
    public static void hideIndicator(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // If showIndicator never ran, pd is null and hiding does nothing.
                if(pd!=null){
                    pd.dismiss();
                }
            }});
    }

    public static void showHintAlert(String message, int num){
        HintHelper.showHintAlert(activity, message, num);
    }

    public static void oauthLaunchTwitterWithMessage(String message){
        // onActivityResult also passes every activity result to TwitterRewardHelper.
        TwitterRewardHelper.launchTwitter(activity, message);
    }

    public static void oauthLaunchTwitterWithImage(String message, String path){
        TwitterRewardHelper.launchTwitter(activity, message, path);
    }
}
