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
    private boolean failOnEmptyWorkspace = true;

    @Parameter
    private boolean failOnIssues = true;

    @Parameter
    private List<Include> includes = new ArrayList<>();

    @Parameter
    private List<Exclude> excludes = new ArrayList<>();

    public boolean isFailOnEmptyWorkspace()
    {
        return failOnEmptyWorkspace;
    }

    public void setFailOnEmptyWorkspace(final boolean failOnEmptyWorkspace)
    {
        this.failOnEmptyWorkspace = failOnEmptyWorkspace;
    }

    public boolean isFailOnIssues()
    {
        return failOnIssues;
    }

    public void setFailOnIssues(final boolean failOnIssues)
    {
        this.failOnIssues = failOnIssues;
    }

    public List<Include> getIncludes()
    {
        return includes;
    }

    public void setIncludes(final List<Include> includes)
    {
        this.includes = includes;
    }

    public List<Exclude> getExcludes()
    {
        return excludes;
    }

    public void setExcludes(final List<Exclude> excludes)
    {
        this.excludes = excludes;
    }
}
