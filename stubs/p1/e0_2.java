// Stand-in for the Facebook SDK's logging behaviour type.
package p1;

public final class e0_2 {
}
