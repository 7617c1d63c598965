/*
 * Checks ColorAdjuster against the Material elevation overlay. Under a dark Material theme, a
 * surface colour at 8dp becomes the theme's overlay colour layered over it with a log-based
 * factor. Other colours, zero elevation and a light theme leave colours unchanged. Expected
 * colours are read from the theme itself, so the assertions follow whatever values the theme
 * defines.
 */
package app.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorAdjusterTest {

    /**
     * Wraps the Robolectric application in the given theme so that colour attribute lookups
     * resolve against that theme.
     */
    private static Context themed(int theme) {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
    }

    @Test
    public void p3_darkThemeSurfaceGetsTheElevationOverlay() {
        Context dark = themed(R.style.Theme_MaterialComponents);
        int surface = MaterialColors.getColor(dark, R.attr.colorSurface, 0);
        int overlay = MaterialColors.getColor(dark, R.attr.elevationOverlayColor, 0);
        // Elevation is passed in pixels, 8dp times the density. For computeFactor to match
        // log1p(8), it must turn pixels back into dp.
        float elevation = 8 * dark.getResources().getDisplayMetrics().density;

        ColorAdjuster adjuster = new ColorAdjuster(dark);

        assertTrue(adjuster.isEnabled());
        int adjusted = adjuster.adjustColor(surface, elevation);
        // 8dp: (ln(1 + 8) * 4.5 + 2) / 100 of the overlay colour over the surface
        float factor = ((float) Math.log1p(8) * 4.5f + 2f) / 100f;
        assertEquals(factor, adjuster.computeFactor(elevation), 1e-6f);
        assertEquals(MaterialColors.layer(surface, overlay, factor), adjusted);
        assertNotEquals(surface, adjusted);
        // other colours and zero elevation stay as they are
        assertEquals(Color.RED, adjuster.adjustColor(Color.RED, elevation));
        assertEquals(surface, adjuster.adjustColor(surface, 0f));
    }

    @Test
    public void p3_lightThemeHasNoOverlay() {
        Context light = themed(R.style.Theme_MaterialComponents_Light);
        int surface = MaterialColors.getColor(light, R.attr.colorSurface, 0);
        ColorAdjuster adjuster = new ColorAdjuster(light);
        // Without a dark theme the adjuster reports itself disabled. Even a large elevation then
        // returns the surface untouched.
        assertFalse(adjuster.isEnabled());
        assertEquals(surface, adjuster.adjustColor(surface, 100f));
    }
}
