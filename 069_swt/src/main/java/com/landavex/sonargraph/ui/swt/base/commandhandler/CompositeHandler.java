/*
 * Runs a menu command by delegating to the composite command adapters that
 * CompositeCommandRegistry holds for the subclass's type. canExecute finds or receives the menu
 * item, hides it unless system modification commands are available, and enables it with the label
 * of the adapter that applies to the current selection. execute then hands the same selection to
 * the first available adapter that applies. A nested contributor lets the same adapter lookup
 * decide context menu visibility and labels, and the registries and selection are read afresh on
 * every call.
 */
package com.landavex.sonargraph.ui.swt.base.commandhandler;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.SonargraphCategory;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter.Applicable;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter.Type;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandRegistry;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CompositeHandler extends CommandHandler
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CommandHandler.class);

    /**
     * Contributor whose identity is the enclosing handler; it forwards every context menu question
     * to that handler's private lookups.
     */
    private final class CompositeHandlerContextMenuContributor implements IContextMenuContributor //NOPMD: Nested classes do not need to be public
    {
        CompositeHandlerContextMenuContributor()
        {
        }

        /**
         * All instances of one handler are equal and share one hash code, so two contributors created by this
         * handler count as one in hashed collections.
         */
        @Override
        public int hashCode()
        {
            return System.identityHashCode(CompositeHandler.this);
        }

        private CompositeHandler getHandler()
        {
            return CompositeHandler.this;
        }

        /**
         * Two contributors are equal only when they belong to the same handler instance, which
         * keeps equals consistent with hashCode.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            return obj instanceof CompositeHandlerContextMenuContributor
                    && ((CompositeHandlerContextMenuContributor) obj).getHandler() == CompositeHandler.this;
        }

        @Override
        public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> elements)
        {
            assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
            assert elements != null : "Parameter 'elements' of method 'showInContextMenu' must not be null";

            return showInContextMenuInternal(workbenchView, elements);
        }

        /**
         * Yields the context menu label of the first adapter that applies, or defaultLabel when
         * none does.
         */
        @Override
        public String getLabel(IWorkbenchView workbenchView, List<Element> elements, String defaultLabel)
        {
            assert workbenchView != null : "Parameter 'workbenchView' of method 'getLabel' must not be null";
            assert elements != null : "Parameter 'elements' of method 'getLabel' must not be null";
            assert defaultLabel != null && defaultLabel.length() > 0 : "Parameter 'defaultLabel' of method 'getLabel' must not be empty";

            return getContextMenuLabelInternal(workbenchView, elements, defaultLabel);
        }
    }

    /**
     * Each call builds a new contributor, but all contributors from one handler compare equal, so
     * a set of them holds at most one per handler.
     */
    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new CompositeHandlerContextMenuContributor();
    }

    /**
     * Id of the main menu item that canExecute looks up when the framework injects no menu item.
     */
    protected abstract String getCorrespondingMenuItem();

    /**
     * Passed to the adapters' label methods so a label can reflect whether the command opens a
     * dialog.
     */
    protected abstract boolean opensDialog();

    /**
     * Key into CompositeCommandRegistry that selects the adapters this handler consults; its
     * presentation name is also the menu item's default label.
     */
    protected abstract Type getType();

    /**
     * Returns the showInContextMenu answer of the first adapter, in registry order, whose
     * applicable result is non-null; later adapters are not asked. Unlike applicable, this lookup
     * does not check SonargraphCommand.isAvailable, and it returns false for an empty adapter list
     * or when nothing applies.
     */
    private boolean showInContextMenuInternal(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenuInternal' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContextMenuInternal' must not be null";

        for (CompositeCommandAdapter next : CompositeCommandRegistry.getInstance().get(getType()))
        {
            // The provider is fetched again for each adapter.
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final Applicable applicable = next.applicable(provider, elements);
            if (applicable != null)
            {
                return next.showInContextMenu(workbenchView, elements);
            }
        }
        return false;
    }

    private String getContextMenuLabelInternal(IWorkbenchView workbenchView, List<Element> elements, String defaultLabel)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'getContextMenuLabelInternal' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getContextMenuLabelInternal' must not be null";
        assert defaultLabel != null && defaultLabel.length() > 0 : "Parameter 'defaultLabel' of method 'getContextMenuLabelInternal' must not be empty";

        for (CompositeCommandAdapter next : CompositeCommandRegistry.getInstance().get(getType()))
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final Applicable applicable = next.applicable(provider, elements);
            if (applicable != null)
            {
                return applicable.getContextMenuLabel(getType(), opensDialog());
            }
        }
        return defaultLabel;
    }

    /**
     * Consults only adapters whose command is available for the current system, and the first one
     * that applies wins. Example: if adapters A and B both apply, A's result is returned and a
     * warning naming both is logged, while B is ignored. Returns null when none applies.
     */
    protected final Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";

        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        final List<CompositeCommandAdapter> adapters = CompositeCommandRegistry.getInstance().get(getType());

        // With no software system open, null is passed to isAvailable.
        final SoftwareSystem softwareSystem = provider.hasSoftwareSystem() ? provider.getSoftwareSystem() : null;

        Applicable isApplicable = null;

        for (CompositeCommandAdapter next : adapters)
        {
            if (SonargraphCommand.isAvailable(next.getCorrespondingCommandId(), softwareSystem))
            {
                final Applicable nextApplicable = next.applicable(provider, elements);
                if (nextApplicable != null)
                {
                    if (isApplicable != null)
                    {
                        LOGGER.warn("Command adapter conflict: " + isApplicable + "/" + nextApplicable);
                    } else
                    {
                        isApplicable = nextApplicable;
                    }
                }
            }
        }
        return isApplicable;
    }

    /**
     * Precondition: some available adapter must apply, as established by canExecute returning
     * true; otherwise nothing runs and, with assertions enabled, an AssertionError is raised. The
     * loop uses the same order and checks as applicable, so with unchanged state it runs the
     * adapter whose result enabled the menu item.
     */
    protected final void apply(ISoftwareSystemProvider provider, List<Element> elements)
    {
        final List<CompositeCommandAdapter> adapters = CompositeCommandRegistry.getInstance().get(getType());

        final SoftwareSystem softwareSystem = provider.hasSoftwareSystem() ? provider.getSoftwareSystem() : null;

        boolean applied = false;

        for (CompositeCommandAdapter next : adapters)
        {
            if (SonargraphCommand.isAvailable(next.getCorrespondingCommandId(), softwareSystem))
            {
                final Applicable isApplicable = next.applicable(provider, elements);
                if (isApplicable != null)
                {
                    next.apply(provider, elements);
                    applied = true;
                    break;
                }
            }
        }
        assert applied : "Not applied";
    }

    /**
     * Sets the menu item's label and visibility as side effects, and enables it only when an open
     * system allows modification and an adapter applies to the selection.
     */
    @CanExecute
    public final boolean canExecute(IEclipseContext eclipseContext,
            @Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection, @Optional MMenuItem menuItem)
    {
        // Without an injected item, the item is found in the main menu by
        // getCorrespondingMenuItem, and it must exist there.
        if (menuItem == null)
        {
            final MMenuItem found = RcpUtility.findUniqueModelElement(eclipseContext, WorkbenchRegistry.getInstance()
                    .getMainApplicationWindow().getMainMenu(), getCorrespondingMenuItem(), MMenuItem.class);
            assert found != null : "'found' of method 'canExecute' must not be null";
            menuItem = found;
        }
        // The label is reset first so a disabled item does not keep an adapter-specific label from
        // an earlier evaluation.
        menuItem.setLabel(getType().getPresentationName());

        // When system modification commands are unavailable, the item is hidden as well as
        // disabled.
        if (SonargraphCommand.isAvailable(SonargraphCategory.SYSTEM_MODIFICATION, WorkbenchRegistry.getInstance().getSoftwareSystem()))
        {
            setVisibility(menuItem, true);
        } else
        {
            setVisibility(menuItem, false);
            return false;
        }

        boolean canExecute = false;

        // Without an opened software system the item stays visible but disabled.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            // A missing selection counts as an empty element list, which adapters may still
            // accept.
            final Applicable applicable = applicable(provider, selection != null ? selection.getElements() : Collections.<Element>emptyList());
            if (applicable != null)
            {
                canExecute = true;
                menuItem.setLabel(applicable.getMenuLabel(getType(), opensDialog()));
            }
        }
        return canExecute;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") WorkbenchViewSelection selection)
    {
        // Treats a null selection the same way canExecute does, so both consult the adapters with
        // the same elements.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        apply(provider, selection != null ? selection.getElements() : Collections.<Element>emptyList());
    }
}
