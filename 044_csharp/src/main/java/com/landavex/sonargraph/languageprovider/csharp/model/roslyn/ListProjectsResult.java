/*
 * Holds the projects listed from semicolon-separated entries together with an optional error
 * message. A non-null message marks the whole result as failed.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListProjectsResult
{
    private final String m_errorMessage;
    private final List<ProjectInfo> m_projects = new ArrayList<>();

    public ListProjectsResult(String errorMessage)
    {
        m_errorMessage = errorMessage;
    }

    public void addProject(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addProject' must not be empty";
        // An entry must split into three fields; for example "a;b;c" yields ProjectInfo(a, b, c).
        // Java's split drops trailing empty fields, so "a;b;" gives only two.
        String[] info = name.split(";");
        assert info.length == 3;
        m_projects.add(new ProjectInfo(info[0], info[1], info[2]));
    }

    public boolean isError()
    {
        if (m_errorMessage != null)
        {
            return true;
        }
        return false;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public List<ProjectInfo> getProjects()
    {
        // Callers get a read-only view that still reflects later addProject calls.
        return Collections.unmodifiableList(m_projects);
    }
}
