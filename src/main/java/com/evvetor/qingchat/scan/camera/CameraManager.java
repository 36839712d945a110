package com.evvetor.qingchat.scan.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scanner, shows its preview in portrait and hands preview frames
 * to the decoder. The framing rect is the square the user aims at, in screen coordinates.
 */
public class CameraManager {
    private static CameraManager cameraManager;
    private static Camera camera;

    private final Context context;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(application);
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    public static Camera getCamera() {
        return camera;
    }

    /**
     * Opens the camera when needed and starts its preview on holder. Throws when the camera can't
     * be had (no permission, in use).
     */
    public void startPreview(SurfaceHolder holder, int cameraId) throws IOException {
        if (camera == null) {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Point screen = getScreenSize();
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size best = sizes.get(0);
                for (Camera.Size size : sizes) {
                    // The preview is landscape, so its width runs along the screen's height.
                    if (Math.abs(size.width - screen.y) < Math.abs(best.width - screen.y)) {
                        best = size;
                    }
                }
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            if (CameraConfig.zoomMode > 0 && parameters.isZoomSupported()) {
                parameters.setZoom(Math.min(CameraConfig.zoomMode, parameters.getMaxZoom()));
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame; it is delivered once to callback.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * A centred square five eighths of the screen width.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenSize();
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect in preview coordinates: the preview is turned a quarter from the portrait
     * screen, so screen rows run along preview columns.
     */
    public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect frame = getFramingRect();
        Point screen = getScreenSize();
        return new Rect(frame.top * previewWidth / screen.y, frame.left * previewHeight / screen.x,
                frame.bottom * previewWidth / screen.y, frame.right * previewHeight / screen.x);
    }

    private Point getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
