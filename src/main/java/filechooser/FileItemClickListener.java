/*
 * Handles row clicks for both lists in FileChooserDialog: kind 0 is a folder-list row and any
 * other kind is a storage-volume row. A folder click either enters a directory, updating the
 * adapter's listing, the toolbar trail and the back icon, or, in mode 2, picks the entry and
 * closes the dialog. A volume click marks its row selected and replaces the file list with a new
 * DirectoryAdapter opened at that volume.
 */
package filechooser;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import storage.StorageVolumes;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import storage.DirectoryListing;
import storage.StorageVolume;

public final class FileItemClickListener implements View.OnClickListener {
    /**
     * 0 selects the folder branch. Every other value takes the storage branch, which casts
     * viewHolder and adapter to the storage types.
     */
    public final int kind;
    public final RecyclerView.ViewHolder viewHolder;
    public final RecyclerView.Adapter adapter;
    public final FileChooserDialog dialog;

    public FileItemClickListener(RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter, FileChooserDialog dialog, int kind) {
        this.kind = kind;
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                final FileChooserDialog.DirectoryAdapter.DirectoryViewHolder directoryViewHolder = (FileChooserDialog.DirectoryAdapter.DirectoryViewHolder) this.viewHolder;
                final FileChooserDialog.DirectoryAdapter directoryAdapter = (FileChooserDialog.DirectoryAdapter) this.adapter;
                final FileChooserDialog fileChooserDialog = this.dialog;
                Intrinsics.checkNotNullParameter(directoryViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(directoryAdapter, "this$1");
                Intrinsics.checkNotNullParameter(fileChooserDialog, "this$2");
                System.out.println("Clicked : " + directoryViewHolder.getBindingAdapterPosition());
                // The position from getBindingAdapterPosition() indexes listing.files, so it must lie
                // within the current listing.
                final File clickedFile = directoryAdapter.listing.files.get(directoryViewHolder.getBindingAdapterPosition());
                final FolderNavigator currentFolder = directoryAdapter.currentFolder;
                Objects.requireNonNull(currentFolder);
                Intrinsics.checkNotNullParameter(clickedFile, "file");
                DirectoryListing listing = null;
                // Only a directory is entered, and current is set before readListing() is called. A
                // plain file leaves listing null and falls through to selection.
                if (!clickedFile.isDirectory()) {
                    listing = null;
                } else {
                    currentFolder.current = clickedFile;
                    listing = currentFolder.readListing();
                }
                // A null from readListing() is treated like a plain file, so the adapter keeps its old
                // listing.
                if (listing != null) {
                    directoryAdapter.listing = listing;
                    final View root = fileChooserDialog.getView();
                    final Toolbar toolbar = root != null ? (Toolbar) root.findViewById(R.id.toolbar) : null;
                    if (toolbar != null) {
                        final View titleRoot = fileChooserDialog.getView();
                        final Toolbar titleToolbar = titleRoot != null ? (Toolbar) titleRoot.findViewById(R.id.toolbar) : null;
                        // Appends the new folder to the trail, so "Vol > Music" plus the folder
                        // "Rock" gives "Vol > Music > Rock", the form that navigateUp trims back.
                        final String title = new StringBuilder().append(titleToolbar != null ? titleToolbar.getTitle() : null).append(" > ").append(listing.name).toString();
                        Intrinsics.checkNotNullExpressionValue(title, "format(format, *args)");
                        toolbar.setTitle(title);
                    }
                    // Must follow the listing swap so that rows are rebound from the new list and
                    // getItemCount sees its size.
                    directoryAdapter.notifyDataSetChanged();
                    final View iconRoot = fileChooserDialog.getView();
                    if (iconRoot != null) {
                        final Toolbar toolbar2 = (Toolbar) iconRoot.findViewById(R.id.toolbar);
                        if (toolbar2 != null) {
                            // Entering any folder moves away from the root, so the back icon is
                            // shown.
                            toolbar2.setNavigationIcon(R.mipmap.ic_backfolder);
                        }
                    }
                } else if (fileChooserDialog.mode == 2) {
                    // selectedPath is set before dismiss(), the same order
                    // SelectButtonClickListener uses.
                    fileChooserDialog.selectedPath = clickedFile.getPath();
                    // For a plain file, current is unchanged, so the folder saved as recent is the
                    // one holding the picked file. For a directory whose readListing() returned
                    // null, current already points at that directory.
                    directoryAdapter.currentFolder.saveAsRecent();
                    fileChooserDialog.dismiss();
                }
                // Outside mode 2, a plain-file click changes nothing.
                break;
            }

            default: {
                final FileChooserDialog.StorageAdapter.StorageViewHolder storageViewHolder = (FileChooserDialog.StorageAdapter.StorageViewHolder) this.viewHolder;
                final FileChooserDialog.StorageAdapter storageAdapter = (FileChooserDialog.StorageAdapter) this.adapter;
                final FileChooserDialog fileChooserDialog2 = this.dialog;
                Intrinsics.checkNotNullParameter(storageViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(storageAdapter, "this$1");
                Intrinsics.checkNotNullParameter(fileChooserDialog2, "this$2");
                System.out.println("Clicked : " + storageViewHolder.getBindingAdapterPosition());
                // Recorded before the notifyDataSetChanged below, so the rebind marks only this
                // row as selected.
                storageAdapter.selectedPosition = storageViewHolder.getBindingAdapterPosition();
                final StorageVolume storageVolume = storageAdapter.volumes[storageViewHolder.getBindingAdapterPosition()];
                // The cast result is used without a null check, so filerecycler must be present in
                // the root view.
                final RecyclerView fileRecycler = (RecyclerView) fileChooserDialog2.findCachedView(R.id.filerecycler);
                final Context context = fileChooserDialog2.getContext();
                Intrinsics.checkNotNull(context);
                // Each volume click builds a fresh FolderNavigator and DirectoryAdapter, so the file list
                // restarts at that volume and drops any deeper folder.
                FolderNavigator navigator = new FolderNavigator(context, storageVolume);
                fileRecycler.setAdapter(fileChooserDialog2.new DirectoryAdapter(navigator));
                final View root = fileChooserDialog2.getView();
                final Toolbar toolbar = root != null ? (Toolbar) root.findViewById(R.id.toolbar) : null;
                if (toolbar != null) {
                    toolbar.setTitle(storageVolume.toString());
                }
                // A clicked volume that reports zero total space causes a fresh query of the
                // volume list, which the notify below then displays.
                if (storageVolume.getTotalSpace() == 0L) {
                    final Context context1 = fileChooserDialog2.getContext();
                    Intrinsics.checkNotNull(context1);
                    storageAdapter.volumes = StorageVolumes.getStorageVolumes(context1);
                }
                storageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
