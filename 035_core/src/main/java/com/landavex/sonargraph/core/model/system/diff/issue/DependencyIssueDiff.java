/*
 * Diff of a dependency issue that presents the dependency's "from" endpoint as its affected
 * element. The current side reads that endpoint from the dependency on the current issue, and the
 * baseline side uses the baseline issue's getFrom. The presentation name and the current/baseline
 * element getters all follow this rule. The class reports that it provides a change description.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IDependencyIssue;
import com.landavex.sonargraph.integration.access.model.INamedElement;

public final class DependencyIssueDiff extends IssueDiff<IDependencyIssue, DependencyIssue>
{
    public DependencyIssueDiff(NamedElement parent, IDependencyIssue baseline, DependencyIssue current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public DependencyIssueDiff(NamedElement parent, IDependencyIssue baseline, DependencyIssue current, IDiffElement.Change change,
            String changeDescription)
    {
        super(parent, baseline, current, change, changeDescription);
    }

    @Override
    public String getAffectedElementPresentationName(boolean shortName)
    {
        if (getCurrent() != null)
        {
            ISnapshotDependency.IDependencyEndpoint from = getCurrent().getAffectedElement().getFrom();
            // With assertions disabled, an endpoint that is not a NamedElement fails at the cast
            // with a ClassCastException.
            assert from instanceof NamedElement : "Unexpected type of endpoint " + from.getClass().getName();
            NamedElement fromElement = (NamedElement) from;
            return fromElement.getPresentationName(shortName);
        }
        else
        {
            INamedElement baselineAffected = getBaseline().getFrom();
            // The flag chooses between the baseline element's plain name and its full presentation
            // name.
            return shortName ? baselineAffected.getName() : baselineAffected.getPresentationName();
        }
    }

    @Override
    public boolean providesChangeDescription()
    {
        return true;
    }

    @Override
    public NamedElement getCurrentElement()
    {
        if (getCurrent() == null)
        {
            return null;
        }

        // Unlike getAffectedElementPresentationName, this returns null instead of failing when the
        // endpoint is not a NamedElement.
        ISnapshotDependency.IDependencyEndpoint from = getCurrent().getAffectedElement().getFrom();
        if (from instanceof NamedElement)
        {
            return (NamedElement) from;
        }
        return null;
    }

    @Override
    public INamedElement getBaselineElement()
    {
        if (getBaseline() == null)
        {
            return null;
        }
        return getBaseline().getFrom();
    }
}
