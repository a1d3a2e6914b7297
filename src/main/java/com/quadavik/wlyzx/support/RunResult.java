/*
 * Carries a status code and a message; only code 200 counts as success, so fail(200, ...) also
 * reports isSuccess as true.
 */
package com.quadavik.wlyzx.support;

/**
 * 执行结果：状态码(成功为200)和提示信息
 */
public class RunResult {
    private int code;
    private String message;

    private RunResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static RunResult ok(String message) {
        return new RunResult(HttpStatus.OK, message);
    }

    public static RunResult fail(int code, String message) {
        return new RunResult(code, message);
    }

    public boolean isSuccess() {
        return code == HttpStatus.OK;
    }

    public String getMessage() {
        return message;
    }
}
