/*
 * Wraps XLog. init must run first: it sets the level, the tag "QingChat", thread info and a
 * three-frame stack trace. After that, the static methods log at their own levels to Android's
 * log.
 */
package com.evvetor.qingchat.ui.toast;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.XLog;

public class LogUtil {

    public static void init(boolean isDebug) {
        // Integer.MIN_VALUE lets every level through in debug builds, and Integer.MAX_VALUE lets
        // none through otherwise.
        XLog.init(
                new LogConfiguration.Builder()
                        .logLevel(isDebug ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                        .tag("QingChat")
                        .t()
                        .threadFormatter(new ThreadFormatter())
                        .st(3)
                        .build(),
                new com.elvishew.xlog.printer.Printer[]{new AndroidPrinter()});
    }

    public static void info(String message) {
        // XLog treats tag() as a format string. The message is its only argument, so it fills "%s"
        // and any percent sign in the message prints as is.
        XLog.i(tag() , new Object[]{message});
    }

    public static void debug(String message) {
        XLog.d(tag(), message);
    }

    public static void warn(String message) {
        XLog.w(tag(), message);
    }

    public static void error(String message) {
        XLog.e(tag(), message);
    }

    public static void verbose(String message) {
        XLog.v(tag(), message);
    }

    public static void json(Object msg) {
        XLog.d(tag() , msg);
    }

    public static void printFile(String path) {
        XLog.json(path);
    }

    public static void printXml(String xml) {
        XLog.xml(xml);
    }

    public static void logThrowable(Throwable t) {
        // Logs the throwable at error level with an empty message.
        XLog.e("",t);
    }
    
    // The format every message above is logged with.
    private static String tag() {
        return "%s";
    }
}
