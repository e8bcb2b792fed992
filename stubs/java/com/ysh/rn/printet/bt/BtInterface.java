// Stand-in for BtInterface of the Bluetooth printer library (com.ysh.rn.printet), written from this project's callers.
package com.ysh.rn.printet.bt;

import android.content.Intent;

/**
 * The Bluetooth broadcasts a printer screen reacts to.
 */
public interface BtInterface {

    void btStartDiscovery(Intent intent);

    void btFinishDiscovery(Intent intent);

    void btStatusChanged(Intent intent);

    void btFoundDevice(Intent intent);

    void btBondStatusChange(Intent intent);

    void btPairingRequest(Intent intent);
}
