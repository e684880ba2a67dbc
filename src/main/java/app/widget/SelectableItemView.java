/*
 * Final subclass of RichContentHandler that adds no members of its own.
 */
package app.widget;

import app.compat.RichContentHandler;

public final class SelectableItemView extends RichContentHandler {
}
