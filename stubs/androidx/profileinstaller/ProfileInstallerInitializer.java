// Shell standing in for a library internal: profileinstaller's initializer.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
