package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

/**
 * Lets the Java provider prepare before workspace elements are moved or deleted. Each call names
 * the system, the module and the affected elements.
 */
public interface IJavaLanguageProvider
{
    /**
     * Information to prepare the execution of moving subtrees to a different location.
     */
    void aboutToMoveWorkspaceElements(IWorkerContext workerContext, SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module,
            List<NamedElement> namedElements);

    /**
     * Information to prepare the execution of deleting subtrees from the model
     */
    void aboutToDeleteWorkspaceElements(IWorkerContext workerContext, SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module,
            List<NamedElement> namedElements);
}
