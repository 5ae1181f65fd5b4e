/*
 * Groups print items under one shared style; both fields are public and read or written directly.
 */
package com.youzan.cashier.support.model;

import com.youzan.cashier.support.core.PrintStyle;

import java.util.ArrayList;
import java.util.List;

public class Section {
    public PrintStyle style;
    public List<PrintItem> items = new ArrayList<>();
}
