/*
 * Abstract multi-file event holding a non-empty set of modifiable files. The files are copied into
 * a LinkedHashSet, which drops duplicates and keeps the caller's order. The set is exposed
 * read-only, and containsPathOfType reports whether any file has one of the given path types.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.file.IPathType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BasicMultipleModifiableFileEvent extends MultipleModifiableFileEvent
{
    private final Set<IModifiableFile> m_modifiableFiles;

    public BasicMultipleModifiableFileEvent(ISoftwareSystemProvider provider, Collection<IModifiableFile> modifiableFiles)
    {
        super(provider);
        assert modifiableFiles != null && !modifiableFiles.isEmpty() : "Parameter 'modifiableFiles' of method 'MultipleModifiableFileEvent' must not be empty";
        m_modifiableFiles = new LinkedHashSet<>(modifiableFiles);
    }

    public final Set<IModifiableFile> getModifiableFiles()
    {
        return Collections.unmodifiableSet(m_modifiableFiles);
    }

    /**
     * Nested loop that returns true at the first file whose getFileType equals any given type, and
     * false for an empty varargs array. Example: for types {A, B} with files typed C then B, C
     * matches neither, but B matches the second type, so the result is true.
     */
    @Override
    public final boolean containsPathOfType(IPathType... pathTypes)
    {
        assert pathTypes != null : "Parameter 'pathTypes' of method 'containsPathOfType' must not be null";
        for (IModifiableFile nextModifiableFile : m_modifiableFiles)
        {
            for (IPathType nextPathType : pathTypes)
            {
                if (nextModifiableFile.getFileType().equals(nextPathType))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
