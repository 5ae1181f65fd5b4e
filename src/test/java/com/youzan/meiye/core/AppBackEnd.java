package com.youzan.meiye.core;

import android.content.Context;
import android.os.Looper;

import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.mobile.netdebug.HostEntry;
import com.youzan.mobile.netdebug.NetDebugTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The back end's stand-in for a run of the app: a MockWebServer that the gateways of the app's own
 * host map (the "joint_machines" asset the start reads) are sent to. The server takes a free port
 * (runs on one machine must not share one), so the map's hosts are pointed at it as the start
 * points them at the asset's targets.
 */
public final class AppBackEnd {

    private AppBackEnd() {
    }

    /** Starts the server and sends the host map's hosts to it; the caller shuts it down. */
    public static MockWebServer start(Context context) throws Exception {
        MockWebServer server = new MockWebServer();
        // The free port is fixed only once the server has started, and point needs it.
        server.start();
        point(context, server);
        return server;
    }

    /** Sends the host map's hosts to a started server. */
    public static void point(Context context, MockWebServer server) {
        // Every mapped host goes to the same server, so the paths tell the gateways apart.
        String target = "http://127.0.0.1:" + server.getPort();
        List<HostEntry> hosts = new ArrayList<>();
        for (String line : FileUtils.readAsset(context, "joint_machines").split("\n")) {
            // Fields are split on spaces or tabs, and the first field is taken as the host. Blank
            // lines and one-field lines are skipped.
            String[] parts = line.trim().split("[ \t]+");
            if (parts.length > 1) {
                hosts.add(new HostEntry(parts[0], target));
            }
        }
        // Replaces the host list with these entries.
        NetDebugTools.setHosts(hosts);
    }

    /** Runs the main looper until the condition holds (twenty seconds at most). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // With a zero step, only tasks already due run, and the clock does not move.
        return await(condition, Duration.ZERO);
    }

    /** As {@link #await(Callable)}, the looper's clock moving on by the step each turn (frames, delays). */
    public static boolean await(Callable<Boolean> condition, Duration step) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Gives up after 20 seconds. The condition's last value is returned rather than thrown, so
        // the caller decides.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // The sleep gives the network threads time to make progress between checks.
            Thread.sleep(10);
        }
        return condition.call();
    }
}
