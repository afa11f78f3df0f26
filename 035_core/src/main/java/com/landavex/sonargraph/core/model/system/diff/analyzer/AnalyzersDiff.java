/*
 * Container node grouping the individual analyzer diffs under the fixed name "Analyzers", shown
 * with the analyzer image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class AnalyzersDiff extends StructureContainerDiff
{
    public AnalyzersDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Analyzers");
    }

    @Override
    public String getImageResourceName()
    {
        return "Analyzer";
    }
}
