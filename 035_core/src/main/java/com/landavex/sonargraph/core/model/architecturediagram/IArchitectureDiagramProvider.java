/*
 * Extension contract for managing diagrams per architecture file: callers can ask whether one
 * exists or could be created, delete a representation, and change which element in a
 * representation is selected.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface IArchitectureDiagramProvider extends IExtension
{
    boolean hasBeenCreated(ArchitectureFile architectureFile);
    boolean isCreatePossible(ArchitectureFile architectureFile);
    void delete(ArchitectureDiagramRepresentation representation);

    void deselectAll(ArchitectureDiagramRepresentation representation);
    void select(IUmlComponentElement element, ArchitectureDiagramRepresentation representation);
}
