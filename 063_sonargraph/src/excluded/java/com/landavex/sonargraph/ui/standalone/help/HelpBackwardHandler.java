/*
 * Enables and runs the Back command of the help contents view. The framework calls canExecute to
 * decide whether the command is enabled; it finds the help part in the workbench model, gets its
 * HelpContentsView and reports whether the embedded browser has a page to go back to. execute
 * repeats the same lookup and then steps the browser back, so it relies on canExecute having
 * returned true. Nothing is kept in fields between the two calls.
 */
package com.landavex.sonargraph.ui.standalone.help;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.ViewMenuItemUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class HelpBackwardHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(IEclipseContext eclipseContext, EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'canExecute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'canExecute' must not be null";

        // A missing help part means there is nothing to navigate, so the command is reported
        // disabled instead of failing.
        final MPart helpPart = ViewMenuItemUtility.findModelElement(eclipseContext, null, ViewId.HELP_CONTENTS_VIEW.getId(), MPart.class);
        if (helpPart == null)
        {
            return false;
        }

        assert helpPart != null : "Parameter 'helpPart' of method 'canExecute' must not be null";
        final HelpContentsView helpContentsView = ViewMenuItemUtility.getPartObject(helpPart, HelpContentsView.class);
        assert helpContentsView != null : "Parameter 'helpContentsView' of method 'canExecute' must not be null";

        return helpContentsView.canGoBack();
    }

    @Execute
    public void execute(IEclipseContext eclipseContext, EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";

        // The part is looked up again rather than reused from canExecute; here a missing part only
        // trips the assertion.
        final MPart helpPart = ViewMenuItemUtility.findModelElement(eclipseContext, null, ViewId.HELP_CONTENTS_VIEW.getId(), MPart.class);
        assert helpPart != null : "Parameter 'helpPart' of method 'execute' must not be null";

        final HelpContentsView helpContentsView = ViewMenuItemUtility.getPartObject(helpPart, HelpContentsView.class);
        assert helpContentsView != null : "Parameter 'helpContentsView' of method 'execute' must not be null";

        // goBack asserts canGoBack itself, the same condition canExecute used to enable this
        // command.
        helpContentsView.goBack();

    }
}
