/*
 * Base for events about exactly one modifiable file. The constructor stores the file after the
 * provider is handed up the chain, and the final type test compares only that file's type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.IPathType;

abstract public class SingleModifiableFileEvent extends ModifiableFileEvent
{
    private final IModifiableFile m_modifiableFile;

    public SingleModifiableFileEvent(ISoftwareSystemProvider provider, IModifiableFile modifiableFile)
    {
        super(provider);

        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'ModifiableFileClosedEvent' must not be null";

        m_modifiableFile = modifiableFile;
    }

    public IModifiableFile getModifiableFile()
    {
        return m_modifiableFile;
    }

    /**
     * Answers true as soon as the file's type equals any argument, and false for an empty array.
     * For example, a file of type A tested with (B, A) fails on B, then returns true on A.
     */
    @Override
    final public boolean containsPathOfType(IPathType... pathTypes)
    {
        assert pathTypes != null : "Parameter 'pathTypes' of method 'containsPathOfType' must not be null";

        for (final IPathType nextPathType : pathTypes)
        {
            if (m_modifiableFile.getFileType().equals(nextPathType))
            {
                return true;
            }
        }
        return false;
    }
}
