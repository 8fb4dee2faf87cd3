// Stand-in for the cloud file store's file metadata: only the time of the file's last change.
package remote;

public final class TimestampResult {
    private final long updated;

    public TimestampResult(long updated) {
        this.updated = updated;
    }

    public long getUpdatedTimeMillis() {
        return updated;
    }
}
