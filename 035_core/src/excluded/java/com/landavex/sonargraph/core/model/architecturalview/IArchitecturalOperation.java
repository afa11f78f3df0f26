/*
 * Declares an operation type that adds a named element and an integer index to the
 * IDefinedInSystemDefinitionFile contract.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;

public interface IArchitecturalOperation extends IDefinedInSystemDefinitionFile
{
    NamedElement getNamedElement();

    int getIndex();
}
