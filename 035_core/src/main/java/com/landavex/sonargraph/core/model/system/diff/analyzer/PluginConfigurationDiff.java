/*
 * Container diff node for one plugin's configuration, shown with the plugin image. Both
 * constructors take a caller-given name and presentation name; one also takes an explicit change.
 */
package com.landavex.sonargraph.core.model.system.diff.analyzer;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.StructureContainerDiff;

public final class PluginConfigurationDiff extends StructureContainerDiff
{
    public PluginConfigurationDiff(NamedElement parent, NamedElement currentElement, String name, String presentationName)
    {
        // No change is passed here, so the superclass decides it.
        super(parent, currentElement, name, presentationName);
    }

    public PluginConfigurationDiff(NamedElement parent, NamedElement currentElement, String name, String presentationName,
            IDiffElement.Change change)
    {
        // This form passes the given change to the superclass.
        super(parent, currentElement, name, presentationName, change);
    }

    @Override
    public String getImageResourceName()
    {
        return "Plugin";
    }
}
