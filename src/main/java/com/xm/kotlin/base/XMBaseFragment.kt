/*
 * Base fragment that owns a presenter of type T and forwards fragment lifecycle callbacks to it as
 * LifecycleEvents. The presenter comes from the subclass's createPresenter. If that returns null,
 * an anonymous BasePresenter backed by the DeviceManager singleton is used. The fragment also
 * offers loading display, status bar styling and activity launching with the presenter's device
 * id. Subclasses must assign rootView as a ViewGroup before calling super.onCreateView, because
 * that view is cast there.
 */
package com.xm.kotlin.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.manager.device.DeviceManager
import dialog.LoadingDialog
import app.gifview.GifImageHolder
import presenter.BasePresenter
import presenter.BasePresenter.LifecycleEvent
import mvp.XMBaseActivity
import pl.droidsonroids.gif.GifImageView
import res.ColorRes
import res.StringRes
import sdk.XMFunSDKManager
import utils.PackageHelper
import app.common.StatusBarUtils

abstract class XMBaseFragment<T : BasePresenter<*>> : Fragment() {
    /**
     * Assigned in the constructor and not replaced afterwards; every lifecycle override
     * dereferences it with !!.
     */
    var presenter: T? = null
    var rootView: View? = null
    var loadingDialog: LoadingDialog? = null
    var screenWidth = 0
    var screenHeight = 0

    override fun onStart() {
        super.onStart()
        presenter!!.dispatchEvent(LifecycleEvent.START)
    }

    override fun onStop() {
        super.onStop()
        presenter!!.dispatchEvent(LifecycleEvent.STOP)
        dismissLoading()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        /**
         * 初始化presenter
         */
        initPresenter()
    }

    /**
     * Prefers the host XMBaseActivity's loading UI, otherwise dismisses the dialog stored by
     * showLoading; onStop calls this so loading never stays up once the fragment is stopped.
     */
    fun dismissLoading() {
        val act = activity
        if (act is XMBaseActivity<*>) {
            act.dismissLoading()
        } else {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * 初始化Presenter
     */
    fun initPresenter() {
        // The null check makes the call from onAttach a no-op after the constructor has already
        // set the presenter.
        if (presenter == null) {
            presenter = createPresenter()
                ?: (object : BasePresenter<DeviceManager>() {
                    override fun getDeviceManager(): DeviceManager {
                        return DeviceManager.getInstance()
                    }
                } as T)
        }
    }

    /**
     * 状态栏
     */
    fun initStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(activity, true)
                StatusBarUtils.setTranslucentStatus(activity)
            } else {
                StatusBarUtils.setStatusBarColor(activity, ColorRes.white)
            }
            // The cast needs rootView already set; a failed cast is caught together with status
            // bar errors.
            StatusBarUtils.setFitsSystemWindows(rootView as ViewGroup)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示等待动画
     */
    fun showLoading() {
        val act = activity
        if (act is XMBaseActivity<*>) {
            act.showLoading()
        } else {
            try {
                val view = GifImageView(requireContext())
                val holder = GifImageHolder()
                holder.bind(view)
                // Each call builds a new dialog and overwrites loadingDialog, so dismissLoading
                // only reaches the most recent one.
                loadingDialog = LoadingDialog.create(requireContext())
                loadingDialog!!.setColor(resources.getColor(ColorRes.transparent))
                loadingDialog!!.setCancelable(true)
                loadingDialog!!.setMessage(activity!!.getString(StringRes.loading))
                loadingDialog!!.show()
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 跳转Activity，带设备ID
     */
    fun openActivity(_class: Class<*>) {
        val intent = Intent(requireContext(), _class)
        // Target activities read the device id from the "devId" extra.
        if (presenter != null) intent.putExtra("devId", presenter!!.getDeviceId())
        startActivity(intent)
    }

    abstract fun createPresenter(): T?
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = PackageHelper.getScreenWidth(activity)
        screenHeight = PackageHelper.getScreenHeight(activity)
        presenter!!.dispatchEvent(LifecycleEvent.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Status bar styling waits for SDK initialization, while insets are applied in every case.
        if (XMFunSDKManager.instance.isInitialized()) {
            initStatusBar()
        }
        PackageHelper.applyWindowInsets(rootView as ViewGroup)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.dispatchEvent(LifecycleEvent.DESTROY)
    }

    override fun onResume() {
        super.onResume()
        // Together with onStart, each return to the foreground dispatches START twice; onPause and
        // onStop likewise send STOP twice.
        presenter!!.dispatchEvent(LifecycleEvent.START)
    }

    override fun onPause() {
        super.onPause()
        presenter!!.dispatchEvent(LifecycleEvent.STOP)
    }

    init {
        // Runs during base construction, so a subclass's createPresenter executes before that
        // subclass's own property initializers.
        initPresenter()
    }
}
