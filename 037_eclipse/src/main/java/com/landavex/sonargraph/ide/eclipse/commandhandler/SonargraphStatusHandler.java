/*
 * Drives a toolbar item that shows the Sonargraph analysis status rather than triggering an
 * action. Each evaluation of canExecute reads the status provider and rewrites the item's tooltip
 * and icon through updateToolItem, so enablement checks keep the item current as a side effect.
 * execute only shows an information dialog quoting the tooltip that was last written there.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.SonargraphStatus;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphStatusHandler extends CommandHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphStatusHandler.class);

    @Execute
    public void execute(final MHandledToolItem toolItem,
            final ISonargraphEclipsePlugin plugin,
            @Named("activeShell") final Shell shell)
    {
        // Without a UserInterfaceAdapter instance there is nowhere to show the dialog, so the
        // click is silently ignored.
        if (UserInterfaceAdapter.hasInstance())
        {
            UserInterfaceAdapter
                    .getInstance()
                    .information("Sonargraph Status",
                                 "The toolbar icon only signals the current state of the Sonargraph analysis and is not actionable.\n"
                                         + "Additional info is provided by its tooltip, currently \"" + toolItem.getTooltip() + "\"");
        }
    }

    @CanExecute
    public boolean canExecute(@Optional final ISonargraphEclipsePlugin plugin, @Optional final MHandledToolItem toolItem,
            final ISonargraphStatusProvider statusProvider)
    {
        if (plugin == null)
        {
            return false;
        }

        // The first element of the pair carries the state and the second an error/warning count
        // pair. The count pair may be null, which updateToolItem handles.
        final Pair<SonargraphStatus, StrictPair<Integer, Integer>> statusInfo = statusProvider.getStatus();
        final SonargraphStatus status = statusInfo.getFirst();

        final StrictPair<Integer, Integer> errorsWarningsPair = statusInfo.getSecond();

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Status: {}", status.name());
        }

        // The item is only refreshed and enabled when a tool item is injected; without one the
        // method returns false even with a valid status.
        if (toolItem != null)
        {
            updateToolItem(toolItem, status, errorsWarningsPair);
            return true;
        }

        return false;
    }

    private static void updateToolItem(final MHandledToolItem toolItem, final SonargraphStatus status,
            final StrictPair<Integer, Integer> errorsWarningsPair)
    {
        assert toolItem != null : "Parameter 'toolItem' of method 'updateToolItem' must not be null";
        assert status != null : "Parameter 'status' of method 'updateToolItem' must not be null";

        // The tooltip starts with the status text and gets a bracketed suffix only for non-zero
        // counts. With 2 errors and 5 warnings it becomes "<status> [2 Errors, 5 Warnings]", and
        // with 0 errors and 3 warnings "<status> [3 Warnings]". With both counts zero or no count
        // pair, it stays the bare status tooltip.
        final StringBuilder tooltip = new StringBuilder(status.getTooltip());
        if (errorsWarningsPair != null)
        {
            final int errors = errorsWarningsPair.getFirst();
            final int warnings = errorsWarningsPair.getSecond();

            if (errors > 0 || warnings > 0)
            {
                tooltip.append(" [");
            }
            if (errors > 0)
            {
                tooltip.append(errors).append(" Errors");
            }
            if (warnings > 0)
            {
                if (errors > 0)
                {
                    tooltip.append(", ");
                }
                tooltip.append(warnings).append(" Warnings");
            }
            if (errors > 0 || warnings > 0)
            {
                tooltip.append("]");
            }
        }
        toolItem.setTooltip(tooltip.toString());

        // An empty icon URI from the status leaves the current icon in place, and an unchanged URI
        // is not set again.
        if (!status.getIconUri().isEmpty() && !toolItem.getIconURI().equals(status.getIconUri()))
        {
            toolItem.setIconURI(status.getIconUri());
        }
    }
}
