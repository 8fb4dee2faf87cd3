/*
 * Callback for a bottom-bar dialog that closes the main TV screen whichever button was chosen. It
 * returns Unit because the dialog expects a Kotlin function.
 */
package app.tv;

import app.ui.BottombarDialog.ButtonChoice;
import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class FinishActivityAction implements Function1<ButtonChoice, Unit> {
    public final MainTVActivity activity;

    public FinishActivityAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Unit invoke(ButtonChoice obj) {
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
