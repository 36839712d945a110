package com.evvetor.qingchat.common.util;

import android.widget.ImageView;

/**
 * 用于自定义的帧动画,可暂停重设置和动画监听
 */
public class FrameAnimator {
	// 使用对应间隔设置的帧动画
	private static final int MODE_ARRAY_GAP = 1;
	// 使用固定时间间隔的帧动画
	private static final int MODE_FIXED_GAP = 2;
	// 循环对应间距的帧动画,使用回调
	private static final int MODE_ARRAY_LOOP = 3;
	// 循环固定间距尼的帧动画,使用回调
	private static final int MODE_FIXED_LOOP = 4;

	/**
	 * A pause takes effect only when the next posted frame fires. That frame records its mode and
	 * index in pendingMode and pendingFrame and stops the chain, and resume() reposts it.
	 */
	private boolean paused;
	private int pendingFrame;
	private int pendingMode;
	private ImageView imageView;
	private int[] frames;
	private int[] frameDurations;
	private int frameDuration;
	private int lastFrameIndex;
	private boolean cycleEnded;
	private int cycleDelay;
	private boolean loop;
	private FrameAnimatorListener listener;

	/**
	 * Gap mode. Each frame has its own duration and the animation loops.
	 * Once a round has ended, frames are delayed by duration when it is
	 * greater than 0.
	 *
	 * @param imageView
	 *            the view whose background shows each frame
	 * @param frames
	 *            The animation elements
	 * @param frameDurations
	 *            The duration of each frame in ms.
	 * @param duration
	 *            The delay in ms used after a round has ended.
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int[] frameDurations,
			int duration) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDurations = frameDurations;
		this.cycleDelay = duration;
		// frames must not be empty. With -1 here, frames[0] throws on the first tick.
		lastFrameIndex = frames.length - 1;
		// Every constructor starts animating at once. The first frame appears after its own delay,
		// not immediately.
		scheduleArrayGapFrame(0);
	}

	/**
	 * Gap mode. The same duration between frames and the animation loops.
	 * The first frame of each following round is delayed by cycleDelay when
	 * it is greater than 0.
	 *
	 * @param imageView
	 *            the view whose background shows each frame
	 * @param frames
	 *            The animation elements
	 * @param frameDuration
	 *            The duration of each frame in ms.
	 * @param cycleDelay
	 *            The delay in ms before a new round starts.
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int frameDuration,
			int cycleDelay) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDuration = frameDuration;
		this.cycleDelay = cycleDelay;
		lastFrameIndex = frames.length - 1;
		scheduleFixedGapFrame(0);
	}

	/**
	 * The same duration between frames, looping if needLoop is set.
	 *
	 * @param imageView
	 *            the view whose background shows each frame
	 * @param frames
	 *            The animation elements
	 * @param frameDuration
	 *            The duration of each frame in ms.
	 * @param needLoop
	 *            Whether the animation loops.
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int frameDuration,
			boolean needLoop) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDuration = frameDuration;
		lastFrameIndex = frames.length - 1;
		loop = needLoop;
		scheduleFixedLoopFrame(0);
	}

	/**
	 * Each frame has its own duration, looping if needLoop is set.
	 *
	 * @param imageView
	 *            the view whose background shows each frame
	 * @param frames
	 *            The animation elements
	 * @param frameDurations
	 *            The duration of each frame in ms.
	 * @param needLoop
	 *            Whether the animation loops.
	 */
	public FrameAnimator(ImageView imageView, int[] frames, int[] frameDurations,
			boolean needLoop) {
		this.imageView = imageView;
		this.frames = frames;
		this.frameDurations = frameDurations;
		lastFrameIndex = frames.length - 1;
		loop = needLoop;
		scheduleArrayLoopFrame(0);
	}

	/**
	 * frameDurations needs an entry for every frame index. The delay is chosen when posting. Once
	 * a round has ended and cycleDelay > 0, cycleDelay is used, and it is never cleared in this
	 * mode.
	 */
	private void scheduleArrayGapFrame(final int frameIndex) {
		imageView.postDelayed(
				new Runnable() {
					public void run() {
						if (paused) {
							pendingMode = MODE_ARRAY_GAP;
							pendingFrame = frameIndex;
							return;
						}
						if (frameIndex == 0 && listener != null) {
							listener.onStart();
						}
						imageView.setBackgroundResource(frames[frameIndex]);
						if (frameIndex == lastFrameIndex) {
							if (listener != null) {
								listener.onRepeat();
							}
							// Must be set before posting frame 0 so that post already uses
							// cycleDelay.
							cycleEnded = true;
							scheduleArrayGapFrame(0);

						} else {
							scheduleArrayGapFrame(frameIndex + 1);
						}
					}
				},
				((cycleEnded) && (cycleDelay > 0L)) ? cycleDelay
						: frameDurations[frameIndex]);
	}

