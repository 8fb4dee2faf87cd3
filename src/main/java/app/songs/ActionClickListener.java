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
import w9.l_2;
import w9.p;

/**
 * The type chooses the row kind, and the meaning of target and holder follows from it. Type 0
 * takes the song adapter and its view holder. Type 1 takes them the other way round: search view
 * holder, then adapter. Any other type takes a NetworkStatusDialog and its view.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object holder;

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                SongListAdapter adapter = (SongListAdapter) target;
                SongListAdapter.SongViewHolder viewHolder = (SongListAdapter.SongViewHolder) holder;
                l_2<? super JsonObject, kotlin.Unit> listener = adapter.listener;
                if (listener != null) {
                    JsonObject song = adapter.songs.get(viewHolder.getBindingAdapterPosition());
                    listener.b(song);
                }
                break;
            }
            case 1: {
                SearchAdapter.SearchViewHolder viewHolder = (SearchAdapter.SearchViewHolder) target;
                SearchAdapter adapter = (SearchAdapter) holder;
                // Any exception ends the click without notifying the listener.
                try {
                    // A -1 from e() is skipped because it cannot index filteredSongs.
                    if (viewHolder.getBindingAdapterPosition() != -1) {
                        p<? super JsonObject, ? super Integer, kotlin.Unit> listener = adapter.listener;
                        if (listener != null) {
                            listener.c(adapter.filteredSongs.getJSONObject(viewHolder.getBindingAdapterPosition()), viewHolder.getBindingAdapterPosition());
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            default: {
                NetworkStatusDialog dialog = (NetworkStatusDialog) target;
                View view = (View) holder;
                AppHelper.helper.showProgressDialog(dialog.requireContext());
                ((TextView) view.findViewById(R.id.remotetxt)).setText("-");
                ((TextView) view.findViewById(R.id.ipremotetxt)).setText("-");
                // Stopping before starting restarts the client. After 3000 ms the dialog and view
                // are handed to a ResourceTaskRunnable with code 7.
                dialog.server.stop();
                dialog.server.start();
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
