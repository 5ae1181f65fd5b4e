/*
 * Turns polling into a stream of changes: each subscription starts a timer, each tick subscribes
 * to getSource, and a value goes on only when isSameValue says it differs from the last one kept.
 * lastValue and subscription live on the instance, so all subscribers of one Observable built from
 * it share them.
 */
package com.youzan.cashier.support.polling;

import com.youzan.cashier.support.core.IDevice;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

abstract class PollingOnSubscribe<T> implements Observable.OnSubscribe<T> {

	protected final IDevice device;
	private final long intervalMillis;

	private T lastValue;

	private Subscription subscription;

	public PollingOnSubscribe(IDevice device, long intervalMillis) {
		this.device = device;
		this.intervalMillis = intervalMillis;
	}

	@Override public void call(Subscriber<? super T> subscriber) {
		startPolling(subscriber);
	}

	public void startPolling(final Subscriber<? super T> subscriber) {
		// The first tick comes after one interval; onBackpressureDrop with one request per tick
		// drops ticks arriving before the previous onNext returned.
		subscription = Observable.interval(intervalMillis, TimeUnit.MILLISECONDS).onBackpressureDrop().subscribe(new Subscriber<Long>() {
			@Override public void onCompleted() {

			}

			@Override public void onError(Throwable e) {

			}

			// The timer stops on the first tick after the downstream unsubscribed.
			@Override public void onNext(Long aLong) {
				if (subscriber.isUnsubscribed()) {
					unsubscribe();
					return;
				} else {
					getSource().subscribe(new Action1<T>() {
						@Override public void call(T t) {
							if (!isSameValue(lastValue, t)) {
								lastValue = t;
								if (!subscriber.isUnsubscribed()) {
									subscriber.onNext(t);
								}
							}
						}
					}, new Action1<Throwable>() {
						// Source errors are dropped, so a failed poll emits nothing and lastValue
						// stays.
						@Override public void call(Throwable throwable) {
							handleError(throwable);
						}

						private void handleError(Throwable throwable) {
							//其他错误不考虑
						}
					});
				}
				request(1);
			}

			@Override public void onStart() {
				super.onStart();
				request(1);
			}
		});

	}

	protected abstract Observable<T> getSource();

	protected abstract boolean isSameValue(T last, T current);
}
