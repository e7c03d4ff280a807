/*
 * A RelativeLayout that wraps an IjkVideoView inflated from a layout and adds a control bar
 * (play/pause, a seek bar with elapsed and total time, a speed button, a fullscreen toggle) plus a
 * title bar with a back button. A main-thread Handler runs two timed jobs: a progress refresh that
 * reposts itself, started by start() and by releasing the seek bar, and a one-shot hide of the
 * controls scheduled by showController(). Fullscreen is entered by requesting landscape or
 * portrait on the host Activity. onConfigurationChanged then stretches the view to match its
 * parent, or restores the size recorded on the first change, and switches the window fullscreen
 * flags. The view must be built with an Activity context or init throws.
 */
package com.garlario.yywl.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.widget.media.ijk.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FVideoView extends RelativeLayout {

    private final static String TAG = "FVideoView";

    /**
     * Fallback size in pixels for onMeasure; getDefaultSize uses it only for an UNSPECIFIED spec,
     * while AT_MOST and EXACTLY specs yield the spec size.
     */
    protected int defaultWidth = 1080;
    protected int defaultHeight = 1920;

    private RelativeLayout mMainLayout;

    private LinearLayout mTopLayout, mBottomLayout;

    private IjkVideoView mIjkVideoView;
    private ImageView mPlayControlBtn, mFullScreenBtn, mVolumeImg, mBackBtn;
    private TextView mTimeCurrent, mTimeTotal, mSpeedBtn, mVideoTitle;
    private SeekBar mVideoTimeSeekBar, mVolumeSeekBar;
    /**
     * Message codes for mHandler; removing one code cancels only that job.
     */
    private static final int UPDATE_PROGRESS_WHAT = 1;
    private static final int HIDE_CONTROLLER_WHAT = 2;

    /**
     * Milliseconds the controls stay visible after the last showController() call.
     */
    private static final int AUTO_HIDE_TIME = 5000;
    private float mSpeed = 1.0f;
    /**
     * mSpeed always holds an entry of this array, so the exact float comparison in the speed
     * button's cycling loop can match.
     */
    private float[] speedList = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    /**
     * Set only in onConfigurationChanged from the actual orientation; the back and fullscreen
     * buttons read it to choose the orientation to request.
     */
    private boolean isFullScreen;
    /**
     * Guards the one-time capture of mWidth/mHeight, so the later MATCH_PARENT used in landscape
     * never overwrites the size to restore in portrait.
     */
    private boolean isMeasureLayoutHeightAndWidth = false;


    // 当设为固定大小（MATCH_PARENT或者具体大小）和全屏时，mWidth，mHeight也需要调整
    private int mWidth, mHeight;


    private boolean isBottomLayoutShow = false;
    private boolean isTopLayoutShow = false;

    /**
     * Tracks bar visibility so toggleController knows which way to flip.
     */
    private boolean isControllerShow = false;

    private AudioManager mAudioManager;

    /**
     * Needed to request orientation and to change window flags; set in init or the constructor
     * throws.
     */
    private Activity mActivity;
    private Context mContext;

    /**
     * Constructed without a Looper argument, so it runs on the looper of the thread that creates
     * the view, which lets it touch the views directly.
     */
    private Handler  mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_CONTROLLER_WHAT:
                    hideController();
                    break;
                case UPDATE_PROGRESS_WHAT:
                    // 更新进度条
                    int currentPosition = mIjkVideoView.getCurrentPosition();
                    int totalDuration = mIjkVideoView.getDuration();
                    updateTextViewWithTimeFormat(mTimeCurrent, currentPosition);
                    updateTextViewWithTimeFormat(mTimeTotal, totalDuration);
                    mVideoTimeSeekBar.setMax(totalDuration);
                    mVideoTimeSeekBar.setProgress(currentPosition);
                    // The progress refresh reposts itself every 500 ms until UPDATE_PROGRESS_WHAT
                    // is removed by pause(), a seek-bar drag, the end of playback or detaching.
                    mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS_WHAT, 500);
                    break;
                default:
                    break;
            }
        }
    };

    public FVideoView(Context context) {
        super(context);
        init(context);
    }

    public FVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "FVideoView: content.getName = " + context.getClass().getName());
        Log.i(TAG, "FVideoView: content is instanceof = " + (context instanceof Activity));
        init(context);
    }

    public FVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so the RelativeLayout measures its children; only the view's
        // own size is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(defaultWidth, widthMeasureSpec);
        int height = getDefaultSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // toggleController runs for every event delivered here, whatever its action; the value
        // returned by super decides whether the rest of the gesture is delivered.
        boolean touchResult = super.onTouchEvent(event);
        toggleController();
        return touchResult;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the host Activity handles orientation changes itself; otherwise the
        // Activity is recreated instead of calling this.
        super.onConfigurationChanged(newConfig);

        if (!isMeasureLayoutHeightAndWidth) {
            isMeasureLayoutHeightAndWidth = true;
            // Captured before setVideoViewSize first runs, so these are the layout's own values,
            // which may be MATCH_PARENT, WRAP_CONTENT or pixels.
            mWidth = this.getLayoutParams().width;
            mHeight = this.getLayoutParams().height;
        }
        Log.i(TAG, "onConfigurationChanged: mHeight=" + mHeight + ", mWidth=" + mWidth);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoViewSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Set after the size and flags change so showController below shows the top bar in
            // landscape.
            isFullScreen = true;
            showController();
        } else {
            // Restores the size captured on the first change, undoing the MATCH_PARENT set for
            // landscape.
            setVideoViewSize(mWidth, mHeight);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            isFullScreen = false;
            showController();
        }
    }


    /** 设置FVideoView的宽高*/
    private void setVideoViewSize(int width,int height){
        // Changes the existing params in place; the view must already have a parent that gave it
        // layout params.
        ViewGroup.LayoutParams videoLayoutParams = getLayoutParams();
        videoLayoutParams.width = width;
        videoLayoutParams.height = height;
        setLayoutParams(videoLayoutParams);
    }

    private void init(Context context) {
        this.mContext = context;

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // initView must come first because initListener attaches to the views it finds.
        initView();
        initListener();
        Log.i(TAG, "init: context is instantof Activity ? " + (context instanceof Activity));
        // The check runs after the views are built, so a non-Activity context still inflates the
        // layout before failing.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            throw new RuntimeException("FVideoView 的content不是一个Activity的实例");
        }
    }

    private void initView() {
        // With a null root the inflated root's layout_* attributes are dropped, and addView gives
        // it RelativeLayout's default wrap_content params.
        mMainLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.y_video_view, null);
        this.addView(mMainLayout);
        mIjkVideoView = mMainLayout.findViewById(R.id.ijkVideoView);
        mTopLayout = mMainLayout.findViewById(R.id.top_layout);
        mBottomLayout = mMainLayout.findViewById(R.id.bottom_layout);
        mPlayControlBtn = mMainLayout.findViewById(R.id.play_control_btn);
        mTimeCurrent = mMainLayout.findViewById(R.id.time_current_tv);
        mTimeTotal = mMainLayout.findViewById(R.id.time_total_tv);
        mVideoTimeSeekBar = mMainLayout.findViewById(R.id.video_time_seekbar);
        mFullScreenBtn = mMainLayout.findViewById(R.id.full_screen_img);
        mSpeedBtn = mMainLayout.findViewById(R.id.speed_btn);
        mBackBtn = mMainLayout.findViewById(R.id.back_btn);
        mVideoTitle = mMainLayout.findViewById(R.id.video_title);
    }


    private void initListener() {

        mPlayControlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the player for its state rather than keeping a flag, so the button stays
                // right after completion or an external pause.
                if (mIjkVideoView.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });

        mVideoTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both while dragging and when the handler calls setProgress, so the elapsed
                // label follows either source.
                updateTextViewWithTimeFormat(mTimeCurrent, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh during a drag so the 500 ms update does not pull the thumb
                // back to the playing position.
                mHandler.removeMessages(UPDATE_PROGRESS_WHAT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the refresh sets the max to the duration.
                // The refresh is restarted right after the seek, whether or not playback is
                // running.
                int progress = seekBar.getProgress();
                mIjkVideoView.seekTo(progress);
                mHandler.sendEmptyMessage(UPDATE_PROGRESS_WHAT);
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts only in fullscreen; in portrait a tap does nothing.
                if (isFullScreen) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mFullScreenBtn.setImageResource(R.drawable.ic_fullscreen_white_24dp);
                }
            }
        });

        mFullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon changes at once, while isFullScreen flips only when the resulting
                // configuration change reaches onConfigurationChanged.
                if (isFullScreen) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mFullScreenBtn.setImageResource(R.drawable.ic_fullscreen_white_24dp);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mFullScreenBtn.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
                }
            }
        });

        mSpeedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIjkVideoView != null) {
                    // advance to the next speed, wrapping around after the last one
                    for (int i = 0; i < speedList.length; i++) {
                        // The wrap test comes before the comparison, so the last entry is never
                        // compared. Tracing it: 1.0 matches at i=2 and becomes 1.25, 1.75 becomes
                        // 2.0, and 2.0 matches nothing up to i=5, so it becomes 0.5 at i=6.
                        if (i == speedList.length - 1) {
                            mSpeed = speedList[0];
                            break;
                        }
                        Log.i(TAG, "onClick: mSpeed=" + mSpeed + ", speedList[i]=" + speedList[i]);
                        if (mSpeed == speedList[i]) {
                            mSpeed = speedList[i + 1];
                            break;
                        }
                    }
                    Log.i(TAG, "onClick: mSpeed=" + mSpeed);
                    mIjkVideoView.setSpeed(mSpeed);
                    // Float concatenation gives labels such as "1.25X" or "2.0X".
                    mSpeedBtn.setText(mSpeed + "X");
                }
            }
        });

        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Resets the icon and stops the refresh, leaving the seek bar and labels at their
                // last values.
                mPlayControlBtn.setImageResource(R.drawable.video_play_btn_style);
                mHandler.removeMessages(UPDATE_PROGRESS_WHAT);
            }
        });

        mBottomLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming touches on the bars keeps taps on their empty areas from reaching
                // onTouchEvent and hiding the controls.
                return true;
            }
        });

        mTopLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shows the pause icon and starts the 500 ms refresh loop with an immediate first update.
     */
    public void start() {
        if (mIjkVideoView != null) {
            mPlayControlBtn.setImageResource(R.drawable.video_pause_btn_style);
            mIjkVideoView.start();
            mHandler.sendEmptyMessage(UPDATE_PROGRESS_WHAT);
        } else {
            Log.w(TAG, "start: mIjkVideoView is null");
        }
    }

    public void pause() {
        if (mIjkVideoView != null) {
            mPlayControlBtn.setImageResource(R.drawable.video_play_btn_style);
            mIjkVideoView.pause();
            // Only the progress refresh is cancelled; a pending auto-hide still fires.
            mHandler.removeMessages(UPDATE_PROGRESS_WHAT);
        } else {
            Log.w(TAG, "pause: mIjkVideoView is null");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图移出窗口后停止进度刷新和自动隐藏
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports false when there is no player, so callers need no null check.
     */
    public boolean isPlaying() {
        if (mIjkVideoView != null) {
            return mIjkVideoView.isPlaying();
        }
        return false;
    }

    public void setVideoURI(Uri uri) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setVideoURI(uri);
        } else {
            Log.w(TAG, "setVideoURI: mIjkVideoView is null");
        }
    }

    public void setVideoPath(String path) {
        if (mIjkVideoView != null) {
            mIjkVideoView.setVideoPath(path);
        } else {
            Log.w(TAG, "setVideoURI: mIjkVideoView is null");
        }
    }

    public void setVideoTitle(String videoTitle) {
        // The title sits in the top bar, which showController makes visible only in fullscreen.
        mVideoTitle.setText(videoTitle);
    }

    private void hideController() {
        isControllerShow = false;
        // GONE rather than INVISIBLE, so the hidden bars take no space in the layout.
        mTopLayout.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
    }

    private void showController() {
        isControllerShow = true;
        if (isFullScreen) {
            mTopLayout.setVisibility(VISIBLE);
        } else {
            mTopLayout.setVisibility(GONE);
        }
        mBottomLayout.setVisibility(VISIBLE);
        // Removing the pending hide before re-posting makes each call restart the 5000 ms
        // countdown instead of stacking hides.
        mHandler.removeMessages(HIDE_CONTROLLER_WHAT);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER_WHAT, AUTO_HIDE_TIME);
    }

    private void toggleController() {
        if (isControllerShow) {
            hideController();
        } else {
            showController();
        }
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once an hour is reached. Examples: 65000 ms gives
     * 65 s and "01:05"; 3725000 ms gives 3725 s with hh=1, mm=2, ss=5 and "01:02:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, long milliSecond) {
        String timeFormat;
        long second = milliSecond / 1000;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        // The hour field appears only when nonzero, so short videos keep the two-field form.
        if (hh != 0) {
            timeFormat = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            timeFormat = String.format("%02d:%02d", mm, ss);
        }
        view.setText(timeFormat);
    }
}
