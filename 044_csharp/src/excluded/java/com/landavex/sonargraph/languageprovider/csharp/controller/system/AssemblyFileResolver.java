/*
 * Adapts an IAssemblyLocator to the parser's assembly file resolver interface. Both lookups pass
 * their reference info, search path and operation result to the locator unchanged and return its
 * answer as is. The locator is the only state, set once at construction.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;

import de.schlichtherle.truezip.file.TFile;

/**
 * Delegates assembly file lookups to an {@link IAssemblyLocator}.
 */
class AssemblyFileResolver implements com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.IAssemblyFileResolver
{
    private final IAssemblyLocator assemblyLocator;

    public AssemblyFileResolver(IAssemblyLocator locator)
    {
        // This null check is an assertion, so with assertions disabled a null locator is stored
        // and the failure shows up only at the first lookup.
        assert locator != null : "Parameter 'locator' of method 'AssemblyLocator' must not be null";
        assemblyLocator = locator;
    }

    @Override
    public TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath, OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssemblyFile' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'getAssemblyFile' must not be null";
        assert result != null : "Parameter 'result' of method 'getAssemblyFile' must not be null";
        return assemblyLocator.getAssemblyFile(assemblyInfo, assemblySearchPath, result);
    }

    @Override
    public TFile getAssemblyFileIgnoringForwardingNature(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            OperationResult result)
    {
        // Delegates to the locator's matching lookup with the same three arguments, without the
        // argument assertions made in getAssemblyFile.
        return assemblyLocator.getAssemblyFileIgnoringForwardingNature(assemblyInfo, assemblySearchPath, result);
    }

}
