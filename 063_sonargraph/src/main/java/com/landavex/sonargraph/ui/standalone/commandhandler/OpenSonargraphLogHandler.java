/*
 * Finds the application log file through SendFeedbackCommand and hands its normalized absolute
 * path to SWT's Program.launch, which opens it with the operating system's associated program.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.system.SendFeedbackCommand;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.program.Program;

public final class OpenSonargraphLogHandler extends CommandHandler
{
    @Execute
    public void execute()
    {
        final TFile logFile = SendFeedbackCommand.getLogFile();
        Program.launch(logFile.getNormalizedAbsolutePath());
    }
}
