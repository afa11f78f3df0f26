/*
 * Singleton id for architecture violation issues, with its standard name, display name and
 * supported severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitecturalViewViolationIssueId extends ArchitecturalViewIssueId
{
    static final ArchitecturalViewViolationIssueId INSTANCE = new ArchitecturalViewViolationIssueId();

    private ArchitecturalViewViolationIssueId()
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
    public List<Severity> getSupportedSeverities()
    {
        // Violations support only ERROR severity; the returned single-element list cannot be
        // modified.
        return Collections.singletonList(Severity.ERROR);
    }
}
