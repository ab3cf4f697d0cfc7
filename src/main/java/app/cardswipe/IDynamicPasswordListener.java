package app.cardswipe;

import java.util.List;
import java.util.Map;

/**
 * What the card reader session reports to its screen.
 */
public interface IDynamicPasswordListener {
    void onDeviceNotConnected();

    void onError(int code);

    void onDevicesFound(List<BluetoothDeviceInfo> devices);

    /**
     * The card read: CARDNUMBER, EXPIRED, TRACK2 and, for a chip card, ICDATA and CRDSQN.
     */
    void onReturnCardInfo(Map<String, String> card);
}
