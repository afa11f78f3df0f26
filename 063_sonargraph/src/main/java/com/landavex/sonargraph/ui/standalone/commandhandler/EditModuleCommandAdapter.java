/*
 * Base for composite-command adapters that edit the name and description of one selected module of
 * type T. applicable offers the edit only for a single selection that resolves to a T, either
 * directly or through a named-element node. It skips fixed-name modules unless a subclass allows
 * them. apply resolves the same module, shows a name-and-description dialog, and on OK runs an
 * EditModuleCommand through the UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.EditModuleCommand;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

import org.eclipse.jface.window.Window;

public abstract class EditModuleCommandAdapter<T extends Module> extends CompositeCommandAdapter
{
    /**
     * Runtime class of T, used for the assignability checks because the generic type is erased.
     */
    private final Class<T> m_class;

    protected EditModuleCommandAdapter(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'EditModuleCommandAdapter' must not be null";
        m_class = clazz;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_MODULE;
    }

    @Override
    public final Type getType()
    {
        return Type.EDIT;
    }

    @Override
    public final Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // Empty and multi-element selections are never applicable; returning null signals that the
        // command does not apply.
        if (elements.size() == 1)
        {
            // Passes false for mustBePresent here, unlike apply, which passes true.
            final Module module = getModuleFromSelection(elements, false);
            // Fixed-name modules qualify only when a subclass overrides supportsFixedNameModule to
            // return true.
            if (module != null && (supportsFixedNameModule() || !(module instanceof IFixedNameElement)))
            {
                return new Applicable(module.getPresentationKind());
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    protected T getModuleFromSelection(List<Element> elements, boolean mustBePresent)
    {
        assert elements != null : "Parameter 'elements' of method 'getModuleFromSelection' must not be null";

        final Element element = CommandHandler.getSingleSelection(Element.class, elements, mustBePresent);
        if (element != null)
        {
            // A direct instance of T, or of a subclass of T, is returned as is.
            if (m_class.isAssignableFrom(element.getClass()))
            {
                // The unchecked cast holds because isAssignableFrom has just confirmed the runtime
                // class.
                return (T) element;
            }
            else if (element instanceof INamedElementNode)
            {
                final NamedElement namedElement = ((INamedElementNode) element).getNamedElement();
                if (m_class.isAssignableFrom(namedElement.getClass()))
                {
                    return (T) namedElement;
                }
            }
        }

        return null;
    }

    /**
     * Subclasses override this to allow editing modules whose name is fixed.
     */
    protected boolean supportsFixedNameModule()
    {
        return false;
    }

    @Override
    public void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";
        // Unlike applicable, this call requires the selection to be present.
        final T module = getModuleFromSelection(elements, true);
        if (module != null)
        {
            // The title is "Edit " followed by the module's presentation kind. New names are
            // checked by the workspace's module-name validator, and the name field is editable
            // only when the module is not a fixed-name element.
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(WorkbenchRegistry.getInstance()
                    .getMainApplicationWindowShell(), "Edit " + module.getPresentationKind(), WorkbenchRegistry.getInstance()
                    .getProvider()
                    .getSoftwareSystem()
                    .getExtension(IWorkspaceProvider.class)
                    .getModuleNameValidator(), module.getName(), module.getDescription(), !(module instanceof IFixedNameElement));

            // Cancelling the dialog leaves the module untouched, because no command is created.
            if (dialog.open() == Window.OK)
            {
                // The interaction sends the command's outcome to the UserInterfaceAdapter and
                // supplies the current navigation state from the ViewNavigationManager.
                final Command cmd = new EditModuleCommand(provider, new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                {
                    @Override
                    public void process(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'process' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                    }
                }, module, dialog.getName(), dialog.getDescription());
                UserInterfaceAdapter.getInstance().run(cmd);
            }
        }
    }
}
