/*
 * Wraps four callbacks in a Flowable subscriber that holds its upstream Subscription in itself as
 * an AtomicReference. onSubscribe stores the upstream once; onNext feeds items to the item
 * consumer; onComplete and onError swap in SubscriptionHelper.CANCELLED before calling their
 * callback, so at most one terminal callback runs. cancel, dispose and isDisposed all work on that
 * shared reference, so cancelling also silences later items and terminal events.
 */
package app.observer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 以回调对象承接 {@link FlowableSubscriber} 各事件的订阅者。
 *
 * 构造时传入的三个 {@link Consumer} 与一个 {@link Action} 分别处理元素、错误、完成和订阅建立，
 * 无需创建完整的 FlowableSubscriber 子类。同时实现 {@link Subscription} 和 {@link Disposable}，可直接取消订阅。
 *
 * 内部以 {@link AtomicReference} 保存上游订阅，终结后置为 {@link SubscriptionHelper#CANCELLED}，
 * 之后到来的完成与错误不再交给回调处理。
 *
 * @param <T> 流中元素类型
 */
public final class ConsumerObserver<T> extends AtomicReference<Subscription> implements FlowableSubscriber<T>, Subscription, Disposable {
    private static final long serialVersionUID = -7251123623727029452L;
    public final Action onCompleteAction;
    public final Consumer<? super Throwable> onErrorAction;
    public final Consumer<? super T> onNextAction;
    public final Consumer<? super Subscription> onSubscribeAction;

    public ConsumerObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Subscription> onSubscribe) {
        this.onNextAction = onNext;
        this.onErrorAction = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeAction = onSubscribe;
    }

    @Override
    public void onComplete() {
        // The stored reference is set to CANCELLED before the callback runs, so a second
        // onComplete or onError finds CANCELLED and does not call any callback again.
        Subscription current = get();
        SubscriptionHelper cancelled = SubscriptionHelper.CANCELLED;
        if (current != cancelled) {
            lazySet(cancelled);
            try {
                this.onCompleteAction.run();
            } catch (Throwable error) {
                // A failing completion callback is not rethrown; it is handed to RxJavaPlugins.onError.
                Exceptions.throwIfFatal(error);
                RxJavaPlugins.onError(error);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        Subscription current = get();
        SubscriptionHelper cancelled = SubscriptionHelper.CANCELLED;
        // An error that arrives after termination is not dropped but reported to RxJavaPlugins. A
        // failing error callback is reported together with the original error in one
        // CompositeException.
        if (current != cancelled) {
            lazySet(cancelled);
            try {
                this.onErrorAction.accept(error);
            } catch (Throwable callbackError) {
                Exceptions.throwIfFatal(callbackError);
                RxJavaPlugins.onError(new CompositeException(error, callbackError));
            }
        } else {
            RxJavaPlugins.onError(error);
        }
    }

    @Override
    public void onNext(T value) {
        // Items that arrive after cancel or after a terminal event are ignored.
        if (isDisposed()) {
            return;
        }
        try {
            this.onNextAction.accept(value);
        } catch (Throwable error) {
            // A throwing item consumer cancels the upstream first and then goes through onError,
            // which marks this observer terminated and runs the error callback.
            Exceptions.throwIfFatal(error);
            get().cancel();
            onError(error);
        }
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        // Only a subscription accepted by SubscriptionHelper.setOnce proceeds. The callback receives this observer so
        // it can request or cancel.
        if (SubscriptionHelper.setOnce(this, subscription)) {
            try {
                this.onSubscribeAction.accept(this);
            } catch (Throwable error) {
                Exceptions.throwIfFatal(error);
                // The reference still holds this subscription rather than CANCELLED here, so the
                // onError that follows does reach the error callback.
                subscription.cancel();
                onError(error);
            }
        }
    }

    @Override
    public void cancel() {
        // SubscriptionHelper.cancel swaps in CANCELLED and cancels the previously stored upstream.
        // Calling it again is harmless.
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void dispose() {
        cancel();
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    /**
     * Forwards to whatever is stored. After cancel that is CANCELLED, so requests then have no
     * effect.
     */
    @Override
    public void request(long count) {
        get().request(count);
    }
}
