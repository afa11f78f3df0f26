/*
 * A module candidate whose module path is the directory containing its file rather than the file's
 * own absolute path.
 */
package com.landavex.sonargraph.core.model.workspaceimport;

import de.schlichtherle.truezip.file.TFile;

public final class IntelliJImportModuleCandidate extends ImportModuleCandidate
{
    public IntelliJImportModuleCandidate(TFile file, String name)
    {
        super(file, name);
    }

    @Override
    public String getModulePath()
    {
        return getFile().getParent();
    }
}
