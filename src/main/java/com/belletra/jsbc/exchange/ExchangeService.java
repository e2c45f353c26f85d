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
    public int getExchangeResult(String appName, String Code) {
        String result = null;
        int mResult = -1;

        // 构造Url字符串
        String url = HttpUtil.getExchangeUrl(appName, Code);

        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();

        result = httpRequester.requestByGet(url);

        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                String ret = object.getString("re");
                mResult = StringUtil.stringToInt(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        System.out.println("mResult:" + mResult);
        return mResult;
    }

    /**
     * 作废此编号
     */
    public void setExchangeCodeUsed(String appName, String Code) {
        String url = HttpUtil.getExchangeSetUsedUrl(appName, Code);
        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();
        httpRequester.requestByGet(url);
    }

    /***
     * 获取网页链接
     *
     */
    public String getWebLinkResult(String appName, String Code) {
        String url = null;
        String result = null;
        String mResult = "";
        String mResult2 = "";

        // 构造Url字符串
        url = HttpUtil.getWebLinkUrl(appName, Code);

        System.out.println("url:" + url);
        // 请求http服务器
        HttpRequester httpRequester = new HttpRequester();

        result = httpRequester.requestByGet(url);
        if (result != null) {
            try {
                JSONObject object = new JSONObject(result);
                mResult = object.getString("re");
                mResult2 = object.getString("web");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i("test", "mResult2:" + mResult2);
        System.out.println("mResult:" + mResult);
        return mResult2;
    }

}
