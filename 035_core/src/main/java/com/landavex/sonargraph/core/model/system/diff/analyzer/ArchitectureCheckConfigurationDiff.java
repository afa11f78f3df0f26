/*
 * Configuration diff node for the architecture check, with the fixed name "Architecture Check" and
 * the architecture file image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitectureCheckConfigurationDiff extends AnalyzerConfigurationDiff
{
    public ArchitectureCheckConfigurationDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Architecture Check");
    }

    @Override
    public String getImageResourceName()
    {
        return "ArchitectureFile";
    }
}
