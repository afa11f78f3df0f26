/*
 * Configuration diff node for duplicate code detection, with the fixed name "Duplicate Code" and
 * the duplicate code block image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class DuplicateCodeAnalyzerConfigurationDiff extends AnalyzerConfigurationDiff
{
    public DuplicateCodeAnalyzerConfigurationDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Duplicate Code");
    }

    @Override
    public String getImageResourceName()
    {
        return "DuplicateCodeBlock";
    }

}
