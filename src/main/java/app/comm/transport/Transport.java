/*
 * Byte-stream contract shared by the Bluetooth and USB HID transports: setup, connect by resource
 * string, buffered reads, writes and teardown.
 */
package app.comm.transport;

import android.content.Context;

public interface Transport {

    void init(Context context);

    boolean connect(String resid);

    void disconnect();

    int write(byte[] data, int offset, int len);

    int read(byte[] data, int offset, int maxLen);

    int available();

    void clear();

    void destroy();

    boolean isConnected();
}
