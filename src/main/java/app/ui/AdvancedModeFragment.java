package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import app.network.ConnectionManager;
import app.search.SessionPrefs;
import app.tv.ActivityClickListener;
import app.tv.DialogClickListener;
import app.tv.ScreenClickListener;
import kotlin.jvm.internal.Intrinsics;
import filechooser.FileChooserDialog;

import java.io.File;
import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Dialog for choosing the advanced mode and, in server mode, the write and read song folders.
 * readPath and writePath hold the unsaved choice; SubmitClickListener stores them.
 */
public final class AdvancedModeFragment extends DialogFragment {
    public LinkedHashMap viewCache;
    public static final int defaultCode = 0;

    /**
     * Both paths start empty; onCreateView replaces them with the stored values whenever the view is built.
     */
    public String readPath = "";

    public String writePath = "";

    public AdvancedModeFragment() {
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on the folder-tree pick started with request 201 and answered with RESULT_OK
        // (-1); any other result changes nothing.
        if (requestCode == 201 && resultCode == -1 && intent != null) {
            // Keeps only the read and write grant bits (1 and 2), the only flags
            // takePersistableUriPermission accepts.
            int flags = intent.getFlags() & 3;
            Uri data = intent.getData();
            if (data != null) {
                String writeMessage = "Sync Songs: Write song path >> " + data;
                System.out.println((Object) writeMessage);
                // A persisted grant keeps the folder reachable after the app restarts, which
                // submitting a change leads to.
                requireContext().getContentResolver().takePersistableUriPermission(data, flags);
                String uri = data.toString();
                Intrinsics.checkNotNullExpressionValue(uri, "root.toString()");
                this.writePath = uri;
                View view = this.getView();
                TextView textView = null;
                TextView textView2 = view != null ? (TextView) view.findViewById(R.id.locationtxt) : null;
                if (textView2 != null) {
                    textView2.setText(this.writePath);
                }
                String path = this.writePath;
                String substring = path.substring(path.lastIndexOf("/") + 1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                // tree URI tail ("primary%3AMusic") turned into a local storage path
                String storagePath = android.support.v4.media.a_2.r("/storage/", substring.replace("%3A", "/").replace("%2F", "/"));
                File file = new File(storagePath);
                // If the derived path is not an existing directory, readPath is left unchanged and
                // the read-path row is revealed so it can be picked by hand.
                if (file.exists() && file.isDirectory()) {
                    String readMessage = android.support.v4.media.a_2.r("Sync songs: Read song path >> ", storagePath);
                    System.out.println((Object) readMessage);
                    this.readPath = storagePath;
                    View view2 = this.getView();
                    if (view2 != null) {
                        textView = (TextView) view2.findViewById(R.id.dataloctxt);
                    }
                    if (textView != null) {
                        textView.setText(this.readPath);
                        return;
                    }
                    return;
                }
                ((TextView) findCachedView(R.id.dataloctitle)).setVisibility(0);
                ((LinearLayout) findCachedView(R.id.dataloclayout)).setVisibility(0);
            }
        }
    }

    /**
     * Preselects the radio button for the stored mode. An unknown value gives -1, which leaves no
     * button checked. Then it shows the matching sections and wires the buttons.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.dialog_advnace_mode, viewGroup, false);
        SessionPrefs instance = SessionPrefs.instance;
        Intrinsics.checkNotNull(instance);
        int advMode = instance.getAdvMode();
        int checkedId;
        if (advMode == 0) {
            checkedId = R.id.notuserbn;
        } else if (advMode == 1) {
            checkedId = R.id.serverrbn;
        } else if (advMode == 2) {
            checkedId = R.id.clientrbn;
        } else {
            checkedId = -1;
        }
        ((RadioGroup) inflate.findViewById(R.id.moderadiogp)).check(checkedId);
        updateModeVisibility(inflate, checkedId);
        ((RadioGroup) inflate.findViewById(R.id.moderadiogp)).setOnCheckedChangeListener(new ModeCheckedListener(this, inflate));
        ((Button) inflate.findViewById(R.id.locationbn)).setOnClickListener(new DialogClickListener(this, 2));
        ((Button) inflate.findViewById(R.id.datalocbn)).setOnClickListener(new ScreenClickListener(this, 2));
        ((Button) inflate.findViewById(R.id.submitbn)).setOnClickListener(new SubmitClickListener(instance, this, inflate));
        ((Button) inflate.findViewById(R.id.cancelbn)).setOnClickListener(new ActivityClickListener(this, 3));
        // Each rebuild of the view drops any unsaved pick and reloads the stored paths.
        this.readPath = instance.getReadPath();
        this.writePath = instance.getWritePath();
        return inflate;
    }

    /**
     * Finds a view under the fragment's root and caches it by id. A miss or a null root returns
     * null and is not cached, so a later call searches again.
     */
    public final View findCachedView(int id) {
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    linkedHashMap.put(Integer.valueOf(id), view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        setCancelable(true);
    }

    /**
     * Empties the view cache so later lookups search the current root again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    public final void showIncompleteAlert() {
        String message = getString(R.string.alert_full_fill);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_full_fill)");
        BottombarDialog bottomBarDialog = new BottombarDialog(message, 2);
        bottomBarDialog.show(getParentFragmentManager());
    }

    /**
     * Request 101 opens the system folder-tree picker, whose answer arrives in onActivityResult as request 201.
     * Any other code opens the in-app file chooser, and its choice only sets readPath.
     */
    public final void pickDirectory(int requestCode) {
        if (requestCode == 101) {
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 201);
            return;
        }
        FileChooserDialog fileChooserDialog = new FileChooserDialog();
        final class DirectoryResultCallback implements Function1<String, Unit> {
            @Override
            public final Unit invoke(String o) {
                String path = (String) o;
                // A null choice leaves readPath as it was.
                if (path != null) {
                    String message = android.support.v4.media.a_2.r("Sync songs: Read song path >> ", path);
                    System.out.println((Object) message);
                    AdvancedModeFragment fragment = AdvancedModeFragment.this;
                    fragment.readPath = path;
                    View view = fragment.getView();
                    TextView textView;
                    if (view != null) {
                        textView = (TextView) view.findViewById(R.id.dataloctxt);
                    } else {
                        textView = null;
                    }
                    if (textView != null) {
                        textView.setText(AdvancedModeFragment.this.readPath);
                    }
                }
                return Unit.INSTANCE;
            }
        }
        fileChooserDialog.onPathSelected = new DirectoryResultCallback();
        fileChooserDialog.show(getParentFragmentManager(), "");
    }

    /**
     * When storage read permission is missing, only the permission request is made, with this
     * requestCode, and no picker opens here. Otherwise the picker opens at once.
     */
    public final void checkStoragePermission(int requestCode) {
        boolean permissionMissing;
        // Any result other than 0 counts as the permission being missing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            permissionMissing = true;
        } else {
            permissionMissing = false;
        }
        if (permissionMissing) {
            androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        } else {
            pickDirectory(requestCode);
        }
    }

