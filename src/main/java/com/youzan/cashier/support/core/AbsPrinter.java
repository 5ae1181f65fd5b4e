package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.youzan.cashier.support.model.CashBoxItem;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintContent;
import com.youzan.cashier.support.model.PrintFormatter;
import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.utils.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public abstract class AbsPrinter implements IPrinter {

	protected List<Section> items;
	protected final Map<String, Object> extras;
	protected Protocol protocol = Protocol.COMMON;
	protected PagerType pagerType;
	protected final PrintLogger logger = new PrintLogger(getClass().getSimpleName());

	public AbsPrinter(@NonNull PagerType pagerType) {
		this.pagerType = pagerType;
		extras = new HashMap<>();
	}

	@Override
	public Observable<?> print(@NonNull final List<Section> items) {
		// Stored on the instance so needsPaperFeed can inspect the job during endPrint.
		this.items = items;
		return Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				// Locks on the class, so print jobs from every printer run one at a time, not only
				// per device.
				synchronized (AbsPrinter.class) {
					boolean printing = false;
					try {
						beginPrint();
						printing = true;
						for (Section section : items) {
							if (section != null) {
								for (PrintItem item : section.items) {
									// A missing style is filled in on the caller's section, so the
									// list is changed by printing.
									if (section.style == null) {
										section.style = new PrintStyle();
									}
									// Each item gets its own copy, so setting the indent here
									// never leaks into the next item.
									PrintStyle style = (PrintStyle) section.style.clone();
									if (item instanceof QrCodeItem) {
										// Indent marks the item kind: 1 for QR codes, 2 for
										// images, 0 for text; subclasses read it back.
										style.setIndent(1);
									} else if (item instanceof ImageItem) {
										style.setIndent(2);
									} else {
										style.setIndent(0);
									}
									printItem(style, item);
								}
							}
						}
						printing = false;
						endPrint();
					} catch (Exception e) {
						// Rethrown after logging so the stream still ends with the error.
						e.printStackTrace();
						if (printing) {
							try {
								closeDevice();
							} catch (Exception closeError) {
								closeError.printStackTrace();
							}
							try {
								onDisconnect();
							} catch (Exception disconnectError) {
								disconnectError.printStackTrace();
							}
						}
						throw e;
					}
					return null;
				}
			}
		}).compose(new RxUtils.IoMainTransformer());
	}

	/**
	 * A job made of only one cash box item opens the drawer without feeding or cutting paper; any
	 * other job returns true.
	 */
	protected boolean needsPaperFeed() {
		if (items != null && items.size() == 1) {
			Section section = items.get(0);
			if (section != null && section.items != null && section.items.size() == 1) {
				PrintItem item = section.items.get(0);
				if (item != null && item instanceof CashBoxItem) {
					return false;
				}
			}
		}
		return true;
	}

	/*
	 * A job runs as beginPrint, printItem for each item, endPrint. Printers that write commands
	 * themselves override these three. Printers driven item by item through a device SDK override
	 * instead the steps below, which these three hand on to: the device is opened (onConnect,
	 * openDevice, startPrint), each item is given as its layout (core PrintItem / PrintLine) and
	 * its content to render (printItem, printData, printLine), and the job is finished and the
	 * device closed (doPrint, closeDevice, onDisconnect). Steps a printer does not override do
	 * nothing.
	 */

	@WorkerThread
	protected void beginPrint() throws DeviceException {
		onConnect();
		openDevice();
		startPrint();
	}

	@WorkerThread
	protected void printItem(PrintStyle style, PrintItem item) throws DeviceException {
		logger.d("item " + item.getClass().getSimpleName() + " kind " + style.getIndent());
		PrintContent content = new PrintContent(item);
		com.youzan.cashier.support.core.PrintItem layout = new com.youzan.cashier.support.core.PrintItem(style);
		printItem(layout, content);
		printData(layout, content);
		printLine(new PrintLine(style), content);
	}

	@WorkerThread
	protected void endPrint() throws DeviceException {
		doPrint();
		closeDevice();
		onDisconnect();
	}

	protected void onConnect() throws DeviceException {
	}

	protected void openDevice() throws DeviceException {
	}

	protected void startPrint() throws DeviceException {
	}

	protected void printItem(com.youzan.cashier.support.core.PrintItem item, PrintContent content) throws DeviceException {
	}

	protected void printData(com.youzan.cashier.support.core.PrintItem item, PrintContent content) throws DeviceException {
	}

	protected void printLine(PrintLine line, PrintFormatter formatter) throws DeviceException {
	}

	protected void doPrint() throws DeviceException {
	}

	protected void closeDevice() throws DeviceException {
	}

	protected void onDisconnect() throws DeviceException {
	}

	/** What a PrintFormatter renders for: the printer's protocol. */
	protected Protocol getFormatContext() {
		return protocol;
	}

	public PagerType getPagerType() {
		return pagerType;
	}
}
