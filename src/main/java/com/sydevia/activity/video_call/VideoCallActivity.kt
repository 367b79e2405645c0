/*
 * Runs a two-way video call between the phone and one device, either as the answering side or as
 * the calling side. An incoming call shows a ringing screen with a timeout. Answering, or starting
 * an outgoing call, leads to closeCallMode, which asks for camera and microphone permission. Once
 * granted, initPlayer starts the device's stream and requestDecoderParam fetches the device's
 * decoding parameters, which feed startEncoding to build the local encode settings and start the
 * camera preview through TalkManager. onPreviewOpened then starts the call timer and applies the
 * microphone, camera and speaker state. The camera on/off choice and lens type are kept in
 * preferences, so they carry over between calls, and one retry counter is shared by the parameter
 * request and the preview start.
 */
package com.sydevia.activity.video_call

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import base.BaseBindingActivity
import click.ClickGuard
import com.blankj.utilcode.util.PermissionUtils
import com.lib.FunSDK
import com.lib.MsgContent
import com.lib.sdk.bean.HandleConfigData
import com.lib.sdk.bean.decode.DecoderPramBean
import com.lib.sdk.bean.encode.EncodeAudioBean
import com.lib.sdk.bean.encode.EncodeCameraBean
import com.lib.sdk.bean.encode.EncodeVideoBean
import com.lib.sdk.struct.SDK_FishEyeFrame
import com.lib.sdk.struct.SDK_FishEyeFrameSW
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.see.iot.R
import app.binding.ActivityVideoCallBinding
import com.sydevia.activity.monitor.view.NotPreviewActivity
import com.sydevia.data.eventbusbean.CancelVideoCall
import com.sydevia.data.eventbusbean.VideoCallFinishEvent
import com.sydevia.data.eventbusbean.VideoCallPlayEvent
import com.sydevia.dialog.CommonDialog
import app.common.DeniedPermissionFinder
import app.common.Logger
import app.common.PermissionChecker
import common.PermissionDialog
import app.common.ToastUtils
import app.common.ViewUtils
import com.manager.device.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import listener.DeviceSelectListener
import listener.OnFrameListener
import listener.OnRecordListener
import debug.DebugLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionRationaleDialog
import window.ChannelWindow
import progress.ProgressDialogHelper
import request.RequestTask
import talk.TalkManager
import ib.DateFormatter
import util.PreferenceHelper
import ib.ScreenUtils
import viewmodel.VideoCallViewModel
import java.util.concurrent.TimeUnit
import wc.FishEyeFrameSource

/**
 * Call screen bound to ActivityVideoCallBinding; it also receives device-selection callbacks
 * (onDeviceSelected) and player message results (onMsgResult), and is set as the player's record
 * and status listener in initPlayer.
 */
