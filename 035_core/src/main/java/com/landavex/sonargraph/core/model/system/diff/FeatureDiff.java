/*
 * Diff entry for one feature, comparing a baseline feature with the current feature and recording
 * whether the current feature is licensed. Names come from the baseline side when it exists and
 * otherwise from the current side, so at least one side must be non-null. It reports that it
 * provides no change description.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IFeature;

public final class FeatureDiff extends SimpleDiff<IFeature, SonargraphFeature>
    {
    /**
     * Licensing state given at construction, not derived from either feature.
     */
    private final boolean m_isCurrentFeatureLicensed;

    public FeatureDiff(NamedElement parent, IFeature baselineFeature, SonargraphFeature currentFeature, boolean isCurrentFeatureLicensed, Change change)
        {
        super(parent, baselineFeature, currentFeature, change);
        m_isCurrentFeatureLicensed = isCurrentFeatureLicensed;
        }

    @Override
    public String getShortName()
        {
        return getBaseline() != null ? getBaseline().getName() : getCurrent().getStandardName();
        }

    @Override
    public String getPresentationName(boolean shortName)
        {
        // The shortName flag is ignored; each side supplies its single presentation name.
        return getBaseline() != null ? getBaseline().getPresentationName() : getCurrent().getPresentationName();
        }

    public boolean isCurrentFeatureLicensed()
        {
        return m_isCurrentFeatureLicensed;
        }

    @Override
    public boolean providesChangeDescription()
        {
        return false;
        }

    @Override
    public String getImageResourceName()
        {
        return "Feature";
        }
    }
