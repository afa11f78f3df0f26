/*
 * Binds the system-level component cycles analyzer id to the shared cycle analyzer property page.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;

public final class ComponentCyclesSystemPropertyPage extends CycleAnalyzerPropertyPage
{
    public ComponentCyclesSystemPropertyPage()
    {
        super(CoreAnalyzerId.COMPONENT_CYCLES_SYSTEM);
    }
}
