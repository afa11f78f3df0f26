/*
 * Diff node for one element inside a quality gate, with the baseline element from the access model
 * and the current one from the core model. Names prefer the current side and fall back to the
 * baseline, whereas the image is fixed by the caller at construction.
 */
package com.landavex.sonargraph.core.model.system.diff.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.CompositeElementDiff;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.integration.access.model.qualitygate.IQualityGateElement;

public final class QualityGateElementDiff extends CompositeElementDiff<IQualityGateElement, AbstractQualityGateElement>
{
    private final String m_imageResourceName;

    public QualityGateElementDiff(NamedElement parent, IQualityGateElement baseline, AbstractQualityGateElement current, IDiffElement.Change change,
            String imageResourceName)
    {
        super(parent, baseline, current, change);
        // The image name is required because getImageResourceName returns it with no fallback.
        assert imageResourceName != null : "Parameter 'imageResourceName' of method 'QualityGateElementDiff' must not be null"; //$NON-NLS-1$
        m_imageResourceName = imageResourceName;
    }

    @Override
    public String getChangeDescription()
    {
        return super.getChangeDescription();
    }

    @Override
    public String getShortName()
    {
        if (getCurrent() != null)
        {
            return getCurrent().getName();
        }
        return getBaseline().getName();
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // The shortName flag is not applied: the current element always gives its full
        // presentation name, and the baseline gives its only one.
        if (getCurrent() != null)
        {
            return getCurrent().getPresentationName(false);
        }
        return getBaseline().getPresentationName();
    }

    @Override
    public String getImageResourceName()
    {
        return m_imageResourceName;
    }
}
