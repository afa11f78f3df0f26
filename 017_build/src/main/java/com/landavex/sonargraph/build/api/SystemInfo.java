/*
 * Describes one analysed system. Its id, name, description and absolute path are fixed when it is
 * created, while its root and language-specific files can be set later and modules are appended
 * one by one. Modules are exposed only through a read-only view, so additions must go through
 * addModule. Equality and hash code cover the identity strings and the module list but none of the
 * File fields, so two instances that differ only in those files compare equal.
 */
package com.landavex.sonargraph.build.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SystemInfo
{
    private final String m_id;
    private final String m_name;
    private final String m_absolutePath;
    /**
     * Filled only through addModule; insertion order is kept and duplicates are not checked.
     */
    private final List<ModuleInfo> m_modules = new ArrayList<ModuleInfo>();
    private final String m_description;
    /**
     * This and the following file fields are optional and stay null until their setters are
     * called.
     */
    private File m_systemRoot;
    private File m_tsConfigFile;
    private File m_pythonRoot;
    private File m_pythonVirtualEnvironment;

    public SystemInfo(final String id, final String name, final String description, final String absolutePath)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'SystemInfo' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'SystemInfo' must not be empty";
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'SystemInfo' must not be empty";

        m_id = id;
        m_name = name;
        m_absolutePath = absolutePath;
        // A null description is stored as an empty string, so getDescription never returns null.
        m_description = description == null ? "" : description;
    }

    public File getSystemRoot()
    {
        return m_systemRoot;
    }

    public void setSystemRoot(final File systemRoot)
    {
        m_systemRoot = systemRoot;
    }

    public File getTsConfigFile()
    {
        return m_tsConfigFile;
    }

    public void setTsConfigFile(final File tsConfigFile)
    {
        m_tsConfigFile = tsConfigFile;
    }

    public File getPythonRoot()
    {
        return m_pythonRoot;
    }

    public void setPythonRoot(final File pythonRoot)
    {
        m_pythonRoot = pythonRoot;
    }

    public File getPythonVirtualEnvironment()
    {
        return m_pythonVirtualEnvironment;
    }

    public void setPythonVirtualEnvironment(final File pythonVirtualEnvironment)
    {
        m_pythonVirtualEnvironment = pythonVirtualEnvironment;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    public String getAbsolutePath()
    {
        return m_absolutePath;
    }

    public String getId()
    {
        return m_id;
    }

    public boolean hasModules()
    {
        // True after any addModule call, even one passing null.
        if (m_modules.size() > 0)
        {
            return true;
        }

        return false;
    }

    public void addModule(final ModuleInfo module)
    {
        m_modules.add(module);
    }

    public List<ModuleInfo> getModules()
    {
        // The view rejects changes but reflects modules added later, because it wraps the live
        // list rather than a copy.
        return Collections.unmodifiableList(m_modules);
    }

    @Override
    public String toString()
    {
        // Prints name, id, path and the modules' own toString on separate lines; description and
        // files are left out.
        final StringBuilder sb = new StringBuilder();
        sb.append("System Name: ").append(m_name).append('\n');
        sb.append("Id: ").append(m_id).append('\n');
        sb.append("Location: ").append(m_absolutePath).append('\n');
        sb.append("Modules: ").append(m_modules).append('\n');
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Combines five fields with the usual multiply-by-31 scheme; because the module list is
        // included, the hash changes whenever a module is added, so an instance should not be
        // changed while held in a hash-based collection.
        final int prime = 31;
        int result = 1;
        result = prime * result + (m_absolutePath == null ? 0 : m_absolutePath.hashCode());
        result = prime * result + (m_description == null ? 0 : m_description.hashCode());
        result = prime * result + (m_id == null ? 0 : m_id.hashCode());
        result = prime * result + (m_modules == null ? 0 : m_modules.hashCode());
        result = prime * result + (m_name == null ? 0 : m_name.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison; the class is final, so no subclass instance can reach this
        // check.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SystemInfo other = (SystemInfo) obj;
        if (m_absolutePath == null)
        {
            if (other.m_absolutePath != null)
            {
                return false;
            }
        }
        else if (!m_absolutePath.equals(other.m_absolutePath))
        {
            return false;
        }
        if (m_description == null)
        {
            if (other.m_description != null)
            {
                return false;
            }
        }
        else if (!m_description.equals(other.m_description))
        {
            return false;
        }
        if (m_id == null)
        {
            if (other.m_id != null)
            {
                return false;
            }
        }
        else if (!m_id.equals(other.m_id))
        {
            return false;
        }
        // Lists compare element by element in order, so the same modules added in a different
        // order make two systems unequal.
        if (m_modules == null)
        {
            if (other.m_modules != null)
            {
                return false;
            }
        }
        else if (!m_modules.equals(other.m_modules))
        {
            return false;
        }
        if (m_name == null)
        {
            if (other.m_name != null)
            {
                return false;
            }
        }
        else if (!m_name.equals(other.m_name))
        {
            return false;
        }
        return true;
    }
}
