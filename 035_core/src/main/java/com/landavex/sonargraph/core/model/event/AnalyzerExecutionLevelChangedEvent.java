/*
 * Provider-bound event with no data besides the provider. It extends SoftwareSystemProviderEvent
 * directly, yet also returns true from forceDispatch.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class AnalyzerExecutionLevelChangedEvent extends SoftwareSystemProviderEvent
{
    public AnalyzerExecutionLevelChangedEvent(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    public boolean forceDispatch()
    {
        return true;
    }
}
