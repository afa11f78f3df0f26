/*
 * Registry of software system providers. It returns its current providers and keeps listeners
 * whose added callback receives a provider.
 */
package com.landavex.sonargraph.core.model.system;

import java.util.Collection;

public interface ISoftwareSystemProviderRegistry
{
    public interface IListener
    {
        void added(ISoftwareSystemProvider provider);
    }

    boolean addListener(IListener listener);

    boolean removeListener(IListener listener);

    Collection<ISoftwareSystemProvider> getSoftwareSystemProviders();
}
