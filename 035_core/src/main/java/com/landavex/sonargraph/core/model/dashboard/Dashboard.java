/*
 * Dashboard definition file inside a software system, handled like any other modifiable file. It
 * reports the dashboard file type and the presentation kind "Dashboard". Loading, saving and
 * change notification are left to ModifiableFile and the path listener passed in.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

public final class Dashboard extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    public Dashboard(final NamedElement parent, final TFile file, final IModifiablePathListener pathListener)
    {
        super(parent, file, pathListener);
    }

    /**
     * Gives CoreFileType.DASHBOARD as the file type, which is how this file is told apart from
     * other software system files.
     */
    @Override
    public IFileType getFileType()
    {
        return CoreFileType.DASHBOARD;
    }

    @Override
    public String getPresentationKind()
    {
        return "Dashboard";
    }
}
