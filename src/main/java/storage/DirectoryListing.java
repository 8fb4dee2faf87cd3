package storage;

import java.io.File;
import java.util.List;

/**
 * The entries of one folder, folders first and then by name, and the name the toolbar shows for it.
 */
public final class DirectoryListing {
    public final String name;
    public final List<File> files;

    public DirectoryListing(String name, List<File> files) {
        this.name = name;
        this.files = files;
    }
}
