/*
 * Base error callback for the design settings requests; each subclass only fixes the type. A
 * failure is logged under the Design tag with the type between asterisks, and
 * AppSession.designSettings is left unchanged.
 */
package app.aeps.listeners;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralatro.fingerpaysolutions.activity.FirstActivity;

/**
 * A design settings call that failed: the screens keep their own look.
 */
public class DesignErrorListener implements Response.ErrorListener {
    public final FirstActivity activity;
    public final String type;

    public DesignErrorListener(FirstActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("Design", "**" + type + "**", error);
    }
}
