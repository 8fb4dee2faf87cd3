/*
 * Dialog for choosing the advanced mode (not used, server or client) and, in server mode, a write
 * folder and a read folder. onCreateView checks the radio button that matches the stored mode,
 * shows the matching rows through updateModeVisibility and loads the stored paths into readPath
 * and writePath. Folder choices made through pickDirectory and onActivityResult overwrite those
 * fields and their labels. When submit is pressed, SubmitClickListener reads the fields and the IP
 * box, and showChangeModeAlert restarts the app from the splash screen after a change.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

public final class AdvancedModeFragment extends DialogFragment {
    /**
     * Maps a view id (Integer) to the View found under getView(). findCachedView fills it lazily
     * and onDestroyView empties it.
     */
    public LinkedHashMap viewCache;

    /**
     * Both paths start empty; onCreateView replaces them with the stored values whenever the view is built.
     */
    public String readPath = "";

    /**
     * Holds the tree URI string picked in the system folder picker, or the stored write path.
     * SubmitClickListener saves it under the writepath key.
     */
    public String writePath = "";

    public AdvancedModeFragment() {
        this.viewCache = new LinkedHashMap();
    }

    /**
     * Handles only the folder-tree picker result, which means request 201, RESULT_OK and a
     * non-null intent. The picked tree URI becomes writePath, and a derived /storage path also
     * becomes readPath if it is an existing directory.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 201 && resultCode == Activity.RESULT_OK && intent != null) {
            // Masking with 3 keeps only the read (1) and write (2) URI grant bits, which are the
            // ones takePersistableUriPermission accepts. For example, flags 0x43 become 3.
            int flags = intent.getFlags() & 3;
            Uri data = intent.getData();
            if (data != null) {
                String writeMessage = "Sync Songs: Write song path >> " + data;
                System.out.println(writeMessage);
                // Persisting the grant keeps access to the tree URI across restarts, so the stored
                // string stays usable later.
                requireContext().getContentResolver().takePersistableUriPermission(data, flags);
                String uri = data.toString();
                Intrinsics.checkNotNullExpressionValue(uri, "root.toString()");
                this.writePath = uri;
                View view = this.getView();
                TextView dataLocText = null;
                // The view can be gone if the dialog was destroyed while the picker was open, so
                // every lookup here allows for null.
                TextView locationText = view != null ? (TextView) view.findViewById(R.id.locationtxt) : null;
                if (locationText != null) {
                    locationText.setText(this.writePath);
                }
                String path = this.writePath;
                // Keeps everything after the last slash. With no slash, lastIndexOf returns -1 and
                // the whole string is kept.
                String tail = path.substring(path.lastIndexOf("/") + 1);
                Intrinsics.checkNotNullExpressionValue(tail, "this as java.lang.String).substring(startIndex)");
                // tree URI tail ("primary%3AMusic") turned into a local storage path
                String storagePath = util.SdkHelpers.concat("/storage/", tail.replace("%3A", "/").replace("%2F", "/"));
                // For a tail of primary%3AMusic, the replacements give primary/Music, which is
                // passed with /storage/ to concat to form the candidate read path.
                File file = new File(storagePath);
                // Only an existing directory is accepted as the read path. The early return leaves
                // the manual read-path row as it was.
                if (file.exists() && file.isDirectory()) {
                    String readMessage = util.SdkHelpers.concat("Sync songs: Read song path >> ", storagePath);
                    System.out.println(readMessage);
                    this.readPath = storagePath;
                    View view2 = this.getView();
                    if (view2 != null) {
                        dataLocText = (TextView) view2.findViewById(R.id.dataloctxt);
                    }
                    if (dataLocText != null) {
                        dataLocText.setText(this.readPath);
                        return;
                    }
                    return;
                }
                // When the derived path is not a directory, the read-path title and row are shown
                // so a folder can be picked by hand. readPath keeps its earlier value.
                findCachedView(R.id.dataloctitle).setVisibility(View.VISIBLE);
                findCachedView(R.id.dataloclayout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the dialog, preselects the stored mode, wires every button and only then loads the
     * stored paths into the fields.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(R.layout.dialog_advnace_mode, viewGroup, false);
        SessionPrefs prefs = SessionPrefs.instance;
        Intrinsics.checkNotNull(prefs);
        int advMode = prefs.getAdvMode();
        // advMode 0, 1 and 2 map to the not-used, server and client buttons. Any other value gives
        // -1, which RadioGroup.check treats as clearing the selection.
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
        ((RadioGroup) view.findViewById(R.id.moderadiogp)).check(checkedId);
        // Called directly because the change listener is attached only on the next line, so the
        // check() above does not trigger it.
        updateModeVisibility(view, checkedId);
        ((RadioGroup) view.findViewById(R.id.moderadiogp)).setOnCheckedChangeListener(new ModeCheckedListener(this, view));
        ((Button) view.findViewById(R.id.locationbn)).setOnClickListener(new DialogClickListener(this, 2));
        ((Button) view.findViewById(R.id.datalocbn)).setOnClickListener(new ScreenClickListener(this, 2));
        ((Button) view.findViewById(R.id.submitbn)).setOnClickListener(new SubmitClickListener(prefs, this, view));
        ((Button) view.findViewById(R.id.cancelbn)).setOnClickListener(new ActivityClickListener(this, 3));
        // SubmitClickListener compares these field values, not the labels, with the stored paths,
        // so submitting without picking anything counts as unchanged.
        this.readPath = prefs.getReadPath();
        this.writePath = prefs.getWritePath();
        return view;
    }

    /**
     * Returns the cached View for the id, or looks it up under getView() and caches a non-null
     * result. It returns null when there is no view or no such id. Null is never cached, so a
     * later call tries the lookup again.
     */
    public final View findCachedView(int id) {
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    this.viewCache.put(Integer.valueOf(id), view);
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
        // Uses a no-title dialog with the app's DialogTheme; because it is cancelable, the back
        // key dismisses it.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
        setCancelable(true);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached Views along with the hierarchy stops findCachedView from returning
        // views of a destroyed layout.
        this.viewCache.clear();
    }

    /**
     * Called by SubmitClickListener when a required path or IP is empty. Unlike
     * showChangeModeAlert, it sets no result callback.
     */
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
            public final Unit invoke(String path) {
                // A null path means nothing was chosen, and readPath and the label are then left
                // alone.
                if (path != null) {
                    String message = util.SdkHelpers.concat("Sync songs: Read song path >> ", path);
                    System.out.println(message);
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
     * Opens the picker for requestCode at once when read-storage permission is already granted.
     * Otherwise it asks for the permission with the same code. Because the request goes through
     * the hosting activity, the result arrives there and not in this fragment.
     */
    public final void checkStoragePermission(int requestCode) {
        boolean permissionMissing;
        if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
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
     * Tells the user the mode changed and installs a callback that restarts the app whichever
     * button is chosen, since the choice is only null-checked.
     */
    public final void showChangeModeAlert() {
        String message = getString(R.string.alert_change_advmode);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_change_advmode)");
        BottombarDialog bottomBarDialog = new BottombarDialog(message, 1);
        bottomBarDialog.show(getParentFragmentManager());
        // restarts the app from the splash screen once the alert is answered
        final class ExitAfterAlertCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {
            @Override
            public final Unit invoke(BottombarDialog.ButtonChoice choice) {
                Intrinsics.checkNotNullParameter(choice, "it");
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
     * Shows the rows for the checked button and hides the rest. Client shows the IP box filled
     * with the stored server IP. Server shows this device's first IP from ConnectionManager and
     * the stored paths. Not used, or -1, hides both groups.
     */
    public final void updateModeVisibility(View view, int checkedId) {
        TextView ipAddrTitle = (TextView) view.findViewById(R.id.ipaddrtitle);
        if (checkedId == R.id.clientrbn) {
            ipAddrTitle.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ipaddret).setVisibility(View.VISIBLE);
            EditText editText = (EditText) view.findViewById(R.id.ipaddret);
            SessionPrefs instance = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance);
            // Every switch to client reloads the stored IP, replacing anything typed before
            // switching away.
            editText.setText(instance.getServerIp());
        } else {
            ipAddrTitle.setVisibility(View.GONE);
            view.findViewById(R.id.ipaddret).setVisibility(View.GONE);
        }
        // The read-path row is hidden outside server mode but never shown here; only onActivityResult reveals it,
        // when a derived path is unusable.
        if (checkedId == R.id.serverrbn) {
            view.findViewById(R.id.serveriptitle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.serveriptxt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.locationtitle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.locationlayout).setVisibility(View.VISIBLE);
            TextView serverIpText = (TextView) view.findViewById(R.id.serveriptxt);
            ConnectionManager connectionManager = ConnectionManager.instance;
            Intrinsics.checkNotNull(connectionManager);
            // This IP is only displayed; on submit, just the client IP box is read back.
            serverIpText.setText(connectionManager.getFirstIp());
            TextView locationText = (TextView) view.findViewById(R.id.locationtxt);
            SessionPrefs instance3 = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance3);
            // The labels are filled from SessionPrefs rather than from readPath and writePath. A
            // folder picked but not yet submitted is therefore not shown again after switching
            // modes and back, although the fields still hold it.
            locationText.setText(instance3.getWritePath());
            TextView dataLocText = (TextView) view.findViewById(R.id.dataloctxt);
            SessionPrefs instance4 = SessionPrefs.instance;
            Intrinsics.checkNotNull(instance4);
            dataLocText.setText(instance4.getReadPath());
        } else {
            view.findViewById(R.id.serveriptitle).setVisibility(View.GONE);
            view.findViewById(R.id.serveriptxt).setVisibility(View.GONE);
            view.findViewById(R.id.locationtitle).setVisibility(View.GONE);
            view.findViewById(R.id.locationlayout).setVisibility(View.GONE);
            view.findViewById(R.id.dataloctitle).setVisibility(View.GONE);
            view.findViewById(R.id.dataloclayout).setVisibility(View.GONE);
        }
    }
}
