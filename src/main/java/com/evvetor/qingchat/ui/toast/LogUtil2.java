package com.evvetor.qingchat.ui.toast;

import com.elvishew.xlog.b_2;
import com.elvishew.xlog.d.a_2;
import com.elvishew.xlog.h;

public class LogUtil2 {

    public static void init(boolean isDebug) {
        h.a(
                new b_2.a()
                        .a(isDebug ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                        .a("QingChat")
                        .a()
                        .a(new ThreadFormatter())
                        .b(3)
                        .f(),
                new com.elvishew.xlog.d.c[]{new a_2()});
    }

    public static void info(String message) {
        h.a(tag() , new Object[]{message});
    }

    public static void debug(String message) {
        h.b(tag(), message);
    }

    public static void warn(String message) {
        h.c(tag(), message);
    }

    public static void error(String message) {
        h.d(tag(), message);
    }

    public static void verbose(String message) {
        h.e(tag(), message);
    }

    public static void json(Object msg) {
        h.b(tag() , msg);
    }

    public static void printFile(String path) {
        h.g(path);
    }

    public static void printXml(String xml) {
        h.h(xml);
    }

    public static void logThrowable(Throwable t) {
        h.d("",t);
    }
    
    private static String tag() {
        return "";
    }
}
