/*
 * Starts and shuts down the standalone desktop workbench on the Eclipse 4 application model,
 * through its lifecycle annotations and one startup event. The @PostContextCreate step does
 * several things in order: it registers the log listener, migrates files from the old user home
 * layout, sets up UI resources and help, asks for the connection mode, runs the base
 * initialization and narrows the available views by licensed feature. The @ProcessAdditions step
 * then creates the UI registries and prunes menus, tool bar items and view parts from the model to
 * match. The APP_STARTUP_COMPLETE event runs startupComplete, which wires context menu
 * contributors and the close handler and drops the startup-only fields; @PreSave runs
 * shutdownStarted, which removes dynamic menu entries and deletes the singletons created earlier.
 * The same object also supplies the license handler and reacts to a lost floating license with
 * dialogs.
 */
package com.landavex.sonargraph.ui.standalone.application;

import com.landavex.sonargraph.client.eclipse.application.EclipseApplication;
import com.landavex.sonargraph.client.eclipse.application.EclipseLogListener;
import com.landavex.sonargraph.client.eclipse.application.LanguageProviderExtension;
import com.landavex.sonargraph.core.application.ILicenseHandlerProvider;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandlerProduction;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.common.StandaloneResourceProviderAdapter;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.license.model.LicenseMessageCause;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.PreferencePageRegistry;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.base.workbench.StandaloneOutputStreamProvider;
import com.landavex.sonargraph.ui.standalone.commandhandler.NewWizardsSubMenu;
import com.landavex.sonargraph.ui.standalone.commandhandler.RenewLicenseTicketAutomaticallyHandler;
import com.landavex.sonargraph.ui.standalone.debugview.DebugView;
import com.landavex.sonargraph.ui.standalone.help.StandaloneHelpAdapter;
import com.landavex.sonargraph.ui.standalone.settings.AnalyzerPropertyPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.RecentlyUsedSubMenu;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.StandaloneActions;
import com.landavex.sonargraph.ui.standalone.update.UpdateSupport;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandRegistry;
import com.landavex.sonargraph.ui.swt.base.help.HelpAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.view.IViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.WizardRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.CoreViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.IExceptionHandlingSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.LinkSelectionListener;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.ui.swt.license.LicenseDialog;
import com.landavex.sonargraph.ui.swt.license.LicenseServerComposite;
import com.landavex.sonargraph.ui.swt.license.NoLicenseTicketAvailableDialog;

import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandParameter;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.workbench.Selector;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One object fills three roles: the application itself, the provider of the license handler, and
 * the receiver of lost-license events.
 */
