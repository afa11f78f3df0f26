/*
 * Declares the extension contract for getting exploration views on demand from a structure mode, a
 * cycle group with an architecture file, a cycle group with partitionings, or a collection of
 * elements. It also covers checking, unloading and locating loaded views and their files and
 * representations.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;

import java.util.Collection;
import java.util.List;

public interface IArchitecturalViewBaseProvider extends IExtension
{
    public IContext getContext(ExplorationViewRepresentation structure);

    public ITextValidator getArchitecturalViewNameValidator();

    public ExplorationViewOnDemand isLoadable(ExplorationViewStructureMode mode);

    public ExplorationViewOnDemand isLoadable(AnalyzerCycleGroup cycleGroup, ArchitectureFile architectureFile);

    /**
     * No architecture file is passed here; ExplorationViewOnDemand.setPartitionings asserts that
     * the view's file equals the first non-null file among the partitionings.
     */
    public ExplorationViewOnDemand isLoadableCollapsedToPartitions(AnalyzerCycleGroup cycleGroup, List<CyclePartitioning> partitionings);

    /**
     * Returns a list, so one collection of elements may yield several views.
     */
    public List<ExplorationViewOnDemand> isLoadable(Collection<? extends Element> physicalNodes);

    public boolean isLoadable(ArchitecturalViewFile file);

    public boolean hasBeenLoaded(IExplorationViewRepresentationOwner architectureModelElement);

    public boolean hasLoadedArchitecturalViews(boolean includeExtern);

    public void unload(IExplorationViewRepresentationOwner architectureModelElement);

    public void removeRefactoringLists();

    public void removeViolationLists();

    public ArchitecturalViewFile getArchitecturalViewFile(Collection<? extends Element> elementsToSearchFor);

    public ExplorationViewRepresentation getArchitecturalViewRepresentation(Collection<? extends IArchitecturalViewElement> relPaths);
}
