/*
 * Exposes one parser Issue at a time as bean properties for a property table. setAdaptedObject
 * sets the current issue, and the getters then derive the line, file name, icon, tooltip, severity
 * and message from it.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.parserlog;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class ParserIssueBeanAdapter extends BeanPropertyReader.BeanAdapter<Issue>
{
    /**
     * Holds the issue set most recently; every getter dereferences it, so setAdaptedObject must be
     * called first.
     */
    private Issue m_currentIssue;

    @Override
    protected void setAdaptedObject(Issue adaptedObject)
    {
        m_currentIssue = adaptedObject;
    }

    public int getLine()
    {
        return m_currentIssue.getLineNumber();
    }

    public String getFileName()
    {
        return m_currentIssue.getAffectedElement().getShortName();
    }

    public Image getFileNameImage()
    {
        return UiResourceManager.getInstance().getImage(m_currentIssue.getAffectedElement());
    }

    public String getFileNameTooltip()
    {
        return m_currentIssue.getAffectedElement().getName();
    }

    public String getMessage()
    {
        final String msg = m_currentIssue.getDescription();
        // The message is the text after the first ": ". For example, "error: missing ;" gives
        // index 5, and substring(7) returns "missing ;".
        final int index = msg.indexOf(": ");
        return msg.substring(index + 2);
    }

    public String getSeverity()
    {
        final String msg = m_currentIssue.getDescription();
        // The severity is the text before the first ": ", capitalized, so "error: missing ;" gives
        // "Error". A description that contains no ": " makes substring(0, -1) throw.
        final int colonPos = msg.indexOf(": ");
        return StringUtility.capitalize(msg.substring(0, colonPos));
    }
}
