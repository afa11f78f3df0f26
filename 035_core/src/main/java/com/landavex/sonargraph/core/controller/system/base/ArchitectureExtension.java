/*
 * Extension interface giving access to architecture files by file name and to the elements that
 * can be assigned to artifacts. These elements are queried either for a whole architecture model
 * or for one architecture file, and each scope has a second query returning the elements in it
 * that are unassigned.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;

public interface ArchitectureExtension extends IExtension
{
    ArchitectureFile getArchitectureFile(String fileName);

    Collection<IAssignableToArtifact> getAssignableElementsForModel(IArchitecturalModelProvider.ArchitectureModel architectureModel);

    Collection<IAssignableToArtifact> getUnassignedElementsForModel(IArchitecturalModelProvider.ArchitectureModel architectureModel);

    Collection<IAssignableToArtifact> getAssignableElementsForFile(ArchitectureFile architectureFile);

    Collection<IAssignableToArtifact> getUnassignedElementsForFile(ArchitectureFile architectureFile);
}
