// Stand-in for BtService of the Bluetooth printer library (com.ysh.rn.printet), written from this project's callers.
package com.ysh.rn.printet;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.IBinder;

import com.ysh.rn.printet.entity.OrderInfoEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * On action "action_print_test", prints the OrderInfoEntity of extra "action_print_entity" on
 * the paired printer over a Bluetooth serial (RFCOMM) socket, as ESC/POS, then stops.
 */
public class BtService extends Service {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action_print_test".equals(intent.getAction())) {
            final OrderInfoEntity entity = (OrderInfoEntity) intent.getSerializableExtra("action_print_entity");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    print(entity);
                    stopSelf();
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    /** Sends ESC @ (reset), the title in GBK and line feeds. */
    private void print(OrderInfoEntity entity) {
        try {
            BluetoothSocket socket = BluetoothController.findPrinter(BluetoothAdapter.getDefaultAdapter())
                    .createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{0x1B, 0x40});
            out.write(entity.getTitle().getBytes(Charset.forName("GBK")));
            out.write("\n\n\n".getBytes());
            out.close();
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
