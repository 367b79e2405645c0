package app.wechat;

/**
 * The answer of a WeChat sign-in request, posted on the event bus by the page WeChat returns to:
 * its error code (BaseResp.ErrCode) and, on success, the authorisation code.
 */
public class WeChatAuthEvent {
    private final int errCode;
    private final String code;

    public WeChatAuthEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
