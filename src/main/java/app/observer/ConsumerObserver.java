package app.observer;

import dn.a_2;
import dn.d_2;

import java.util.concurrent.atomic.AtomicReference;

import lp.b_2;

import on.c_2;

import ym.e_2;

/**
 * 以回调对象承接 {@link e_2} 各事件的订阅者。
 *
 * 构造时传入的三个 {@link d_2} 与一个 {@link a_2} 分别处理元素、错误、完成和订阅建立，
 * 无需创建完整的 e_2 子类。同时实现 {@link b_2} 和 {@link bn.b_2}，可直接取消订阅。
 *
 * 内部以 {@link AtomicReference} 保存上游订阅，终结后置为 {@link c_2#CANCELLED}，
 * 之后到来的完成与错误不再交给回调处理。
 *
 * @param <T> 流中元素类型
 */
public final class ConsumerObserver<T> extends AtomicReference<b_2> implements e_2<T>, b_2, bn.b_2 {
    private static final long serialVersionUID = -7251123623727029452L;
    public final a_2 onCompleteAction;
    public final d_2<? super Throwable> onErrorAction;
    public final d_2<? super T> onNextAction;
    public final d_2<? super b_2> onSubscribeAction;

    public ConsumerObserver(d_2<? super T> onNext, d_2<? super Throwable> onError, a_2 onComplete, d_2<? super b_2> onSubscribe) {
        this.onNextAction = onNext;
        this.onErrorAction = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeAction = onSubscribe;
    }

    @Override
    public void a() {
        b_2 current = get();
        c_2 cancelled = c_2.CANCELLED;
        if (current != cancelled) {
            // The observer is marked terminated before the callback runs, so a repeated or
            // reentrant completion or error is ignored.
            lazySet(cancelled);
            try {
                this.onCompleteAction.run();
            } catch (Throwable error) {
                // A failing completion callback is not rethrown; it is handed to rn.a_2.p.
                cn.b_2.b(error);
                rn.a_2.p(error);
            }
        }
    }

    @Override
    public void b(Throwable error) {
        b_2 current = get();
        c_2 cancelled = c_2.CANCELLED;
        if (current != cancelled) {
            lazySet(cancelled);
            try {
                this.onErrorAction.accept(error);
            } catch (Throwable callbackError) {
                cn.b_2.b(callbackError);
                // The original error and the callback's error are wrapped together so neither is
                // lost.
                rn.a_2.p(new cn.a_2(error, callbackError));
            }
        } else {
            // An error after termination never reaches onErrorAction.
            rn.a_2.p(error);
        }
    }

    @Override
    public void c(T value) {
        // Elements that arrive after cancel or termination are dropped.
        if (g()) {
            return;
        }
        try {
            this.onNextAction.accept(value);
        } catch (Throwable error) {
            cn.b_2.b(error);
            get().cancel();
            b(error);
        }
    }

    @Override
    public void d(b_2 subscription) {
        // Only a subscription accepted by c_2.g proceeds. The callback receives this observer so
        // it can request or cancel.
        if (c_2.g(this, subscription)) {
            try {
                this.onSubscribeAction.accept(this);
            } catch (Throwable error) {
                cn.b_2.b(error);
                subscription.cancel();
                b(error);
            }
        }
    }

    @Override
    public void cancel() {
        c_2.a(this);
    }

    @Override
    public void f() {
        cancel();
    }

    @Override
    public boolean g() {
        return get() == c_2.CANCELLED;
    }

    @Override
    public void p(long count) {
        get().p(count);
    }
}
