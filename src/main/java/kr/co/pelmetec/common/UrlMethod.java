package kr.co.pelmetec.common;

import android.content.Context;
import android.util.Log;

/**
 * Server address helpers. The Context overloads persist values in the private "pref" preferences.
 */
public class UrlMethod {
    /**
     * getBaseURL(Context) and getApiURL(Context) fall back to these until a value is stored.
     */
    public static String defaultBase="http://203.0.113.197:8081/dis";
    public static String defaultApi="http://203.0.113.197:8081/dis/api1.0/";

    /**
     * Only the no-argument getBaseURL returns Host. It is independent of the stored baseUrl.
     */
    public static String Host="http://203.0.113.196";

    public static String getBaseURL() {
        return Host;
    }

    public static String getBaseURL(Context context) {
        // Returns the stored value, or the fallback until setBaseURL has been called.
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("baseUrl",defaultBase);
    }
    public static String getApiURL(Context context) {
        return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("apiUrl",defaultApi);
    }
    public static void setBaseURL(Context context,String baseUrl) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("baseUrl",baseUrl).apply();
    }
    public static void setApiURL(Context context,String apiUrl) {
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("apiUrl",apiUrl).apply();
    }

    /**
     * 사용자역할에 따른 홈 URL 반환
     * @param roleCode
     * @return homeUrl (ex. "/app/drver/home.html"), 알 수 없는 역할이면 빈 문자열
     */
    public static String getHomeUrl(String roleCode) {
        // Returns a relative path. A null roleCode throws in the switch, is logged below, and
        // yields an empty string.
        String homeUrl="";
        try {
            // Role codes match those in FCMsubscribeMethod. Each new role needs a case in every
            // switch of both classes.
            switch (roleCode) {
                case "POSITN_DSNF_FCLTY_MNGR": //민간 위탁 업체  폐기물 시설물 관리자
                    homeUrl = "/app/disinfectionFclty/home.html";
                    break;
                case "STKRS_FCLTY_CHARGER": //충전소
                    homeUrl = "/app/stkrsFclty/homeVisit.html";
                    break;
                case "STKRS_VHCLE_DRVER": //수거차량 기사
                    homeUrl = "/app/drver/home.html";
                    break;
                default:
                    Log.e("getHomeUrl() default:", roleCode);
                    break;
            }
        } catch (Exception e) {
            Log.e("getHomeUrl() Error:", e.toString() );
        }
        return homeUrl;
    }

    /**
     * 사용자역할에 따른 리스트 URL 반환
     * @param roleCode
     * @return myListUrl (ex. "/app/drver/mylist.html"), 알 수 없는 역할이면 빈 문자열
     */

    public static String getMyListUrl(String roleCode) {
        // Same role mapping and empty-string fallback as getHomeUrl.
        String myListUrl="";
        try {
            switch (roleCode) {
                case "POSITN_DSNF_FCLTY_MNGR": //민간 위탁 업체  폐기물 시설물 관리자
                    myListUrl = "/app/disinfectionFclty/mylist.html";
                    break;
                case "STKRS_FCLTY_CHARGER": //충전소
                    myListUrl = "/app/stkrsFclty/mylistVisit.html";
                    break;
                case "STKRS_VHCLE_DRVER": //수거차량 기사
                    myListUrl = "/app/drver/mylist.html";
                    break;
                default:
                    Log.e("getMyListUrl() default:", roleCode);
                    break;
            }
        } catch (Exception e) {
            Log.e("getMyListUrl() Error:", e.toString() );
        }
        return myListUrl;
    }

    /**
     * 사용자역할에 따른 설정 URL 반환
     * @param roleCode
     * @return myPageUrl (ex. "/app/drver/mypage.html"), 알 수 없는 역할이면 빈 문자열
     */

    public static String getMyPageUrl(String roleCode) {
        // Same role mapping and empty-string fallback as getHomeUrl.
        String myPageUrl="";
        try {
            switch (roleCode) {
                case "POSITN_DSNF_FCLTY_MNGR": //민간 위탁 업체  폐기물 시설물 관리자
                    myPageUrl = "/app/disinfectionFclty/mypage.html";
                    break;
                case "STKRS_FCLTY_CHARGER": //충전소
                    myPageUrl = "/app/stkrsFclty/mypage.html";
                    break;
                case "STKRS_VHCLE_DRVER": //수거차량 기사
                    myPageUrl = "/app/drver/mypage.html";
                    break;
                default:
                    Log.e("getMyPageUrl() default:", roleCode);
                    break;
            }
        } catch (Exception e) {
            Log.e("getMyPageUrl() Error:", e.toString() );
        }
        return myPageUrl;
    }

    /**
     * 사용자역할에 따른 더보기 URL 반환
     * @param roleCode
     * @return moreUrl (ex. "/app/drver/more/index.html"), 알 수 없는 역할이면 빈 문자열
     */

    public static String getMoreUrl(String roleCode) {
        // Same role mapping and empty-string fallback as getHomeUrl.
        String moreUrl="";
        try {
            switch (roleCode) {
                case "POSITN_DSNF_FCLTY_MNGR": //민간 위탁 업체  폐기물 시설물 관리자
                    moreUrl = "/app/disinfectionFclty/more/index.html";
                    break;
                case "STKRS_FCLTY_CHARGER": //충전소
                    moreUrl = "/app/stkrsFclty/more/index.html";
                    break;
                case "STKRS_VHCLE_DRVER": //수거차량 기사
                    moreUrl = "/app/drver/more/index.html";
                    break;
                default:
                    Log.e("getMoreUrl() default:", roleCode);
                    break;
            }
        } catch (Exception e) {
            Log.e("getMoreUrl() Error:", e.toString() );
        }
        return moreUrl;
    }

}
