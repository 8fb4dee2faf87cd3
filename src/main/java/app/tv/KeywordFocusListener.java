/*
 * Shows focus on the keyword text of the main TV screen. While the watched view has focus, the
 * text uses the primary color; when focus leaves, it goes back to the normal text color.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

public final class KeywordFocusListener implements View.OnFocusChangeListener {
    public final MainTVActivity activity;

    public KeywordFocusListener(MainTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ((TextView) this.activity.findCachedViewById(R.id.keywordtxt)).setTextColor(androidx.core.content.ContextCompat.getColor(this.activity, hasFocus ? R.color.colorPrimary : R.color.colorText));
    }
}
