// Adapter: the bundled JSON library's exception under its shortened name.
package ra;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
