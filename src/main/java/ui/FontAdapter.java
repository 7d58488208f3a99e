/*
 * Spinner adapter that draws each font name in the typeface it names, so the list previews the
 * fonts. fontNames sets the row count, so fontIds needs at least fontNames.length - 1 entries.
 * getItem and getItemId return null and 0 for every row.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import prime.nnkhire.mytextwallpaper.R;

public class FontAdapter extends BaseAdapter {

    Context context;
    String[] fontNames;
    int[] fontIds;
    LayoutInflater inflater;

    public FontAdapter(Context ctx, int[] fontIds, String[] fontNames) {
        this.context = ctx;
        this.fontIds = fontIds;
        this.fontNames = fontNames;

        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // One row per name: row 0 is the default typeface and row p uses fontIds[p - 1].
        return fontNames.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        // The passed-in view is ignored and null is given as the parent, so every call builds a
        // new row.
        view = inflater.inflate(R.layout.spinner_row_fonts, null);
        TextView fontNameText = view.findViewById(R.id.tv_fontName);

        Typeface myCustomTypeface;

        // Row 0 shows the default typeface; later rows map to fontIds shifted by one
        if (pos == 0) {
            myCustomTypeface = Typeface.DEFAULT;
        } else {
            // Example: pos 3 shows fontNames[3] in the font resource fontIds[2].
            myCustomTypeface = ResourcesCompat.getFont(context, fontIds[pos - 1]);
        }
        fontNameText.setTypeface(myCustomTypeface);
        fontNameText.setText(fontNames[pos]);

        return view;
    }
}
