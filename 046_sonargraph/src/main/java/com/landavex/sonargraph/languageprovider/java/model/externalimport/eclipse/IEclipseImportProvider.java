/*
 * Declares the extension contract for importing from an Eclipse workspace: a validator for the
 * chosen workspace path and a call that yields module candidates for a workspace directory.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.eclipse;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface IEclipseImportProvider extends IExtension
    {
    public IPathValidator getWorkspaceValidator();

    /**
     * The candidate set is wrapped together with an operation outcome.
     */
    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getEclipseImportCandidates(IWorkerContext workerContext,
            TFile workspaceDirectory);
    }
