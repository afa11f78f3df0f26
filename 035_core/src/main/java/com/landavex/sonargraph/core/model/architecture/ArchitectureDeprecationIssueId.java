/*
 * Singleton issue id for architecture deprecation findings, reachable only through INSTANCE
 * because the constructor is private. It supplies the names and the deprecation category, and
 * allows warning as its sole severity; provider name, pattern edit mode and the parser flag come
 * from the final base methods.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

public final class ArchitectureDeprecationIssueId extends ArchitectureCheckIssueId
{
    public static final ArchitectureDeprecationIssueId INSTANCE = new ArchitectureDeprecationIssueId();

    private ArchitectureDeprecationIssueId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "ArchitectureDeprecation";
    }

    @Override
    public String getPresentationName()
    {
        return "Architecture Deprecation";
    }

    @Override
    public IssueCategory getCategory()
    {
        return IssueCategory.ARCHITECTURE_DEPRECATION;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.WARNING);
    }
}
