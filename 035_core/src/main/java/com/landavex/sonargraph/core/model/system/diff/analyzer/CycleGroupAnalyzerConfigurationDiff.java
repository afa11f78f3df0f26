/*
 * Configuration diff node for the cycle group analyzer. Unlike most of its siblings, its name,
 * presentation name and change are all supplied by the caller.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;

public final class CycleGroupAnalyzerConfigurationDiff extends AnalyzerConfigurationDiff
{
    public CycleGroupAnalyzerConfigurationDiff(NamedElement parent, NamedElement currentElement, String name, String presentationName,
            IDiffElement.Change change)
    {
        // Passes every value through to the five-argument base constructor unchanged.
        super(parent, currentElement, name, presentationName, change);
    }

    @Override
    public String getImageResourceName()
    {
        return "CycleGroup";
    }

}
