/*
 * Property page for the C# directory cycles analyzer at module level. It binds
 * CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE to the shared cycle analyzer page.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.preferences;

import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CSharpDirectoryCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public CSharpDirectoryCyclesModulePropertyPage()
    {
        super(CSharpAnalyzerId.CS_DIRECTORY_CYCLES_MODULE);
    }
}
