/*
 * Data-free analyzer event tied only to its provider, with forceDispatch true from AnalyzerEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class AnalyzersStartedEvent extends AnalyzerEvent
{
    public AnalyzersStartedEvent(ISoftwareSystemProvider controller)
    {
        super(controller);
    }
}
