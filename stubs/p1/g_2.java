// Stand-in for the Facebook SDK's FacebookCallback: b = success, a = cancel, c = error.
package p1;

public interface g_2 {
    void b(Object result);

    void a();

    void c(i_2 error);
}
