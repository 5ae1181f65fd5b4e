/*
 * Binds an Android service and keeps its IBinder; a non-null binder is what counts as connected.
 * createTask binds on an io thread and blocks on a latch that the ServiceConnection callbacks
 * open, whether the service connected or disconnected. reset unbinds and clears the binder.
 */
package com.youzan.cashier.support.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.youzan.cashier.support.utils.RxUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import rx.Observable;

public class ServiceDeviceConnection implements PrintTask {

	private final Intent bindIntent;
	private final Context context;
	/**
	 * A latch opens only once, so a fresh one is made before each bind.
	 */
	private volatile CountDownLatch connectedLatch;

	private IBinder binder;

	/**
	 * Callbacks run on the main thread while createTask waits on another, so each sets binder
	 * before opening the latch; a disconnect opens it with binder null.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override public void onServiceDisconnected(ComponentName name) {
			binder = null;
			connectedLatch.countDown();
		}

		@Override public void onServiceConnected(ComponentName name, IBinder binder) {
			ServiceDeviceConnection.this.binder = binder;
			Log.i("DeviceManager", "aidl connect " + binder);
			connectedLatch.countDown();
		}
	};

	public IBinder getBinder() {
		return binder;
	}

	public ServiceDeviceConnection(Context context, Intent bindIntent) {
		this.context = context;
		this.bindIntent = bindIntent;
		connectedLatch = new CountDownLatch(1);
	}

	@Override public Observable<?> createTask() {
		return Observable.fromCallable(new Callable<Object>() {
			@Override public Object call() throws Exception {
				Log.d("DeviceManager", "connect call");
				Object result = null;
				// Already bound: emits null without binding again; a fresh bind emits a new
				// Object.
				if (!isSupported()) {
					connectedLatch = new CountDownLatch(1);
					if (!context.getApplicationContext().bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
						throw new DeviceException(-1, "failed to bind " + bindIntent);
					}
					Log.d("DeviceManager", "connect wait pre " + binder);
					connectedLatch.await();
					Log.d("DeviceManager", "connect wait " + binder);
					// Reached when the service disconnected instead of connecting.
					if (binder == null) {
						throw new DeviceException(-1, "failed to bind " + bindIntent);
					}
					Log.i("DeviceManager", "connect call return");
					result = new Object();
				}
				return result;
			}
		}).compose(new RxUtils.IoMainTransformer());
	}

	@Override public boolean isSupported() {
		return binder != null;
	}

	@Override public void reset() {
		if (binder != null) {
			try {
				// unbindService throws IllegalArgumentException for a connection that is not
				// registered; the binder is cleared either way.
				context.getApplicationContext().unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			binder = null;
		}
	}
}
