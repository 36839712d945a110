package com.evvetor.qingchat.ui.toast;

import android.os.Process;

/**
 * Simple class to format the information of a {@link Thread}.
 */
public class ThreadFormatter implements com.elvishew.xlog.formatter.thread.ThreadFormatter {

    @Override
    public String format(Thread data) {
        return "Thread: " + data.getName() + " , Pid: " + Process.myPid();
    }

}
