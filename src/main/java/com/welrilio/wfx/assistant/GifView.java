/*
 * Picks each frame from the uptime elapsed since startTime and keeps redrawing on every animation
 * frame until paused or, without autoStart, ended. Pausing freezes the elapsed time in pausedAt;
 * resuming moves startTime so the same frame continues.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one GIF, scaled to fit. With autoStart it starts over at its end; without, it stops on the
 * last frame and tells the end listener once.
 */
public class GifView extends View {
    public interface OnEndListener {
        void onEnd(GifView view);
    }

    public boolean autoStart = true;
    private Movie movie;
    private long startTime;
    private long pausedAt = -1;
    private boolean ended;
    private OnEndListener endListener;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnEndListener(OnEndListener listener) {
        endListener = listener;
    }

    public void setMovieResource(InputStream in) throws IOException {
        try {
            setMovie(Movie.decodeStream(in));
        } finally {
            in.close();
        }
    }

    public void setMovieResource(String path) throws IOException {
        setMovie(Movie.decodeFile(path));
    }

    private void setMovie(Movie m) throws IOException {
        if (m == null || m.width() <= 0 || m.height() <= 0) {
            throw new IOException("not a playable gif");
        }
        movie = m;
        startTime = SystemClock.uptimeMillis();
        pausedAt = -1;
        ended = false;
        invalidate();
    }

    public void setPaused(boolean paused) {
        long now = SystemClock.uptimeMillis();
        if (paused && pausedAt < 0) {
            // E.g. started at 1000 and paused at 1600 stores 600; resuming at 5000 sets startTime
            // to 4400, so elapsed is again 600.
            pausedAt = now - startTime;
        } else if (!paused && pausedAt >= 0) {
            startTime = now - pausedAt;
            pausedAt = -1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        // A duration of 0 is raised to 1 so the modulo below never divides by zero.
        int duration = Math.max(movie.duration(), 1);
        long elapsed = pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis() - startTime;
        boolean atEnd = !autoStart && elapsed >= duration;
        // With a 1000 ms movie and 2500 ms elapsed, looping shows 500; without autoStart the last
        // frame, 999, is held.
        movie.setTime(atEnd ? duration - 1 : (int) (elapsed % duration));
        // Fits the movie in the view at its aspect ratio, centered: 100x100 in a 300x200 view
        // scales by 2 and shifts 50 px right.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (atEnd) {
            if (!ended) {
                ended = true;
                if (endListener != null) {
                    // Posted so the listener runs after this draw pass, not inside it; ended makes
                    // it fire once per loaded movie.
                    post(() -> endListener.onEnd(this));
                }
            }
        } else if (pausedAt < 0) {
            // Only a playing view schedules its next frame.
            postInvalidateOnAnimation();
        }
    }
}
