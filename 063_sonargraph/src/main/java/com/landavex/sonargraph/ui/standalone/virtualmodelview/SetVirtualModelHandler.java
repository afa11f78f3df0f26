/*
 * Lets the user make a selected virtual model the software system's active model. The menu item is
 * relabelled before it is enabled or shown disabled: updateMenuItem resets it to the parser-model
 * label and icon, switches both when exactly one non-parser virtual model is selected, and returns
 * that selected model. internalCanExecute uses the returned model to enable the command only while
 * a system is open and the model is not already current. execute then builds a SetModelCommand
 * that supplies the model and passes the outcome to UserInterfaceAdapter. The context-menu entry
 * is limited to the files view.
 */
package com.landavex.sonargraph.ui.standalone.virtualmodelview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SetModelCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class SetVirtualModelHandler extends SelectionBasedCommandHandler
{
    /**
     * Icon for a selected model that is not a ParserModel; SET_PARSER_MODEL below is the default
     * icon set on every update.
     */
    private static final String SET_MODIFIABLE_MODEL = "platform:/plugin/com.landavex.sonargraph.standalone/images/SetModifiableModel.gif"; //$NON-NLS-1$
    private static final String SET_PARSER_MODEL = "platform:/plugin/com.landavex.sonargraph.standalone/images/SetParserModel.gif"; //$NON-NLS-1$

    /**
     * Identifier used to find the main-menu item when the framework passes no menu item.
     */
    private static final String CORRESPONDING_MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.setVirtualModel"; //$NON-NLS-1$

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // Only the view id decides visibility; currentSelection is not consulted, so enablement is
        // left to internalCanExecute.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null"; //$NON-NLS-1$

                if (workbenchView.getViewId() == ViewId.FILES_VIEW)
                {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SET_MODEL;
    }

    /**
     * Returns a model only for a selection of exactly one element that is a VirtualModel. An empty
     * list, two selected models or one non-model element all yield null.
     */
    private VirtualModel getVirtualModel(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getVirtualModel' must not be null"; //$NON-NLS-1$

        if (elements.size() == 1)
        {
            final Element selected = elements.get(0);
            if (selected instanceof VirtualModel)
            {
                return (VirtualModel) selected;
            }
        }
        return null;
    }

    private VirtualModel updateMenuItem(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'updateMenuItem' must not be null"; //$NON-NLS-1$

        MMenuItem theMenuItem = menuItem;
        // Without a menu item from the caller, the item is searched in the main window's main menu
        // by CORRESPONDING_MENU_ITEM, and the assertion expects it to be found.
        if (menuItem == null)
        {
            @SuppressWarnings("restriction")
            final MMenuItem found = RcpUtility.findUniqueModelElement(eclipseContext, WorkbenchRegistry.getInstance()
                    .getMainApplicationWindow().getMainMenu(), CORRESPONDING_MENU_ITEM, MMenuItem.class);
            assert found != null : "'found' of method 'internalCanExecute' must not be null"; //$NON-NLS-1$
            theMenuItem = found;
        }
        // Parser defaults are written first on every call so a label set for an earlier selection
        // does not linger when the selection changes.
        theMenuItem.setIconURI(SET_PARSER_MODEL);
        theMenuItem.setLabel("Set Parser Model"); //$NON-NLS-1$

        if (selection != null)
        {
            VirtualModel virtualModel = getVirtualModel(selection.getElements());
            // A ParserModel keeps the default label and icon, but it is still returned below so
            // the caller can judge enablement.
            if (virtualModel != null && !(virtualModel instanceof ParserModel))
            {
                theMenuItem.setIconURI(SET_MODIFIABLE_MODEL);
                theMenuItem.setLabel("Set " + virtualModel.getShortName() + " Model"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return virtualModel;
        }
        return null;
    }

    @Override
    protected void commandNotAvailable(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'commandNotAvailable' must not be null"; //$NON-NLS-1$

        // Keeps the label and icon in step with the selection while the command is unavailable;
        // the returned model is not needed here.
        updateMenuItem(eclipseContext, menuItem, selection);
    }

    @Override
    protected boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'internalCanExecute' must not be null"; //$NON-NLS-1$
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null"; //$NON-NLS-1$

        final VirtualModel virtualModel = updateMenuItem(eclipseContext, menuItem, selection);
        // Identity comparison: selecting the model that is already current leaves the command
        // disabled, as does a null result from a multi-element or non-model selection.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && virtualModel != null
                && WorkbenchRegistry.getInstance().getSoftwareSystem().getCurrentModel() != virtualModel)
        {
            return true;
        }
        return false;
    }

    @Execute
    public final void execute(
            @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null"; //$NON-NLS-1$

        // Relies on internalCanExecute having accepted the selection, so exactly one virtual model
        // is selected here.
        final VirtualModel virtualModel = getVirtualModel(selection.getElements());
        assert virtualModel != null : "'virtualModel' of method 'execute' must not be null"; //$NON-NLS-1$

        // collect fills the command data with the chosen model and returns true to proceed without
        // further input. The navigation state comes from ViewNavigationManager, and the result is
        // reported through UserInterfaceAdapter.
        SetModelCommand cmd = new SetModelCommand(WorkbenchRegistry.getInstance().getProvider(), new SetModelCommand.ISetModelInteraction()
        {

            @Override
            public boolean collect(SetModelCommand.SetModelData data)
            {
                data.setModel(virtualModel);
                return true;
            }

            @Override
            public INavigationState getNavigationState()
            {
                return ViewNavigationManager.getInstance().getCurrentNavigationState();
            }

            @Override
            public void processSetModelResult(OperationResult result)
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
