package com.jalderen.sdk.report;

/**
 * The report server's answer: a code such as "SUCCESS" and a message.
 */
public class ResponseBean {
    private String code;
    private String msg;

    /**
     * Null until setCode is called; compare it with codes such as "SUCCESS".
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
