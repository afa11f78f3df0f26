/*
 * Describes one module of a build: its id, name, description and language, the modules it depends
 * on, and its root paths, each tagged with a RootPathInfo category. The identity fields are fixed
 * at construction, while dependencies and roots grow through addModuleDependency and addRootPath.
 * Equality and hashing cover every field including both lists. A module's hash therefore changes
 * as dependencies or roots are added, and it depends on the order they were added in.
 */
package com.landavex.sonargraph.build.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ModuleInfo
{
    private final String m_id;
    private final String m_name;
    private final String m_language;
    private final List<ModuleInfo> m_dependsUpon = new ArrayList<>();
    private final List<RootPathInfo> m_rootPaths = new ArrayList<>();
    private final String m_description;

    /**
     * Id, name and language must be non-empty, checked only when assertions are enabled; a null
     * description is stored as an empty string.
     */
    public ModuleInfo(String id, String name, String description, String language)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'ModuleInfo' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ModuleInfo' must not be empty";
        assert language != null && language.length() > 0 : "Parameter 'language' of method 'ModuleInfo' must not be empty";

        m_id = id;
        m_name = name;
        m_description = description == null ? "" : description;
        m_language = language;
    }

    public String getId()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getLanguage()
    {
        return m_language;
    }

    public List<ModuleInfo> getDependsUpon()
    {
        // Returns a read-only view: later calls to addModuleDependency show through it, but
        // callers cannot add to it.
        return Collections.unmodifiableList(m_dependsUpon);
    }

    public List<RootPathInfo> getRootPathsByCategory(final RootPathInfo.Category category)
    {
        // A null category returns every root; otherwise only matching roots, in insertion order,
        // in a new list on each call.
        return m_rootPaths.stream().filter(root -> category == null || root.getCategory() == category).collect(Collectors.toList());
    }

    public int getNumberOfRootDirectories()
    {
        // Counts all roots regardless of category.
        return m_rootPaths.size();
    }

    public void addModuleDependency(final ModuleInfo module)
    {
        // A module may not depend on itself. Duplicates are not checked, so the same module added
        // twice appears twice.
        assert module != null && module != this;
        m_dependsUpon.add(module);
    }

    public void addRootPath(final RootPathInfo rootPath)
    {
        // Duplicates are judged by RootPathInfo equality, meaning the same normalized path and the
        // same category, so one directory under two categories is allowed.
        assert rootPath != null && !m_rootPaths.contains(rootPath);
        m_rootPaths.add(rootPath);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // A module "core" with one source root and a dependency "util" prints "core", then "
        // roots=[/x/src(SOURCE)]", then " dependencies=[util]", each on its own line.
        sb.append(getName()).append("\n roots=") //
                .append(m_rootPaths.toString()) //
                .append("\n dependencies=") //
                .append(m_dependsUpon.stream().map(m -> m.getName()).collect(Collectors.toList())) //
                .append('\n');
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Dependencies contribute through their own hashCode, so hashing walks the dependency
        // graph recursively.
        result = prime * result + ((m_dependsUpon == null) ? 0 : m_dependsUpon.hashCode());
        result = prime * result + ((m_description == null) ? 0 : m_description.hashCode());
        result = prime * result + ((m_id == null) ? 0 : m_id.hashCode());
        result = prime * result + ((m_language == null) ? 0 : m_language.hashCode());
        result = prime * result + ((m_name == null) ? 0 : m_name.hashCode());
        result = prime * result + ((m_rootPaths == null) ? 0 : m_rootPaths.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ModuleInfo other = (ModuleInfo) obj;
        // Dependency lists compare element by element with ModuleInfo.equals, so modules are equal
        // only if their dependencies are deeply equal and in the same order.
        if (m_dependsUpon == null)
        {
            if (other.m_dependsUpon != null)
            {
                return false;
            }
        }
        else if (!m_dependsUpon.equals(other.m_dependsUpon))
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
        if (m_language == null)
        {
            if (other.m_language != null)
            {
                return false;
            }
        }
        else if (!m_language.equals(other.m_language))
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
        if (m_rootPaths == null)
        {
            if (other.m_rootPaths != null)
            {
                return false;
            }
        }
        else if (!m_rootPaths.equals(other.m_rootPaths))
        {
            return false;
        }
        return true;
    }
}
