/*
 * Checked exception that keeps the original rejection as its cause.
 */
package com.raltevio.sdk.utils;

/**
 * 任务无法加入线程池时抛出
 */
public class ThreadPoolException extends Exception {

    public ThreadPoolException(String message, Throwable cause) {
        super(message, cause);
    }
}
