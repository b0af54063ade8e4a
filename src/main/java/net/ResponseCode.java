package net;

/**
 * Codes the report server answers with; any other code fails ResponseCode.valueOf.
 */
public enum ResponseCode {
    /**
     * Constant names must match the server's code strings exactly.
     */
    SUCCESS,
    FAIL
}
