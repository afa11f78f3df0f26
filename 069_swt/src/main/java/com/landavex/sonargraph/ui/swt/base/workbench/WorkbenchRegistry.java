/*
 * Keeps one process-wide registry that ties an Eclipse e4 workbench window to the currently open
 * software system. It listens on the EventManager for system, file, export, analyzer and
 * remote-selection events and folds them into a set of WorkbenchState flags. After most events it
 * refreshes UI elements, view part labels and, in standalone mode, the window title.
 * createInstance must run once before getInstance; startupComplete enables view selection and
 * closing, shutdownStarted disables them again, and delete detaches every handler and strips the
 * label marks. It also groups per-view content filters, category providers and context-menu
 * contributions, and stores the analyzer execution level in the plugin preferences.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.SonargraphLicenseHandler;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.ExportFinishedEvent;
import com.landavex.sonargraph.core.model.event.ExportStartedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.RemoteSelectionRequestEvent;
import com.landavex.sonargraph.core.model.event.RemoteSelectionServerStatusEvent;
import com.landavex.sonargraph.core.model.event.SearchPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.SnapshotSavedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemClosedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemModifiedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemOpenedEvent;
import com.landavex.sonargraph.core.model.event.UndoRedoAvailabilityEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IQualityModelImportExportProvider;
import com.landavex.sonargraph.core.model.system.IFiles;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IViewBasedContentFilter;
import com.landavex.sonargraph.ui.swt.base.view.IViewCategoryProvider;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton held in s_instance; it also acts as the view selection listener handed to the
 * ViewEventListener built at the end of the constructor, so mouse-driven view selection reaches
 * selectView through this object.
 */
@SuppressWarnings({
                   "rawtypes", "unchecked"
})
public final class WorkbenchRegistry implements ViewEventListener.IViewSelectionListener
{
    private final static Logger LOGGER = LoggerFactory.getLogger(WorkbenchRegistry.class);

    // Null until createInstance and again after delete; hasInstance, getInstance, isRunning and
    // delete all read it, so it decides whether the registry exists.
    private static WorkbenchRegistry s_instance;

    public static boolean hasInstance()
    {
        if (s_instance != null)
        {
            return true;
        }
        return false;
    }

    // Carries no methods here; the registry only passes its instance to
    // ContextInjectionFactory.inject in startupComplete and uninject in shutdownStarted.
    public interface ILinkSelectionListener
    {
    }

    // STANDALONE lets the registry own the main window label and select the first view at startup;
    // INTEGRATED leaves both untouched.
    public enum Mode
    {
        STANDALONE,
        INTEGRATED
    }

    // Must be called exactly once before any getInstance call; a second call trips the assertion
    // when assertions are enabled, and otherwise silently replaces the previous instance without
    // detaching its handlers.
    public static void createInstance(IEclipseContext eclipseContext, IEventBroker eventBroker, Display display,
            MWindow mainApplicationWindow, ISoftwareSystemProvider provider, Set<IViewId> availableViewIds,
            ILinkSelectionListener linkSelectionListener, List<IViewBasedContentFilter> viewContentFilters,
            List<IViewCategoryProvider> viewCategoryProviders, Mode mode)
    {
        assert !hasInstance() : "Instance already created";
        s_instance = new WorkbenchRegistry(eclipseContext, eventBroker, display, mainApplicationWindow, provider, availableViewIds,
                linkSelectionListener, viewContentFilters, viewCategoryProviders, mode);
    }

    public static WorkbenchRegistry getInstance()
    {
        assert hasInstance() : "Instance not created";
        return s_instance;
    }

