package com.drasarel.http.bean;

/**
 * Codes of the server's envelope.
 */
public class ResultCode {
    public static final int SUCCESS = 200;
}
