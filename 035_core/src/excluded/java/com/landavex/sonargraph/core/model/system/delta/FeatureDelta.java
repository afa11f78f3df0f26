/*
 * Records one feature's difference between the baseline IFeature and the current
 * SonargraphFeature. It also keeps whether the current feature is licensed, a flag the caller
 * supplies and this class only stores.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IFeature;

public final class FeatureDelta extends SingleElementDelta<IFeature, SonargraphFeature>
{
    private final boolean m_isCurrentFeatureLicensed;

    public FeatureDelta(NamedElement parent, IFeature baselineFeature, SonargraphFeature currentFeature, boolean isCurrentFeatureLicensed,
            Change change)
    {
        super(parent, baselineFeature, currentFeature, change);
        m_isCurrentFeatureLicensed = isCurrentFeatureLicensed;
    }

    @Override
    public String getShortName()
    {
        // The baseline name wins; the current feature's standard name is used only when there is
        // no baseline.
        return (getBaseline() != null) ? getBaseline().getName() : getCurrent().getStandardName();
    }

    public boolean isCurrentFeatureLicensed()
    {
        return m_isCurrentFeatureLicensed;
    }
}
