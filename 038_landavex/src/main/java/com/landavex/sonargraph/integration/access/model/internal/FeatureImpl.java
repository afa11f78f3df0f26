/*
 * Immutable feature element with a licensed flag; the name and presentation name, including the
 * fallback to the name when the presentation name is empty, are kept in ElementImpl.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IFeature;

public final class FeatureImpl extends ElementImpl implements IFeature
{
    private final boolean m_isLicensed;

    public FeatureImpl(final String name, final String presentationName, final boolean isLicensed)
    {
        super(name, presentationName);
        m_isLicensed = isLicensed;
    }

    @Override
    public boolean isLicensed()
    {
        return m_isLicensed;
    }
}
