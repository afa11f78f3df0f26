/*
 * Diff container node named "Features" that reuses the "Feature" image resource also returned by
 * FeatureDiff.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class FeaturesDiff extends StructureContainerDiff
    {
    public FeaturesDiff(NamedElement parent)
        {
        super(parent, "Features");
        }

    @Override
    public String getImageResourceName()
        {
        return "Feature";
        }
    }
