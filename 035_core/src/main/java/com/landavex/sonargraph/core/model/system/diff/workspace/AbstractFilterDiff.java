/*
 * Diff node for a filter element, pairing a baseline IFilter with a current Filter model. It is
 * always created with change UNMODIFIED, so subclasses only fix the current filter type.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IFilter;

public abstract class AbstractFilterDiff<C extends Filter> extends CompositeElementDiff<IFilter, C>
{
    protected AbstractFilterDiff(final NamedElement parent, final com.landavex.sonargraph.integration.access.model.IFilter baseline,
            final C current)
    {
        super(parent, baseline, current, IDiffElement.Change.UNMODIFIED);
    }

    @Override
    public String getShortName()
    {
        // The current filter's short name is preferred. When current is null, the baseline's name
        // is used, so at least one of the two must be present.
        if (getCurrent() != null)
        {
            return getCurrent().getShortName();
        }
        return getBaseline().getName();
    }

    @Override
    public final String getImageResourceName()
    {
        return Filter.class.getSimpleName();
    }
}
