/*
 * Binds the module-level component cycles analyzer id to the shared cycle analyzer property page.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;

public final class ComponentCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public ComponentCyclesModulePropertyPage()
    {
        super(CoreAnalyzerId.COMPONENT_CYCLES_MODULE);
    }
}
