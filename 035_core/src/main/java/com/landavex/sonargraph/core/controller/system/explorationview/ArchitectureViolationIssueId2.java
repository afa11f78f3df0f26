/*
 * Singleton issue id for architecture violations, giving a standard name for identification and a
 * spaced presentation name, and allowing only ERROR severity.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.Collections;
import java.util.List;

final class ArchitectureViolationIssueId2 extends ArchitecturalViewIssueId
{
    /**
     * The only instance, since the constructor is private; ArchitectureViolationIssue2 returns it
     * from getId.
     */
    static final ArchitectureViolationIssueId2 INSTANCE = new ArchitectureViolationIssueId2();

    private ArchitectureViolationIssueId2()
    {
        // nothing to do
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
        return Collections.singletonList(Severity.ERROR);
    }
}
