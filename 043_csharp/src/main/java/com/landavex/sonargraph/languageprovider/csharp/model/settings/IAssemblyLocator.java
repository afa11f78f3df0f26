/*
 * An extension contract for finding C# assembly files. References are looked up or re-resolved
 * against a SearchPath, either singly or as a list, and a profile supplies its assembly
 * directories and its assembly search path.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IAssemblyLocator extends IExtension
{
    CSharpAssemblyReferenceInfo locateAssembly(String fullName, SettingScope scope, SearchPath searchPath);

    void relocateAssembly(CSharpAssemblyReferenceInfo assemblyReference, SearchPath searchPath);

    void locate(SearchPath searchPath, List<CSharpAssemblyReferenceInfo> assemblyReferences);

    TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyReference, SearchPath searchPath);

    List<AssemblyDirectory> getAllAssemblyDirectories(AbstractProfile profile);

    SearchPath getAssemblySearchPath(AbstractProfile profile);
}
