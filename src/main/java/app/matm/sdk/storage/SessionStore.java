package app.matm.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (session token and id, key download date), kept across launches.
 */
public class SessionStore {
    public final Prefs prefs;

    public SessionStore(Context context) {
        prefs = new Prefs(context.getSharedPreferences("matm_sdk_session", Context.MODE_PRIVATE));
    }

    public static class Prefs {
        public final SharedPreferences shared;

        Prefs(SharedPreferences shared) {
            this.shared = shared;
        }

        public String get(String key) {
            return shared.getString(key, null);
        }

        public void put(String key, String value) {
            shared.edit().putString(key, value).apply();
        }
    }
}
