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

/**
 * Shows songs as numbered rows and gives focus back to the row last recorded in focusedPosition.
 */
public final class SongListAdapter extends RecyclerView.Adapter {
    public final ArrayList<JsonObject> songs;
    public Context context;
    public Function1<? super JsonObject, Unit> listener;
    public String language;

    /**
     * -1 means no row has been focused yet, so no bind requests focus.
     */
    public int focusedPosition;

    public SongListAdapter(Context context, ArrayList<JsonObject> songs) {
        this.context = context;
        this.songs = songs;
        // Stays empty until e() creates a row; from then on it holds the device language.
        language = "";
        focusedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SongViewHolder holder1 = (SongViewHolder) holder;
        JsonObject song = songs.get(i);
        JsonObject songObj = song;
        TextView textView = holder1.title;
        String string = context.getString(R.string.no_title_artist);
        Object[] objArr = new Object[3];
        // Row numbers shown are 1-based: position 0 displays as 1.
        objArr[0] = i + 1;
        // Uses the title in the device language when the song has one
        objArr[1] = songObj.getString(songObj.isNull("title" + language) ? "title" : "title" + language);
        objArr[2] = songObj.getString("artist");
        String format = String.format(string, Arrays.copyOf(objArr, 3));
        textView.setText(format);
        // The first row hides its divider. INVISIBLE rather than GONE keeps the row height the
        // same.
        holder1.divider.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
        // Recycled rows call requestFocus again when rebound at the remembered position.
        if (i == focusedPosition)
            holder1.itemView.requestFocus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        String language = Locale.getDefault().getLanguage();
        this.language = language;
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listfiltertv, viewGroup, false);
        return new SongViewHolder(inflate);
    }

    public final class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;

        public SongViewHolder(View itemView) {
            super(itemView);
            TextView t = (TextView) itemView.findViewById(R.id.titletxt);
            title = t;
            View view = itemView.findViewById(R.id.lineview);
            divider = view;
            // Type 0 selects the song-list branches in both listeners.
            itemView.setOnClickListener(new ActionClickListener(SongListAdapter.this, this, 0));
            itemView.setOnFocusChangeListener(new FocusChangeListener(SongListAdapter.this, this, 0));
        }
    }
}
