/*
 * Rotates through an adapter's items by alternating two child views stacked in this FrameLayout.
 * setAdapter calls showFirst to bind both views to item 0 and add them, then startTimer schedules
 * a TimerTask that posts an empty message to a WeakHandler. That handler calls showNext on its
 * Looper thread, which rebinds the view not on show to the next index, and the animStrategy
 * listener then shows one view and hides the other. autoChange, the adapter count and, for the
 * initial task, visibility decide whether a tick switches. Detaching cancels the timer and drops
 * the handler and task so that startTimer can rebuild them, while subclasses position the two
 * views in layoutViews.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.view.listener.DataObserver;
import app.view.listener.IndexListener;
import app.view.listener.ViewActionListener;

/**
 * 支持轮播的框架，该框架主要做了一些通用的工作
 * <p>
 * 子类复写{@link #layoutViews(View, View)}方法实现柱子放置逻辑
 *
 */
public abstract class LoopPoster extends FrameLayout {

    /**
     * Instant swap: the outgoing view becomes INVISIBLE, and the incoming one becomes VISIBLE and
     * is raised above it.
     */
    public static final ViewActionListener HIDE_SHOW_ANIMATOR = new ViewActionListener() {

        @Override
        public void onPrimaryAction(View image) {
            image.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSecondaryAction(View image) {
            image.setVisibility(View.VISIBLE);
            image.bringToFront();
        }
    };

    /**
     * Cross-fade: the outgoing view is raised to the front and faded from alpha 1 to 0 over 1500
     * ms, uncovering the incoming view below it, whose alpha is reset to 1.
     */
    public static final ViewActionListener FADE_ANIMATOR = new ViewActionListener() {

        @Override
        public void onPrimaryAction(final View image) {
            // 启用硬件加速
            image.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            image.bringToFront();

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image,
                    "alpha", 1f, 0f).setDuration(500 * 3);
            // Applies each animated alpha value to the view on every frame.
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float) animation.getAnimatedValue();
                    image.setAlpha(alpha);
                }
            });
            alphaAnimator.start();
        }

        @Override
        public void onSecondaryAction(View image) {
            image.setAlpha(1);
        }
    };

    /**
     * The two alternating slots; which one is being revealed depends on the parity of currentIndex
     * before showNext increments it.
     */
    public View currentView;
    public View nextView;

    /**
     * Counts switches since showFirst reset it to 0; the item shown is currentIndex % adapter
     * count.
     */
    public int currentIndex;
    public PosterAdapter adapter;

    public boolean autoChange;

    /**
     * Serves as both the first delay and the period of the timer; the one-argument constructor
     * uses 4000 ms.
     */
    public final long intervalMillis;

    public Timer timer;

    /**
     * Runs on the Timer thread, so it only posts a message and leaves view work to the handler;
     * this initial task also skips while the poster is not VISIBLE.
     */
    public TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            if (!autoChange || handler == null) {
                return;
            }
            if (adapter == null || adapter.getCount() <= 1 || getVisibility() != VISIBLE) {
                return;
            }
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the view, or of the thread that calls
     * startTimer after a detach. It holds the poster weakly, so a
     * pending message does not keep a dropped poster alive.
     */
    public Handler handler = new WeakHandler(this);

    /**
     * onPrimaryAction is used to hide the outgoing view and onSecondaryAction to show the incoming
     * one; with null, switches rebind views with no visual change.
     */
    public ViewActionListener animStrategy;
    /**
     * Receives the wrapped item index after each switch, and 0 from showFirst.
     */
    public IndexListener loopListener;

    /**
     * LoopPoster轮播图抽象实现，子类实现其特定的View
     *
     */
    public static abstract class PosterAdapter {

        /**
         * Held by reference, so clearPosters empties the caller's own list in place.
         */
        public List<Object> items;
        public DataObserver observer;

        public PosterAdapter(List<Object> items) {
            this.items = items;
        }

        public List<Object> getItems() {
            return items;
        }

        /**
         * convertView is the view this slot returned last time, or null on first use, so an
         * implementation can rebind it instead of creating a new one.
         */
        public abstract View getView(View convertView, int position, View parent);

        public boolean isEmpty() {
            return items == null || items.isEmpty();
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * No bounds check: position must be below getCount.
         */
        public Object getItem(int position) {
            return items.get(position);
        }

        public void notifyDataChanged() {
            if (observer != null) {
                observer.onDataChanged();
            }
        }

        public void setObserver(DataObserver observer) {
            this.observer = observer;
        }
    }

    /**
     * 持有LoopPoster弱引用的Handler，收到消息时切换到下一张海报
     */
    public static class WeakHandler extends Handler {
        /**
         * A weak reference, so a queued message cannot keep the poster alive.
         */
        public final WeakReference<LoopPoster> posterRef;

        public WeakHandler(LoopPoster poster) {
            posterRef = new WeakReference<>(poster);
        }

        /**
         * Overriding dispatchMessage means every message, whatever its what or callback, triggers
         * showNext.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (posterRef.get() != null) {
                posterRef.get().showNext();
            }
        }
    }

    public LoopPoster(Context context) {
        this(context, 4000);
    }

    public LoopPoster(Context context, long interval) {
        super(context);
        intervalMillis = interval;
        // Enables auto switching and installs the fade strategy before any adapter is bound.
        initDefaults();
    }

    /**
     * Requires a non-null adapter.
     */
    public View getItemView(View convertView, int index) {
        return adapter.getView(convertView, index, this);
    }

    /**
     * 隐藏海报并清空adapter中的数据
     */
    public void clearPosters() {
        // Leaves the timer running; later ticks do nothing because showNext returns on an empty
        // adapter.
        if (currentView != null) {
            currentView.setVisibility(INVISIBLE);
        }
        if (nextView != null) {
            nextView.setVisibility(INVISIBLE);
        }
        if (adapter != null) {
            if (adapter.getItems() != null) {
                adapter.getItems().clear();
            }
            adapter.notifyDataChanged();
        }
    }

    /**
     * Example with 3 items after showFirst: index 0 is even, so it becomes 1 and nextView is bound
     * to item 1 and shown while currentView is hidden; next, 1 is odd, so it becomes 2 and
     * currentView gets item 2; then 3 wraps to item 0 in nextView.
     */
    public final void showNext() {
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        // 两个相同的View进行交替布局
        if (currentIndex % 2 == 0) {
            currentIndex++;
            // The slot is rebound before the animation starts, while the other slot still covers
            // it.
            nextView = getItemView(nextView, currentIndex % adapter.getCount());
            showView(nextView);
            hideView(currentView);
        } else {
            currentIndex++;
            currentView = getItemView(currentView, currentIndex % adapter.getCount());
            showView(currentView);
            hideView(nextView);
        }
        if (loopListener != null) {
            loopListener.onIndexChanged(currentIndex % adapter.getCount());
        }
    }

    public final void showView(View view) {
        if (animStrategy != null) {
            animStrategy.onSecondaryAction(view);
        }
    }

    public final void hideView(View view) {
        if (animStrategy != null) {
            animStrategy.onPrimaryAction(view);
        }
    }

    public PosterAdapter getAdapter() {
        return adapter;
    }

    public void initDefaults() {
        autoChange = true;
        setFocusable(false);
        setFocusableInTouchMode(false);
        setLoopAnimationExcutor(FADE_ANIMATOR);
    }

    /**
     * Binds both slots to item 0 and adds each as a child only if it has no parent yet, so a
     * repeated call reuses the same two views.
     */
    public final void showFirst() {
        currentIndex = 0;
        if (adapter == null || adapter.isEmpty()) {
            return;
        }
        currentView = getItemView(currentView, currentIndex);
        nextView = getItemView(nextView, currentIndex);
        currentView.setVisibility(VISIBLE);
        nextView.setVisibility(VISIBLE);
        if (currentView.getParent() == null) {
            addView(currentView);
        }

        if (nextView.getParent() == null) {
            addView(nextView);
        }

        // Puts currentView on top, so the first showNext hides it from above nextView.
        currentView.bringToFront();
        if (loopListener != null) {
            loopListener.onIndexChanged(currentIndex);
        }
    }

    /**
     * Builds a replacement task for startTimer after detach; unlike the initial task, it does not
     * check visibility.
     */
    public final void createTimerTask() {
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (!autoChange || handler == null) {
                    return;
                }
                if (adapter == null || adapter.getCount() <= 1) {
                    return;
                }
                handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Does nothing while a timer exists; after a detach it recreates the handler and task that
     * onDetachedFromWindow cleared.
     */
    public final void startTimer() {
        // 定时器开启
        if (timer == null) {
            timer = new Timer();
            if (handler == null) {
                handler = new WeakHandler(this);
            }
            if (timerTask == null) {
                createTimerTask();
            }
            // The first tick comes one interval after scheduling, and later ticks follow at the
            // same fixed delay.
            timer.schedule(timerTask, intervalMillis, intervalMillis);
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so it is nulled to force createTimerTask;
     * autoChange stays false until setAutoChangePoster(true).
     */
    @Override
    public void onDetachedFromWindow() {
        autoChange = false;
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
        handler = null;
        super.onDetachedFromWindow();
    }

    /**
     * Runs after FrameLayout has placed its children; both slots are null until an adapter is
     * bound, so layoutViews must accept null.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutViews(currentView, this);
        layoutViews(nextView, this);
    }

    public abstract void layoutViews(View view, View parent);

    /**
     * 设置是否自动轮播
     *
     * @param autoChange 是否自动轮播
     */
    public void setAutoChangePoster(boolean autoChange) {
        // Only read by timer ticks; the timer itself keeps running.
        this.autoChange = autoChange;
    }

    /**
     * 为{@link LoopPoster}设置adapter并开始轮播
     */
    public void setAdapter(PosterAdapter adapter) {
        // Restarts from item 0 and starts the timer only if none is running.
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter cannoy be null");
        }
        this.adapter = adapter;
        showFirst();
        startTimer();
    }

    /**
     * 设置轮播切换的动画实现，默认是淡入淡出
     */
    public void setLoopAnimationExcutor(ViewActionListener animation) {
        animStrategy = animation;
    }

    /**
     * 设置Loop Poster通知接口
     */
    public void setOnLoopChangeListener(IndexListener listener) {
        loopListener = listener;
    }

}
