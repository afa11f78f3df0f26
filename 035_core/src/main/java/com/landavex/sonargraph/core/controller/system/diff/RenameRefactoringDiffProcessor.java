/*
 * Specializes the generic refactoring diff processor for rename refactorings. The constructor
 * passes the superclass the REFACTORING resolution type and the baseline and current class tokens.
 * The two factory overrides wrap a baseline/current pair and its change in a
 * RenameRefactoringDefinitionDiff.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.RenameRefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IRenameRefactoring;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class RenameRefactoringDiffProcessor extends AbstractRefactoringDiffProcessor<IRenameRefactoring, RenameRefactoringDefinition>
{

    public RenameRefactoringDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.REFACTORING, IRenameRefactoring.class,
                RenameRefactoringDefinition.class);
    }

    /**
     * This overload also passes a message through to the diff element; either side of the pair may
     * be null when only one system has the refactoring.
     */
    @Override
    protected ResolutionDefinitionDiff<IRenameRefactoring, RenameRefactoringDefinition> createDiff(NamedElement parent,
            IRenameRefactoring baseline, RenameRefactoringDefinition current, Change change, String message)
    {
        return new RenameRefactoringDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Same construction as the message overload, for diffs that carry no message.
     */
    @Override
    protected ResolutionDefinitionDiff<IRenameRefactoring, RenameRefactoringDefinition> createDiff(NamedElement parent,
            IRenameRefactoring baseline, RenameRefactoringDefinition current, Change change)
    {
        return new RenameRefactoringDefinitionDiff(parent, baseline, current, change);
    }

}
