/*
 * Sets up Sonargraph's user interface inside the Eclipse e4 workbench as a single injected object.
 * The container injects the fields first and then calls start, which creates the shared UI
 * resource manager (only if none exists yet) and the wizard registry. When startupComplete runs,
 * it links each command handler's context menu contributor to the menu item for that command. It
 * also removes the architecture toolbar items when that feature is unavailable and registers a
 * progress icon for Sonargraph jobs, before handing over to the base class. stop deletes the
 * singletons again when the object is destroyed.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.client.eclipse.application.EclipseApplication;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.foundation.common.SwtResourceProviderAdapter;
import com.landavex.sonargraph.ide.eclipse.commandhandler.E4HandlerUtil;
import com.landavex.sonargraph.ide.eclipse.foundation.common.EclipsePluginResourceProviderAdapter;
import com.landavex.sonargraph.ide.eclipse.model.E4ModelUtil;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.IProgressService;

@Singleton
@Creatable
final class SonargraphEclipsePluginApplication extends EclipseApplication
{
    @Inject
    EModelService m_modelService;

    @Inject
    MApplication m_application;

    @Inject
    EclipseSelectionAdapter m_eclipseSelectionAdapter;

    /**
     * Optional, so this stays null when no progress service is in the context; startupComplete
     * checks for that before using it.
     */
    @Inject
    @Optional
    IProgressService m_progressService;

    @Inject
    public SonargraphEclipsePluginApplication()
    {
        // Passes the bundle handling mode and the Eclipse product to the base application.
        super(BundleHandling.STATIC, SonargraphProduct.SONARGRAPH_ECLIPSE);
    }

    @Override
    public void startupComplete()
    {
        assert m_modelService != null : "Field 'm_modelService' must be injected";
        assert m_application != null : "Field 'm_application' must be injected";

        // Builds a lookup from command id to menu item, so each handler below can find the menu
        // item of its command.
        final Map<String, MMenuItem> commandIdToMenuItem = E4ModelUtil.findSonargraphMenuItems(m_modelService, m_application);

        final List<MHandler> handlers = E4HandlerUtil.findSonargraphHandlers(m_modelService, m_application);

        for (final MHandler nextHandler : handlers)
        {
            assert nextHandler != null : "E4ModelUtil.findSonargraphHandlers must not return null MHandler";
            assert nextHandler.getObject() instanceof CommandHandler : "E4ModelUtil.findSonargraphHandlers must only return CommandHandler";
            final CommandHandler nextCommandHandler = (CommandHandler) nextHandler.getObject();
            final MCommand nextModelCommand = nextHandler.getCommand();
            assert nextModelCommand != null : "E4ModelUtil.findSonargraphHandlers must not return null MCommand";
            // Handlers that return no contributor are skipped. A contributor is registered only if
            // a menu item exists for its command id, so a command with no menu item is silently
            // ignored.
            final IContextMenuContributor contributor = nextCommandHandler.createContextMenuContributor();
            if (contributor != null)
            {
                final String nextCommandId = nextModelCommand.getElementId();
                final MMenuItem nextMenuItem = commandIdToMenuItem.get(nextCommandId);
                if (nextMenuItem != null)
                {
                    WorkbenchRegistry.getInstance().registerContextMenuContributor(nextCommandId, nextMenuItem, contributor);
                }
            }
        }

        // Hide Architecture-related commands
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            // Each call removes every toolbar element with that id. An id that is not in the model
            // removes nothing.
            removeToolBarElementFromModel("com.landavex.sonargraph.ide.eclipse.handledtoolitem.startStopHttpServer");
            removeToolBarElementFromModel("com.landavex.sonargraph.ide.eclipse.handledtoolitem.revealRemoteSelection");
            removeToolBarElementFromModel("com.landavex.sonargraph.ide.eclipse.handledtoolitem.selectInStandalone");
        }

        if (m_progressService != null)
        {
            // Gives jobs of this family the Sonargraph image in the progress view.
            m_progressService.registerIconForFamily(
                    ImageDescriptor.createFromFile(SonargraphEclipsePluginApplication.class, "/images/SonargraphJob.gif"),
                    "com.landavex.sonargraph.ide.eclipse.jobs");
        }

        // The base class runs last, after the model has been changed and the contributors have
        // been registered.
        super.startupComplete();
    }

    @PostConstruct
    final void start(final IEclipseContext eclipseContext, final Display display)
    {
        assert eclipseContext != null : "Parameter 'applicationContext' of method 'postContextCreate' must not be null";
        assert display != null : "Parameter 'display' of method 'postContextCreate' must not be null";

        // The guard stops a second start from creating another manager or adding the same two
        // resource adapters a second time.
        if (!UiResourceManager.hasInstance())
        {
            UiResourceManager.createInstance(Display.getDefault());
            UiResourceManager.getInstance().addResourceProviderAdapter(EclipsePluginResourceProviderAdapter.getInstance());
            UiResourceManager.getInstance().addResourceProviderAdapter(SwtResourceProviderAdapter.getInstance());
        }

        // Unlike the resource manager, the wizard registry is created on every call, with the
        // injected context.
        WizardRegistry.createInstance(eclipseContext);
    }

    private void removeToolBarElementFromModel(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'removeToolBarElementFromModel' must not be empty";
        // A null tag list searches by id and type alone, anywhere under the application.
        final List<MToolBarElement> elements = m_modelService.findElements(m_application, id, MToolBarElement.class, null);
        for (final MToolBarElement element : elements)
        {
            final MElementContainer<MUIElement> parent = element.getParent();
            final List<MUIElement> children = parent.getChildren();
            // The element is removed from its parent's children and its parent reference is
            // cleared, which detaches it fully from the model.
            children.remove(element);
            element.setParent(null);
        }
    }

    @PreDestroy
    public void stop()
    {
        // The singletons are deleted in the reverse order of their creation, apart from the user
        // interface adapter, which is not created here.
        WizardRegistry.delete();
        UserInterfaceAdapter.delete();
        UiResourceManager.delete();
    }
}
