/*
 * Eclipse e4 command handler that forwards the current workbench selection to the standalone
 * Sonargraph application by scheduling a background job. execute turns the injected selection into
 * a list of objects. For a structured selection it takes each element, or the marker it adapts to.
 * For a text selection it takes the Java file of the active editor part. Any other selection type
 * is logged and dropped. When nothing usable remains, an information dialog is shown and no
 * request is sent. canExecute enables the command only while a software system model is loaded.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler.remoting;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ide.eclipse.foundation.common.MPartUtility;
import com.landavex.sonargraph.ide.eclipse.jobs.SelectInSonargraphArchitectJob;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SendSelectRequestToStandaloneHandler extends CommandHandlerWithCorrespondingCommand
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SendSelectRequestToStandaloneHandler.class);

    /**
     * Links this handler to the core command id that requests selection in the standalone
     * application.
     */
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REQUEST_SELECTION_IN_STANDALONE;
    }

    /**
     * The selection is injected as optional, so it may be null when nothing is active. The method
     * always returns null, because the request is carried out later by the scheduled job.
     */
    @Execute
    public Object execute(ISonargraphEclipsePlugin plugin, @Named(IServiceConstants.ACTIVE_SELECTION) @Optional Object selection,
            @Named(IServiceConstants.ACTIVE_PART) MPart part)
    {
        assert plugin != null : "Parameter 'plugin' of method 'execute' must not be null";

        if (selection == null)
        {
            UserInterfaceAdapter.getInstance().information("Missing Selection", "Nothing selected, not sending any request to Sonargraph");
            return null;
        }

        LOGGER.debug("--------- Selection ----- ");

        // Collects what will be sent, in the same order as the selection's elements.
        List<Object> selected = new ArrayList<>();
        if (selection instanceof StructuredSelection)
        {
            StructuredSelection structuredSelection = (StructuredSelection) selection;

            if (structuredSelection.isEmpty())
            {
                UserInterfaceAdapter.getInstance().information("Missing Selection", "Nothing selected, not sending any request to Sonargraph");
                return null;
            }

            for (Object next : structuredSelection.toList())
            {
                LOGGER.debug("Selected: " + next.getClass().getCanonicalName());

                // A marker adapted from an element replaces that element, so an adaptable view
                // entry is sent as its underlying marker rather than as itself.
                IMarker marker = getMarker(next);
                if (marker != null)
                {
                    selected.add(marker);
                }
                else
                {
                    selected.add(next);
                }
            }
        }
        else if (selection instanceof TextSelection)
        {
            // Only the editor's Java file is sent; the selected text range itself is not used.
            Object select = MPartUtility.getJavaFileOfEditor(part);
            if (select != null)
            {
                selected.add(select);
            }
            else
            {
                LOGGER.warn("Unhandled selection: " + selection.getClass().getCanonicalName());
            }
        }
        else
        {
            LOGGER.warn("Unhandled selection: " + selection.getClass().getCanonicalName());
        }

        // Also reached when the selection type was unhandled or the editor had no Java file.
        if (selected.isEmpty())
        {
            UserInterfaceAdapter.getInstance().information("Missing Selection",
                    "Selected elements are not suitable for sending request to Sonargraph.");
            return null;
        }

        // schedule() returns immediately, and the job does the actual communication in the
        // background.
        SelectInSonargraphArchitectJob job = new SelectInSonargraphArchitectJob(plugin, selected);
        job.schedule();
        return null;
    }

    /**
     * Returns the IMarker that an IAdaptable object adapts to. It returns null for objects that
     * are not adaptable or that have no marker adapter. The object must not be null.
     */
    private IMarker getMarker(Object object)
    {
        assert object != null : "Parameter 'object' of method 'isMarker' must not be null";

        if (object instanceof IAdaptable)
        {
            IAdaptable adaptable = (IAdaptable) object;

            IMarker marker = adaptable.getAdapter(IMarker.class);
            if (marker != null)
            {
                return marker;
            }
        }

        return null;
    }

    /**
     * Both parameters are optional, so missing injections arrive as null and yield false. The
     * checks run in order, so the provider is null-checked before it is queried for a system.
     * Enabled only when the system state is exactly MODEL_LOADED.
     */
    @CanExecute
    public boolean canExecute(@Optional ISonargraphEclipsePlugin plugin, @Optional SonargraphLicenseHandler licenseHandler)
    {
        if (plugin != null && plugin.getSoftwareSystemProvider() != null && plugin.getSoftwareSystemProvider().hasSoftwareSystem()
                && plugin.getSoftwareSystemProvider().getSoftwareSystem().getState() == SoftwareSystemState.MODEL_LOADED)
        {
            return true;
        }
        return false;
    }
}
