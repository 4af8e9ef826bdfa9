/*
 * Holds app-wide constants and shared settings: API path prefixes, HTTP header names and app
 * identity values, database and temporary file names, word-study limits and multipliers, error
 * codes, and screen and language defaults. Many fields are public non-final statics, so any code
 * can reassign them and every later reader in the process sees the new value.
 * GlobalVariable.buildUserAgent reads currentLangen when it assembles the user agent.
 */
package com.telroro.LeListening.activity.login;

import java.io.File;

public class Condefine {

//    版本检测/v2 url
    public final static String mock = "/mock";
    public final static String interfaceVsion2 = "/v2";
    public final static String interfaceVsion1 = "/v1";
    /**
     * Carries the same "/v1" prefix as interfaceVsion1, so code using either name builds the same
     * path.
     */
    public final static String interfaceVsion = "/v1";

    // Value: 10000003
    public final static String AppId = "10000003";
    // Value: 1396581071
    public final static String ApporiginalTime = "1396581071";
    public final static int minorid = 1;
    public final static String UserAgent = "User-Agent";
    /**
     * 功能: http协议header相关头参数，身份，时间戳，签名
     */
    public final static String APP_ID_KEY = "app-id";
    public final static String APP_MINOR_KEY = "app-minorid";
    public final static String TIMESTAMP_KEY = "app-time";
    public final static String SINGN_KEY = "api-sign";
    /**
     * 1000 * 10 evaluates to 10000. Because the field is non-final, a reassignment here changes
     * the value for every later reader.
     */
    public static int TIME_OUT = 1000 * 10;
    public final static String DEVICE_ID_KEY = "device-id";

    /**
     * Adds a disabled column with default 0 to the videos table, so rows that existed before the
     * change read as 0.
     */
    public static final String UpdateVoideSql = "ALTER TABLE videos ADD COLUMN disabled SMALLINT DEFAULT 0";

    public static final String GameTempDb = "temp.zip";
    public static final String GameResTable = "game_word_info_";
    public static final String TempDbGame = "gameTemp.db";
    public static final String TempDb = "temp.dat";
    public static final String TempDbVo = "vocTemp.db";
    public static final String wordRootDb = "wordRoot.db";

    public static final int maxSpell = 4;       //string拼图的最大数
    public static final int minSpell = 2;       //string拼图的最小数
    public static final int spellCount = 8;     //string拼图缓存的数量

    public static final String md5key = "123";

    public static final int TampPage = 100;

    /**
     * Built with File.separator, which gives "leci/database" on Android, where the separator is
     * "/".
     */
    public static String systemDBDir = "leci" + File.separator + "database";
    public static String BASE_WORD_DB = "base1.db";
    public static String BASE_WORD_DB_Ordinal = "base.db";
    public static String BASE_QUARY_WORD_DB = "dict.db";
    public static String FRAKE_System_DB = "system.db";
    public static String BASE_APP_DB = "system.db";
    public static String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
    public static String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
    public static String BAIDU_SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
    public static int Check_VISION_TIME_OUT = 1000;
    public static int MAX_NEW = 15;
    public static int MAX_REVIEW = 100;
    public static int SCANLIST_SIZE = 8;
    /** 新单词A B 分割线的乘数 */
    public static int New_ANSWER_T1 = 3;
    /** 新单词A B 分割线的乘数 */
    public static int NEW_ANSWER_T2 = 5;
    /** 复习单词A B 分割线的乘数 */
    public static int ReVIEw_ANSWER_T1 = 3;
    /** 复习单词A B 分割线的乘数 */
    public static int ReVIEw_ANSWER_T2 = 5;
    /** 新单词一天内最大的错误数 */
    public static int NEW_TODAY_ERROR_MAX = 5;
    /** 复习单词一天内最大的错误数 */
    public static int REVIEW_TODAY_ERROR_MAX = 3;
    /** 复习单词一天内最大的复习数 */
    public static int REVIEW_COUNT_MAX = 100;
    public static int NOlOGINCODE = 9001;  //未登录错误吗
    public static int DBMISS = 9020;    //数据库未下载
    public static int AREADY = 9008;    //应用已存在
    public static int NetReapetCount = 3;
    public static String TempDbName = "temp.zip";
    public static String BASE_DB_FRIST = "1.00.0507";    //第一版基础单词表

    /**
     * Both start at 1, the same defaults GlobalVariable uses for its own screen size fields.
     */
    public static int SCREEN_WIGHT = 1;
    public static int SCREEN_HEIGHT = 1;
    public static double EASE4 = 1.3;// 4级难度的易记因数 （ E-FACTOR ）
    /**
     * Defaults to JIAN, whose name "simplified" is what buildUserAgent writes into the language
     * field of the user agent.
     */
    public static Langen currentLangen = Langen.JIAN;
    public static String qq_myappid = "YOUR_QQ_APP_ID";//qq分享 App id
}
