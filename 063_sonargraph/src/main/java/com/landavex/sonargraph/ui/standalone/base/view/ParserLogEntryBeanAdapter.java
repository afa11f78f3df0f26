/*
 * Exposes one parser log entry at a time as bean-style properties for table columns.
 * setAdaptedObject selects the entry and each getter reads from it, so no getter may run before an
 * entry has been set.
 */
package com.landavex.sonargraph.ui.standalone.base.view;

import com.landavex.sonargraph.core.model.path.IParserLogEntry;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ParserLogEntryBeanAdapter extends BeanPropertyReader.BeanAdapter<IParserLogEntry>
{
    /**
     * Replaced for each row; every getter dereferences it without a null check.
     */
    private IParserLogEntry m_currentEntry;

    @Override
    protected void setAdaptedObject(IParserLogEntry adaptedObject)
    {
        m_currentEntry = adaptedObject;
    }

    @SuppressWarnings("unused")
    public int getLine()
    {
        return m_currentEntry.getLineNumber();
    }

    @SuppressWarnings("unused")
    public String getFileName()
    {
        // Short name for the cell text, while getFileNameTooltip returns the full name of the same
        // source.
        return m_currentEntry.getSource().getShortName();
    }

    @SuppressWarnings("unused")
    public Image getFileNameImage()
    {
        return UiResourceManager.getInstance().getImage(m_currentEntry.getSource());
    }

    @SuppressWarnings("unused")
    public String getFileNameTooltip()
    {
        return m_currentEntry.getSource().getName();
    }

    @SuppressWarnings("unused")
    public String getMessage()
    {
        return m_currentEntry.getMessage();
    }

    @SuppressWarnings("unused")
    public String getSeverity()
    {
        return m_currentEntry.getSeverity();
    }
}
