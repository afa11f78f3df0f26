/*
 * Declares, as an IExtension, the C# workspace operations: refreshing module references, creating
 * and editing project-file-backed modules, validating project file paths, building typed workspace
 * dependencies and completing manual module setup.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;

import de.schlichtherle.truezip.file.TFile;

public interface ICSharpWorkspaceProvider extends IExtension
{
    /**
     * The second argument asks for a recursive refresh; each implementation defines what the
     * returned boolean reports.
     */
    public boolean refreshReferences(CSharpModule module, boolean refreshRecursively);

    public OperationResult editProjectFileBasedModule(IWorkerContext context, CSharpProjectFileBasedModule toEdit, String name, String systemId,
            TFile resource, String assemblyName, String comment);

    /**
     * The created module comes back as the outcome of the returned result, next to its status,
     * rather than as a plain return value.
     */
    public OperationResultWithOutcome<CSharpProjectFileBasedModule> createProjectFileBasedModule(IWorkerContext context, String name, String id,
            TFile rootDirectoryResource, String assemblyName, String comment);

    public IPathValidator getProjectFileValidator();

    /**
     * The edge kind comes from the nested CSharpWorkspaceDependency.DependencyType, while both
     * endpoints are generic workspace dependency elements.
     */
    public WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            CSharpWorkspaceDependency.DependencyType type);

    public void finishManualModuleInitialization(CSharpManualModule module);
}
