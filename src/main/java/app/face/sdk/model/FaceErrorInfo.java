/*
 * Carries one error as four strings (code, message, reason, extra) through plain getters and
 * setters. It also holds shared constants: string error codes, domain names that group errors by
 * stage and by network or server side, and negative int codes. Nothing in the class checks that
 * the code field holds one of its own constants.
 */
package app.face.sdk.model;

public class FaceErrorInfo {
    /**
     * Stored as a String, so comparisons against the CODE_ constants must use equals rather than
     * ==.
     */
    private String code;
    private String message;
    private String reason;
    private String extra;

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }


    public String getCode() {
        return code;
    }


    public String getExtra() {
        return extra;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Codes are kept as strings and fall into groups by their leading digits (11xxx, 21xxx, 31xxx,
     * 41xxx, 51xxx). Each constant's value is the same as the digits in its name.
     */
    public static final String CODE_11000 = "11000";
    public static final String CODE_11001 = "11001";
    public static final String CODE_11002 = "11002";
    public static final String CODE_11003 = "11003";
    public static final String CODE_11004 = "11004";
    public static final String CODE_11005 = "11005";
    public static final String CODE_11006 = "11006";
    public static final String CODE_11007 = "11007";
    public static final String CODE_21100 = "21100";
    public static final String CODE_21200 = "21200";
    public static final String CODE_31100 = "31100";
    public static final String CODE_31200 = "31200";
    public static final String CODE_41000 = "41000";
    public static final String CODE_41001 = "41001";
    public static final String CODE_41002 = "41002";
    public static final String CODE_41003 = "41003";
    public static final String CODE_41004 = "41004";
    public static final String CODE_41005 = "41005";
    public static final String CODE_41006 = "41006";
    public static final String CODE_41007 = "41007";
    public static final String CODE_41008 = "41008";
    public static final String CODE_41009 = "41009";
    public static final String CODE_41010 = "41010";
    public static final String CODE_41011 = "41011";
    public static final String CODE_41012 = "41012";
    public static final String CODE_41013 = "41013";
    public static final String CODE_51100 = "51100";
    public static final String CODE_51200 = "51200";

    /**
     * Domain names are separate from the numeric codes, so an error can carry both a domain and a
     * code; the trailing comments give the stage each one covers.
     */
    public static final String DOMAIN_LOGIN_NETWORK = "WBFaceErrorDomainLoginNetwork";           // 登录网络问题
    public static final String DOMAIN_LOGIN_SERVER = "WBFaceErrorDomainLoginServer";           // 登录问题
    public static final String DOMAIN_GET_INFO_NETWORK = "WBFaceErrorDomainGetInfoNetwork";           // 获取信息网络问题
    public static final String DOMAIN_GET_INFO_SERVER = "WBFaceErrorDomainGetInfoServer";           // 获取信息问题
    public static final String DOMAIN_COMPARE_NETWORK = "WBFaceErrorDomainCompareNetwork";           // 人脸比对过程中网络问题
    public static final String DOMAIN_COMPARE_SERVER = "WBFaceErrorDomainCompareServer";           // 人脸比对过程中服务器处问题
    public static final String DOMAIN_NATIVE_PROCESS = "WBFaceErrorDomainNativeProcess";           // 人脸比对过程中本地问题
    public static final String DOMAIN_PARAMS = "WBFaceErrorDomainParams";          // 入参错误
    public static final String DOMAIN_DEVICES = "WBFaceErrorDomainDevices";           // 设备问题

    /**
     * These are ints, unlike the String codes above, so they need converting before they can go
     * into the code field. All are negative, and -1 is the default.
     */
    public static final int ERROR_LOCAL_2 = -2;
    public static final int ERROR_LOCAL_10 = -10;
    public static final int ERROR_LOCAL_20 = -20;
    public static final int ERROR_LOCAL_21 = -21;
    public static final int ERROR_DEFAULT = -1;

}
