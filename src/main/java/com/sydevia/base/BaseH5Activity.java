package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;

import app.common.NetworkUtils2;

/**
 * H5 通用内嵌浏览器页 Activity。
 *
 * <p>以 {@code R.id.content} 为宿主，动态加载指定的 {@link BaseH5Fragment} 子类或默认的
 * {@link BaseH5Fragment}。</p>
 *
 * <h3>使用方式</h3>
 * <ol>
 *   <li>通过 {@link #startH5} 等静态方法启动，内部自动打包 Intent 参数。</li>
 *   <li>如需自定义 Fragment，在调用时传入对应的 Fragment Class，
 *       本类会在 {@link #initActivity} 中通过反射实例化并添加到宿主。</li>
 * </ol>
 *
 * @param <T> Fragment 类型，需继承 {@link BaseH5Fragment}
 */
public class BaseH5Activity<T extends BaseH5Fragment> extends BaseActivity {

    /** Boss 首页地址 */
    public static String DEFAULT_URL = "https://boss-api.vendor.example/index";

    public static String BOSS_URL = "https://boss";  // 正式环境 Boss 地址前缀

    public static String PRE_BOSS_URL = "https://pre-boss";  // 预发环境 Boss 地址前缀

    /** 当前承载的 H5 Fragment 实例 */
    public BaseH5Fragment fragment;

    // ---- 静态启动方法 ----

    /**
     * 完整参数启动 H5 页面。
     *
     * @param ctx         调用者上下文
     * @param url         H5 目标 URL
     * @param title       固定标题
     * @param routing     路由参数，拼接到 URL query
     * @param classifyId  服务分类 ID
     * @param sn          设备序列号
     * @param clazz       替换默认 Fragment 的自定义实现
     * @param isThirdParty true 表示第三方页面，不追加通用 query 参数
     */
    public static <T extends BaseH5Fragment> void startH5(
            Activity ctx, String url, String title,
            String routing, String classifyId, String sn,
            Class<T> clazz, boolean isThirdParty) {
        // from is always null on this path.
        startH5WithFrom(ctx, url, title, routing, classifyId, sn, null, clazz, isThirdParty);
    }

