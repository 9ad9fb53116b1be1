/*
 * Draws a focus frame on a transparent SurfaceView laid over the activity and moves it as focus
 * changes. Focus listeners attached to the views record the view losing focus as pendingView and
 * the view gaining focus as focusedView. HighlightThread's loop uses these to slide the frame
 * between the two rectangles and then pulses its alpha on the focused view. A separate io loop
 * plays the sounds the drawing code queues through startSoundPending. When a slide ends, the
 * thread posts a FocusPair to FocusHandler, which passes both views to the activity, so the
 * activity must implement ViewPairListener.
 */
package com.lanvezo.message.internet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.view2.ViewPairListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FocusHighlighter {

	/**
	 * These are message codes for FocusHandler. MSG_MOVE_FOCUS is acted on, while MSG_REDRAW is
	 * accepted and does nothing.
	 */
	public static int MSG_MOVE_FOCUS = 1;

	public static int MSG_REDRAW = 2;

	/**
	 * Carries the start and end views of a finished slide from the drawing thread to the handler
	 * in Message.obj.
	 */
	public class FocusPair {
		public View from = null;
		public View to = null;
	}


	public WeakReference<Activity> activityRef;

	public HighlightThread highlightThread = null;

	public SurfaceView surfaceView = null;

	/**
	 * When true, the next focus loss records no pending view, so no slide starts from that view.
	 * The flag resets after one use.
	 */
	public boolean suppressFocusOut = false;

	/**
	 * Views added with addFocusableView get no frame: gaining focus on one clears the surface and
	 * plays the select sound instead.
	 */
	public List<View> focusableViews = new ArrayList<View>();

	/**
	 * Created during construction, so messages are handled on the looper of the thread that built
	 * this object.
	 */
	public FocusHandler handler = new FocusHandler(this);

	/**
	 * Holds the highlighter weakly so queued messages do not keep it reachable.
	 */
	public static class FocusHandler extends Handler {

		public final WeakReference<FocusHighlighter> highlighterRef;

		public FocusHandler(FocusHighlighter r) {
			highlighterRef = new WeakReference<FocusHighlighter>(r);
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FocusHighlighter.MSG_MOVE_FOCUS) {
				FocusPair pair = (FocusPair) msg.obj;
				FocusHighlighter r = highlighterRef.get();
				if (r != null) {
					FocusHighlighter.dispatchFocusMove(highlighterRef.get(), pair.from, pair.to);
				}
			} else if (msg.what == FocusHighlighter.MSG_REDRAW) {

			}
		}
	}
	/**
	 * The surface sits above the window and is transparent so that only the drawn frame shows. The
	 * drawing thread starts right away.
	 */
	public FocusHighlighter(Activity activity, SurfaceView surfaceView) {
		activityRef = new WeakReference<Activity>(activity);
		this.surfaceView = surfaceView;
		surfaceView.setZOrderOnTop(true);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		ensureThread();
	}

	/**
	 * Only views focusable at call time get a listener, and it replaces any focus listener they
	 * already had. Each focus change is also reported to the activity through onViewVisibility.
	 */
	public void attachFocusListener(View view) {

		if (view.isFocusable()) {

			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					((ViewPairListener) (activityRef.get())).onViewVisibility(v, hasFocus);

					if (hasFocus == true) {
						for (int i = 0; i < focusableViews.size(); i++) {
							if (v == focusableViews.get(i)) {
								highlightThread.setRedraw(true);
								highlightThread.playSelectSound=true;
								highlightThread.startSoundPending = true;
								return;
							}
						}

						// For an EditText the frame is cleared rather than moved. The cursor is
						// placed at the end and then all the text is selected.
						if (v instanceof EditText) {
							requestRedraw();
						    EditText e = ((EditText) v);
						    int len=e.getText().toString().length();
						    e.setSelection(len);
						    e.selectAll();
						} else
							highlightThread.setFocusTarget(v, true);
					} else {
						// The view losing focus becomes the slide's start point, which a later
						// setFocusTarget on the gaining view turns into an animation.
						for (int i = 0; i < focusableViews.size(); i++) {
							if (v == focusableViews.get(i)) {

								highlightThread.setPendingView(null);
								suppressFocusOut = false;
								return;
							}
						}

						if (suppressFocusOut == true) {
							highlightThread.setPendingView(null);
							suppressFocusOut = false;
						} else
							highlightThread.setPendingView(v);
					}
				}
			});
		}
	}

	/**
	 * Starts the click pulse and its sound. It is drawn only while the thread has a laid-out
	 * focusedView.
	 */
	public void startPulse(){
		highlightThread.pulsing=true;
        highlightThread.playClickSound=true;
        highlightThread.startSoundPending = true;
	}
	
	public void requestRedraw() {
		highlightThread.setRedraw(true);
	}

	public void addFocusableView(View v) {

		focusableViews.add(v);
	}
	
	/**
	 * Static, so the handler reaches the instance only through its weak reference.
	 */
	public static void dispatchFocusMove(FocusHighlighter highlighter, View from, View to) {

		highlighter.notifyFocusMove(from, to);
	}

	public final void notifyFocusMove(View from, View to) {

		// Returns quietly once the activity has been collected.
		if (activityRef==null || activityRef.get() == null)
			return;

		((ViewPairListener) (activityRef.get())).onViewPair(from, to);
	}

	public Activity getActivity() {
		return activityRef.get();
	}

	/**
	 * Recurses through the tree. Each ViewGroup is also passed to attachFocusListener itself, so
	 * focusable containers get a listener too.
	 */
	public void attachFocusListeners(ViewGroup layout) {

		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			attachFocusListener(child);

			if (child instanceof ViewGroup) {
				attachFocusListeners((ViewGroup) child);
			}
		}
	}

	/**
	 * The margin in pixels drawn around the focused view. It defaults to 20.
	 */
	public void setFocusInset(int inset) {
		highlightThread.focusInset = inset;
	}

	// Draws the focus frame, its move animation and the click pulse on the surface
	public class HighlightThread extends Thread {

		public boolean running;

		public SurfaceHolder holder;

		public Context context = null;

		public int focusInset = 20;

		public boolean pulsing = false;

		public NinePatch normalPatch = null;

		public NinePatch altPatch = null;

		public NinePatch currentPatch = null;

		public NinePatch clickPatch = null;

		public Bitmap clickBitmap = null;

		public int pulseStep = 0; 

		public SoundPool soundPool;

		public int moveSoundId = 0;

		public int selectSoundId = 0;

		public int clickSoundId = 0;

		public View focusedView = null;

		public View pendingView = null;

		public boolean pendingFocus = false;

		public boolean redrawRequested = false;

		/**
		 * updateAlpha derives the fade timing from these: sleepMs = 1000 / 1 / 30 = 33 ms per
		 * frame, and the alpha step is 255 / 15 = 17.
		 */
		public int fps = 1;

		public int frames = 30;

		public boolean fadeIn = false;

		public int alpha = 255;

		public int sleepMs = 60;

		/**
		 * A slide takes 5 frames spaced slowSleepMs (10 ms) apart.
		 */
		public int steps = 5;

		public int slowSleepMs = 10;

		public int stepIndex = 0;

		public boolean startSoundPending = false;

		public boolean playSelectSound = false;

		public boolean playClickSound = false;
		
		/**
		 * These hold 0 until SoundPool reports a successful load for that sample, and
		 * playPendingSound skips any sound that is still 0.
		 */
		public int moveSoundReady = 0;

		public int selectSoundReady = 0;

		public int clickSoundReady = 0;

		public boolean isRunning() {
			return running;
		}

		/**
		 * Decodes the two alternating frame images and the click-pulse image as nine-patches. It
		 * also loads three sounds into a pool allowing 3 streams.
		 */
		public HighlightThread(SurfaceHolder holder, Context ctx) {
			context = ctx;

			Bitmap srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.msgservice_bound);

			normalPatch = new NinePatch(srcBmp, srcBmp.getNinePatchChunk(), null);
			
			Bitmap altSrcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.msgservice_bound2);

			altPatch = new NinePatch(altSrcBmp, altSrcBmp.getNinePatchChunk(), null);

			currentPatch = normalPatch;
			
			clickBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.msgservice_clickfire);

			clickPatch = new NinePatch(clickBitmap, clickBitmap.getNinePatchChunk(), null);

			this.holder = holder;
			running = true;

			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 10);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (status == 0) {
						if (moveSoundId == sampleId)
							moveSoundReady = moveSoundId;

						if (selectSoundId == sampleId)
							selectSoundReady = selectSoundId;
						
						if (clickSoundId == sampleId)
							clickSoundReady = clickSoundId;
					}
				}
			});

			moveSoundId = soundPool.load(context, R.raw.gbyd, 1); 
			selectSoundId = soundPool.load(context, R.raw.fy, 1);	
			clickSoundId=soundPool.load(context, R.raw.djtx, 1);

			// Plays queued sounds until the thread is stopped, then releases the pool
			Observable.create(new ObservableOnSubscribe<Object>() {
				@Override
				public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
					// Polls every 10 ms. Once running is false it waits 500 ms, releases the pool
					// and completes.
					while(true){
						if (startSoundPending) {
							playPendingSound();
							startSoundPending = false;
						}
						if (!running) {
							try{
								Thread.sleep(500);
							}catch (Exception e) {
								e.printStackTrace();
							}
							soundPool.release();
							observableEmitter.onComplete();
							return;
						}
						try{
							Thread.sleep(10);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				}
			}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
		}

		/**
		 * Clearing running ends both the drawing loop after its current sleep and the sound loop.
		 */
		public void stopThread() {
			synchronized (this) {
				running = false;
				notify();
			}
		}

		@Override
		public void run() {
			while (running) {

				// A redraw drops the focused view and clears the surface, so nothing is drawn
				// until setFocusTarget supplies a new view.
				if (redrawRequested) {
					focusedView = null; 
					pendingFocus = false; 
					redrawRequested = false; 
					fadeIn=false;
					currentPatch=normalPatch;
					clearCanvas();
				}

				// The default 60 ms wait applies when nothing is drawn. The branches below shorten
				// it.
				int period = 60;

				// Skips views that are not laid out or that sit left of or above their parent's
				// origin.
				if (focusedView != null 
						&& focusedView.getWidth() > 0
						&& focusedView.getHeight() > 0
						&& focusedView.getLeft() >= 0 
						&& focusedView.getTop() >= 0) {
					Canvas canvas = null;

					// Drawing holds the holder lock so that clearCanvas cannot run between lock
					// and draw.
					synchronized (holder) {

						canvas = holder.lockCanvas();

						if (canvas != null) {
							canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

							if (pulsing) {
								// The first pulse frame cancels any slide in progress.
								if (pulseStep == 0) {
									pendingView = null; 
									stepIndex = 0; 
									pendingFocus = false; 
								}
								Paint alphaPaint = new Paint();
								// Alpha falls by 42 per step, from 255 at step 0 to 3 at step 6.
								// The rectangle grows from 15 px inside the view at step 0 (left -
								// 15 + 30) to 15 px outside it at step 6, over 7 frames 10 ms
								// apart.
								int dstAlpha = 255 - pulseStep * 42;
								alphaPaint.setAlpha(dstAlpha);

								int[] location = new int[2];
								focusedView.getLocationOnScreen(location);
								int left = location[0];
								int top = location[1];
								Rect dstRect = new Rect(left - 15 + (6 - pulseStep) * 5, 
										top - 15 + (6 - pulseStep) * 5, 
										left + focusedView.getWidth() + 15 - (6 - pulseStep) * 5, 
										top + focusedView.getHeight() + 15 - (6 - pulseStep) * 5);
								clickPatch.draw(canvas, dstRect, alphaPaint);

								pulseStep++;

								if (pulseStep > 6) {
									pulsing = false;
									pulseStep = 0;
								}

								period = 10;
							} else {
								if (pendingFocus && pendingView != null) {
									if (pendingFocus && pendingView != focusedView) {
										if (pendingView != null) {
											// The move sound is queued once, on the first step.
											if (stepIndex == 0)
												startSoundPending = true;

											Rect srcRect = computeFocusRect(pendingView);
											Rect dstRect = computeFocusRect(focusedView);
											// This interpolates linearly between the two
											// rectangles. For example, with a source left of 100,
											// a target left of 300 and step 2 of 5, left = 100 +
											// 200 * 2 / 5 = 180. Step 5 itself is not drawn; the
											// steady frame at the target follows.
											int left = srcRect.left + (dstRect.left - srcRect.left) * stepIndex / steps;
											int top = srcRect.top + (dstRect.top - srcRect.top) * stepIndex / steps;
											int right = srcRect.right + (dstRect.right - srcRect.right) * stepIndex / steps;
											int bottom = srcRect.bottom + (dstRect.bottom - srcRect.bottom) * stepIndex / steps;

											Rect rect = new Rect(left, top, right, bottom);
											normalPatch.draw(canvas, rect);

											stepIndex++;

											// After the last step the view pair goes to the
											// handler and the slide state resets, so the next loop
											// draws the steady frame.
											if (stepIndex >= steps) {

												Message m = new Message();
												FocusPair fp = new FocusPair();
												fp.from = pendingView;
												fp.to = focusedView;
												m.obj = fp;
												m.what = MSG_MOVE_FOCUS;
												handler.sendMessage(m);
												pendingView = null; 
												stepIndex = 0; 
												pendingFocus = false; 
												fadeIn=false;
												currentPatch=normalPatch;
											}
										}

										period = slowSleepMs;
									}
								} else {
									// This is the steady state: the frame surrounds the view's
									// screen rectangle, widened by focusInset on every side, and
									// its alpha pulses.
									Paint alphaPaint = new Paint();
									updateAlpha();	
									int[] location = new int[2];
									focusedView.getLocationOnScreen(location);
									int left = location[0] - focusInset;
									int top = location[1] - focusInset;
									Rect rect = new Rect(left, top, 
											location[0] + focusedView.getWidth() + focusInset, location[1] + focusedView.getHeight() + focusInset);

									alphaPaint.setAlpha(alpha);

									// Swap the frame image each time the fade reaches its lowest alpha
									if(alpha == 10){
										if(currentPatch==normalPatch){
											currentPatch=altPatch;
										}else{
											currentPatch=normalPatch;
										}
									}

									currentPatch.draw(canvas,rect,alphaPaint);
									period = sleepMs;
								}
							}
						}
					}

					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}

				try {
					sleep(period);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Alpha moves in steps of 17. Falling from 255 it reaches 0 after 15 steps and is clamped
		 * to 10, which flips fadeIn. Rising from 10 it reaches 265 and is clamped to 255. So alpha
		 * equals 10 exactly once per cycle, and that is when the frame image swaps.
		 */
		public void updateAlpha() {

			int newAlpha = 0;

			sleepMs = 1000 / fps / frames;
			
			if (fadeIn) {
				newAlpha = alpha + 255 / (frames / 2);

				if (newAlpha >= 255) {
					newAlpha = 255;
					fadeIn = false;
				}
			} else {
				newAlpha = alpha - 255 / (frames / 2);

				if (newAlpha <= 10) {	
					newAlpha = 10;
					fadeIn = true;
				}
			}

			alpha = newAlpha;

		}

		public void setRedraw(boolean bRedraw) {

			redrawRequested = bRedraw;
		}

		/**
		 * Clears the whole surface under the same holder lock used by the draw loop.
		 */
		public void clearCanvas() {
			Canvas canvas = null;

			synchronized (holder) {
				canvas = holder.lockCanvas();

				if (canvas != null) {
					canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
				}
			}

			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

		/**
		 * Passing true arms the slide if a pendingView was recorded when the previous view lost
		 * focus.
		 */
		public void setFocusTarget(View v, boolean isFocus) {
			pendingFocus = isFocus;
			focusedView = v;
		}

		public void setPendingView(View v) {
			pendingView = v;
		}

		/**
		 * Plays at most one sound per call, in the order select, click, move. The move sound has
		 * no flag and is the fallback.
		 */
		public void playPendingSound() {

			if (playSelectSound) {
				if (selectSoundReady > 0)
					soundPool.play(selectSoundReady, 2, 100, 50, 0, 1.4f);

				playSelectSound = false;
			}else if(playClickSound){
				if (clickSoundReady > 0)
					soundPool.play(clickSoundReady, 2, 100, 50, 0, 1.4f);

				playClickSound = false;
			} else {
				if (moveSoundReady > 0)
					soundPool.play(moveSoundReady, 2, 100, 50, 0, 1.4f);	
			}
		}

		/**
		 * The rectangle is centred on the view, with half-sizes widened by focusInset. For
		 * example, a view at (100,50) of size 200x80 with an inset of 20 gives (80,30,320,150).
		 */
		public Rect computeFocusRect(View v) {

			int[] location = new int[2];
			v.getLocationOnScreen(location);

			int centerX = location[0] + v.getWidth() / 2;
			int centerY = location[1] + v.getHeight() / 2;

			int leftHalf = v.getWidth() / 2 + focusInset;
			int topHalf = v.getHeight() / 2 + focusInset;


			return new Rect(centerX - leftHalf, centerY - topHalf, centerX + leftHalf, centerY + topHalf);
		}
	}

	/**
	 * A new thread is built whenever none is running, because a Thread can be started only once.
	 * It inherits the old focusedView so the frame resumes on the same view.
	 */
	public void ensureThread() {

		if (highlightThread == null || (highlightThread != null && !highlightThread.isRunning())) {
			View focusedView = null;
			if (highlightThread != null){
				focusedView = highlightThread.focusedView;
			}
			highlightThread = new HighlightThread(surfaceView.getHolder(), activityRef.get());
			highlightThread.focusedView = focusedView;
			highlightThread.start();
		}
	}

	/**
	 * This also stops the sound loop, which releases the SoundPool.
	 */
	public void stopDrawing() {

		highlightThread.stopThread();
	}
}
