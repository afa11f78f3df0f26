/*
 * Exposes the solution-file-based creation wizard under a display name and offers it only while
 * the import solution file command is available.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;

import java.util.List;

public final class NewVSSolutionFileBasedCSharpSystemWizardAdapter extends CSharpSystemWizardAdapter
{
    @Override
    public String getName()
    {
        return "New C# System Based On Visual Studio Solution File";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the command handler state for IMPORT_SOLUTION_FILE.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CSharpCommandId.IMPORT_SOLUTION_FILE);
    }

    // currently no selection necessary for the wizard
    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // A fresh wizard is built on each call, so page state never carries over from an earlier
        // run.
        return new NewVSSolutionFileBasedCSharpSystemWizard();
    }
}
