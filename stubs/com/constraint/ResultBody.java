// Stand-in for the SingSound speech-scoring SDK com.constraint.ResultBody (not on Maven Central): how a scoring ended (code 0 is
// success). In the first commit: a getCode, c getMessage.
package com.constraint;

public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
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
