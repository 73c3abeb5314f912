package backend;

/** A failed request of the backend stand-in: its errcode, message and optional data. */
public class ApiError extends RuntimeException {

    /** Any failure the screens only toast (the message). */
    public static final int FAIL = 1;
    /** Not logged in, or the session is gone: the presenter's login() hook opens LoginActivity. */
    public static final int NOT_LOGGED_IN = 401;
    /** WeChat login of a unionid no user is bound to (LoginActivity opens the binding screen). */
    public static final int WECHAT_NOT_BOUND = 10001;

    public final int code;
    public final Object data;

    public ApiError(String message) {
        this(FAIL, message, null);
    }

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
