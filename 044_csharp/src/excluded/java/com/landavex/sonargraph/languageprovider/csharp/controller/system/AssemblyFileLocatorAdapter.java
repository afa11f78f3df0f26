/*
 * Adapts an IAssemblyLocator to the parser's AssemblyFileLocator interface by forwarding both file
 * lookups unchanged to the wrapped locator.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;

import de.schlichtherle.truezip.file.TFile;

class AssemblyFileLocatorAdapter implements com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.AssemblyFileLocator
{
    /**
     * The wrapped locator, set once and required to be non-null.
     */
    private final IAssemblyLocator locator;

    public AssemblyFileLocatorAdapter(IAssemblyLocator locator)
    {
        assert locator != null : "Parameter 'locator' of method 'AssemblyLocator' must not be null";
        this.locator = locator;
    }

    @Override
    public TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath, OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssemblyFile' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'getAssemblyFile' must not be null";
        assert result != null : "Parameter 'result' of method 'getAssemblyFile' must not be null";
        // Returns whatever the wrapped locator returns; problems are reported through the caller's
        // OperationResult.
        return locator.getAssemblyFile(assemblyInfo, assemblySearchPath, result);
    }

    @Override
    public TFile getAssemblyFileIgnoringForwardingNature(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            OperationResult result)
    {
        // Delegates without checking its arguments here; how forwarding assemblies are handled is
        // left entirely to the wrapped locator.
        return locator.getAssemblyFileIgnoringForwardingNature(assemblyInfo, assemblySearchPath, result);
    }
}
