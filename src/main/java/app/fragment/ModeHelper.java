package app.fragment;

/**
 * Maps the editor's raw mode to the one NoteActivity.setMode acts on. The editor's modes are 1
 * (new, empty), 2 (new, with text), 3 (view, "tap to modify") and 4 (edited); each is already
 * the mode setMode treats, so it maps to itself.
 */
public final class ModeHelper {
    public static int normalize(int mode) {
        return mode;
    }
}