	private void scheduleFixedGapFrame(final int frameIndex) {
		imageView.postDelayed(
				new Runnable() {
					public void run() {
						if (paused) {
							if (paused) {
								pendingMode = MODE_FIXED_GAP;
								pendingFrame = frameIndex;
							}
							return;
						}
						// Cleared so only the first frame of a round waits cycleDelay. With 3
						// frames, frameDuration 100 and cycleDelay 500, frames show at 100, 200,
						// 300, then 800, 900, 1000.
						cycleEnded = false;
						if (frameIndex == 0 && listener != null) {
							listener.onStart();
						}
						imageView.setBackgroundResource(frames[frameIndex]);
						if (frameIndex == lastFrameIndex) {
							if (listener != null) {
								listener.onRepeat();
							}
							cycleEnded = true;
							scheduleFixedGapFrame(0);

						} else {
							scheduleFixedGapFrame(frameIndex + 1);
						}

					}
				},
				((cycleEnded) && (cycleDelay > 0L)) ? cycleDelay
						: frameDuration);
	}

	/**
	 * Unlike the gap modes, these report onPause when a pause is caught. When not looping they
	 * call onFinish at the last frame, post nothing more, and leave that frame showing.
	 */
	private void scheduleArrayLoopFrame(final int frameIndex) {
		imageView.postDelayed(
				new Runnable() {
					public void run() {
						if (paused) {
							if (paused) {
								pendingMode = MODE_ARRAY_LOOP;
								pendingFrame = frameIndex;
								if (listener != null) {
									listener.onPause();
								}
							}
							return;
						}
						if (frameIndex == 0) {
							if (listener != null) {
								listener.onStart();
							}
						}
						imageView.setBackgroundResource(frames[frameIndex]);
						if (frameIndex == lastFrameIndex) {
							if (loop) {
								if (listener != null) {
									listener.onRepeat();
								}
								scheduleArrayLoopFrame(0);
							} else if (listener != null) {
								listener.onFinish();
							}
						} else {
							scheduleArrayLoopFrame(frameIndex + 1);
						}
					}
				},
				frameDurations[frameIndex]);
	}

	private void scheduleFixedLoopFrame(final int frameIndex) {
		imageView.postDelayed(
				new Runnable() {
					public void run() {
						if (paused) {
							if (paused) {
								pendingMode = MODE_FIXED_LOOP;
								pendingFrame = frameIndex;
								if (listener != null) {
									listener.onPause();
								}
							}
							return;
						}
						if (frameIndex == 0) {
							if (listener != null) {
								listener.onStart();
							}
						}
						imageView.setBackgroundResource(frames[frameIndex]);
						if (frameIndex == lastFrameIndex) {
							if (loop) {
								if (listener != null) {
									listener.onRepeat();
								}
								scheduleFixedLoopFrame(0);
							} else if (listener != null) {
								listener.onFinish();
							}
						} else {
							scheduleFixedLoopFrame(frameIndex + 1);
						}
					}
				},
				frameDuration);
	}

	public void setListener(FrameAnimatorListener listener) {
		this.listener = listener;
	}

	public void pauseAnimation() {
		setPaused();
	}

	public void setPaused() {
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Does nothing unless paused. The pending frame is posted again and waits its full delay
	 * before showing.
	 */
	public void resume() {
		if (paused) {
			paused = false;
		} else {
			return;
		}
		switch (pendingMode) {
			case MODE_ARRAY_GAP:
				scheduleArrayGapFrame(pendingFrame);
				break;
			case MODE_FIXED_GAP:
				scheduleFixedGapFrame(pendingFrame);
				break;
			case MODE_ARRAY_LOOP:
				scheduleArrayLoopFrame(pendingFrame);
				break;
			case MODE_FIXED_LOOP:
				scheduleFixedLoopFrame(pendingFrame);
				break;
		}
		pendingMode = 0;
	}

	/**
	 * onStart fires every time frame 0 shows, so once per round. The gap modes never call onPause
	 * or onFinish.
	 */
	public interface FrameAnimatorListener {
		void onStart();

		void onFinish();

		void onRepeat();

		void onPause();
	}
}
