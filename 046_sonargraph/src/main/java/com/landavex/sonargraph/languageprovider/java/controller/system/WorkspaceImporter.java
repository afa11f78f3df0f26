/*
 * Contract for importing a workspace: one validator for the workspace path, a second for root
 * paths, and loading of module candidates from a workspace directory into a result with outcome.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface WorkspaceImporter extends IExtension
{
    IPathValidator createPathValidator();
    
    IPathValidator createRootPathValidator();
    
    OperationResultWithOutcome<Set<ImportModuleCandidate>>  loadModuleCandidates(TFile workspace);
}
