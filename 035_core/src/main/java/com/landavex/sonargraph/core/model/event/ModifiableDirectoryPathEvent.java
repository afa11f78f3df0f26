/*
 * Abstract base for events about a non-empty set of modifiable directories. It answers whether any
 * of them has one of the given path types by comparing each directory's type against each
 * requested type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.IPathType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ModifiableDirectoryPathEvent extends ModifiablePathEvent
{
    private final Set<IModifiableDirectory> m_modifiableDirectories;

    public ModifiableDirectoryPathEvent(ISoftwareSystemProvider controller, Collection<IModifiableDirectory> modifiableDirectories)
    {
        super(controller);
        assert modifiableDirectories != null && !modifiableDirectories.isEmpty() : "Parameter 'modifiableDirectories' of method 'ModifiableDirectoryPathEvent' must not be empty";
        // Copying into a HashSet collapses duplicates and keeps the event apart from later changes
        // to the caller's collection.
        m_modifiableDirectories = new HashSet<>(modifiableDirectories);
    }

    /**
     * Final; callers get a read-only view and cannot add directories.
     */
    public final Set<IModifiableDirectory> getModifiableDirectoryPaths()
    {
        return Collections.unmodifiableSet(m_modifiableDirectories);
    }

    @Override
    public final boolean containsPathOfType(IPathType... pathTypes)
    {
        assert pathTypes != null : "Parameter 'pathTypes' of method 'containsPathOfType' must not be null";
        // Returns on the first directory whose type equals any given type: for directories of
        // types X and Y, a call with Z and Y returns true, and a call with no types returns false.
        for (IModifiableDirectory nextModifiableDirectory : m_modifiableDirectories)
        {
            for (IPathType nextPathType : pathTypes)
            {
                if (nextModifiableDirectory.getDirectoryType().equals(nextPathType))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
