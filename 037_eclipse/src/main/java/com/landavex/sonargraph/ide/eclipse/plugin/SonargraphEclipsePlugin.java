/*
 * Runs the Eclipse-side lifecycle of a code-analysis plugin. Injection supplies the context, event
 * broker, status and marker controllers; start publishes services in the context, then waits for
 * the application-startup-complete UI event before it calls initialize. initialize shuts down any
 * live application, builds the software system provider through the injected application,
 * re-attaches the model event handlers, and recreates the workbench registry and UI adapter. Model
 * events drive the per-system state: opening a system adds workspace and Java element listeners
 * and sets up markers, and closing it removes them and calls innerDeactivate. stop cancels and
 * joins the plugin's job family before it detaches handlers and shuts down.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.client.eclipse.application.EclipseRelease;
import com.landavex.sonargraph.core.application.ILicenseHandlerProvider;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandlerProduction;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemIssuesModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.ide.eclipse.activator.SonargraphEclipsePluginActivator;
import com.landavex.sonargraph.ide.eclipse.commandhandler.EclipsePluginProxySettingsProvider;
import com.landavex.sonargraph.ide.eclipse.commandhandler.RenewLicenseTicketAutomaticallyHandler;
import com.landavex.sonargraph.ide.eclipse.e3.E3DecoratorManager;
import com.landavex.sonargraph.ide.eclipse.jobs.CloseSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.jobs.ReloadSoftwareSystemJob;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.ide.eclipse.model.IMarkerProvider;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.RefreshInfo;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.Property;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.SonargraphStatus;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.Topic;
import com.landavex.sonargraph.ide.eclipse.view.EclipsePreferenceUtils;
import com.landavex.sonargraph.ide.eclipse.view.MostRecentlyUsedSystemsDialog;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.swt.base.IProxySettingsProvider;
import com.landavex.sonargraph.ui.swt.base.ISonargraphUIContribution;
import com.landavex.sonargraph.ui.swt.base.workbench.IExceptionHandlingSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.LinkSelectionListener;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry.Mode;
import com.landavex.sonargraph.ui.swt.dialog.MessageDialogWithContent;
import com.landavex.sonargraph.ui.swt.license.ConnectionDialog;
import com.landavex.sonargraph.ui.swt.license.ConnectionMode;
import com.landavex.sonargraph.ui.swt.license.LicenseServerComposite;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One object serves as license handler provider, license-lost handler, plugin facade,
 * exception-handling support and UI contribution, so initialize can hand itself to the application
 * for several roles at once.
 */
