package com.evvetor.qingchat;

import android.content.Context;

/** The application context, set by QcApplication (the same object as QcApplication.appContext). */
public class AppContextHolder {
    public static Context context;
}
