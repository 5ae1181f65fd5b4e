/*
 * Wraps a VideoView in an inflated player layout with play and pause buttons, a seek bar, time
 * labels, a cancel button and an invalid-video panel. Starting playback sends message 1 to
 * ProgressHandler, which refreshes the labels and seek bar and reposts itself each second;
 * pausing, completion and dragging the seek bar remove that message to stop the loop. The host
 * must be an Activity, which the cancel button finishes and whose window flags change with
 * orientation.
 */
package com.youzan.mobile.picker.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.youzan.mobile.picker.R
import com.youzan.mobile.picker.util.DurationFormatter

/**
 * 视频播放
 */
class ZanVideoView : FrameLayout {

    /**
     * Inner class so it can reach the view's widgets; the no-argument Handler binds to the looper
     * of the thread that builds the view.
     */
    @SuppressLint("HandlerLeak")
    private inner class ProgressHandler: Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // message 1 refreshes the time labels and the seek bar once a second
            if (msg.what == 1) {
                // Shows the position plus 1000 ms, so 4200 ms played shows as 5200.
                val position = videoView.currentPosition + 1000
                val duration = videoView.duration
                setTimeText(startTimeView, position)
                setTimeText(startTimeView, position)
                setTimeText(endTimeView, duration)
                seekBar.max = duration
                // SeekBar clamps progress to max, so near the end progress equals the duration and
                // onProgressChanged shows the play controls.
                seekBar.progress = position
                // Reposting keeps the refresh going until some caller removes message 1.
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    companion object {


    }

    private lateinit var activity: Activity
    private lateinit var videoView: VideoView
    private lateinit var playButton: ImageView
    private lateinit var pauseOrPlayButton: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var videoLayout: LinearLayout
    private lateinit var cancelButton: ImageView
    private lateinit var invalidLayout: LinearLayout
    private lateinit var messageView: TextView
    private lateinit var messageContextView: TextView
    /**
     * Last URL passed to setStartUrl or setUrl; an empty one only triggers a toast and is not
     * loaded.
     */
    private var startUrl: String = ""
    private val progressHandler: ProgressHandler = ProgressHandler()

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Throws ClassCastException unless the view is created with an Activity context.
        activity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.zan_picker_view_video, this)
        videoView = findViewById(R.id.zanvvVideo)
        playButton = findViewById(R.id.iv_play)
        pauseOrPlayButton = findViewById(R.id.tv_pause_play)
        seekBar = findViewById(R.id.seekBar)
        startTimeView = findViewById(R.id.tv_start)
        endTimeView = findViewById(R.id.tv_end)
        videoLayout = findViewById(R.id.videoLayout)
        cancelButton = findViewById(R.id.iv_cancel)
        invalidLayout = findViewById(R.id.ll_invalid)
        messageView = findViewById(R.id.tv_msg)
        messageContextView = findViewById(R.id.tv_msg_context)
        val duration = videoView.duration
        seekBar.max = duration
        setupListeners()
    }

    /**
     * Loads the URL and starts playing at once, hiding the big play button and starting the
     * progress loop.
     */
    fun setStartUrl(url: String) {
        startUrl = url
        if (TextUtils.isEmpty(startUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
        } else {
            videoView.setVideoURI(Uri.parse(startUrl))
            videoView.start()
            playButton.visibility = View.GONE
            pauseOrPlayButton.setImageResource(R.drawable.zanim_ic_video_pause)
            progressHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Only loads the URL; playback waits for togglePlayPause, startVideo or a touch on the video.
     */
    fun setUrl(url: String) {
        startUrl = url
        if (TextUtils.isEmpty(startUrl)) {
            Toast.makeText(activity, "播放路径不能为空", Toast.LENGTH_SHORT).show()
        } else {
            videoView.setVideoURI(Uri.parse(startUrl))
        }
    }

    private fun setupListeners() {
        videoView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    togglePlayPause()
                }
                // Returning false leaves the touch unconsumed, so the VideoView's own onTouchEvent
                // still runs after each toggle.
                return false
            }
        })
        videoView.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {

            // Playback ended: the play controls are shown and the progress loop stops, so the
            // labels stop advancing.
            override fun onCompletion(mp: MediaPlayer?) {
                pauseOrPlayButton.setImageResource(R.drawable.zanim_ic_video_play_low)
                playButton.visibility = View.VISIBLE
                progressHandler.removeMessages(1)
            }
        })
        pauseOrPlayButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                togglePlayPause()
            }
        })
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for both user drags and handler updates, so the start label follows the
                // thumb while dragging.
                setTimeText(startTimeView, progress)
                if (videoView.duration == progress) {
                    playButton.visibility = View.VISIBLE
                    pauseOrPlayButton.setImageResource(R.drawable.zanim_ic_video_play_low)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops the loop so that ticks don't move the thumb away from the user's finger.
                progressHandler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to the released position, then resumes the refresh loop.
                videoView.seekTo(seekBar?.progress!!)
                progressHandler.sendEmptyMessage(1)
            }
        })
        cancelButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                activity.finish()
            }
        })
    }

    fun togglePlayPause() {
        // Chooses by VideoView.isPlaying, so a paused or finished video is started.
        if (videoView.isPlaying) {
            pauseVideo()
        } else {
            startVideo()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // The current resource orientation decides the layout: landscape fills the parent, while
        // portrait uses 3/4 of the screen width as the height. Both branches keep the window out
        // of fullscreen.
        val currentOrientation = resources.configuration.orientation
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        // Three quarters of the screen width in pixels, e.g. 1080 px gives 810.
        val width = dm.widthPixels * 3 / 4
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVideoLayoutSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            setVideoLayoutSize(LayoutParams.MATCH_PARENT, width)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    private fun setVideoLayoutSize(width: Int, height: Int) {
        val videoViewParams = videoView.layoutParams
        // The ?. calls skip the change when the view has no layout params yet; the same size goes
        // to the VideoView and its container, and each is remeasured by requestLayout.
        videoViewParams?.width = width
        videoViewParams?.height = height
        videoView.requestLayout()
        val videoLayoutParams = videoLayout.layoutParams
        videoLayoutParams?.width = width
        videoLayoutParams?.height = height
        videoLayout.requestLayout()
    }

    fun dpToPx(dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Adds 0.5 before truncating so that the result rounds, so 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (dp * scale + 0.5f).toInt()
    }

    fun pauseVideo() {
        // Shows the play controls, pauses, and removes message 1 to halt the progress loop.
        playButton.visibility = View.VISIBLE
        pauseOrPlayButton.setImageResource(R.drawable.zanim_ic_video_play_low)
        videoView.pause()
        progressHandler.removeMessages(1)
    }

    fun startVideo() {
        pauseOrPlayButton.setImageResource(R.drawable.zanim_ic_video_pause)
        // Sending message 1 here starts the refresh loop that pauseVideo and completion stop.
        progressHandler.sendEmptyMessage(1)
        playButton.visibility = View.GONE
        videoView.start()
    }

    fun setTimeText(view: TextView, durationMs: Int) {
        view.text = DurationFormatter.format(durationMs)
    }

    fun setInvalid(visibility: Int) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, as do the two
        // setters below.
        invalidLayout.visibility = visibility
    }

    fun setIvCancelGone(visibility: Int) {
        cancelButton.visibility = visibility
    }

    fun setPlayVisibility(visibility: Int) {
        playButton.visibility = visibility
    }

    fun getMyHandler(): Handler {
        // Exposes the progress handler so callers can send or remove message 1 from outside.
        return progressHandler
    }

    fun setURLEmpty(msg: String) {
        // Sets the main message and hides the secondary line; showing the panel is left to
        // setInvalid.
        messageView.text = msg
        messageContextView.visibility = View.GONE
    }
}
