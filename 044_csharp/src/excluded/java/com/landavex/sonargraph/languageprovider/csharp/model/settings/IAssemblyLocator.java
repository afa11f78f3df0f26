/*
 * Defines an extension that finds, relocates and resolves assembly files for C# assembly
 * references. Each lookup takes a SearchPath filter of files to be parsed and reports problems
 * through an OperationResult. Profiles supply the assembly directories and the search path.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IAssemblyLocator extends IExtension
{

    /**
     * Looks up a reference by assembly name within a setting scope.
     */
    CSharpAssemblyReferenceInfo locateAssembly(String assemblyName, SettingScope scopeOfLocateAssembly, SearchPath filesToBeParsedFilter,
            OperationResult operationResult);

    /**
     * Relocates one reference; the batch method below takes the same root directories and excluded
     * location.
     */
    void relocateAssembly(CSharpAssemblyReferenceInfo assemblyRefInfo, SearchPath filesToBeParsedFilter,
            List<String> systemRootDirectoriesWithoutWorkingSetMembers, String excludedAssemblyTFileLocation, OperationResult operationResult);

    /**
     * Batch form that takes the references to relocate as a list, plus a worker context to run
     * under.
     */
    public void relocateAssemblies(IWorkerContext executor, SearchPath filesToBeParsedFilter,
            List<String> systemRootDirectoriesWithoutWorkingSetMembers, String excludedAssemblyTFileLocation,
            List<CSharpAssemblyReferenceInfo> assemblyInfosToBeRelocated, OperationResult operationResult);

    TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyRefInfo, SearchPath filesToBeParsedFilter, OperationResult operationResult);

    TFile getAssemblyFileIgnoringForwardingNature(CSharpAssemblyReferenceInfo assemblyRefInfo, SearchPath filesToBeParsedFilter,
            OperationResult operationResult);

    /**
     * Both this method and the next read from an AbstractProfile, although the second names its
     * parameter settings.
     */
    List<AssemblyDirectory> getAllAssemblyDirectories(AbstractProfile profile);

    SearchPath getAssemblySearchPath(AbstractProfile settings);
}
