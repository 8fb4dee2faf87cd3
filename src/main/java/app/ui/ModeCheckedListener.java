/*
 * Forwards radio-group changes in the advanced-mode dialog to
 * AdvancedModeFragment.updateModeVisibility. It passes the dialog's root view captured at
 * construction, not the RadioGroup it receives, so rows anywhere in the layout can be shown or
 * hidden.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final AdvancedModeFragment fragment;
    public final View view;

    public ModeCheckedListener(AdvancedModeFragment advancedModeFragment, View view) {
        this.fragment = advancedModeFragment;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        AdvancedModeFragment advancedModeFragment = this.fragment;
        View view = this.view;
        Intrinsics.checkNotNullParameter(advancedModeFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "view");
        advancedModeFragment.updateModeVisibility(view, checkedId);
    }
}
