package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseViewModel;

import kotlin.jvm.functions.Function3;

import androidx.viewbinding.ViewBinding;

/**
 * 懒加载 {@link BaseVMFragment} 子类。
 *
 * <p>继承 {@link BaseVMFragment} 获得 ViewBinding + ViewModel 能力，
 * 并在此基础上添加可视状态感知：仅当 Fragment 可见且视图已创建后，
 * 才触发 {@link #lazyLoad()} 回调。本类将 {@link #initView()} 实现为空方法，
 * 子类改为实现 {@link #lazyLoad()} 完成数据加载。</p>
 *
 * @param <VB> ViewBinding 类型
 * @param <VM> ViewModel 类型
 */
public abstract class BaseVMLazyFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BaseVMFragment<VB, VM> {
    /** 視圖對用戶是否可見，由 {@link #setUserVisibleHint(boolean)} 更新 */
    public boolean isVisibleToUser;
    /** 視圖是否已創建完成（onViewCreated 已執行），懶加載的前提條件之一 */
    public boolean isViewCreated;
    /** 是否需要懶加载，首次可见且视图已创建后置 false，防止重复加载 */
    public boolean needsLazyLoad = true;

    /**
     * 子類重寫此方法以實現懶加載邏輯。
     * 僅在 {@code isVisibleToUser=true && isViewCreated=true && needsLazyLoad=true} 時調用一次。
     */
    public abstract void lazyLoad();

    public BaseVMLazyFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock, Class<VM> modelClass) {
        super(inflaterBlock, modelClass);
    }

    /**
     * 視圖創建完成后檢查懶加載條件，若已滿足則立即觸發 {@link #lazyLoad()}。
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.isViewCreated = true;
        // Whichever comes second, onViewCreated or setUserVisibleHint(true), triggers the load.
        // needsLazyLoad is never set back to true, so a recreated view does not load again.
        if (this.isVisibleToUser && needsLazyLoad) {
            lazyLoad();
            // Cleared only after lazyLoad returns; if lazyLoad throws, the next trigger retries.
            this.needsLazyLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        this.isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * 視圖從不可見轉為可見時觸發懶加載。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        onVisibilityChanged(isVisibleToUser);
        // A hint that arrives before the view exists is only recorded. onViewCreated acts on it
        // later.
        if (isVisibleToUser && this.isViewCreated && needsLazyLoad) {
            lazyLoad();
            this.needsLazyLoad = false;
        }
    }

    /** Told each time the page is shown to or hidden from the user. */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * 空实现，子类通过 {@link #lazyLoad()} 完成初始化。
     */
    @Override
    public void initView() {
    }
}
