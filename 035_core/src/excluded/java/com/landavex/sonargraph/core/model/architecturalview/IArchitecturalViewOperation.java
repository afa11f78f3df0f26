/*
 * Marks an architectural view operation that is defined in a system definition file and exposes
 * its owning named element and an index.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;

public interface IArchitecturalViewOperation extends IDefinedInSystemDefinitionFile
{
    NamedElement getNamedElement();

    int getIndex();
}
