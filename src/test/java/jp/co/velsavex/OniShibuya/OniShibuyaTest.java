/*
 * Robolectric tests that drive OniShibuya's static entry points and lifecycle and check what
 * reaches the screen, started intents, preferences and logs. One shadow records the
 * storage-permission result the activity passes to the game, another appends each Flurry event to
 * the shared events list. Each test gets a fresh JSON server on a free port with both settings
 * URLs aimed at it, writes the JSON it needs, then launches; helpers read back the frame, the
 * banner, the latest dialog and the next started intent.
 */
package jp.co.velsavex.OniShibuya;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.media.AudioManager;
import android.net.*;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.flurry.android.*;
import com.heyzap.sdk.ads.IncentivizedActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import jp.co.velsavex.Advertising.*;
import jp.co.velsavex.Net.Utils.SimpleHttpRequestHelper;
import jsonserver.JsonServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import static android.app.Activity.*;
import static android.content.DialogInterface.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs, through OniShibuya as Robolectric launches it; the game's C++ and Flurry are recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {OniShibuyaTest.ShadowOniShibuya.class, OniShibuyaTest.ShadowFlurryAgent.class})
public class OniShibuyaTest {
    // Static because the shadow methods are static; cleared in serve. Entries are event IDs, with
    // any parameters appended as the map's text, such as GAME_COUNT{count=5}; some tests add
    // dialog titles too.
    static final List<Object> events = new ArrayList<>();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    String base;
    ActivityController<OniShibuya> controller;
    OniShibuya activity;

    @Implements(OniShibuya.class)
    public static class ShadowOniShibuya extends ShadowActivity {
        /**
         * Boxed so it can be null before any result; tests preset it to check that a later call
         * overwrites it.
         */
        static Boolean granted;

        @Implementation
        protected static void requestPermissionsResultExternalStorage(boolean isGranted) {
            granted = isGranted;
        }
    }

    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent {
        @Implementation
        public static FlurryEventRecordStatus logEvent(String id) {
            // Routes through the two-argument form with an empty map so both overloads record
            // alike.
            return logEvent(id, Collections.emptyMap());
        }

        @Implementation
        public static FlurryEventRecordStatus logEvent(String id, Map<String, String> params) {
            events.add(params.isEmpty() ? id : id + params);
            // FlurryHelper ignores the returned status.
            return null;
        }
    }