class VideoCallActivity : BaseBindingActivity<ActivityVideoCallBinding, VideoCallViewModel>(ActivityVideoCallBinding::inflate, VideoCallViewModel::class.java),
    DeviceSelectListener, OnFrameListener {

    /**
     * Remote device player, created only in initPlayer after permissions are granted; until then
     * every lifecycle use goes through ?. and does nothing.
     */
    private var mediaPlayer: ChannelWindow? = null
    /**
     * Defaults to true when the intent carries no flag, so a bare launch is treated as an incoming
     * call.
     */
    private var isListener = false             //是否是接听方
    private var alarmId: String? = null        //报警ID
    /**
     * Drives the elapsed-time label; each start disposes the previous subscription first.
     */
    private var callingTimer: Disposable? = null   //通话时间的的计时器
    /**
     * Ringing timeout; disposed on answer (closeCallMode), when it fires, and in onDestroy.
     */
    private var downTimer: Disposable? = null      //下行计时器

    /**
     * Only 0 or 1 are ever assigned; 0 shows the front-camera label. Persisted under
     * SP_CAMERALENSTYPE and loaded in initData.
     */
    private var cameraLensType = 0
    private var encodeCameraBean: EncodeCameraBean? = null
    private var talkManager: TalkManager? = null
    private var decoderParam: DecoderPramBean? = null          //获取转码分辨率
    /**
     * Persisted under SP_ISCURCAMERAVIDEORECORDING by every place that changes it, so the next
     * call starts with the same choice.
     */
    private var isCameraOn = true        //是否开启摄像头
    private var isSoundOn = true         //默认打开声音
    private var isMicOn = true            //是否是打开麦克风
    private var isVideoOpened = false   //视频是否打开
    /**
     * The countdown ends when the interval value exceeds this. Values start at 0 one second in, so
     * with 30 the call ends at value 31, about 32 seconds after ringing starts.
     */
    private var maxCallSeconds = 30 //来电等待的最长秒数
    private var deviceId: String? = null
    private var maxRetryCount = 3  //最大重试次数
    /**
     * Shared by the decoder-parameter request and the preview start. With 3, the check retryCount
     * > 1 allows two retries (3→2, 2→1) and then gives up, for three attempts in total.
     */
    private var retryCount = maxRetryCount //重试次数

    /**
     * Main-thread EventBus handler. It ends the call only when the cancel event's devId equals
     * this call's device, so cancels for other devices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverCustomizeResult(cancelEvent: CancelVideoCall?) {
        if (cancelEvent != null && !TextUtils.isEmpty(deviceId) && deviceId == cancelEvent.devId) {
            showCallEndDialog()
        }
    }

    /**
     * Order matters here. The intent is read and the device id resolved first, and the page closes
     * if there is none. The saved lens and camera preferences are then loaded before
     * initCallViews, which uses them for the button labels. Listeners and EventBus registration
     * come last. The window flags let the call show over the lock screen and wake the display.
     */
    override fun initData() {
        //设置屏幕永远处于点亮状态
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        isListener = intent.getBooleanExtra("INTENT_IS_LISTENER", true)
        alarmId = intent.getStringExtra("INTENT_ALARM_ID")
        if (!TextUtils.isEmpty(alarmId)) {
            // Records that this alarm's call was received, under a key built from a fixed prefix
            // plus the alarm id.
            PreferenceHelper.get(this).putString("RECIVE_INTENT_ALARM_ID" + alarmId, alarmId!!)
        }
        deviceId = intent.getStringExtra("devId")

        // An empty or missing devId extra falls back to DataCenter's current device.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DataCenter.getInstance().getDevId()
        }
        // If no id is found at all, the page closes before any view, listener or EventBus
        // registration is set up.
        if (deviceId == null) {
            Logger.d("tag1", "devId : $deviceId")
            finish()
            return
        }
        // Current field values act as defaults when nothing was saved before.
        cameraLensType = PreferenceHelper.get(this).getInt("SP_CAMERALENSTYPE", cameraLensType)
        isCameraOn = PreferenceHelper.get(this).getBoolean("SP_ISCURCAMERAVIDEORECORDING", isCameraOn)
        initCallViews()
        bindClickListeners()
        EventBus.getDefault().register(this)
    }

    /**
     * 获取设备的解码参数
     */
    private fun requestDecoderParam() {
        // Asks the device for its DecoderPram config. On success or on final failure, the flow
        // continues into startEncoding, so the talk session starts either way and only the encode
        // settings differ.
        val requestTask = RequestTask.create<String>(object : DeviceManager.Callback<String> {
            override fun onSuccess(deviceSnCode: String, msgId: Int, resultData: String) {
                val config = HandleConfigData<Any>()
                // If parsing fails, decoderParam stays null and startEncoding uses its defaults.
                if (config.getDataObj(resultData, DecoderPramBean::class.java)) {
                    decoderParam = config.obj as DecoderPramBean
                }
                startEncoding()
            }

            override fun onError(deviceSnCode: String, msgId: Int, errorStatus: String, errorCode: Int) {
                //错误处理
                if (retryCount > 1) {
                    retryCount--
                    DebugLog.i("[APP_VIDEO_ENCODE]->", "尝试获取DecoderPram失败，重试次数：$retryCount  正在重试")
                    requestDecoderParam()
                } else {
                    DebugLog.i("[APP_VIDEO_ENCODE]->", "获取DecoderPram失败,使用默认分辨率开启音视频对讲")
                    startEncoding()
                }
            }
        })
        // The message id and JSON name together select which device config is requested.
        requestTask.setMsgId(1360)
        requestTask.setJsonName("DecoderPram")
        val device = DeviceManager.getInstance().getDevice(deviceId)
        device.request(requestTask)
    }


    /**
     * 开启音视频对讲
     */
    private fun startEncoding() {
        // A reply that arrives after the page has closed starts no talk session.
        if (isFinishing || isDestroyed) return
        // Resets the shared counter so the preview start gets the full budget. For example, if the
        // parameter request succeeded on its second try and left 2, preview retries still begin
        // from 3.
        retryCount = maxRetryCount
        // Switches to the in-call button bar, covering the incoming path, which has not laid it
        // out yet.
        layoutCallButtons()
        // Created once and reused if startEncoding runs again.
        if (talkManager == null) {
            talkManager = TalkManager(this, object : TalkManager.Listener {
                override fun onMediaLost() {
                    CommonDialog.showConfirmDialog(this@VideoCallActivity, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip")
                    ) { finish() }
                }

                override fun onCallStateChanged(isHangup: Boolean) {

                }

                // A success report with width 0 is ignored, so onPreviewOpened runs only once real
                // dimensions arrive. Its parameters are (height, weight), and width is passed into
                // weight.
                override fun onPreviewResult(
                    success: Boolean,
                    width: Int,
                    height: Int,
                    attribute: Int,
                    errorId: Int
                ) {
                    if (success) {
                        if (width != 0) {
                            onPreviewOpened(true, height, width, errorId)
                        }
                    } else {
                        // Retries reuse the encodeCameraBean built below and draw on the same
                        // retryCount.
                        if (retryCount > 1) {
                            retryCount--
                            DebugLog.i(
                                "[APP_VIDEO_ENCODE]->",
                                "尝试开启音视频失败，重试次数：$retryCount  正在重试"
                            )
                            talkManager?.startPreview(
                                binding.cameraSelf,
                                encodeCameraBean!!,
                                cameraLensType,
                                true
                            )
                        } else {
                            DebugLog.i("[APP_VIDEO_ENCODE]->", "尝试开启音视频失败")
                            onPreviewOpened(false, height, width, errorId)
                        }
                    }
                }

                // Dismisses the progress dialog shown by the tvCamera handler. Only a successful
                // pause turns the camera off; a failure just shows a toast, and the state is
                // unchanged.
                override fun onPauseResult(isPause: Boolean) {
                    ProgressDialogHelper.dismiss()
                    if (isPause) {
                        setCameraState(false)
                    } else {
                        ToastUtils.showToast(FunSDK.TS("TR_CloseCamera_Fail"))
                    }
                    Logger.d("tag1", "AVTalk onVDPauseResult :$isPause")
                }

                // Mirror of onPauseResult: a successful resume turns the camera back on.
                override fun onResumeResult(isResume: Boolean) {
                    ProgressDialogHelper.dismiss()
                    if (isResume) {
                        setCameraState(true)
                    } else {
                        ToastUtils.showToast(FunSDK.TS("TR_OpenCamera_Fail"))
                    }
                    Logger.d("tag1", "AVTalk onVDResumeResult :$isResume")
                }

                // Returns 0 without handling the message.
                override fun OnFunSDKResult(msg: Message?, msgContent: MsgContent?): Int {
                    return 0
                }
            }, deviceId)
        }

        // Applies a saved camera-off choice before the preview starts.
        if (!isCameraOn) {
            talkManager?.setVideoOpen(false)
        }

        // Built fresh on each call. Retries in onPreviewResult reuse this instance.
        encodeCameraBean = EncodeCameraBean()
        val encodeVideoBean = EncodeVideoBean()
        // Resolution and frame rate come from the first video entry's first resolution. Without
        // decoderParam, neither is set here.
        if (decoderParam != null) {
            talkManager!!.setVideoSize(
                decoderParam!!.Video[0].Res[0].W,
                decoderParam!!.Video[0].Res[0].H
            )
            encodeVideoBean.setFps(decoderParam!!.Video[0].Res[0].FPS)
        }
        // The quantizer value is fixed at 27 whatever the device reports.
        encodeVideoBean.setQp(27)
        // Uses the device's first video encoder name, or "H264" when it is absent. Preset 1 is set
        // only for "H265".
        encodeVideoBean.setEncodetype(if (decoderParam?.Video?.get(0)?.Enc != null) decoderParam!!.Video[0].Enc else "H264")
        if ("H265" == encodeVideoBean.getEncodetype()) {
            encodeVideoBean.setPreset(1)
        }
        val encodeAudioBean = EncodeAudioBean()
        if (decoderParam != null) {
            // Picks the highest rate in the first audio entry's SR list, never below 8000. For
            // example, SR values 8000 and 16000 give 16000, and values all below 8000 leave 8000.
            // Without decoderParam, the sample rate is not set.
            var sampleRate = 8000
            if (decoderParam?.Audio?.get(0)?.SR != null) {
                for (i in decoderParam!!.Audio[0].SR) {
                    sampleRate = Math.max(i.toInt(), sampleRate)
                }
            }
            encodeAudioBean.setSampleRate(sampleRate)
        }
        encodeCameraBean?.videoinfo = encodeVideoBean
        encodeCameraBean?.audioinfo = encodeAudioBean
        // Media type 0 is used when the camera is on and 1 when it is off.
        if (isCameraOn) {
            encodeCameraBean?.mediatype = 0
        } else {
            encodeCameraBean?.mediatype = 1
        }
        // Renders the local preview into cameraSelf with the chosen lens. The result arrives in
        // onPreviewResult.
        talkManager!!.startPreview(binding.cameraSelf, encodeCameraBean!!, cameraLensType, true)
    }

    /** 设置通话按钮栏 */
    private fun layoutCallButtons() {
        ViewUtils.setVisible(binding.icCallUp, false)
        ViewUtils.setVisible(binding.tvSpeaker, true)
        ViewUtils.setVisible(binding.tvMicrophone, true)
        var tgLayoutParams = binding.ivHangUp.layoutParams as LayoutParams
        tgLayoutParams.leftToLeft = LayoutParams.PARENT_ID
        tgLayoutParams.rightToRight = LayoutParams.PARENT_ID
        tgLayoutParams.leftMargin = 0
        tgLayoutParams.rightMargin = 0
        binding.ivHangUp.layoutParams = tgLayoutParams
        tgLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tgLayoutParams.leftToLeft = LayoutParams.PARENT_ID
        tgLayoutParams.rightToLeft = binding.ivHangUp.id
        tgLayoutParams.topToTop = binding.ivHangUp.id
        tgLayoutParams.bottomToBottom = binding.ivHangUp.id
        tgLayoutParams.leftMargin = 0
        tgLayoutParams.rightMargin = 0
        tgLayoutParams.topMargin = 0
        tgLayoutParams.bottomMargin = 0
        binding.tvSwitchLens.layoutParams = tgLayoutParams
        tgLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tgLayoutParams.rightToRight = LayoutParams.PARENT_ID
        tgLayoutParams.leftToRight = binding.ivHangUp.id
        tgLayoutParams.topToTop = binding.ivHangUp.id
        tgLayoutParams.bottomToBottom = binding.ivHangUp.id
        tgLayoutParams.leftMargin = 0
        tgLayoutParams.rightMargin = 0
        tgLayoutParams.topMargin = 0
        tgLayoutParams.bottomMargin = 0
        binding.tvCamera.layoutParams = tgLayoutParams
    }

    /**
     * Sets up the screen for the incoming or the outgoing case, then fills in the shared labels.
     * The guide overlay appears when the preference helper's flag for that case returns true.
     */
    private fun initCallViews() {
        binding.layoutSelfCamera.setNeedClose(false)
        binding.layoutSelfCamera.setMarginBottom(0f)
        if (isListener) {//作为接听方
            // Announces that ringing playback started; the matching false event is posted on
            // answer and in onDestroy.
            EventBus.getDefault().post(VideoCallPlayEvent(true))
            startDownCountdown()
            binding.ivCallImage.setAnimation("img/screen_Incoming.json")
            //接听来电背景
            ViewUtils.setVisible(binding.ivCallImage, true)
            ViewUtils.setVisible(binding.tvDevName, true)
            ViewUtils.setVisible(binding.tvDevNameHint, true)
            if (PreferenceHelper.get(this).isFirstIncomingShown()) {
                setShadowVisible(true)
            }
        } else {//未接听时做打电话处理
            // The outgoing side skips ringing and goes straight to the permission and connect
            // flow.
            closeCallMode()
            //初始化按钮栏
            layoutCallButtons()
            ViewUtils.setVisible(binding.ivCallImage, false)
            ViewUtils.setVisible(binding.tvDevName, true)
            ViewUtils.setVisible(binding.tvDevNameHint, true)
            if (PreferenceHelper.get(this).isFirstOutgoingShown()) {
                setShadowVisible(true)
            }
        }

        //设置通话名称
        binding.tvDevName.text = DataCenter.getInstance().getDeviceInfo(deviceId)?.devName ?: ""
        // Writes the loaded value back to preferences and sets the camera button to match. A
        // selected button means the camera is on.
        if (isCameraOn) {
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            binding.tvCamera
                .apply {
                    text = FunSDK.TS("TR_OpenCamera")
                    isSelected = true
                }
        } else {
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            binding.tvCamera
                .apply {
                    text = FunSDK.TS("TR_CloseCamera")
                    isSelected = false
                }
        }
        // Lens 0 gets the front-camera label, and any other value gets the back-camera label.
        if (cameraLensType == 0) {
            binding.tvSwitchLens
                .apply {
                    text = FunSDK.TS("TR_Front_camera")
                }
        } else {
            binding.tvSwitchLens
                .apply {
                    text = FunSDK.TS("TR_BackGround_camera")
                }
        }
    }


    /**
     * 下行计时器
     */
    private fun startDownCountdown() {
        // Disposing first keeps two countdowns from running at once.
        downTimer?.dispose()
        downTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())    //Observable的创建任务运行在IO线程池
            .observeOn(AndroidSchedulers.mainThread())  //监听的回调运行在主线程中
            .subscribe {
                if (it > maxCallSeconds) {
                    //通话结束的判定
                    downTimer?.dispose()
                    showCallEndDialog()
                }
            }
    }

    /**
     * Shows a custom toast with the end notice, and the talk time only if video ever opened, then
     * finishes the page one second later. Callers run on the main thread (EventBus MAIN and the
     * timers' main-thread observers), which Looper.myLooper()!! relies on. If anything throws, the
     * stack trace is printed and the page is not finished by this method.
     */
    fun showCallEndDialog() {
        try {
            val mTvCallDown =
                LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.view_video_call_down_time, null)
            val tvCallLongTime = mTvCallDown.findViewById<TextView>(R.id.tvCallLongTime)!!
            mTvCallDown.findViewById<TextView>(R.id.tvCallDownTitle)!!.text = FunSDK.TS("TR_Video_Other_Call_Off")
            // The talk time is whatever text callingTimer last wrote, or the layout's initial text
            // if it never ran.
            tvCallLongTime.text = FunSDK.TS("TR_Video_Call_TalkTime") + binding.tvCallingTime.text
            ViewUtils.setVisible(tvCallLongTime, isVideoOpened)
            ToastUtils.showCustomToast(this, mTvCallDown, 1)
            Handler(Looper.myLooper()!!).postDelayed({ finishCall() }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 通话时间的的计时器
     */
    private fun startCallingTimer() {
        // Shows the seconds elapsed since video opened. The first tick comes one second in with
        // value 0, so the label trails real time by a second; for example, at 61 seconds it shows
        // the formatted value of 60.
        callingTimer?.dispose()
        callingTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())    //Observable的创建任务运行在IO线程池
            .observeOn(AndroidSchedulers.mainThread())  //监听的回调运行在主线程中
            .subscribe {
                //计时
                ViewUtils.setVisible(binding.tvCallingTime, true)
                binding.tvCallingTime.text = DateFormatter.formatDuration(it.toInt())
            }
    }

    /**
     * Toggles the five views of the first-use guide overlay together; tvShadowIKnow hides it.
     */
    private fun setShadowVisible(isVisible: Boolean) {
        ViewUtils.setVisible(binding.viewShadowBg, isVisible)
        ViewUtils.setVisible(binding.ivShadowCamera, isVisible)
        ViewUtils.setVisible(binding.viewShadowLine, isVisible)
        ViewUtils.setVisible(binding.tvShadowClickOpenCamera, isVisible)
        ViewUtils.setVisible(binding.tvShadowIKnow, isVisible)
    }


    /** 改变麦克风状态 */
    private fun openMic() {
        // isMicOn and the label follow the request, not a confirmed result from TalkManager.
        talkManager?.openMic()
        isMicOn = true
        binding.tvMicrophone.apply {
            isSelected = true
            text = FunSDK.TS("TR_mic_has_opened")
        }
    }

    /**
     * Counterpart of openMic, also used when RECORD_AUDIO is missing when video opens.
     */
    fun closeMic() {
        talkManager?.closeMic()
        isMicOn = false
        binding.tvMicrophone.apply {
            isSelected = false
            text = FunSDK.TS("TR_mic_has_closed")
        }
    }

    /** 申请相机和录音权限，通过后开始播放并获取解码参数，否则结束页面 */
    private fun closeCallMode() {
        //取消下行计时器
        downTimer?.dispose()
        PermissionDialog().show(this,
            FunSDK.TS("TR_Video_Call_Permission_Tips"),
            object : DeniedPermissionFinder.Callback {
                override fun onPermissionDenied() {
                    finish()
                    postFinishEvent()
                }

                override fun onPermissionGranted() {
                    ViewUtils.setVisible(binding.ivCallImage, false)
                    ViewUtils.setVisible(binding.tvDevName, false)
                    ViewUtils.setVisible(binding.tvDevNameHint, false)
                    initPlayer()
                    requestDecoderParam()
                }
            },
            PermissionRationaleDialog.Type.CAMERA_AND_RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Acts only when fileType is 14 and devId is non-null. It offers a dialog whose confirm button
     * opens the not-preview page. The four-slot arrays have only index 0 filled.
     */
    override fun onDeviceSelected(devId: String?, chnId: Int, typeId: Int, fileType: Int) {
        if (fileType == 14) {
            //判断是否为空
            devId?:return
            //前往不支持页
            val devIds = arrayOfNulls<String>(4)
            val devTypes = IntArray(4)
            devIds[0] = devId
            devTypes[0] = DataCenter.getInstance().getDeviceType()
            CommonDialog.showOkDialog(
                this,
                String.format(
                    FunSDK.TS("TR_Android_Not_Preview_Tips"),
                    ScreenUtils.getDeviceDisplayName(devId)
                ),
                { openNotPreviewPage(devId, devIds, devTypes) },
                false
            )
        }


    }

    /**
     * Opens the page only for a device DataCenter knows about, and makes it the current device
     * before starting.
     */
    private fun openNotPreviewPage(devId: String?, devIds: Array<String?>, devTypes: IntArray) {
        if (devId?.let { DataCenter.getInstance().isDeviceExist(it) } == true) {
            val intent = Intent(this, NotPreviewActivity::class.java)
            intent.putExtra("devIds", devIds)
            intent.putExtra("devTypes", devTypes)
            intent.putExtra("devId", devId)
            DataCenter.getInstance().setCurDevId(devId)
            startActivity(intent)
        }
    }


    /**
     * 视频预览打开回调
     * 判断视频是否开启成功
     * @param isSucess
     */
    private fun onPreviewOpened(isSucess: Boolean, height: Int, weight: Int, errorId: Int) {
        DebugLog.i("[APP_VIDEO_ENCODE]->", "视频预览打开结果:$isSucess")
        // Set only here and never cleared. It switches the lens and camera buttons from changing
        // saved preferences to controlling the live call.
        if (isSucess) isVideoOpened = true
        if (isSucess) {
            startCallingTimer()
            //判断RECORD_AUDIO权限，
            if (PermissionUtils.isGranted(
                    Manifest.permission.RECORD_AUDIO
                ) && isMicOn
            ) {
                openMic()
            } else {
                closeMic()
            }
            //判断CAMERA权限,
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && isCameraOn) {
                setCameraState(true)
                val tgLayoutParams = binding.layoutSelfCamera.layoutParams as LayoutParams
                // Builds the self-view ratio from the preview size, for example "1280:720" for
                // width 1280 and height 720.
                tgLayoutParams.dimensionRatio = "$weight:$height"
            } else {
                setCameraState(false)
            }
            //默认打开声音
            if (isSoundOn) {
                openSound()
            } else {
                closeSound()
            }
        } else if (-400012 == errorId) {
            //已经被其他客户端拉取流了，关闭当前页面
            finish()
            postFinishEvent()
            ToastUtils.showToast(FunSDK.TS("TR_deviceIsConnected"))
        } else {
            //弹出界面
            CommonDialog.showFeedbackDialog(
                this
                , FunSDK.TS("TR_Video_Talk_Open_Fail"),
                true
            )
        }
    }


    /**
     * Reapplies the player's current zoom ratio against the screen size each time a message result
     * arrives.
     */
    override fun onMsgResult(msgContent: MsgContent) {
        // 设置窗口缩放比例
        mediaPlayer?.updateZoom(
            if (mediaPlayer == null) 0.5555556f else mediaPlayer!!.zoomRatio, 1
            , ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)
        )
    }

    /**
     * Reopens the call sound one second after returning to the page, but only if it was on.
     */
    override fun onRestart() {
        super.onRestart()
        if (isSoundOn) {
            Handler(Looper.myLooper()!!).postDelayed({ openSound() }, 1000)
        }
    }

    /**
     * Resumes the remote stream whenever the page is visible again; this does nothing before
     * initPlayer.
     */
    override fun onResume() {
        super.onResume()
        mediaPlayer?.startPlay()
    }

    /**
     * Stops the remote stream while the page is hidden.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayer?.stopPlay()
    }

    /**
     * Tears down in this order: the remote player, the playback event, the talk session and
     * microphone, both timers, and finally the EventBus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()

        mediaPlayer?.stopAndMute()
        EventBus.getDefault().post(VideoCallPlayEvent(false))

        talkManager?.release()
        talkManager?.closeMic()
        //关闭计时器
        callingTimer?.dispose()
        downTimer?.dispose()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 返回键
     */
    override fun onBackPressed() {
        super.onBackPressed()
        postFinishEvent()
    }

    /**
     * Posts the finish event only when PermissionChecker.isGranted() returns true; initPlayer uses
     * the same guard.
     */
    private fun postFinishEvent() {
        if (PermissionChecker.isGranted()) {
            EventBus.getDefault().post(VideoCallFinishEvent())
        }
    }

    /**
     * 挂断或关闭对讲结束
     */
    private fun finishCall() {
        finish()
        postFinishEvent()
    }

    /**
     * 打开声音
     */
    private fun openSound() {
        DebugLog.i("APP_TALK", "打开视频伴音")
        mediaPlayer?.startSoundPlay()
        isSoundOn = true
        binding.tvSpeaker.apply {
            isSelected = true
            text = FunSDK.TS("TR_sound_has_opened")
        }
    }

    /**
     * 关闭声音
     */
    private fun closeSound() {
        DebugLog.i("APP_TALK", "关闭视频伴音")
        mediaPlayer?.stopSoundPlay()
        isSoundOn = false
        binding.tvSpeaker.apply {
            isSelected = false
            text = FunSDK.TS("TR_sound_has_closed")
        }
    }

    /**
     * 处理按钮点击事件
     */
    private fun bindClickListeners() {
        val act = this
        binding.icCallUp.setOnClickListener {
            // Answering stores the alarm id under a key distinct from the one written in initData.
            if (!TextUtils.isEmpty(alarmId)) {
                PreferenceHelper.get(act).putString(
                    "INTENT_ALARM_ID$alarmId",
                    alarmId!!
                )
            }
            // Ends ringing playback before starting the same permission and connect flow as an
            // outgoing call.
            EventBus.getDefault().post(VideoCallPlayEvent(false))
            closeCallMode()
        }
        binding.ivHangUp.setOnClickListener { finishCall() }
        binding.tvShadowIKnow.setOnClickListener {
            setShadowVisible(false)
        }
        // Before video opens, this only flips the saved lens and label, which startEncoding later
        // reads. Afterwards, a debounced tap switches the live lens, and if the camera was off it
        // turns it on and plays the "video_continue" prompt.
        binding.tvSwitchLens.setOnClickListener { view ->
            if (!isVideoOpened) {
                if (cameraLensType == 0) {
                    cameraLensType = 1
                    PreferenceHelper.get(act).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvSwitchLens.text = FunSDK.TS("TR_BackGround_camera")
                } else {
                    cameraLensType = 0
                    PreferenceHelper.get(act).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    binding.tvSwitchLens.text = FunSDK.TS("TR_Front_camera")
                }
            } else {
                if (!ClickGuard.getInstance().isFast(view)) {
                    cameraLensType = if (cameraLensType == 0) 1 else 0
                    PreferenceHelper.get(act).putInt("SP_CAMERALENSTYPE", cameraLensType)
                    if (cameraLensType == 0) {
                        binding.tvSwitchLens.text = FunSDK.TS("TR_Front_camera")
                    } else {
                        binding.tvSwitchLens.text = FunSDK.TS("TR_BackGround_camera")
                    }
                    talkManager?.setCameraLens(cameraLensType)
                    if (!isCameraOn) {
                        setCameraState(true)
                        talkManager?.playPrompt(
                            talkManager?.getPromptPath("video_continue"),
                            0
                        )
                    }
                }
            }
        }
        // Before video opens, this toggles only the saved camera choice and label. Afterwards, it
        // needs CAMERA permission, then a debounced tap shows a progress dialog and plays a pause
        // or continue prompt chosen from the current state. onPauseResult or onResumeResult later
        // dismisses the dialog and updates the state.
        binding.tvCamera.setOnClickListener { view ->
            if (!isVideoOpened) {
                if (!isCameraOn) {
                    isCameraOn = true
                    PreferenceHelper.get(act).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
                    binding.tvCamera.apply {
                        text = FunSDK.TS("TR_OpenCamera")
                        isSelected = true
                    }
                } else {
                    //关闭本地摄像头
                    talkManager?.setVideoOpen(false)
                    isCameraOn = false
                    PreferenceHelper.get(act).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
                    binding.tvCamera.apply {
                        text = FunSDK.TS("TR_CloseCamera")
                        isSelected = false
                    }
                }
            } else {
                DeniedPermissionFinder(object : DeniedPermissionFinder.Callback {
                    override fun onPermissionGranted() {
                        if (!ClickGuard.getInstance().isFast(view)) {
                            val promptPath = if (isCameraOn) {
                                talkManager?.getPromptPath("video_pause")
                            } else {
                                talkManager?.getPromptPath("video_continue")
                            }
                            ProgressDialogHelper.show()
                            talkManager?.playPrompt(promptPath, 0)
                        }
                    }

                    override fun onPermissionDenied() {
                    }
                }).checkWithRationale(
                    act, FunSDK.TS("TR_Video_Call_Permission_Tips"),
                    PermissionRationaleDialog.Type.CAMERA, Manifest.permission.CAMERA
                )
            }
        }
        // Toggles the call sound from the remote player, using the saved flag as the current
        // state.
        binding.tvSpeaker.setOnClickListener {
            if (isSoundOn) {
                closeSound()
            } else {
                openSound()
            }
        }
        // Each tap rechecks RECORD_AUDIO. Denial leaves the microphone unchanged, and a fast
        // repeat tap is ignored.
        binding.tvMicrophone.setOnClickListener { view ->
            DeniedPermissionFinder(object: DeniedPermissionFinder.Callback {
                override fun onPermissionGranted() {
                    if (!ClickGuard.getInstance().isFast(view)) {
                        if (isMicOn) {
                            closeMic()
                        } else {
                            openMic()
                        }
                    }
                }

                override fun onPermissionDenied() {
                }
            }).check(this@VideoCallActivity,
                FunSDK.TS("No_Permission_RECORD_AUDIO"),
                Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 切换本地摄像头的开关状态
     * @param isSucess
     */
    private fun setCameraState(isSucess: Boolean) {
        if (isSucess) {
            talkManager?.setVideoOpen(true)
            talkManager?.openVideo()
            isCameraOn = true
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", true)
            ViewUtils.setVisible(binding.ivVideoDefaultImg, false)
            ViewUtils.setVisible(binding.cameraSelf, true)
            binding.tvCamera.apply {
                text = FunSDK.TS("TR_OpenCamera")
                isSelected = true
            }
        } else {
            talkManager?.apply {
                setVideoOpen(false)
                closeVideo()
            }
            isCameraOn = false
            PreferenceHelper.get(this).putBoolean("SP_ISCURCAMERAVIDEORECORDING", false)
            ViewUtils.setVisible(binding.ivVideoDefaultImg, true)
            ViewUtils.setVisible(binding.cameraSelf, false)
            binding.tvCamera.apply {
                text = FunSDK.TS("TR_CloseCamera")
                isSelected = false
            }
        }
    }

    /**
     * Builds the remote player in layoutPlayer for this device. It uses the same initial zoom as
     * onMsgResult's fallback, the main stream and DataCenter's channel, with the lens type locked
     * and human detection off.
     */
    private fun initPlayer() {
        mediaPlayer = ChannelWindow(this, 1, binding.layoutPlayer, deviceId)
        mediaPlayer?.updateZoom(
            0.5555556f, 1
            , ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)
        )
        mediaPlayer?.apply {
            setChangedStream(0, 0)
            channel = DataCenter.getInstance().getChannel()
            isPlayable = true
            setLensTypeLocked(true)
            setHumanDetectEnabled(false)
            setRecordListener(this@VideoCallActivity)
            setStatusListener(this@VideoCallActivity)
            // 鱼眼帧回调：缩放比例小于1且为该显示模式时切换双镜头绘制模式
            mediaPlayer?.setFrameListener(object : OnRecordListener {
                // Runs for each fish-eye frame, so the draw mode is set again on every frame that
                // matches.
                override fun onFishEyeFrame(src: FishEyeFrameSource?, frame: SDK_FishEyeFrame?) {
                if (frame is SDK_FishEyeFrameSW) {
                    if (frame.st_1_lensType.toInt() == 9) {
                        if (mediaPlayer!!.zoomRatio < 1f
                            && mediaPlayer!!.vrSoftShapeType == 24
                        ) {
                            mediaPlayer!!.setTwoLensesDrawMode(3)
                        }
                    }
                }
                }
            })
            startPlay()
        }
        // Same permission guard as postFinishEvent, but this posts the event with true one second
        // after playback starts.
        if (PermissionChecker.isGranted()) {
            Handler(Looper.getMainLooper()).postDelayed(
                { EventBus.getDefault().post(VideoCallFinishEvent(true)) },
                1000
            )
        }
    }

    companion object

}
