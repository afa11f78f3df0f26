/*
 * Immutable record of a path found on disk that the model does not yet know. It holds the path
 * relative to the scan root, the file itself and an image resource name. Its accessors are final,
 * reallocate does nothing, and toString returns the identifying path.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

public abstract class ModifiablePathCandidate implements IModifiablePath
{
    private final String m_identifyingPath;
    private final TFile m_file;
    private final String m_imageResourceName;

    /**
     * All three values are required, and both strings must be non-empty.
     */
    public ModifiablePathCandidate(String identifyingPath, TFile file, String imageResourceName)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'ModifiableFileCandidate' must not be empty";
        assert file != null : "Parameter 'file' of method 'ModifiableFileCandidate' must not be null";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'ModifiablePathCandidate' must not be empty";
        m_file = file;
        m_identifyingPath = identifyingPath;
        m_imageResourceName = imageResourceName;
    }

    @Override
    @Property
    public final String getIdentifyingPath()
    {
        return m_identifyingPath;
    }

    /**
     * Read from the file on each call rather than stored.
     */
    @Override
    public final String getAbsolutePath()
    {
        return m_file.getAbsolutePath();
    }

    @Override
    public final TFile getFile()
    {
        return m_file;
    }

    @Override
    public final String getImageResourceName()
    {
        return m_imageResourceName;
    }

    @Override
    public final void reallocate()
    {
    }

    @Override
    public String toString()
    {
        return m_identifyingPath;
    }
}
