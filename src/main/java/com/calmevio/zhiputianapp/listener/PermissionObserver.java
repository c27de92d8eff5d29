/*
 * An RxJava Observer whose subscribe, error and completion callbacks do nothing, so subclasses
 * write only onNext and errors are dropped.
 */
package com.calmevio.zhiputianapp.listener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 权限申请结果的观察者：只需实现 onNext（结果为 Boolean，是否全部授予）
 */
public abstract class PermissionObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
