/*
 * Fetches the recommendation JSON once, synchronously, inside the constructor and exposes its
 * fields; a failed fetch leaves an empty object, so each getter falls back to its default.
 */
package jp.co.velsavex.Advertising;

import android.content.Context;

import org.json.JSONObject;

import jp.co.velsavex.Net.Utils.SimpleHttpRequestHelper;

/**
 * おすすめアプリのJSONを取得するヘルパ。取得失敗の場合、フラグはオフ。
 */
public class CheckRecomJson {
    /**
     * Read at construction, so reassigning it redirects later instances; the tests point it at
     * their own server.
     */
    public static String URL = "http://localhost:8080/recom.json";

    private final JSONObject json;

    /**
     * Each new instance makes its own request and the caller waits for it.
     */
    public CheckRecomJson(Context context) {
        JSONObject rootObj = SimpleHttpRequestHelper.getJSONObject(URL);
        json = rootObj == null ? new JSONObject() : rootObj;
    }

    public boolean checkFlg() {
        // A missing flag reads as false, which turns the recommendation off after a failed fetch.
        return json.optBoolean("flg");
    }

    /** The recommended app's package name. */
    public String getScheme() {
        // Unlike the other getters, a missing value gives null instead of an empty string.
        return json.optString("scheme", null);
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getUrl() {
        return json.optString("url");
    }
}
