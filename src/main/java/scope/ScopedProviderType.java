/*
 * Marker subtype of Provider that adds no methods of its own.
 */
package scope;

import di.Provider;

public interface ScopedProviderType extends Provider { }
