/*
 * Serves as the base for Visual Studio solution importers. It checks solution file paths against
 * the C# solution file type and reads the active build executor info from an installation's C#
 * settings. Subclasses supply the rest of the importer contract.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

public abstract class CSharpVisualStudioImportProvider extends Extension implements ICSharpVisualStudioImporter
{
    /**
     * Declared final, so every subclass checks solution paths the same way; each call builds a new
     * validator.
     */
    @Override
    public final IPathValidator getSolutionFileValidator()
    {
        return new StandardFilePathValidator(CSharpFileType.SOLUTION_FILE);
    }

    @Override
    public BuildExecutorInfo getActiveBuildExecutorInfo(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'getActiveBuildExecutorInfo' must not be null";
        // Fetches the single C# settings child of the installation, which holds the executor info
        // read below.
        final CSharpInstallationSettings instSettings = (CSharpInstallationSettings)installation.getUniqueChild(CSharpInstallationSettings.class);

        final BuildExecutorInfo executorInfo = (BuildExecutorInfo)instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
        return executorInfo;
    }
}
