/*
 * Supplies the rename-specific parts of a refactoring diff. The constructor fixes the resolution
 * type to REFACTORING and the baseline and current element classes to IRenameRefactoring and
 * RenameRefactoringDefinition. The two createDiff overrides build RenameRefactoringDefinitionDiff
 * nodes and differ only in whether a message is passed through.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.RenameRefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IRenameRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class RenameRefactoringDiffs extends RefactoringDiff<IRenameRefactoring, RenameRefactoringDefinition>
{
    public RenameRefactoringDiffs(ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.REFACTORING, IRenameRefactoring.class,
                RenameRefactoringDefinition.class);
    }

    /**
     * Passes the message on unchanged to the diff node, together with the parent, both sides and
     * the change.
     */
    @Override
    protected ResolutionDefinitionDiff<IRenameRefactoring, RenameRefactoringDefinition> createDiff(NamedElement parent, IRenameRefactoring baseline,
            RenameRefactoringDefinition current, Change change, String message)
    {
        return new RenameRefactoringDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Same as the variant above but without a message. No null check is made here, so baseline or
     * current is passed on as supplied.
     */
    @Override
    protected ResolutionDefinitionDiff<IRenameRefactoring, RenameRefactoringDefinition> createDiff(NamedElement parent, IRenameRefactoring baseline,
            RenameRefactoringDefinition current, Change change)
    {
        return new RenameRefactoringDefinitionDiff(parent, baseline, current, change);
    }
}
