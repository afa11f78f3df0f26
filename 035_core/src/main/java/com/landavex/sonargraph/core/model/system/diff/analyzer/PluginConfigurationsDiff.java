/*
 * Container node grouping the plugin configuration diffs under the fixed name "Plugins
 * Configuration", shown with the directory image.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class PluginConfigurationsDiff extends StructureContainerDiff
{
    public PluginConfigurationsDiff(NamedElement parent, NamedElement currentElement)
    {
        super(parent, currentElement, "Plugins Configuration");
    }

    @Override
    public String getImageResourceName()
    {
        return "DirectoryPath";
    }
}
