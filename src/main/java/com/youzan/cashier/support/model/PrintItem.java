package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;

/**
 * 打印细项. 打印纸的排版由一个个细项组成
 */
public interface PrintItem {
    /**
     * 打印细项渲染. 将实现转成合乎打印机指令的数组
     * @param pagerType 纸张宽度
     * @param cls 打印机类名, 用于标识使用的打印指令集
     * @param style 排版风格
     * @param type 协议类型
     * @return byte 数组
     */
    byte[] render(IPrinter.PagerType pagerType, Class<? extends IPrinter> cls, PrintStyle style,
                  IPrinter.Protocol type);
}
