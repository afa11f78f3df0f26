/*
 * Reports that the refactorings view has important information when a software system is present,
 * its model is loaded, and the current model holds at least one RefactoringDefinition resolution.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

public final class RefactoringsViewImportantInformationDetector implements IImportantInformationDetector
{
    @Override
    public boolean hasImportantInformation(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'hasImportantInformation' must not be null";

        // The state check comes before getCurrentModel is used; in any state other than
        // MODEL_LOADED the result is false.
        if (provider.hasSoftwareSystem() && provider.getSoftwareSystem().getState() == SoftwareSystemState.MODEL_LOADED)
        {
            return !provider.getSoftwareSystem().getCurrentModel().getResolutions(RefactoringDefinition.class).isEmpty();
        }
        return false;
    }
}
