// Shell standing in for a library internal: the compat library's content-receiver base.
package app.compat;

public class RichContentHandler {
}
