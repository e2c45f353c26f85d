/*
 * Holds the fixed constants for the redeem-code feature: the platform id and version, which also
 * appear inside the check and mark-used query strings, plus server addresses and APK file names
 * and paths. HttpUtil builds its request URLs from these values.
 */
package com.belletra.jsbc.exchange;

//配置文件
public final class AppNetConfig {
    // 支付方
    public static final String PT_ID = "WY";
    // 版本号
    public static final String VER = "1.36";

    // 包名
    public static final String packageName = "com.wenyu";
    // APK名称
    public static final String apkName = "exchange.apk";
    // 分隔符
    public static final String SLASH = "/";
    // APK文件夹
    public static String APKFOLDER = "exchange";
    // 保存路径
    public static final String SAVE_PATH = "exchange/";

    // 正式服务器地址
    public static final String SERVER_IP = "http://game.example:8080";
    // 正式开放接口地址
    public static final String WEB_SERVER_IP = "http://game.example/moregame/";
    // 编号验证URL
    public static final String CHECK_URL = "http://game.example:8080/chkCode?ptid=WY&ver=1.36";
    // 编号作废URL
    public static final String EXCHANGE_SET_USED_URL = "http://game.example:8080/hasUse?ptid=WY&ver=1.36";
    // 兑换
    public static final String EXCHANGE_URL = "http://game.example/carduihuan/index.php?exchangecode=";

    /**
     * Same base address as WEB_SERVER_IP. HttpUtil.getWebLinkUrl returns it unchanged, with no
     * query added.
     */
    public static final String WEBLINK_URL = "http://game.example/moregame/";

    // 根路径
    public static final String ROOT_PATH = "//";
    // IP地址
    public static final String EXCHANGE_IP = "http://game.example/carduihuan/index.php?exchangecode=";
}
