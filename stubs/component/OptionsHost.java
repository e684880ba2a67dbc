// Shell standing in for a library internal: a library's options-menu host.
package component;

public interface OptionsHost {
    void invalidateOptionsMenu();
}
