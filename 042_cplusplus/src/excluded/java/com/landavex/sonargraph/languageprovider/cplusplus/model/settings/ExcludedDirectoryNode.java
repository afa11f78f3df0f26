/*
 * A named element for an excluded directory whose short name is the root path given to the
 * constructor, or null with the one-argument constructor; persist only returns false.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public class ExcludedDirectoryNode extends NamedElement
{
    private String m_rootPath;

    public ExcludedDirectoryNode(NamedElement parent)
    {
        super(parent);
    }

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
        //not needed
        return false;
    }
}
