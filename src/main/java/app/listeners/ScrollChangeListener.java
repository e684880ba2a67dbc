package app.listeners;

import dev.soldavo.android.securenote.ui.NoteActivity;
import dev.soldavo.android.securenote.ui.widget.ModHorizontalScrollView;

/**
 * The editor's bottom-bar scroll listener: the content's side scroll follows the bottom bar. It
 * also carries the activity for DialogClickListener type 1 (leave without saving).
 */
public final class ScrollChangeListener implements ModHorizontalScrollView.OnScrollChangedListener {
    public final NoteActivity activity;

    public ScrollChangeListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(ModHorizontalScrollView view, int l, int t, int oldl, int oldt) {
        // Scrolling to the position the content already has changes nothing, so the two
        // listeners do not call each other back and forth.
        activity.contentHScroll.scrollTo(l, 0);
    }
}
