/*
 * Pairs a model element to select with an optional source file and line.
 */
package com.landavex.sonargraph.core.model.remoting;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

/**
 * Concrete selection. Symbol must exist in the model.
 */
public final class SelectionData
{
    private final NamedElement m_elementToSelect;
    private final FilePath m_source;
    private final int m_line;

    /**
     * The source must be non-null here; the line is stored as given.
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
     * Element-only form: the source stays null and the line is -1, so callers should check
     * getSource for null before relying on getLine.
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
