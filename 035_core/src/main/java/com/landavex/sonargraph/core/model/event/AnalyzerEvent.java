/*
 * Abstract base for analyzer events tied to a software system provider. forceDispatch is final and
 * always true for every subclass.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class AnalyzerEvent extends SoftwareSystemProviderEvent
{
    protected AnalyzerEvent(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    @SuppressWarnings("static-method")
    public final boolean forceDispatch()
    {
        return true;
    }
}
