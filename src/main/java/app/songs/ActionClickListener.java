/*
 * Shows a song list, a search list and a network status dialog. One click listener serves all
 * three, and its constructor's type code picks which one it acts for. Both lists store their
 * adapter and view holder in the listener, but in opposite argument order. The list branches read
 * the clicked row's adapter position and pass that row's song to the adapter's listener callback.
 * The dialog branch restarts the dialog's server and schedules a follow-up task on the main
 * thread.
 */
package app.songs;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rennomex.kw.app.ez.R;

import app.fonts.ResourceTaskRunnable;
import app.search.AppHelper;
import app.ui.NetworkStatusDialog;

import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * The type field picks the branch in onClick, and it also decides which classes target and holder
 * are cast to.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object holder;

    @Override
    public void onClick(View v) {
        switch (type) {
            // Type 0 is registered by SongListAdapter's row holder: target is the adapter and
            // holder is the view holder.
            case 0: {
                SongListAdapter adapter = (SongListAdapter) target;
                SongListAdapter.SongViewHolder viewHolder = (SongListAdapter.SongViewHolder) holder;
                Function1<? super JsonObject, Unit> listener = adapter.listener;
                if (listener != null) {
                    // Reads the position at click time, so the row gets the song it is bound to
                    // now, even after the list has shifted.
                    JsonObject song = adapter.songs.get(viewHolder.getBindingAdapterPosition());
                    listener.invoke(song);
                }
                break;
            }
            // Type 1 is registered by SearchAdapter's row holder with the roles swapped: target is
            // the view holder and holder is the adapter.
            case 1: {
                SearchAdapter.SearchViewHolder viewHolder = (SearchAdapter.SearchViewHolder) target;
                SearchAdapter adapter = (SearchAdapter) holder;
                // Any exception while reading the filtered entry or running the callback is
                // swallowed, so a bad row does nothing.
                try {
                    // A -1 (no position) is skipped because it cannot index filteredSongs.
                    if (viewHolder.getBindingAdapterPosition() != -1) {
                        Function2<? super JsonObject, ? super Integer, Unit> listener = adapter.listener;
                        if (listener != null) {
                            listener.invoke(adapter.filteredSongs.getJSONObject(viewHolder.getBindingAdapterPosition()), viewHolder.getBindingAdapterPosition());
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            // Every type other than 0 and 1 lands here, with target cast to the dialog and holder
            // to its root view.
            default: {
                NetworkStatusDialog dialog = (NetworkStatusDialog) target;
                View view = (View) holder;
                AppHelper.helper.showProgressDialog(dialog.requireContext());
                ((TextView) view.findViewById(R.id.remotetxt)).setText("-");
                ((TextView) view.findViewById(R.id.ipremotetxt)).setText("-");
                // Stops the server before starting it, so a click always restarts it.
                dialog.server.stop();
                dialog.server.start();
                // Runs the dialog task with code 7 on the main thread 3000 ms after the click,
                // while the progress dialog shown above stays up.
                new Handler(Looper.getMainLooper()).postDelayed(new ResourceTaskRunnable(dialog, view, 7), 3000L);
                break;
            }
        }
    }

    public ActionClickListener(Object target, Object holder, int type) {
        this.type = type;
        this.target = target;
        this.holder = holder;
    }
}
