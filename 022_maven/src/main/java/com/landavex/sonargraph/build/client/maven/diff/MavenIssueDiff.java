/*
 * Collects include and exclude issue diff filters as two plugin configuration lists, each starting
 * empty rather than null.
 */
package com.landavex.sonargraph.build.client.maven.diff;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugins.annotations.Parameter;

public final class MavenIssueDiff
{
    @Parameter
    private List<IssueDiffInclude> includes = new ArrayList<>();

    @Parameter
    private List<IssueDiffExclude> excludes = new ArrayList<>();

    /**
     * Returns the live list, so changes the caller makes to it change this object.
     */
    public List<IssueDiffInclude> getIncludes()
    {
        return includes;
    }

    public void setIncludes(List<IssueDiffInclude> includes)
    {
        this.includes = includes;
    }

    public List<IssueDiffExclude> getExcludes()
    {
        return excludes;
    }

    public void setExcludes(List<IssueDiffExclude> excludes)
    {
        this.excludes = excludes;
    }
}
