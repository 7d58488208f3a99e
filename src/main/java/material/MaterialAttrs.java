package material;

/** Theme attributes that views read to build their themed context. */
public final class MaterialAttrs {
    /** The app-namespace theme attribute. */
    public static final int theme = androidx.appcompat.R.attr.theme;
    /** Material's theme overlay attribute. */
    public static final int themeOverlay = com.google.android.material.R.attr.materialThemeOverlay;
}
