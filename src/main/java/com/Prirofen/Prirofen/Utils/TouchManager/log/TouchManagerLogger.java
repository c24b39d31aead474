package com.Prirofen.Prirofen.Utils.TouchManager.log;

/**
 * Logging abstraction shaped like the android.util.Log methods, so the touch code can log without
 * depending on a concrete logger. Each method returns an int.
 */
public interface TouchManagerLogger {

    /**
     * Send a {@code DEBUG} log message.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     */
    int d(String tag, String msg);

    /**
     * Send a {@code DEBUG} log message and log the exception.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     * @param tr An exception to log.
     */
    int d(String tag, String msg, Throwable tr);

    /**
     * Send an {@code ERROR} log message.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     */
    int e(String tag, String msg);

    /**
     * Send an {@code ERROR} log message and log the exception.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     * @param tr An exception to log.
     */
    int e(String tag, String msg, Throwable tr);

    /**
     * Send an {@code INFO} log message.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     */
    int i(String tag, String msg);

    /**
     * Send an {@code INFO} log message and log the exception.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     * @param tr An exception to log.
     */
    int i(String tag, String msg, Throwable tr);

    /**
     * Send a {@code WARNING} log message.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     */
    int w(String tag, String msg);

    /**
     * Send a {@code WARNING} log message and log the exception.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     * @param tr An exception to log.
     */
    int w(String tag, String msg, Throwable tr);

    /**
     * Send a {@code VERBOSE} log message.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     */
    int v(String tag, String msg);

    /**
     * Send a {@code VERBOSE} log message and log the exception.
     *
     * @param tag The log tag.
     * @param msg The message to be logged.
     * @param tr An exception to log.
     */
    int v(String tag, String msg, Throwable tr);

}
