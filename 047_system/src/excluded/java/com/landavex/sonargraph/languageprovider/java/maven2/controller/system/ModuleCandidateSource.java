/*
 * Declares what the Maven 2 candidate provider offers: a validator for the pom path input, and a
 * method returning the module candidates found for a pom, with flags for test code, profile
 * modules and the naming scheme.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface ModuleCandidateSource extends IExtension
{
    public IPathValidator getPathValidator();

    public OperationResultWithOutcome<Set<ImportModuleCandidate>> getModuleCandidates(IWorkerContext workerContext, TFile pomFile,
            boolean includeTestCode, boolean collectModulesFromProfiles, boolean uniqueId);
}
