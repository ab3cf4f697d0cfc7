package usb.hid;

/**
 * Events of a HID device; UsbHidDevice casts any listener to ConnectCallback before use.
 */
public interface HidDeviceListener {
    void onOpen();

    void onOpenFailed(String message);

    void onData(byte[] data);

    void onError(String message);
}
