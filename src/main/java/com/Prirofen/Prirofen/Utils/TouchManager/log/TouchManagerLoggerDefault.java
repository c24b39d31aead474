package com.Prirofen.Prirofen.Utils.TouchManager.log;

import uk.co.senab.photoview.log.LoggerDefault;

/**
 * The default logger: PhotoView's LoggerDefault, which writes to android.util.Log.
 */
public class TouchManagerLoggerDefault extends LoggerDefault implements TouchManagerLogger {
}
