package app.ui;

/**
 * Maps a BottombarDialog type to its button layout: 0 close button only, 1 close button only with
 * an automatic close, -1 OK and Cancel.
 */
public final class BottombarTypeMapper {
    private BottombarTypeMapper() {
    }

    public static int buttonLayout(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }
}
