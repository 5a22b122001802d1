/*
 * Starts BluetoothServer with bleCommand intents and checks its effects through BleManager's
 * connected devices and the application's sent broadcasts. Command 1000 scans and connects, after
 * which the frames sent with push() come out as battery and code broadcasts. An adapter STATE_OFF
 * broadcast comes out as a dev broadcast, and command 1101 disconnects. Destroying the service,
 * connected or still scanning, must leave no device connected.
 */
package com.talvilia.newmate.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.clj.fastble.BleManager;
import com.talvilia.newmate.PenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D9: the pen service: bleCommand 1000 scans and connects, 1101 disconnects; frames and Bluetooth states become broadcasts. */
public class BluetoothServerTest extends PenTest {
    /**
     * Every broadcast action is this prefix plus a suffix: battery, code or dev.
     */
    private static final String ACTION = "com.talvilia.newmate.utils.BluetoothServer.";

    private static Intent command(int command) {
        return new Intent(RuntimeEnvironment.getApplication(), BluetoothServer.class).putExtra("bleCommand", command);
    }

    /**
     * Searches from the newest broadcast backwards, so the latest one with the action is returned;
     * finding none fails the test.
     */
    private static Intent lastSent(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action);
    }

    @Test
    public void commandsConnectAndDisconnectAndFramesAreBroadcast() {
        // create then startCommand with bleCommand 1000 starts the scan; idle(1000) lets it find
        // and connect one device.
        ServiceController<BluetoothServer> service = Robolectric.buildService(BluetoothServer.class, command(1000)).create().startCommand(0, 1);
        idle(1000);
        assertEquals(1, BleManager.getInstance().getAllConnectedDevice().size());

        // The sent battery value is not the raw one: 90 arrives as 100 and 15 as 20.
        push(battery(90));
        assertEquals(100, lastSent(ACTION + "battery").getIntExtra("battery", 0));
        push(battery(15));
        assertEquals(20, lastSent(ACTION + "battery").getIntExtra("battery", 0));
        // A code frame's value picks its extras: 50001 is sent as book, 3 as language, and 1011
        // and 51999 as type read.
        push(code(50001));
        assertEquals(50001, lastSent(ACTION + "code").getIntExtra("book", 0));
        push(code(3));
        assertEquals(3, lastSent(ACTION + "code").getIntExtra("language", -1));
        push(code(1011));
        assertEquals("read", lastSent(ACTION + "code").getStringExtra("type"));
        push(code(51999)); // the book ranges end before 51999 and start after 60000
        assertEquals("read", lastSent(ACTION + "code").getStringExtra("type"));

        // An adapter STATE_OFF sent by the test is taken up by the service's receiver and sent on
        // as a dev broadcast with 10000.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        assertEquals(10000, lastSent(ACTION + "dev").getIntExtra("dev", 0));

        // The same controller takes the second command with a new start id, 2, so the service
        // stays the running instance.
        service.withIntent(command(1101)).startCommand(0, 2);
        idle(0);
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty());
        service.destroy();
    }

    @Test
    public void destroyedServiceLeavesNoScanNorLink() {
        ServiceController<BluetoothServer> connected = Robolectric.buildService(BluetoothServer.class, command(1000)).create().startCommand(0, 1);
        idle(1000);
        connected.destroy();
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty());
        // This service is destroyed at once, while the scan it started is still running; the two
        // seconds of idling after it must not produce a connection.
        Robolectric.buildService(BluetoothServer.class, command(1000)).create().startCommand(0, 1).destroy(); // while scanning
        idle(2000);
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty());
    }
}
