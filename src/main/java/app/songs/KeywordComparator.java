package app.songs;

import ra.c_2;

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
        return Integer.compare(((c_2) o).j("searchword").indexOf(fstring), ((c_2) o2).j("searchword").indexOf(fstring));
    }
}
