/*
 * Describes one library by a required name and version, plus an optional path and an ordered,
 * duplicate-free set of DLL paths, all filled in by callers after construction. Its full
 * presentation name, the name and version joined by a slash, is what ProjectAssetsFile lowercases
 * and uses as its lookup key.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets;

import java.util.LinkedHashSet;
import java.util.Set;

public final class DotNetLibrary
{
    private final String m_name;
    private final String m_version;
    /**
     * LinkedHashSet keeps paths in the order they were first added and ignores repeats.
     */
    private final Set<String> m_dllPaths = new LinkedHashSet<>();
    /**
     * Stays null until setPath is called.
     */
    private String m_path;

    public DotNetLibrary(String name, String version)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'DotNetLibrary' must not be empty";
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'DotNetLibrary' must not be empty";

        m_name = name;
        m_version = version;
    }

    public String getShortName()
    {
        return m_name;
    }

    public String getPresentationName(boolean shortName)
    {
        var result = getShortName();

        if (shortName)
        {
            return result;
        }

        // For name "Foo" and version "1.2.0" this yields "Foo/1.2.0"; the short form is just
        // "Foo".
        return result + "/" + m_version;

    }

    public boolean addDllPath(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'addDllPath' must not be empty";
        // Returns false when the path was already present, so callers can tell a duplicate from a
        // new entry.
        return m_dllPaths.add(path);
    }

    public Set<String> getDllPaths()
    {
        // Returns the field itself, so changes made through it show up here.
        return m_dllPaths;
    }

    public void setPath(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setPath' must not be empty";
        m_path = path;
    }

    public String getPath()
    {
        return m_path;
    }
}