    /**
     * Shown only after the new mode has been stored, so the restart it leads to starts with the
     * new settings.
     */
    public final void showChangeModeAlert() {
        String message = getString(R.string.alert_change_advmode);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_change_advmode)");
        BottombarDialog bottomBarDialog = new BottombarDialog(message, 1);
        bottomBarDialog.show(getParentFragmentManager());
        // restarts the app from the splash screen once the alert is answered
        final class ExitAfterAlertCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {
            @Override
            public final Unit invoke(BottombarDialog.ButtonChoice o) {
                Intrinsics.checkNotNullParameter((BottombarDialog.ButtonChoice) o, "it");
                AdvancedModeFragment.this.startActivity(new Intent(AdvancedModeFragment.this.getActivity(), SplashTVActivity.class));
                Activity activity = AdvancedModeFragment.this.getActivity();
                if (activity != null) {
                    // finishAffinity closes every activity of the task so no old screen outlives
                    // the restart; it is skipped when getActivity() returns null.
                    activity.finishAffinity();
                }
                return Unit.INSTANCE;
            }
        }
        bottomBarDialog.resultCallback = new ExitAfterAlertCallback();
    }

    /**
     * Shows the address field only for client, and the server info and folder rows only for
     * server; visibility 0 is VISIBLE and 8 is GONE.
     */
    public final void updateModeVisibility(View view, int checkedId) {
        TextView textView = (TextView) view.findViewById(R.id.ipaddrtitle);
        if (checkedId == R.id.clientrbn) {
            textView.setVisibility(0);
            ((EditText) view.findViewById(R.id.ipaddret)).setVisibility(0);
            EditText editText = (EditText) view.findViewById(R.id.ipaddret);
            SessionPrefs instance = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance);
            // Refills the field from storage on each switch to client, replacing any unsaved text.
            editText.setText(instance.getServerIp());
        } else {
            textView.setVisibility(8);
            ((EditText) view.findViewById(R.id.ipaddret)).setVisibility(8);
        }
        // The read-path row is hidden outside server mode but never shown here; only onActivityResult reveals it,
        // when a derived path is unusable.
        if (checkedId == R.id.serverrbn) {
            ((TextView) view.findViewById(R.id.serveriptitle)).setVisibility(0);
            ((TextView) view.findViewById(R.id.serveriptxt)).setVisibility(0);
            ((TextView) view.findViewById(R.id.locationtitle)).setVisibility(0);
            ((LinearLayout) view.findViewById(R.id.locationlayout)).setVisibility(0);
            TextView textView2 = (TextView) view.findViewById(R.id.serveriptxt);
            ConnectionManager instance2 = ConnectionManager.instance;
            Intrinsics.checkNotNull(instance2);
            textView2.setText(instance2.getFirstIp());
            // These texts show the stored paths, not any unsaved pick held in the fields.
            TextView textView3 = (TextView) view.findViewById(R.id.locationtxt);
            SessionPrefs instance3 = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance3);
            textView3.setText(instance3.getWritePath());
            TextView textView4 = (TextView) view.findViewById(R.id.dataloctxt);
            SessionPrefs instance4 = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance4);
            textView4.setText(instance4.getReadPath());
        } else {
            ((TextView) view.findViewById(R.id.serveriptitle)).setVisibility(8);
            ((TextView) view.findViewById(R.id.serveriptxt)).setVisibility(8);
            ((TextView) view.findViewById(R.id.locationtitle)).setVisibility(8);
            ((LinearLayout) view.findViewById(R.id.locationlayout)).setVisibility(8);
            ((TextView) view.findViewById(R.id.dataloctitle)).setVisibility(8);
            ((LinearLayout) view.findViewById(R.id.dataloclayout)).setVisibility(8);
        }
    }
}
