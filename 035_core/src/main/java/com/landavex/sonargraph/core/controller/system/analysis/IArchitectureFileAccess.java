/*
 * Defines access to architecture files by name, their content prepared for compilation, the
 * architecture models supported, and the language used, on top of providing assignable attribute
 * retrievers.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;

import java.util.EnumSet;

public interface IArchitectureFileAccess extends IAssignableAttributeRetrieverProvider
{
    ArchitectureFile getArchitectureFile(String name);

    String getArchitectureFileContentForCompilation(String name);

    EnumSet<IArchitecturalModelProvider.ArchitectureModel> getSupportedModels();

    String getUsedLanguage();
}
