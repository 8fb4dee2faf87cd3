// Stand-in for androidx.core's package-private colour constants (CamUtils), as
// app.fonts.ColorViewingConditions reads them.
package app.fonts;

public final class CamUtils {
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};
    public static final float[][] colorMatrix = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}
    };

    private CamUtils() {
    }

    public static float middleLuminance() {
        return (float) (Math.pow((50.0 + 16.0) / 116.0, 3.0) * 100.0);
    }
}
