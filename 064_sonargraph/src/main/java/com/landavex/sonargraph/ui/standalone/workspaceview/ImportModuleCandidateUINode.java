/*
 * Tree node for a module import candidate. Its displayed name is read from the wrapped candidate
 * on every call.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;

final class ImportModuleCandidateUINode extends ImportCandidateUINode<ImportModuleCandidate>
{
    ImportModuleCandidateUINode(final ImportModuleCandidate moduleCandidate)
    {
        super(moduleCandidate);
    }

    @Override
    public String getName()
    {
        return getImportCandidate().getName();
    }
}
