/*
 * Sends the redeem-code requests over HTTP GET and reads the JSON replies. Each method builds its
 * URL through HttpUtil, fetches it with HttpRequester on the calling thread, and parses fields
 * from the JSON object. Exchange calls the first two methods from background threads.
 */
package com.belletra.jsbc.exchange;

import android.util.Log;

import com.belletra.base.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务类
 *
 */
public class ExchangeService {
    /***
     * 获取检查编号结果
     *
     */
    public int getExchangeResult(String appName, String code) {
        String result = null;
        // Stays -1 when the response is null or the JSON cannot be parsed or lacks "re"; Exchange
        // reports that as a network error.
        int resultCode = -1;

        // 构造Url字符串
        String url = HttpUtil.getExchangeUrl(appName, code);

        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();

        result = httpRequester.requestByGet(url);

        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                String ret = object.getString("re");
                resultCode = StringUtil.stringToInt(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println("mResult:" + resultCode);
        return resultCode;
    }

    /**
     * 作废此编号
     */
    public void setExchangeCodeUsed(String appName, String code) {
        String url = HttpUtil.getExchangeSetUsedUrl(appName, code);
        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();
        // The response is discarded, so the caller never learns whether the server accepted it.
        httpRequester.requestByGet(url);
    }

    /***
     * 获取网页链接
     *
     */
    public String getWebLinkResult(String appName, String code) {
        String url = null;
        String result = null;
        String resultCode = "";
        // Returns "" when the request fails or the JSON is invalid or lacks "web".
        String webLink = "";

        // 构造Url字符串
        url = HttpUtil.getWebLinkUrl(appName, code);

        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();

        result = httpRequester.requestByGet(url);
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                resultCode = object.getString("re");
                webLink = object.getString("web");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("test", "mResult2:" + webLink);
        System.out.println("mResult:" + resultCode);
        return webLink;
    }

}
