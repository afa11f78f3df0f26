/*
 * Specialises the generic refactoring diff processor for delete refactorings. The constructor
 * tells the base class which resolution type and which baseline and current classes to handle. The
 * two createDiff overrides wrap a baseline refactoring, a current definition and a change kind in
 * a DeleteRefactoringDefinitionDiff, with or without a message.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.resolution.DeleteRefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IDeleteRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class DeleteRefactoringDiffProcessor extends AbstractRefactoringDiffProcessor<IDeleteRefactoring, DeleteRefactoringDefinition>
{
    public DeleteRefactoringDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        // ResolutionType.REFACTORING and the class objects for IDeleteRefactoring and
        // DeleteRefactoringDefinition are all the base class receives to select and type the
        // resolutions this processor compares.
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.REFACTORING, IDeleteRefactoring.class,
                DeleteRefactoringDefinition.class);
    }

    /**
     * Overload that also carries a message describing the change. The caller in the base class
     * decides which of the two overloads applies.
     */
    @Override
    protected ResolutionDefinitionDiff<IDeleteRefactoring, DeleteRefactoringDefinition> createDiff(NamedElement parent,
            IDeleteRefactoring baseline, DeleteRefactoringDefinition current, IDiffElement.Change change, String message)
    {
        return new DeleteRefactoringDefinitionDiff(parent, baseline, current, change, message);
    }

    @Override
    protected ResolutionDefinitionDiff<IDeleteRefactoring, DeleteRefactoringDefinition> createDiff(NamedElement parent,
            IDeleteRefactoring baseline, DeleteRefactoringDefinition current, IDiffElement.Change change)
    {
        // Same diff type as the overload above, built without a message.
        return new DeleteRefactoringDefinitionDiff(parent, baseline, current, change);
    }

}
