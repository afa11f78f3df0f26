/*
 * Analyzer with no behavior beyond the base class, built from a configurable analyzer id.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PluginAnalyzer extends Analyzer
{
    public PluginAnalyzer(NamedElement parent, IConfigurableAnalyzerId id)
    {
        super(parent, id);
    }
}
