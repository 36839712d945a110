/*
 * Confirm dialog inflated from comm_dialog. Constructors store the title, description, button
 * texts and a callback, then initialize inflates the views, applies those values and wires the
 * click and text listeners. Setters change the views afterwards, and showSearch swaps the message
 * area for a text input whose character counter updates on every edit. A click on either button
 * dismisses the dialog and then reports cancel or confirm to the callback. show and dismiss do
 * nothing while the hosting activity is finishing.
 */
package com.evvetor.qingchat.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.R;

/**
 * Dialog入口
 */
public class CommDialog extends BaseDialog implements View.OnClickListener {

  private View rootView;
  private LinearLayout contentLayout;
  private TextView titleView;
  private TextView cancelView;
  private View centerLine;
  private TextView okView;
  private TextView descView;
  private View shareTypeLine;
  private TextView shareTypeView;
  private ImageView portraitView;
  private String title;
  private String desc;
  private String cancelText;
  private boolean hideButtons = false;
  private String okText;
  /**
   * Gets onCancel or onConfirm after a button click; when it is null, clicks only dismiss.
   */
  private DialogCallback callback;
  private DialogCallback searchCallback;

  private LinearLayout searchLayout;
  private TextView searchTitleView;
  private EditText searchEditText;
  private TextView searchCountView;

  public CommDialog(Context context, int themeResId) {
    super(context, themeResId);
    initialize();
  }

  /**
   * Fields are assigned before initialize() so applyArguments can read them; null or empty strings
   * keep the layout's default texts.
   */
  public CommDialog(Context context, String title, String desc, String cancelText, String okText, DialogCallback callback){
    super(context, R.style.conversationsa_dialog);
    this.title = title;
    this.desc = desc;
    this.cancelText = cancelText;
    this.okText = okText;
    this.callback = callback;
    initialize();
  }

  /**
   * With hideButtons true, the cancel button and its divider are hidden. No callback is set here,
   * so ok only dismisses unless setCallback is called later.
   */
  public CommDialog(Context context, String title, String desc, String okText, boolean hideButtons) {
    super(context, R.style.conversationsa_dialog);
    this.title = title;
    this.desc = desc;
    this.okText = okText;
    this.hideButtons = hideButtons;
    initialize();
  }

  public CommDialog(Context context, String title, String desc, DialogCallback callback) {
    this(context, R.style.conversationsa_dialog);
    this.title = title;
    this.desc = desc;
    this.callback = callback;
    initialize();
  }

  public CommDialog(Context context) {
    this(context, R.style.conversationsa_dialog);
  }

  private void initialize() {
    inflateViews();
    bindListeners();
  }

  private void inflateViews() {
    // Every view lookup goes through rootView, which then becomes the dialog's content.
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.comm_dialog, null);
    contentLayout = rootView.findViewById(R.id.comm_dialog_ll);
    titleView = rootView.findViewById(R.id.comm_dialog_title);
    descView = rootView.findViewById(R.id.comm_dialog_desc);
    portraitView = rootView.findViewById(R.id.comm_dialog_portrait);
    shareTypeLine = rootView.findViewById(R.id.comm_dialog_share_type_line);
    shareTypeView = rootView.findViewById(R.id.comm_dialog_share_type_tv);

    searchLayout = rootView.findViewById(R.id.comm_dialog_search_ll);
    searchTitleView = rootView.findViewById(R.id.comm_dialog_search_title_tv);
    searchEditText = rootView.findViewById(R.id.comm_dialog_search_et);
    searchCountView = rootView.findViewById(R.id.comm_dialog_search_input_text_count_tv);

