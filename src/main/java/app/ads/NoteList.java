/*
 * A raw ArrayList with no added members, usable wherever an ArrayList is.
 */
package app.ads;

import java.util.ArrayList;

public final class NoteList extends ArrayList {
}
