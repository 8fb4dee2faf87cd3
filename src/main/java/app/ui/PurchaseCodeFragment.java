/*
 * Dialog for entering a purchase code. onCreateView hides the soft keyboard, wires the facebookbn,
 * linebn, cancel and submit buttons to shared click listeners selected by an integer, and relabels
 * the first two. Dismissing the dialog hands focus back to MainTVActivity's setup view.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.tv.ActivityClickListener;
import app.tv.DialogClickListener;
import app.tv.MultiClickListener;
import app.tv.ScreenClickListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class PurchaseCodeFragment extends DialogFragment
{
    public LinkedHashMap viewCache = new LinkedHashMap<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // getDialog() is non-null here only because DialogFragment creates its dialog before
        // onCreateView when shown as a dialog. Used as a plain embedded fragment, this check would
        // throw.
        Dialog dialog = this.getDialog();
        Intrinsics.checkNotNull(dialog);
        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Mode 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard does not open with the dialog.
        window.setSoftInputMode(2);
        View view = inflater.inflate(R.layout.dialog_purchase_code, container, false);
        ((Button) view.findViewById(R.id.facebookbn)).setOnClickListener(new ActivityClickListener(this, 5));
        ((Button) view.findViewById(R.id.linebn)).setOnClickListener(new DialogClickListener(this, 4));
        ((Button) view.findViewById(R.id.cancelbn)).setOnClickListener(new ScreenClickListener(this, 5));
        ((Button) view.findViewById(R.id.submitbn)).setOnClickListener(new MultiClickListener(this, 1));
        ((Button) view.findViewById(R.id.facebookbn)).setVisibility(0);
        ((Button) view.findViewById(R.id.facebookbn)).setText(R.string.fb_page_ez);
        ((Button) view.findViewById(R.id.linebn)).setText(R.string.line_id_ez);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        this.setCancelable(true);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        ((MainTVActivity) this.requireActivity()).focusSetupView();
    }
}
