/*
 * An architecture definition element defined in a system definition file, with a line number.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;

public interface IArchitectureElement extends IArchitectureDefinitionElement, IDefinedInSystemDefinitionFile
{
    int getLineNumber();
}
