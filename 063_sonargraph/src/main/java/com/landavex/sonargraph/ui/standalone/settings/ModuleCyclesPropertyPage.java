/*
 * Binds the inherited cycle analyzer property page to the module cycles system analyzer id.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;

public final class ModuleCyclesPropertyPage extends CycleAnalyzerPropertyPage
{
    public ModuleCyclesPropertyPage()
    {
        super(CoreAnalyzerId.MODULE_CYCLES_SYSTEM);
    }
}
