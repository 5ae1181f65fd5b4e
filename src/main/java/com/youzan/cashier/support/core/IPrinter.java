/*
 * Printer contract: print takes the sections of one job and returns an Observable for the work.
 * PagerType gives each paper width a fixed getWidth value, and Protocol names the command
 * languages.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.Section;

import java.util.List;

import rx.Observable;

public interface IPrinter extends IDevice {

	public enum PagerType {
		PAGER_WIDTH_48(13), PAGER_WIDTH_58(16), PAGER_WIDTH_80(24);

		private int width;

		private PagerType(int width) {
			this.width = width;
		}

		public int getWidth() {
			return width;
		}
	}

	enum Protocol {

		COMMON(0x01),
		ESC(0x02),
		TSPL(0x04);//标签打印

		private int code;

		Protocol(int code) {
			this.code = code;
		}
	}

	Observable<?> print(@NonNull List<Section> items);

}
