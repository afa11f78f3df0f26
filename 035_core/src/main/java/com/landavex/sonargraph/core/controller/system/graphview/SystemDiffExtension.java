/*
 * Extension interface that reports whether system diff and cycle diff are active and maps a list
 * of cycle groups to a set of named elements.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;
import java.util.Set;

public interface SystemDiffExtension extends IExtension
{
    boolean isSystemDiffActive();

    boolean isCycleDiffActive();

    Set<NamedElement> collectCycleElements(List<CycleGroup> cycles);

}
