// Stand-in for the QQ score server client's reply (com.tencent.mbox.cp.ResponseInfo), which no
// registry serves: code 0 with a message, -1 on failure.
package com.tencent.mbox.cp;

public class ResponseInfo {

    private final int code;

    private final String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
