/*
 * Specializes the refactoring diff processor for move refactorings, pairing baseline
 * IMoveRefactoring entries with current MoveRefactoringDefinition objects. Its only contributions
 * are the arguments it hands to the base class and two factory methods. Each factory method wraps
 * a compared pair and its change kind in a MoveRefactoringDefinitionDiff, one version with a
 * message and one without.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.MoveRefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IMoveRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class MoveRefactoringDiffProcessor extends AbstractRefactoringDiffProcessor<IMoveRefactoring, MoveRefactoringDefinition>
{
    public MoveRefactoringDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        // Besides the systems, the base class receives REFACTORING as the resolution type and
        // class objects for both generic types, which erased type parameters cannot supply at
        // runtime.
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.REFACTORING, IMoveRefactoring.class,
                MoveRefactoringDefinition.class);
    }

    /**
     * Factory hook used when a change message is supplied; the arguments go to the diff unchanged.
     */
    @Override
    protected ResolutionDefinitionDiff<IMoveRefactoring, MoveRefactoringDefinition> createDiff(NamedElement parent, IMoveRefactoring baseline,
            MoveRefactoringDefinition current, Change change, String message)
    {
        return new MoveRefactoringDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Factory hook for diffs without a message.
     */
    @Override
    protected ResolutionDefinitionDiff<IMoveRefactoring, MoveRefactoringDefinition> createDiff(NamedElement parent, IMoveRefactoring baseline,
            MoveRefactoringDefinition current, Change change)
    {
        return new MoveRefactoringDefinitionDiff(parent, baseline, current, change);
    }
}
