/*
 * An AppCompatDialog that only passes its context and theme up.
 */
package filechooser;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public final class ThemedDialog extends AppCompatDialog {
    public ThemedDialog(Context context, int theme) {
        super(context, theme);
    }
}
