/*
 * Names the three HTTP status codes this package compares against, such as OK in RunResult.
 */
package com.quadavik.wlyzx.support;

public class HttpStatus {
    public static final int OK = 200;
    public static final int NOT_FOUND = 404;
    public static final int INTERNAL_SERVER_ERROR = 500;
}
