// Shell standing in for a library internal: a navigation library's options.
package app.nav;

public class Options {
}
