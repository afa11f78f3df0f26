/*
 * Diffs refactoring resolutions by adding refactoring-specific entries to the change description
 * that the task-resolution base builds. The constructor only forwards its arguments.
 * addToChangeDescription compares the status, the count of potentially done elements and the
 * information text of a baseline and a current refactoring. Each of these adds a part only when
 * the two sides differ.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffUtility;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.StringJoiner;

public abstract class AbstractRefactoringDiffProcessor<B extends IRefactoring, C extends RefactoringDefinition> extends
        AbstractTaskResolutionDiffProcessor<B, C>
{
    public AbstractRefactoringDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem,
            ResolutionType resolutionType, Class<B> baselineResolutionClass, Class<C> currentResolutionClass)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, resolutionType, baselineResolutionClass, currentResolutionClass);
    }

    @Override
    protected void addToChangeDescription(B baseline, C current, StringJoiner changeDescriptionParts)
    {
        // The inherited parts are added first, so they come before the refactoring-specific parts
        // in the joined description.
        super.addToChangeDescription(baseline, current, changeDescriptionParts);

        // The baseline status is converted to the current model's Status enum so that the two
        // sides can be compared by identity. A difference produces, for example, "Status: <old> ->
        // <new>".
        final StatusInfo.Status baselineStatus = SystemDiffUtility.convertBaselineRefactoringStatus(baseline.getStatus());
        if (baselineStatus != current.getStatus())
        {
            changeDescriptionParts.add("Status: " + baselineStatus.getPresentationName() + " -> " + current.getStatus().getPresentationName());
        }

        // Counts are compared as numbers; a change such as 3 to 5 is reported as "Potentially done
        // elements: 3 -> 5".
        if (baseline.getNumberOfPotentiallyDoneElements() != current.getNumberOfPotentiallyDoneElements())
        {
            changeDescriptionParts.add("Potentially done elements: " + baseline.getNumberOfPotentiallyDoneElements() + " -> "
                    + current.getNumberOfPotentiallyDoneElements());
        }

        // The information text is compared with equals, so any difference in the text, including
        // case, produces a part.
        if (!baseline.getInformation().equals(current.getInformation()))
        {
            changeDescriptionParts.add("Information: " + baseline.getInformation() + " -> " + current.getInformation());
        }
    }
}
