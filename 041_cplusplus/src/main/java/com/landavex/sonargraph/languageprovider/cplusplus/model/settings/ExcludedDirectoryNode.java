/*
 * Represents an excluded directory as a model element whose displayed short name is the stored
 * path string; persist reports false for every mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

/**
 * A helper node that represents an excluded directory by its path.
 */
public class ExcludedDirectoryNode extends NamedElement
{
    private final String m_rootPath;

    public ExcludedDirectoryNode(NamedElement parent, String rootPath)
    {
        super(parent);
        m_rootPath = rootPath;
    }

    @Override
    public String getShortName()
    {
        return m_rootPath;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
