/*
 * Holds the failSet settings that Maven fills from the plugin configuration: two flags for failing
 * on an empty workspace or on issues, both true unless configured, and include and exclude issue
 * filter lists. The getters hand out the stored lists themselves, not copies.
 */
package com.landavex.sonargraph.build.client.maven;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugins.annotations.Parameter;

/**
 * The 'failSet' element of the plugin configuration with its 'includes' and 'excludes' issue filters.
 */
public final class MavenFailSet
{
    @Parameter
    private boolean m_failOnEmptyWorkspace = true;

    @Parameter
    private boolean m_failOnIssues = true;

    /**
     * Starts empty rather than null, so a failSet that configures no includes yields an empty
     * list.
     */
    @Parameter
    private List<Include> m_includes = new ArrayList<>();

    @Parameter
    private List<Exclude> m_excludes = new ArrayList<>();

    public boolean isFailOnEmptyWorkspace()
    {
        return m_failOnEmptyWorkspace;
    }

    public void setFailOnEmptyWorkspace(final boolean failOnEmptyWorkspace)
    {
        m_failOnEmptyWorkspace = failOnEmptyWorkspace;
    }

    public boolean isFailOnIssues()
    {
        return m_failOnIssues;
    }

    public void setFailOnIssues(final boolean failOnIssues)
    {
        m_failOnIssues = failOnIssues;
    }

    public List<Include> getIncludes()
    {
        return m_includes;
    }

    public void setIncludes(final List<Include> includes)
    {
        // Null is rejected only when assertions are enabled, and the list is stored by reference,
        // as in setExcludes.
        assert includes != null : "Parameter 'includes' of method 'setIncludes' must not be null";
        m_includes = includes;
    }

    public List<Exclude> getExcludes()
    {
        return m_excludes;
    }

    public void setExcludes(final List<Exclude> excludes)
    {
        assert excludes != null : "Parameter 'excludes' of method 'setExcludes' must not be null";
        m_excludes = excludes;
    }
}
