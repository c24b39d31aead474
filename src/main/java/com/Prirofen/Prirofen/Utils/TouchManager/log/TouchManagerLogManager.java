/*
 * Holds one process-wide logger, starting as a TouchManagerLoggerDefault instance, which callers
 * can replace at any time through the setter.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.log;

public final class TouchManagerLogManager {
    private static TouchManagerLogger touchManagerLogger = new TouchManagerLoggerDefault();

    public static void setTouchManagerLogger(TouchManagerLogger newTouchManagerLogger) {
        touchManagerLogger = newTouchManagerLogger;
    }

    public static TouchManagerLogger getTouchManagerLogger() {
        return touchManagerLogger;
    }

}
