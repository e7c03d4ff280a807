/*
 * Holds one IMediaPlayer at a time behind a SurfaceView and tracks whether it is prepared. Before
 * preparation, queries answer zero, seeks are dropped and a start request is remembered. Surface
 * callbacks attach and detach the display apart from the player's life, so a source set before the
 * surface exists gets its display once the surface is created. The pending start and the chosen
 * speed live in fields and are applied when the player reports it is prepared.
 */
package com.garlario.yywl.widget.media.ijk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A SurfaceView showing an IMediaPlayer. Setting a source releases the earlier player and opens a
 * new one at once; start() before preparation starts playback once prepared.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "IjkVideoView";

    /**
     * Null before the first source and after release(); reads of it are guarded by mPrepared,
     * which release() resets together with it.
     */
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    /**
     * Set by start() before preparation and acted on in onPrepared; pause(), errors and release()
     * clear it.
     */
    private boolean mStartWhenPrepared;
    /**
     * Kept across sources and applied on each start().
     */
    private float mSpeed = 1.0f;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        // Clears any pending start along with the old player, so a start() has to come after
        // setting the source.
        release();
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                if (mStartWhenPrepared) {
                    // mPrepared is now true, so this start() reaches the player instead of
                    // deferring again.
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // The listener is read when completion happens, so it may be set before or after
                // the source.
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.w(TAG, "onError: what=" + what + ", extra=" + extra);
                // The player is kept, but queries now answer 0 and start() only defers until a new
                // source is set.
                mPrepared = false;
                mStartWhenPrepared = false;
                // not handled: the player then reports completion
                return false;
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "Unable to open content: " + uri, e);
            // A source that can't be opened leaves no player, as if none had been set.
            release();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    public void start() {
        if (mPrepared) {
            // Speed goes in after start, so a paused player is never started by setSpeed and each
            // resume keeps the chosen rate.
            mMediaPlayer.start();
            mMediaPlayer.setSpeed(mSpeed);
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
        // Cleared even while preparing, so a pause before preparation cancels a deferred start.
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Position and duration are in milliseconds, narrowed to int.
        return mPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        // Seeks before preparation are dropped, not queued.
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /** Applied now while playing (a speed set on a paused player would start it), else on start(). */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a source set later can attach to this surface.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback state is left as it is; only the display is detached.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
