/*
 * Extension contract for diff information: whether a software system diff is available, and which
 * named elements count as newly cyclic for the given cycle groups.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;
import java.util.Set;

public interface ISystemDiffAdditionalInfoProvider extends IExtension
{
    boolean isSoftwareSystemDiffAvailable();

    Set<NamedElement> getAddedCyclicElements(List<CycleGroup> selectedWorkingCycleGroups);
}
