/*
 * Tints surface-coloured ints with the theme's elevation overlay colour, at an opacity that grows
 * logarithmically with the given amount. The constructor reads four theme and display values once.
 * adjustColor is the entry point, and it reaches computeFactor and compositeOverlay only when
 * overlays are enabled and the input's RGB matches the surface colour.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ColorAdjuster {
   private final boolean enabled;
   private final int surfaceColor;
   private final int overlayColor;
   private final float density;
   public ColorAdjuster(Context context) {
      this.enabled = MaterialAttributes
              .resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
      this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
      this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
      this.density = context.getResources().getDisplayMetrics().density;
   }
   /**
    * Alpha is forced to 255 before comparing, so a translucent copy of the surface colour still
    * matches.
    */
   private boolean isTargetColor(int color) {
      return ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor;
   }

   /**
    * Amount is divided by density first. With amount 2 at density 2, log1p(1)≈0.693, times 4.5
    * plus 2 gives about 5.12, so the factor is 0.0512. Zero or negative amount, or non-positive
    * density, gives 0, yet any tiny positive amount already yields about 0.02.
    */
   public float computeFactor(float amount) {
      float density = this.density;
      if (density <= 0.0F) {
         return 0.0F;
      } else {
         return amount <= 0.0F ?
                 0.0F :
                 Math.min(((float) Math.log1p(amount / density) * 4.5F + 2.0F) / 100.0F, 1.0F);
      }
   }

   /**
    * The overlay is layered onto the opaque colour, and the original alpha is put back afterwards,
    * so translucency survives the tint.
    */
   public int compositeOverlay(int color, float amount) {
      float factor = this.computeFactor(amount);
      int alpha = Color.alpha(color);
      int opaqueColor = ColorUtils.setAlphaComponent(color, 255);
      return ColorUtils.setAlphaComponent(MaterialColors.layer(opaqueColor, this.overlayColor, factor), alpha);
   }

   public int adjustColor(int color, float amount) {
      return !this.enabled || !this.isTargetColor(color) ? color : this.compositeOverlay(color, amount);
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
