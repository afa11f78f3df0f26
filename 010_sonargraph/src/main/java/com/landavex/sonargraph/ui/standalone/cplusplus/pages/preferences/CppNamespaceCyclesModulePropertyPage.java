/*
 * Binds the shared cycle analyzer settings page to the C++ analyzer id CPP_NAMESPACE_CYCLES_MODULE
 * by passing that id to the superclass.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CppNamespaceCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public CppNamespaceCyclesModulePropertyPage()
    {
        super(CPlusPlusAnalyzerId.CPP_NAMESPACE_CYCLES_MODULE);
    }
}
