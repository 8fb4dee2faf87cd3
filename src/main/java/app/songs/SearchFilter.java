/*
 * Filters and orders SearchAdapter's songs for a typed query. performFiltering runs on the Filter
 * worker thread: it keeps songs whose "searchword" contains the lower-cased query and sorts them
 * by where the query occurs. publishResults runs afterwards on the main thread. It accepts only
 * results whose count matches the adapter's latest filterLength, optionally appends a search
 * entry, swaps in the list and clears the loading state.
 */
package app.songs;

import android.widget.Filter;

import com.rennomex.kw.app.ez.R;

import app.search.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import json.JsonArray;
import json.JsonObject;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SearchFilter extends Filter {
    public final SearchAdapter adapter;

    public SearchFilter(SearchAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Filter runs this on a worker thread, so the loading callback and the write to filterLength
     * happen off the main thread; the query the rows show is set in publishResults.
     */
    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
        // Signals loading on the worker thread; the matching FALSE is sent only when
        // publishResults accepts a result.
        Function1<? super Boolean, Unit> loadingListener = adapter.loadingListener;
        if (loadingListener != null) {
            loadingListener.invoke(Boolean.TRUE);
        }
        // Trims the input and lower-cases it with the default locale, so " AB " is matched as
        // "ab".
        String trimmed = charSequence.toString().trim();
        Locale locale = Locale.getDefault();
        String query = trimmed.toLowerCase(locale);
        FilterResults filterResults = new FilterResults();
        JsonArray filteredList = null;
        // The query length is passed in count and checked again in publishResults
        if (query.length() == 0) {
            adapter.filterLength = 0;
            filterResults.count = 0;
            // An empty query keeps every song, in its stored order.
            filteredList = adapter.songs;
        } else {
            adapter.filterLength = query.length();
            filterResults.count = query.length();
            filteredList = new JsonArray();
            int count = adapter.songs.length();
            for (int index = 0; index < count; ++index) {
                JsonObject song = adapter.songs.getJSONObject(index);
                // The match is a case-sensitive substring test, so it only works if "searchword"
                // is stored in lower case.
                if (song.getString("searchword").contains(query)) {
                    filteredList.put(song);
                }
            }
        }
        Locale keywordLocale = Locale.getDefault();
        String keyword = query.toLowerCase(keywordLocale);
        JsonArray finalFilterList = new JsonArray();
        ArrayList<JsonObject> sortedSongs = new ArrayList<>(filteredList.length());
        int total = filteredList.length();
        for (int position = 0; position < total; ++position) {
            sortedSongs.add(filteredList.getJSONObject(position));
        }
        // Songs whose "searchword" has the keyword nearer its start come first, and ties keep
        // their order because the sort is stable. For "ab", "abx" (index 0) sorts before "xxab"
        // (index 2). An empty keyword gives index 0 for every song, so the order does not change.
        java.util.Collections.sort(sortedSongs, new KeywordComparator(keyword));
        Iterator<JsonObject> iterator = sortedSongs.iterator();
        while (iterator.hasNext()) {
            JsonObject song = iterator.next();
            finalFilterList.put(song);
        }
        // The result is always a new array, so the entries appended later never touch
        // adapter.songs.
        filterResults.values = finalFilterList;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        Object resultValues = filterResults.values;
        // Drops results from an earlier query of a different length. If "a" is filtered and then
        // "ab", the "a" result has count 1 while filterLength is 2, so it is ignored. Queries of
        // equal length are not told apart.
        if (resultValues != null && filterResults.count == adapter.filterLength) {
            JsonArray filterList = (JsonArray) resultValues;
            adapter.query = charSequence.toString().trim().toLowerCase(Locale.getDefault());
            // When set, adds one entry at the end carrying the keyword, which SearchAdapter shows
            // by its title alone.
            if (AppHelper.sessionExpired) {
                JsonObject youtubeSearch = new JsonObject();
                youtubeSearch.put("title", adapter.context.getString(R.string.youtube_search_desc));
                youtubeSearch.put("youtube", true);
                youtubeSearch.put("keyword", adapter.query);
                filterList.put(youtubeSearch);
            }
            adapter.filteredSongs = filterList;
            System.out.println("countFilter: " + adapter.filteredSongs.length());
            // Rebinds every row, which also applies the new query highlighting.
            adapter.notifyDataSetChanged();
            Function1<? super Boolean, Unit> loadingListener = adapter.loadingListener;
            if (loadingListener != null) {
                loadingListener.invoke(Boolean.FALSE);
            }
        }
    }
}
