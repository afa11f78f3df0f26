/*
 * Property page for the C# directory cycles analyzer at system level. It binds
 * CSharpAnalyzerId.CS_DIRECTORY_CYCLES_SYSTEM to the shared cycle analyzer page.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.preferences;

import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CSharpDirectoryCyclesSystemPropertyPage extends CycleAnalyzerPropertyPage
{
    public CSharpDirectoryCyclesSystemPropertyPage()
    {
        super(CSharpAnalyzerId.CS_DIRECTORY_CYCLES_SYSTEM);
    }
}
