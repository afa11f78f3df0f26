/*
 * Singleton issue id for architecture violations, in the architecture violation category with
 * names "ArchitectureViolation" and "Architecture Violation"; error is its only supported
 * severity.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

public final class ArchitectureViolationIssueId extends ArchitectureCheckIssueId
{
    /**
     * The private constructor makes this the only instance, so identity comparisons such as the
     * one in ArchitectureViewContext hold.
     */
    public static final ArchitectureViolationIssueId INSTANCE = new ArchitectureViolationIssueId();

    private ArchitectureViolationIssueId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "ArchitectureViolation";
    }

    @Override
    public String getPresentationName()
    {
        return "Architecture Violation";
    }

    @Override
    public IssueCategory getCategory()
    {
        return IssueCategory.ARCHITECTURE_VIOLATION;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        return Collections.singletonList(Severity.ERROR);
    }
}
