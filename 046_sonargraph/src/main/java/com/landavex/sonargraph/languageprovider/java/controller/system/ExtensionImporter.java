/*
 * Contract for an extension that validates a chosen root path and loads module candidates from it,
 * reporting problems in the returned result; EclipseWorkspaceExtension implements it for Eclipse
 * workspaces.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface ExtensionImporter extends IExtension
{
    IPathValidator createPathValidator();

    OperationResultWithOutcome<Set<ImportModuleCandidate>> loadModuleCandidates(TFile extensionRoot);
}
