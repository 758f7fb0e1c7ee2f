/*
 * Performs a blocking HTTP GET on the calling thread and returns the body either as text or as a
 * parsed JSON object. getJSONObject delegates to getString and parses its result. Both methods
 * catch network, status and parse failures, log them and return null instead of throwing.
 */
package jp.co.velsavex.Net.Utils;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定したURLに対して、GETリクエストを投げるヘルパ
 */
public class SimpleHttpRequestHelper {
    private static final String TAG = "SimpleHttpHelper";

    /**
     * 指定したURLのGETリクエストを試み、結果をJSONObjectとして受け取る
     * @return 取得成功したらJSONObject。取得失敗、もしくはJSONとしてパースできない場合はnull。
     */
    public static JSONObject getJSONObject(String url){
        // A null here already means the request failed, so parsing is skipped and null passes
        // straight through.
        String responseStr = SimpleHttpRequestHelper.getString(url);

        JSONObject rootObj = null;
        if(responseStr != null){
            try {
                // Only a top-level JSON object parses here. A body that is a JSON array or plain
                // text lands in the catch and yields null.
                rootObj = new JSONObject(responseStr);
            } catch (JSONException e) {
                Log.e(TAG,"JSONException:"+e.toString());
            }
        }
        return rootObj;
    }

    /**
     * 指定したURLのGETリクエストを試み、結果を文字列として受け取る
     * @return 取得成功したらレスポンス文字列。失敗した場合はnull。
     */
    public static String getString(String url){
        // 呼び出しスレッドでの通信を許可するため、スレッドポリシーを緩める
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The permissive policy stays set on this thread after the method returns, so later work
        // on the same thread also runs without StrictMode checks.
        StrictMode.setThreadPolicy(policy);

        String responseString = null;
        try {
            URL u =  new URL(url);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) u.openConnection();
                // Each limit is 5 seconds. The read timeout applies to each blocking read, not to
                // the whole body.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);
                // openConnection does not send anything; getResponseCode is what sends the GET and
                // blocks until the status line arrives or times out.
                int result = httpURLConnection.getResponseCode();

                // Only status 200 produces a body. Any other code, such as 204 or 404, is logged
                // and leaves responseString null.
                switch(result){
                    case HttpURLConnection.HTTP_OK:
                        // With no charset given, InputStreamReader decodes the body with the
                        // platform default charset.
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String inputLine;

                        // バッファリーダーからStringBuilderに値を設定する。
                        while ((inputLine = in.readLine()) != null) {
                            // readLine drops line terminators, so '\n' is appended again to each
                            // line. For example, a body of "a\r\nb" comes back as "a\nb\n".
                            response.append(inputLine).append('\n');
                        }
                        in.close();

                        // レスポンス文字列を設定
                        responseString = response.toString();
                        break;
                    default:
                        Log.d(TAG, "httpURLConnection.getResponseCode() > " + result);
                        break;
                }
            }catch(ProtocolException e){
                Log.e(TAG,"ProtocolException:"+e.toString());
                e.printStackTrace();
            }catch(IOException e){
                Log.e(TAG, "IOException:" + e.toString());
                e.printStackTrace();
            }finally{
                if(httpURLConnection != null){
                    // Runs after both success and failure, so the connection is released even when
                    // reading threw.
                    httpURLConnection.disconnect();
                }
            }


        } catch (MalformedURLException e) {
            // new URL is called outside the inner try, so a malformed URL string is caught only
            // here and the method returns null.
            Log.e(TAG,"MalformedURLException:"+e.toString());
            e.printStackTrace();
        }
        return responseString;
    }
}
