/*
 * Holds a private copy of the modifiable files available to a quality model, sorted by file type
 * standard name and then by identifying path, and hands it to subclasses as a read-only list.
 */
package com.landavex.sonargraph.core.model.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class QualityModel
{
    private final List<IModifiableFile> m_availableFiles;

    /**
     * A new comparator is created on each call. Example: type "A" at "./z" sorts before type "B"
     * at "./a", because the type name decides first and the path only breaks ties.
     */
    protected static final Comparator<IModifiableFile> getModifiableFileComparator()
    {
        return new Comparator<IModifiableFile>()
            {
                @Override
                public int compare(IModifiableFile m1, IModifiableFile m2)
                {
                    assert m1 != null : "Parameter 'm1' of method 'compare' must not be null";
                    assert m2 != null : "Parameter 'm2' of method 'compare' must not be null";

                    int compared = m1.getFileType().getStandardName().compareTo(m2.getFileType().getStandardName());
                    if (compared == 0)
                    {
                        compared = m1.getIdentifyingPath().compareTo(m2.getIdentifyingPath());
                    }

                    return compared;
                }
            };

    }

    public QualityModel(List<IModifiableFile> availableFiles)
    {
        assert availableFiles != null : "Parameter 'availableFiles' of method 'QualityModel' must not be null";
        // Copying before sorting leaves the caller's list untouched.
        m_availableFiles = new ArrayList<>(availableFiles);
        Collections.sort(m_availableFiles, getModifiableFileComparator());
    }

    public QualityModel()
    {
        // Without files the model holds an immutable empty list, so getAvailableModifiableFiles
        // returns an empty view.
        m_availableFiles = Collections.emptyList();
    }

    protected final List<IModifiableFile> getAvailableModifiableFiles()
    {
        // The view reflects the internal list but cannot be changed through it.
        return Collections.unmodifiableList(m_availableFiles);
    }
}
