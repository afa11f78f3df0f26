/*
 * Directory of the software system that holds dashboard files, found at a fixed path relative to
 * its parent. It reports the dashboards directory type and a fixed description.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

public final class Dashboards extends SoftwareSystemFilesDirectory
{
    /**
     * Public so other code can refer to the same relative location; the constructor hands it to
     * the superclass.
     */
    public static final String RELATIVE_PATH = "./Dashboards";

    public Dashboards(final NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.DASHBOARDS;
    }

    @Override
    public String getDescription()
    {
        return "Dashboards root directory";
    }
}
