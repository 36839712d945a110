/*
 * Takes camera preview frames, decodes each one cropped to the framing rect on a single worker
 * thread and posts the outcome to the main thread. The constructor asks for the first frame; after
 * a frame without a code the main thread asks for the next, so at most one frame is in flight and
 * scanning stops by itself once a code is found. stop() clears running, shuts the worker down and
 * drops any posted result.
 */
package com.evvetor.qingchat.common.scancode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.evvetor.qingchat.scan.camera.CameraConfig;
import com.evvetor.qingchat.scan.camera.CameraManager;
import com.evvetor.qingchat.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes camera preview frames, one at a time on a worker thread, inside the framing rect,
 * until a code is found or stop() is called. Results come back on the main thread.
 */
public class ScanCodeCapture implements Camera.PreviewCallback {
    /**
     * Used only on the single decoder thread, so it needs no locking; it is reset after every
     * frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * One thread, so frames are decoded in the order they arrive and never at the same time.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanCallback callback;
    /**
     * Volatile because stop() writes it on the main thread while the worker and the posted tasks
     * read it.
     */
    private volatile boolean running = true;

    /**
     * decodeFormats null: the formats CameraConfig.scanMode names; characterSet null: the
     * decoder's guess.
     */
    public ScanCodeCapture(Activity activity, ViewfinderView viewfinderView,
                           Collection<BarcodeFormat> decodeFormats, String characterSet) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats == null) {
            // scanMode 1 limits decoding to QR codes; any other value tries every format ZXing
            // knows.
            decodeFormats = CameraConfig.scanMode == 1 ? EnumSet.of(BarcodeFormat.QR_CODE)
                    : EnumSet.allOf(BarcodeFormat.class);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The decoder reports candidate points on its own thread; they are moved to the main
        // thread before the viewfinder draws them.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                (ResultPointCallback) point -> mainHandler.post(() -> viewfinderView.addPossibleResultPoint(point)));
        reader.setHints(hints);
        // Only the first frame is asked for here; later frames are asked for after a frame without
        // a code.
        CameraManager.getInstance().requestPreviewFrame(this);
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        running = false;
        // running is cleared first so onPreviewFrame no longer hands work to the shut-down
        // executor; a decode already running may still post, but the running check drops its
        // result.
        decoder.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!running) {
            return;
        }
        // The preview size is read for each frame, so the buffer is always read with the camera's
        // current dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(() -> decode(data, size.width, size.height));
    }

    private void decode(byte[] data, int width, int height) {
        // Only the framing rect, in preview coordinates, is decoded; false means the image is not
        // mirrored.
        Rect rect = CameraManager.getInstance().getFramingRectInPreview(width, height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // In finally so that a frame without a code also leaves the reader clean for the next
            // one.
            reader.reset();
        }
        // An effectively final copy, as the posted lambda needs one.
        Result found = result;
        mainHandler.post(() -> {
            // Checked again on the main thread because stop() or a cleared callback can come after
            // the post.
            if (!running || callback == null) {
                return;
            }
            if (found != null) {
                // A small greyscale image of the cropped area the code was read from.
                Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                callback.onScanSuccess(found, barcode);
            } else {
                callback.onScanning();
                // The next frame is requested only after this one has failed, which is how frames
                // are kept from queueing up.
                CameraManager.getInstance().requestPreviewFrame(this);
            }
        });
    }
}
