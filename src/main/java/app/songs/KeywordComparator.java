package app.songs;

import json.JsonObject;

import java.util.Comparator;

/** Orders songs by where the keyword occurs in their search word. */
public final class KeywordComparator implements Comparator {
    public final String fstring;

    public KeywordComparator(String str) {
        fstring = str;
    }

    @Override
    public int compare(Object o, Object o2) {
        // Sorts ascending by the indexOf result of each song's "searchword" with fstring.
        return Integer.compare(((JsonObject) o).getString("searchword").indexOf(fstring), ((JsonObject) o2).getString("searchword").indexOf(fstring));
    }
}
