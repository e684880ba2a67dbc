// Shell standing in for a library internal: Room's ObserverWrapper.
package app.persistence;

public class ObserverEntry {
}
