/*
 * Writes log lines through android.util.Log in two ways: the plain overloads print only when the
 * app is debuggable, while the overloads taking an enabled flag print only when that flag is true,
 * regardless of debuggability. Both paths build the text the same way, joining the msg objects or,
 * when a Throwable is given, formatting its message and stack trace. initDebuggable must have run
 * before the plain overloads print anything.
 */
package com.evvetor.qingchat.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log管理类，通过配置AndroidManifest的Application标签的<code>"debuggable"</code>属性值，决定是否输出Debug信息！
 *
 */
public class Logger {

    /**
     * 打印Log的格式
     */
    private static final String messageFormat = "%1$s\n%2$s";

    /**
     * Three states: null until initDebuggable runs, then fixed to the manifest debuggable flag;
     * isDebuggable reads null as false.
     */
    private static Boolean debuggable = null;

    /**
     * <code>[DEBUG]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void debug(String tag, Object... msg) {
        printIfDebuggable(Log.DEBUG, null, tag, msg);
    }

    /**
     * <code>[DEBUG]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void debug(String tag, boolean enabled, Object... msg) {
        printLog(Log.DEBUG, enabled, null, tag, msg);
    }

    /**
     * <code>[INFO]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void info(String tag, Object... msg) {
        printIfDebuggable(Log.INFO, null, tag, msg);
    }

    /**
     * <code>[INFO]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void info(String tag, boolean enabled, Object... msg) {
        printLog(Log.INFO, enabled, null, tag, msg);
    }

    /**
     * <code>[WARN]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void warn(String tag, Object... msg) {
        printIfDebuggable(Log.WARN, null, tag, msg);
    }

    /**
     * <code>[WARN]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void warn(String tag, boolean enabled, Object... msg) {
        printLog(Log.WARN, enabled, null, tag, msg);
    }

    /**
     * <code>[ERROR]</code>级别Log
     *
     * @param throwable Throwable
     */
    public static void error(Throwable throwable, boolean enabled) {
        // Logs only the throwable's message and stack trace, with a null tag.
        printLog(Log.ERROR, enabled, throwable, null, new Object[0]);
    }
    /**
     * <code>[ERROR]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void error(String tag, Object... msg) {
        printIfDebuggable(Log.ERROR, null, tag, msg);
    }

    /**
     * <code>[ERROR]</code>级别Log
     *
     * @param tag Tag
     * @param msg Log消息
     */
    public static void error(String tag, boolean enabled, Object... msg) {
        printLog(Log.ERROR, enabled, null, tag, msg);
    }

    /**
     * <code>[ERROR]</code>级别Log
     *
     * @param throwable Throwable
     * @param tag       Tag
     * @param msg       Log消息
     */
    public static void error(Throwable throwable, boolean enabled, String tag, Object... msg) {
        // When a throwable is present the msg arguments are ignored and only the throwable is
        // formatted.
        printLog(Log.ERROR, enabled, throwable, tag, msg);
    }

    private static void printLog(int priority, boolean enabled, Throwable throwable, String tag, Object... msg) {
        if (!enabled) {
            return;
        }
        // Objects are joined with no separator through string concatenation, so the arguments
        // "id=", 5 and null print "id=5null".
        String message = "";
        if (throwable == null) {
            if (msg != null && msg.length > 0) {
                for (Object obj : msg) {
                    message += obj;
                }
            }
        } else {
            message = String.format(messageFormat, throwable.getMessage(), Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message);
    }


    /**
     * Same text building as printLog, gated on isDebuggable instead of a caller's flag.
     */
    private static void printIfDebuggable(int priority, Throwable throwable, String tag, Object... msg) {
        if (isDebuggable()) {
            String message = "";
            if (throwable == null) {
                if (msg != null && msg.length > 0) {
                    for (Object obj : msg) {
                        message += obj;
                    }
                }
            } else {
                message = String.format(messageFormat, throwable.getMessage(), Log.getStackTraceString(throwable));
            }
            Log.println(priority, tag, message);
        }
    }

    public static boolean isDebuggable() {
        return debuggable == null ? false : debuggable;
    }

    public static void initDebuggable(Context context) {
        // Set only once; later calls, even with another context, keep the first result, and a
        // missing ApplicationInfo gives false.
        if (debuggable == null) {
            debuggable = context.getApplicationInfo() != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

}
