/*
 * Thin wrappers that log Flurry events: a plain named event, or GAME_COUNT with one string
 * parameter.
 */
package jp.co.velsavex.Advertising.Providers;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

public class FlurryHelper {
    public static void reportFlurryWithGameCount(int count) {
        // For example count 5 logs GAME_COUNT with the map {count=5}.
        FlurryAgent.logEvent("GAME_COUNT", Collections.singletonMap("count", String.valueOf(count)));
    }

    public static void reportFlurryWithEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }
}
