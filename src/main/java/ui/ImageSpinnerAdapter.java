/*
 * Spinner adapter whose rows pair an image resource with the label at the same index. getView
 * builds a new row each time and fills both views. The count comes from images, so labels needs at
 * least as many entries.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import prime.nnkhire.mytextwallpaper.R;

public class ImageSpinnerAdapter extends BaseAdapter {


    Context context;
    int[] images;
    String[] labels;
    LayoutInflater inflater;

    public ImageSpinnerAdapter(Context ctx, int[] imageResIds, String[] labels) {

        context = ctx;
        images = imageResIds;
        this.labels = labels;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return images.length;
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
        // The convertView is not reused, and with a null parent the layout params of the XML root
        // are not applied.
        view = inflater.inflate(R.layout.custom_spinner_item, null);
        ImageView icon = view.findViewById(R.id.imageView);
        TextView label = view.findViewById(R.id.textView);
        icon.setImageResource(images[pos]);
        label.setText(labels[pos]);
        return view;
    }
}
