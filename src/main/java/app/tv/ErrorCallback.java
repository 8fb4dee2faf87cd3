/*
 * Passes a Volley request failure to the activity's onServerError, together with the request code
 * fixed at construction.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class ErrorCallback implements Response.ErrorListener {

    public final int mode;
    public final MainTVActivity activity;
    public final int requestCode;

    public ErrorCallback(MainTVActivity activity, int requestCode, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Both branches make the same call, so every mode value, including 0, ends in
        // onServerError with the stored requestCode and the error unchanged.
        switch (mode) {
            case 0: {
                activity.onServerError(requestCode, error);
                return;
            }
            default: {
                activity.onServerError(requestCode, error);
                return;
            }
        }
    }


}
