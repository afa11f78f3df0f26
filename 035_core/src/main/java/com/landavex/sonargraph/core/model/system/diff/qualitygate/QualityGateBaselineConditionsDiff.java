/*
 * Represents, in a structure diff, the container of quality-gate conditions compared against a
 * baseline; it passes its data to StructureContainerDiff and takes its image and name strings from
 * the quality-gate model classes.
 */
package com.landavex.sonargraph.core.model.system.diff.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElementContainer;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;

public final class QualityGateBaselineConditionsDiff extends StructureContainerDiff
{
    /**
     * Passes every argument unchanged to StructureContainerDiff; typing the current element as
     * DiffAgainstBaselineConditions ties this diff node to that model type.
     */
    public QualityGateBaselineConditionsDiff(NamedElement parent, DiffAgainstBaselineConditions currentElement, String shortName,
            String presentationName, IDiffElement.Change change)
    {
        super(parent, currentElement, shortName, presentationName, change);
    }

    /**
     * Uses the image shared by quality-gate element containers, so this diff node shows the same
     * icon as its model counterpart.
     */
    @Override
    public String getImageResourceName()
    {
        return AbstractQualityGateElementContainer.getImageName();
    }

    public static String getShortNameString()
    {
        return DiffAgainstBaselineConditions.getShortNameString();
    }

    /**
     * Gives the same text whether shortName is true or false, taken from
     * DiffAgainstBaselineConditions.
     */
    public static String getPresentationNameString(boolean shortName)
    {
        return DiffAgainstBaselineConditions.getShortNameString();
    }
}
