/*
 * Shows one picture in an image preview pager. onCreate reads the arguments, and onResume picks
 * the image URL and loads it through GlideImageLoader. Each loaded bitmap is saved under a name
 * made by hashing that URL, and getSavedFile later looks it up under the app files directory. A
 * long press needs that saved file: it opens an option list and sends the file path to a
 * background HandlerThread, which adds a QR option on the main thread when it finds a QR region.
 * Choosing that option decodes the code behind a loading dialog and passes the text to
 * QrResultChecker.
 */
package com.evvetor.qingchat.chat.watch.viewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.config.AppConfig;
import com.evvetor.qingchat.carema.view.CircleProgressView;
import com.evvetor.qingchat.chat.watch.PictureEntity;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.check.QrResultChecker;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.scancode.QRCodeUtil;
import com.evvetor.qingchat.common.share.ShareListener;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.glide.GlideImageLoader;
import com.evvetor.qingchat.listener.OnItemSelectListener;
import com.evvetor.qingchat.imagepicker.photoview.OutsidePhotoTapListener;
import com.evvetor.qingchat.imagepicker.photoview.PhotoTapListener;
import com.evvetor.qingchat.imagepicker.photoview.PhotoView;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.utils.FileUtils;
import com.evvetor.qingchat.utils.ThreadUtil;
import com.evvetor.qingchat.qrcode.CV4JImage;
import com.evvetor.qingchat.qrcode.QrDetector;
import com.evvetor.qingchat.qrcode.geometry.Rect;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.ListDialog;
import com.evvetor.qingchat.sdk.LoadingDialog;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */

public class ImageWatchFragment extends BasePreviewFragment implements View.OnLongClickListener {

	/**
	 * getSavedFile prefixes this with the app files directory, and loadImage passes the same value
	 * to FileUtils.saveBitmap. Both must agree, or a long press never finds the saved image.
	 */
	private String saveDir = "/qc/";

	private int position = 0;
	private boolean isCurrent = false;
	private String remoteUrl;
	/**
	 * Set from the message's image attachment in readArguments. loadImage fills it from localPath
	 * or remoteUrl only while it is still empty. It is also the key hashed into the saved file
	 * name.
	 */
	private String imageUrl = "";
	private String localPath;
	private Activity activity = null;
	private PictureEntity entity = null;
	private PhotoView photoView = null;
	private CircleProgressView progressView;
	private LoadingDialog progressDialog = null;
	private ListDialog optionDialog;
	/**
	 * Replaced on every initDecodeThread call. The handler runs decodes on this thread, off the UI
	 * thread.
	 */
	private HandlerThread decodeThread = null;
	private Handler decodeHandler;
	private Handler mainHandler;

	private static final int MAX_SIZE = 100;
	/**
	 * The what code sent to decodeHandler on each long press. Messages with any other code are
	 * ignored.
	 */
	public static final int MSG_DECODE_QR = 1;

	@Override
	public MvpContract.Presenter getPresenter() {
		return createPresenter();
	}

	public BasePresenter createPresenter() {
		// Returns null, so getPresenter gives no presenter for this fragment.
		return null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Runs before onResume, so entity and the URLs are ready when loadImage needs them.
		readArguments();
	}

	@Override
	public void initViews() {
		photoView = getView().findViewById(R.id.rc_photoView);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadImage();
		initDecodeThread();
		// Names the view per image, for example cn_image_42 for entity id 42, for use in shared
		// element transitions.
		if (Build.VERSION.SDK_INT >= 21) {
			photoView.setTransitionName("cn_image_" + entity.id);
		}
		photoView.setOnLongClickListener(this);
		// A tap on the photo or outside it finishes the activity with its return transition.
		photoView.setOnPhotoTapListener(new PhotoTapListener() {
			@Override
			public void onPhotoTap(ImageView view, float x, float y) {
				ImageWatchFragment.this.getActivity().supportFinishAfterTransition();
			}
		});
		photoView.setOnOutsidePhotoTapListener(new OutsidePhotoTapListener() {
			@Override
			public void onOutsidePhotoTap(ImageView imageView) {
				ImageWatchFragment.this.getActivity().supportFinishAfterTransition();
			}
		});
	}

