package ra;

/** Adapter: the bundled JSON library's exception (unchecked here), carrying org.json's. */
public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
