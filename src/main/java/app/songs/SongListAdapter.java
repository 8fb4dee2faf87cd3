/*
 * Shows a numbered song list whose rows read "number, title, artist" through a string template.
 * Each row holder registers ActionClickListener and FocusChangeListener with type 0. A click
 * passes the row's song to the listener, and focus records the row in focusedPosition. On a later
 * bind, the row at focusedPosition asks for focus again.
 */
package app.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SongListAdapter extends RecyclerView.Adapter {
    /**
     * A list shared with the caller; changes to it show up only after the caller notifies the
     * adapter.
     */
    public final ArrayList<JsonObject> songs;
    public Context context;
    public Function1<? super JsonObject, Unit> listener;
    public String language;

    /**
     * -1 until a row gains focus; FocusChangeListener type 0 writes it.
     */
    public int focusedPosition;

    public SongListAdapter(Context context, ArrayList<JsonObject> songs) {
        this.context = context;
        this.songs = songs;
        // Stays empty until onCreateViewHolder() creates a row; from then on it holds the device language.
        language = "";
        focusedPosition = -1;
    }

    @Override
    public int getItemCount() {
        // The click handler indexes songs by adapter position, so the count must come from this
        // list.
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SongViewHolder viewHolder = (SongViewHolder) holder;
        JsonObject song = songs.get(position);
        TextView textView = viewHolder.title;
        String template = context.getString(R.string.no_title_artist);
        Object[] formatArgs = new Object[3];
        // Numbers rows from 1, so position 0 shows as 1.
        formatArgs[0] = position + 1;
        // Uses the title in the device language when the song has one
        formatArgs[1] = song.getString(song.isNull("title" + language) ? "title" : "title" + language);
        // While language is still empty, the title key above is plain "title".
        formatArgs[2] = song.getString("artist");
        String format = String.format(template, Arrays.copyOf(formatArgs, 3));
        textView.setText(format);
        // The first row hides its divider, so lines appear only between rows.
        viewHolder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // Unlike SearchAdapter's highlightPosition, this is never reset here, so every rebind of
        // that row requests focus again.
        if (position == focusedPosition)
            viewHolder.itemView.requestFocus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Reads the device language on each row creation, so later binds can use a language
        // changed at runtime.
        this.language = Locale.getDefault().getLanguage();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listfiltertv, viewGroup, false);
        return new SongViewHolder(itemView);
    }

    public final class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;

        public SongViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titletxt);
            divider = itemView.findViewById(R.id.lineview);
            // Passes the adapter first and the holder second, the order ActionClickListener's type
            // 0 branch casts them in.
            itemView.setOnClickListener(new ActionClickListener(SongListAdapter.this, this, 0));
            itemView.setOnFocusChangeListener(new FocusChangeListener(SongListAdapter.this, this, 0));
        }
    }
}
