// Stand-in for Google Play services' ApiException.
package c5;

public class b_2 extends Exception {
    public b_2() {
        super();
    }
}
