package kr.co.pelmetec.common;

import android.util.Log;

public class FCMsubscribeMethod {

    /**
     * 사용자역할에 따른 FCM 구독명 가져오기
     * @param roleCode
     * @return FCM 구독명 (ex."dis_drver_android"), 알 수 없는 역할이면 빈 문자열
     */
    public static String getsubscribeTopic(String roleCode) {
        // Stays empty for unknown roles. It also stays empty for a null roleCode, because the
        // switch throws and the catch below handles it.
        String subscribeTopic="";
        try {
            // The same three role codes are handled by every switch in UrlMethod, so a new role
            // belongs in both classes.
            switch (roleCode) {
                case "POSITN_DSNF_FCLTY_MNGR": //민간 위탁 업체  폐기물 시설물 관리자
                    subscribeTopic="dis_disinfectionFclty";
                    break;
                case "STKRS_FCLTY_CHARGER": //충전소
                    subscribeTopic="dis_stkrsFclty";
                    break;
                case "STKRS_VHCLE_DRVER": //수거차량 기사
                    subscribeTopic="dis_drver_android";
                    break;
                default:
                    // Unknown codes are only logged, and the caller receives an empty topic.
                    Log.e("getsubscribe() default:", roleCode);
                    break;
            }
        } catch (Exception e) {
            Log.e("getsubscribe() Error:", e.toString() );
        }
        return subscribeTopic;
    }


}
