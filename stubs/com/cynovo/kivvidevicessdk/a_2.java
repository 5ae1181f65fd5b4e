package com.cynovo.kivvidevicessdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device client of the Cynovo Kivvi SDK (Kivvi all-in-one POS), which can't be
 * had here. The SDK is obfuscated and its real names are unknown, so the client keeps the names the
 * app calls: a(key, value) sets a parameter, a(key) reads a device value, c(command) runs a command
 * and returns its result. "printer.cmd.text" prints the "data" parameter with the parameters set
 * so far; every printed line stays in {@link #printed()}; "printer.cmd.paperout" answers 0 while
 * there is paper ({@link #setPaperOut(boolean)}).
 */
public class a_2 {

    private static final List<String> printed = new ArrayList<>();
    private static final List<Map<String, Object>> printedParams = new ArrayList<>();
    private static boolean paperOut;
    private static String serialNumber = "KIVVI0001";

    private final Map<String, Object> params = new HashMap<>();

    /** Sets a parameter of the next command. */
    public void a(String key, Object value) throws KvException {
        if (key == null) {
            throw new KvException("no key");
        }
        params.put(key, value);
    }

    /** Reads a device value. */
    public String a(String key) throws KvException {
        if ("KivviDeviceSN".equals(key)) {
            synchronized (a_2.class) {
                return serialNumber;
            }
        }
        throw new KvException("unknown value " + key);
    }

    /** Runs a command. */
    public int c(String command) throws KvException {
        synchronized (a_2.class) {
            if ("printer.cmd.paperout".equals(command)) {
                return paperOut ? 1 : 0;
            }
            if ("printer.cmd.text".equals(command)) {
                if (paperOut) {
                    throw new KvException("paper out");
                }
                Object data = params.remove("data");
                printed.add(data == null ? "" : data.toString());
                printedParams.add(new HashMap<>(params));
                return 0;
            }
        }
        throw new KvException("unknown command " + command);
    }

    // ---- the run's side ----

    public static synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    /** The parameters in force for each printed line. */
    public static synchronized List<Map<String, Object>> printedParams() {
        return new ArrayList<>(printedParams);
    }

    public static synchronized void setPaperOut(boolean out) {
        paperOut = out;
    }

    public static synchronized void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public static synchronized void reset() {
        printed.clear();
        printedParams.clear();
        paperOut = false;
    }
}
