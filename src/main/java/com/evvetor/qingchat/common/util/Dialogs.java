/*
 * Builds the app's dialogs: thin wrappers around CommDialog, bottom sheets and centered confirm
 * boxes whose texts and colors are picked by an integer type, a non-cancelable update prompt, a
 * year/month/day picker and a share-exit confirm. Sheets and boxes are inflated from layouts and
 * filled per type, then passed to createBottomDialog or createCenteredDialog, which size the
 * window from the filled view, so text must be set before those calls. showBottomSheet,
 * showUpdateCheckDialog, showQuitGroupDialog, showPurseDialog, createConfirmDialog and
 * createTimePicker return their dialog unshown, so the caller must show it. The other show methods
 * display theirs at once. Taps report back through DialogCallback, OnIndexClickListener,
 * OnOptionSelectedListener or PickerResultListener.
 */
package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.mine.listener.PickerResultListener;
import com.evvetor.qingchat.pickerview.adapter.ArrayWheelAdapter;
import com.evvetor.qingchat.pickerview.builder.TimePickerBuilder;
import com.evvetor.qingchat.pickerview.view.TimePickerView;
import com.evvetor.qingchat.pickerview.view.WheelView;
import com.evvetor.qingchat.util.DensityUtils;
import com.evvetor.qingchat.utils.PickerDataUtils;
import com.evvetor.qingchat.view.CommDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class Dialogs {
	public static void showConfirmDialog(Context context, String title,
			String desc, DialogCallback callback) {
		new CommDialog(context, title, desc, callback).show();
	}

	public static void showTwoButtonDialog(Context context, String title,
			String desc, String ok, String cancel, DialogCallback callback) {
		new CommDialog(context, title, desc, ok, cancel, callback).show();
	}

	public static void showToggleDialog(Context context, String title,
			String desc, String toggle, boolean checked) {
		new CommDialog(context, title, desc, toggle, checked).show();
	}

	/**
	 * Unlike the show wrappers above, the dialog is returned unshown and the caller must call
	 * show().
	 */
	public static CommDialog createConfirmDialog(Context context, String title,
			String desc, String ok, String cancel, DialogCallback dialogCallback) {
		CommDialog dialog = new CommDialog(context, title,
				desc, ok, cancel, dialogCallback);
		return dialog;
	}

	/**
	 * Types 1 to 4 pick the texts; any other value leaves the layout's own texts. The listener may
	 * be null, gets the id of the tapped row (R.id.tv_message or R.id.tv_confirm), and is never
	 * told about cancel.
	 */
	public static Dialog showBottomSheet(Activity activity, int type,
			final OnOptionSelectedListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.bottom_dlg,
				null);
		TextView tvHint = view.findViewById(R.id.tv_hint);
		TextView tvMessage = view.findViewById(R.id.tv_message);
		TextView tvConfirm = view.findViewById(R.id.tv_confirm);
		TextView tvCancel = view.findViewById(R.id.tv_cancle);
		switch (type) {
		case 1:
			tvHint.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(activity.getResources().getString(
					R.string.dialog_bottom_picture));
			tvMessage.setTextColor(Color.BLACK);
			tvConfirm
					.setText(activity.getResources().getString(
							R.string.dialog_bottom_from_pics));
			tvConfirm.setTextColor(Color.BLACK);
			break;
		case 2:
			tvHint.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.GONE);
			tvConfirm.setText(activity.getResources().getString(
					R.string.setting_logout));
			tvConfirm.setTextColor(Color.RED);
			break;
		case 3:
			tvHint.setVisibility(View.VISIBLE);
			tvHint.setText(activity.getResources()
					.getString(R.string.cache_tips));
			tvMessage.setVisibility(View.GONE);
			tvConfirm.setText(activity.getResources().getString(
					R.string.cache_empty));
			tvConfirm.setTextColor(Color.RED);
			break;
		case 4:
			tvHint.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText("红包记录");
			// Type 4 hides the confirm row, leaving only the message row and cancel.
			tvConfirm.setVisibility(View.GONE);
			break;
		}
		// Built only after the texts are set, because createBottomDialog measures the view to fix
		// the window height.
		final Dialog dialog = createBottomDialog(activity, view);
		tvMessage.setOnClickListener(v -> {
			if (listener != null) {
				listener.onSelected(R.id.tv_message);
			}
			dialog.dismiss();
		});
		tvConfirm.setOnClickListener(v -> {
			if (listener != null) {
				listener.onSelected(R.id.tv_confirm);
			}
			dialog.dismiss();
		});
		tvCancel.setOnClickListener(v -> dialog.dismiss());
		return dialog;
	}

	/** 创建一个从底部出现的dialog */
	@NonNull
	private static Dialog createBottomDialog(Activity activity, View view) {
		Dialog dialog = new Dialog(activity, R.style.kangzai_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		// measure(0, 0) is an UNSPECIFIED measure spec, so getMeasuredHeight is the content's
		// natural height; the window then gets the full screen width and exactly that height,
		// anchored to the bottom.
		view.measure(0, 0);
		lp.width = DensityUtils.getScreenWidth(activity);
		lp.height = view.getMeasuredHeight();
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * Back presses and outside touches cannot close the prompt, so its buttons are the only way
	 * out. With apkpath "1" the left button is a cancel that dismisses and calls onCancel. With
	 * "2" it is an exit that finishes context, which must then be an Activity, without dismissing.
	 * Any other value keeps the layout's text, and the button then does nothing.
	 */
	public static Dialog showUpdateCheckDialog(DialogCallback dialogCallback,
			Context context,String url,  String title, String content,
			String apkpath,String version) {
		View view = LayoutInflater.from(context).inflate(R.layout.check_dlg,
				null);
		final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
		dialog.setContentView(view);
		TextView tvCancle = view.findViewById(R.id.tvCancelCheck);
		TextView tvUpcheck = view.findViewById(R.id.tvUpCheck);
		TextView tvTitle = view.findViewById(R.id.tvSwitch);
		TextView tvContent = view.findViewById(R.id.tvcontentupdate);

		tvTitle.setText(title);
		tvContent.setText(content);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if ("1".equals(apkpath)) {
			tvCancle.setText(context.getString(R.string.cancel));
		} else if ("2".equals(apkpath)) {
			tvCancle.setText(context.getString(R.string.about_check_exit));
		}
		tvCancle.setOnClickListener(arg0 -> {
			switch (apkpath) {
			case "1":
				dialog.dismiss();
				dialogCallback.onCancel();

				break;
			case "2":
				// 退出系统
				Activity activity = (Activity) context;
				activity.finish();
				break;

			}
		});
		// The update button acts the same for every apkpath and hands version, apkpath and url to
		// ActivityNavigator.startUpdate.
		tvUpcheck.setOnClickListener(arg0 -> {
			dialog.dismiss();
			ActivityNavigator.startUpdate(context, version, apkpath, url);
		});
		return dialog;
	}

	/**
	 * The first lambda runs on submit and reports the parsed year, month and day. The second runs
	 * on wheel changes and, when isScroll is true, rebuilds the day wheel for the chosen year and
	 * month. currentDays holds the day list actually on screen, so on submit option3 indexes the
	 * rebuilt list, not the initial days; an AtomicReference is used because lambdas may only
	 * capture effectively final locals.
	 */
	public static TimePickerView createTimePicker(Context context, List<String> years,
			List<String> months, List<String> days, int selectMonth,
			PickerResultListener pickerResultListener) {
		final AtomicReference<List<String>> currentDays = new AtomicReference<>(days);
		TimePickerView timePickerView = new TimePickerBuilder(context,
				(int option1, int option2, int option3,View v,WheelView wheelView) -> {
					String yearName = years.get(option1);
					String monthName = months.get(option2);
					String dayName = currentDays.get().get(option3);
					String year = PickerDataUtils.parseYear(yearName);
					String month = PickerDataUtils.parseMonth(monthName);
					String day =
							PickerDataUtils.parseDay(context,
									dayName);
					// A real day entry, as opposed to the none string, moves the wheel to the
					// parsed day number.
					if (!context.getString(R.string.none).equals(dayName)) {
						wheelView.setCurrentItem(Integer.parseInt(day));
					}
					pickerResultListener.onResult(year, month, day);
				}, (option1, option2, option3,wheelView,isScroll)->{
					if(isScroll){
						String yearName = years.get(option1);
						String monthName = months.get(option2);
						// Drops the last character of each name, so a name of "2024" followed by
						// one unit character parses as 2024.
						String year = yearName.substring(0, yearName.length()-1);
						String month = monthName.substring(0, monthName.length()-1);

						List<String> mDays = PickerDataUtils.getDays(context,Integer.parseInt(year), Integer.parseInt(month));
						currentDays.set(mDays);
						wheelView.setAdapter(new ArrayWheelAdapter(mDays));
						wheelView.setCurrentItem(0);
					}

				}).setTitleText(context.getString(R.string.alipay_pay_details_select_time))
				.setSubmitColor(context.getResources().getColor(R.color.color_4768f3))
				.setCancelColor(context.getResources().getColor(R.color.color_4768f3))
				.setTitleSize(20)
				.setCancelText(context.getString(R.string.cancel))
				.setSubmitText(context.getString(R.string.confirm))
				.setButtonTextSize(16).setContentTextSize(18)
				.setTitleColor(context.getResources().getColor(R.color.color_333333))
				.setTextColorCenter(context.getResources().getColor(R.color.color_4768f3))
				.setCyclic(false, false, false)
				.setTextColorOut(context.getResources().getColor(R.color.color_333333))
				.build();

		timePickerView.setPicker(years, months, days);
		// Starts on the last year in the list and on month index selectMonth - 1, so a 1-based
		// selectMonth of 3 selects index 2.
		timePickerView.setSelectOptions(years.size() - 1, selectMonth - 1);
		return  timePickerView;
	}


	/**
	 * Type 1 shows the quit-group text and type 2 the dismiss-group text; other types keep the
	 * layout's text. Confirm passes type itself to onClick, which is called without a null check,
	 * while cancel only dismisses.
	 */
	public static Dialog showQuitGroupDialog(Activity activity, int type,OnIndexClickListener onClick) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_quit_group, null);
		TextView tv_message = view.findViewById(R.id.tv_message);  //dialog 展示的内容
		TextView tv_confirm  = view.findViewById(R.id.tv_confirm); //dialog 确认
		TextView tv_cancel = view.findViewById(R.id.tv_cancle);  //dialog 取消

		switch (type){
			case 1:
				tv_message.setText(activity.getString(R.string.group_quit_confirm_notify));
				tv_confirm.setText(activity.getString(R.string.comm_ok));
				break;
			case 2:
				tv_message.setText(activity.getString(R.string.group_dismiss_confirm_notify));
				tv_confirm.setText(activity.getString(R.string.comm_ok));
				break;
		}
		final Dialog dialog = createBottomDialog(activity, view);
		tv_cancel.setOnClickListener(v -> {
			dialog.dismiss();
		});
		tv_confirm.setOnClickListener(v -> {
			onClick.onClick(type);
			dialog.dismiss();
		});
		return dialog;
	}

	/** 居中的确认对话框,按 type 显示不同的提示内容 */
	public static Dialog showPurseDialog(Activity activity,int type,OnIndexClickListener onClick) {

		// Types 1 to 5 choose the message. The confirm color comes from color_ff0000 for types 2
		// and 3, from color_4768f3 for 4 and 5, and from the layout for type 1. Unlike in
		// showQuitGroupDialog, onClick may be null and receives the tapped view id, R.id.tv_cancel
		// or R.id.tv_confirm.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.purse_dlg, null);
		TextView tvMessage = view.findViewById(R.id.tv_message);
		TextView tvConfirm = view.findViewById(R.id.tv_confirm);
		TextView tvCancel = view.findViewById(R.id.tv_cancel);

		switch (type) {
			case 1:
				tvMessage.setText(activity.getString(R.string.guanmanager));
				tvConfirm.setText(activity.getString(R.string.confirm));
				break;
			case 2:
				tvMessage.setText(activity.getString(R.string.clean_group_chat_history));
				tvConfirm.setText(activity.getString(R.string.confirm));
				tvConfirm.setTextColor(activity.getResources().getColor(R.color.color_ff0000));
				break;
			case 3:
				tvMessage.setText(activity.getString(R.string.is_cancel_alipay));
				tvConfirm.setText(activity.getString(R.string.confirm));
				tvConfirm.setTextColor(activity.getResources().getColor(R.color.color_ff0000));
				break;
			case 4:
				tvMessage.setText(activity.getString(R.string.is_cancle_edit));
				tvConfirm.setText(activity.getString(R.string.confirm));
				tvConfirm.setTextColor(activity.getResources().getColor(R.color.color_4768f3));
				break;
			case 5:
				tvMessage.setText(activity.getString(R.string.is_delete_describe));
				tvConfirm.setText(activity.getString(R.string.confirm));
				tvConfirm.setTextColor(activity.getResources().getColor(R.color.color_4768f3));
				break;
		}
		final Dialog dialog = createCenteredDialog(activity, view);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onClick != null) {
					onClick.onClick(R.id.tv_cancel);
				}
				dialog.dismiss();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onClick != null) {
					onClick.onClick(R.id.tv_confirm);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 创建一个居中出现的dialog */
	private static Dialog createCenteredDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		view.measure(0, 0);
		// Only the width is set, at 85% of the screen, for example 918 px on a 1080 px screen; the
		// height keeps whatever the window attributes already hold.
		lp.width = (int)(DensityUtils.getScreenWidth(context) *0.85);
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 *
	 * 退出按钮回调 onCancel,留在此页面按钮回调 onConfirm,之后关闭 dialog
	 */
	public static void   showShareConfirm(Context context,String text,DialogCallback dialogCallback){

		// Shown at once with nothing returned; an outside touch closes it without calling either
		// callback.
		final Dialog dialog = new Dialog(context, R.style.conversationsa_dialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sdk_share_confirm, null);
		TextView mTvDialogSave = view.findViewById(R.id.dialogShareExit); //退出当前页面
		TextView mTvDialogCancel = view.findViewById(R.id.dialogEditStay); //留在此页面
		mTvDialogSave.setText(text);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = DensityUtils.getScreenHeight(QcApplication.appContext);
		// The window takes 40% of the screen height and 80% of the width, read from the
		// application context, so a 1080x1920 screen gives 864x768.
		lp.height = (int)(lp.height * 0.4);

		lp.width = (int)(DensityUtils.getScreenWidth(QcApplication.appContext) * 0.8);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		dialog.show();
		mTvDialogSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogCallback.onCancel();
				dialog.dismiss();
			}
		});
		mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCallback.onConfirm();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Receives the dialog type from showQuitGroupDialog but a view id from showPurseDialog.
	 */
	public interface OnIndexClickListener {
		void onClick(int index);
	}

	/**
	 * Receives the view id of the chosen bottom-sheet row.
	 */
	public interface OnOptionSelectedListener {
		void onSelected(int option);
	}

}