    // Tears down in a fixed order: handlers are detached first so no event can relabel parts while
    // they are being reset, then marks are stripped from part labels, then the navigation manager
    // created by the constructor is deleted. Calling it with no instance does nothing.
    public static void delete()
    {
        if (s_instance != null)
        {
            // Each of the sixteen event classes attached in the constructor is detached here,
            // keyed by this instance as owner; a handler added to the constructor needs a matching
            // detach line or it keeps firing after delete.
            EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, s_instance);
            EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, s_instance);
            EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, s_instance);
            EventManager.getInstance().detach(SoftwareSystemClosedEvent.class, s_instance);
            EventManager.getInstance().detach(SoftwareSystemModifiedEvent.class, s_instance);
            EventManager.getInstance().detach(SoftwareSystemOpenedEvent.class, s_instance);
            EventManager.getInstance().detach(SnapshotSavedEvent.class, s_instance);
            EventManager.getInstance().detach(ExportStartedEvent.class, s_instance);
            EventManager.getInstance().detach(ExportFinishedEvent.class, s_instance);
            EventManager.getInstance().detach(UndoRedoAvailabilityEvent.class, s_instance);
            EventManager.getInstance().detach(SearchPathModifiedEvent.class, s_instance);
            EventManager.getInstance().detach(ConfigurationModifiedEvent.class, s_instance);
            EventManager.getInstance().detach(AnalyzersStartedEvent.class, s_instance);
            EventManager.getInstance().detach(AnalyzersFinishedEvent.class, s_instance);
            EventManager.getInstance().detach(RemoteSelectionRequestEvent.class, s_instance);
            EventManager.getInstance().detach(RemoteSelectionServerStatusEvent.class, s_instance);

            // Removes the "(!)" and "(*)" marks so labels left in the persisted window model are
            // plain when the registry goes away.
            s_instance.resetPartNames();

            ViewNavigationManager.getInstance().delete();

            // Cleared last so isRunning and hasInstance report false only after teardown has
            // finished.
            s_instance = null;
        }
    }

    // Static so it can be read before an instance exists. The value is stored under the enum class
    // name as key, with the default level's standard name used when the key is absent.
    public static AnalyzerExecutionLevel readAnalyzerExecutionLevel()
    {
        AnalyzerExecutionLevel level;
        // Returns null when the preference node cannot be found, which is handled by the else
        // branch below.
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt");
        if (preferences != null)
        {
            final String levelFromPreferences = preferences.get(AnalyzerExecutionLevel.class.getName(),
                    AnalyzerExecutionLevel.getDefault().getStandardName());
            try
            {
                // An unknown or misspelled stored name throws IllegalArgumentException; that case
                // falls back to the default level and logs a warning rather than failing startup.
                level = AnalyzerExecutionLevel.fromStandardName(levelFromPreferences);
            }
            catch (final IllegalArgumentException e)
            {
                level = AnalyzerExecutionLevel.getDefault();
                LOGGER.warn("Unable to set analyzer execution level: " + levelFromPreferences + " (using default '" + level + "')");
            }
        }
        else
        {
            level = AnalyzerExecutionLevel.getDefault();
            LOGGER.warn("Unable to retrieve analyzer execution level - preferences not found: com.landavex.sonargraph.ui.swt"
                    + " (using default '" + level + "')");
        }

        // Every branch assigns either a parsed or a default level, so the result is never null.
        assert level != null : "'level' of method 'readAnalyzerExecutionLevel' must not be null";
        return level;
    }

    // Writes the same key that readAnalyzerExecutionLevel reads, so a saved level is returned by
    // the next read; the preferences are flushed through PreferencesUtility.save right after the
    // put.
    public void saveAnalyzerExecutionLevel(AnalyzerExecutionLevel level)
    {
        assert level != null : "Parameter 'level' of method 'saveAnalyzerExecutionLevel' must not be null";

        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt");

        if (preferences != null)
        {
            preferences.put(AnalyzerExecutionLevel.class.getName(), level.getStandardName());
            PreferencesUtility.save(preferences);
        }
        else
        {
            // A missing preference node only logs a warning, so the chosen level is then lost
            // after restart.
            LOGGER.warn("Unable to save analyzer execution level - preferences not found: com.landavex.sonargraph.ui.swt");
        }
    }

    // Insertion-ordered copy of the constructor argument; duplicates collapse, and updatePartNames
    // walks views in this order.
    private final Set<IViewId>                                                    m_availableViewIds               = new LinkedHashSet<>();
    // Filters grouped by the view id they report; each list is built once in the constructor and
    // only copies of it leave the registry.
    private final Map<IViewId, List<IViewContentExclusionFilter>>                 m_viewIdToContentFilters         = new THashMap<>();
    private final Map<IViewId, List<CategoryProvider>>                            m_viewIdToCategoryProviders      = new THashMap<>();
    // One entry per command id; a later registration for the same id replaces the earlier one.
    private final Map<String, ContextMenuContributionInfo>                        m_commandIdToContributionInfo    = new THashMap<>();

    // Label each detector-bearing part had when the registry was built, keyed by the part element
    // id; updatePartNames rebuilds labels from these so marks never pile up.
    private final Map<String /* viewId */, String> m_viewIdToInitialLabel   = new THashMap<>();

    // Prefix put before a part label when the view's detector reports important information;
    // resetPartNames strips it.
    public final static String                                                    IMPORTANT_INFORMATION_MARK       = "(!)";
    // Prefix for views whose modifiable file needs saving and suffix on the system name in the
    // window title; resetPartNames strips it as well.
    public final static String                                                    INFORMATION_HAS_CHANGED_MARK     = "(*)";

    private final ViewAccessor                                                    m_viewAccessor;
    private final MWindow                                                         m_mainApplicationWindow;
    // Current workbench flags; starts empty, and commands query it through hasState.
    private final EnumSet<WorkbenchState>                                         m_state                          = EnumSet.noneOf(WorkbenchState.class);
    private final ILinkSelectionListener                                          m_linkSelectionListener;
    private final ISoftwareSystemProvider                                         m_provider;
    private final Mode                                                            m_mode;

    private Language                                                              m_usedLanguage;

    // False until startupComplete and again after shutdownStarted; selectView and viewClosed do
    // nothing while it is false, and isRunning reports false.
    private boolean                                                               m_workbenchIsRunning;
    // Set by the export start and finish events; together with m_areAnalyzersRunning it decides
    // EXPORT_NOT_BLOCKED in checkExportAvailability.
    private boolean                                                               m_isExporting;
    private boolean                                                               m_areAnalyzersRunning;

    private WorkbenchRegistry(IEclipseContext eclipseContext, IEventBroker eventBroker, Display display,
            MWindow mainApplicationWindow, ISoftwareSystemProvider provider, Set<IViewId> availableViewIds,
            ILinkSelectionListener linkSelectionListener, List<IViewBasedContentFilter> viewContentFilters,
            List<IViewCategoryProvider> viewCategoryProviders, Mode mode)
    {

        // These preconditions are checked only when assertions are enabled; viewCategoryProviders
        // has no check and is iterated below, so a null list fails there.
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'WorkbenchRegistry' must not be null";
        assert eventBroker != null : "Parameter 'eventBroker' of method 'WorkbenchRegistry' must not be null";
        assert display != null : "Parameter 'display' of method 'WorkbenchRegistry' must not be null";
        assert mainApplicationWindow != null : "Parameter 'mainApplicationWindow' of method 'WorkbenchRegistry' must not be null";
        assert provider != null : "Parameter 'provider' of method 'WorkbenchRegistry' must not be null";
        assert availableViewIds != null : "Parameter 'availableViewIds' of method 'WorkbenchRegistry' must not be null";
        assert linkSelectionListener != null : "Parameter 'linkSelectionListener' of method 'WorkbenchRegistry' must not be null";
        assert viewContentFilters != null : "Parameter 'viewContentFilters' of method 'WorkbenchRegistry' must not be null";
        assert mode != null : "Parameter 'mode' of method 'WorkbenchRegistry' must not be null";

        m_viewAccessor = new ViewAccessor(eclipseContext, eventBroker, display);
        m_mainApplicationWindow = mainApplicationWindow;
        m_provider = provider;
        m_mode = mode;

        // The initial labels must be captured here, before any updatePartNames call prefixes them,
        // because later passes rebuild labels from this stored text.
        m_availableViewIds.addAll(availableViewIds);
        for (IViewId nextViewId : m_availableViewIds)
        {
            final IImportantInformationDetector nextDetector = nextViewId.getImportantInformationDetector();
            if (nextDetector != null)
            {
                // A detector maps to a single label, so each such view must have exactly one part,
                // which findUniqueModelElement looks up by the view id in the main window.
                assert !nextViewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "Important information detector not supported for views allowing multiple instances: "
                        + nextViewId;
                final MPart nextCorrespondingViewPart = RcpUtility.findUniqueModelElement(eclipseContext, m_mainApplicationWindow,
                        nextViewId.getId(), MPart.class);
                assert nextCorrespondingViewPart != null : "Parameter 'nextCorrespondingViewPart' of method 'WorkbenchRegistry' must not be null";

                m_viewIdToInitialLabel.put(nextViewId.getId(), nextCorrespondingViewPart.getLabel());
            }

        }

        // Groups filters by view id, creating the list on first sight; the same filter object
        // twice for one view trips the assertion.
        for (IViewBasedContentFilter nextContentFilter : viewContentFilters)
        {
            List<IViewContentExclusionFilter> contentFilter = m_viewIdToContentFilters.get(nextContentFilter.getViewId());
            if (contentFilter == null)
            {
                contentFilter = new ArrayList<>();
                m_viewIdToContentFilters.put(nextContentFilter.getViewId(), contentFilter);
            }

            assert !contentFilter.contains(nextContentFilter) : "'filter' of method 'WorkbenchRegistry' already added";
            contentFilter.add(nextContentFilter);
        }

        // Unlike content filters, the same category provider may be added twice for one view; no
        // duplicate check is made.
        for (IViewCategoryProvider nextCategoryProvider : viewCategoryProviders)
        {
            List<CategoryProvider> categoryProviders = m_viewIdToCategoryProviders.get(nextCategoryProvider.getViewId());
            if (categoryProviders == null)
            {
                categoryProviders = new ArrayList<>();
                m_viewIdToCategoryProviders.put(nextCategoryProvider.getViewId(), categoryProviders);
            }

            categoryProviders.add(nextCategoryProvider.getCategoryProvider());
        }

        m_linkSelectionListener = linkSelectionListener;

        // Each handler is attached with this registry as owner, which is what delete passes to
        // detach.
        EventManager.getInstance().attach(new EventHandler<SoftwareSystemOpenedEvent>(SoftwareSystemOpenedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemOpenedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // The registry is bound to a single provider for its lifetime, so an open event
                // from another provider breaks that assumption.
                assert event.getProvider() == m_provider : "provider must not change";
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                assert softwareSystem != null : "'softwareSystem' of method 'handleEvent' must not be null";

                // Rebuilds every system-dependent flag from the freshly opened system; CALCULATING
                // is cleared here so updatePartNames in handleUpdate is not skipped.
                updateState(WorkbenchState.SOFTWARE_SYSTEM_OPENED, true);
                updateState(WorkbenchState.SOFTWARE_SYSTEM_NEEDS_REPARSE, softwareSystem.needsReparse());
                updateState(WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE, softwareSystem.isClearable());
                updateState(WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE, softwareSystem.getCurrentModel().isModifiable());
                updateState(WorkbenchState.QUALITY_MODEL_DATA_AVAILABLE,
                        softwareSystem.getExtension(IQualityModelImportExportProvider.class).isExportPossible());
                updateState(WorkbenchState.CALCULATING, false);
                updateState(WorkbenchState.MODIFIABLE_FILE_NEEDS_SAVE,
                        event.getProvider().getSoftwareSystem().getUniqueExistingChild(IFiles.class).modifiableFilesNeedSave());

                // Recomputed here because SoftwareSystemClosedEvent keeps only EXPORT_NOT_BLOCKED,
                // which may be stale relative to the export and analyzer flags.
                checkExportAvailability();

                // Stored before handleUpdate so refreshed UI elements already see the new language
                // through isLanguageUsed.
                m_usedLanguage = softwareSystem.getLanguage();
                handleUpdate();
                // forceAdd is true, so the opened system moves to the top of the recently used
                // list even if it is already listed.
                updateRecentlyUsedList(softwareSystem, true);
            }

        });

        EventManager.getInstance().attach(new EventHandler<SoftwareSystemModifiedEvent>(SoftwareSystemModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                assert softwareSystem != null : "'softwareSystem' of method 'handleEvent' must not be null";

                // Only the three flags that a model modification can change are refreshed; open,
                // quality-model and save flags keep their earlier values.
                updateState(WorkbenchState.SOFTWARE_SYSTEM_NEEDS_REPARSE, softwareSystem.needsReparse());
                updateState(WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE, softwareSystem.isClearable());
                updateState(WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE, softwareSystem.getCurrentModel().isModifiable());

                handleUpdate();

                // Systems loaded from a snapshot are not re-listed on a location change; others
                // are added only if their new path is not already in the list, since forceAdd is
                // false.
                if (softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
                {
                    if (event.getModification().contains(Modification.SYSTEM_LOCATION_CHANGED))
                    {
                        updateRecentlyUsedList(softwareSystem, false);
                    }
                }
            }

        });

        EventManager.getInstance().attach(new EventHandler<SoftwareSystemClosedEvent>(SoftwareSystemClosedEvent.class, this)
        {
            @Override
            public void handleEvent(SoftwareSystemClosedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                // Keeps EXPORT_NOT_BLOCKED across the clear because it depends on the export and
                // analyzer flags, not on the closed system; every other flag is dropped.
                final boolean exportPossible = m_state.contains(WorkbenchState.EXPORT_NOT_BLOCKED);
                m_state.clear();
                if (exportPossible)
                {
                    m_state.add(WorkbenchState.EXPORT_NOT_BLOCKED);
                }
                // Clearing the language makes isLanguageUsed return false for every language until
                // the next system is opened.
                m_usedLanguage = null;

                // Navigation states refer to elements of the closed system, so the history is
                // emptied before the UI refresh.
                ViewNavigationManager.getInstance().clear();

                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<SnapshotSavedEvent>(SnapshotSavedEvent.class, this)
        {
            @Override
            public void handleEvent(SnapshotSavedEvent event)
            {
                assert event != null : "'event' must not be null";

                // Forces the saved snapshot path to the top of the recently used list.
                updateRecentlyUsedList(event.getFullPath(), true);

                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileCreatedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                assert softwareSystem != null : "'softwareSystem' of method 'handleEvent' must not be null";
                // A newly created modifiable file can make quality-model export possible, so that
                // flag is recomputed before the refresh.
                updateState(WorkbenchState.QUALITY_MODEL_DATA_AVAILABLE,
                        softwareSystem.getExtension(IQualityModelImportExportProvider.class).isExportPossible());

                handleUpdate();
            }

        });

        EventManager.getInstance().attach(
                new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
                {
                    @Override
                    public void handleEvent(MultipleModifiableFileModifiedEvent event)
                    {
                        assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                        final SoftwareSystem softwareSystem = getSoftwareSystem();
                        assert softwareSystem != null : "'softwareSystem' of method 'handleEvent' must not be null";

                        updateState(WorkbenchState.QUALITY_MODEL_DATA_AVAILABLE,
                                softwareSystem.getExtension(IQualityModelImportExportProvider.class).isExportPossible());

                        updateState(WorkbenchState.MODIFIABLE_FILE_NEEDS_SAVE,
                                event.getProvider().getSoftwareSystem().getUniqueExistingChild(IFiles.class)
                                        .modifiableFilesNeedSave());

                        handleUpdate();

                        // When the modification came from undo or redo, the view navigation that
                        // belonged to it is replayed after the flags and labels are refreshed.
                        if (event.isRestoredFromHistory())
                        {
                            final INavigationState navigationState = event.getNavigationState();
                            if (navigationState != null)
                            {
                                assert navigationState instanceof NavigationState : "Unexpected class in method 'handleEvent': "
                                        + navigationState;
                                final NavigationState state = (NavigationState)navigationState;

                                final IElementResolver resolver = m_provider.getElementResolver();
                                // Looks the part up by both primary and secondary id, so views
                                // with several instances resolve to the right one; a closed view
                                // yields null and skips the restore.
                                final MPart part = RcpUtility.findPart(m_viewAccessor.getEclipseContext(), state.getViewKey().getId(),
                                        state.getViewKey().getSecondaryId());

                                IWorkbenchView view = null;
                                if (part != null)
                                {
                                    view = RcpUtility.getWorkbenchView(part, IWorkbenchView.class);
                                }

                                if (view != null)
                                {
                                    // A dead state, whose elements no longer resolve, is not
                                    // restored.
                                    if (!state.isDeadState(resolver))
                                    {
                                        // The flag is set only around the restore call so the
                                        // navigation manager can tell a replayed navigation from
                                        // one made by the user.
                                        state.setInvolvedInUndoRedoOperation(true);
                                        // Registers the state first when the manager does not know
                                        // its id, because restoreNavigationState works on states
                                        // it holds.
                                        if (!ViewNavigationManager.getInstance().hasNavigationState(state.getId()))
                                        {
                                            ViewNavigationManager.getInstance().addNavigationState(state);
                                        }
                                        ViewNavigationManager.getInstance().restoreNavigationState(state);
                                        state.setInvolvedInUndoRedoOperation(false);
                                    }
                                }
                            }
                        }
                    }
                });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ModifiableFileDeletedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                assert softwareSystem != null : "'softwareSystem' of method 'handleEvent' must not be null";
                updateState(WorkbenchState.MODIFIABLE_FILE_NEEDS_SAVE,
                        softwareSystem.getUniqueExistingChild(IFiles.class).modifiableFilesNeedSave());
                updateState(WorkbenchState.QUALITY_MODEL_DATA_AVAILABLE,
                        softwareSystem.getExtension(IQualityModelImportExportProvider.class).isExportPossible());

                handleUpdate();
            }

        });

        EventManager.getInstance().attach(new EventHandler<ConfigurationModifiedEvent>(ConfigurationModifiedEvent.class, this)
        {

            @Override
            public void handleEvent(ConfigurationModifiedEvent event)
            {
                // Configuration, search path, undo/redo availability and remote selection events
                // change no flags; they only trigger the common refresh.
                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<SearchPathModifiedEvent>(SearchPathModifiedEvent.class, this)
        {

            @Override
            public void handleEvent(SearchPathModifiedEvent event)
            {
                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<UndoRedoAvailabilityEvent>(UndoRedoAvailabilityEvent.class, this)
        {
            @Override
            public void handleEvent(UndoRedoAvailabilityEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<ExportStartedEvent>(ExportStartedEvent.class, this)
        {
            @Override
            public void handleEvent(ExportStartedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // The flag is set before checkExportAvailability so EXPORT_NOT_BLOCKED drops
                // immediately for the duration of the export.
                m_isExporting = true;
                checkExportAvailability();
                handleUpdate();
            }

        });

        EventManager.getInstance().attach(new EventHandler<ExportFinishedEvent>(ExportFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(ExportFinishedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                m_isExporting = false;
                checkExportAvailability();
                handleUpdate();
            }

        });

        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersStartedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // CALCULATING suppresses updatePartNames, so labels stay as they were while
                // analyzers run; no handleUpdate is done here.
                updateState(WorkbenchState.CALCULATING, true);
                m_areAnalyzersRunning = true;
                checkExportAvailability();
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzersFinishedEvent>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersFinishedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // CALCULATING must be cleared before updatePartNames, otherwise that call would
                // return at once and labels would not catch up with the analyzer results.
                updateState(WorkbenchState.CALCULATING, false);
                m_areAnalyzersRunning = false;
                checkExportAvailability();
                updatePartNames();
            }
        });

        EventManager.getInstance().attach(new EventHandler<RemoteSelectionRequestEvent>(RemoteSelectionRequestEvent.class, this)
        {
            @Override
            public void handleEvent(RemoteSelectionRequestEvent event)
            {
                handleUpdate();
            }
        });

        EventManager.getInstance().attach(new EventHandler<RemoteSelectionServerStatusEvent>(RemoteSelectionServerStatusEvent.class,
                this)
        {
            @Override
            public void handleEvent(RemoteSelectionServerStatusEvent event)
            {
                handleUpdate();
            }
        });

        // The flag set is empty at this point; with both the export and analyzer flags false, the
        // check that follows adds EXPORT_NOT_BLOCKED, so a fresh registry allows export.
        updateState(WorkbenchState.CALCULATING, false);
        checkExportAvailability();

        updateTitle();

        // Created here and deleted in delete, so the navigation manager lives exactly as long as
        // this registry.
        ViewNavigationManager.createInstance(m_viewAccessor);
        // The listener instance is not kept; only its construction with this registry matters.
        @SuppressWarnings("unused")
        final ViewEventListener viewEventListener = new ViewEventListener(getDisplay(), this);
    }

    // Called once the workbench UI exists: the link listener gets its dependencies from the
    // eclipse context, then the running flag opens selectView and viewClosed, then labels get
    // their first marks.
    public void startupComplete()
    {
        ContextInjectionFactory.inject(m_linkSelectionListener, m_viewAccessor.getEclipseContext());
        m_workbenchIsRunning = true;

        updatePartNames();

        // In standalone mode the first view reported by RcpUtility is selected so a view is active
        // from the start; an empty list selects nothing.
        if (Mode.STANDALONE.equals(m_mode))
        {
            final List<IWorkbenchView> views = RcpUtility.getWorkbenchViews(m_viewAccessor.getEclipseContext());
            if (!views.isEmpty())
            {
                selectView(views.get(0));
            }
        }

    }

    // Reverses startupComplete; after this selectView and viewClosed are ignored, and the
    // standalone title falls back to the bare product name without license, system or state.
    public void shutdownStarted()
    {
        ContextInjectionFactory.uninject(m_linkSelectionListener, m_viewAccessor.getEclipseContext());
        m_workbenchIsRunning = false;

        if (Mode.STANDALONE.equals(m_mode))
        {
            m_mainApplicationWindow.setLabel("Sonargraph");
        }
    }

    public IWorkbench getWorkbench()
    {
        // Read from the eclipse context on every call rather than cached.
        final IWorkbench workbench = m_viewAccessor.getEclipseContext().get(IWorkbench.class);
        assert workbench != null : "Parameter 'workbench' of method 'getWorkbench' must not be null";
        return workbench;
    }

    public Display getDisplay()
    {
        return m_viewAccessor.getDisplay();
    }

    /**
     * Encapsulates checks for open SWT components.
     */
    public static boolean isRunning()
    {
        // False when no instance exists, before startupComplete, after shutdownStarted, or once
        // the display has been disposed; callers use it to avoid touching disposed SWT widgets.
        if (s_instance != null && s_instance.m_workbenchIsRunning && !s_instance.getDisplay().isDisposed())
        {
            return true;
        }

        return false;
    }

    public void viewClosed(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'viewClosed' must not be null";
        // Close notifications during startup or shutdown are dropped.
        if (m_workbenchIsRunning)
        {
            m_viewAccessor.viewClosed(view);
        }
    }

    public IWorkbenchView getCurrentlySelectedView()
    {
        return m_viewAccessor.getCurrentlySelectedView();
    }

    public Control getCurrentlySelectedViewComponent()
    {
        return m_viewAccessor.getCurrentlySelectedViewComponent();
    }

    public <T extends IWorkbenchView> T getCurrentlySelectedView(Class<T> clazz)
    {
        return m_viewAccessor.<T> getCurrentlySelectedView(clazz);
    }

    public List<IWorkbenchView> getViewSelectionChain()
    {
        return m_viewAccessor.getViewSelectionChain();
    }

    // Mouse events are processed only while isRunning is true.
    @Override
    public boolean mayProcessMouseEvents()
    {
        return isRunning();
    }

    @Override
    public void selectView(IWorkbenchView view, Control control)
    {
        assert view != null : "Parameter 'view' of method 'selectView' must not be null";
        if (m_workbenchIsRunning)
        {
            m_viewAccessor.selectView(view, control);
        }
    }

    // Uses the view's own selected component as the control, unlike the overload that takes one
    // explicitly.
    public void selectView(IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'selectView' must not be null";
        if (m_workbenchIsRunning)
        {
            m_viewAccessor.selectView(view, view.getSelectedViewComponent());
        }
    }

    // Central switch for one flag: true adds it, false removes it; adding a present flag or
    // removing an absent one changes nothing.
    private void updateState(WorkbenchState state, boolean set)
    {
        assert state != null : "Parameter 'state' of method 'updateState' must not be null";
        if (set)
        {
            m_state.add(state);
        }
        else
        {
            m_state.remove(state);
        }
    }

    // Without forceAdd an existing entry keeps its position and only a missing path is added; with
    // forceAdd the path is marked most recently used either way.
    private void updateRecentlyUsedList(String path, boolean forceAdd)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'update' must not be empty";
        final PersistentRecentlyUsedList persistentRecentlyUsedList = m_provider.getRecentlyUsedList();
        if (forceAdd || !persistentRecentlyUsedList.contains(path))
        {
            persistentRecentlyUsedList.lastRecentlyUsed(path);
        }
    }

    // Chooses the listed path by mode: a system loaded from a snapshot uses the parent of its
    // system directory, one extracted and attached to a snapshot uses the snapshot, and any other
    // mode uses the system directory itself; each is passed through calculateRelativePath with a
    // null base.
    private void updateRecentlyUsedList(SoftwareSystem softwareSystem, boolean forceAdd)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'updateLruList' must not be null";

        final String path;
        SoftwareSystemMode mode = softwareSystem.getMode();
        if (mode == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            path = FileUtility.calculateRelativePath(
                    softwareSystem.getUniqueExistingChild(IFiles.class).getSystemDirectory().getFile().getParentFile(), null);
        }
        else if (mode == SoftwareSystemMode.SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT)
        {
            path = FileUtility.calculateRelativePath(softwareSystem.getSnapshot(), null);
        }
        else
        {
            path = FileUtility.calculateRelativePath(
                    softwareSystem.getUniqueExistingChild(IFiles.class).getSystemDirectory().getFile(), null);
        }

        updateRecentlyUsedList(path, forceAdd);
    }

    // Export is allowed only while neither an export nor analyzers are running; for example
    // exporting true and analyzers false removes EXPORT_NOT_BLOCKED, and both false adds it.
    private void checkExportAvailability()
    {
        updateState(WorkbenchState.EXPORT_NOT_BLOCKED, !m_isExporting && !m_areAnalyzersRunning);
    }

    // True only when every given flag is set, so hasState(A, B) is false if just A is present;
    // calling it with no flags trips the assertion.
    public boolean hasState(WorkbenchState... states)
    {
        assert states != null && states.length > 0 : "Parameter 'states' of method 'hasState' must not be empty";
        return m_state.containsAll(Arrays.asList(states));
    }

    public boolean isLanguageUsed(Language language)
    {
        assert language != null : "Parameter 'language' of method 'isLanguageUsed' must not be null";
        // Compared against the language of the open system; with no system open the field is null
        // and the result is false.
        return language.equals(m_usedLanguage);
    }

    public void refreshUIElements()
    {
        m_viewAccessor.refreshUIElements();
    }

    // Only STANDALONE mode owns the title. It is built as the product name, an optional version
    // with a development tag, an optional license type in brackets, then " - " system name, the
    // changed mark if files need saving, " - " and the system state.
    private void updateTitle()
    {
        if (Mode.STANDALONE.equals(m_mode))
        {
            final StringBuilder title = new StringBuilder("Sonargraph");

            final SonargraphLicenseHandler licenseHandler = CommandRegistry.getInstance().getLicenseHandler();
            final String prop = System.getProperty("logback.configurationFile");
            // The version and development tag appear only when the logback configuration system
            // property ends in logback-test.xml.
            if (prop != null && prop.endsWith("logback-test.xml"))
            {
                title.append(" ").append(licenseHandler.getProductVersion().toString()).append(" [DEVELOPMENT]");
            }

            final String licenseType = licenseHandler.getLicenseType();
            if (licenseType != null && !licenseType.isEmpty())
            {
                title.append(" [" + licenseType + "]");
            }

            final SoftwareSystem softwareSystem = getSoftwareSystem();
            if (softwareSystem != null)
            {
                final SoftwareSystemState state = softwareSystem.getState();
                // An undefined or closed system adds no name or state, leaving just the product
                // name and license part.
                if (state != SoftwareSystemState.UNDEFINED && state != SoftwareSystemState.CLOSED)
                {
                    title.append(" - ").append(softwareSystem.getName());
                    if (softwareSystem.modifiableFilesNeedSave())
                    {
                        title.append(INFORMATION_HAS_CHANGED_MARK);
                    }
                    title.append(" - ").append(softwareSystem.state());
                }
            }
            m_mainApplicationWindow.setLabel(title.toString());
        }
    }

    // Common refresh after events: UI elements first, then part labels, then the title, so the
    // title and labels reflect the same flags.
    private void handleUpdate()
    {
        refreshUIElements();
        updatePartNames();
        updateTitle();
    }

    public ISoftwareSystemProvider getProvider()
    {
        return m_provider;
    }

    public Installation getInstallation()
    {
        return m_provider.getInstallation();
    }

    public SoftwareSystem getSoftwareSystem()
    {
        // Null when the provider holds no system; the event handlers assert a non-null result
        // because they only fire while a system exists.
        return m_provider.hasSoftwareSystem() ? m_provider.getSoftwareSystem() : null;
    }

    public MWindow getMainApplicationWindow()
    {
        return m_mainApplicationWindow;
    }

    // Returns the window widget when it is a live Shell; otherwise logs the calling stack,
    // captured from a new Throwable, and returns a new Shell on the display so callers still get a
    // parent.
    public Shell getMainApplicationWindowShell()
    {
        final Object widget = m_mainApplicationWindow.getWidget();
        if (widget instanceof Shell)
        {
            final Shell shell = (Shell)widget;
            if (!shell.isDisposed())
            {
                return shell;
            }
        }

        LOGGER.error("No main application window shell available: " + ExceptionUtility.collectAll(new Throwable()));
        return new Shell(getDisplay());
    }

    public IEclipseContext getEclipseContext()
    {
        return m_mainApplicationWindow.getContext();
    }

    public EPartService getPartService()
    {
        return m_mainApplicationWindow.getContext().get(EPartService.class);
    }

    // Returns a copy, so callers may change the list without touching the registry; a view without
    // filters gets an empty immutable list.
    public List<IViewContentExclusionFilter> getViewContentFilters(IViewId viewId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'getActiveViewContentFilter' must not be null";

        final List<IViewContentExclusionFilter> contentFilter = m_viewIdToContentFilters.get(viewId);
        return contentFilter != null ? new ArrayList<>(contentFilter) : Collections.<IViewContentExclusionFilter> emptyList();
    }

    // Same copy-or-empty rule as getViewContentFilters, for category providers.
    public List<CategoryProvider> getViewCategoryProviders(IViewId viewId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'getCategoryProvider' must not be null";
        final List<CategoryProvider> categoryProviders = m_viewIdToCategoryProviders.get(viewId);
        return categoryProviders != null ? new ArrayList<>(categoryProviders) : Collections.<CategoryProvider> emptyList();
    }

    public void registerContextMenuContributor(String commandId, MMenuItem menuItem, IContextMenuContributor contributor)
    {
        assert commandId != null && commandId.length() > 0 : "Parameter 'commandId' of method 'registerContextMenuContributor' must not be empty";
        assert menuItem != null : "Parameter 'menuItem' of method 'registerContextMenuContributor' must not be null for: "
                + commandId;
        assert contributor != null : "Parameter 'contributor' of method 'registerContextMenuContributor' must not be null for: "
                + commandId;

        final ContextMenuContributionInfo put = new ContextMenuContributionInfo(commandId, menuItem, contributor);
        // A later registration replaces the earlier one for the same command id; a warning is
        // logged only when the replaced info is not equal to the new one.
        final ContextMenuContributionInfo previous = m_commandIdToContributionInfo.put(commandId, put);

        if (previous != null && !previous.equals(put))
        {
            LOGGER.warn("Different contribution info added.");
        }
    }

    public Collection<ContextMenuContributionInfo> getContextMenuContributionInfo()
    {
        // Read-only view backed by the map, so later registrations show up in it.
        return Collections.unmodifiableCollection(m_commandIdToContributionInfo.values());
    }

    public Set<IViewId> getAvailableViewIds()
    {
        return Collections.unmodifiableSet(m_availableViewIds);
    }

    // Strips both marks from every part in the main window, wherever they stand in the label, then
    // trims; for example "(!) Issues" becomes "Issues".
    private void resetPartNames()
    {
        for (MPart nextPart : RcpUtility.findModelElements(m_viewAccessor.getEclipseContext(), m_mainApplicationWindow, MPart.class))
        {
            final String nextLabel = nextPart.getLabel();

            String rawLabel = nextLabel.replaceAll(Pattern.quote(IMPORTANT_INFORMATION_MARK), "");
            rawLabel = rawLabel.replaceAll(Pattern.quote(INFORMATION_HAS_CHANGED_MARK), "");
            rawLabel = rawLabel.trim();
            nextPart.setLabel(rawLabel);
        }
    }

    // Skipped entirely while CALCULATING is set; the analyzer finished handler calls it again
    // afterwards. Labels are set in two passes per view: the important-information prefix first,
    // then the changed mark for views allowing source modification.
    private void updatePartNames()
    {
        if (hasState(WorkbenchState.CALCULATING))
        {
            return;
        }

        // Parts are indexed by element id once, so each view id lookup below is a map access
        // instead of a model search.
        final Map<String, MPart> elementIdToPart = new THashMap<>();
        for (MPart nextPart : RcpUtility.findModelElements(m_viewAccessor.getEclipseContext(), m_mainApplicationWindow, MPart.class))
        {
            elementIdToPart.put(nextPart.getElementId(), nextPart);
        }

        for (IViewId nextViewId : m_availableViewIds)
        {
            final IImportantInformationDetector nextDetector = nextViewId.getImportantInformationDetector();
            if (nextDetector != null)
            {
                assert !nextViewId.hasProperty(IViewId.Property.ALLOWS_MULTIPLE_INSTANCES) : "Important information detector not supported for views allowing multiple instances: "
                        + nextViewId;
                final MPart nextCorrespondingViewPart = elementIdToPart.get(nextViewId.getId());
                assert nextCorrespondingViewPart != null : "Parameter 'nextCorrespondingViewPart' of method 'updatePartNames' must not be null";
                final boolean hasImportantInformation = nextViewId.getImportantInformationDetector().hasImportantInformation(m_provider);

                final String initialName = m_viewIdToInitialLabel.get(nextViewId.getId());
                assert initialName != null && initialName.length() > 0 : "Parameter 'initialName' of method 'updatePartNames' must not be empty";

                // Rebuilt from the stored initial label, so any earlier "(!)" or "(*)" prefix is
                // dropped; for example initial "Issues" with important information becomes "(!)
                // Issues".
                final String newName = (hasImportantInformation ? "(!) " : "") + initialName;
                nextCorrespondingViewPart.setLabel(newName);
            }

            // Runs after the relabel above, so a view with both a detector and modifiable files
            // regains its "(*)" prefix in front, as in "(*) (!) Issues".
            if (nextViewId.hasProperty(IViewId.Property.ALLOWS_SOURCE_MODIFICATION))
            {
                final MPart part = elementIdToPart.get(nextViewId.getId());
                if (part != null)
                {
                    // A null current label makes the method start from the part's present label
                    // with the changed mark removed.
                    updatePartNameForModifiableFileState(part, null);
                }
            }
        }
    }

    // Parts without an associated object, such as views not yet created, are left untouched. The
    // label is the given one, or the part's label with "(*)" removed, trimmed, and prefixed with
    // "(*) " when the view's modifiable file needs saving; for example "(*) Editor" with nothing
    // to save becomes "Editor".
    public void updatePartNameForModifiableFileState(MPart part, String currentLabel)
    {
        assert part != null : "Parameter 'part' of method 'updatePartName' must not be null";
        final Object associatedObject = part.getObject();
        if (associatedObject != null)
        {
            assert associatedObject != null && associatedObject instanceof IWorkbenchView : "Unexpected class in method 'updatePartNames': "
                    + associatedObject;

            String label = currentLabel;
            if (currentLabel == null)
            {
                label = part.getLabel().replaceAll(Pattern.quote(INFORMATION_HAS_CHANGED_MARK), "");
            }

            label = label.trim();
            final IWorkbenchView workbenchView = (IWorkbenchView)associatedObject;
            final IModifiableFile modifiableFile = workbenchView.getModifiableFile();

            if (modifiableFile != null && modifiableFile.needsSave())
            {
                label = INFORMATION_HAS_CHANGED_MARK + " " + label;
            }

            // The label is set only when it changed, so an unchanged label is not written to the
            // part again; UI elements are refreshed either way.
            if (!label.equals(part.getLabel()))
            {
                part.setLabel(label);
            }
            refreshUIElements();
        }
    }
}
