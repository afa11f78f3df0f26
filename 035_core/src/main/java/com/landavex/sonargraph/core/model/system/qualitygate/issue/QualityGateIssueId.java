/*
 * Singleton issue id that QualityGateConditionFailedIssue returns for every instance. It fixes how
 * those issues are named, categorised and handled: quality gate category, error severity only, no
 * pattern editing, not resolvable and not a parser model issue. The private constructor leaves
 * INSTANCE as the only object of this class.
 */
package com.landavex.sonargraph.core.model.system.qualitygate.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;

import java.util.Collections;
import java.util.List;

/**
 * IssueId used for QualityGateIssues.
 */
public final class QualityGateIssueId extends DynamicIssueId
{
    public static final String ISSUE_TYPE_CLASS = "QualityGate"; //$NON-NLS-1$
    /**
     * Created eagerly when the class loads; the private constructor below prevents any other
     * instance.
     */
    public static final QualityGateIssueId INSTANCE = new QualityGateIssueId();

    private QualityGateIssueId()
    {
    }

    @Override
    public String getStandardName()
    {
        return "QualityGateIssue"; //$NON-NLS-1$
    }

    @Override
    public String getPresentationName()
    {
        return "Quality Gate Issue"; //$NON-NLS-1$
    }

    @Override
    public boolean isParserModelIssue()
    {
        return false;
    }

    @Override
    public IssueCategory getCategory()
    {
        return IssueCategory.QUALITY_GATE;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        // A one-element immutable list, so ERROR is the only severity offered for this id and
        // callers cannot add to the list.
        return Collections.singletonList(Severity.ERROR);
    }

    @Override
    public IIssueId.PatternEditMode getPatternEditMode()
    {
        return IIssueId.PatternEditMode.UNEDITABLE;
    }

    @Override
    public boolean isResolvable()
    {
        return false;
    }

    @Override
    public String getProviderName()
    {
        // The provider name comes from the core provider, not from the per-instance provider id
        // that QualityGateConditionFailedIssue carries.
        return CoreProviderId.INSTANCE.getStandardName();
    }
}
