/*
 * Base for the app's dialogs that sets up the window at construction. The dialog has no title bar,
 * is dismissed by an outside touch and is centered with the decor padding removed. Its width is
 * 85% of the screen and its height wraps the content.
 */
package com.evvetor.qingchat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvetor.qingchat.AppContextHolder;

/**
 * Dialog基类
 */
public abstract class BaseDialog extends Dialog {

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
    setupWindow();
  }

  public void applyTransparentBackground(WindowManager.LayoutParams lp, Window dialogWindow, boolean hasTransparent) {
    if (hasTransparent) {
      dialogWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
    }
  }

  /**
   * Runs from the constructor, so requestWindowFeature happens before any subclass calls
   * setContentView, as Android requires. A 1080 px wide screen gives a 918 px dialog.
   */
  private void setupWindow() {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(true);
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.gravity = Gravity.CENTER;
    dialogWindow.setAttributes(lp);
    // 去除padding
    View decorView = dialogWindow.getDecorView();
    decorView.setPadding(0, 0, 0, 0);
    // 设置边界,适应多种分辨率
    dialogWindow.setLayout((int) (getScreenWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
    // With false, applyTransparentBackground changes nothing, so the theme's background stays.
    applyTransparentBackground(lp, dialogWindow, false);
  }

  /**
   * 获取屏幕的宽度
   *
   * @return
   */
  public int getScreenWidth() {
    // Reads the width through AppContextHolder.context, not the dialog's context, so that field
    // must be set before any dialog is built.
    WindowManager wm = (WindowManager) AppContextHolder.context
        .getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    return dm.widthPixels;
  }
}
