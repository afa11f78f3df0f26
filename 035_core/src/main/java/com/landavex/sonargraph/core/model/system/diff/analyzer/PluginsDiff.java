/*
 * Container node for the plugins, named after the current plugin configurations.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurations;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class PluginsDiff extends StructureContainerDiff
{
    public PluginsDiff(NamedElement parent, PluginConfigurations currentElement)
    {
        // The current element must be non-null, because its short presentation name is read while
        // the superclass arguments are built.
        super(parent, currentElement, currentElement.getPresentationName(true));
    }
}
