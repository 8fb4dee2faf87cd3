package app.tv;

import app.ui.BottombarDialog.ButtonChoice;
import com.rennomex.kw.app.MainTVActivity;

public final class FinishActivityAction extends x9.c_2 implements w9.l_2<ButtonChoice, kotlin.Unit> {
    public final MainTVActivity activity;

    public FinishActivityAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Any button choice closes the activity; the chosen value is ignored.
     */
    @Override
    public final void b(Object obj) {
        this.activity.finish();
    }
}
