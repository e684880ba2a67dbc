package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.soldavo.android.securenote.ui.NoteActivity;

/**
 * The editor menu's adapter: one row per entry, showing the string whose resource id is in labels
 * at that position. ids holds the entries' ids in the same order.
 */
public final class ItemAdapter extends ArrayAdapter<Integer> {
    public final NoteActivity activity;
    public final Integer[] labels;
    public final Integer[] ids;

    public ItemAdapter(Context context, NoteActivity activity, Integer[] labels, Integer[] ids) {
        super(context, android.R.layout.simple_list_item_1, ids);
        this.activity = activity;
        this.labels = labels;
        this.ids = ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(labels[position]);
        return row;
    }
}
