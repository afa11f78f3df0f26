/*
 * Command handler that opens the local motivation.html help page with the platform's program
 * launcher, using the URL that HelpRegistry builds for that file.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.program.Program;

public final class HelpContentsHandler extends CommandHandler
{
    @Execute
    public void execute()
    {
        Program.launch(HelpRegistry.getInstance().getUrlForLocalHtmlFile("motivation.html"));
    }
}
