/*
 * Software system files directory fixed at the relative path "./Baselines", identified by the
 * BASELINES directory type and a fixed description.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class BaselinesDirectory extends SoftwareSystemFilesDirectory
{
    public final static String DIR_NAME = "Baselines";
    /**
     * Evaluates to "./Baselines" and is passed with the parent to the superclass constructor.
     */
    public final static String RELATIVE_PATH = "./" + DIR_NAME;

    public BaselinesDirectory(NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.BASELINES;
    }

    @Override
    public String getDescription()
    {
        return "Baselines directory";
    }
}
