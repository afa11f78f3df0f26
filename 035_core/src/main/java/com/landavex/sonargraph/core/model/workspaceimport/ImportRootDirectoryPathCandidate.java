/*
 * Represents one root directory offered in an import, recording whether it holds source content
 * and whether it holds anything at all. It starts selected exactly when it has content, and its
 * absolute path serves as both name and string form.
 */
package com.landavex.sonargraph.core.model.workspaceimport;

import de.schlichtherle.truezip.file.TFile;

public final class ImportRootDirectoryPathCandidate extends ImportCandidate
{
    private final boolean m_hasContent;
    private final boolean m_hasSource;

    public ImportRootDirectoryPathCandidate(TFile path, boolean hasSource, boolean hasContent)
    {
        super(path);
        m_hasContent = hasContent;
        m_hasSource = hasSource;
        setIncluded(m_hasContent);
    }

    @Override
    public String getName()
    {
        return getFile().getAbsolutePath();
    }

    public boolean hasSource()
    {
        return m_hasSource;
    }

    @Override
    public String getImageResourceName()
    {
        return m_hasSource ? "JavaSourceRootDirectoryPath" : "RootDirectoryPath";
    }

    public boolean hasContent()
    {
        return m_hasContent;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
