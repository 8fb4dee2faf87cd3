package app.fonts;

import android.net.Uri;

/**
 * A resolved media link: its kind and the address to play.
 */
public final class ResultHolder {
    public final int kind;
    public Uri uri;

    public ResultHolder(int kind) {
        this.kind = kind;
    }
}
