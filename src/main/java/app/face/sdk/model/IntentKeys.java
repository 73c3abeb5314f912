/*
 * Gathers the string names and values under which face-verification inputs, options and results
 * are passed between components, so that writer and reader use one spelling. The class only
 * declares constants and never reads or writes any entry itself.
 */
package app.face.sdk.model;

public class IntentKeys {
    public static final String INPUT_DATA = "inputData";
    public static final String SOURCE_IMAGE = "sourceImage";
    public static final String SOURCE_PHOTO_TYPE = "sourcePhotoType";
    public static final String SOURCE_PHOTO_STR = "sourcePhotoStr";
    public static final String USER_IMAGE_STRING = "userImageString";
    public static final String ERROR_CODE = "errorCode";
    public static final String IS_RETRY = "isRetry";

    public static final String FACE_CODE = "faceCode";
    public static final String FACE_MSG = "faceMsg";
    public static final String FACE_LOCAL_ERROR = "faceLocalError";
    public static final String FACE_SHOW_MSG = "faceShowMsg";
    public static final String LIVE_RATE = "liveRate";
    /**
     * The stored key text is "similiraty". Readers must use this constant, because a literal
     * spelled like the constant's name would not find the entry.
     */
    public static final String SIMILARITY = "similiraty";
    public static final String SIGN = "sign";
    /**
     * Unlike the camel-case keys around it, this value is upper case, so it matches only when the
     * constant itself is used.
     */
    public static final String FACE_UPLOAD_VERIFY_SUCCESS_KEY = "FACE_UPLOAD_VERIFY_SUCCESS";


    public static final String ENABLE_CLOSE_EYES = "enableCloseEyes";

    public static final String YT_MODEL_LOC = "ytModelLoc";
    public static final String VIDEO_UPLOAD = "videoUpload";
    public static final String VIDEO_CHECK = "videoCheck";
    public static final String COMPARE_TYPE = "compareType";
    public static final String NONE = "none";
    public static final String ID_CARD = "idCard";
    public static final String CUSTOMER_TIPS_IN_LIVE = "customerTipsInLive";
    public static final String CUSTOMER_TIPS_IN_UPLOAD = "customerTipsInUpload";
    public static final String PLAY_VOICE = "playVoice";
    public static final String IS_RECORD_VIDEO = "isRecordVideo";
    public static final String SHOW_SUCCESS_PAGE = "showSuccessPage";
    public static final String SHOW_FAIL_PAGE = "showFailPage";
    public static final String CAMERA_SWITCH = "cameraSwitch";
    public static final String COLOR_MODE = "colorMode";
    public static final String CUSTOM = "custom";
    public static final String BLACK = "black";
    public static final String WHITE = "white";

    public static final String UI_TYPE = "uiType";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final String IS_SIT_ENV = "isSitEnv";
    public static final String IS_SHOW_ENV_CHOOSE = "isShowEnvChoose";

    public static final String IS_ENABLE_LOG = "isEnableLog";
    public static final String IS_IPV6 = "isIpv6";
    public static final String BLINK_SAFETY = "blinkSafety";
}
