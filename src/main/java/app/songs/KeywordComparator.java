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
        // Sorts ascending by the ea.i_2.y result of each song's "searchword" with fstring.
        return Integer.compare(ea.i_2.y(((c_2) o).j("searchword"), fstring, 0, false, 6), ea.i_2.y(((c_2) o2).j("searchword"), fstring, 0, false, 6));
    }
}
