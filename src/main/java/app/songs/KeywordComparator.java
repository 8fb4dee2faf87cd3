package app.songs;

import json.JsonObject;

import java.util.Comparator;

/** Orders songs by where the keyword occurs in their search word. */
public final class KeywordComparator implements Comparator {
    public final String keyword;

    public KeywordComparator(String query) {
        keyword = query;
    }

    @Override
    public int compare(Object first, Object second) {
        // Sorts ascending by the indexOf result of each song's "searchword" with the keyword.
        return Integer.compare(((JsonObject) first).getString("searchword").indexOf(keyword), ((JsonObject) second).getString("searchword").indexOf(keyword));
    }
}
