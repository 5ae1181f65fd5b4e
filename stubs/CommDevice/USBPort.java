package CommDevice;

/**
 * Stand-in for the USB port class of the Aclas printer driver, which can't be had here. There is
 * no USB bus: getDeviceName gives the name a run set with {@link #attach(String)}, or "" when no
 * printer is attached (the driver then opens its built-in line).
 */
public class USBPort {

    private static String attached = "";

    private final String name;

    public USBPort(String vendor, String deviceName, String product) {
        this.name = deviceName;
    }

    public static synchronized String getDeviceName(int index) {
        return index == 0 ? attached : "";
    }

    public String getName() {
        return name;
    }

    // ---- the run's side ----

    public static synchronized void attach(String deviceName) {
        attached = deviceName == null ? "" : deviceName;
    }
}
