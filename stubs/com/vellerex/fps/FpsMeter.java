// Stand-in for the FPS overlay library: prepare(Application) gives a builder whose show() adds a
// small text overlay window in a screen corner, showing the frames per second counted with
// Choreographer frame callbacks over each interval. hide() removes it and stops counting. Only
// one overlay is shown at a time. Call from the main thread.
package com.vellerex.fps;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.WindowManager;
import android.widget.TextView;

public class FpsMeter {
    private static FpsMeter shown;

    private final Application application;
    private Corner corner = Corner.TOP_RIGHT;
    private int interval = 1000;
    private float size = 14f;
    private float alpha = 1f;

    private WindowManager windowManager;
    private TextView view;
    private Choreographer choreographer;
    private Choreographer.FrameCallback frameCallback;
    private long startNanos;
    private int frames;

    private FpsMeter(Application application) {
        this.application = application;
    }

    public static FpsMeter prepare(Application application) {
        return new FpsMeter(application);
    }

    public FpsMeter position(Corner corner) {
        this.corner = corner;
        return this;
    }

    public FpsMeter interval(int ms) {
        this.interval = ms;
        return this;
    }

    public FpsMeter size(float size) {
        this.size = size;
        return this;
    }

    public FpsMeter alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public void show() {
        if (shown != null)
            return;

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = corner.gravity;

        view = new TextView(application);
        view.setTextSize(size);
        view.setAlpha(alpha);

        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        shown = this;

        startNanos = 0;
        frames = 0;
        choreographer = Choreographer.getInstance();
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (startNanos == 0) {
                    startNanos = frameTimeNanos;
                } else {
                    frames++;
                    long elapsed = frameTimeNanos - startNanos;
                    if (elapsed >= interval * 1000000L) {
                        view.setText(String.valueOf(Math.round(frames * 1e9 / elapsed)));
                        startNanos = frameTimeNanos;
                        frames = 0;
                    }
                }
                choreographer.postFrameCallback(this);
            }
        };
        choreographer.postFrameCallback(frameCallback);
    }

    public static void hide() {
        if (shown == null)
            return;
        FpsMeter meter = shown;
        shown = null;
        meter.choreographer.removeFrameCallback(meter.frameCallback);
        meter.windowManager.removeView(meter.view);
    }
}
