/*
 * Represents an issue at a line and column of an architecture file, flagged as error or warning.
 * The flag selects which issue id is reported. Column and flag are persisted after the inherited
 * attributes under the keys "col" and "isError", and the no-argument constructor together with
 * readAttributes restores an instance.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public class ArchitectureFileIssue extends ArchitectureIssueWithLineNumber
{
    private static final String IS_ERROR = "isError";
    private static final String COL = "col";

    private int m_column;
    private boolean m_isError;

    public ArchitectureFileIssue()
    {
        //Needed for persistency
    }

    public ArchitectureFileIssue(ArchitectureFile element, String description, int line, int column, boolean isError)
    {
        super(element, description, line);
        m_column = column;
        m_isError = isError;
    }

    /**
     * Without an explicit flag the issue is treated as an error.
     */
    public ArchitectureFileIssue(ArchitectureFile element, String description, int line, int column)
    {
        this(element, description, line, column, true);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        writer.writeInt(COL, m_column);
        writer.writeBoolean(IS_ERROR, m_isError);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        // Reads the same keys in the same order that writeAttributes writes them, after the
        // inherited attributes.
        super.readAttributes(reader);
        m_column = reader.readInt(COL);
        m_isError = reader.readBoolean(IS_ERROR);
    }

    @Override
    public IIssueId getId()
    {
        // For example, a flag of false reports the architecture file warning id instead of the
        // error id.
        return m_isError ? CoreIssueId.ARCHITECTURE_FILE_ERROR : CoreIssueId.ARCHITECTURE_FILE_WARNING;
    }

    @Override
    public int getColumn()
    {
        return m_column;
    }
}
