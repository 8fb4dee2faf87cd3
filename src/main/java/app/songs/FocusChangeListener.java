/*
 * Records which row of a list has keyboard or remote focus. One listener serves three adapters,
 * and its type code picks the adapter and holder classes to cast to. When a row gains focus, its
 * current adapter position is written to the adapter's focusedPosition. The adapters can read that
 * field when rebinding rows.
 */
package app.songs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import filechooser.FileChooserDialog;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final RecyclerView.Adapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int type;

    public FocusChangeListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int type) {
        this.adapter = adapter;
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Type 0 is the song list, 1 is the file chooser's directory list, and any other value is
        // the storage list.
        switch (type) {
            case 0: {
                SongListAdapter songAdapter = (SongListAdapter) adapter;
                SongListAdapter.SongViewHolder viewHolder = (SongListAdapter.SongViewHolder) holder;
                // Only a gain of focus writes the field, so losing focus leaves the last focused
                // position in place.
                if (hasFocus) {
                    songAdapter.focusedPosition = viewHolder.getBindingAdapterPosition();
                }
                break;
            }
            case 1: {
                FileChooserDialog.DirectoryAdapter directoryAdapter = (FileChooserDialog.DirectoryAdapter) adapter;
                FileChooserDialog.DirectoryAdapter.DirectoryViewHolder viewHolder =
                        (FileChooserDialog.DirectoryAdapter.DirectoryViewHolder) holder;
                if (hasFocus) {
                    directoryAdapter.focusedPosition = viewHolder.getBindingAdapterPosition();
                }
                break;
            }
            // Every value besides 0 and 1 is treated as the storage list, so a wrong type code
            // fails with a cast exception.
            default: {
                FileChooserDialog.StorageAdapter storageAdapter = (FileChooserDialog.StorageAdapter) adapter;
                FileChooserDialog.StorageAdapter.StorageViewHolder viewHolder =
                        (FileChooserDialog.StorageAdapter.StorageViewHolder) holder;
                if (hasFocus) {
                    storageAdapter.focusedPosition = viewHolder.getBindingAdapterPosition();
                }
                break;
            }
        }
    }
}
