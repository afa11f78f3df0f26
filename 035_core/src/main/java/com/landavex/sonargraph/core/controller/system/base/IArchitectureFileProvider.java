/*
 * Extension that looks up an architecture file by name and lists components not assigned to any
 * artifact, separately for internal and external components. Each listing is available either for
 * a whole architecture model or for a single architecture file.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;

public interface IArchitectureFileProvider extends IExtension
{
    ArchitectureFile getArchitectureFile(String currentArchitectureFile);

    Collection<IAssignableToArtifact> getUnassignedInternalComponents(IArchitecturalModelProvider.ArchitectureModel model);

    Collection<IAssignableToArtifact> getUnassignedExternalComponents(IArchitecturalModelProvider.ArchitectureModel model);

    Collection<IAssignableToArtifact> getUnassignedInternalComponents(ArchitectureFile file);

    Collection<IAssignableToArtifact> getUnassignedExternalComponents(ArchitectureFile file);
}
