package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.soldavo.android.securenote.ui.NoteActivity;

/**
 * The editor menu's adapter: one row per entry, showing the string whose resource id is the entry.
 * The editor passes the same ids as labels and ids.
 */
public final class ItemAdapter extends ArrayAdapter<Integer> {

    public ItemAdapter(Context context, NoteActivity activity, Integer[] labels, Integer[] ids) {
        super(context, android.R.layout.simple_list_item_1, ids);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position));
        return row;
    }
}
