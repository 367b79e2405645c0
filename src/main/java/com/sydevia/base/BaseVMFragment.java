package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import base.BaseViewModel;

import com.mobile.base.BasePermissionFragment;

import kotlin.jvm.functions.Function3;

import androidx.viewbinding.ViewBinding;

/**
 * 带 ViewBinding + ViewModel 的 Fragment 基类。
 *
 * <p>在 {@link BasePermissionFragment} 之上，
 * 自动创建 ViewBinding 并通过 {@link ViewModelProvider} 获取 ViewModel 实例，
 * 子类在 {@link #initView()} 中完成 UI 绑定与数据观察。</p>
 *
 * <p>子类通过构造函数指定布局 inflate 函数和目标 ViewModel Class，基类完成实例化。</p>
 *
 * @param <VB> ViewBinding 类型
 * @param <VM> ViewModel 类型，需继承 {@link BaseViewModel}
 */
public abstract class BaseVMFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BasePermissionFragment {
    /** ViewBinding，子类通过 {@link #getBinding()} 访问 */
    public VB binding;
    /** ViewModel，子类通过 {@link #getViewModel()} 访问 */
    public VM viewModel;
    /** ViewBinding inflate 函数引用，由构造函数注入 */
    public final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflaterBlock;
    /** ViewModel Class 引用，由构造函数注入 */
    public final Class<VM> modelClass;

    /**
     * @param inflaterBlock ViewBinding 的 inflate 函数引用
     * @param modelClass    ViewModel 的 Class 对象
     */
    public BaseVMFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock, Class<VM> modelClass) {
        super();
        // The raw-type double cast drops the wildcards so invoke takes concrete types. It is
        // unchecked at runtime.
        this.inflaterBlock = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) (Function3) inflaterBlock;
        this.modelClass = modelClass;
    }

    /**
     * 由子类实现：调用 {@link #getBinding()} 和 {@link #getViewModel()} 完成 UI 绑定与数据观察。
     */
    public abstract void initView();

    /**
     * 创建 ViewBinding + ViewModel，然后调用 {@link #initView()} 完成子类初始化。
     *
     * <p>使用 {@link ViewModelProvider} 获取 ViewModel 实例，与 Fragment 生命周期绑定。</p>
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false means the container attaches the returned root itself. Attaching here would add
        // the view twice.
        binding = this.inflaterBlock.invoke(inflater, container, Boolean.valueOf(false));
        // Scoped to this fragment, so repeated createContentView calls get the same ViewModel
        // while the fragment lives.
        viewModel = new ViewModelProvider(this).get(this.modelClass);
        // binding and viewModel are both set before initView runs. The root is not yet attached to
        // any parent.
        initView();
        VB bind = this.binding;
        return bind.getRoot();
    }

    /** 获取 ViewBinding 实例，供子类绑定 UI 组件。 */
    public final VB getBinding() {
        return this.binding;
    }

    /** 获取 ViewModel 实例，供子类观察 LiveData 和调用数据方法。 */
    public final VM getViewModel() {
        return this.viewModel;
    }
}