public final class SonargraphEclipsePlugin implements ILicenseHandlerProvider, SonargraphLicenseHandler.ILicenseLostEventHandler, ISonargraphEclipsePlugin, IExceptionHandlingSupport, ISonargraphUIContribution
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphEclipsePlugin.class);

    /**
     * This object publishes itself, the status and marker providers and the license handler here,
     * so other injected parts can look them up by interface.
     */
    @Inject
    private IEclipseContext m_eclipseContext;

    @Inject
    private SonargraphEclipsePluginApplication m_application;

    @Inject
    private E3DecoratorManager m_decoratorManager;

    @Inject
    private IEventBroker m_eventBroker;

    /**
     * Connected in start and disconnected in stop; setStatus calls pass this object as sender.
     */
    @Inject
    private StatusController m_statusController;

    /**
     * Published in the context as IMarkerProvider; cleared on every initialize and every
     * deactivation.
     */
    @Inject
    private MarkerController m_markerProvider;

    @Inject
    private org.eclipse.e4.core.services.log.Logger m_logger;

    /**
     * Captured in start; showInitializationWarningDialog needs it to queue work on the UI thread.
     */
    private Display m_display;

    /**
     * Created once and only cleared afterwards, so a reference returned by getFileRegistry stays
     * valid across opened and closed systems.
     */
    private final FileRegistry m_fileRegistry;
    private final RefreshInfo m_refreshInfo;
    private ILogListener m_logListener;
    /**
     * Null until initialize succeeds and again after stop or reinitializeAfterError; isRunning and
     * isInitialized test it.
     */
    private ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Non-null only while a system is open: the opened-system handler creates it and the
     * closed-system handler removes and nulls it.
     */
    private SonargraphEclipseWorkspaceBuildEventListener m_buildEventListener;
    private SonargraphEclipseWorkspaceChangeListener m_resourceChangeListener;
    /**
     * Set by initializeLicenseHandler; resetLicenseHandler releases its ticket, nulls it and
     * removes it from the context.
     */
    private SonargraphLicenseHandlerProduction m_licenseHandler;

    /**
     * Set through setSystemMapping and dropped by innerDeactivate when a system closes.
     */
    private SystemMappingInfo m_currentMappingInfo;

    /**
     * Kept only so initialize can log why provider creation failed.
     */
    private OperationResult m_licenseHandlerInitializationResult;

    /**
     * initialize resets this to false each time it runs.
     */
    private boolean m_isStopping = false;

    /**
     * Null until determineSystemDiffStatus first runs; isSystemDiffActive treats any value but
     * ACTIVE as inactive.
     */
    private SystemDiffStatus m_systemDiffStatus;

    /**
     * Only the registry and refresh info are built here; injected fields are filled after
     * construction and are first used in start.
     */
    @Inject
    public SonargraphEclipsePlugin()
    {
        m_fileRegistry = new FileRegistry();
        m_refreshInfo = new RefreshInfo();
    }

    /**
     * Runs after field injection; the broker and display arrive as injected parameters.
     */
    @PostConstruct
    public void start(final IEventBroker eventBroker, final Display display) throws Exception
    {
        LOGGER.info("Start Sonargraph Eclipse plugin");

        m_display = display;

        // Registering this object and the status controller first lets other parts resolve them
        // before the deferred initialization has run.
        m_eclipseContext.set(ISonargraphEclipsePlugin.class, this);
        m_eclipseContext.set(ISonargraphStatusProvider.class, m_statusController);

        m_statusController.connect();

        m_eclipseContext.set(IMarkerProvider.class, m_markerProvider);

        // The listener is kept in a field so stop can remove it from the platform again.
        m_logListener = new SonargraphEclipsePluginLogListener(new EclipsePluginExceptionHandler(this, this));
        Platform.addLogListener(m_logListener);

        // One-shot handler: it unsubscribes itself before initializing. It chooses LOAD_SYSTEM
        // when the executing flag that stop stored says a system was open at the last shutdown,
        // and PLAIN otherwise.
        final EventHandler eventHandler = new EventHandler()
        {
            @Override
            public void handleEvent(final Event event)
            {
                eventBroker.unsubscribe(this);
                initialize(EclipsePreferenceUtils.isExecutingStatus() ? StartupOption.LOAD_SYSTEM : StartupOption.PLAIN, JobType.PROVIDES_PROGESS);
            }
        };
        // Initialization waits for startup completion because initialize reads the first window of
        // the application model.
        eventBroker.subscribe(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, eventHandler);

        LOGGER.info("Start Sonargraph Eclipse plugin - done");
    }

    /**
     * Opens the last-used system with the given job type if its directory still exists. Otherwise
     * it offers a chooser of the systems found in the workspace, and a chosen system always opens
     * with progress.
     */
    private void loadLastUsedSystem(final JobType jobType)
    {
        LOGGER.debug("loadLastUsedSystem {}", jobType);

        assert jobType != null : "Parameter 'jobType' of method 'loadLastUsedSystem' must not be null";
        assert m_softwareSystemProvider != null : "SoftwareSystemProvider must be initialized";

        // Example: a stored path whose folder was deleted makes systemDir null, so the message is
        // built, the preference is cleared, and the chooser shows the message.
        final String lastUsedSystemPath = EclipsePreferenceUtils.getLastUsedSoftwareSystemPath();
        final TFile systemDir = getSystemDirectory(lastUsedSystemPath);
        final String message;
        // A stale path is removed from the preferences so later calls don't try it again.
        if (lastUsedSystemPath != null && systemDir == null)
        {
            message = "Last used system no longer exists:\n" + lastUsedSystemPath + "\n";
            EclipsePreferenceUtils.storeLastUsedSystemInPreferences(null);
        }
        else
        {
            message = null;
        }
        // Both a missing preference and a missing directory lead to the chooser.
        if (systemDir == null)
        {
            // The chooser is shown asynchronously through the UI adapter, so this method returns
            // before the user picks anything.
            UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> {
                final List<String> sonargraphSystemPaths = EclipseWorkspaceUtils.getSonargraphSystemPaths();
                // With no system paths in the workspace no dialog appears, so a missing-system
                // message is then never shown.
                if (sonargraphSystemPaths.size() > 0)
                {
                    final MostRecentlyUsedSystemsDialog dialog = new MostRecentlyUsedSystemsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                            sonargraphSystemPaths, message);
                    if (dialog.open() == Window.OK)
                    {
                        final String systemPath = dialog.getSelectedSystemPath();
                        assert systemPath != null : "systemPath must not be null";
                        // A system picked in the chooser always loads with progress, whatever
                        // jobType was passed in.
                        openSystem(JobType.PROVIDES_PROGESS, new TFile(systemPath));
                    }
                }
            });
        }
        else
        {
            openSystem(jobType, systemDir);
        }
    }

    /**
     * Loading runs as a scheduled job, so this returns at once; listener setup happens later in
     * the opened-system handler, not here.
     */
    private void openSystem(final JobType jobType, final TFile systemDir)
    {
        LOGGER.debug("openSystem {} {}", jobType, systemDir);

        assert jobType != null : "Parameter 'jobType' of method 'openSystem' must not be null";
        assert systemDir != null : "Parameter 'systemDir' of method 'openSystem' must not be null";

        final ReloadSoftwareSystemJob job = new ReloadSoftwareSystemJob(m_eventBroker, this, m_softwareSystemProvider, m_fileRegistry, systemDir, jobType);
        job.schedule();
    }

    /**
     * Returns a TFile only for an existing directory; a null path, a missing path or a plain file
     * all give null.
     */
    private TFile getSystemDirectory(final String path)
    {
        if (path == null)
        {
            return null;
        }

        final TFile systemDir = new TFile(path);
        if (systemDir.exists() && systemDir.isDirectory())
        {
            return systemDir;
        }
        return null;
    }

    /**
     * Can run more than once: at startup, from reinitializeAfterError, and through the interface.
     * It returns false when no provider could be created and true otherwise.
     */
    @Override
    public boolean initialize(final StartupOption option, final JobType jobType)
    {
        LOGGER.debug("initialize {} {}", option, jobType);

        assert option != null : "Parameter 'option' of method 'initialize' must not be null";
        assert jobType != null : "Parameter 'jobType' of method 'initialize' must not be null";
        assert m_logger != null : "'m_logger' of method 'initialize' must not be null";

        // attachEventHandler adds new handler objects on every call, so detaching first keeps a
        // repeated initialize from registering each handler twice.
        detachEventHandler();

        setStopping(false);

        // A live application is torn down before the new one is built. An open system is closed
        // and its job joined first, so shutdown doesn't overlap the close; an interrupt is only
        // logged, and shutdown goes on.
        if (m_application.isInitialized())
        {
            if (m_softwareSystemProvider != null && m_softwareSystemProvider.hasSoftwareSystem())
            {
                final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(m_eventBroker, m_softwareSystemProvider);
                closeJob.schedule();
                try
                {
                    closeJob.join();
                }
                catch (final InterruptedException ex)
                {
                    LOGGER.error("Interrupted while closing software system during re-initialization", ex);
                }
            }
            m_application.shutdownStarted(m_softwareSystemProvider);
            m_application.shutdown();
        }

        // Clears the TrueZip facade, as innerDeactivate does, before the new provider is built.
        TrueZipFacade.clear();

        // The provider is limited to a single language name, the Java standard name in lower case.
        // The execution level is read from the workbench registry, and this object is passed for
        // both the license handler provider role and the exception-handling role.
        m_softwareSystemProvider = m_application.initialize(SonargraphEclipsePluginActivator.getBundleContext(), new ScriptOutputStreamProvider(),
                Collections.singleton(JavaLanguage.INSTANCE.getStandardName().toLowerCase()), WorkbenchRegistry.readAnalyzerExecutionLevel(), this, this);
        // A null provider is reported as a license problem: the stored license result is logged
        // and a warning is queued. Model handlers stay detached, and no status or registry is set
        // up.
        if (m_softwareSystemProvider == null)
        {
            LOGGER.error("Failed to initialize software system provider: {}", m_licenseHandlerInitializationResult);
            showInitializationWarningDialog("Failed to initialize Sonargraph!",
                    "Please use the 'Manage License' dialog from the Sonargraph menu to check if you have a valid license.\n"
                            + "If you think you have a valid license contact support@vendor.example.");
            return false;
        }

        enableDecoratorManager();

        // Removes markers left from an earlier session, using the new provider.
        m_markerProvider.clear(m_softwareSystemProvider, m_eventBroker);

        attachEventHandler();

        // The old registry is deleted so that createInstance binds a fresh one to the new provider
        // and context.
        if (WorkbenchRegistry.hasInstance())
        {
            WorkbenchRegistry.delete();
        }
        final MApplication application = m_eclipseContext.get(MApplication.class);
        // get(0) needs the application model to have at least one window, which is why start
        // defers this call until startup completes.
        final MWindow mainApplicationWindow = application.getChildren().get(0);
        WorkbenchRegistry.createInstance(m_eclipseContext, m_eventBroker, m_display, mainApplicationWindow, m_softwareSystemProvider,
                Collections.emptySet(),
                new LinkSelectionListener(), Collections.emptyList(), Collections.emptyList(),
                Mode.INTEGRATED);

        // reinitializeAfterError deletes the previous adapter before it calls here.
        UserInterfaceAdapter.createInstance(m_logger, false);

        // The status becomes INITIALIZED, then the application and the registry are told startup
        // is complete, and only after that can the last system load.
        m_statusController.setStatus(SonargraphStatus.INITIALIZED, this);

        m_application.startupComplete();

        WorkbenchRegistry.getInstance().startupComplete();

        // PLAIN startup leaves the plugin initialized with no system open.
        if (option == StartupOption.LOAD_SYSTEM)
        {
            loadLastUsedSystem(jobType);
        }
        return true;
    }

    /**
     * Queues the dialog on the display's UI thread and returns at once; its parent is whichever
     * shell is active when it runs.
     */
    @Override
    public void showInitializationWarningDialog(final String title, final String message)
    {
        m_display.asyncExec(() -> {
            final Dialog dialog = new MessageDialogWithContent(m_display.getActiveShell(), title, MessageDialog.WARNING, message);
            dialog.open();
        });
    }

    /**
     * Registers five handlers keyed by event class, with this object as owner; detachEventHandler
     * removes them using the same class and owner pairs.
     */
    private void attachEventHandler()
    {
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<SoftwareSystemOpenedEvent>(SoftwareSystemOpenedEvent.class, this)
        {
            @Override
            public void handleEvent(final SoftwareSystemOpenedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                // New listeners are created for each opened system. The build listener receives
                // PRE_BUILD and POST_BUILD, and the change listener receives PRE_CLOSE and
                // PRE_DELETE from the workspace and POST_CHANGE from Java elements.
                m_buildEventListener = new SonargraphEclipseWorkspaceBuildEventListener(SonargraphEclipsePlugin.this, m_eventBroker);
                ResourcesPlugin.getWorkspace().addResourceChangeListener(m_buildEventListener,
                        IResourceChangeEvent.PRE_BUILD | IResourceChangeEvent.POST_BUILD);

                m_resourceChangeListener = new SonargraphEclipseWorkspaceChangeListener(m_softwareSystemProvider, m_eventBroker);
                ResourcesPlugin.getWorkspace().addResourceChangeListener(m_resourceChangeListener,
                        IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
                JavaCore.addElementChangedListener(m_resourceChangeListener, ElementChangedEvent.POST_CHANGE);

                // Stores the opened system's normalized path so loadLastUsedSystem reopens it next
                // time.
                EclipsePreferenceUtils.storeLastUsedSystemInPreferences(getCurrentSoftwareSystemPath());

                enableDecoratorManager();

                // Diff status is recomputed for each opened system. When diff is active, initial
                // markers are not built here; the analyzers-finished handler refreshes them
                // instead.
                determineSystemDiffStatus();
                if (!isSystemDiffActive())
                {
                    m_markerProvider.initForCurrentIssues(m_softwareSystemProvider, m_eventBroker);
                }
            }
        });
        EventManager.getInstance().attach(
                new com.landavex.sonargraph.foundation.event.EventHandler<SoftwareSystemIssuesModifiedEvent>(SoftwareSystemIssuesModifiedEvent.class, this)
                {
                    @Override
                    public void handleEvent(final SoftwareSystemIssuesModifiedEvent event)
                    {
                        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                        // A non-empty delta without active diff updates markers incrementally. An
                        // empty delta, or any delta while diff is active, posts ANALYZING instead;
                        // for example, a 3-issue delta with diff active leaves the markers
                        // unchanged.
                        if (!event.getDelta().isEmpty() && !isSystemDiffActive())
                        {
                            m_markerProvider.update(m_softwareSystemProvider, m_eventBroker, event.getDelta());
                        }
                        else
                        {
                            final Map<String, Object> data = new THashMap<>();
                            final SonargraphStatus status = SonargraphStatus.ANALYZING;
                            data.put(Property.STATUS.name(), status);
                            data.put(Property.SENDER.name(), getClass().getSimpleName());
                            if (LOGGER.isDebugEnabled())
                            {
                                LOGGER.debug("Posting status for issues modified: {}, sender: {}", status, getClass().getSimpleName());
                            }
                            // IEventBroker.post delivers asynchronously to the subscribers of the
                            // status topic.
                            m_eventBroker.post(Topic.SONARGRAPH_STATUS.getName(), data);
                        }
                    }
                });
        // Each analyzer start is reported only as an ANALYZING status and leaves the markers
        // unchanged.
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersStartedEvent started)
            {
                assert started != null : "Parameter 'started' of method 'handleEvent' must not be null";

                final Map<String, Object> data = new THashMap<>();
                final SonargraphStatus status = SonargraphStatus.ANALYZING;
                data.put(Property.STATUS.name(), status);
                data.put(Property.SENDER.name(), getClass().getSimpleName());
                if (LOGGER.isDebugEnabled())
                {
                    LOGGER.debug("Posting status: {}, sender: {}", status, getClass().getSimpleName());
                }
                m_eventBroker.post(Topic.SONARGRAPH_STATUS.getName(), data);
            }
        });
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<AnalyzersFinishedEvent>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersFinishedEvent finishedEvent)
            {
                assert finishedEvent != null : "Parameter 'finishedEvent' of method 'handleEvent' must not be null";

                // Markers are refreshed along the diff path while diff is active and along the
                // normal path otherwise.
                if (isSystemDiffActive())
                {
                    m_markerProvider.refreshForSystemDiff(m_softwareSystemProvider, m_eventBroker);
                }
                else
                {
                    m_markerProvider.analysisFinished(m_softwareSystemProvider, m_eventBroker);
                }
            }
        });
        // The null checks let a close event without a prior open, or a repeated close, skip
        // listener removal; innerDeactivate then resets the per-system state.
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<SoftwareSystemClosedEvent>(SoftwareSystemClosedEvent.class, this)
        {
            @Override
            public void handleEvent(final SoftwareSystemClosedEvent event)
            {
                if (m_buildEventListener != null)
                {
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_buildEventListener);
                    m_buildEventListener = null;
                }
                if (m_resourceChangeListener != null)
                {
                    ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_resourceChangeListener);
                    JavaCore.removeElementChangedListener(m_resourceChangeListener);
                    m_resourceChangeListener = null;
                }

                innerDeactivate();
            }
        });
    }

    /**
     * Diff counts as active only when all three hold: the diff extension is licensed, it runs on
     * the current execution level, and a baseline file is active. With no system open, the status
     * is INACTIVE.
     */
    @Override
    public void determineSystemDiffStatus()
    {
        final long start = System.currentTimeMillis();
        if (!m_softwareSystemProvider.hasSoftwareSystem())
        {
            m_systemDiffStatus = SystemDiffStatus.INACTIVE;
            return;
        }

        final SoftwareSystem softwareSystem = m_softwareSystemProvider.getSoftwareSystem();
        final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
        final boolean isDiffActive = diffProvider.isLicensed() && diffProvider.executesOnCurrentAnalyzerExecutionLevel() && diffProvider.getActiveBaselineFile() != null;
        LOGGER.debug("Needed {} ms to determine that system diff is {}.", System.currentTimeMillis() - start, isDiffActive ? "active" : "inactive");
        m_systemDiffStatus = isDiffActive ? SystemDiffStatus.ACTIVE : SystemDiffStatus.INACTIVE;
    }

    /**
     * Also requires FULL execution level at call time, so a stored ACTIVE status is ignored under
     * any other level.
     */
    @Override
    public boolean isSystemDiffActive()
    {
        if (m_softwareSystemProvider.getAnalyzerExecutionLevel() == AnalyzerExecutionLevel.FULL && m_systemDiffStatus == SystemDiffStatus.ACTIVE)
        {
            return true;
        }
        return false;
    }

    /**
     * Must list the same five event classes that attachEventHandler registers, or stale handlers
     * would survive reinitialization.
     */
    private void detachEventHandler()
    {
        LOGGER.debug("detach");
        EventManager.getInstance().detach(SoftwareSystemOpenedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemIssuesModifiedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersFinishedEvent.class, this);
        EventManager.getInstance().detach(SoftwareSystemClosedEvent.class, this);
    }

    /**
     * Tears everything down: session state, the registry and the application, the license ticket,
     * the provider and the UI adapter. It then reruns initialize with PLAIN, so no system is
     * reloaded, and returns the result of initialize.
     */
    @Override
    public boolean reinitializeAfterError()
    {
        LOGGER.debug("reinitializeAfterError");
        innerDeactivate();
        WorkbenchRegistry.getInstance().shutdownStarted();
        m_application.shutdownStarted(m_softwareSystemProvider);
        m_application.shutdown();
        resetLicenseHandler();

        // With the provider null, initialize schedules no close job even if the application still
        // reports itself initialized.
        m_softwareSystemProvider = null;
        UserInterfaceAdapter.delete();

        return initialize(StartupOption.PLAIN, JobType.PROVIDES_PROGESS);
    }

    /**
     * Releases the ticket before dropping the reference; it does nothing when no handler exists.
     */
    private void resetLicenseHandler()
    {
        if (m_licenseHandler != null)
        {
            m_licenseHandler.releaseLicenseTicket();
            m_licenseHandler = null;
            m_eclipseContext.remove(SonargraphLicenseHandler.class);
        }
    }

    /**
     * Clears all per-system state while keeping the provider. The status becomes SUSPENDED when a
     * last-used system path is stored, so the user can resume it, and INITIALIZED otherwise.
     */
    private void innerDeactivate()
    {
        LOGGER.debug("innerDeactivate");

        m_fileRegistry.clear();
        m_currentMappingInfo = null;
        m_refreshInfo.clear();
        m_markerProvider.clear(m_softwareSystemProvider, m_eventBroker);
        // Resource properties are cleared on every active project, so no project keeps data from
        // the closed system.
        for (final IProject project : EclipseWorkspaceUtils.getActiveSonargraphProjects())
        {
            EclipseWorkspaceUtils.clearSonargraphResourceProperties(project);
        }
        disableDecoratorManager();
        TrueZipFacade.clear();

        final String lastUsedSystem = EclipsePreferenceUtils.getLastUsedSoftwareSystemPath();
        if (lastUsedSystem != null)
        {
            m_statusController.setStatus(SonargraphStatus.SUSPENDED, this);
        }
        else
        {
            m_statusController.setStatus(SonargraphStatus.INITIALIZED, this);
        }
    }

    /**
     * The order matters: cancel the job family, disconnect status, close any open system as a job,
     * store the executing flag for the next start, join the family, and only then detach handlers
     * and shut down.
     */
    @PreDestroy
    public void stop() throws Exception
    {
        LOGGER.info("Stop Sonargraph Eclipse plugin");

        LOGGER.debug("Cancel all Sonargraph jobs...");
        // Cancel runs before the close job is scheduled, so it affects only jobs that are already
        // present.
        Job.getJobManager().cancel("com.landavex.sonargraph.ide.eclipse.jobs");

        m_statusController.disconnect();
        m_statusController.setStatus(SonargraphStatus.UNINITIALIZED, this);

        boolean isExecuting = false;
        if (m_softwareSystemProvider != null && m_softwareSystemProvider.hasSoftwareSystem())
        {
            LOGGER.debug("Close Sonargraph software system...");
            isExecuting = true;
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_buildEventListener);
            ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_resourceChangeListener);
            JavaCore.removeElementChangedListener(m_resourceChangeListener);
            final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(m_eventBroker, m_softwareSystemProvider);
            closeJob.schedule();
        }

        // True exactly when a system was open; start reads it back to choose LOAD_SYSTEM at the
        // next launch.
        EclipsePreferenceUtils.storeExecutingStatus(isExecuting);

        try
        {
            LOGGER.debug("Wait for all Sonargraph jobs to finish...");
            // A null monitor means waiting without progress reporting; cancellation and
            // interruption are only logged, and shutdown continues.
            Job.getJobManager().join("com.landavex.sonargraph.ide.eclipse.jobs", null);
            LOGGER.debug("All Sonargraph jobs finished");
        }
        catch (final OperationCanceledException e)
        {
            LOGGER.debug("... canceled");
        }
        catch (final InterruptedException e)
        {
            LOGGER.debug("... interrupted");
        }
        catch (final Exception e)
        {
            LOGGER.error("Could not wait for Sonargraph jobs to finish", e);
        }

        detachEventHandler();
        if (WorkbenchRegistry.hasInstance())
        {
            WorkbenchRegistry.getInstance().shutdownStarted();
        }
        m_application.shutdownStarted(m_softwareSystemProvider);
        // The application gets the provider in shutdownStarted before it is nulled; isRunning
        // reports false from then on.
        m_softwareSystemProvider = null;
        resetLicenseHandler();

        // The listener is null only when start never got as far as adding it.
        if (m_logListener != null)
        {
            Platform.removeLogListener(m_logListener);
        }

        m_application.shutdown();

        LOGGER.info("Stop Sonargraph Eclipse plugin - done");
    }

    @Override
    public FileRegistry getFileRegistry()
    {
        return m_fileRegistry;
    }

    @Override
    public IEventBroker getEventBroker()
    {
        return m_eventBroker;
    }

    /**
     * Creates the production handler and publishes it in the context. Auto-renew, proxy and
     * license-server settings are applied only in ONLINE mode; the handler is then initialized,
     * and its result is stored for initialize's error log. The handler is returned whatever the
     * result.
     */
    @Override
    public SonargraphLicenseHandler initializeLicenseHandler(final SonargraphProduct product, final Set<Language> availableLanguages,
            final SonargraphLicenseHandler.ILicenseLostEventHandler handler)
    {
        LOGGER.debug("initializeLicenseHandler {} {} {}", product, availableLanguages, handler);

        assert product != null : "Parameter 'product' of method 'initializeLicenseHandler' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'getLicenseHandler' must not be null";

        m_licenseHandler = new SonargraphLicenseHandlerProduction(product, availableLanguages, handler);
        m_eclipseContext.set(SonargraphLicenseHandler.class, m_licenseHandler);

        // The proxy provider is built for the license handler's host list.
        final IProxySettingsProvider proxySettingsProvider = new EclipsePluginProxySettingsProvider(SonargraphLicenseHandler.getHosts());
        final ConnectionMode connectionMode = ConnectionDialog.getConnectionMode(proxySettingsProvider);
        if (connectionMode == ConnectionMode.ONLINE)
        {
            final boolean autoRenew = RenewLicenseTicketAutomaticallyHandler.isActive();
            m_licenseHandler.setRenewLicenseTicketAutomatically(autoRenew);
            m_licenseHandler.setProxySettings(proxySettingsProvider.getProxySettings(false));
            m_licenseHandler.setLicenseServer(LicenseServerComposite.createLicenseServerSettings(false));
        }

        m_licenseHandlerInitializationResult = m_licenseHandler.initialize();
        return m_licenseHandler;
    }

    /**
     * Requires both a live application and a provider; the provider alone is what isRunning
     * checks.
     */
    @Override
    public boolean isInitialized()
    {
        if (m_application.isInitialized() && m_softwareSystemProvider != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Shows the server reply asynchronously, then suspends analysis: any open system is closed,
     * the status becomes SUSPENDED, and the stored executing flag becomes false.
     */
    @Override
    public void handleLicenseLostEvent(final String serverReply)
    {
        UserInterfaceAdapter.getInstance().displayUiElementAsync(() -> UserInterfaceAdapter.getInstance().warning("Sonargraph License Lost", serverReply));
        updateSonargraphAnalysisStatus(AnalysisStatus.SUSPENDED);
    }

    /**
     * Resolves the directory of the system's Files child to a normalized absolute path, so a
     * system must be open.
     */
    @Override
    public String getCurrentSoftwareSystemPath()
    {
        return m_softwareSystemProvider.getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getFile().getNormalizedAbsolutePath();
    }

    /**
     * Closes any open system, cancelling the plugin's jobs first. ACTIVE then reloads the
     * last-used system and stores the executing flag as true; any other status sets SUSPENDED and
     * stores false.
     */
    @Override
    public void updateSonargraphAnalysisStatus(final AnalysisStatus status)
    {
        assert status != null : "Parameter 'status' of method 'setSonargraphAnalysisStatus' must not be null";

        if (m_softwareSystemProvider.hasSoftwareSystem())
        {
            Job.getJobManager().cancel("com.landavex.sonargraph.ide.eclipse.jobs");
            final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(m_eventBroker, m_softwareSystemProvider);
            closeJob.schedule();
        }

        final boolean isExecuting;
        if (status == AnalysisStatus.ACTIVE)
        {
            loadLastUsedSystem(JobType.PROVIDES_PROGESS);
            isExecuting = true;
        }
        else
        {
            isExecuting = false;
            m_statusController.setStatus(SonargraphStatus.SUSPENDED, this);
        }

        EclipsePreferenceUtils.storeExecutingStatus(isExecuting);
    }

    /**
     * Like updateSonargraphAnalysisStatus with ACTIVE, except that running jobs are not cancelled
     * before the close is scheduled.
     */
    @Override
    public void resetSonargraphAnalysisStatus()
    {
        if (m_softwareSystemProvider.hasSoftwareSystem())
        {
            final CloseSoftwareSystemJob closeJob = new CloseSoftwareSystemJob(m_eventBroker, m_softwareSystemProvider);
            closeJob.schedule();
        }
        loadLastUsedSystem(JobType.PROVIDES_PROGESS);
        EclipsePreferenceUtils.storeExecutingStatus(true);
    }

    /**
     * True whenever a provider exists, even when no system is open.
     */
    @Override
    public boolean isRunning()
    {
        if (m_softwareSystemProvider != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public ISoftwareSystemProvider getSoftwareSystemProvider()
    {
        return m_softwareSystemProvider;
    }

    @Override
    public IMarkerProvider getMarkerProvider()
    {
        return m_markerProvider;
    }

    @Override
    public void refactoringStarted()
    {
        // Ignore
    }

    @Override
    public void refactoringFinished()
    {
        // Ignore
    }

    @Override
    public String getEclipsePlatformVersion()
    {
        return EclipseRelease.getEclipseVersion().toString();
    }

    @Override
    public RefreshInfo getRefreshInfo()
    {
        return m_refreshInfo;
    }

    /**
     * A non-null mapping is required; it stays in place until innerDeactivate clears it.
     */
    @Override
    public void setSystemMapping(final SystemMappingInfo mappingInfo)
    {
        assert mappingInfo != null : "Parameter 'mappingInfo' of method 'setCurrentSystemMapping' must not be null";
        m_currentMappingInfo = mappingInfo;
    }

    @Override
    public SystemMappingInfo getSystemMapping()
    {
        return m_currentMappingInfo;
    }

    /**
     * Called on every initialize and every system open; innerDeactivate disables it again.
     */
    private void enableDecoratorManager()
    {
        assert m_decoratorManager != null : "Field 'm_decoratorManager' must be injected";
        m_decoratorManager.enable();
    }

    private void disableDecoratorManager()
    {
        assert m_decoratorManager != null : "Field 'm_decoratorManager' must be injected";
        m_decoratorManager.disable();
    }

    @Override
    public String toString()
    {
        return SonargraphEclipsePlugin.class.getSimpleName();
    }

    /**
     * initialize resets the flag to false each time it runs.
     */
    @Override
    public void setStopping(final boolean stop)
    {
        m_isStopping = stop;
    }

    @Override
    public boolean isStopping()
    {
        return m_isStopping;
    }

    /**
     * The version comes from the license handler, so this works only after
     * initializeLicenseHandler has run and before resetLicenseHandler.
     */
    @Override
    public Version getVersion()
    {
        return m_licenseHandler.getProductVersion();
    }
}
