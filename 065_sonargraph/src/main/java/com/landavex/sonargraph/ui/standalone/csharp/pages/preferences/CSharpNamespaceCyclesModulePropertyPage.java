/*
 * Property page for the namespace cycles analyzer at module level. It binds
 * CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE to the shared cycle analyzer page.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.preferences;

import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CSharpNamespaceCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public CSharpNamespaceCyclesModulePropertyPage()
    {
        super(CSharpAnalyzerId.NAMESPACE_CYCLES_MODULE);
    }
}
