/*
 * Immutable request to select a named element, optionally with the source file path and line where
 * it is located.
 */
package com.landavex.sonargraph.core.model.remote;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public final class SelectionData
{
    private final NamedElement m_elementToSelect;
    private final FilePath m_source;
    private final int m_line;

    /**
     * When assertions are enabled, the element and source must be non-null; the line is stored
     * unchecked.
     */
    public SelectionData(NamedElement elementToSelect, FilePath source, int line)
    {
        assert elementToSelect != null : "Parameter 'elementToSelect' of method 'SelectionData' must not be null";
        assert source != null : "Parameter 'source' of method 'SelectionData' must not be null";

        m_elementToSelect = elementToSelect;
        m_source = source;
        m_line = line;
    }

    /**
     * Element-only form: getSource returns null and getLine returns -1, so callers must check for
     * these before using the location.
     */
    public SelectionData(NamedElement elementToSelect)
    {
        assert elementToSelect != null : "Parameter 'elementToSelect' of method 'SelectionData' must not be null";

        m_elementToSelect = elementToSelect;
        m_source = null;
        m_line = -1;
    }

    public NamedElement getElementToSelect()
    {
        return m_elementToSelect;
    }

    public FilePath getSource()
    {
        return m_source;
    }

    public int getLine()
    {
        return m_line;
    }
}
