/*
 * Builds the request URLs for the redeem-code service from AppNetConfig constants by plain string
 * concatenation.
 */
package com.belletra.jsbc.exchange;

/**
 * 帮助类，用于web服务的相关信息
 *
 */
public class HttpUtil {
    // UTF8编码
    public static final String UTF8_ENCODING = "UTF-8";
    // GBK编码
    public static final String GBK_ENCODING = "GBK";
    // 默认编码
    public static final String DEFAULT_ENCODING = UTF8_ENCODING;

    /**
     * 获取checkExchange url
     */
    public static String getCheckUrl(String appName, String code) {
        // CHECK_URL already carries a query string, so the extra parameters start with &.
        return AppNetConfig.CHECK_URL + "&app=" + appName + "&cd=" + code;
    }

    /**
     * 获取作废编号的url
     *
     */
    public static String getExchangeSetUsedUrl(String appName, String code) {
        return AppNetConfig.EXCHANGE_SET_USED_URL + "&app=" + appName + "&cd=" + code;
    }

    /**
     * 获取编号的url
     *
     */
    public static String getExchangeUrl(String appName, String code) {
        // Only the code is appended, because EXCHANGE_URL ends with the exchangecode parameter.
        return AppNetConfig.EXCHANGE_URL + code;
    }

    /**
     * 获取网页链接的url
     *
     */
    public static String getWebLinkUrl(String appName, String code) {
        return AppNetConfig.WEBLINK_URL;
    }

    /**
     * 获取服务器IP地址
     *
     * @return 服务器IP地址
     */
    public static String getServerIP() {
        return AppNetConfig.SERVER_IP;
    }

}
