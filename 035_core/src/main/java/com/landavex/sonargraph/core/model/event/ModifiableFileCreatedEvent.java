/*
 * Signals that modifiable files were created; the files are handed on unchanged to the
 * BasicMultipleModifiableFileEvent constructor.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collection;

public final class ModifiableFileCreatedEvent extends BasicMultipleModifiableFileEvent
{
    public ModifiableFileCreatedEvent(ISoftwareSystemProvider controller, Collection<IModifiableFile> files)
    {
        super(controller, files);
    }
}
