/*
 * Fetches the settings JSON afresh on every call and returns only its news type, or an empty
 * string when the fetch fails.
 */
package jp.co.velsavex.Advertising;

import org.json.JSONObject;

import jp.co.velsavex.Net.Utils.SimpleHttpRequestHelper;

/**
 * 設定JSONを取得するヘルパ
 */
public class CheckSplSpfJson {
    /**
     * Read on each call, so a reassignment applies to the next fetch.
     */
    public static String URL = "http://localhost:8080/splspf.json";

    /**
     * @return 設定JSONのニュース種別 ("1", "2", "3", "4")。取得失敗、もしくは値がない場合は ""。
     */
    public static String getNewsType() {
        JSONObject json = SimpleHttpRequestHelper.getJSONObject(URL);
        return json == null ? "" : json.optString("news_type");
    }
}
