package com.youzan.mobile.push.rx

import io.reactivex.ObservableEmitter

/**
 * Emits only while the subscriber is still there: a token or error that comes after the stream
 * ended (timeout, completion) is dropped instead of reaching RxJava's undeliverable-error handler.
 */
object RxEmitters {
    @JvmStatic
    fun <T> onNext(emitter: ObservableEmitter<T>, value: T) {
        // isDisposed is also true after onError or onComplete, so a second terminal event is
        // dropped too.
        if (!emitter.isDisposed) emitter.onNext(value)
    }

    @JvmStatic
    fun <T> onError(emitter: ObservableEmitter<T>, error: Throwable) {
        if (!emitter.isDisposed) emitter.onError(error)
    }

    @JvmStatic
    fun <T> onComplete(emitter: ObservableEmitter<T>) {
        if (!emitter.isDisposed) emitter.onComplete()
    }
}

/**
 * Kotlin shorthands, for example emitter.emitNext(token) inside Observable.create.
 */
fun <T> ObservableEmitter<T>.emitNext(value: T) = RxEmitters.onNext(this, value)

fun <T> ObservableEmitter<T>.emitError(error: Throwable) = RxEmitters.onError(this, error)

fun <T> ObservableEmitter<T>.emitComplete() = RxEmitters.onComplete(this)
