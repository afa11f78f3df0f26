package com.landavex.sonargraph.build.api;

import java.nio.file.Paths;

/**
 * Stores root path information of a module. Uses constructor to normalize the paths to use always forward slash style.
 *
 */
public class RootPathDTO
{
    public enum Category
    {
        SOURCE, TEST, OUT, TEST_OUT
    }

    private final String m_absolutePath;
    private final Category m_category;

    public RootPathDTO(String path, Category category)
    {
        // Relative paths resolve against the process working directory, ".." segments are removed
        // and backslashes become '/'.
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
        // For example "/work/src(SOURCE)".
        return m_absolutePath + '(' + m_category + ')';
    }
}
