/*
 * Places the workspace profiles directory at a fixed path relative to the software system files,
 * and reports its directory type and a constant description.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

/**
 * This directory represents the "Workspace" directory of the software system files.
 */
public final class WorkspaceProfiles extends SoftwareSystemFilesDirectory
{
    /**
     * Passed to the superclass constructor as this directory's location.
     */
    public static final String RELATIVE_PATH = "./Workspace";

    public WorkspaceProfiles(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.WORKSPACE_PROFILES;
    }

    @Override
    public String getDescription()
    {
        return "Workspace Profiles root directory";
    }
}
