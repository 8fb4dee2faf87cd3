/*
 * Builds one shared set of viewing-condition constants, DEFAULT, at class load from CamUtils'
 * middle luminance, white point and color matrix. The static block derives an adapting luminance
 * and the white point's three transformed channel responses. From these it computes the
 * multipliers, luminance factor, background ratio, induction factors and achromatic response that
 * the fields hold. The constructor only stores its arguments.
 */
package app.fonts;

public final class ColorViewingConditions {
    public static final ColorViewingConditions DEFAULT;

    public final float backgroundRatio;
    public final float achromaticResponse;
    public final float backgroundInductionFactor;
    public final float chromaticInductionFactor;
    public final float impactFactor;
    public final float lightnessScale;
    /**
     * The constructor keeps the caller's array itself, so later writes to that array show in this
     * instance; DEFAULT holds one entry per transformed channel.
     */
    public final float[] rgbMultipliers;
    public final float luminanceFactor;
    public final float flRoot;
    public final float zFactor;

    public ColorViewingConditions(float backgroundRatio, float achromaticResponse, float backgroundInductionFactor,
                           float chromaticInductionFactor, float impactFactor,
                           float lightnessScale, float[] rgbMultipliers,
                           float luminanceFactor, float flRoot, float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.backgroundInductionFactor = backgroundInductionFactor;
        this.chromaticInductionFactor = chromaticInductionFactor;
        this.impactFactor = impactFactor;
        this.lightnessScale = lightnessScale;
        this.rgbMultipliers = rgbMultipliers;
        this.luminanceFactor = luminanceFactor;
        this.flRoot = flRoot;
        this.zFactor = zFactor;
    }

    static {
        float adaptingLuminance = (float) (CamUtils.middleLuminance() * 63.66197723675813d / 100d);
        float[] whitePoint = CamUtils.whitePoint;
        float[][] transform = CamUtils.colorMatrix;

        // Each of rS, gS and bS is the white point dotted with one row of colorMatrix.
        float rS = whitePoint[0] * transform[0][0] + whitePoint[1] * transform[0][1] + whitePoint[2] * transform[0][2];
        float gS = whitePoint[0] * transform[1][0] + whitePoint[1] * transform[1][1] + whitePoint[2] * transform[1][2];
        float bS = whitePoint[0] * transform[2][0] + whitePoint[1] * transform[2][1] + whitePoint[2] * transform[2][2];

        // The condition compares two constants and is always true, so impactFactor is always 0.69.
        float impactFactor = 1.0f >= 0.9d ? 0.69f : 0.655f;
        float dAdaptation = (1 - 0.2777778f * (float) Math.exp((-adaptingLuminance - 42) / 92)) * 1;

        // The adaptation degree is clamped to the range 0 to 1, so each multiplier below lies
        // between 1 and 100 divided by its channel.
        if (dAdaptation > 1d) {
            dAdaptation = 1f;
        } else if (dAdaptation < 0d) {
            dAdaptation = 0f;
        }

        // Example: with dAdaptation 0.8 and rS 80, the red multiplier is 0.8 * 1.25 + 1 - 0.8 =
        // 1.2.
        float[] rgbMultipliers = new float[]{
                dAdaptation * (100.0f / rS) + 1.0f - dAdaptation,
                dAdaptation * (100.0f / gS) + 1.0f - dAdaptation,
                dAdaptation * (100.0f / bS) + 1.0f - dAdaptation
        };

        // c is the fourth power of 1/(5L+1); it weights a linear term in the adapting luminance
        // against a cube-root term weighted by (1 - c) squared.
        float k = 1.0f / (5 * adaptingLuminance + 1);
        float c = k * k * k * k;
        float m = 1 - c;
        float luminanceFactor = 0.1f * m * m * (float) Math.cbrt(adaptingLuminance * 5.0d) + c * adaptingLuminance;

        float backgroundRatio = CamUtils.middleLuminance() / whitePoint[1];
        float zFactor = (float) Math.sqrt(backgroundRatio) + 1.48f;
        float backgroundInductionFactor = 0.725f / (float) Math.pow(backgroundRatio, 0.2d);

        float r = (float) Math.pow(rgbMultipliers[0] * luminanceFactor * rS / 100.0d, 0.42d);
        float g = (float) Math.pow(rgbMultipliers[1] * luminanceFactor * gS / 100.0d, 0.42d);
        float b = (float) Math.pow(rgbMultipliers[2] * luminanceFactor * bS / 100.0d, 0.42d);

        // Each adapted response is compressed as 400x/(x + 27.13), which rises from 0 toward 400
        // as x grows.
        float[] rgb = new float[]{
                400.0f * r / (r + 27.13f),
                400.0f * g / (g + 27.13f),
                400.0f * b / (b + 27.13f)
        };

        float achromaticResponse = (2.0f * rgb[0] + rgb[1] + 0.05f * rgb[2]) * backgroundInductionFactor;

        // backgroundInductionFactor fills both the third and fourth slots, and lightnessScale is
        // fixed at 1.
        DEFAULT = new ColorViewingConditions(
                backgroundRatio,
                achromaticResponse,
                backgroundInductionFactor,
                backgroundInductionFactor,
                impactFactor,
                1f,
                rgbMultipliers,
                luminanceFactor,
                (float) Math.pow(luminanceFactor, 0.25d),
                zFactor
        );
    }
}
