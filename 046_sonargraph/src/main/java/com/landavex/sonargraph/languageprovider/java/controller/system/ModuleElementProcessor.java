/*
 * Callback contract receiving a module's elements together with the software system, the module
 * and a worker context, so that one call processes the elements of a single module.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.List;

public interface ModuleElementProcessor
{
    void processModuleElements(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final Module module,
            final List<NamedElement> moduleElements);
}
