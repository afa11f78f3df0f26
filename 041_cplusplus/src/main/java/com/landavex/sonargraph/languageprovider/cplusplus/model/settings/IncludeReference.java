/*
 * Immutable value for one include directive: the including file's path, the included name, the
 * directive's line number, and a flag telling whether the include is local.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

/**
 * An include directive: the including file, the included name and the line of the directive.
 */
public final class IncludeReference
{
    private final String m_path;
    private final String m_includedName;
    private final int m_lineNo;
    /**
     * Set only by the constructor. It is the only field that toString leaves out.
     */
    private final boolean m_includeLocal;

    public IncludeReference(String path, String includedName, int lineNo, boolean includeLocal)
    {
        m_path = path;
        m_includedName = includedName;
        m_lineNo = lineNo;
        m_includeLocal = includeLocal;
    }

    public String getPath()
    {
        return m_path;
    }

    public String getIncludedName()
    {
        return m_includedName;
    }

    public int getLineNo()
    {
        return m_lineNo;
    }

    public boolean isIncludeLocal()
    {
        return m_includeLocal;
    }

    @Override
    public String toString()
    {
        // The text lists path, included name and line number, so two references that differ only
        // in the local flag print the same.
        return "IncludeReference [m_path=" + m_path + ", m_includedName=" + m_includedName + ", m_lineNo=" + m_lineNo + "]";
    }
}