    cancelView = rootView.findViewById(R.id.comm_dialog_cancel);
    centerLine = rootView.findViewById(R.id.center_line);
    okView = rootView.findViewById(R.id.comm_dialog_ok);
    setContentView(rootView);
    setCanceledOnTouchOutside(true);
    applyArguments();
    bindListeners();
  }

  private void applyArguments() {
    // An empty title hides the title view entirely; an empty desc, cancel or ok text keeps
    // whatever the layout defines.
    if (TextUtils.isEmpty(title)) {
      setTitleVisible(false);
    } else {
      setTitle(title);
    }
    if (!TextUtils.isEmpty(desc)) {
      setDesc(desc);
    }
    if (!TextUtils.isEmpty(cancelText)) {
      setCancelText(cancelText);
    }
    if (!TextUtils.isEmpty(okText)) {
      setOkText(okText);
    }
    if (hideButtons) {
      hideCancel();
    }
  }

  /**
   * 居中标题
   */
  public void centerTitle(){
    titleView.setGravity(Gravity.CENTER);
  }

  /**
   * Hides only the cancel button and the line between the buttons, leaving ok as the single
   * action.
   */
  public void hideCancel(){
    cancelView.setVisibility(View.GONE);
    centerLine.setVisibility(View.GONE);
  }

  private void bindListeners() {
    cancelView.setOnClickListener(this);
    okView.setOnClickListener(this);
    // countWatcher refreshes searchCountView after each change to the search field.
    searchEditText.addTextChangedListener(countWatcher);
  }

  public void setTitleVisible(boolean visible) {
    titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setTitle(String title) {
    titleView.setText(title);
  }

  public TextView getTitleView() {
    return titleView;
  }

  public void setDesc(String desc) {
    this.descView.setText(desc);
  }

  public void setDescSpannable(SpannableString spannableString){
    this.descView.setText(spannableString);
  }

  public void setCancelText(String text) {
    cancelView.setText(text);
  }

  public void setCancelTextColor(int color) {
    cancelView.setTextColor(color);
  }

  public void setOkText(String text) {
    this.okView.setText(text);
  }

  public void setOkTextColor(int color) {
    this.okView.setTextColor(color);
  }

  /**
   * Sets the window width to 85% of the screen, the same share BaseDialog uses, so a 720 px screen
   * gives 612 px. Nothing changes if rootView is null.
   */
  public void adjustWidth() {
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    if (rootView != null) {
      rootView.measure(0, 0);
      lp.width = (int) (getScreenWidth() * 0.85);
      dialogWindow.setAttributes(lp);
    }
  }

  /**
   * 显示搜索框
   */
  public void showSearch() {
    // Shows the search input and hides contentLayout, the message area.
    searchLayout.setVisibility(View.VISIBLE);
    contentLayout.setVisibility(View.GONE);
  }

  public TextView getSearchTitleView() {
    return searchTitleView;
  }

  public EditText getSearchEditText() {
    return searchEditText;
  }

  public TextView getSearchCountView() {
    return searchCountView;
  }

  public void setSearchTitle(String title) {
    searchTitleView.setText(title);
  }

  public void setSearchText(String text) {
    searchEditText.setText(text);
  }

  @Override
  public void show() {
    // Shows only when the dialog is not already visible and the activity check passes, so repeated
    // calls don't reopen it.
    if (isActivityAlive() && !isShowing()) {
      super.show();
    }
  }

  /**
   * Returns false only when the dialog's context is an Activity that is finishing; any other kind
   * of context counts as alive.
   */
  private boolean isActivityAlive() {
    if((getContext() instanceof Activity)){
      Activity activity = (Activity) getContext();
      if (activity.isFinishing()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void dismiss() {
    if (isActivityAlive()) {
      super.dismiss();
    }
  }

  @Override
  public void onClick(View view) {
    // Dismisses first, so the callback runs with this dialog already closed. Buttons are matched
    // by view id; any other view only dismisses.
    dismiss();
    int id = view.getId();
    if (id == cancelView.getId()) {
      if (callback != null)
        callback.onCancel();
    } else if (id == okView.getId()) {
      if (callback != null)
        callback.onConfirm();
    }
  }

  public void setCallback(DialogCallback callback) {
    this.callback = callback;
  }

  /**
   * 居中desc文案
   */
  public void centerDesc(){
    descView.setGravity(Gravity.CENTER);
  }

  /**
   * 设置横线的可见性
   * @param visible
   */
  public void setShareLineVisible(boolean visible) {
    this.shareTypeLine.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  /**
   * 设置分享类型的可见性
   * @param visible
   */
  public void setShareTypeVisible(boolean visible) {
    this.shareTypeView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * 设置来自哪里的分享
   */
  @SuppressLint("SetTextI18n")
  public void setShareType(String type) {
    // Wraps the type in square brackets, so "link" becomes "[link]".
    this.shareTypeView.setText("["+type+"]");
  }

  /**
   * 设置分享的头像
   *
   * @param url
   */
  public void setPortrait(String url) {
    // The portrait view is made visible first, then ImageLoader.loadAvatarSmall loads the image
    // into it.
    portraitView.setVisibility(View.VISIBLE);
    ImageLoader.loadAvatarSmall(getContext(),  url, portraitView);
  }

  // 显示输入框已输入的字数
  private TextWatcher countWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Counts UTF-16 units, so "hello" shows "5/50字" and an emoji adds 2.
      String content =String.valueOf(s);
      searchCountView.setText(content.length()+"/50字");
    }
  };
}
