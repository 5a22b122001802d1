/*
 * Drives NetworkMonitor without a real network. One test feeds system callbacks straight into the
 * ConnectivityManager callback that the monitor registered, and records what reaches the app
 * callback. The other checks checkNetStatus against a fixed series of durations. The states list
 * belongs to the test instance, so it starts empty in each test.
 */
package com.talvilia.newmate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F3 the network monitor: available, lost (not for an older network) and the weak-link statuses. */
public class NetworkMonitorTest extends AppTest {
    private final List<String> states = new ArrayList<>();

    @Test
    public void availableAndLostReachTheCallback() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow exposes the callbacks that the monitor registers, so the test can call them
        // as the system would.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkMonitor monitor = new NetworkMonitor(app);
        monitor.registerNetMonitor(new NetworkMonitor.INetworkStateCallback() {
            @Override
            public void onAvailable() {
                states.add("available");
            }

            @Override
            public void onDisconnect() {
                states.add("disconnect");
            }

            @Override
            public void onPlayAudio(String text) {
            }
        });
        // Registration must add exactly one system callback; the next line takes that one and uses
        // it as the system's side.
        assertEquals(1, connectivity.getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback system = connectivity.getNetworkCallbacks().iterator().next();

        Network wifi = ShadowNetwork.newInstance(101);
        // The second onAvailable for the same network must not add another "available", as the
        // assert below shows.
        system.onAvailable(wifi);
        system.onAvailable(wifi);
        assertEquals(List.of("available"), states);

        // The active network is cleared before any loss, so each onLost below happens while the
        // device reports no connection.
        connectivity.setActiveNetworkInfo(null);
        system.onLost(ShadowNetwork.newInstance(100)); // an older network going away
        assertEquals(List.of("available"), states);
        // Only the loss of the network last reported available reaches onDisconnect.
        system.onLost(wifi);
        assertEquals(List.of("available", "disconnect"), states);

        // Unregistering must remove the system callback, leaving none behind.
        monitor.unregisterNetMonitor();
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void slowLinksAreUnstableOrBad() {
        NetworkMonitor monitor = new NetworkMonitor(RuntimeEnvironment.getApplication());
        assertEquals(NetworkMonitor.STATUS_NORMAL, monitor.checkNetStatus(2500));
        assertEquals(NetworkMonitor.STATUS_NORMAL, monitor.checkNetStatus(900));
        assertEquals(NetworkMonitor.STATUS_UNSTABLE, monitor.checkNetStatus(2100));
        assertEquals(NetworkMonitor.STATUS_NORMAL, monitor.checkNetStatus(2200));
        assertEquals(NetworkMonitor.STATUS_BAD, monitor.checkNetStatus(5000));
    }
}
