/*
 * Drives the pin tool button of the parser dependencies view. canExecute repaints the button to
 * show which view the parser dependencies view is connected to and which view it could switch to,
 * and execute asks the view to pin. Both methods look up the view from the injected part, and the
 * view's connected and candidate views are the only state they read.
 */
package com.landavex.sonargraph.ui.standalone.parserdependenciesview;

import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;

public final class ParserDependenciesViewPinHandler extends CommandHandler
{
    @CanExecute
    public boolean canExecute(final MPart part, final MHandledToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'canExecute' must not be null";

        final ParserDependenciesView view = RcpUtility.getWorkbenchView(part, ParserDependenciesView.class);

        assert view != null : "'view' of method 'canExecute' must not be null";

        final IWorkbenchView connectedView = view.getConnectedView();
        if (connectedView == null)
        {
            toolItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/PinNoView.gif");
            toolItem.setTooltip("Not connected to any view");
        }
        else
        {
            final IWorkbenchView candidateView = view.getCandidateView();

            // There are three states: no connected view gives the no-view icon; a missing
            // candidate, or a candidate identical to the connected one, gives the same-view icon;
            // a different candidate gives the different-view icon and a two-line tooltip offering
            // to connect to it.
            if (candidateView == null || connectedView == candidateView)
            {
                toolItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/PinSameView.gif");
                toolItem.setTooltip("Connected to " + connectedView.getPresentationName());
            }
            else
            {
                toolItem.setIconURI("platform:/plugin/com.landavex.sonargraph.standalone/images/PinDifferentView.gif");
                toolItem.setTooltip("Connected to " + connectedView.getPresentationName() + "\n" + "Click to connect to "
                        + candidateView.getPresentationName());
            }
        }
        return true;
    }

    @Execute
    public void execute(final MPart part, final MHandledToolItem toolItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert toolItem != null : "Parameter 'toolItem' of method 'execute' must not be null";

        final ParserDependenciesView view = RcpUtility.getWorkbenchView(part, ParserDependenciesView.class);

        assert view != null : "'view' of method 'execute' must not be null";

        // The view does the pinning itself; the tool item is checked for null but not otherwise
        // used here.
        view.pin();
    }
}
