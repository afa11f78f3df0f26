/*
 * Analyzer event for one software system provider; it adds nothing to AnalyzerEvent except its own
 * type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class PluginAnalyzerModifiedEvent extends AnalyzerEvent
{
    public PluginAnalyzerModifiedEvent(ISoftwareSystemProvider provider)
    {
        super(provider);
    }
}
