/*
 * Extends an architecture issue with a source line number, which is persisted after the base
 * attributes under its own key and exposed through a final getter.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public abstract class ArchitectureIssueWithLineNumber extends ArchitectureIssue
{
    private static final String LINE_NUMBER = "lineNumber";
    /**
     * Stays 0 after the no-argument constructor until readAttributes restores it.
     */
    private int m_lineNumber;

    public ArchitectureIssueWithLineNumber()
    {
        //Needed for persistency
    }

    public ArchitectureIssueWithLineNumber(NamedElement element, String description, int line)
    {
        super(element, description);
        m_lineNumber = line;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        // Written after the base attributes, and readAttributes reads in the same order, so the
        // two must stay aligned.
        writer.writeInt(LINE_NUMBER, m_lineNumber);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_lineNumber = reader.readInt(LINE_NUMBER);
    }

    /**
     * Final, so subclasses always report the stored line.
     */
    @Override
    public final int getLineNumber()
    {
        return m_lineNumber;
    }
}
