package com.evvetor.qingchat.common.scancode;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Progress of a camera scan: a frame without a code, or a decoded code with the frame it came from.
 */
public interface ScanCallback {
    void onScanning();

    void onScanSuccess(Result rawResult, Bitmap barcode);
}
