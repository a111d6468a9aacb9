/*
 * Keeps one base server address and a table of static endpoint URLs derived from it, plus the
 * user-info key names and the request cipher key. The static initializer takes the base from the
 * system property, falling back to the default, and builds the table. Each setBaseUrl or
 * request*Url call rewrites every URL field, so callers should read a field when they use it
 * rather than keep an early copy.
 */
package com.galtenor.kxqp.util;

/**
 * Server addresses and user-info keys. Every URL is built from one base address: the system property
 * {@code wfx.base.url}, else the default below; {@link #setBaseUrl} (the debug-server setting) rebuilds the table.
 */
public class CommonData {
    /**
     * Read only by the static initializer; setting the property after the class has loaded changes
     * nothing unless setBaseUrl is called.
     */
    public static final String BASE_URL_PROPERTY = "wfx.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    /** Key of the request cipher (com.android.k.a.RequestCipher), shared with the server. */
    public static final String AESKey = "wfq3yhbrlol8mkf0";

    /**
     * Key names for user info, not the values themselves.
     */
    public static final String USER_NICKNAME = "nickname";
    public static final String USER_PHONENUMBER = "phonenumber";
    public static final String USER_SEX = "sex";
    public static final String USER_BIRTHDAY = "birthday";
    public static final String USER_CITY = "city";
    public static final String USER_JOB = "job";
    public static final String USER_EMAIL = "email";

    /**
     * Kept without a trailing slash so each path in buildTable joins it with exactly one slash.
     */
    private static String baseUrl;
    /**
     * Not final: null until the static initializer runs buildTable, then reassigned on every
     * rebuild.
     */
    public static String AB_CONFIG_URL;
    public static String AD_CONFIG_URL;
    public static String ACTIVITY_ORDER_URL;
    public static String API_SERVICE_DOMAIN_URL;
    public static String BIND_EMAIL_PHONE_URL;
    public static String CHECK_VERSION_URL;
    public static String CONFIG_URL;
    public static String EMAIL_IDENTIFY_URL;
    public static String FREE_TICKET_URL;
    public static String CHANGE_PHONE_URL;
    public static String PHONE_CODE_URL;
    public static String JD_URL_CFG;
    public static String LAZY_SIGN_H5_URL;
    public static String LAZY_SIGN_SIGN_URL;
    public static String LAZY_SIGN_TOKEN_URL;
    public static String MARKETING_STRATEGY_URL;
    public static String MY_TICKET_URL;
    public static String PRIVACY_17_URL;
    public static String PRIVACY_17_15_URL;
    public static String PRIVACY_SUMMARY_MAJIA_URL;
    public static String PRIVACY_SUMMARY_MAJIA_15_URL;
    public static String SAVE_ALL_AD_MEDIA_URL;
    public static String STATISTICS_EVENT_URL;
    public static String URL_FOR_CYCLE_PAY;
    public static String URL_FOR_CYCLE_PAY_AB;
    public static String URL_MEMBERSHIP_MAJIA;
    public static String URL_MEMBERSHIP_MAJIA_15;
    public static String VIP_RIGHTS_DIALOG_URL;

    static {
        // getProperty returns the default when the property is absent, so setBaseUrl receives a
        // non-null argument here.
        setBaseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Points the whole URL table at another server, e.g. http://127.0.0.1:8080. */
    public static synchronized void setBaseUrl(String url) {
        // Only one trailing slash is removed: "base/" becomes "base", while "base//" keeps one of
        // its slashes.
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        // Synchronized so two setBaseUrl calls rebuild one after the other; the URL fields are
        // read without this lock.
        buildTable();
    }

    /** The app variants (main, 25, 22) each rebuild the table; here they share one server. */
    public static void requestUrl() {
        // These three are not synchronized and rebuild from the current baseUrl, so each gives the
        // same table setBaseUrl left.
        buildTable();
    }

    public static void request25Url() {
        buildTable();
    }

    public static void request22Url() {
        buildTable();
    }

    private static void buildTable() {
        String api = baseUrl;
        AB_CONFIG_URL = api + "/ab/config";
        ACTIVITY_ORDER_URL = api + "/pay/activityOrders";
        AD_CONFIG_URL = api + "/ad/config";
        // The only entry that ends in a slash: the bare base followed by "/".
        API_SERVICE_DOMAIN_URL = api + "/";
        BIND_EMAIL_PHONE_URL = api + "/user/bindEmailPhone";
        CHECK_VERSION_URL = api + "/app/checkVersion";
        CONFIG_URL = api + "/app/config";
        EMAIL_IDENTIFY_URL = api + "/user/emailIdentify";
        FREE_TICKET_URL = api + "/ticket/claimFree";
        CHANGE_PHONE_URL = api + "/user/changePhone";
        PHONE_CODE_URL = api + "/user/phoneIdentify";
        JD_URL_CFG = api + "/pay/jdConfig";
        LAZY_SIGN_H5_URL = api + "/h5/lazySign";
        LAZY_SIGN_SIGN_URL = api + "/lazySign/sign";
        LAZY_SIGN_TOKEN_URL = api + "/lazySign/token";
        MARKETING_STRATEGY_URL = api + "/marketing/strategy";
        MY_TICKET_URL = api + "/ticket/myTickets";
        PRIVACY_17_URL = api + "/h5/privacy";
        PRIVACY_17_15_URL = api + "/h5/privacy15";
        PRIVACY_SUMMARY_MAJIA_URL = api + "/h5/privacySummary";
        PRIVACY_SUMMARY_MAJIA_15_URL = api + "/h5/privacySummary15";
        SAVE_ALL_AD_MEDIA_URL = api + "/ad/saveAllAdMedia";
        STATISTICS_EVENT_URL = api + "/statistics/event";
        URL_FOR_CYCLE_PAY = api + "/pay/cyclePay";
        URL_FOR_CYCLE_PAY_AB = api + "/pay/cyclePayAb";
        URL_MEMBERSHIP_MAJIA = api + "/h5/membership";
        URL_MEMBERSHIP_MAJIA_15 = api + "/h5/membership15";
        VIP_RIGHTS_DIALOG_URL = api + "/vip/rightsDialog";
    }
}
