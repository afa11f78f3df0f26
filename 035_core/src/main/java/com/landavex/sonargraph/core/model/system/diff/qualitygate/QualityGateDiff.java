/*
 * Diff node for one quality gate, holding the baseline gate from the access model and the current
 * gate from the core model. The short name and the image come from the current side when it exists
 * and otherwise from the baseline.
 */
package com.landavex.sonargraph.core.model.system.diff.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGate;

public final class QualityGateDiff extends CompositeElementDiff<IQualityGate, QualityGate>
{

    public QualityGateDiff(NamedElement parent, IQualityGate baseline, QualityGate current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            // The current gate supplies its short presentation name, while the baseline fallback
            // offers only its single presentation name.
            return getCurrent().getPresentationName(true);
        }

        return getBaseline().getPresentationName();
    }

    @Override
    public void computeChangeDescription(IDiffElement.Change change)
    {
        //not supported yet
    }

    @Override
    public String getImageResourceName()
    {
        if (getCurrentElement() != null)
        {
            return getCurrentElement().getImageResourceName();
        }
        return getBaseline().getImageResourceName();
    }
}
