/*
 * Property page for the TypeScript directory cycles module; all of its behavior comes from the
 * cycle analyzer page, which receives that analyzer id.
 */
package com.landavex.sonargraph.ui.standalone.typescript.system;

import com.landavex.sonargraph.languageprovider.typescript.model.system.TypescriptAnalyzerId;
import com.landavex.sonargraph.ui.standalone.settings.CycleAnalyzerPropertyPage;

public final class TypescriptDirectoryCyclesModulePropertyPage extends CycleAnalyzerPropertyPage
{
    public TypescriptDirectoryCyclesModulePropertyPage()
    {
        super(TypescriptAnalyzerId.TYPESCRIPT_DIRECTORY_CYCLES_MODULE);
    }
}
