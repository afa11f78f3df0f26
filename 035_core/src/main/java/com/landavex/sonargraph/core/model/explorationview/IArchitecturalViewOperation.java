/*
 * Describes one operation defined in a system definition file, giving the element it targets, its
 * presentation mode and its index.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;

public interface IArchitecturalViewOperation extends IDefinedInSystemDefinitionFile
{
    NamedElement getNamedElement();

    PresentationMode getPresentationMode();

    int getIndex();
}
