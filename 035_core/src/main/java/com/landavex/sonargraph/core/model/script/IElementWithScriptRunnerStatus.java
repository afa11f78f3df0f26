/*
 * Lets an element report, as a property, whether it is automated and hand back itself as a named
 * element.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public interface IElementWithScriptRunnerStatus
{
    @Property()
    boolean isAutomated();

    NamedElement getNamedElement();
}
