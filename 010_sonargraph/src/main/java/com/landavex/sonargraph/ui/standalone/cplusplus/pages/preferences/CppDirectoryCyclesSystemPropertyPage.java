/*
 * Binds the shared cycle analyzer settings page to the C++ analyzer id CPP_DIRECTORY_CYCLES_SYSTEM
 * by passing that id to the superclass.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.languageprovider.cplusplus.model.analysis.CPlusPlusAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class CppDirectoryCyclesSystemPropertyPage extends CycleAnalyzerPropertyPage
{
    public CppDirectoryCyclesSystemPropertyPage()
    {
        super(CPlusPlusAnalyzerId.CPP_DIRECTORY_CYCLES_SYSTEM);
    }
}
