/*
 * Adapts a list of song objects for a searchable list. SearchFilter fills filteredSongs on a
 * worker thread and then sets the adapter's query and refreshes it. Each row shows either a
 * formatted title and artist, with the first match of the query coloured, or, for a "youtube"
 * entry, just its title. Clicks go through ActionClickListener type 1 to the listener, which gets
 * the filtered entry and its position. highlightPosition lets the caller ask for one row to take
 * focus on its next bind.
 */
package app.songs;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import java.util.Arrays;
import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import json.JsonArray;
import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class SearchAdapter extends RecyclerView.Adapter implements Filterable {
    public JsonArray songs;
    /**
     * What the rows actually show. It starts as the same array as songs and is replaced by
     * SearchFilter.publishResults.
     */
    public JsonArray filteredSongs;
    public String query;
    public final Context context;
    public Function2<? super JsonObject, ? super Integer, Unit> listener;
    public Function1<? super Boolean, Unit> loadingListener;
    /**
     * A one-shot focus request: onBindViewHolder resets it to -1 the first time it binds that row.
     */
    public int highlightPosition;
    /**
     * Written by SearchFilter.performFiltering and compared with the result count in
     * publishResults to drop stale results.
     */
    public int filterLength;
    public String language;

    public SearchAdapter(Context context, JsonArray songList) {
        this.context = context;
        this.songs = songList;
        // Captured once at construction and used to choose a "title" key with the language suffix.
        this.language = Locale.getDefault().getLanguage();
        this.query = "";
        this.filteredSongs = songs;
        highlightPosition = -1;
    }

    @Override
    public int getItemCount() {
        // Must match filteredSongs, since onBindViewHolder indexes it by the same position.
        return filteredSongs.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        try {
            JsonObject song = filteredSongs.getJSONObject(position);
            // isNull is true for an entry without the key, so ordinary songs take this branch. The
            // entry SearchFilter appends has "youtube" set to true.
            if (song.isNull("youtube")) {
                String template = context.getString(R.string.title_artist);
                Object[] formatArgs = new Object[2];
                // Falls back to plain "title" when the song has no non-null value under the
                // language-suffixed key.
                formatArgs[0] = song.getString(!song.isNull("title" + language) ? "title" + language : "title");
                formatArgs[1] = song.getString("artist");
                String text = String.format(template, Arrays.copyOf(formatArgs, 2));
                System.out.println(("Song Title: " + text));
                // query is lower-cased text set by SearchFilter; while it is empty, rows show
                // plain text.
                if (query.length() == 0) {
                    viewHolder.title.setText(text);
                } else {
                    // Highlights the first match of the query
                    Locale locale = Locale.getDefault();
                    String lowerText = text.toLowerCase(locale);
                    // The search runs on the lower-cased text, but the span is placed on the
                    // original text. For example, query "ab" in "Xab - Y" gives start 1 and end 3,
                    // so "ab" is coloured.
                    int start = lowerText.indexOf(query);
                    int end = query.length() + start;
                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
                    if (start != -1 && end != -1)
                        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Trims leading and trailing whitespace, using Kotlin's isWhitespace test,
                    // from the spanned text before showing it.
                    viewHolder.title.setText(StringsKt.trim(spanText, CharsKt::isWhitespace), TextView.BufferType.SPANNABLE);
                }
            } else {
                TextView titleView = viewHolder.title;
                String text = song.getString("title");
                titleView.setText(text);
            }
            // The first row hides its divider, so lines appear only between rows.
            viewHolder.divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            if (position == highlightPosition) {
                highlightPosition = -1;
                viewHolder.itemView.requestFocus();
            }
        } catch (Exception ex) {
            System.out.println("SongList: Error " + ex.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listfiltertv, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; all filters write into this same adapter.
        return new SearchFilter(this);
    }

    public final class SearchViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final View divider;

        public SearchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.titletxt);
            divider = itemView.findViewById(R.id.lineview);
            // Passes the holder first and the adapter second, the order ActionClickListener's type
            // 1 branch casts them in.
            itemView.setOnClickListener(new ActionClickListener(SearchViewHolder.this, SearchAdapter.this, 1));
        }
    }
}
