// Stand-in for the cloud file store's task API: the success listener (a shortened library name).
package y5;

public interface e {
    void b(Object obj);
}
