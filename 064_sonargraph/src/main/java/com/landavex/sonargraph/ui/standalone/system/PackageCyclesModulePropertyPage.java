/*
 * Property page for the cycle analyzer identified by PACKAGE_CYCLES_MODULE; all behaviour comes
 * from CycleAnalyzerPropertyPage, which receives only that id.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.languageprovider.java.model.system.JavaAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class PackageCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public PackageCyclesModulePropertyPage()
    {
        super(JavaAnalyzerId.PACKAGE_CYCLES_MODULE);
    }
}
