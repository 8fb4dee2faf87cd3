// Stand-in for the cloud file store's task API: where listeners are called (always the main thread).
package tasks;

public enum ThreadMode {
    MAIN
}
