/*
 * Property page for the namespace cycles analyzer at system level. It binds
 * CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM to the shared cycle analyzer page.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.preferences;

import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CSharpNamespaceCyclesSystemPropertyPage extends CycleAnalyzerPropertyPage
{
    public CSharpNamespaceCyclesSystemPropertyPage()
    {
        super(CSharpAnalyzerId.NAMESPACE_CYCLES_SYSTEM);
    }
}