    @Before
    public void serve() throws IOException {
        events.clear();
        // Port 0 picks a free port and the temporary folder is served, so files made by write are
        // fetched by name.
        server = JsonServer.start(0, folder.getRoot());
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        // Set before any launch so the activity's fetches reach this test's server.
        CheckSplSpfJson.URL = base + "splspf.json";
        CheckRecomJson.URL = base + "recom.json";
    }

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for exchanges in progress.
        server.stop(0);
    }

    void launch() {
        // setup runs create, start, postCreate, resume and visible, so launch-time fetches and
        // popups happen inside this call.
        controller = Robolectric.buildActivity(OniShibuya.class).setup();
        activity = controller.get();
    }

    ViewGroup frame() {
        // The content view's first child is the game's frame.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    View banner() {
        // Relies on the banner being the frame's last child.
        return frame().getChildAt(frame().getChildCount() - 1);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
    }

    static void click(int which) {
        dialog().getButton(which).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        // Removes the intent it returns, so successive calls walk through started activities in
        // order and give null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    Intent sent() {
        // For chooser intents: the wrapped send intent.
        return next().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Makes the package manager report the package as installed, which changes code paths that
        // look it up.
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** The active network: a ConnectivityManager type, or -1 for none. */
    static void network(int type) {
        // Replaces the shadow's active NetworkInfo with a connected one of the given type, or with
        // null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static String log(String tag, int index) {
        return ShadowLog.getLogsForTag(tag).get(index).msg;
    }

    void write(String name, String body) throws IOException {
        // Tests rewrite these files between launches and expect the next fetch to see the new
        // content.
        Files.write(new File(folder.getRoot(), name).toPath(), body.getBytes("UTF-8"));
    }

    void settings(String newsType, boolean flag) throws IOException {
        // Only the flag varies; the recommendation always names com.example.newgame, so installing
        // that package matters.
        write("splspf.json", "{\"news_type\": \"" + newsType + "\"}");
        write("recom.json", "{\"flg\": " + flag + ", \"scheme\": \"com.example.newgame\","
                + " \"title\": \"新作「Example」\", \"url\": \"https://example.com/newgame\"}");
    }

    /** Launches: the first word of the popup's title, or "none". */
    String popup() {
        // Counts dialogs shown before launching so only one shown by this launch counts; for
        // example 3 before and 4 after uses the fourth dialog's title.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Splitting on spaces keeps the first word, so a title such as "nend 100003" gives nend.
        return dialogs.size() == shown ? "none" : title(dialogs.get(shown)).split(" ")[0];
    }

    Set<String> popups(int launches) {
        // Keeps distinct results, for news types whose popup changes from launch to launch.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < launches; i++) {
            seen.add(popup());
        }
        return seen;
    }

    // Activity

    @Test
    public void splashCoversTheGameUntilTheFirstScene() throws Exception {
        launch();
        View splash = frame().getChildAt(0);
        // The splash text is the frame's first child until a scene is entered.
        assertEquals("OniShibuya", ((TextView) splash).getText());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        // Entered from a separate thread as the game does; the second call covers a scene entered
        // once the splash is already gone.
        Thread game = new Thread(() -> { OniShibuya.onSceneEnter(2); OniShibuya.onSceneEnter(2); });
        game.start();
        game.join();
        // The removal is posted to the main thread, so it only takes effect once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getParent());
        OniShibuya.onSceneEnter(3);
        // A single child is left in the frame after the splash is removed.
        assertEquals(1, frame().getChildCount());
    }

    @Test
    public void storagePermissionIsRequestedAndItsResultReachesTheGame() {
        launch();
        assertFalse(OniShibuya.permissionCheckExternalStorage());
        assertTrue(OniShibuya.requestPermissionExternalStorage());
        // 999 is the code the activity requests with; results must carry it to reach the game.
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(999, new String[1], new int[]{PERMISSION_GRANTED});
        assertTrue(ShadowOniShibuya.granted);
        activity.onRequestPermissionsResult(999, new String[1], new int[]{PERMISSION_DENIED});
        assertFalse(ShadowOniShibuya.granted);
        ShadowOniShibuya.granted = true;
        // An empty result counts as not granted, so the preset true turns false.
        activity.onRequestPermissionsResult(999, new String[0], new int[0]);
        assertFalse(ShadowOniShibuya.granted);
        // Once granted, the check passes and no request is made, so request returns false.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(OniShibuya.permissionCheckExternalStorage());
        assertFalse(OniShibuya.requestPermissionExternalStorage());
    }

    @Test
    public void indicatorShowsAndHides() {
        launch();
        OniShibuya.showIndicator();
        // The indicator is a Dialog, so the latest shown dialog is it.
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        OniShibuya.hideIndicator();
        assertFalse(indicator.isShowing());
    }

    @Test
    public void connectedOnWifiAndNotWithoutNetwork() {
        launch();
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(OniShibuya.getIsConnected());
        network(-1);
        assertFalse(OniShibuya.getIsConnected());
    }

    @Test
    public void newIntentIsKeptAndDestroyEndsTheProcess() {
        launch();
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // A new intent replaces the one getIntent returns.
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();
        // Destroying the activity kills the process, as ShadowProcess records it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // Settings JSON and the launch popup

    @Test
    public void launchPopupFollowsTheNewsType() throws IOException {
        settings("1", true);
        // News type 1 shows the nend popup on the first three launches only; the fourth gives
        // none.
        assertEquals(Arrays.asList("nend", "nend", "nend", "none"), Arrays.asList(popup(), popup(), popup(), popup()));
        // The launch count in the NewsPopUp preferences stops at 3.
        assertEquals(3, activity.getSharedPreferences("NewsPopUp", 0).getInt("LaunchCount", 0));
        settings("2", true);
        // Type 2 shows the Heyzap popup.
        assertEquals("Heyzap", popup());
        settings("3", true);
        // Type 3 picks between nend and the recommendation, so 30 launches must see both and
        // nothing else.
        assertEquals(new HashSet<>(Arrays.asList("nend", "Hot")), popups(30));
        settings("4", true);
        // Type 4 always shows the recommendation, whose English title begins with Hot.
        assertEquals("Hot", popup());
    }

    @Test
    public void recommendationInJapaneseOpensItsUrlAndReportsTheName() throws IOException {
        settings("4", true);
        // JAPAN switches the popup to Japanese; the finally restores US so later tests see
        // English.
        Locale.setDefault(Locale.JAPAN);
        try {
            assertEquals("お知らせ", popup());
            assertEquals("新作「Example」", shadowOf(dialog()).getMessage());
            click(BUTTON_POSITIVE);
            assertEquals("https://example.com/newgame", next().getDataString());
            // Both events carry the name inside the title's corner brackets: 新作「Example」 gives
            // Example.
            assertEquals(Arrays.asList("POPUP_SHOW:Example", "POPUP_TAP_YES:Example"), events);
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void noRecommendationWhenItsFlagIsOffOrItsAppInstalled() throws IOException {
        // Either a false flag or the recommended package being installed keeps the recommendation
        // out of the choice.
        settings("3", false);
        assertFalse(popups(10).contains("Hot"));
        settings("3", true);
        install("com.example.newgame");
        assertFalse(popups(10).contains("Hot"));
    }

    @Test
    public void noPopupOfflineOrWithTheServerDown() throws IOException {
        settings("2", true);
        network(-1);
        // With no network there is no popup.
        assertEquals("none", popup());
        network(ConnectivityManager.TYPE_MOBILE);
        server.stop(0);
        // With a network but the server stopped, the fetch fails and again there is no popup.
        assertEquals("none", popup());
    }

    @Test
    public void httpHelperGivesA200BodyAndOnlyAnObjectAsJson() throws Exception {
        // The trailing newline checks that getString returns the body unchanged.
        write("object.json", "{\"k\": 1}\n");
        write("array.json", "[1]");
        assertEquals("{\"k\": 1}\n", SimpleHttpRequestHelper.getString(base + "object.json"));
        // A file that is not served gives null.
        assertNull(SimpleHttpRequestHelper.getString(base + "missing.json"));
        assertEquals(1, SimpleHttpRequestHelper.getJSONObject(base + "object.json").optInt("k"));
        // A top-level array is not an object, so it gives null.
        assertNull(SimpleHttpRequestHelper.getJSONObject(base + "array.json"));
        // This socket accepts connections but never answers; getString must give up and return
        // null within 20 seconds, and running it on another thread turns a hang into a timeout
        // failure.
        try (ServerSocket silent = new ServerSocket(0)) {
            assertNull(CompletableFuture.supplyAsync(() -> SimpleHttpRequestHelper.getString(
                    "http://localhost:" + silent.getLocalPort() + "/")).get(20, TimeUnit.SECONDS));
        }
    }

    // Advertising

    @Test
    public void bannerIsPlacedAndShownOnlyInListedScenes() {
        launch();
        // Game space of 640 by 1136; the banner rect is scaled by screen pixels over these
        // numbers.
        OniShibuya.setWindowSize(640, 1136);
        OniShibuya.onSceneEnter(1);
        assertEquals(View.VISIBLE, banner().getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The rect spans the full game width, so the width equals the screen width.
        assertEquals(dm.widthPixels, params.width);
        // With the y flip, topMargin plus height is (1136 - rect[1]) * scaleY, which reaches the
        // screen height only when rect[1] is 0; the delta of 1 absorbs int truncation.
        assertEquals(dm.heightPixels, params.topMargin + params.height, 1);
        OniShibuya.onSceneEnter(2);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void optionalAdsHideTheBannerUntilClosed() {
        launch();
        // Scene 3 is a banner scene, so the banner starts visible.
        OniShibuya.onSceneEnter(3);
        Runnable[] ads = {OniShibuya::showOptionalAdRank, () -> OniShibuya.showOptionalAd(1), OniShibuya::showIMobileOptionalAd};
        for (Runnable ad : ads) {
            ad.run();
            assertEquals(View.GONE, banner().getVisibility());
            // Each ad shows here as a dialog titled with its SDK and spot, recorded to check which
            // spot each entry point used.
            events.add(title(dialog()));
            // Closing the ad runs the listener, which must bring the banner back.
            click(BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, banner().getVisibility());
        }
        // Optional ad index 1 maps to spot 100005.
        assertEquals(Arrays.asList("nend 100003", "nend 100005", "i-mobile 200001"), events);
    }

    @Test
    public void backAsksBeforeFinishing() {
        launch();
        activity.onBackPressed();
        click(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheBannerAndFocusRestoresFullScreen() {
        launch();
        ShadowLog.clear();
        // Pause and resume each reach the banner, which logs the action with its spot.
        controller.pause().resume();
        assertEquals("pause 100001", log("NendAdView", 0));
        assertEquals("resume 100001", log("NendAdView", 1));
        // Regaining focus sets the sticky immersive flag again.
        activity.onWindowFocusChanged(true);
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void gameCountAndEventsReachFlurry() {
        launch();
        OniShibuya.reportFlurryWithGameCount(5);
        OniShibuya.reportFlurryWithEvent("STAGE_CLEAR");
        // The count arrives as a string parameter.
        assertEquals(Arrays.asList("GAME_COUNT{count=5}", "STAGE_CLEAR"), events);
    }

    // Social

    @Test
    public void webPageAndTweetsOpen() {
        launch();
        OniShibuya.launchWebView("https://example.com/");
        assertEquals("https://example.com/", next().getDataString());
        OniShibuya.launchTwitterWithMessage("鬼 #1");
        assertEquals("https://twitter.com/intent/tweet?text=%E9%AC%BC%20%231", next().getDataString());
        OniShibuya.launchTwitterWithImage("hi", "/sdcard/shot.png");
        // Without the Twitter app the send intent comes wrapped in a chooser, so sent unwraps it.
        Intent send = sent();
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        install("com.twitter.android");
        OniShibuya.launchTwitterWithImage("hi", "/sdcard/shot.png");
        // With the app installed, the send intent targets that package directly.
        assertEquals("com.twitter.android", next().getPackage());
    }

    @Test
    public void reviewOpensTheStoreOrElseItsWebPage() {
        launch();
        // With no store handler registered, the web page opens.
        OniShibuya.showReviewPopup();
        click(BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=jp.co.velsavex.OniShibuya", next().getDataString());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.velsavex.OniShibuya"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = storeApp.activityInfo.name = "store";
        // Once a resolver exists for the market intent, rate keeps it unchanged.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        OniShibuya.showReview();
        assertEquals(store.getData(), next().getData());
    }

    @Test
    public void leaderboardAndScoresNeedSignIn() {
        launch();
        // Connected after launch, so the leaderboard opens directly.
        OniShibuya.rankingShowLeaderBoard(1);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", next().getAction());
        ShadowLog.clear();
        OniShibuya.rankingReportScore(120, 1);
        // After stop the client is disconnected, so score 130 sends nothing and only the two logs
        // from 120 exist.
        controller.pause().stop();
        OniShibuya.rankingReportScore(130, 1);
        assertEquals("submitScore CgkI0000000000EAIQAQ 120", log("GamesClient", 0));
        // Level 1 unlocks the second achievement.
        assertEquals("unlockAchievement CgkI0000000000EAIQAw", log("GamesClient", 1));
        assertEquals(2, ShadowLog.getLogsForTag("GamesClient").size());
        OniShibuya.rankingShowLeaderBoard(1);
        Intent signIn = next();
        assertEquals("com.google.android.gms.games.SIGN_IN", signIn.getAction());
        // A RESULT_OK sign-in connects again, so the leaderboard opens directly.
        shadowOf(activity).receiveResult(signIn, RESULT_OK, null);
        OniShibuya.rankingShowLeaderBoard(1);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", next().getAction());
    }

    // Rewards

    @Test
    public void hintShowsAfterTheVideoIsWatched() {
        launch();
        OniShibuya.showHintAlert("Look left", 2);
        AlertDialog ask = dialog();
        click(BUTTON_POSITIVE);
        Intent video = next();
        assertEquals(IncentivizedActivity.class.getName(), video.getComponent().getClassName());
        // A cancelled video shows no hint; the prompt stays the latest dialog.
        shadowOf(activity).receiveResult(video, RESULT_CANCELED, null);
        assertSame(ask, dialog());
        shadowOf(activity).receiveResult(video, RESULT_OK, null);
        // Only RESULT_OK shows the stored hint.
        assertEquals("Look left", shadowOf(dialog()).getMessage());
    }

    @Test
    public void tweetRewardIsStoredOnlyOnOk() {
        launch();
        // No Twitter app is installed here, so the share comes as a chooser that sent unwraps.
        OniShibuya.oauthLaunchTwitterWithImage("hi", "/sdcard/a.png");
        assertEquals(Uri.parse("file:///sdcard/a.png"), sent().getParcelableExtra(Intent.EXTRA_STREAM));
        OniShibuya.oauthLaunchTwitterWithMessage("hi");
        Intent tweet = next();
        assertEquals("hi", tweet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
        shadowOf(activity).receiveResult(tweet, RESULT_CANCELED, null);
        // Request code 1 is not the tweet's, so the reward stays off even with RESULT_OK.
        activity.onActivityResult(1, RESULT_OK, null);
        assertFalse(prefs.getBoolean("TwitterReward", false));
        shadowOf(activity).receiveResult(tweet, RESULT_OK, null);
        // Only the tweet's own RESULT_OK sets the reward.
        assertTrue(prefs.getBoolean("TwitterReward", false));
    }
}
