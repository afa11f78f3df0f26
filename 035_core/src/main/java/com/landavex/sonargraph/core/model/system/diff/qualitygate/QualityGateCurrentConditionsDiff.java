/*
 * Container diff for the quality gate conditions evaluated on the current system, wrapping a
 * CurrentSystemConditions element with the given names and change. The image and the static name
 * helpers reuse the quality gate model's own values, which keeps the diff labels in step with the
 * wrapped element.
 */
package com.landavex.sonargraph.core.model.system.diff.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElementContainer;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;

public final class QualityGateCurrentConditionsDiff extends StructureContainerDiff
{
    public QualityGateCurrentConditionsDiff(NamedElement parent, CurrentSystemConditions currentElement, String shortName, String presentationName,
            IDiffElement.Change change)
    {
        super(parent, currentElement, shortName, presentationName, change);
    }

    @Override
    public String getImageResourceName()
    {
        return AbstractQualityGateElementContainer.getImageName();
    }

    public static String getShortNameString()
    {
        // Static, so the label is available without creating a diff node.
        return CurrentSystemConditions.getShortNameString();
    }

    public static String getPresentationNameString(boolean shortName)
    {
        return CurrentSystemConditions.getPresentationNameString(shortName);
    }
}
