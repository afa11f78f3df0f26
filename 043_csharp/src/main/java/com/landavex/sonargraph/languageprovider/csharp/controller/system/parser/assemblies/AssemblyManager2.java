/*
 * Declares the manager used while reading assemblies. AssemblyReader registers listeners on it
 * through addListener. loadAssembly turns a reference, search path and type registry into a
 * CSharpAssembly and reports problems into the given OperationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

public interface AssemblyManager2
{
    public CSharpAssembly findAssembly(String name);

    public void addListener(AssemblyManagerListener listener);

    public CSharpAssembly loadAssembly(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath searchPath, TypeRegistry registry,
            OperationResult operationResult);
}
