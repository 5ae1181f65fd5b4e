package com.unionpay.cloudpos.printer;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UnionPay CloudPOS print format (named parameters: align, bold, size ...). */
public class Format {
    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** The parameter, or null when it was never set. */
    public String getParameter(String key) {
        return parameters.get(key);
    }
}
