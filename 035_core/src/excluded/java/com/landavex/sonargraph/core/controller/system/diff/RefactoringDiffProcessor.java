/*
 * Extends the task definition comparison for refactorings by adding differences in status,
 * potentially done element count and information to the change description the superclass builds.
 * Each difference becomes one "label: old -> new" part in the shared StringJoiner.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.DiffUtility;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.StringJoiner;

public abstract class RefactoringDiffProcessor<B extends IRefactoring, C extends RefactoringDefinition> extends TaskDefinitionDiffProcessor<B, C>
{

    public RefactoringDiffProcessor(final ISoftwareSystem baselineSystem, final ISystemInfoProcessor baselineSystemInfoProcessor,
            final SoftwareSystem currentSystem, final ResolutionType resolutionType, final Class<B> baselineResolutionClass,
            Class<C> currentResolutionClass, final boolean includeUnmodified)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, resolutionType, baselineResolutionClass, currentResolutionClass,
                includeUnmodified);
    }

    @Override
    protected void addToChangeDescription(final B baseline, final C current, final StringJoiner changeDescriptionParts)
    {
        // Superclass parts are added first, so the refactoring-specific parts follow them in the
        // joined description.
        super.addToChangeDescription(baseline, current, changeDescriptionParts);
        // The baseline status is converted into the current model's StatusInfo.Status before
        // comparing, so both sides have the same type.
        final StatusInfo.Status baselineStatus = DiffUtility.convertBaselineRefactoringStatus(baseline.getStatus());
        if (baselineStatus != current.getStatus())
        {
            changeDescriptionParts.add("Status: " + baselineStatus.getPresentationName() + " -> " + current.getStatus().getPresentationName());
        }
        // For example, a baseline count of 3 and a current count of 5 add the part "Potentially
        // done elements: 3 -> 5".
        if (baseline.getNumberOfPotentiallyDoneElements() != current.getNumberOfPotentiallyDoneElements())
        {
            changeDescriptionParts.add("Potentially done elements: " + baseline.getNumberOfPotentiallyDoneElements() + " -> "
                    + current.getNumberOfPotentiallyDoneElements());
        }
        // equals is called on the baseline value, so the baseline information must not be null
        // here.
        if (!baseline.getInformation().equals(current.getInformation()))
        {
            changeDescriptionParts.add("Information: " + baseline.getInformation() + " -> " + current.getInformation());
        }
    }
}
