/*
 * Adds refactoring-specific parts to the change description of a task definition: status, number
 * of potentially done elements, and the information text. Each part is added to the caller's
 * StringJoiner after the priority and assignee parts written by the superclass.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.DiffUtility;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.StringJoiner;

public abstract class RefactoringDiff<B extends IRefactoring, C extends RefactoringDefinition> extends TaskDefinitionDiff<B, C>
{
    public RefactoringDiff(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem, ResolutionType resolutionType,
            Class<B> baselineResolutionClass, Class<C> currentResolutionClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, resolutionType, baselineResolutionClass, currentResolutionClass);
    }

    @Override
    protected void describeChanges(B baseline, C current, StringJoiner changeDescriptionParts)
    {
        super.describeChanges(baseline, current, changeDescriptionParts);

        // The baseline status is converted to the core StatusInfo.Status so it can be compared by
        // identity with the current status.
        final StatusInfo.Status baselineStatus = DiffUtility.convertBaselineRefactoringStatus(baseline.getStatus());
        if (baselineStatus != current.getStatus())
        {
            changeDescriptionParts.add("Status: " + baselineStatus.getPresentationName() + " -> " + current.getStatus().getPresentationName());
        }

        // Counts are compared as numbers; for example, 3 and 5 add "Potentially done elements: 3
        // -> 5".
        if (baseline.getNumberOfPotentiallyDoneElements() != current.getNumberOfPotentiallyDoneElements())
        {
            changeDescriptionParts.add("Potentially done elements: " + baseline.getNumberOfPotentiallyDoneElements() + " -> "
                    + current.getNumberOfPotentiallyDoneElements());
        }

        // A difference in the information text, even only in case or whitespace, adds a part
        // because equals compares exactly.
        if (!baseline.getInformation().equals(current.getInformation()))
        {
            changeDescriptionParts.add("Information: " + baseline.getInformation() + " -> " + current.getInformation());
        }
    }
}
