/*
 * Lookup tables of display labels placed next to resource ids for colour swatches and fonts, plus
 * four text-style labels. Entries are matched only by array position, so adding, removing or
 * moving an item in one array means changing its partner at the same position. The two colour
 * arrays have 34 entries each. The font arrays differ by one because fontNames starts with a
 * default entry that has no font resource.
 */
package app.wallpaper;

import prime.nnkhire.mytextwallpaper.R;

public class WallpaperResources {
    /**
     * Colour labels, read at the same index as colorResIds. The last entry, "Custom Color" at
     * index 33, pairs with R.mipmap.custom.
     */
    public static final String[] colorNames = new String[]{
            "Red",
            "Fade Red",
            "Dark Red",
            "Pink",
            "Fade Pink",
            "Dark Pink",
            "Purple",
            "Blue",
            "Light Blue",
            "Dark Blue",
            "Cyan",
            "Fade Cyan",
            "Dark Cyan",
            "Teal",
            "Green",
            "Fade Green",
            "Dark Green",
            "Yellow",
            "Fade Yellow",
            "Orange",
            "Dark Orange",
            "Brown",
            "Light Brown",
            "Dark Brown",
            "Grey",
            "Light Grey",
            "Dark Grey",
            "BlueGrey",
            "Radium Red",
            "Radium Green",
            "Radium Purple",
            "Black",
            "White",
            "Custom Color",
    };

    /**
     * Mipmap ids for the colour swatches, 34 entries like colorNames. Pairing is by index, not by
     * resource name. For example, "Blue" at index 7 pairs with R.mipmap.lightblue, and "Light
     * Brown" at index 22 pairs with R.mipmap.fadebrown.
     */
    public static final int[] colorResIds = new int[]{
            R.mipmap.red,
            R.mipmap.fadered,
            R.mipmap.darkred,
            R.mipmap.pink,
            R.mipmap.fadepink,
            R.mipmap.darkpink,
            R.mipmap.purple,
            R.mipmap.lightblue,
            R.mipmap.fadelightblue,
            R.mipmap.darklightblue,
            R.mipmap.cyan,
            R.mipmap.fadecyan,
            R.mipmap.darkcyan,
            R.mipmap.teal,
            R.mipmap.green,
            R.mipmap.fadegreen,
            R.mipmap.darkgreen,
            R.mipmap.yellow,
            R.mipmap.fadeyellow,
            R.mipmap.orange,
            R.mipmap.darkorange,
            R.mipmap.brown,
            R.mipmap.fadebrown,
            R.mipmap.darkbrown,
            R.mipmap.grey,
            R.mipmap.fadegrey,
            R.mipmap.darkgrey,
            R.mipmap.bluegrey,
            R.mipmap.radiumred,
            R.mipmap.radiumgreen,
            R.mipmap.radiumpurple,
            R.mipmap.black,
            R.mipmap.white,
            R.mipmap.custom,
    };

    /**
     * Font labels, 53 entries. Index 0, "DEFAULT", has no counterpart in fontResIds, so label i
     * pairs with fontResIds[i - 1]. Example: fontNames[1], "Amatic SC - Bold", maps to
     * fontResIds[0], R.font.amaticsc_bold, and the last label at index 52 maps to fontResIds[51].
     * Code that picks a font must handle index 0 separately, since fontResIds[-1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] fontNames = {
            "DEFAULT",

            "Amatic SC - Bold",
            "Amatic SC - Regular",

            "Anton - Regular",

            "Caveat - Bold",
            "Caveat - Regular",

            "Comfortaa - Bold",
            "Comfortaa - Regular",

            "Dancing Script - Bold",
            "Dancing Script - Regular",

            "Indie Flower-Regular",

            "Lato - Bold",
            "Lato - BoldItalic",
            "Lato - Italic",
            "Lato - Regular",

            "Lobster - Regular",

            "Merriweather - Bold",
            "Merriweather - BoldItalic",
            "Merriweather - Italic",
            "Merriweather - Regular",

            "Montserrat - Bold",
            "Montserrat - BoldItalic",
            "Montserrat - Italic",
            "Montserrat - Regular",

            "Open Sans - Bold",
            "Open Sans - BoldItalic",
            "Open Sans - Italic",
            "Open Sans - Regular",

            "Oswald - Bold",
            "Oswald - Regular",

            "Pacifico - Regular",

            "Permanent Marker - Regular",

            "Playfair Display - Bold",
            "Playfair Display - BoldItalic",
            "Playfair Display - Italic",
            "Playfair Display - Regular",

            "Questrial - Regular",

            "Roboto - Bold",
            "Roboto - BoldItalic",
            "Roboto - Italic",
            "Roboto - Regular",

            "Roboto Condensed - Bold",
            "Roboto Condensed - BoldItalic",
            "Roboto Condensed - Italic",
            "Roboto Condensed - Regular",

            "Roboto Mono - Bold",
            "Roboto Mono - BoldItalic",
            "Roboto Mono - Italic",
            "Roboto Mono - Regular",

            "Satisfy - Regular",

            "Shadows Into Light - Regular",

            "Source Serif Pro - Bold",
            "Source Serif Pro - Regular",
    };

    /**
     * Font resource ids, 52 entries in the same family and weight order as fontNames from index 1
     * on. Families that have four weights list them as Bold, BoldItalic, Italic, Regular, the same
     * order as their labels.
     */
    public static final int[] fontResIds = new int[]{
            R.font.amaticsc_bold,
            R.font.amaticsc_regular,

            R.font.anton_regular,

            R.font.caveat_bold,
            R.font.caveat_regular,

            R.font.comfortaa_bold,
            R.font.comfortaa_regular,

            R.font.dancingscript_bold,
            R.font.dancingscript_regular,

            R.font.indieflower_regular,

            R.font.lato_bold,
            R.font.lato_bolditalic,
            R.font.lato_italic,
            R.font.lato_regular,

            R.font.lobster_regular,

            R.font.merriweather_bold,
            R.font.merriweather_bolditalic,
            R.font.merriweather_italic,
            R.font.merriweather_regular,

            R.font.montserrat_bold,
            R.font.montserrat_bolditalic,
            R.font.montserrat_italic,
            R.font.montserrat_regular,

            R.font.opensans_bold,
            R.font.opensans_bolditalic,
            R.font.opensans_italic,
            R.font.opensans_regular,

            R.font.oswald_bold,
            R.font.oswald_regular,

            R.font.pacifico_regular,

            R.font.permanentmarker_regular,

            R.font.playfairdisplay_bold,
            R.font.playfairdisplay_bolditalic,
            R.font.playfairdisplay_italic,
            R.font.playfairdisplay_regular,

            R.font.questrial_regular,

            R.font.roboto_bold,
            R.font.roboto_bolditalic,
            R.font.roboto_italic,
            R.font.roboto_regular,

            R.font.robotocondensed_bold,
            R.font.robotocondensed_bolditalic,
            R.font.robotocondensed_italic,
            R.font.robotocondensed_regular,

            R.font.robotomono_bold,
            R.font.robotomono_bolditalic,
            R.font.robotomono_italic,
            R.font.robotomono_regular,

            R.font.satisfy_regular,

            R.font.shadowsintolight_regular,

            R.font.sourceserifpro_bold,
            R.font.sourceserifpro_regular,
    };

    /**
     * Positions 0 to 3 equal the values of Typeface.NORMAL, BOLD, ITALIC and BOLD_ITALIC. An index
     * into this array can therefore stand directly for a typeface style value.
     */
    public static final String[] styleNames = {
            "Regular",
            "Bold",
            "Italic",
            "Bold Italic",
    };
}
