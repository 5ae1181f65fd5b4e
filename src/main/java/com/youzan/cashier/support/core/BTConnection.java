/*
 * Holds a Bluetooth RFCOMM link to a bonded device found by its address. createTask connects on an
 * io thread and then starts a background reader, write sends command bytes, and reset tears the
 * link down. The socket and device are shared state: the connect step and write take the object's
 * lock, and isSupported reports a live link only while both are set and the socket is connected.
 * Incoming data goes to lazily made subjects, as raw chunks when bufferSize is above zero and as
 * text lines otherwise.
 */
package com.youzan.cashier.support.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.youzan.cashier.support.utils.RxUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class BTConnection implements PrintTask, Serializable {

	private static final long serialVersionUID = 1L;

	private final String address;
	private int bufferSize;

	/**
	 * Transient, so after deserialization these are null and isSupported is false until createTask
	 * connects again; only address and bufferSize are kept.
	 */
	private transient BluetoothSocket socket;
	private transient BluetoothDevice device;
	private transient SerializedSubject<String, String> lineSubject;
	private transient SerializedSubject<byte[], byte[]> bytesSubject;
	private transient Subscription readSubscription;

	/**
	 * Made on first use, which also covers the null left by deserialization; synchronized so
	 * concurrent callers get one instance.
	 */
	private synchronized void ensureLineSubject() {
		if (lineSubject == null) {
			lineSubject = new SerializedSubject<>(PublishSubject.create());
		}
	}

	private synchronized void ensureBytesSubject() {
		if (bytesSubject == null) {
			bytesSubject = new SerializedSubject<>(PublishSubject.create());
		}
	}

	public BTConnection(@NonNull String address) {
		this.address = address;
	}

	/**
	 * Emits once per bonded device whose address matches. With no match the stream completes empty
	 * and the reader never starts. Connecting is skipped when a live link exists, and the map step
	 * emits null either way; a failure or 15 seconds without a result ends in an error.
	 */
	@Override public Observable createTask() {
		return Observable.just(BluetoothAdapter.getDefaultAdapter())
				.flatMap(new Func1<BluetoothAdapter, Observable<BluetoothDevice>>() {
					@Override public Observable<BluetoothDevice> call(BluetoothAdapter adapter) {
						return Observable.from(adapter.getBondedDevices());
					}
				})
				.filter(new Func1<BluetoothDevice, Boolean>() {
					@Override public Boolean call(BluetoothDevice device) {
						return device != null && device.getAddress().equals(address);
					}
				})
				.map(new Func1<BluetoothDevice, BluetoothSocket>() {
					@Override public BluetoothSocket call(BluetoothDevice device) {
						synchronized (BTConnection.this) {
							try {
								if (!isSupported()) {
									Log.i("BTConnection", "BTConnection connected!");
									BTConnection.this.device = device;
									socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
									socket.connect();
								}
							} catch (IOException exception) {
								// Wraps the IOException in the unchecked DeviceException so it can
								// leave the Func1 as a stream error.
								throw new DeviceException(exception);
							}
							return null;
						}
					}
				})
				.timeout(15, TimeUnit.SECONDS)
				.doOnNext(new Action1<Object>() {
					// Runs after each connect attempt, so a reconnect replaces any earlier reader
					// through cancelRead.
					@Override public void call(Object bluetoothSocket) {
						Log.i("BTConnection", "start is called");
						startRead();
					}
				})
				.doOnError(new Action1<Throwable>() {
					// Drops a half-made link, timeout included, so isSupported turns false.
					@Override public void call(Throwable throwable) {
						Log.i("BTConnection", "do OnError is called!  " + throwable.getMessage());
						reset();
					}
				})
				.compose(new RxUtils.IoMainTransformer());
	}

	/**
	 * Loops until the subscriber unsubscribes, the stream ends (return with no onCompleted) or
	 * read fails. Errors reach only a still-subscribed subscriber, so the read error caused by
	 * reset closing the socket after cancelRead is not passed on. With no socket it returns at
	 * once with no event.
	 */
	private Observable.OnSubscribe<byte[]> createBytesSource() {
		return new Observable.OnSubscribe<byte[]>() {
			@Override public void call(final Subscriber<? super byte[]> bytesSubscriber) {
				try {
					if (socket != null) {
						InputStream inputStream = socket.getInputStream();
						while (!bytesSubscriber.isUnsubscribed()) {
							// A fresh buffer per read keeps emitted arrays independent; only the
							// bytes actually read are sent.
							byte[] b = new byte[bufferSize];
							int count = inputStream.read(b);
							if(count == -1){
								return;
							}
							bytesSubscriber.onNext(Arrays.copyOf(b, count));
						}
					}
				} catch (IOException e) {
					Log.i("BTConnection", "getBytes " + e.getMessage());
					if (!bytesSubscriber.isUnsubscribed()) {
						bytesSubscriber.onError(e);
					}
				}
			}
		};
	}

	/**
	 * Same loop as createBytesSource, but decodes with the platform default charset and emits each
	 * line without its terminator.
	 */
	private Observable.OnSubscribe<String> createLineSource() {
		return new Observable.OnSubscribe<String>() {
			@Override public void call(final Subscriber<? super String> lineSubscriber) {
				try {
					if (socket != null) {
						InputStream inputStream = socket.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						while (!lineSubscriber.isUnsubscribed()) {
							String line = reader.readLine();
							// readLine returns null at end of stream, which ends the source
							// without onCompleted.
							if (line == null) {
								return;
							}
							lineSubscriber.onNext(line);
							Log.i("BTConnection", "weight line is " + line);
						}
					}
				} catch (IOException e) {
					if (!lineSubscriber.isUnsubscribed()) {
						lineSubscriber.onError(e);
					}
				}
			}
		};
	}

	private void cancelRead() {
		if (readSubscription != null && !readSubscription.isUnsubscribed()) {
			readSubscription.unsubscribe();
		}
	}

	/**
	 * One reader at a time; a read error resets the whole connection. Example: bufferSize 0 emits
	 * each text line, bufferSize 64 emits chunks of 1 to 64 bytes.
	 */
	private void startRead() {
		cancelRead();
		if (bufferSize > 0) {
			readSubscription = Observable
					.create(createBytesSource())
					.compose(new RxUtils.IoMainTransformer())
					.subscribe(new Action1<byte[]>() {
						@Override public void call(byte[] line) {
							ensureBytesSubject();
							bytesSubject.onNext(line);
						}
					}, new Action1<Throwable>() {
						@Override public void call(Throwable throwable) {
							reset();
						}
					});
		} else {
			readSubscription = Observable
					.create(createLineSource())
					.compose(new RxUtils.IoMainTransformer())
					.subscribe(new Action1<String>() {
						@Override public void call(String line) {
							ensureLineSubject();
							lineSubject.onNext(line);
						}
					}, new Action1<Throwable>() {
						@Override public void call(Throwable throwable) {
							reset();
						}
					});
		}
	}

	@Override public boolean isSupported() {
		return device != null && socket != null && socket.isConnected();
	}

	/**
	 * Each close has its own try so one failure does not skip the rest.
	 */
	@Override public void reset() {
		Log.i("BTConnection", "disConnect is called!");
		cancelRead();
		device = null;
		try {
			if (socket != null) {
				socket.getInputStream().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (socket != null) {
				socket.getOutputStream().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
	}

	/**
	 * Shares the lock of the connect step; with no live link the bytes are dropped without an
	 * exception.
	 */
	@WorkerThread public synchronized void write(@NonNull byte[] commands) throws IOException {
		if (socket != null && isSupported()) {
			OutputStream outputStream = socket.getOutputStream();
			outputStream.write(commands);
			outputStream.flush();
		}
	}

	String getAddress() {
		return address;
	}
}
