/*
 * Final subclass of RichContentHandler with no members of its own.
 */
package app.widget;

import app.compat.RichContentHandler;

public final class ToggleItemView extends RichContentHandler {
}