	private void readArguments() {
		Bundle extra = this.getArguments();
		if (extra != null) {
			position = extra.getInt("key_position");
			isCurrent = extra.getBoolean("key_is_current");
			entity = extra.getParcelable("key_entity");
			remoteUrl = entity.url;
			localPath = entity.localPath;

			// A null message or a non-image attachment throws here and is caught. imageUrl then
			// stays empty, and loadImage falls back to the other paths.
			try {
				MsgAttachment attachment = entity.message.getAttachment();
				if (attachment != null) {
					ImageAttachment imgAttachment = (ImageAttachment) attachment;
					imageUrl = imgAttachment.getUrl();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
	}

	@Override
	public void onPageShown() {
	}

	@Override
	public void onPageHidden() {
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = getContext();
		LayoutInflater li = LayoutInflater.from(context);
		View itemView = li.inflate(R.layout.watch_image_item, container, false);
		progressView = itemView.findViewById(R.id.progress_view);
		return itemView;
	}

	// Looks for a QR code in the saved image on a background thread
	private void initDecodeThread() {
		// Bound to the calling thread's looper, which is the main thread when called from
		// onResume, so decode results can be posted back to the UI.
		mainHandler = new Handler();
		// Quits the thread from an earlier resume, so only one decode thread stays alive.
		if (decodeThread != null) {
			decodeThread.quit();
		}
		decodeThread = new HandlerThread("rc_option_image");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_DECODE_QR) {
					// The absolute path of the saved file, sent by onLongClick.
					String renderCacheImage = (String) msg.obj;
					BitmapFactory.Options options = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeFile(renderCacheImage, options);
					CV4JImage image = new CV4JImage(bitmap);
					QrDetector qrDetect = new QrDetector();
					Rect rect = qrDetect.detect(image.getProcessor(), 1, 1);
					Log.w("xxxx", "识别到二维码：" + rect.width + " x " + rect.height);
					// A positive width and height mean a QR region was found. Only then is the
					// option added.
					if (rect.width > 0 && rect.height > 0) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// By now the dialog may have been replaced or the fragment
								// detached. The added item becomes index 2, which matches case 2
								// in the long-press listener.
								if (optionDialog != null && isAdded()) {
									optionDialog.addItem(getActivity().getString(R.string.message_option_qrcode1));
									optionDialog.refresh();
								}
							}
						});
					}
				}
			}
		};
	}

	private void loadImage() {
		if (entity == null) {
			return;
		}

		// Order of choice: attachment URL first, then local path, then remote URL. For example,
		// with no attachment URL and a local path of /a.jpg, /a.jpg is used.
		if (TextUtils.isEmpty(imageUrl)) {
			if (!TextUtils.isEmpty(localPath)) {
				imageUrl = localPath;
			} else {
				imageUrl = remoteUrl;
			}
		}
		GlideImageLoader.getInstance().load(QcApplication.appContext, imageUrl,
				photoView, (progress, done, bitmap) -> {
					if (bitmap != null) {
						ThreadUtil.execute(() ->
								FileUtils.saveBitmap(bitmap, saveDir, CryptoUtils.hash(imageUrl)));
					}
					progressView.post(() -> {
						progressView.setValue(progress);
						progressView.setVisibility(done ? View.GONE : View.VISIBLE);
					});
				});
	}


	/**
	 * Returns the file named hash plus ".jpg" only if it exists, and null otherwise. Despite its
	 * name, dir holds that file path.
	 */
	public File getSavedFile(String originUrl) {
		String dirPath = QcApplication.appContext.getFilesDir().getAbsolutePath() + saveDir;
		String fileName = CryptoUtils.hash(originUrl) + ".jpg";
		File dir = new File(dirPath + fileName);
		if (!dir.exists()) {
			return null;
		}
		return dir;
	}


	@Override
	public boolean onLongClick(View view) {

		if (entity == null) {
			// Returns false so the long press is not consumed.
			return false;
		}
		// The file exists only after loadImage's save of the bitmap has finished. Before that, the
		// user gets the failure toast.
		File file = getSavedFile(imageUrl);
		if (file == null) {
			ToastUtil.showShort(QcApplication.getResString(R.string.message_option_save_fail_tips));
			return false;
		}
		final File savedFile = file;
		List<String> list = new ArrayList<>();
		list.add(getString(R.string.message_option_save_image));
		list.add(getString(R.string.message_option_transfer));
		// Each long press builds a new dialog in this field, and the decode thread's result posts
		// into it.
		optionDialog = new ListDialog(activity);
		optionDialog.setItems(list);
		optionDialog.show();
		optionDialog.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelected(String name, int index) {
				// Indices follow the list order: 0 saves, 1 forwards, and 2 exists only after the
				// decode thread appends it.
				switch (index) {
					case 0:
						//保存到相册
						saveImageToGallery(savedFile);
						break;
					case 1:
						//转发
						forwardImage();
						break;
					case 2:
						//识别二维码
						if (progressDialog == null) {
							LoadingDialog.Builder builder = new LoadingDialog.Builder(getActivity())
									.setMessage("")
									.setCancelable(false);
							builder.setCancelOutside(false);
							progressDialog = builder.create();
						}
						if (!progressDialog.isShowing())
							progressDialog.show();

						String path = savedFile.getAbsolutePath();
						scanQrCode(path);

						break;
				}
			}
		});
		// Sent after optionDialog is assigned, so the posted result finds the current dialog.
		decodeHandler.obtainMessage(MSG_DECODE_QR, savedFile.getAbsolutePath()).sendToTarget();
		return true;
	}

	private void saveImageToGallery(File originalFile) {
		try {
			if (activity == null) {
				return;
			}
			if (activity.isFinishing()) {
				return;
			}
			if (originalFile == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}


		if (!originalFile.exists()) {
			ToastUtil.showShort(QcApplication.getResString(R.string.message_option_save_fail_tips));
			return;
		}

		// The copy keeps the saved file's name inside AppConfig.IMAGE_SAVE_DIR. A return code of
		// -1 from copyFile means the copy failed.
		String watermarkFilePath = AppConfig.IMAGE_SAVE_DIR + originalFile.getName();

		int code = FileUtils.copyFile(originalFile.getAbsolutePath(), watermarkFilePath);
		if (-1 == code) {
			ToastUtil.showShort("保存失败");
			return;
		}
		File dstfile = new File(watermarkFilePath);
		FileUtils.addToGallery(QcApplication.appContext, dstfile);
		ToastUtil.showShort(QcApplication.getResString(R.string.message_option_save_tips));
	}

	//转发图片
	private void forwardImage() {
		if (entity == null || entity.message == null) {
			ToastUtil.showShort("转发图片失败");
			return;
		}
		ShareBean bean = new ShareBean();
		// Forwards the whole IM message instead of the saved file.
		bean.enterType = "FORWARDING";
		bean.imMessage = entity.message;
		ActivityNavigator.startShareActivity(activity, bean);
	}

	//解析二维码
	private void scanQrCode(String filePath) {

		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		QRCodeUtil.decode(filePath, new QRCodeUtil.DecodeCallback() {
			@Override
			public void onDecoded(Bitmap decodeBitmap, String result) {
				// Both outcomes are posted to the main thread before they touch the dialog or show
				// a toast.
				QcApplication.postToMain(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						QrResultChecker qrCheck = new QrResultChecker(getActivity());
						qrCheck.setListener(qrCallback);
						qrCheck.check(getActivity(), result);
					}
				});
			}

			@Override
			public void onFailed() {
				QcApplication.postToMain(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ToastUtil.showShort(QcApplication.getResString(R.string.message_option_qrcode_error));
					}
				});
			}
		});
	}

	private ShareListener qrCallback = new ShareListener() {
		@Override
		public void onShareSuccess() {

		}

		@Override
		public void onShareStart() {
			// Dismisses the loading dialog, then shows the QR-not-found toast.
			onShareCancel();

			ToastUtil.showShort(QcApplication.getResString(R.string.qr_code_no_find));
		}

		@Override
		public void onShareCancel() {
			if (progressDialog != null) progressDialog.dismiss();
		}

		@Override
		public void onShareError() {

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.warn("xxxx", "image onDestroyView");
		// HandlerThread.quit drops pending decode messages. With activity cleared,
		// saveImageToGallery returns early afterwards.
		if (decodeThread != null) {
			decodeThread.quit();
		}
		activity = null;
	}

	@Override
	public View getTransitionView() {
		return photoView;
	}

	@Override
	public void prepareSharedTransition() {
		super.prepareSharedTransition();
		if (photoView != null) {
			// Removes itself on the first pre-draw and resumes the activity's postponed enter
			// transition. It returns true so that frame still draws.
			photoView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (photoView != null) {
								photoView.getViewTreeObserver().removeOnPreDrawListener(this);
								if (getActivity() != null) {
									getActivity().supportStartPostponedEnterTransition();
								}
							}
							return true;
						}
					});
		}
	}


	private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Clearing the field makes the next QR choice build a new dialog.
			progressDialog = null;
		}
	};
}
