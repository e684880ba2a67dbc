// Shell standing in for a library internal: a navigation library's screen.
package app.nav;

public class Screen {
}
