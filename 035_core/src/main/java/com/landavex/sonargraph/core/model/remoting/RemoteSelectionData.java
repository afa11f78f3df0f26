/*
 * Immutable value for one selection received remotely: a required non-empty descriptor, a source
 * file path and a line.
 */
package com.landavex.sonargraph.core.model.remoting;

public final class RemoteSelectionData
{
    private final String m_descriptor;
    private final String m_sourceFilePath;
    private final int m_line;

    public RemoteSelectionData(String descriptor, String sourceFilePath, int line)
    {
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'RemoteSelectionData' must not be empty";
        m_descriptor = descriptor;
        // Neither the path nor the line is checked, so the path may be null and the line may be
        // any int.
        m_sourceFilePath = sourceFilePath;
        m_line = line;
    }

    public String getDescriptor()
    {
        return m_descriptor;
    }

    public String getSourceFilePath()
    {
        return m_sourceFilePath;
    }

    public int getLine()
    {
        return m_line;
    }
}
