/*
 * Adapts an IAssemblyLocator to the AssemblyFileLocator interface from the assemblies parser
 * package, so the settings model's locator can find assembly files there. It adds only non-null
 * argument checks, which run when assertions are enabled, and otherwise passes each call straight
 * through.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies.AssemblyFileLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;

import de.schlichtherle.truezip.file.TFile;

class AssemblyLocatorAdapter implements AssemblyFileLocator
{
    /**
     * Set once in the constructor; every lookup is delegated to it.
     */
    private IAssemblyLocator locator;

    public AssemblyLocatorAdapter(IAssemblyLocator locator)
    {
        assert locator != null : "Parameter 'locator' of method 'AssemblyLocator' must not be null";
        this.locator = locator;
    }

    @Override
    public TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssemblyFile' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'getAssemblyFile' must not be null";

        // Whatever the locator returns, including its answer when nothing is found, reaches the
        // caller unchanged.
        return locator.getAssemblyFile(assemblyInfo, assemblySearchPath);
    }
}
