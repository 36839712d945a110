/*
 * Draws the scanner overlay above the camera preview around CameraManager's framing rectangle. The
 * overlay has a mask outside the frame, a thin border with thick corners, a scan-line bitmap
 * sliding down, a hint line below and dots for candidate result points. While no result bitmap is
 * set, each onDraw schedules a repaint of the frame area 10 ms later, which drives the animation.
 * setResultBitmap replaces the live view with a still image and stops that loop, and
 * clearResultBitmap starts it again. Candidate points arrive through addPossibleResultPoint, and
 * onDraw collects and clears them.
 */
package com.evvetor.qingchat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.evvetor.qingchat.scan.camera.CameraManager;
import com.evvetor.qingchat.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

  private static final int[] PULSE_ALPHAS = { 0, 64, 128, 192, 255, 192, 128, 64 };
  private static final long REFRESH_DELAY = 10L;

  /**
   * Static, so all instances share it, and each constructor overwrites it with its own display
   * density.
   */
  private static float density;
  private static final int OPAQUE_ALPHA = 0xFF; // 不透明的
  private static final int CORNER_WIDTH = 8; // framing rectangle corner stroke width
  private static final int SCAN_LINE_HEIGHT = 6;
  private static final int SCAN_STEP = 5;
  private static final int scanMargin = 5;

  private final Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultMaskColor;
  private final int frameColor;
  private final int cornerColor;
  private final int accentColor;
  private final int possibleResultColor;

  /**
   * Corner arm length of 16 dp, converted once; at density 3 it is 48 px.
   */
  private int cornerLength; // frame corner line length
  private int lastCount;
  /**
   * Batch of candidate points from the previous draw, drawn smaller on the next one; null when
   * that draw had none.
   */
  private Collection<ResultPoint> lastPossiblePoints;

  // 用来记录扫描线目前的位置
  private int scanLineY;
  /**
   * Position at which the scan line wraps back to the top.
   */
  private int scanLineMax;

  /**
   * Set on the first draw with a non-null frame; the scan bounds come from that frame only.
   */
  private boolean boundsInitialized;  // 是否实例化过

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    cornerLength = (int) (16 * density);

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultMaskColor = resources.getColor(R.color.black);
    frameColor = resources.getColor(R.color.color_5495e8);
    cornerColor = resources.getColor(R.color.color_5495e8);

    accentColor = resources.getColor(R.color.color_5495e8);
    possibleResultColor = resources.getColor(R.color.possible_result_points);
    lastCount = 0;

    possibleResultPoints = new HashSet<>(5);
  }

  @Override
  public void onDraw(Canvas canvas) {

    // Without a framing rect nothing is drawn and no repaint is scheduled.
    Rect frame = CameraManager.getInstance().getFramingRect();
    if (frame == null || frame == null) {
      return;
    }

    if (!boundsInitialized) {
      boundsInitialized = true;
      scanLineY = frame.top + CORNER_WIDTH;
      // With a frame top of 100 and bottom of 500, the start is 108 and the limit is 486 (500 − 8
      // − 6), so the line stays inside the corner strokes.
      scanLineMax = frame.bottom-CORNER_WIDTH-SCAN_LINE_HEIGHT;
    }


    int width = canvas.getWidth();      //获取屏幕的宽度
    int height = canvas.getHeight();

    // The mask uses resultMaskColor while a result bitmap is shown. Four rectangles cover
    // everything outside the frame: full-width strips above and below, and side strips between
    // them. The +1 offsets leave the frame's right and bottom edge pixels uncovered.
    paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
    // 分别在扫描框外面画四边填充式矩形
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    // Alpha is forced to full before the still bitmap is drawn at the frame's top-left corner.
    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(OPAQUE_ALPHA);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {

      // 画扫描框的边框
      paint.setColor(frameColor);
      // Border lines about 1 px thick, using half-pixel float edges.
      canvas.drawRect(frame.left, frame.top, (float) (frame.right + 0.5), frame.top+1, paint);
      canvas.drawRect(frame.left, frame.top+1, frame.left +1, (float) (frame.bottom - 0.5), paint);
      canvas.drawRect((float) (frame.right - 0.5), frame.top, (float) (frame.right +0.5), (float) (frame.bottom - 0.5), paint);
      canvas.drawRect(frame.left, (float) (frame.bottom - 0.5), (float) (frame.right +0.5), (float) (frame.bottom+0.5), paint);

      // 画四个角
      paint.setColor(cornerColor);
      // Each corner is two overlapping bars, cornerLength long and CORNER_WIDTH (8 px) thick.
      canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + CORNER_WIDTH, paint);//左上横
      canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + cornerLength, paint);//左上竖
      canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + cornerLength, frame.bottom, paint);//左下横
      canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + CORNER_WIDTH, frame.bottom, paint);//左下竖
      canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);//右上横
      canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + cornerLength, paint);//右上竖
      canvas.drawRect(frame.right - cornerLength, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);//右下横
      canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - cornerLength, frame.right, frame.bottom, paint);//右下竖

      // 扫描线移动 重新确定了每次画线的位置，并且改变它
      scanLineY += SCAN_STEP;
      // The line moves 5 px per draw and wraps before drawing. With the frame above it shows at
      // 113, 118, … 483, then at 108, and each later cycle starts from 108.
      if (scanLineY >= scanLineMax) {
        scanLineY = frame.top + CORNER_WIDTH;// 从最顶部开始移动

      }

      // The scan bitmap is stretched across the full frame width at SCAN_LINE_HEIGHT (6 px) tall.
      Rect scanRect = new Rect();
      scanRect.left = frame.left;
      scanRect.right = frame.right;
      scanRect.top = scanLineY;
      scanRect.bottom = scanLineY + SCAN_LINE_HEIGHT;

      canvas.drawBitmap(((BitmapDrawable)getResources().
              getDrawable(R.drawable.scan_line)).getBitmap(), null, scanRect, paint);

      Rect previewFrame = frame;

      String q_s = getResources().getString(R.string.qrcode_meg);
      paint.setColor(getResources().getColor(R.color.color_ffffff));
      // Hint text is 13 dp, centered horizontally, with its baseline 24 dp below the frame; at
      // density 3 that is 39 px text 72 px under the frame.
      paint.setTextSize(density*TEXT_SIZE_DP);
      float textWidth  = paint.measureText(q_s);
      canvas.drawText(q_s, (width-textWidth)/2, previewFrame.bottom + density*TEXT_OFFSET_DP, paint);

      // A non-empty current set is drawn as dots of radius 6, moved into lastPossiblePoints and
      // replaced by a new empty set. The set from the previous draw is drawn as dots of radius 3,
      // so each point appears twice, large then small, and is then dropped. Coordinates are offset
      // by the frame's left and top.
      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastPossiblePoints;
      if (currentPossible.isEmpty()) {
        lastPossiblePoints = null;
      } else {
        possibleResultPoints = new HashSet<>(5);
        lastPossiblePoints = currentPossible;
        paint.setAlpha(OPAQUE_ALPHA);
        paint.setColor(possibleResultColor);
        for (ResultPoint point : currentPossible) {
          canvas.drawCircle(frame.left + point.getX(), previewFrame.top + point.getY(), 6.0f, paint);
        }
      }
      if (currentLast != null) {
        paint.setAlpha(OPAQUE_ALPHA / 2);
        paint.setColor(possibleResultColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(), previewFrame.top + point.getY(), 3.0f, paint);
        }
      }


      // Request another update at the animation interval, but only repaint the laser line,
      // not the entire viewfinder mask.
      postInvalidateDelayed(REFRESH_DELAY,
              frame.left, frame.top,
              frame.right, frame.bottom);
    }
  }

  /**
   * Invalidating redraws the live overlay, and that draw schedules the 10 ms loop again.
   */
  public void clearResultBitmap() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Draw a bitmap with the result points highlighted instead of the live scanning display.
   *
   * @param barcode An image of the decoded barcode.
   */
  public void setResultBitmap(Bitmap barcode) {
    // No delayed repaint is scheduled while a bitmap is set, so the scan animation freezes until
    // clearResultBitmap.
    this.resultBitmap = barcode;
    invalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {
    // Points pile up until the next onDraw takes the set, draws it and swaps in a new empty one.
    possibleResultPoints.add(point);
  }

  /**
   * Sizes in dp, multiplied by density in onDraw.
   */
  private final static int TEXT_SIZE_DP = 13;
  private final static int TEXT_OFFSET_DP = 24;

  private Collection<ResultPoint> possibleResultPoints;

}
