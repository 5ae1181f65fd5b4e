/*
 * Prints over a BTConnection by collecting one byte array per step of a job and sending them all
 * in one write at endPrint. It replaces AbsPrinter's beginPrint, printItem and endPrint, so the
 * device steps those hand on to do not run; the link must already be up through createTask.
 * Status, address and reset go to the connection. The protocol starts as ESC.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.utils.EscPosCommands;
import com.youzan.cashier.support.utils.ImageBytes;
import com.youzan.cashier.support.utils.RxUtils;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public abstract class BTPrinter extends AbsPrinter implements IMoneyBox, PrintTask {

	protected List<byte[]> commands;
	protected final BTConnection connection;

	public BTPrinter(@NonNull BTConnection connection, @NonNull PagerType pagerType) {
		super(pagerType);
		this.connection = connection;
		this.protocol = Protocol.ESC;
	}

	@Override
	public Observable<Integer> checkStatus() {
		return Observable.fromCallable(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				// 0 for a live link, 1 otherwise, as IDevice numbers status.
				return isSupported() ? 0 : 1;
			}
		}).compose(new RxUtils.IoMainTransformer());
	}

	@Override
	public Observable createTask() {
		return connection.createTask();
	}

	@Override
	public boolean isSupported() {
		return connection.isSupported();
	}

	@Override
	public void reset() {
		connection.reset();
	}

	@Override
	public String getAddress() {
		return connection.getAddress();
	}

	@Override
	public String getDeviceName() {
		return "BTPrinter";
	}

	@Override
	protected void beginPrint() throws DeviceException {
		// A fresh list per job, since each job is written as one block; TSPL jobs start with a
		// label header.
		commands = new ArrayList<>();
		if (protocol.equals(Protocol.TSPL)) {
			commands.add(TSPLHelper.sizeCommand(56, 30));
			commands.add(TSPLHelper.clearCommand());
			commands.add(TSPLHelper.referenceCommand(150, 20));
		}
	}

	@Override
	protected void printItem(PrintStyle style, PrintItem printItem) throws DeviceException {
		byte[] printByte = printItem.render(getPagerType(), getClass(), style, protocol);
		// Items that render to nothing add no commands, not even alignment.
		if (printByte != null && printByte.length != 0) {
			// letterSpacing picks alignment (0 left, 1 center, 2 right). Only text items (indent
			// 0, set by AbsPrinter.print) get a size from scale: 0 and 1 give textStyle sizes 0,0,
			// 2 gives 1,1, 3 gives 2,2. Other values add no command for that setting.
			if (protocol.equals(Protocol.ESC)) {
				//设置对齐方式
				switch (style.getLetterSpacing()) {
					case 0:
						commands.add(EscPosCommands.alignLeft());
						break;
					case 1:
						commands.add(EscPosCommands.alignCenter());
						break;
					case 2:
						commands.add(EscPosCommands.alignRight());
						break;
				}
				//设置字体大小字体效果
				if (style.getIndent() == 0) {
					boolean isBold = style.getTypeface() != null && style.getTypeface().isBold();
					switch (style.getScale()) {
						case 0:
							commands.add(EscPosCommands.textStyle(0, 0, 0, isBold ? 1 : 0, 0));
							break;
						case 1:
							commands.add(EscPosCommands.textStyle(0, 0, 0, isBold ? 1 : 0, 0));
							break;
						case 3:
							commands.add(EscPosCommands.textStyle(0, 2, 2, isBold ? 1 : 0, 0));
							break;
						case 2:
							commands.add(EscPosCommands.textStyle(0, 1, 1, isBold ? 1 : 0, 0));
							break;
						default:
							break;
					}
				}
			}

			commands.add(printByte);
		}
	}

	@Override
	protected void endPrint() throws DeviceException {
		if (protocol.equals(Protocol.ESC)) {
			// A job of a single cash-box item skips the cut.
			if (needsPaperFeed()) {
				commands.add(EscPosCommands.cutPaper());
			}
		} else if (protocol.equals(Protocol.TSPL)) {
			commands.add(TSPLHelper.printCommand(1));
		}
		try {
			// A write IOException becomes DeviceException code 5, passed on to the print
			// subscriber.
			connection.write(ImageBytes.concatAll(commands));
		} catch (IOException e) {
			throw new DeviceException(5, e);
		}
	}
}
