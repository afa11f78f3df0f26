/*
 * Extension contract for detecting Java modules under a directory. detectInitialBuildUnitData
 * produces a BuildUnitData for a directory and a system. The same type is then passed as the
 * collector argument to root-definition and import-candidate detection. It is also the input from
 * which each validator getter builds an ITextValidator for class roots, source roots, their
 * segments and module names.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.buildunits.BuildUnitData;

import de.schlichtherle.truezip.file.TFile;

public interface IJavaModulesProvider extends IExtension
{
    BuildUnitData detectInitialBuildUnitData(IWorkerContext context, TFile directory, SoftwareSystem system);

    void detectRootDefinitions(IWorkerContext context, BuildUnitData buildUnitCollector);

    void detectImportCandidates(IWorkerContext context, BuildUnitData buildUnitCollector);

    ITextValidator getClassRootSegmentValidator(BuildUnitData initialBuildUnitData);

    ITextValidator getSourceRootSegmentValidator(BuildUnitData initialBuildUnitData);

    ITextValidator getClassRootDefinitionValidator(BuildUnitData initialBuildUnitData);

    ITextValidator getSourceRootDefinitionValidator(BuildUnitData initialBuildUnitData);

    ITextValidator getModuleValidator(BuildUnitData initialBuildUnitData);
}
