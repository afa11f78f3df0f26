/*
 * Holds one target framework from a project assets file: its framework identifier and version, the
 * DLL paths and libraries attached to it, and a combined display name. Lists keep insertion order
 * and duplicates, and the getters hand out the lists themselves.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.projectassets;

import java.util.ArrayList;
import java.util.List;

public final class TargetFramework
{
    private final String m_framework;
    private final String m_version;
    private final List<String> m_dllPaths = new ArrayList<>();
    private final List<DotNetLibrary> m_libraries = new ArrayList<>();

    public TargetFramework(String framework, String version)
    {
        assert framework != null && framework.length() > 0 : "Parameter 'framework' of method 'Target' must not be empty";
        // The version may be empty, unlike the framework, and then the name ends in ",Version=v".
        assert version != null : "Parameter 'version' of method 'Target' must not be null";
        m_framework = framework;
        m_version = version;
    }

    public void addDll(String path)
    {
        m_dllPaths.add(path);
    }

    public List<String> getDllPaths()
    {
        return m_dllPaths;
    }

    public void addLibrary(DotNetLibrary library)
    {
        assert library != null : "Parameter 'library' of method 'addLibrary' must not be null";
        m_libraries.add(library);
    }

    public List<DotNetLibrary> getLibraries()
    {
        return m_libraries;
    }

    public String getName()
    {
        // For framework ".NETCoreApp" and version "3.1" the result is ".NETCoreApp,Version=v3.1".
        return m_framework + ",Version=v" + m_version;
    }
}
