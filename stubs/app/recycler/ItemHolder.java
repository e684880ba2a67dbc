// Shell standing in for a library internal: RecyclerView's ViewHolder.
package app.recycler;

import android.view.View;

public class ItemHolder {
    public View itemView;
}
