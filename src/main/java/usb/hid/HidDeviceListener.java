package usb.hid;

/**
 * Empty marker; UsbHidDevice casts any listener to ConnectCallback before use.
 */
public interface HidDeviceListener {
}
