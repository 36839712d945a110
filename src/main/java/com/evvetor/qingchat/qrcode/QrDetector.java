package com.evvetor.qingchat.qrcode;

import com.evvetor.qingchat.qrcode.geometry.Rect;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

/**
 * Finds where a QR code sits in an image, from its finder patterns.
 */
public class QrDetector {

    /**
     * The bounding box of the code's finder and alignment pattern centres, or an empty box (width
     * and height 0) when there is no code or it is smaller than minWidth by minHeight pixels.
     */
    public Rect detect(LuminanceSource processor, int minWidth, int minHeight) {
        Rect rect = new Rect();
        try {
            ResultPoint[] points = new Detector(new HybridBinarizer(processor).getBlackMatrix()).detect().getPoints();
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
            for (ResultPoint point : points) {
                minX = Math.min(minX, point.getX());
                minY = Math.min(minY, point.getY());
                maxX = Math.max(maxX, point.getX());
                maxY = Math.max(maxY, point.getY());
            }
            if (maxX - minX >= minWidth && maxY - minY >= minHeight) {
                rect.left = (int) minX;
                rect.top = (int) minY;
                rect.width = (int) (maxX - minX);
                rect.height = (int) (maxY - minY);
            }
        } catch (ReaderException e) {
            // no code in the image: the box stays empty
        }
        return rect;
    }
}
