/*
 * Declares lookups from a string id to an architecture file and to a file name, on top of
 * providing assignable attribute retrievers.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;

public interface ArchitectureFileLookup extends IAssignableAttributeRetrieverProvider
{
    ArchitectureFile getArchitectureFile(final String id);

    String resolveFileName(final String id);
}
