// Shell standing in for a library internal: datatransport's CCT backend factory.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
    public H0.g create(H0.b_2 creationContext) {
        return null;
    }
}