    /**
     * 带来源标识的 H5 页面启动，最底层的静态方法。
     *
     * @param ctx          调用者上下文
     * @param url          H5 目标 URL
     * @param title        固定标题
     * @param routing      路由参数
     * @param classifyId   服务分类 ID
     * @param sn           设备序列号
     * @param from         来源标识
     * @param clazz        替换默认 Fragment 的自定义实现
     * @param isThirdParty true 表示第三方页面
     */
    public static <T extends BaseH5Fragment> void startH5WithFrom(
            Activity ctx, String url, String title,
            String routing, String classifyId, String sn, String from,
            Class<T> clazz, boolean isThirdParty) {
        // 网络不可用时提示并拦截，避免无效跳转
        if (NetworkUtils2.getNetworkType(MyApplication.getInstance()) == 0) {
            // Network type 0 counts as offline. The user gets a toast and no activity is started.
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 未指定 Fragment 时使用默认实现 BaseH5Fragment
        if (clazz == null) {
            // Only the class name goes into the Intent, and it is resolved again by reflection.
            // The class must therefore be loadable by name and instantiable through a public
            // no-argument constructor.
            clazz = (Class<T>) BaseH5Fragment.class;
        }
        // Always starts BaseH5Activity itself. The extra keys here must match the ones read in
        // initFragmentFromIntent.
        Intent intent = new Intent(ctx, BaseH5Activity.class);
        intent.putExtra("INTENT_PARAMS_URL", url);
        intent.putExtra("INTENT_PARAMS_ROUTING", routing);
        intent.putExtra("INTENT_PARAMS_CLASSIFYID", classifyId);
        intent.putExtra("INTENT_PARAMS_SN", sn);
        intent.putExtra("INTENT_PARAMS_FROM", from);
        intent.putExtra("INTENT_PARAMS_TITLE", title);
        intent.putExtra("INTENT_PARAMS_IS_THIRD", isThirdParty);
        intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", clazz.getName());
        ctx.startActivity(intent);
        FunSDK.Log("push msg step3");
    }

    /**
     * 最简 H5 页面启动：只需传 URL、标题、Fragment Class。
     * 等价于 {@link #startH5WithRouting(Activity, String, String, String, Class)} 的 routing 为 null。
     */
    public static <T extends BaseH5Fragment> void startH5Simple(
            Activity ctx, String url, String title, Class<T> clazz) {
        // Chain: startH5Simple → startH5WithRouting (routing null) → startH5NoThird (classifyId
        // and sn null) → startH5 (isThirdParty false) → startH5WithFrom (from null).
        startH5WithRouting(ctx, url, title, null, clazz);
    }

    /**
     * 带 routing 的 H5 页面启动，classifyId 和 sn 为空。
     */
    public static <T extends BaseH5Fragment> void startH5WithRouting(
            Activity ctx, String url, String title, String routing, Class<T> clazz) {
        startH5NoThird(ctx, url, title, routing, null, null, clazz);
    }

    /**
     * 非第三方页面的 H5 启动，底层调用 {@link #startH5}，isThirdParty 强制为 false。
     */
    public static <T extends BaseH5Fragment> void startH5NoThird(
            Activity ctx, String url, String title,
            String routing, String classifyId, String sn, Class<T> clazz) {
        startH5(ctx, url, title, routing, classifyId, sn, clazz, false);
    }

    // ---- Activity 生命周期 ----

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_h5);
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.content) instanceof BaseH5Fragment) {
            // 重建时复用已恢复的 Fragment
            fragment = (BaseH5Fragment) getSupportFragmentManager().findFragmentById(R.id.content);
            return;
        }
        initFragmentFromIntent();
    }

    /**
     * 拦截返回键：交由 Fragment 处理返回逻辑。
     */
    @Override
    public void onBackPressed() {
        // super is never called, so the fragment alone decides whether the activity closes. With
        // no fragment, back does nothing.
        if (fragment != null) {
            fragment.handlePageBack();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.onRestarted();
        }
    }

    // ---- 页面初始化 ----

    /**
     * 从 Intent 中提取所有参数，通过反射实例化 Fragment 并添加到容器。
     * <p>Fragment 类型来自 Intent 参数 {@code INTENT_PARAMS_FRAGMENT_CLAZZ}，
     * 解析失败时使用默认的 {@link BaseH5Fragment}。</p>
     */
    public final void initFragmentFromIntent() {
        Intent intent = this.getIntent();
        //H5 url
        String url = intent.getStringExtra("INTENT_PARAMS_URL");
        //默认标题
        String title = intent.getStringExtra("INTENT_PARAMS_TITLE");
        //路由参数
        String routing = intent.getStringExtra("INTENT_PARAMS_ROUTING");
        //服务分类 id
        String classifyId = intent.getStringExtra("INTENT_PARAMS_CLASSIFYID");
        //h5 fragment class
        String clazz = intent.getStringExtra("INTENT_PARAMS_FRAGMENT_CLAZZ");
        //sn
        String sn = intent.getStringExtra("INTENT_PARAMS_SN");
        //来源
        String from = intent.getStringExtra("INTENT_PARAMS_FROM");
        //第三方页面
        boolean isThird = intent.getBooleanExtra("INTENT_PARAMS_IS_THIRD", false);

        Class<? extends BaseH5Fragment> fragmentClazz = null;
        try {
            // A null or unknown class name throws, and the exception is caught here. fragmentClazz
            // then stays null and createFragment falls back to BaseH5Fragment.
            fragmentClazz = (Class<? extends BaseH5Fragment>) Class.forName(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This activity always hosts the fragment in activity mode (true).
        fragment = BaseH5Fragment.createFragment(url, title, routing, classifyId, sn, from, true, fragmentClazz, isThird);

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.content, fragment);

        transaction.show(fragment);

        // commit() runs asynchronously, so the fragment's view does not exist yet when this method
        // returns.
        transaction.commit();

    }

    @Override
    public void onNetStateChanged(int state) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
