/*
 * Four channel kinds with no numeric codes attached, unlike the other enums.
 */
package pos.common;

public enum ChannelType {
    BLUETOOTH, AUDIO, BLE, HID;
}
