/*
 * Common abstract base for the per-analyzer configuration nodes in the diff tree. It only forwards
 * its two constructor forms to StructureContainerDiff, and each subclass adds a fixed name and its
 * own icon.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public abstract class AnalyzerConfigurationDiff extends StructureContainerDiff
{

    /**
     * Takes only a name, leaving the presentation name and change to the superclass.
     */
    public AnalyzerConfigurationDiff(NamedElement parent, NamedElement currentElement, String name)
    {
        super(parent, currentElement, name);
    }

    /**
     * Lets a subclass supply the presentation name and change directly.
     */
    public AnalyzerConfigurationDiff(NamedElement parent, NamedElement currentElement, String name, String presentationName,
            IDiffElement.Change change)
    {
        super(parent, currentElement, name, presentationName, change);
    }

}
