/*
 * Declares what architecture analysis reads from a system: architecture files and their text, both
 * looked up by an identifying path, the set of architecture models, and the system name.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;

import java.util.EnumSet;

public interface ArchitectureSystemAccess extends IAssignableAttributeRetrieverProvider
{
    public ArchitectureFile getArchitectureFile(final String identifyingPath);

    /**
     * Takes the same identifying path as getArchitectureFile but returns the content as a String.
     */
    public String readFileContent(final String identifyingPath);

    public EnumSet<IArchitecturalModelProvider.ArchitectureModel> getArchitectureModels();

    public String getSystemName();
}
