package com.evvetor.qingchat.scan.camera;

/**
 * Scanner settings read when the preview starts and when a frame is decoded.
 */
public class CameraConfig {
    /**
     * Camera zoom step applied to the preview, 0 for none.
     */
    public static int zoomMode = 0;
    /**
     * 1 decodes QR codes only, 0 every format the decoder knows.
     */
    public static int scanMode = 1;
}
