/*
 * A programming element identified only by a non-empty relative path, which is copied into its
 * short name whenever it is set; it has no structure item and is never a member.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class EmptyNodeProgrammingElement extends ProgrammingElement
{
    private String m_relativePath;

    public EmptyNodeProgrammingElement(final NamedElement parent, final String relativePath)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'EmptyNodeProgrammingElement' must not be null";
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'EmptyNodeProgrammingElement' must not be empty";
        m_relativePath = relativePath;
        setShortName(m_relativePath);
    }

    /**
     * Updates the short name along with the path so the two stay equal; the non-empty check is an
     * assert and runs only when assertions are enabled.
     */
    public void setRelativePath(final String relativePath)
    {
        assert relativePath != null && relativePath.length() > 0 : "Parameter 'relativePath' of method 'setRelativePath' must not be empty";
        m_relativePath = relativePath;
        setShortName(m_relativePath);
    }

    public String getRelativePath()
    {
        return m_relativePath;
    }

    /**
     * Returns null, so callers must not assume a structure item exists.
     */
    @Override
    public IStructureItem getStructureItem()
    {
        return null;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }
}
