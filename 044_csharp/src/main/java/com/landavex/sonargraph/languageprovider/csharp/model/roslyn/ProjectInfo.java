/*
 * Holds a project's name, assembly name and root path, and derives a flavor from a parenthesized
 * suffix of the name.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

public final class ProjectInfo
{
    private final String m_name;    
    private final String m_assemblyName;
    private final String m_rootPath;
    private final String m_flavor;

    public ProjectInfo(final String name, final String assemblyName, final String rootPath)
    {
        m_name = name;
        m_assemblyName = assemblyName;
        m_rootPath = rootPath;
        
        // The flavor is the text after the first '(' minus the name's last character, so
        // "App(net8.0)" gives "net8.0". A '(' at index 0 or no '(' at all gives an empty flavor.
        final int pos = m_name.indexOf('(');
        if (pos > 0)
        {
            m_flavor = m_name.substring(pos + 1, m_name.length() - 1);
        } else
        {
            m_flavor = "";
        }
    }

    public String getAssemblyName()
    {
        return m_assemblyName;
    }

    public String getName()
    {
        return m_name;
    }

    public String getRootPath()
    {
        return m_rootPath;
    }

    public String getFlavor()
    {
        return m_flavor;
    }
}
