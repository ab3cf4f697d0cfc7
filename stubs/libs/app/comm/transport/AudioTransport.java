// Stand-in for the audio-jack terminal link: no audio-jack terminal exists here, so this link never connects.
package app.comm.transport;

import android.content.Context;

public class AudioTransport implements Transport {
    public void init(Context context) {
    }

    public boolean connect(String resid) {
        return false;
    }

    public void disconnect() {
    }

    public int write(byte[] data, int offset, int len) {
        return 0;
    }

    public int read(byte[] data, int offset, int maxLen) {
        return 0;
    }

    public int available() {
        return 0;
    }

    public void clear() {
    }

    public void destroy() {
    }

    public boolean isConnected() {
        return false;
    }
}
