/*
 * Specializes the refactoring diff processor for combined move-and-rename refactorings, pairing
 * baseline IMoveRenameRefactoring entries with current MoveRenameRefactoringDefinition objects.
 * The constructor forwards the systems together with the REFACTORING resolution type and both
 * class objects. The two createDiff overrides build a MoveRenameRefactoringDefinitionDiff, one
 * with a message and one without.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.MoveRenameRefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IMoveRenameRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class MoveRenameRefactoringDiffProcessor extends AbstractRefactoringDiffProcessor<IMoveRenameRefactoring, MoveRenameRefactoringDefinition>
{
    public MoveRenameRefactoringDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        // The class objects give the base class runtime access to both generic types, which
        // erasure would otherwise hide.
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.REFACTORING, IMoveRenameRefactoring.class,
                MoveRenameRefactoringDefinition.class);
    }

    /**
     * Factory hook used when a change message is supplied; the arguments go to the diff unchanged.
     */
    @Override
    protected ResolutionDefinitionDiff<IMoveRenameRefactoring, MoveRenameRefactoringDefinition> createDiff(NamedElement parent,
            IMoveRenameRefactoring baseline, MoveRenameRefactoringDefinition current, Change change, String message)
    {
        return new MoveRenameRefactoringDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Factory hook for diffs without a message.
     */
    @Override
    protected ResolutionDefinitionDiff<IMoveRenameRefactoring, MoveRenameRefactoringDefinition> createDiff(NamedElement parent,
            IMoveRenameRefactoring baseline, MoveRenameRefactoringDefinition current, Change change)
    {
        return new MoveRenameRefactoringDefinitionDiff(parent, baseline, current, change);
    }
}
