/*
 * Spinner that keeps its item-selected listener itself instead of handing it to the base class,
 * and calls it from setSelection.
 */
package prime.nnkhire.mytextwallpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    OnItemSelectedListener itemSelectedListener;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        // Fires even when the position was already selected; parent and view arrive as null.
        if (position == getSelectedItemPosition()) {
            itemSelectedListener.onItemSelected(null, null, position, 0L);
        }
    }

}
