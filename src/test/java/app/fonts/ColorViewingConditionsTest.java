/*
 * Pins every precomputed field of ColorViewingConditions.DEFAULT to a fixed value within a small
 * tolerance.
 */
package app.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorViewingConditionsTest {

    @Test
    public void defaultHoldsTheCam16DefaultViewingConditions() {
        ColorViewingConditions c = ColorViewingConditions.DEFAULT;
        assertEquals(0.184187f, c.backgroundRatio, 1e-5f);
        assertEquals(29.98100f, c.achromaticResponse, 1e-3f);
        assertEquals(1.016919f, c.backgroundInductionFactor, 1e-5f);
        assertEquals(1.016919f, c.chromaticInductionFactor, 1e-5f);
        // A zero delta means impactFactor and lightnessScale must equal 0.69 and 1 exactly.
        assertEquals(0.69f, c.impactFactor, 0f);
        assertEquals(1f, c.lightnessScale, 0f);
        // assertArrayEquals also checks the length, so rgbMultipliers must hold exactly these
        // three entries in this order.
        assertArrayEquals(new float[]{1.021178f, 0.986308f, 0.933961f}, c.rgbMultipliers, 1e-5f);
        assertEquals(0.388481f, c.luminanceFactor, 1e-5f);
        assertEquals(0.789483f, c.flRoot, 1e-5f);
        assertEquals(1.909170f, c.zFactor, 1e-5f);
    }
}
