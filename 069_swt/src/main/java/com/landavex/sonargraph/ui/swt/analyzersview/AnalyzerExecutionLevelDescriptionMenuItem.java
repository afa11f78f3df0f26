/*
 * Shows an information dialog that explains every analyzer execution level, using descriptions
 * supplied by the analyzer provider extension of the loaded software system. When no software
 * system is loaded, or the system offers no such extension, the menu command does nothing.
 */
package com.landavex.sonargraph.ui.swt.analyzersview;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.dialogs.MessageDialog;

public final class AnalyzerExecutionLevelDescriptionMenuItem
{
    @Execute
    public void execute(MMenuItem menuItem)
    {
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IAnalyzerProvider analyzerProvider = provider.hasSoftwareSystem()
                ? provider.getSoftwareSystem().getExtension(IAnalyzerProvider.class)
                : null;
        // Without a provider there is no description text, so no dialog opens at all.
        if (analyzerProvider != null)
        {
            // The leading newline and the two newlines appended after each entry keep entries
            // apart: two levels give a newline, entry one, two newlines, entry two, two newlines.
            final StringBuilder builder = new StringBuilder("\n");
            for (final AnalyzerExecutionLevel next : AnalyzerExecutionLevel.values())
            {
                builder.append("'").append(next.getPresentationName()).append("' executes ");
                // The description is passed through firstCharacterCase with true before it is
                // appended after the word 'executes'.
                builder.append(StringUtility.firstCharacterCase(analyzerProvider.getAnalyzerExecutionLevelDescription(next), true));
                builder.append("\n\n");
            }
            UserInterfaceAdapter.getInstance().openDialog(MessageDialog.INFORMATION, "Analyzer Execution Level Description",
                    builder.toString());
        }
    }
}
