/*
 * Declares a lookup that maps an assembly reference and a search path to the assembly file; it is
 * an extension, so implementations plug in as IExtension.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;

import de.schlichtherle.truezip.file.TFile;

public interface AssemblyFileLocator extends IExtension
{
    public TFile getAssemblyFile(CSharpAssemblyReferenceInfo reference, SearchPath searchPath);
}
