package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rennomex.kw.app.ez.R;

import androidx.appcompat.view.ContextThemeWrapper;

/** Utilities for applying the {@code materialThemeOverlay} attribute. */
public final class ThemeOverlays {

  /**
   * Index 0 is android:theme and index 1 is the app theme attribute; getAnyThemeResourceId reads
   * them in that order, so android:theme wins when both are set.
   */
  public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
  public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

  private static int getAnyThemeResourceId(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
    int themeId = a.getResourceId(0, 0);
    if (themeId == 0) {
      // Try again with 'theme' attr
      themeId = a.getResourceId(1, 0);
    }
    a.recycle();
    return themeId;
  }

  /**
   * Wraps the given context with a new theme wrapper that has {@code materialThemeOverlay}
   * applied. If that attribute is not present or the context is already wrapped with that
   * overlay, the original context will be returned.
   */
  public static Context wrapWithOverlay(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {
    // Passing defStyleAttr and defStyleRes lets the overlay come from a default style as well as
    // from the XML attributes. A result of 0 means no overlay was found.
    TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    int overlayThemeId = a.getResourceId(0, 0);
    a.recycle();
    // Skips wrapping when the context is already a ContextThemeWrapper with this overlay id, so repeated
    // calls don't stack wrappers.
    boolean isAlreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeId;
    boolean shouldWrap = overlayThemeId != 0 && !isAlreadyWrapped;
    if (shouldWrap) {
      ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayThemeId);
      // The view's own theme is applied after the overlay with force set to true, so its values
      // override the overlay's.
      int baseThemeId = getAnyThemeResourceId(context, attrs);
      if (baseThemeId != 0) {
        themedContext.getTheme().applyStyle(baseThemeId, true);
      }
      return themedContext;
    }
    return context;
  }
}
