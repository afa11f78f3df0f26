/*
 * Modifiable directory for scripts, reporting the SCRIPTS directory type and "Script Directory" as
 * its kind.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableDirectory;
import com.landavex.sonargraph.foundation.file.IDirectoryType;

import de.schlichtherle.truezip.file.TFile;

public final class ScriptDirectory extends ModifiableDirectory implements ISoftwareSystemDefinitionElement
{
    public ScriptDirectory(NamedElement container, TFile file, IModifiablePathListener listener)
    {
        super(container, file, listener);

        // Runs after superclass initialization, so the listener is told of the directory as soon
        // as it is created, using the listener the superclass holds.
        getListener().created(this);
    }

    @Override
    public IDirectoryType getDirectoryType()
    {
        return CoreDirectoryType.SCRIPTS;
    }

    @Override
    public String getPresentationKind()
    {
        return "Script Directory";
    }
}
