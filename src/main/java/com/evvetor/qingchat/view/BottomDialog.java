/*
 * Bottom-anchored dialog set up by chained calls. The constructor records the screen width and a
 * weak reference to the activity, and setContent installs the view. applyBottomLayout pins the
 * window to the bottom with the dialog_style animation and sizes it to the content, and
 * showIfNotShowing or close toggle it.
 */
package com.evvetor.qingchat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvetor.qingchat.R;

import java.lang.ref.WeakReference;

public class BottomDialog extends Dialog {
    private View contentView;
    private int screenWidth = 0;// 屏幕的宽度
    /**
     * Held weakly so the dialog does not keep the activity reachable; it is only used to check
     * that the activity still exists.
     */
    private WeakReference<Activity> activityRef = null;

    public BottomDialog(Activity activity) {
        super(activity, R.style.conversationsa_dialog);
        activityRef = new WeakReference<Activity>(activity);
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        this.screenWidth = screenWidth;
    }

    /**
     * 设置内容界面
     * @param contentView
     */
    public BottomDialog setContent(View contentView) {
        this.contentView = contentView;
        setContentView(contentView);
        return this;
    }

    /**
     * 做底部的开启、关闭的动画
     */
    public BottomDialog applyBottomLayout() {
        // If the activity has been collected, the layout step is skipped and the window keeps its
        // theme defaults. setContent must run first, because contentView is measured here.
        final Activity activity = (Activity)activityRef.get();
        if(activity!=null){
            Window dialogWindow = getWindow();
            // 窗口显示在底部
            dialogWindow.setGravity(Gravity.BOTTOM);
            // 设置窗口弹出时的动画
            dialogWindow.setWindowAnimations(R.style.dialog_style);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // 测量内容的高度
            contentView.measure(0, 0);
            lp.width = screenWidth;// 宽度
            lp.height = contentView.getMeasuredHeight();// 高度
            Log.w("xxxx","mView.getMeasuredHeight() = "+contentView.getMeasuredHeight());
            dialogWindow.setAttributes(lp);
        }
        return this;
    }

    /**
     * 如果没有显示，就展示出来
     */
    public void showIfNotShowing() {
        if(!isShowing()){
            show();
        }
    }

    /**
     * 关闭
     */
    public void close() {
        this.dismiss();
    }
}
