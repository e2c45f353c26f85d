/*
 * Holds shared network constants and URL-encoding helpers. getUrlByTag maps a numeric request tag
 * to its endpoint URL, encodeParameters joins a name/value list into a query string, and
 * urlEncodeClass and urlDecodeClass rewrite a bean's String fields in place through reflection.
 * All encoding and decoding uses DEFAULT_ENCODING, which is UTF-8. The remaining constants are
 * keys for service intents, extras and broadcasts, plus request method codes and timeouts.
 */
package com.belletra.net.http;

import com.belletra.f3d.debug.ZLog;
import com.belletra.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class HttpUtil {

    /**
     * Log tag used by the two bean helpers when they write to ZLog.
     */
    private static final String LOG_TAG = "NetworkHelper";

    public static final String UTF8_ENCODING = "UTF-8";

    public static final String GBK_ENCODING = "GBK";

    /**
     * Charset passed to every URLEncoder and URLDecoder call in this class, so changing it changes
     * the bytes of every encoded value.
     */
    public static final String DEFAULT_ENCODING = UTF8_ENCODING;

    public static final String BROADCAST_ACTION_FILTER_PUBLIC_PREFIX = "com.belletra.jsbc.network.";

    // for intent parameters
    public static final String NETWORK_SERVICE_INTENT_NAME = "com.belletra.net.service.NetworkService";

    // for service parameters
    public static final String NET_SERVICE_PARAMETERS_CLASS = "claz";

    /**
     * The NET_SERVICE_ and INTENT_SERVICE_ keys for class, list and json use the same strings
     * ("claz", "list", "json"), so an extra stored under one constant can be read back under its
     * counterpart.
     */
    public static final String NET_SERVICE_PARAMETERS_JSON = "json";

    public static final String NET_SERVICE_PARAMETERS_CREATE = "create";

    public static final String NET_SERVICE_PARAMETERS_STOP = "stop";

    public static final String NET_SERVICE_PARAMETERS_LIST = "list";

    public static final String INTENT_SERVICE_PARAMETERS_CLASS = "claz";

    public static final String INTENT_SERVICE_PARAMETERS_LIST = "list";

    public static final String INTENT_SERVICE_PARAMETERS_JSON = "json";

    public static final String INTENT_SERVICE_PARAMETERS_TAG = "tag";

    public static final String INTENT_SERVICE_PARAMETERS_TYPE = "type";
    
    //for intent
    public static final String INTENT_BROADCAST_PARAMETERS_MESSAGE = "msg";

    /** Get请求 */
    public static final int GET_METHOD = 0;

    /** Post请求 */
    public static final int POST_METHOD = 1;

    /** 请求超时时间 */
    public static final int REQUEST_TIMEOUT = 5 * 1000;

    /** 等待数据超时时间 */
    public static final int SO_TIMEOUT = 8 * 1000;

    /**
     * Returns null for any tag not listed, so callers must cope with a missing URL. Several tags
     * share one endpoint, e.g. 1002 through 1008 all give the behRep URL, and 2 to 6 and 10 to 12
     * all give the taskCmm URL.
     */
    public static String getUrlByTag(int tag) {
        String url = null;
        switch (tag) {
        case 2:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 3:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 4:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 5:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 6:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 10:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 11:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 12:
            url = "http://api.example:8080/taskCmm?ver=V141110";
            break;
        case 1001:
            url = "http://api.example:8080/regAcc?ver=V141110";
            break;
        case 1002:
        case 1003:
        case 1004:
        case 1005:
        case 1006:
        case 1007:
        case 1008:
            url = "http://api.example:8080/behRep?ver=V141110";
            break;
        case 1201:
            url = "http://api.example:8080/getCfg?ver=V141110";
            break;
        case 1301:
        case 1302:
            url = "http://api.example:8080/noticeCmm?ver=V141110";
            break;
        case 1401:
            url = "http://api.example:8080/payGift?ver=V141110";
            break;
        default:
            break;
        }
        return url;
    }

    /**
     * Returns null, not an empty string, for a null or empty list. Otherwise each name and value
     * is URL-encoded and pairs are joined with '&', e.g. [("a","1"),("b","x y")] gives
     * "a=1&b=x+y".
     */
    public static String encodeParameters(List<NameValuePair> urlParamsList) throws HttpException {
        if (urlParamsList == null || urlParamsList.size() == 0) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < urlParamsList.size(); i++) {
            if (i != 0) {
                buf.append("&");
            }
            try {
                buf.append(URLEncoder.encode(urlParamsList.get(i).getName(), DEFAULT_ENCODING))
                        .append("=").append(URLEncoder.encode(urlParamsList.get(i).getValue(), DEFAULT_ENCODING));
            } catch (java.io.UnsupportedEncodingException neverHappen) {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // the charset error is rethrown as the declared HttpException.
                throw new HttpException(neverHappen.getMessage(), neverHappen);
            }
        }
        return buf.toString();
    }

    /**
     * 将inputBean中所有String类型的域转为url的编码格式
     */
    public static Object urlEncodeClass(Object inputBean) {
        if (inputBean == null) {
            return null;
        }
        // outputBean is the same object as inputBean, so fields change in place and the input
        // itself is returned.
        Object outputBean = inputBean;
        Class<? extends Object> clazz = outputBean.getClass();
        // getDeclaredFields lists only fields declared on the runtime class, not inherited ones,
        // but includes private fields, which setAccessible then opens.
        Field[] fieldArr = clazz.getDeclaredFields();
        for (Field field : fieldArr) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                String value = null;
                try {
                    value = (String) field.get(outputBean);
                    // Null or blank values, as StringUtil.isBlank judges them, stay unchanged; "a
                    // b&c" becomes "a+b%26c".
                    if (!StringUtil.isBlank(value)) 
                    {
                        field.set(outputBean, URLEncoder.encode(value, DEFAULT_ENCODING));
                    }
                } catch (java.lang.IllegalArgumentException e) {
                    // A failure is only printed: that field keeps its old value and the loop goes
                    // on to the next field.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                // Logs the value as read, before encoding.
                ZLog.d(LOG_TAG, "urlEncodeClass value:" + value);
            }
        }
        return outputBean;
    }

    /**
     * 将inputBean中所有String类型的域转为urlDecode解码后的字符串
     */
    public static Object urlDecodeClass(Object inputBean) {
        if (inputBean == null) {
            return null;
        }
        // Works in place like urlEncodeClass and reverses it, turning "a+b%26c" back into "a b&c".
        Object outputBean = inputBean;
        Class<? extends Object> clazz = outputBean.getClass();
        Field[] fieldArr = clazz.getDeclaredFields();
        for (Field field : fieldArr) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                String value = null;
                try {
                    value = (String) field.get(outputBean);
                    if (!StringUtil.isBlank(value)) {
                        // A malformed escape such as "%zz" makes decode throw
                        // IllegalArgumentException, caught below, leaving the field as it was.
                        field.set(outputBean, URLDecoder.decode(value, DEFAULT_ENCODING));
                    }
                } catch (java.lang.IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
                ZLog.d(LOG_TAG, "urlDecodeClass value:" + value);
            }
        }
        return outputBean;
    }
}