@SuppressWarnings("restriction")
public class SonargraphStandaloneApplication extends EclipseApplication implements ILicenseHandlerProvider,
        SonargraphLicenseHandler.ILicenseLostEventHandler, IExceptionHandlingSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphStandaloneApplication.class);

    /**
     * One proxy settings provider is shared by the exception handler, the connection dialog, both
     * license dialogs and the license handler's proxy setup, so they all see the same configured
     * proxy.
     */
    private final StandaloneProxySettingsProvider m_proxySettingsProvider = new StandaloneProxySettingsProvider();
    /**
     * It wraps a StandaloneExceptionHandler built on this application. It is added to the platform
     * log in postContextCreate and removed as the very last step of shutdownStarted, so problems
     * logged during the rest of shutdown still reach it.
     */
    private final ILogListener m_logListener = new EclipseLogListener(new StandaloneExceptionHandler(this, m_proxySettingsProvider));
    /**
     * Set in processAdditions and kept until shutdown, because the model search helpers and the
     * dynamic submenu cleanup in shutdownStarted both need it.
     */
    private IEclipseContext m_eclipseContext;

    /**
     * The model service, the application and the view, filter and category fields below are
     * startup-only. They are filled by postContextCreate or processAdditions and set to null at
     * the end of startupComplete, while the main window and the Eclipse context stay set.
     */
    private EModelService m_modelService;
    private MWindow m_mainApplicationWindow;
    private MApplication m_application;
    /**
     * m_allViewIds is the full view set, including views later withdrawn for missing features;
     * m_availableViewIds is the subset the license allows. processAdditions removes from the model
     * the parts of every view in the first set that the second lacks.
     */
    private Set<IViewId> m_allViewIds;
    private Set<IViewId> m_availableViewIds;
    private List<IViewBasedContentFilter> m_viewContentFilters;
    private List<IViewCategoryProvider> m_viewCategoryProviders;
    /**
     * Chosen in postContextCreate by the connection dialog and cleared in startupComplete.
     * initializeLicenseHandler asserts it is set, so license initialization has to happen between
     * those two points.
     */
    private ConnectionMode m_connectionMode;
    /**
     * Result of the base initialization. postContextCreate ends the process when it is null, so
     * from then on it is non-null; preSave hands it to shutdownStarted.
     */
    private ISoftwareSystemProvider m_provider;
    /**
     * Created by initializeLicenseHandler; handleLicenseLostEvent refetches a license through it.
     */
    private SonargraphLicenseHandler m_licenseHandler;

    public SonargraphStandaloneApplication()
    {
        super(BundleHandling.DYNAMIC, SonargraphProduct.SONARGRAPH);
    }

    /**
     * Factory hook for the license handler. Here it always returns a new production handler bound
     * to the given product, languages and lost-license callback, and initializeLicenseHandler
     * stores the result in m_licenseHandler.
     */
    protected SonargraphLicenseHandler getLicenseHandler(SonargraphProduct product, Set<Language> availableLanguages,
            SonargraphLicenseHandler.ILicenseLostEventHandler handler)
    {
        assert product != null : "Parameter 'product' of method 'getLicenseHandler' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'getLicenseHandler' must not be null";
        return new SonargraphLicenseHandlerProduction(product, availableLanguages, handler);
    }

    /**
     * Returns the text of the first message whose cause is NO_LICENSE_TICKETS_AVAILABLE, or null.
     * Only the first such message counts: if its text is null or empty the loop stops and null is
     * returned, even when a later message of that cause has text. Example: messages of another
     * cause then no-tickets with text 'x' give 'x'; no-tickets with '' then no-tickets with 'y'
     * give null.
     */
    private String getNoLicenseTicketsAvailableMessage(List<OperationResult.Message> messages)
    {
        assert messages != null : "Parameter 'messages' of method 'getNoLicenseTicketsAvailableMessage' must not be null";
        for (final OperationResult.Message nextMessage : messages)
        {
            if (nextMessage.getCause() == LicenseMessageCause.NO_LICENSE_TICKETS_AVAILABLE)
            {
                final String message = nextMessage.getMessage();
                if (message != null && !message.isEmpty())
                {
                    return message;
                }
                break;
            }
        }
        return null;
    }

    /**
     * Creates, configures and initializes the license handler, and opens a license dialog when
     * initialization fails. Online mode also applies the automatic ticket renewal setting and the
     * configured proxy, while offline mode skips both. The license server settings are applied in
     * every mode, and the handler is returned on every path.
     */
    public final com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler initializeLicenseHandler(
            SonargraphProduct product, Set<Language> availableLanguages, SonargraphLicenseHandler.ILicenseLostEventHandler handler)
    {
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'initLicenseHandler' must not be null";
        assert m_connectionMode != null : "'m_connectionMode' of method 'initializeLicenseHandler' must not be null";

        m_licenseHandler = getLicenseHandler(product, availableLanguages, handler);
        if (m_connectionMode == ConnectionMode.ONLINE)
        {
            m_licenseHandler.setRenewLicenseTicketAutomatically(RenewLicenseTicketAutomaticallyHandler.isActive());
            m_licenseHandler.setProxySettings(m_proxySettingsProvider.getProxySettings(false));
        }
        m_licenseHandler.setLicenseServer(LicenseServerComposite.createLicenseServerSettings(false));

        final OperationResult result = m_licenseHandler.initialize();
        // On failure the messages decide the dialog. A no-tickets message with text opens
        // NoLicenseTicketAvailableDialog showing that text, and anything else opens the general
        // LicenseDialog. Both dialogs get the handler, the connection mode and the shared proxy
        // provider.
        if (result.isFailure())
        {
            final String message = getNoLicenseTicketsAvailableMessage(result.getMessages());

            if (message != null)
            {
                final NoLicenseTicketAvailableDialog dialog = new NoLicenseTicketAvailableDialog(message, m_licenseHandler, m_connectionMode,
                        CoreDialogId.INSTALL_LICENSE_DIALOG, m_proxySettingsProvider);
                // An open result of 1 returns at once. Any other result falls through to the
                // assertion that the handler now holds a valid license.
                if (dialog.open() == 1)
                {
                    return m_licenseHandler;
                }
            }
            else
            {
                final LicenseDialog dialog = new LicenseDialog(null, m_licenseHandler, null, m_connectionMode,
                        CoreDialogId.INSTALL_LICENSE_DIALOG, m_proxySettingsProvider);
                if (dialog.open() == 1)
                {
                    return m_licenseHandler;
                }
            }
            assert m_licenseHandler.hasValidLicense() : "No valid license";
        }
        return m_licenseHandler;
    }

    /**
     * After the base handling, a StandaloneLanguageProviderExtension adds its resource provider
     * adapter, view content filters, view category providers and view ids to the startup
     * collections; any other extension type is only logged. The collections exist only from
     * postContextCreate until startupComplete, so extensions must be reported in that window. View
     * ids added before m_allViewIds is copied also end up in the full set.
     */
    @Override
    protected final void languageProviderExtensionFound(LanguageProviderExtension languageProviderExtension)
    {
        super.languageProviderExtensionFound(languageProviderExtension);

        if (languageProviderExtension instanceof StandaloneLanguageProviderExtension extension)
        {
            UiResourceManager.getInstance().addResourceProviderAdapter(extension.getResourceProviderAdapter());
            m_viewContentFilters.addAll(extension.getViewContentFilters());
            m_viewCategoryProviders.addAll(extension.getViewCategoryProviders());
            m_availableViewIds.addAll(extension.getAvailableViewIds());
        }
        else
        {
            LOGGER.warn("Unexpected class: " + languageProviderExtension.getClass().getName());
        }
    }

    /**
     * Runs once, from the APP_STARTUP_COMPLETE handler registered in postContextCreate, after
     * processAdditions has set the model service, the application and the main window. It maps
     * main menu command ids to menu items, uses that map to register context menu contributors for
     * matching handlers, installs the window close handler and finally drops the startup-only
     * fields.
     */
    @Override
    public final void startupComplete()
    {
        assert m_modelService != null : "'m_modelService' of method 'processCommandHandlers' must not be null";
        assert m_application != null : "'m_application' of method 'processCommandHandlers' must not be null";
        assert m_mainApplicationWindow != null : "'m_mainApplicationWindow' of method 'processCommandHandlers' must not be null";
        // Only commands whose id starts with the product prefix are mapped. When several menu
        // items use the same command, the last one found replaces the earlier ones in the map.
        final Map<String, MMenuItem> commandIdToMenuItem = new THashMap<>();
        LOGGER.debug("Processing command handlers");

        for (final MHandledMenuItem nextMenuItem : m_modelService.findElements(m_mainApplicationWindow.getMainMenu(), null,
                MHandledMenuItem.class, null))
        {
            final MCommand nextModelCommand = nextMenuItem.getCommand();
            // processAdditions has already detached handled menu items that lack a command or a
            // command id, which is what these assertions depend on.
            assert nextModelCommand != null : "'nextModelCommand' of method 'startupComplete' must not be null: "
                    + nextMenuItem.getElementId();
            final String nextCommandId = nextModelCommand.getElementId();
            assert nextCommandId != null && nextCommandId.length() > 0 : "Parameter 'nextCommandId' of method 'startupComplete' must not be empty";
            if (nextCommandId.startsWith("com.landavex.sonargraph"))
            {
                commandIdToMenuItem.put(nextCommandId, nextMenuItem);
            }
        }

        LOGGER.debug("Processing context menu contributors");
        /* The selector registers the context menu contributors of the handlers it visits and never matches. */
        m_modelService.findElements(m_application, MHandler.class, 29, new Selector()
                {
                    @Override
                    public boolean select(MApplicationElement element)
                    {
                        // A contributor is registered only when all of these hold: the handler's
                        // object is a CommandHandler, the handler has a command, a non-null
                        // contributor is created, the command has no parameters, the main menu
                        // holds an item for that command id, and a WorkbenchRegistry instance
                        // exists. Parameterised commands are only logged.
                        if (element instanceof MHandler nextHandler && nextHandler.getElementId().startsWith("com.landavex.sonargraph"))
                        {
                            final Object nextAssociated = nextHandler.getObject();
                            if (nextAssociated instanceof CommandHandler nextCommandHandler)
                            {
                                final MCommand nextModelCommand = nextHandler.getCommand();
                                if (nextModelCommand != null)
                                {
                                    final IContextMenuContributor contributor = nextCommandHandler.createContextMenuContributor();
                                    if (contributor != null)
                                    {
                                        final List<MCommandParameter> nextModelCommandParameters = nextModelCommand.getParameters();
                                        if (nextModelCommandParameters.isEmpty())
                                        {
                                            final String nextCommandId = nextModelCommand.getElementId();
                                            final MMenuItem nextMenuItem = commandIdToMenuItem.get(nextCommandId);
                                            if (nextMenuItem != null && WorkbenchRegistry.hasInstance())
                                            {
                                                WorkbenchRegistry.getInstance().registerContextMenuContributor(nextCommandId, nextMenuItem, contributor);
                                            }
                                        }
                                        else
                                        {
                                            LOGGER.warn("Context menu contributors not supported for commands with parameters: "
                                                    + nextModelCommand.getElementId());
                                        }
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });

        assert m_mainApplicationWindow != null : "'m_mainApplicationWindow' of method 'handleEvent' must not be null";
        // The close handler is set in the main window's own context, so it governs closing that
        // window.
        m_mainApplicationWindow.getContext().set(IWindowCloseHandler.class, new SonargraphStandaloneExitHandler());

        // The workbench registry is notified before the base class.
        WorkbenchRegistry.getInstance().startupComplete();
        super.startupComplete();

        // Only the fields are nulled; the collections passed to WorkbenchRegistry.createInstance
        // are not emptied. From here on a second call would fail its assertions,
        // removeToolBarElementFromModel does nothing, and initializeLicenseHandler would fail its
        // connection mode assertion.
        m_connectionMode = null;
        m_application = null;
        m_availableViewIds = null;
        m_allViewIds = null;
        m_viewContentFilters = null;
        m_viewCategoryProviders = null;
        m_modelService = null;
    }

    /**
     * Reached through preSave with the provider from initialization. Dynamic submenu entries are
     * removed first, while the window and context are still known. Then each singleton created in
     * postContextCreate and processAdditions is deleted and the four help adapter holders are
     * reset, before the base shutdown runs.
     */
    @Override
    public final void shutdownStarted(ISoftwareSystemProvider provider)
    {
        assert m_eclipseContext != null : "Parameter 'm_eclipseContext' of method 'aboutToShutdown' must not be null";
        //remove dynamic menu contribution entries which might exist
        RecentlyUsedSubMenu.removeEntries(m_eclipseContext, m_mainApplicationWindow);
        NewWizardsSubMenu.removeEntries(m_eclipseContext, m_mainApplicationWindow);

        StandaloneOutputStreamProvider.delete();
        PreferencePageRegistry.delete();
        WizardRegistry.delete();
        CompositeCommandRegistry.delete();
        HelpRegistry.delete();
        WorkbenchRegistry.delete();
        StandaloneActions.delete();
        UiResourceManager.delete();
        UserInterfaceAdapter.delete();
        HelpAdapter.resetHelpAdapter();
        StandardWizardPage.resetHelpAdapter();
        AnalyzerPropertyPage.resetHelpAdapter();
        StandardPreferencePage.resetHelpAdapter();

        super.shutdownStarted(provider);
        Platform.removeLogListener(m_logListener);
    }

    /**
     * Moves data from the user home directory into the product's own subdirectory. It runs only
     * when the home directory exists and the license file is not yet at its new location, so a
     * finished migration is not repeated. Example: a home holding the license, systems/, x.log and
     * .metadata/.plugins ends with all four removed, and with the license, systems/ and
     * .metadata/.plugins under the product directory.
     */
    private void migrateStandaloneFiles()
    {
        final TFile userHomeDir = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();

        final TFile newProductTargetDirectory = new TFile(userHomeDir, SonargraphProduct.SONARGRAPH.getDirectoryName());
        final TFile newLicenseFileLocation = new TFile(newProductTargetDirectory, SonargraphProduct.SONARGRAPH.getStandardName()
                + ".license");

        if (userHomeDir == null || !userHomeDir.exists() || newLicenseFileLocation.exists())
        {
            //either no old data is present or already migrated
            return;
        }
        TrueZipFacade.sync(userHomeDir);

        LOGGER.debug("Migrating Sonargraph Standalone files");

        newProductTargetDirectory.mkdirs();
        final List<TFile> toBeRemoved = new ArrayList<>();

        // A copy that throws is only logged, and its source is not added to toBeRemoved, so the
        // original stays where it was.
        for (final TFile nextFile : userHomeDir.listFiles())
        {
            if (nextFile.getName().equals(SonargraphProduct.SONARGRAPH.getStandardName() + ".license")
                    || nextFile.getName().equals("softwaresystem.rud"))
            {
                try
                {
                    TFile.cp(nextFile, new TFile(newProductTargetDirectory, nextFile.getName()));
                    toBeRemoved.add(nextFile);
                }
                catch (final IOException e)
                {
                    LOGGER.warn("Unable to copy file: " + nextFile + "\n" + ExceptionUtility.collectAll(e));
                }
            }
            else if (nextFile.getName().equals("systems"))
            {
                try
                {
                    // The recursive copy uses the current TrueZIP archive detector, which decides
                    // which entries are handled as archives rather than as plain files.
                    TFile.cp_r(nextFile, new TFile(newProductTargetDirectory, nextFile.getName()),
                            TConfig.get().getArchiveDetector());
                    toBeRemoved.add(nextFile);
                }
                catch (final IOException e)
                {
                    LOGGER.warn("Unable to copy directory: " + nextFile + "\n" + ExceptionUtility.collectAll(e));
                }
            }
            else if (nextFile.getName().endsWith(".log"))
            {
                toBeRemoved.add(nextFile);
            }
            else if (nextFile.getName().equals(".metadata"))
            {
                // The whole .metadata directory is marked for removal, and only its .plugins
                // subtree is carried over, into .metadata/.plugins under the product directory.
                toBeRemoved.add(nextFile);
                //only copy the .plugins subdirectory
                final TFile pluginsDirectory = new TFile(nextFile, ".plugins");
                if (pluginsDirectory.exists())
                {
                    final TFile newTargetPluginsDirectory = new TFile(newProductTargetDirectory, ".metadata/.plugins");
                    newTargetPluginsDirectory.mkdirs();
                    try
                    {
                        TFile.cp_r(pluginsDirectory, newTargetPluginsDirectory, TConfig.get().getArchiveDetector());
                    }
                    catch (final IOException e)
                    {
                        LOGGER.warn("Unable to copy plugins directory: " + pluginsDirectory + "\n" + ExceptionUtility.collectAll(e));
                    }
                }
            }
        }

        if (!toBeRemoved.isEmpty())
        {
            for (final TFile nextToBeRemoved : toBeRemoved)
            {
                try
                {
                    // Plain files are removed with rm and everything else with the recursive rm_r.
                    // A failed removal is logged and the loop goes on with the next entry.
                    if (nextToBeRemoved.isFile())
                    {
                        nextToBeRemoved.rm();
                    }
                    else
                    {
                        nextToBeRemoved.rm_r();
                    }
                }
                catch (final IOException e)
                {
                    LOGGER.warn("Unable to remove: " + nextToBeRemoved + "\n" + ExceptionUtility.collectAll(e));
                }
            }
        }

        TrueZipFacade.sync(userHomeDir);

        LOGGER.debug("Migrating Sonargraph Standalone files - done");
    }

    /**
     * First lifecycle hook; it runs before processAdditions and prepares everything that method
     * reads. The log listener and file migration come first, then UI resources and help adapters,
     * then the view collections that languageProviderExtensionFound writes into. Only after those
     * come the connection dialog, the base initialization and the feature-based narrowing of
     * views.
     */
    @PostContextCreate
    final void postContextCreate(IEventBroker eventBroker, IApplicationContext applicationContext, Display display,
            org.eclipse.e4.core.services.log.Logger logger)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'postContextCreate' must not be null";
        assert applicationContext != null : "Parameter 'applicationContext' of method 'postContextCreate' must not be null";
        assert display != null : "Parameter 'display' of method 'postContextCreate' must not be null";
        assert logger != null : "Parameter 'logger' of method 'postContextCreate' must not be null";

        // Registered before any other step, so failures in the steps below already reach the
        // standalone exception handler.
        Platform.addLogListener(m_logListener);

        migrateStandaloneFiles();

        if (com.landavex.sonargraph.foundation.utilities.Platform.isLinux())
        {
            display.setData("org.eclipse.swt.internal.gtk.noInputMethod", true);
        }

        UiResourceManager.createInstance(display);
        UiResourceManager.getInstance().addResourceProviderAdapter(StandaloneResourceProviderAdapter.getInstance());

        // One StandaloneHelpAdapter instance is shared by the four holders below, and
        // shutdownStarted resets all four.
        HelpRegistry.createInstance(ViewId.DYNAMIC_HELP_VIEW.getContextId());
        final StandaloneHelpAdapter helpAdapter = new StandaloneHelpAdapter();
        HelpAdapter.setHelpAdapter(helpAdapter);
        StandardWizardPage.setHelpAdapter(helpAdapter);
        AnalyzerPropertyPage.setHelpAdapter(helpAdapter);
        StandardPreferencePage.setHelpAdapter(helpAdapter);

        // Every ViewId value starts as available. Language extensions may add more views, and the
        // feature checks below may remove some.
        m_availableViewIds = new LinkedHashSet<>(Arrays.asList(ViewId.values()));
        m_viewContentFilters = new ArrayList<>();
        m_viewCategoryProviders = new ArrayList<>();
        m_viewCategoryProviders.addAll(CoreViewCategoryProvider.getViewCategoryProviders());

        final Pair<ConnectionMode, ProxySettings> connectionInfo = ConnectionDialog
                .getOrConfigureConnectionMode(m_proxySettingsProvider);
        // A null result ends the process with status 0 before any initialization has run.
        if (connectionInfo == null)
        {
            LOGGER.info("User chose to exit - servers at Example Vendor are not reachable.");
            /* Force exit */
            System.exit(0);
        }
        m_connectionMode = connectionInfo.getFirst();
        assert m_connectionMode != null : "'m_connectionMode' of method 'postContextCreate' must not be null";
        final ProxySettings usedProxySettings = connectionInfo.getSecond();
        // The proxy the connection dialog actually used is compared with the configured one only
        // when both exist. With assertions enabled, a mismatch stops here.
        final ProxySettings configuredProxy = m_proxySettingsProvider.getProxySettings(false);

        LOGGER.info("Initializing in '" + m_connectionMode + "' mode."
                + (usedProxySettings != null ? " Using proxy: " + usedProxySettings + "." : ""));

        if (configuredProxy != null && usedProxySettings != null)
        {
            assert usedProxySettings.equals(configuredProxy) : "Proxy settings are different (used/configured): " + usedProxySettings + "/"
                    + configuredProxy;
            LOGGER.debug("Using configured proxy: " + configuredProxy);
        }

        // This object is passed for two parameters, so the base initialization reaches its license
        // provider and lost-license roles. A null provider ends the process with status 0.
        m_provider = super.initialize(SonargraphStandaloneActivator.getBundleContext(), StandaloneOutputStreamProvider.getInstance(),
                getSpecifiedLanguages(), WorkbenchRegistry.readAnalyzerExecutionLevel(), this, this);
        if (m_provider == null)
        {
            System.exit(0);
        }

        LOGGER.info("Using meta data directory: " + RcpUtility.getRcpWorkspaceMetaDataDirectoryPath());

        UpdateSupport.processPersistedStateOnStartup(getSpecifiedLanguages());

        // The full set is copied before the feature checks, so it still holds every view those
        // checks remove. processAdditions uses the difference to strip those parts from the model.
        m_allViewIds = new LinkedHashSet<>(m_availableViewIds);

        // Each missing feature withdraws its views from the available set only, never from
        // m_allViewIds.
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.DUPLICATE_CODE))
        {
            m_availableViewIds.remove(ViewId.DUPLICATE_CODE_BLOCKS_VIEW);
        }

        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP))
        {
            m_availableViewIds.remove(ViewId.CYCLE_BREAK_UP_VIEW);
        }
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            m_availableViewIds.remove(ViewId.ARCHITECTURE_VIEW);
            m_availableViewIds.remove(ViewId.EXPLORATION_VIEW);
            m_availableViewIds.remove(ViewId.ARCHITECTURAL_OPERATIONS_VIEW);
            m_availableViewIds.remove(ViewId.ARCHITECTURAL_VIOLATIONS_VIEW);
            m_availableViewIds.remove(ViewId.ARCHITECTURAL_REFACTORINGS_VIEW);
            m_availableViewIds.remove(ViewId.SYSTEM_DIFF_VIEW);

            m_availableViewIds.remove(ViewId.TREE_MAP_VIEW);
            m_availableViewIds.remove(ViewId.TREE_MAP_INFO_VIEW);

            m_availableViewIds.remove(ViewId.RANKING_VIEW);

            m_availableViewIds.remove(ViewId.CYCLE_VIEW);

            m_availableViewIds.remove(ViewId.CYCLE_ELEMENT_METRICS_VIEW);

        }
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            m_availableViewIds.remove(ViewId.TASKS_VIEW);
            m_availableViewIds.remove(ViewId.IGNORE_VIEW);
        }
        // REFACTORINGS_VIEW needs both features. Example: without ARCHITECTURE but with
        // VIRTUAL_MODELS, the eleven views of the block above plus this one are removed, twelve in
        // all.
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE)
                || !CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
        {
            m_availableViewIds.remove(ViewId.REFACTORINGS_VIEW);
        }

        // startupComplete needs the model state that processAdditions sets, so it waits for the
        // startup-complete event. The handler unsubscribes itself, so it runs once.
        eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, new EventHandler()
        {
            @Override
            public void handleEvent(Event event)
            {
                startupComplete();
                eventBroker.unsubscribe(this);
            }
        });
    }

    /**
     * Logs the server reply, then shows the dialogs through UserInterfaceAdapter.displayUiElement.
     * A successful refetch ends the handling with the application still running.
     */
    @Override
    public void handleLicenseLostEvent(final String serverReply)
    {
        LOGGER.error("Floating license was lost due to lost connection to license server. Response: " + serverReply);

        UserInterfaceAdapter.getInstance().displayUiElement(() -> {
            final MessageDialog dialog = new MessageDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                    "Floating License Lost", null, "Connection to license server was lost. (Response: " + serverReply
                            + ")\nEither close Sonargraph or try again to obtain a license.", IMessageProvider.INFORMATION,
                    new String[] { "Retry", "Close Sonargraph" }, 0);
            boolean hasLicense = false;
            // Button index 0 is 'Retry' and triggers refetchLicense. Any other result, or a
            // refetch that returns false, leads to the final notice and closes the application
            // through the exit handler.
            if (dialog.open() == 0)
            {
                hasLicense = m_licenseHandler.refetchLicense();
            }
            if (!hasLicense)
            {
                final MessageDialog dialog2 = new MessageDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                        "No License Available", null,
                        "Failed to get a new floating license.\nPlease contact your license administrator.", IMessageProvider.INFORMATION,
                        new String[] { "Close Sonargraph" }, 0);
                dialog2.open();
                SonargraphStandaloneExitHandler.closeApplicationDueToLicenseLost();
            }
        });
    }

    @PreSave
    void preSave()
    {
        shutdownStarted(m_provider);
    }

    /**
     * Detaches every part with the view's id found in the application. After each removal, the
     * container's selection moves to the first remaining child that is to be rendered; if no child
     * is rendered, the selection is left as it was.
     */
    private void removeViewFromModel(IViewId viewId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'removeViewFromModel' must not be null";
        final List<MPart> viewParts = RcpUtility.findModelElements(m_eclipseContext, m_application, viewId.getId(), MPart.class);
        for (final MPart nextViewPart : viewParts)
        {

            final MElementContainer<MUIElement> parent = nextViewPart.getParent();
            final List<MUIElement> children = parent.getChildren();
            children.remove(nextViewPart);
            nextViewPart.setParent(null);
            /* Select the first remaining child that is to be rendered. */
            if (!children.isEmpty())
            {
                for (final MUIElement nextChild : children)
                {
                    if (nextChild.isToBeRendered())
                    {
                        parent.setSelectedElement(nextChild);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Searches only the main window's main menu and detaches every element with that id, without
     * touching any selection. It does nothing before processAdditions has set the window.
     */
    private void removeMenuElementFromModel(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'removeMenuElementFromModel' must not be empty";

        if (m_mainApplicationWindow != null)
        {
            final List<MMenuElement> elements = RcpUtility.findModelElements(m_eclipseContext, m_mainApplicationWindow.getMainMenu(), id,
                    MMenuElement.class);
            for (final MMenuElement element : elements)
            {
                final MElementContainer<MUIElement> parent = element.getParent();
                final List<MUIElement> children = parent.getChildren();
                children.remove(element);
                element.setParent(null);
            }
        }
    }

    /**
     * Searches the whole application, not only the main window, and detaches each matching tool
     * bar element. It does nothing while m_application is null, which is before processAdditions
     * and after startupComplete.
     */
    private void removeToolBarElementFromModel(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'removeToolBarElementFromModel' must not be empty";

        if (m_application != null)
        {
            final List<MToolBarElement> elements = RcpUtility.findModelElements(m_eclipseContext, m_application, id, MToolBarElement.class);
            for (final MToolBarElement element : elements)
            {
                final MElementContainer<MUIElement> parent = element.getParent();
                final List<MUIElement> children = parent.getChildren();
                children.remove(element);
                element.setParent(null);
            }
        }
    }

    /**
     * Second lifecycle hook. It stores the context, model service, application and main window,
     * and creates the UI registries; WorkbenchRegistry receives the provider and view collections
     * from postContextCreate. It then prunes the model: stale dynamic submenu entries, handled
     * menu items without a usable command, architecture-only menu and tool bar items, and the
     * parts of views that are not shown.
     */
    @ProcessAdditions
    void processAdditions(IEventBroker eventBroker, IApplicationContext applicationContext, IEclipseContext eclipseContext,
            EModelService modelService, MApplication application, Display display, org.eclipse.e4.core.services.log.Logger logger)
    {
        assert eventBroker != null : "Parameter 'eventBroker' of method 'processAdditions' must not be null";
        assert applicationContext != null : "Parameter 'applicationContext' of method 'processAdditions' must not be null";
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'processAdditions' must not be null";
        assert modelService != null : "Parameter 'modelService' of method 'processAdditions' must not be null";
        assert application != null : "Parameter 'application' of method 'processAdditions' must not be null";
        assert display != null : "Parameter 'display' of method 'processAdditions' must not be null";
        assert logger != null : "Parameter 'logger' of method 'processAdditions' must not be null";

        m_eclipseContext = eclipseContext;
        m_modelService = modelService;
        m_application = application;
        // The main window is found by its element id, and all later menu searches start from its
        // main menu.
        m_mainApplicationWindow = (MWindow) m_modelService.find("com.landavex.sonargraph.standalone.mainApplicationWindow", m_application);
        assert m_mainApplicationWindow != null : "'m_mainApplicationWindow' of method 'processAdditions' must not be null";

        PreferencePageRegistry.createInstance(m_eclipseContext);
        WizardRegistry.createInstance(m_eclipseContext);
        CompositeCommandRegistry.createInstance(m_eclipseContext);

        WorkbenchRegistry.createInstance(eclipseContext, eventBroker, display, m_mainApplicationWindow, m_provider, m_availableViewIds,
                new LinkSelectionListener(), m_viewContentFilters, m_viewCategoryProviders, WorkbenchRegistry.Mode.STANDALONE);

        StandaloneActions.createInstance();

        UserInterfaceAdapter.createInstance(logger, true);

        /* Remove dynamic menu contribution entries which might exist. */
        RecentlyUsedSubMenu.removeEntries(m_eclipseContext, m_mainApplicationWindow);
        NewWizardsSubMenu.removeEntries(m_eclipseContext, m_mainApplicationWindow);

        MMenuItem newMenuItem = null;
        final List<MHandledMenuItem> toBeRemoved = new ArrayList<>();

        // Only the first item with the new-wizards id is remembered. It is used at the end to hide
        // the New menu.
        for (final MMenuItem nextMenuItem : m_modelService.findElements(m_mainApplicationWindow.getMainMenu(), null, MMenuItem.class, null))
        {
            if (newMenuItem == null && "com.landavex.sonargraph.standalone.dynamicmenucontribution.newWizards".equals(nextMenuItem.getElementId()))
            {
                newMenuItem = nextMenuItem;
            }

            // Handled items whose command is missing or has no id are collected first and detached
            // afterwards. startupComplete then relies on each remaining handled item having a
            // command with an id.
            if (nextMenuItem instanceof MHandledMenuItem)
            {
                final MCommand nextModelCommand = ((MHandledMenuItem) nextMenuItem).getCommand();
                if (nextModelCommand == null)
                {
                    toBeRemoved.add((MHandledMenuItem) nextMenuItem);
                }
                else
                {
                    final String nextElementId = nextModelCommand.getElementId();
                    if (nextElementId == null || nextElementId.isEmpty())
                    {
                        toBeRemoved.add((MHandledMenuItem) nextMenuItem);
                    }
                }
            }
        }

        for (final MHandledMenuItem next : toBeRemoved)
        {
            final MElementContainer<MUIElement> nextParent = next.getParent();
            if (nextParent != null)
            {
                nextParent.getChildren().remove(next);
            }
        }

        //if architecture is not supported, the menu entry 'Open Exploration View Automatically' should be removed
        if (!CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            removeMenuElementFromModel("com.landavex.sonargraph.standalone.menu.openExplorationViewAutomatically");

            removeToolBarElementFromModel("com.landavex.sonargraph.standalone.directtoolitem.openExplorationView");
            removeToolBarElementFromModel("com.landavex.sonargraph.standalone.toolbarseparator.revealSelectionSeparator");
            removeToolBarElementFromModel("com.landavex.sonargraph.standalone.handledtoolitem.startStopServer");
            removeToolBarElementFromModel("com.landavex.sonargraph.standalone.handledtoolitem.revealSelection");
            removeToolBarElementFromModel("com.landavex.sonargraph.standalone.handledtoolitem.sendSelectionRequest");
        }

        // A view's parts are removed when the view is not available, when it allows multiple
        // instances, or when it is the debug view and the DebugView logger has debug disabled.
        // Example: with debug logging off, DEBUG_VIEW is removed even though it is available.
        for (final IViewId next : m_allViewIds)
        {
            if (!m_availableViewIds.contains(next) || next.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES)
                    || (ViewId.DEBUG_VIEW.equals(next) && !DebugView.LOGGER.isDebugEnabled()))
            {
                LOGGER.debug("Remove view '" + next + "' from application model");
                removeViewFromModel(next);
            }
        }

        for (final IViewId next : m_availableViewIds)
        {
            LOGGER.debug("View '" + next + "' is available");
        }

        // The search stops at the first available wizard. If none is available and the New item
        // was found, that item is no longer rendered.
        boolean atLeastOneWizardAvailable = false;
        final List<SonargraphWizardAdapter> wizardAdapters = WizardRegistry.getInstance().getWizardAdapters();
        for (final SonargraphWizardAdapter nextWizardAdapter : wizardAdapters)
        {
            if (nextWizardAdapter.isAvailable())
            {
                atLeastOneWizardAvailable = true;
                break;
            }
        }

        //make new menu disappear when there are no wizards to show
        if (!atLeastOneWizardAvailable && newMenuItem != null)
        {
            newMenuItem.setToBeRendered(false);
        }

        // This tells the Equinox application context that the application is now running, which
        // lets the launcher take down its splash screen.
        applicationContext.applicationRunning();
    }

    /**
     * Delegates to the static running state kept by WorkbenchRegistry.
     */
    @Override
    public boolean isRunning()
    {
        return WorkbenchRegistry.isRunning();
    }

    /**
     * Null until postContextCreate has finished the base initialization.
     */
    public ISoftwareSystemProvider getSoftwareSystemProvider()
    {
        return m_provider;
    }
}
