/*
 * Plays the local video file named by the "path" intent extra inside a SurfaceView that the
 * VideoPlayerIJK view renders into, with play and pause buttons, a progress bar and elapsed and
 * total time labels. Surface changes trigger load(), and the first prepare callback after that
 * sizes the surface, reads the duration and starts a 100 ms RxJava timer. The timer copies the
 * player position into the bar and the elapsed label. The click handlers, the player listener and
 * the timer share isCompleted, duration and disposable. The timer has to be disposed on pause,
 * completion and destroy, and onDestroy stops and releases the player before the base class tears
 * down.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.manager.VideoPlayerIJK
import java.io.File
import java.util.concurrent.TimeUnit
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import unnamed.ActivityBindPhoneBinding
import unnamed.AppFileUtils
import unnamed.LogUtils
import unnamed.VideoPlayerListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class VideoYuLanActivity : BaseActivity<ActivityBindPhoneBinding>()  {

    /*时长类*/
    var disposable: Disposable? = null;

    /*视频播放类*/
    var  isCompleted = false  //视频播放是否完毕
    /**
     * Set once per handled prepare from the player's duration; it is the progress bar's max and
     * the upper bound the timer compares currentPosition against.
     */
    var  duration = 0  //视频时长
    var  surfaceView:SurfaceView?=null  //视频播放类
    var  path=""

    /*视频播放类*/
    var  isFirstPrepare = true
    var  mediaType = "video"
    var  savedPosition : Long   = -100
    var  fileName = ""
    var  note = ""
    var defaultTitle = "视频转换"

    override fun createPresenter(): ActivityBindPhoneBinding = ActivityBindPhoneBinding();

    /**
     * 返回上一页
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 页面被创建时的回调
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(com.example.yinleme.cadzhuanhuan.R.layout.activity_video_yu_lan)

        // Sizes the spacer view to the status bar height so the page content starts below the
        // status bar.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight(this)//设置状态栏

        // The string template turns a missing extra into the text "null" rather than a Kotlin
        // null, so File(path).name below never gets a null argument.
        path = "${intent.getStringExtra("path")}"
        fileName = File(path).name

        findViewById<TextView>(R.id.activity_video_yu_lan_title).setText(AppFileUtils.getFileName(path))
        findViewById<ImageView>(R.id.activity_video_yu_lan_back).setOnClickListener({
            onBackClick()
        })
        // The surface is built in code rather than inflated; setVideoPath hands it to the player
        // further down.
        surfaceView = SurfaceView(this)

        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
        surfaceView?.layoutParams  = layoutParams

        // add callback
        surfaceView?.holder!!.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                LogUtils.log("VideoPlayerListener surfaceChanged")
                findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).load()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })

        // add listener
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).setListener(object : VideoPlayerListener {
            override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
                LogUtils.log("VideoPlayerListener onBufferingUpdate")
            }

            // Marks playback finished, stops the timer and fills the bar to duration; with
            // isCompleted set, the next play click calls load() instead of start().
            override fun onCompletion(player: IMediaPlayer?) {
                LogUtils.log("VideoPlayerListener onCompletion")
                isCompleted = true
                disposeTimer()
                findViewById<ProgressBar>(R.id.activity_video_yu_lan_progressbar).progress = duration
                updatePlayButtons(false)
            }

            // Returns false and sets isCompleted, so the next play click reloads the file; this
            // path does not call disposeTimer.
            override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                LogUtils.log("VideoPlayerListener onError")
                updatePlayButtons(false)
                isCompleted = true
                return false
            }

            override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
                LogUtils.log("VideoPlayerListener onInfo")
                return false
            }

            override fun onPrepared(player: IMediaPlayer?) {
                // isFirstPrepare flips on every prepare, so setup runs on alternating prepares
                // only: prepare 1 does the setup, prepare 2 just resets the flag, and prepare 3
                // does the setup again.
                if(isFirstPrepare){
                    LogUtils.log("VideoPlayerListener onPrepared")
                    isFirstPrepare = false
                    var videoWidth = player!!.videoWidth
                    var videoHeight = player!!.videoHeight
                    LogUtils.log("videoWidth==$videoWidth /videoHeight==$videoHeight")
                    // Fits the video to the surface while keeping its aspect ratio; for example, a
                    // 1280x720 video on a 1080x1920 surface skips this branch, takes the width
                    // branch with scale 0.84375 and becomes 1080x607.
                    if (videoHeight > surfaceView!!.height){
                        val scale = (surfaceView!!.height.toFloat() / videoHeight)
                        videoHeight = surfaceView!!.height
                        videoWidth = (videoWidth * scale).toInt()
                    } else if (videoWidth > surfaceView!!.width){
                        val scale = (surfaceView!!.width.toFloat() / videoWidth)
                        videoWidth = surfaceView!!.width
                        videoHeight = (videoHeight * scale).toInt()
                    } else if(videoHeight < surfaceView!!.height){
                        val scale = Math.min(surfaceView!!.height.toFloat() / videoHeight, surfaceView!!.width.toFloat() / videoWidth)
                        videoHeight = (videoHeight * scale).toInt()
                        videoWidth = (videoWidth * scale).toInt()
                    }
                    // The cast holds because onCreate gave the surface FrameLayout.LayoutParams.
                    val layoutParams: FrameLayout.LayoutParams = surfaceView!!.layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = videoHeight
                    layoutParams.width = videoWidth
                    surfaceView!!.layoutParams = layoutParams
                    duration = findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).duration.toInt()
                    LogUtils.log("maxJinDu==$duration")
                    findViewById<ProgressBar>(R.id.activity_video_yu_lan_progressbar).max = duration
                    findViewById<TextView>(R.id.activity_video_yu_lan_alltime).text = AppFileUtils.formatDuration(duration.toLong())
                    updatePlayButtons(true)
                    // The timer starts only after the duration and bar max are set; clearing
                    // isCompleted afterwards makes a later play click resume with start() rather
                    // than reload.
                    startProgressTimer()
                    isCompleted = false
                } else {
                    isFirstPrepare = true
                }

            }

            override fun onSeekComplete(player: IMediaPlayer?) {
                LogUtils.log("VideoPlayerListener onSeekComplete")
            }

            override fun onVideoSizeChanged(player: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
                LogUtils.log("VideoPlayerListener onVideoSizeChanged")
            }
        })

        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).setVideoPath(path,surfaceView)
        findViewById<ImageView>(R.id.activity_video_yu_lan_play).setOnClickListener({
            onPlayClick()
        })
        findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).setOnClickListener({
            onPauseClick()
        })
    }

    /**
     * 页面被销毁时的回调
     */
    override fun onDestroy() {
        disposeTimer()
        // Stops the timer first so no tick touches a released player, then stops and releases the
        // player; native_profileEnd ends IjkMediaPlayer's native profiling.
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).stop()
        findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view).release()
        IjkMediaPlayer.native_profileEnd()
        super.onDestroy()
    }

    //暂停
    private fun onPauseClick(){
        val videoView = findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)!!
        // A true status is treated as playing; when the status is false, the click does nothing.
        if(videoView.status){
            videoView.pause()
            disposeTimer()
            updatePlayButtons(false)
        }
    }

    //返回
    private fun onBackClick(){
        finish()
    }

    //播放
    private fun onPlayClick(){
        val videoView = findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)!!
        // While playing, this button behaves like pause. Otherwise a finished video reloads from
        // the start, and the timer then comes from onPrepared. A paused video resumes with start()
        // and its own timer.
        if(videoView.status){
            videoView.pause()
            disposeTimer()
            updatePlayButtons(false)
        }else{
            if(isCompleted){ // 如果已完成，则从头开始播放
                videoView.load()
            }else{
                videoView.start()
                startProgressTimer()
            }
            updatePlayButtons(true)
        }
    }

    //销毁计时器
    fun disposeTimer(){
        // Disposes only a live subscription and clears the field, so repeated calls, such as pause
        // followed by destroy, do nothing.
        if (disposable != null && !disposable?.isDisposed!!) {
            disposable?.dispose()
            disposable = null
        }
    }

    fun startProgressTimer(){
        // Ticks every 100 ms on the thread given by AndroidSchedulers.mainThread(), which updates the views. The handle is
        // kept in onSubscribe so pause, completion and play can stop the timer.
        Observable.interval(100,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                        Observer<Long>{
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }
                    override fun onNext(t: Long) {
                        val videoView: VideoPlayerIJK? = this@VideoYuLanActivity.findViewById<VideoPlayerIJK>(R.id.video_yu_lan_view)
                        LogUtils.log("video_yu_lan_view?.currentPosition:${videoView?.currentPosition}----${this@VideoYuLanActivity.duration}")
                        // The bar and elapsed label change only while the position is at most
                        // duration, so a position reported past the end leaves them unchanged.
                        if(videoView?.currentPosition!! <= this@VideoYuLanActivity.duration){
                            this@VideoYuLanActivity.findViewById<ProgressBar>(R.id.activity_video_yu_lan_progressbar).progress = videoView?.currentPosition!!.toInt() // 更新进度
                            this@VideoYuLanActivity.findViewById<TextView>(R.id.activity_video_yu_lan_nowtime).text = AppFileUtils.formatDuration(videoView?.currentPosition!!)
                        }
                    }

                    // Observable.interval does not complete by itself, so the subscription ends
                    // only through disposeTimer.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Keeps exactly one of the play and pause buttons visible: pause while playing, play
     * otherwise.
     */
    fun updatePlayButtons(isPlaying: Boolean){
        if(isPlaying){
            findViewById<ImageView>(R.id.activity_video_yu_lan_play).visibility = View.GONE
            findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).visibility = View.VISIBLE
        }else{
            findViewById<ImageView>(R.id.activity_video_yu_lan_play).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_video_yu_lan_btn_pause).visibility = View.GONE
        }
    }
}
