/*
 * Declares the two calls a module analyzer must provide: one analyzes the elements of a module in
 * a software system that need analysis, and one cleans up elements that became invalid.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.List;

public interface ModuleElementsAnalyzer
{

    void analyzeModuleElements(IWorkerContext context, SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module,
            List<NamedElement> elementsThatNeedAnalysis);

    void cleanUpModuleElements(IWorkerContext context, SoftwareSystem system, com.landavex.sonargraph.core.model.workspace.Module module,
            List<NamedElement> elementsThatBecameInvalid);

}
