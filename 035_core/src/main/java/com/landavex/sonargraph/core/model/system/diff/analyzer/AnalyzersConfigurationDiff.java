/*
 * Container node grouping the analyzer configuration diffs under the fixed name "Analyzers
 * Configuration", shown with the directory image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class AnalyzersConfigurationDiff extends StructureContainerDiff
{
    public AnalyzersConfigurationDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Analyzers Configuration");
    }

    @Override
    public String getImageResourceName()
    {
        return "DirectoryPath";
    }
}
