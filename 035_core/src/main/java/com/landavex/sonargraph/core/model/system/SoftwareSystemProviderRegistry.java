/*
 * Keeps a process-wide registry of software system providers that subclasses fill through
 * addSoftwareSystemProvider, and lets callers fetch the live providers statically. Providers are
 * held weakly. A reader that finds none blocks up to five seconds on the shared instance's monitor
 * until a registration notifies it.
 */
package com.landavex.sonargraph.core.model.system;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public abstract class SoftwareSystemProviderRegistry
{
    /**
     * Set by the constructor, so the most recently constructed subclass becomes the instance.
     */
    private static SoftwareSystemProviderRegistry INSTANCE;

    /**
     * Weak references let collected providers silently drop out of results without explicit
     * removal.
     */
    private final List<WeakReference<ISoftwareSystemProvider>> m_providers = new ArrayList<>();

    protected SoftwareSystemProviderRegistry()
    {
        INSTANCE = this;
    }

    protected void addSoftwareSystemProvider(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'addSoftwareSystemProvider' must not be null";

        synchronized (INSTANCE)
        {
            m_providers.add(new WeakReference<>(provider));
            INSTANCE.notify();
        }
    }

    public static Collection<ISoftwareSystemProvider> getSoftwareSystemProviders()
    {
        Collection<ISoftwareSystemProvider> result;

        // An instance must exist first, since synchronizing on a null INSTANCE throws
        // NullPointerException.
        synchronized (INSTANCE)
        {
            result = INSTANCE.m_providers.stream()
                                         .map(ref -> ref.get())
                                         .filter(ref -> ref != null)
                                         .collect(Collectors.toList());
            if (result.isEmpty())
            {
                // wait releases the monitor so a registration can proceed. The list is re-read
                // once afterwards and may still be empty.
                try
                {
                    // Wait up to 5 seconds for a provider to be registered
                    INSTANCE.wait(5000);
                }
                catch (final InterruptedException e)
                {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                result = INSTANCE.m_providers.stream()
                                             .map(ref -> ref.get())
                                             .filter(ref -> ref != null)
                                             .collect(Collectors.toList());
            }
        }
        return result;
    }
}
