/*
 * Holds one root directory of a module together with its Category, which is SOURCE,
 * GENERATED_SOURCE or OUT. The path is made absolute and normalized on construction. Equality and
 * hashing use that normalized path and the category, so different spellings of one directory
 * compare equal.
 */
package com.landavex.sonargraph.build.api;

import java.nio.file.Paths;

public final class RootPathInfo
{
    public enum Category
    {
        SOURCE,
        GENERATED_SOURCE,
        OUT
    }

    private final String m_absolutePath;
    private final Category m_category;

    public RootPathInfo(final String path, final Category category)
    {
        // Relative paths resolve against the working directory, ".." segments collapse and
        // backslashes become forward slashes, so "src/../gen" becomes "<working dir>/gen".
        m_absolutePath = Paths.get(path).toAbsolutePath().normalize().toString().replace("\\", "/");
        m_category = category;
    }

    public String getAbsolutePath()
    {
        return m_absolutePath;
    }

    public Category getCategory()
    {
        return m_category;
    }

    @Override
    public String toString()
    {
        return m_absolutePath + "(" + m_category + ")";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_absolutePath == null) ? 0 : m_absolutePath.hashCode());
        result = prime * result + ((m_category == null) ? 0 : m_category.hashCode());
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final RootPathInfo other = (RootPathInfo) obj;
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
        // Category is an enum, so identity comparison is enough; the same path with another
        // category is a different root.
        if (m_category != other.m_category)
        {
            return false;
        }
        return true;
    }
}
