/*
 * Handles the select button. It takes the path of the folder the given DirectoryAdapter currently
 * shows and stores it as the dialog's selectedPath. It then records that folder with
 * saveAsRecent() and dismisses the dialog, and onDismiss passes the path to onPathSelected.
 */
package filechooser;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SelectButtonClickListener implements View.OnClickListener {
    public final FileChooserDialog dialog;
    public final FileChooserDialog.DirectoryAdapter adapter;

    public SelectButtonClickListener(FileChooserDialog dialog, FileChooserDialog.DirectoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        final FileChooserDialog fileChooserDialog = this.dialog;
        final FileChooserDialog.DirectoryAdapter directoryAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(fileChooserDialog, "this$0");
        Intrinsics.checkNotNullParameter(directoryAdapter, "this$1");
        // selectedPath is set before dismiss(), the same order used when a file is picked.
        String path = directoryAdapter.currentFolder.current.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "currFile.path");
        // The folder being shown is chosen, not any file inside it.
        fileChooserDialog.selectedPath = path;
        directoryAdapter.currentFolder.saveAsRecent();
        fileChooserDialog.dismiss();
    }
}
