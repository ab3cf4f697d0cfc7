/*
 * Holds process-wide static settings for the POS layer: the display locale read by ErrorCode, a
 * default device listener that only logs plug events, and two flags. Loading the class also
 * constructs one PosSupport, and disconnect forwards to the current MessageComm transport.
 */
package pos.common;

import android.util.Log;

import app.comm.MessageComm;

import pos.support.PosSupport;

import java.util.Locale;

public class PosController {

    /**
     * Any locale other than Locale.ENGLISH, including this default, makes ErrorCode.toDisplayName
     * return phrases for some codes.
     */
    public static Locale locale = Locale.CHINA; //默认为中文

    public static DeviceListener listener = new ListenerAdapter() {
        public void onDevicePlugin(String device) {
            Log.i("Controler", "listener device_Plugin "+device);
        }

        public void onDevicePlugout(String device) {
            Log.i("Controler", "listener device_Plugout "+device);
        }
    };

    public static interface DeviceListener {
        void onDevicePlugin(String device);

        void onDevicePlugout(String device);
    }

    /**
     * A DeviceListener that ignores both events; a listener overrides the ones it needs.
     */
    public static class ListenerAdapter implements DeviceListener {
        public void onDevicePlugin(String device) {
        }

        public void onDevicePlugout(String device) {
        }
    }


    public static byte flag = 0x00;

    public static boolean enabled = true;

    static {
        new PosSupport();
    }

    public static void disconnect(){
        MessageComm.currentTransport.disconnect();
        Log.i("Controler", "disconnectPos  ");
    }

}
