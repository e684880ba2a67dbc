// Shell standing in for a library internal: datatransport's CCT backend factory.
package com.google.android.datatransport.cct;

import transport.CreationContext;
import transport.TransportBackend;

public class CctBackendFactory {
    public TransportBackend create(CreationContext creationContext) {
        return null;
    }
}
