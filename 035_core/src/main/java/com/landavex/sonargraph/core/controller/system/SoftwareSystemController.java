/*
 * Owns one Installation for the process and at most one open SoftwareSystem, and drives that
 * system's whole lifecycle: create, open, save, edit, refresh and close. The constructor builds
 * the installation, registers issue and provider ids and the installation-level extensions, checks
 * every language provider against the license, and then lets each extension finish its
 * initialization. Every opening path loads or builds a SoftwareSystem and passes it to
 * initializeSoftwareSystem, which attaches the system-level extensions and sets m_softwareSystem
 * and m_refreshProcessor. If a later step fails, release takes the system down again and clears
 * those fields. Most operations report problems in an OperationResult instead of throwing, and
 * many steps run only while that result is still a success.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.enterprise.SonargraphEnterpriseExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.ModifiableFileBasedUndoRedoProvider;
import com.landavex.sonargraph.core.controller.system.context.DefaultContext;
import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.ITransactionProvider;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.event.AnalyzerExecutionLevelChangedEvent;
import com.landavex.sonargraph.core.model.event.InstallationModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemBaseDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.programming.IssueAffectedElementType;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemCreator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemFromSnapshotCreator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemInfo;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.StructureItemRegistry;
import com.landavex.sonargraph.core.model.system.SystemDirectoryLocationInfo;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.settings.SoftwareSystemSettingsFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.SoftwareSystemPropertiesReader;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.core.persistence.system.XmlSystemPersistenceProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.PersistentLocations;
import com.landavex.sonargraph.foundation.file.PersistentRecentlyUsedList;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.beans.Introspector;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The controller class of the Software System extension:
 * <ul>
 * <li>Provides the instance of the Installation component</li>
 * <li>Provides the current SoftwareSystem</li>
 * <li>Initializes the extensions of the installation and the system</li>
 * </ul>*/
public final class SoftwareSystemController extends Extension
        implements ISoftwareSystemController, ISoftwareSystemCreator, ISoftwareSystemFromSnapshotCreator, IAnalyzerConfigurationInfoProvider
{
    /**
     * Used by detectSystemInfo and loadSoftwareSystem to log the properties and system info they
     * detect.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemController.class);

    /**
     * Optional extensions a caller can switch off through the constructor. Every value is checked
     * with contains on m_disabledExtensions when its extension is built. The extension is still
     * created and registered, but it receives false as its enabled argument.
     */
    public enum OptionalExtensionId
    {
        UNDO_REDO, DASHBOARD, ARCHITECTURAL_VIEW, TREEMAP, ARCHITECTURE_DIAGRAM, REMOTE_SELECTION
    };

    /**
     * A private copy made in the constructor, so changes the caller later makes to its own set do
     * not change which extensions were disabled.
     */
    private final EnumSet<OptionalExtensionId> m_disabledExtensions;
    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final PersistenceAccessor m_persistenceAccessor;
    private final FinishModelProcessor m_finishModelProcessor;
    private final Installation m_installation;
    private final ElementResolver m_resolver;
    /**
     * Passed unchanged to ExportExtension, SnapshotExtension and each RefreshProcessor, and
     * returned by getBackgroundTaskExecutionMode.
     */
    private final ISoftwareSystemProvider.BackgroundTaskExecutionMode m_backgroundTaskExecutionMode;
    private final ILicenseProvider m_licenseProvider;

    /**
     * Created lazily on the first getDefaultContext call and reused after that, even across system
     * close and reopen.
     */
    private IContext m_defaultContext;
    /**
     * Starts as the constructor argument. It is the only setting here that can change later, and
     * only through setAnalyzerExecutionLevel.
     */
    private AnalyzerExecutionLevel m_analyzerExecutionLevel;

    /**
     * Created lazily by getRecentlyUsedList and kept for the lifetime of this controller.
     */
    private PersistentRecentlyUsedList m_recentlyUsedList;
    /**
     * Global location store under the user home directory. Created once by
     * initPersistentSaveLocations and never reset.
     */
    private PersistentLocations m_globalLocations;
    /**
     * Per-system location store in the open system's hidden data directory. release sets it to
     * null, so the next opened system gets a store for its own directory.
     */
    private PersistentLocations m_softwareSystemLocations;
    /**
     * The currently open system, or null. It is assigned only as the last step of
     * initializeSoftwareSystem and cleared only in release.
     */
    private SoftwareSystem m_softwareSystem;
    /**
     * Created together with the system at the end of initializeSoftwareSystem and cleared in
     * release. Every refresh and clear method asserts that it is present.
     */
    private RefreshProcessor m_refreshProcessor;

    /**
     * Runs once when the class is loaded, so facade initialization comes before every constructor
     * call and every TFile use in this class.
     */
    static
    {
        TrueZipFacade.initialize();
    }

    /**
     * The order of steps matters. Extensions that take m_finishModelProcessor can only be created
     * after it exists. Language providers are initialized only after every one of them has passed
     * the license check. Extensions registered after the finishInstallationInitialization loop
     * would never receive that callback.
     */
    public SoftwareSystemController(ILicenseProvider licenseProvider, Set<LanguageProvider> languageProviders, ScriptOutputStreamProvider scriptOutputStreamProvider,
            ISoftwareSystemProvider.BackgroundTaskExecutionMode backgroundTaskExecutionMode, AnalyzerExecutionLevel level, EnumSet<OptionalExtensionId> disabledExtensions)
    {
        assert licenseProvider != null : "Parameter 'licenseProvider' of method 'SoftwareSystemController' must not be null";
        assert languageProviders != null : "Parameter 'languageProviders' of method 'SoftwareSystemController' must not be null";
        assert scriptOutputStreamProvider != null : "Parameter 'scriptOutputStreamProvider' of method 'SoftwareSystemController' must not be null";
        assert backgroundTaskExecutionMode != null : "Parameter 'backgroundTaskExecutionMode' of method 'SoftwareSystemController' must not be null";
        assert level != null : "Parameter 'level' of method 'SoftwareSystemController' must not be null";
        assert disabledExtensions != null : "Parameter 'disabledExtensions' of method 'SoftwareSystemController' must not be null";

        m_licenseProvider = licenseProvider;
        m_languageProviderAccessor = new LanguageProviderAccessor(languageProviders);
        m_backgroundTaskExecutionMode = backgroundTaskExecutionMode;
        m_analyzerExecutionLevel = level;
        // EnumSet.copyOf on an EnumSet also accepts an empty set, so passing EnumSet.noneOf
        // enables every optional extension.
        m_disabledExtensions = EnumSet.copyOf(disabledExtensions);
        //Installation
        m_installation = new Installation(licenseProvider.getProductVersion());
        // The core provider id goes in first. Each language provider's id is added later inside
        // the license loop, and only once that provider has passed the check.
        m_installation.addProviderIds(Collections.singleton(CoreProviderId.INSTANCE));

        // All CoreIssueId values plus the two architecture issue ids, collected into a hash set
        // and registered with the installation in one call.
        final Set<IIssueId> issueIds = new THashSet<>(Arrays.asList(CoreIssueId.values()));
        issueIds.add(ArchitectureViolationIssueId.INSTANCE);
        issueIds.add(ArchitectureDeprecationIssueId.INSTANCE);
        m_installation.addIssueIds(issueIds);
        m_installation.addAvailableIssueTypes(new THashSet<>(Arrays.asList(IssueAffectedElementType.values())));
        // The controller registers itself as an installation extension, so it also gets
        // finishInstallationInitialization. Because of this, shutdown has to exclude it.
        m_installation.addExtension(this);
        m_installation.addExtension(new MetricsExtension(m_languageProviderAccessor, m_installation));
        m_installation.addExtension(new QualityModelImportExtension(m_languageProviderAccessor));
        // addExtension returns the extension it was given, which lets the properties extension be
        // passed straight to ExportExtension on the next line.
        final PropertiesExtension propertiesExtension = m_installation.addExtension(new PropertiesExtension());
        m_installation.addExtension(new ExportExtension(m_installation, propertiesExtension, backgroundTaskExecutionMode));
        m_installation.addExtension(new SonargraphEnterpriseExtension());
        // The returned notification extension is kept only to hand it to the FinishModelProcessor,
        // which is why this registration must come before that processor is built.
        final NotificationExtension notificationExtension = m_installation.addExtension(new NotificationExtension(m_installation));

        // The resolver starts out knowing only the installation. Systems are added in
        // initializeSoftwareSystem and removed in release.
        m_resolver = new ElementResolver(m_installation);

        for (final LanguageProvider languageProvider : m_languageProviderAccessor.getAvailableLanguageProviders())
        {
            // A provider is rejected if its language is unavailable or if its licensed size is -1.
            // The assert reports this in test runs, and the IllegalArgumentException makes the
            // constructor fail even when assertions are off. For example, a provider whose
            // language is licensed but has size -1 throws, and nothing else is registered for it.
            if (!licenseProvider.isLanguageAvailable(languageProvider.getLanguage()) || licenseProvider.getLicensedSize(languageProvider.getLanguage()) == -1)
            {
                assert false : "Unavailable/unlicensed language: " + languageProvider.getLanguage();
                throw new IllegalArgumentException("Unavailable/unlicensed language: " + languageProvider.getLanguage());
            }
            // Registers the provider id and issue ids only after the check, so the installation
            // never lists ids from a rejected provider.
            m_installation.addProviderIds(Collections.singleton(languageProvider.getProviderId()));
            m_installation.addIssueIds(languageProvider.getIssueIds());
        }

        // Built after the license loop and the notification extension, because it receives both
        // the license provider and that extension.
        m_finishModelProcessor = new FinishModelProcessor(m_languageProviderAccessor, licenseProvider, notificationExtension, scriptOutputStreamProvider);

        m_languageProviderAccessor.getAvailableLanguageProviders().forEach(lp -> lp.initialize(m_installation, m_finishModelProcessor));

        // The persistence accessor receives this controller. It is then shared with the
        // dynamic-system extension and, in the open and save paths, selects the XML persistence
        // provider.
        m_persistenceAccessor = new PersistenceAccessor(this, m_installation, m_languageProviderAccessor);
        m_installation.addExtension(new DynamicSystemExtension(this, m_languageProviderAccessor, m_persistenceAccessor));
        m_installation.addExtension(new PluginExtension(this, m_languageProviderAccessor, m_finishModelProcessor));
        m_installation.addExtension(new HierarchicalIssueExtension(m_installation, m_finishModelProcessor));

        //Sonargraph Build does not get remote selection
        if (m_licenseProvider.getProduct() != SonargraphProduct.SONARGRAPH_BUILD
                && m_licenseProvider.isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            m_installation.addExtension(new RemoteSelectionExtension(m_installation, licenseProvider.getProduct(), m_resolver, m_finishModelProcessor,
                    !m_disabledExtensions.contains(OptionalExtensionId.REMOTE_SELECTION)));
        }

        // Every extension registered so far, including this controller, finishes its own
        // installation setup before the installation itself is finished on the next line.
        m_installation.getExtensions().forEach(e -> e.finishInstallationInitialization());
        m_installation.finishInitialization();
    }

    @Override
    public void shutdown()
    {
        // Shuts down every installation extension except this controller. This controller is
        // itself registered as an extension, so calling its own shutdown from here would recurse
        // without end.
        m_installation.getExtensions().stream().filter(e -> e != this).forEach(e -> e.shutdown());
    }

    @Override
    public ITransactionProvider getTransactionProvider()
    {
        // The FinishModelProcessor also serves as the transaction provider, so transactions and
        // model-finishing go through the same object.
        return m_finishModelProcessor;
    }

    @Override
    public INamedElementResolver getElementResolver()
    {
        return m_resolver;
    }

    @Override
    public boolean isLanguageAvailable(Language language)
    {
        assert language != null : "Parameter 'language' of method 'isLanguageAvailable' must not be null";
        return m_licenseProvider.isLanguageAvailable(language);
    }

    @Override
    public int getUsedSize(Language language)
    {
        // Reports a used size only for the language of the system held in m_softwareSystem, and 0
        // for any other language or when no system is held. The null check is on the field alone,
        // so a system for which isValid is false still counts. For example, with a system open in
        // language L, asking for language M returns 0.
        return m_softwareSystem != null && m_softwareSystem.getLanguage().equals(language) ? m_languageProviderAccessor.getUsedSize() : 0;
    }

    @Override
    public LanguageProvider getLanguageProvider(Language language)
    {
        return m_languageProviderAccessor.getLanguageProvider(language);
    }

    @Override
    public Installation getInstallation()
    {
        return m_installation;
    }

    @Override
    public ISoftwareSystemProvider.BackgroundTaskExecutionMode getBackgroundTaskExecutionMode()
    {
        return m_backgroundTaskExecutionMode;
    }

    @Override
    public AnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        return m_analyzerExecutionLevel;
    }

    @Override
    public AnalyzerExecutionLevel getLastAppliedAnalyzerExecutionLevel()
    {
        // Returns null when no system is held. Otherwise it reads the level that the system's
        // AnalyzerExtension last applied, which may differ from m_analyzerExecutionLevel.
        return m_softwareSystem != null ? m_softwareSystem.getExtension(AnalyzerExtension.class).getLastAppliedAnalyzerExecutionLevel() : null;
    }

    @Override
    public IContext getDefaultContext()
    {
        // Created on first use and then kept. It is not reset in release.
        if (m_defaultContext == null)
        {
            m_defaultContext = new DefaultContext(this);
        }
        return m_defaultContext;
    }

    @Override
    public void setAnalyzerExecutionLevel(AnalyzerExecutionLevel level)
    {
        assert level != null : "Parameter 'level' of method 'setAnalyzerExecutionLevel' must not be null";

        // Setting the current level again does nothing and sends no event. Otherwise the new level
        // is stored before the event is dispatched, so listeners that read
        // getAnalyzerExecutionLevel see the new value. With an open system, the analyzer extension
        // is then told the old and new levels after the event.
        if (!m_analyzerExecutionLevel.equals(level))
        {
            if (m_softwareSystem != null)
            {
                final AnalyzerExecutionLevel from = m_analyzerExecutionLevel;
                m_analyzerExecutionLevel = level;
                EventManager.getInstance().dispatch(this, new AnalyzerExecutionLevelChangedEvent(this));

                final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                analyzerExtension.changedAnalyzerExecutionLevel(from, level);
            }
            else
            {
                m_analyzerExecutionLevel = level;
                EventManager.getInstance().dispatch(this, new AnalyzerExecutionLevelChangedEvent(this));
            }
        }
    }

    @Override
    public boolean hasSoftwareSystem()
    {
        // True only when a system is held and that system reports itself valid. A held but invalid
        // system therefore counts as no system here.
        if (m_softwareSystem != null && m_softwareSystem.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public SoftwareSystem getSoftwareSystem()
    {
        // The check is an assertion only. With assertions disabled this returns the field as it
        // is, which can be null.
        assert hasSoftwareSystem() : "No software system available";
        return m_softwareSystem;
    }

    @Override
    public ISoftwareSystemProvider.PathType getPathType(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'getPathType' must not be empty";

        // The system-directory validator is tried first. A path that passes both validators is
        // therefore reported as SOFTWARE_SYSTEM, and null means the path is neither. Both
        // validators are called with null as their first argument.
        final IPathValidator systemDirectoryValidator = getSoftwareSystemDirectoryValidator();
        if (systemDirectoryValidator.isValid(null, new TFile(path)).isSuccess())
        {
            return ISoftwareSystemProvider.PathType.SOFTWARE_SYSTEM;
        }

        final IPathValidator snapshotValidator = getSnapshotLocationValidator();
        if (snapshotValidator.isValid(null, new TFile(path)).isSuccess())
        {
            return ISoftwareSystemProvider.PathType.SNAPSHOT;
        }
        return null;
    }

    @Override
    public PersistentRecentlyUsedList getRecentlyUsedList()
    {
        if (m_recentlyUsedList == null)
        {
            // The list file lives in a product-specific directory under the user home directory.
            // It is created only once per controller.
            m_recentlyUsedList = new PersistentRecentlyUsedList(
                    CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir().getAbsolutePath() + "/" + m_finishModelProcessor.getLicenseProvider().getProduct().getDirectoryName()
                            + "/softwaresystem.rud",
                    20);
        }

        // Each call prunes the list. It drops entries that getPathType classifies as neither a
        // system nor a snapshot, and entries equal by FileUtility.areEqual to an earlier valid
        // entry, keeping the first occurrence. For example, [A, X, A2], where X is invalid and A2
        // equals A, leaves only A. Removals are applied after the loop, so the loop only reads
        // allEntries.
        if (m_recentlyUsedList.getNumberOfEntries() > 0)
        {
            final List<String> allEntries = m_recentlyUsedList.getAll();

            final List<String> toBeRemoved = new ArrayList<>(allEntries.size());
            final List<TFile> allValidPathsAsFiles = new ArrayList<>(allEntries.size());
            for (final String nextPath : allEntries)
            {
                if (getPathType(nextPath) == null)
                {
                    //path is neither a system directory nor a snapshot
                    toBeRemoved.add(nextPath);
                    continue;
                }

                // Each valid path is compared with every path kept before it, so the check costs
                // one comparison per earlier kept entry.
                boolean isDuplicate = false;
                final TFile nextPathAsFile = new TFile(nextPath);
                for (final TFile nextAlreadyAddedPathAsFile : allValidPathsAsFiles)
                {
                    if (FileUtility.areEqual(nextPathAsFile, nextAlreadyAddedPathAsFile))
                    {
                        isDuplicate = true;
                        break;
                    }
                }

                if (isDuplicate)
                {
                    toBeRemoved.add(nextPath);
                }
                else
                {
                    allValidPathsAsFiles.add(nextPathAsFile);
                }
            }
            toBeRemoved.forEach(r -> m_recentlyUsedList.remove(r));
        }

        return m_recentlyUsedList;
    }

    private void initPersistentSaveLocations()
    {
        // The per-system store is created only while a system is held, and is re-created for each
        // system because release clears it. The global store is always created.
        if (m_softwareSystemLocations == null && m_softwareSystem != null)
        {
            m_softwareSystemLocations = new PersistentLocations(m_softwareSystem.getHiddenDataDirectory().getAbsolutePath() + "/softwaresystem.slo");
        }
        if (m_globalLocations == null)
        {
            m_globalLocations = new PersistentLocations(CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir().getAbsolutePath() + "/"
                    + m_finishModelProcessor.getLicenseProvider().getProduct().getDirectoryName() + "/softwaresystem.slo");
        }
    }

    @Override
    public String getLocation(String topic)
    {
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'getLocation' must not be empty";

        initPersistentSaveLocations();
        // The open system's store is checked first, and the global store is the fallback. For
        // example, a topic stored only globally is still found while a system is open. With no
        // system, only the global store is read.
        final String location = m_softwareSystem != null ? m_softwareSystemLocations.getLocation(topic) : null;
        return location != null ? location : m_globalLocations.getLocation(topic);
    }

    @Override
    public void setLocation(String topic, String location)
    {
        assert topic != null && topic.length() > 0 : "Parameter 'topic' of method 'setLocation' must not be empty";

        initPersistentSaveLocations();
        // A location is written to exactly one store: the system store when a system is open,
        // otherwise the global one. A location set while a system is open is therefore not
        // returned after that system is closed.
        if (m_softwareSystem != null)
        {
            m_softwareSystemLocations.setLocation(topic, location);
        }
        else
        {
            m_globalLocations.setLocation(topic, location);
        }
    }

    @Override
    public ITextValidator getSoftwareSystemNameValidator()
    {
        // A new validator instance is returned on every call.
        return new SoftwareSystemNameValidator();
    }

    @Override
    public IPathValidator getSoftwareSystemBaseDirectoryValidator()
    {
        return SoftwareSystemBaseDirectory.getValidator();
    }

    @Override
    public IPathValidator getSoftwareSystemDirectoryValidator()
    {
        return SoftwareSystemDirectory.getValidator();
    }

    @Override
    public IPathValidator getSnapshotLocationValidator()
    {
        return SnapshotExtension.getLocationValidator();
    }

    @Override
    public String validateOverwrite(TFile baseDirectory, String systemName)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'validateOverwrite' must not be null";
        assert systemName != null && systemName.length() > 0 : "Parameter 'systemName' of method 'validateOverwrite' must not be empty";

        // Delegates the overwrite check for this base directory and name to Files and returns its
        // message string unchanged.
        return Files.validateSystemOverwrite(baseDirectory, systemName);
    }

    /**
     * Precondition: no system is held. Extensions are created in dependency order, because later
     * ones receive earlier ones, for example issueExtension for thresholds and analyzerExtension
     * for diff and undo/redo. m_softwareSystem is assigned only at the very end, and it is
     * assigned even if the result has failed. Callers check the result afterwards and call release
     * on failure.
     */
    private void initializeSoftwareSystem(SoftwareSystem system, boolean enableWorkspaceFilter, OperationResult result)
    {
        assert system != null : "Parameter 'system' of method 'initializeSoftwareSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'initializeSoftwareSystem' must not be null";
        assert m_softwareSystem == null : "'m_softwareSystem' of method 'initializeSoftwareSystem' must be null";

        final Workspace workspace = system.getUniqueExistingChild(Workspace.class);
        // The workspace filter is switched on unless the caller passes false. The open paths pass
        // false when DISABLE_WORKSPACE_FILTER is set. Snapshot paths always pass true.
        workspace.getWorkspaceFilter().setEnabled(enableWorkspaceFilter);

        system.setClassLoader(m_languageProviderAccessor.getClassLoader());
        // The system becomes resolvable by name from here on. release removes it again.
        m_resolver.add(system);

        // One refactoring processor is shared by IssueExtension and VirtualModelExtension.
        final RefactoringProcessor refactoringProcessor = new RefactoringProcessor(m_languageProviderAccessor, system, m_resolver);

        // The controller also registers itself as a system extension, so it takes part in
        // finishSoftwareSystemInitialization like the rest.
        system.addExtension(this);
        system.addExtension(new SoftwareSystemDataTransferExtension(m_languageProviderAccessor));
        final IssueExtension issueExtension = new IssueExtension(m_languageProviderAccessor, system, refactoringProcessor, m_finishModelProcessor);
        system.addExtension(issueExtension);
        system.addExtension(new DependenciesExtension(system));
        system.addExtension(new SearchExtension(system));
        system.addExtension(new GraphExtension(system, m_finishModelProcessor, m_resolver));

        // The provider for the system's language supplies the physical structure items. A single
        // registry built from them is shared by the graph representation and the
        // balanced-dependency representation.
        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(system.getLanguage());
        assert languageProvider != null : "'languageProvider' of method 'initializeSoftwareSystem' must not be null";
        final StructureItemRegistry structureItemRegistry = new StructureItemRegistry();
        structureItemRegistry.createStructure(languageProvider.getLanguage(), languageProvider.getPhysicalStructureItems());

        system.addExtension(new GraphRepresentationExtension(m_languageProviderAccessor, system, m_finishModelProcessor, m_resolver, structureItemRegistry));
        system.addExtension(new BalancedDependencyRepresentationExtension(m_languageProviderAccessor, system, m_finishModelProcessor, m_resolver, structureItemRegistry));
        system.addExtension(new QualityModelImportExportExtension(m_languageProviderAccessor, system, m_finishModelProcessor));
        system.addExtension(new ReportExtension(m_installation, system, m_finishModelProcessor.getLicenseProvider().getAvailableFeatures(),
                m_finishModelProcessor.getLicenseProvider().getUnavailableFeatures()));
        // Kept in a local because UndoRedoExtension needs it below.
        final SnapshotExtension snapshotExtension = new SnapshotExtension(m_languageProviderAccessor, this, system, m_backgroundTaskExecutionMode, m_finishModelProcessor);
        system.addExtension(snapshotExtension);
        system.addExtension(new WorkspaceExtension(m_languageProviderAccessor, m_installation, system, m_finishModelProcessor));
        system.addExtension(new McpServerExtension(system));
        system.addExtension(new WorkspaceProfileExtension(m_installation, system, m_finishModelProcessor));
        // Kept in a local because SystemDiffExtension and UndoRedoExtension need the same analyzer
        // extension instance.
        final AnalyzerExtension analyzerExtension = new AnalyzerExtension(m_languageProviderAccessor, m_installation, system, m_finishModelProcessor, this, m_resolver,
                m_licenseProvider.getProduct());
        system.addExtension(analyzerExtension);
        system.addExtension(new SystemDiffExtension(system, analyzerExtension, m_finishModelProcessor, m_licenseProvider.getProduct()));
        // Thresholds use the installation-wide metrics provider together with this system's issue
        // extension.
        system.addExtension(new ThresholdExtension(system, m_installation.getExtension(IMetricsProvider.class), issueExtension, m_finishModelProcessor));
        // addExtension returns the instance it registered, and the virtual model undo/redo
        // provider needs that instance.
        final VirtualModelExtension virtualModelExtension = system.addExtension(new VirtualModelExtension(m_installation, system, refactoringProcessor, m_finishModelProcessor,
                m_resolver, m_installation.getExtension(PluginExtension.class)));
        final ArchitecturalViewExtension architecturalViewExtension = new ArchitecturalViewExtension(m_languageProviderAccessor, m_installation, system, m_resolver, m_finishModelProcessor,
                !m_disabledExtensions.contains(OptionalExtensionId.ARCHITECTURAL_VIEW));
        system.addExtension(architecturalViewExtension);
        system.addExtension(new ArchitecturalViewOperationExtension(m_languageProviderAccessor, m_installation, system, m_resolver, m_finishModelProcessor,
                !m_disabledExtensions.contains(OptionalExtensionId.ARCHITECTURAL_VIEW)));
        system.addExtension(new QualityGateExtension(m_installation, system, m_finishModelProcessor));
        // Kept in a local so that a file-based undo/redo provider can wrap it below.
        TreeMapExtension treeMapExtension = new TreeMapExtension(m_installation, system, m_finishModelProcessor, !m_disabledExtensions.contains(OptionalExtensionId.TREEMAP));
        system.addExtension(treeMapExtension);
        system.addExtension(new CycleMetricsExtension());
        // Copies the provider's retrievers into a new list and passes that list to
        // ArchitectureExtension.
        List<IAssignableAttributeRetriever> lpRetrievers = new ArrayList<>();
        lpRetrievers.addAll(languageProvider.createAssignableAttributeRetrievers());
        system.addExtension(new ArchitectureExtension(m_installation, system, lpRetrievers, m_finishModelProcessor));
        final ArchitectureDiagramExtension architectureDiagramExtension = new ArchitectureDiagramExtension(system, m_finishModelProcessor,
                !m_disabledExtensions.contains(OptionalExtensionId.ARCHITECTURE_DIAGRAM));
        system.addExtension(architectureDiagramExtension);
        final PluginConfigurationExtension pluginConfigurationExtension = new PluginConfigurationExtension(m_installation.getVersion(), system, m_finishModelProcessor,
                m_installation.getExtension(PluginExtension.class));
        system.addExtension(pluginConfigurationExtension);
        system.addExtension(new ScmExtension(m_languageProviderAccessor, system, m_finishModelProcessor));
        system.addExtension(new AuthorsExtension(system));
        system.addExtension(new GroovyExtension(m_languageProviderAccessor, m_installation, system, m_finishModelProcessor.getScriptOutputStreamProvider(), m_finishModelProcessor));
        system.addExtension(
                new DashboardExtension(m_installation, system, m_finishModelProcessor, m_languageProviderAccessor, !m_disabledExtensions.contains(OptionalExtensionId.DASHBOARD)));
        // DisabledDashboardExtension is added unconditionally, next to DashboardExtension,
        // whatever the DASHBOARD flag says.
        system.addExtension(new DisabledDashboardExtension());
        system.addExtension(new IssueRankingExtension(system));
        // Undo/redo is enabled only when the system mode is not SYSTEM_LOADED_FROM_SNAPSHOT and
        // UNDO_REDO is not disabled. openSnapshot calls setLoadedFromSnapshot before it calls this
        // method.
        final UndoRedoExtension undoRedoExtension = new UndoRedoExtension(m_installation, system, snapshotExtension, analyzerExtension, m_finishModelProcessor,
                system.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT && !m_disabledExtensions.contains(OptionalExtensionId.UNDO_REDO));

        // Providers are registered only on an enabled extension, but the extension itself is added
        // in every case, so getExtension(UndoRedoExtension.class) always finds it.
        if (undoRedoExtension.isEnabled())
        {
            undoRedoExtension.addUndoRedoProvider(new SoftwareSystemUndoRedoProvider(system, m_languageProviderAccessor, m_persistenceAccessor));
            undoRedoExtension.addUndoRedoProvider(new VirtualModelUndoRedoProvider(virtualModelExtension));
            undoRedoExtension.addUndoRedoProvider(new ArchitecturalViewUndoRedoProvider(architecturalViewExtension));
            undoRedoExtension.addUndoRedoProvider(new ModifiableFileBasedUndoRedoProvider<>(treeMapExtension));
            undoRedoExtension.addUndoRedoProvider(new GroovyScriptUndoRedoProvider(system));
            undoRedoExtension.addUndoRedoProvider(new GroovyScriptRunConfigurationUndoRedoProvider(system));
            undoRedoExtension.addUndoRedoProvider(new AnalyzerConfigurationUndoRedoProvider(m_installation, system));
            undoRedoExtension.addUndoRedoProvider(new PluginConfigurationUndoRedoProvider(pluginConfigurationExtension));
            undoRedoExtension.addUndoRedoProvider(new ArchitectureFileUndoRedoProvider(system));
            undoRedoExtension.addUndoRedoProvider(new WorkspaceProfileUndoRedoProvider(system));
            undoRedoExtension.addUndoRedoProvider(new QualityGateUndoRedoProvider(system));
            undoRedoExtension.addUndoRedoProvider(new SoftwareSystemSettingsUndoRedoProvider(system, m_languageProviderAccessor));
        }
        system.addExtension(undoRedoExtension);
        // Runs after all extensions are added. Then every extension finishes system initialization
        // and writes into the shared result, and only after that is the state set to OPENED.
        languageProvider.initialize(system, m_finishModelProcessor);
        system.getExtensions().forEach(e -> e.finishSoftwareSystemInitialization(result));
        system.setState(SoftwareSystemState.OPENED);
        system.finishInitialization();

        // A fresh refresh processor bound to this system and its language provider. It is replaced
        // each time a system is initialized.
        m_refreshProcessor = new RefreshProcessor(languageProvider, m_finishModelProcessor, m_installation, system, m_backgroundTaskExecutionMode);

        m_softwareSystem = system;
    }

    /**
     * Builds a new system under directory. This removes any existing system directory of that name
     * first, then creates the directory and the system file, builds the model, initializes it and
     * saves it. After that it imports the optional quality model, writes the name tag, notifies
     * plugins and finishes creation. Once the system has been initialized, a failed result
     * releases it.
     */
    @Override
    public OperationResult createSoftwareSystem(IWorkerContext workerContext, TFile directory, EnumSet<ISoftwareSystemProvider.OpenOption> openOptions, Language language,
            String systemName, String description, ImportQualityModel qualityModel)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createSoftwareSystem' must not be null";
        assert directory != null : "Parameter 'directory' of method 'createSoftwareSystem' must not be null";
        assert getSoftwareSystemNameValidator().isValid(null, systemName).isSuccess() : "Not a valid name: " + systemName;
        assert language != null : "Parameter 'language' of method 'createSoftwareSystem' must not be null";
        assert openOptions != null : "Parameter 'openOptions' of method 'createSoftwareSystem' must not be null";
        assert description != null : "Parameter 'description' of method 'createSoftwareSystem' must not be null";

        final OperationResult result = new OperationResult("Create software system");

        // Rejects a path that exists but is not a directory. A directory that does not exist yet
        // is accepted and created below.
        if (directory.exists() && !directory.isDirectory())
        {
            result.addError(IOMessageCause.NOT_A_DIRECTORY, "'" + directory.getAbsolutePath() + "' is not a directory.");
            return result;
        }

        final TFile systemDirectory = new TFile(directory, Files.getSystemDirectoryRelPath(systemName)).getNormalizedAbsoluteFile();
        workerContext.working("Create system", true);
        // Any existing content of the target system directory is deleted recursively. If the
        // deletion fails, its messages are in result and nothing has been created.
        if (FileUtility.removeRecursively(systemDirectory, result).isFailure())
        {
            return result;
        }

        TFile directoryFile = systemDirectory;
        directoryFile = FileUtility.getOrCreateDirectory(directoryFile, result);
        if (result.isSuccess())
        {
            TFile systemFile = new TFile(directoryFile, "system.sonargraph");
            systemFile = FileUtility.getOrCreateFile(systemFile, result);

            if (result.isSuccess())
            {
                // The new system gets a time-based id derived from its name, empty system
                // properties, and is not temporary.
                final SoftwareSystem softwareSystem = createSoftwareSystem(language, systemName, description, StringUtility.createTimebasedId(systemName), systemFile, new Properties(),
                        false);

                if (result.isSuccess())
                {
                    assert softwareSystem != null : "'softwareSystem' of method 'createSoftwareSystem' must not be null";

                    workerContext.working("Initialize system", true);
                    initializeSoftwareSystem(softwareSystem, !openOptions.contains(ISoftwareSystemProvider.OpenOption.DISABLE_WORKSPACE_FILTER), result);
                    if (result.isSuccess())
                    {
                        // The first save passes null as the language set to the persistence
                        // accessor. saveSoftwareSystem instead passes the system's language.
                        result.addMessagesFrom(m_persistenceAccessor.getPersistence(null).save(m_softwareSystem, m_languageProviderAccessor.getClassLoader()));
                        if (result.isSuccess())
                        {
                            // After writing, the archive state for the system file is cleared and
                            // its timestamp reset, matching what saveSoftwareSystem does after a
                            // successful save.
                            TrueZipFacade.clear(systemFile);
                            m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile().resetTimestamp();
                            OperationResult loadQualityModelResult = null;
                            if (qualityModel != null)
                            {
                                final QualityModelImportExportExtension qualityModelImportExtension = m_softwareSystem.getExtension(QualityModelImportExportExtension.class);
                                // The import result is kept separate and merged below, so that
                                // problems with the quality model do not decide the overall
                                // outcome.
                                loadQualityModelResult = qualityModelImportExtension.importQualityModel(workerContext, qualityModel, null);
                            }

                            final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
                            files.writeNameTag(m_softwareSystem.getName(), result);
                            if (loadQualityModelResult != null)
                            {
                                // Remembers whether creation had already failed before the import
                                // messages are merged. If it had not, success is restored. For
                                // example, an import that reports an error adds that error to
                                // result, but the creation still counts as successful.
                                final boolean isFailure = result.isFailure();
                                result.addMessagesFrom(loadQualityModelResult);
                                if (!isFailure)
                                {
                                    result.setIsSuccess(true);
                                }
                            }

                            if (openOptions.contains(ISoftwareSystemProvider.OpenOption.SWITCH_TO_DEFAULT_MODEL))
                            {
                                final VirtualModelExtension virtualModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                                virtualModelExtension.switchFromFactsModelToDefaultModel();
                            }

                            final PluginExtension pluginExtension = m_installation.getExtension(PluginExtension.class);
                            pluginExtension.softwareSystemOpened(m_softwareSystem, false, result);

                            m_finishModelProcessor.finishSoftwareSystemCreate(workerContext, m_softwareSystem, result);
                        }
                    }
                    // Releases only systems that went through initializeSoftwareSystem. Failures
                    // before that point return the result without creating a model.
                    if (result.isFailure())
                    {
                        release(softwareSystem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Accepts exactly one detected language name that this installation knows. An empty set gives
     * NO_LANGUAGE_DETECTED. Two or more give MULTILANGUAGE_SYSTEM_NOT_SUPPORTED, with the names
     * joined by a comma and a space. A single unknown name gives LANGUAGE_NOT_AVAILABLE. Every
     * error case returns null.
     */
    private Language checkLanguages(Set<String> detectedLanguages, OperationResult result)
    {
        assert detectedLanguages != null : "Parameter 'detectedLanguages' of method 'checkLanguages' must not be null";
        assert result != null : "Parameter 'result' of method 'checkLanguages' must not be null";

        Language language = null;

        if (detectedLanguages.size() <= 0)
        {
            result.addError(SoftwareSystemMessageCause.NO_LANGUAGE_DETECTED, "The system does not contain any language information.");
        }
        else if (detectedLanguages.size() > 1)
        {
            result.addError(SoftwareSystemMessageCause.MULTILANGUAGE_SYSTEM_NOT_SUPPORTED, "System contains modules with different languages: " + StringUtility.concat(detectedLanguages, ", ") + ".");
        }
        else
        {
            final String detectedLanguage = detectedLanguages.iterator().next();
            language = m_languageProviderAccessor.getLanguage(detectedLanguage);
            if (language == null)
            {
                result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, "Detected system language '" + detectedLanguage + "' not available in installation.");
            }
        }

        return language;
    }

    /**
     * Runs checks in a fixed order and returns null at the first failure: directory, system file,
     * properties read, non-empty id, single known language. On success, the system name is taken
     * from the directory and the file is the system file inside it.
     */
    @Override
    public SoftwareSystemInfo detectSystemInfo(TFile systemDirectory, OperationResult result)
    {
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'detectLanguage' must not be null";
        assert result != null : "Parameter 'result' of method 'detectLanguage' must not be null";

        SoftwareSystemDirectory.checkDirectory(systemDirectory, result);
        if (result.isFailure())
        {
            return null;
        }

        final TFile systemFile = new TFile(systemDirectory, "system.sonargraph");
        SoftwareSystemFile.checkSoftwareSystemFile(systemFile, result);
        if (result.isFailure())
        {
            return null;
        }

        final SoftwareSystemPropertiesReader.SoftwareSystemProperties properties = SoftwareSystemPropertiesReader.read(systemFile, result);
        // The properties are logged before the failure check, so a partial read is logged as well.
        LOGGER.info("Detected system properties: " + properties + ".");

        if (result.isFailure())
        {
            return null;
        }

        final String id = properties.getId();
        // Both a missing id and an empty id are reported as INVALID_SYSTEM_ID.
        if (id == null || id.isEmpty())
        {
            result.addError(SoftwareSystemMessageCause.INVALID_SYSTEM_ID, "No system id detected.");
            return null;
        }

        final Language language = checkLanguages(properties.getDetectedLanguages(), result);

        if (result.isFailure())
        {
            return null;
        }

        return new SoftwareSystemInfo(id, language, SoftwareSystemDirectory.getSoftwareSystemName(systemDirectory), systemFile);
    }

    @Override
    public void initializeFromSnapshot(SoftwareSystem softwareSystem, TFile systemBaseDirectory, Set<String> languages, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initializeFromSnapshot' must not be null";
        assert systemBaseDirectory != null : "Parameter 'systemBaseDirectory' of method 'initializeFromSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'initializeFromSnapshot' must not be null";

        checkLanguages(languages, result);
        if (result.isFailure())
        {
            return;
        }

        // Taking the first element is only reached after checkLanguages has passed, which means
        // the set holds exactly one name. The provider is then looked up again by that name
        // instead of reusing the returned Language.
        final String languageStandardName = languages.iterator().next();

        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(languageStandardName);
        if (languageProvider == null)
        {
            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, "Language: " + languageStandardName + ".");
            return;
        }
        softwareSystem.setLanguage(languageProvider.getLanguage());

        softwareSystem.addChild(new Files(softwareSystem, m_finishModelProcessor.getLicenseProvider().getProduct(), systemBaseDirectory));
        softwareSystem.setModel(softwareSystem.getParserModel());
        softwareSystem.addChild(new LogicalSystemNamespaces(softwareSystem));
        softwareSystem.addChild(new LogicalModuleNamespaces(softwareSystem));
        softwareSystem.addChild(new Representations(softwareSystem));
    }

    @Override
    public void finishInitializationFromSnapshot(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'finishInitializationFromSnapshot' must not be null";
        assert softwareSystem.getLanguage() != null;

        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        // Files completes its snapshot setup with the id and name that the system carries at this
        // point.
        files.finishInitializationFromSnapshot(softwareSystem.getId(), softwareSystem.getName());
    }

    /**
     * The system directory is the parent of the system file, and the base directory is that
     * directory's parent. For example, base/sys/file gives directory base/sys and base directory
     * base. Each child is asserted absent before it is added. The model is set to the parser model
     * after Files is added and again once all children are present.
     */
    private SoftwareSystem createSoftwareSystem(Language language, String name, String description, String id, TFile systemFile, Properties systemProperties, boolean isTemporary)
    {
        assert language != null : "Parameter 'language' of method 'createSoftwareSystem' must not be null";
        assert systemFile != null : "Parameter 'systemFile' of method 'createSoftwareSystem' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createSoftwareSystem' must not be empty";
        assert description != null : "Parameter 'description' of method 'createSoftwareSystem' must not be null";

        final SoftwareSystem softwareSystem = new SoftwareSystem(id, language, name, m_installation.getVersion(), systemProperties);
        final TFile normalizedSystemFile = systemFile.getNormalizedAbsoluteFile();
        final TFile systemDirectory = normalizedSystemFile.getParentFile();
        assert systemDirectory != null : "'systemDirectory' of method 'initializeSoftwareSystem' must not be null";
        final TFile systemBaseDirectory = systemDirectory.getParentFile();
        assert systemBaseDirectory != null : "'systemBaseDirectory' of method 'initializeSoftwareSystem' must not be null";

        assert softwareSystem.getUniqueChild(Files.class) == null : "Files already added";
        softwareSystem.addChild(new Files(softwareSystem, m_finishModelProcessor.getLicenseProvider().getProduct(), systemBaseDirectory, softwareSystem.getId(), softwareSystem.getName(),
                isTemporary));
        softwareSystem.setModel(softwareSystem.getParserModel());

        assert softwareSystem.getUniqueChild(Workspace.class) == null : "Workspace already added";
        softwareSystem.addChild(new Workspace(softwareSystem));

        assert softwareSystem.getUniqueChild(LogicalSystemNamespaces.class) == null : "LogicalSystemNamespaces already added";
        softwareSystem.addChild(new LogicalSystemNamespaces(softwareSystem));

        assert softwareSystem.getUniqueChild(LogicalModuleNamespaces.class) == null : "LogicalModuleNamespaces already added";
        softwareSystem.addChild(new LogicalModuleNamespaces(softwareSystem));

        assert softwareSystem.getUniqueChild(Representations.class) == null : "Representations already added";
        softwareSystem.addChild(new Representations(softwareSystem));

        softwareSystem.setModel(softwareSystem.getParserModel());
        softwareSystem.setDescription(description);
        return softwareSystem;
    }

    /**
     * Public variant for callers that hold language names. It returns null, with the error in
     * result, unless the set names exactly one known language.
     */
    @Override
    public SoftwareSystem createSoftwareSystem(Set<String> languages, String name, String description, String id, TFile systemFile, Properties systemProperties, boolean isTemporary,
            OperationResult result)
    {
        final Language language = checkLanguages(languages, result);

        if (result.isFailure())
        {
            return null;
        }

        return createSoftwareSystem(language, name, description, id, systemFile, systemProperties, isTemporary);
    }

    @Override
    public OperationResultWithOutcome<WorkspaceDependency> createWorkspaceDependency(SoftwareSystem softwareSystem, String language, String from, String toId, String toName, String type,
            WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        // Static delegation to WorkspaceExtension with this controller's language provider
        // accessor. No open system is required here.
        return WorkspaceExtension.createWorkspaceDependency(m_languageProviderAccessor, softwareSystem, language, from, toId, toName, type, dependencyData);
    }

    @Override
    public OperationResultWithOutcome<Module> createModule(SoftwareSystem softwareSystem, String languageStandardName, String moduleTypeStandardName, String id, String moduleName,
            String description)
    {
        return WorkspaceExtension.createModule(m_languageProviderAccessor, softwareSystem, languageStandardName, moduleTypeStandardName, id, moduleName, description);
    }

    /**
     * Loads a system from a snapshot file, passing this controller as the snapshot system creator.
     * It marks the system as loaded from that file and initializes it, then sets the state to
     * MODEL_LOADED. After that it processes additional system files, lets the language provider
     * finish the snapshot, and optionally switches to the default virtual model. Finally it
     * notifies plugins with snapshot applied as true, finishes the open and runs the automated
     * analyzers.
     */
    @Override
    public OperationResult openSnapshot(IWorkerContext workerContext, TFile snapshotFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'openSoftwareSystemFromSnapshot' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'openSoftwareSystemFromSnapshot' must not be null";

        final OperationResult result = new OperationResult("Open system from snapshot");

        final OperationResultWithOutcome<SoftwareSystem> loadSnapshotResult = SnapshotExtension.load(workerContext, this, snapshotFile, m_languageProviderAccessor);

        result.addMessagesFrom(loadSnapshotResult);
        if (result.isSuccess())
        {
            final SoftwareSystem softwareSystem = loadSnapshotResult.getOutcome();

            assert softwareSystem != null : "'softwareSystem' of method 'openSnapshot' must not be null";

            // Must come before initializeSoftwareSystem, because the undo/redo decision there
            // reads the system mode.
            softwareSystem.setLoadedFromSnapshot(snapshotFile);

            initializeSoftwareSystem(softwareSystem, true, result);

            if (result.isSuccess())
            {
                SnapshotExtension.finishOpenSnapshot(m_softwareSystem, snapshotFile);
                m_softwareSystem.setState(SoftwareSystemState.MODEL_LOADED);

                // Runs the prepare and process pair for additional system files with an empty
                // refresh-option set.
                final PrepareRefreshResult prepareRefreshResult = new PrepareRefreshResult(m_softwareSystem.getLanguage(), Collections.emptySet());
                m_refreshProcessor.prepareAdditionalSystemFilesRefresh(workerContext, true, prepareRefreshResult);
                m_refreshProcessor.processAdditionalSystemFilesPrepareRefreshResult(workerContext, null, result, prepareRefreshResult);

                m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).finishApplySnapshot(workerContext, m_softwareSystem, null);

                // The switch to the default virtual model happens only when VIRTUAL_MODELS is
                // licensed. openSoftwareSystem instead bases this on the SWITCH_TO_DEFAULT_MODEL
                // option.
                if (m_finishModelProcessor.getLicenseProvider().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
                {
                    workerContext.working("Switch to default virtual model", true);
                    final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                    factsModelExtension.switchFromFactsModelToDefaultModel();
                }

                final PluginExtension pluginExtension = m_installation.getExtension(PluginExtension.class);
                pluginExtension.softwareSystemOpened(m_softwareSystem, true, result);

                m_finishModelProcessor.finishSoftwareSystemOpen(workerContext, m_softwareSystem, null, true, result);

                m_finishModelProcessor.notifyParserModelModification(m_softwareSystem);

                final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                analyzerExtension.runAutomatedAnalyzers(workerContext, true);
            }
            else
            {
                // The system is released only when initialization failed. Failures reported by the
                // later steps above leave it open.
                release(softwareSystem);
            }
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<List<TFile>> isOpenSnapshotAttachedPossible(IWorkerContext workerContext, TFile snapshotFile, TFile targetDirectory)
    {
        return SnapshotExtension.isOpenSnapshotAttachedPossible(workerContext, snapshotFile, targetDirectory);
    }

    @Override
    public OperationResult openSnapshotAttached(IWorkerContext workerContext, TFile snapshotFile, TFile targetDirectory)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'openSnapshotAttached' must not be null";
        assert snapshotFile != null : "Parameter 'snapshotFile' of method 'openSnapshotAttached' must not be null";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'openSnapshotAttached' must not be null";

        // The result title includes the snapshot path, so messages can be traced back to the
        // snapshot they came from.
        final OperationResult result = new OperationResult("Open snapshot attached '" + snapshotFile.getAbsolutePath() + "'");

        final SnapshotExtension.ExtractionInfo extractionInfo;
        try
        {
            // Extracts the system definition files into targetDirectory. An IOException becomes a
            // FAILED_TO_EXTRACT error, and the method returns before anything is loaded.
            extractionInfo = SnapshotExtension.extractSystemDefinitionFilesSnapshot(workerContext, snapshotFile, targetDirectory);
        }
        catch (final IOException e)
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_EXTRACT, e);
            return result;
        }

        assert extractionInfo != null : "'extractionInfo' of method 'openSnapshotAttached' must not be null";
        final TFile softwareSystemDirectory = extractionInfo.getTargetSystemDirectory();
        assert softwareSystemDirectory != null : "Parameter 'softwareSystemDirectory' of method 'openSnapshotAttached' must not be null";

        //Clear all present archives before loading the extracted system
        TrueZipFacade.clear();
        workerContext.working("Load system", true);
        // Loaded as temporary, with an empty option set. loadSoftwareSystem may remove
        // READ_SNAPSHOT from the set it is given, and this set has nothing to remove.
        final SoftwareSystem softwareSystem = loadSoftwareSystem(softwareSystemDirectory, true, result, EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class));

        if (result.isSuccess())
        {
            assert softwareSystem != null : "'softwareSystem' of method 'openSnapshotAttached' must not be null";

            // The language provider finishes loading from persistence before
            // initializeSoftwareSystem runs, the same order as in openSoftwareSystem.
            m_languageProviderAccessor.getLanguageProvider(softwareSystem.getLanguage()).finishLoadFromPersistence(m_installation, softwareSystem, result, true);

            initializeSoftwareSystem(softwareSystem, true, result);
            if (result.isSuccess())
            {
                final PrepareRefreshResult prepareRefreshResult = new PrepareRefreshResult(m_softwareSystem.getLanguage(), Collections.emptySet());
                m_refreshProcessor.prepareAdditionalSystemFilesRefresh(workerContext, true, prepareRefreshResult);
                m_refreshProcessor.processAdditionalSystemFilesPrepareRefreshResult(workerContext, null, result, prepareRefreshResult);

                // Messages from preparing the additional system files are added to result here.
                // The isSuccess check that follows decides whether the workspace and snapshot
                // steps run.
                result.addMessagesFromMaintainingCurrentOutcome(prepareRefreshResult);

                if (result.isSuccess())
                {
                    assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'openSoftwareSystem' must not be null";
                    m_softwareSystem.getExtension(WorkspaceExtension.class).refreshWorkspaceDependencies(prepareRefreshResult, null);
                    if (m_finishModelProcessor.getLicenseProvider().isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS))
                    {
                        workerContext.working("Switch to default virtual model", true);
                        final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                        factsModelExtension.switchFromFactsModelToDefaultModel();
                    }

                    final SnapshotExtension snapshotExtension = m_softwareSystem.getExtension(SnapshotExtension.class);
                    // The snapshot is loaded through the already initialized system's
                    // SnapshotExtension, not the static loader used by openSnapshot. Its messages
                    // are merged with the variant named as affecting the current outcome.
                    final OperationResultWithOutcome<SoftwareSystem> loadFromSnapshotResult = snapshotExtension.loadSnapshot(workerContext, snapshotFile);

                    result.addMessagesFromAffectingCurrentOutcome(loadFromSnapshotResult);

                    if (result.isSuccess())
                    {
                        // Attaching runs only if the snapshot load left result successful. It
                        // receives the system that the load produced.
                        snapshotExtension.attachSnapshot(workerContext, loadFromSnapshotResult.getOutcome(), result);
                        workerContext.working("Finish software system open", true);
                        final PluginExtension pluginExtension = m_installation.getExtension(PluginExtension.class);
                        pluginExtension.softwareSystemOpened(m_softwareSystem, true, result);

                        m_finishModelProcessor.finishSoftwareSystemOpen(workerContext, m_softwareSystem, null, true, result);
                        // Success is forced after finishing the open, so messages from plugin
                        // notification and finishing do not fail the attach. The name-tag write
                        // and the later steps can still add messages.
                        result.setIsSuccess(true);

                        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
                        files.writeNameTag(m_softwareSystem.getName(), result);

                        m_finishModelProcessor.notifyParserModelModification(m_softwareSystem);

                        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                        analyzerExtension.runAutomatedAnalyzers(workerContext, true);
                    }
                }
            }

            // Covers a failure at any stage after a successful load. The extraction is rolled back
            // through finishFailedExtraction before the system is released.
            if (result.isFailure())
            {
                SnapshotExtension.finishFailedExtraction(extractionInfo, result);
                release(softwareSystem);
            }
            else
            {
                m_softwareSystem.getExtension(SnapshotExtension.class).finishSuccessfulExtraction(extractionInfo, result);
            }
        }
        else
        {
            // If loading failed, initializeSoftwareSystem was never reached, so no system is held.
            assert m_softwareSystem == null : "'m_softwareSystem' of method 'openSnapshotAttached' must be null";
        }

        // Runs on every path that got past extraction, after both success and failure.
        TrueZipFacade.clear();
        return result;
    }

    /**
     * Requires an open system, because the root is pushed into m_softwareSystem's extensions. The
     * file must exist, be an archive and be readable, and its extension must belong to the quality
     * model file type. An empty archive only gives a warning and is still applied.
     */
    private void initializeExternalQualityModel(TFile qualityModel, OperationResult result)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'initializeExternalQualityModel' must not be null";
        assert result != null : "Parameter 'result' of method 'initializeExternalQualityModel' must not be null";

        if (!qualityModel.exists() || !qualityModel.isArchive() || !qualityModel.canRead())
        {
            result.addError(IOMessageCause.NOT_A_FILE, "Specified quality model '" + qualityModel.getNormalizedAbsolutePath() + "' does not exist or is not accessible.");
        }
        else
        {
            final String extension = FileUtility.getExtension(qualityModel.getName());
            if (!CoreFileType.QUALITY_MODEL.hasExtension(extension))
            {
                result.addError(IOMessageCause.UNEXPECTED_FILE_EXTENSION,
                        "qualityModel has an invalid file extension '" + extension + "'. Must be one of '" + StringUtility.concat(',', CoreFileType.QUALITY_MODEL.getExtensions()) + "'");
                // The extension check returns early. The missing-file case needs no return,
                // because the else branch is skipped.
                return;
            }

            if (qualityModel.listFiles().length == 0)
            {
                result.addWarning(IOMessageCause.EMPTY, "Specified quality model '" + qualityModel.getNormalizedAbsolutePath() + "' is empty.");
            }

            final TFile qualityModelAbsolute = qualityModel.getAbsoluteFile();
            // Every IQualityModelProvider extension of the system gets the same absolute root, and
            // the system records it as its external quality model.
            m_softwareSystem.getExtensions(IQualityModelProvider.class).forEach(qmp -> qmp.setQualityModelRoot(qualityModelAbsolute));
            m_softwareSystem.setExternalQualityModel(qualityModelAbsolute);
        }
    }

    /**
     * Returns the loaded model but does not install it: m_softwareSystem is untouched. It detects
     * system info, reads the stored properties, lets the language provider veto, and loads the
     * XML. It may save straight away after migration. A failed save does not fail the load, but
     * marks the system as needing a save.
     */
    @Override
    public SoftwareSystem loadSoftwareSystem(TFile systemDirectory, boolean isTemporary, OperationResult result, EnumSet<ISoftwareSystemProvider.OpenOption> openOptions)
    {
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'loadSoftwareSystem' must not be null";
        assert result != null : "Parameter 'result' of method 'loadSoftwareSystem' must not be null";

        final SoftwareSystemInfo systemInfo = detectSystemInfo(systemDirectory, result);
        if (result.isFailure())
        {
            return null;
        }

        LOGGER.info("System info: " + systemInfo + ".");

        // The stored properties are kept per system id under the product's hidden systems
        // directory. closeSoftwareSystem stores them through the same provider class.
        final Properties systemProperties = SystemPropertiesPersistenceProvider
                .readProperties(new TFile(Files.getHiddenSystemsDirectory(m_licenseProvider.getProduct()), systemInfo.getId()));

        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(systemInfo.getLanguage());
        // The language provider can stop the load by adding an error to result, before any XML is
        // read.
        languageProvider.aboutToLoadSoftwareSystem(systemProperties, result);
        if (result.isFailure())
        {
            return null;
        }

        final XmlSystemPersistenceProvider persistenceProvider = m_persistenceAccessor.getPersistence(Collections.singleton(systemInfo.getLanguage()));
        final OperationResultWithOutcome<SoftwareSystem> loadXmlResult = persistenceProvider.load(systemInfo.getSystemFile(), systemInfo.getSystemName(),
                m_languageProviderAccessor.getClassLoader(), systemProperties, isTemporary);

        result.addMessagesFrom(loadXmlResult);
        if (result.isFailure())
        {
            return null;
        }

        boolean saveIt = false;
        if (!persistenceProvider.canLoadSnapshot())
        {
            //Snapshot cannot be loaded: switch off snapshot reading and save the system
            openOptions.remove(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT);
            saveIt = true;
        }
        else if (persistenceProvider.systemWasMigratedAndNeedsSave())
        {
            saveIt = true;
        }

        if (saveIt)
        {
            final OperationResult saveResult = persistenceProvider.save(loadXmlResult.getOutcome(), m_languageProviderAccessor.getClassLoader());
            // When the automatic save fails, result gets a warning and the save messages, and the
            // system is marked as needing a save. The loaded system is still returned.
            if (saveResult.isFailure())
            {
                result.addWarning(SoftwareSystemMessageCause.SYSTEM_MIGRATED, "Unable to save auto-migrated system");
                result.addMessagesFrom(saveResult);
                loadXmlResult.getOutcome().setNeedsSave(true);
            }
            else
            {
                result.addInfo(SoftwareSystemMessageCause.SYSTEM_MIGRATED, "Your system has been migrated to the newest version of Sonargraph");
            }
        }

        return loadXmlResult.getOutcome();
    }

    /**
     * Only one system may be open, and the refresh processor must be absent. The sequence is:
     * load, initialize, optional external quality model, additional files, dynamic modules or
     * workspace profile, optional snapshot, finish open, optional refresh, name tag, analyzers. A
     * failure releases the system, except when a requested refresh did not take place.
     */
    @Override
    public OperationResult openSoftwareSystem(IWorkerContext workerContext, TFile location, EnumSet<ISoftwareSystemProvider.OpenOption> openOptions, IFilePathListener filePathListener,
            DynamicSystemInfo dynamicSystemInfo, String workspaceProfileName, TFile qualityModel)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'openSoftwareSystem' must not be null";
        assert location != null : "Parameter 'location' of method 'openSoftwareSystem' must not be null";
        assert openOptions != null : "Parameter 'openOptions' of method 'openSoftwareSystem' must not be null";
        assert m_softwareSystem == null : "Software system already opened: " + m_softwareSystem;
        assert m_refreshProcessor == null : "'m_refreshProcessor' of method 'openSoftwareSystem' must be null";

        //Clear all present archives before loading the system
        TrueZipFacade.clear();
        workerContext.working("Open system", true);

        final OperationResult result = new OperationResult("Opening system");

        // Five weighted progress steps. With both READ_SNAPSHOT and REFRESH the weights are 2, 2,
        // 10, 2, 120, a total of 136, so the refresh dominates. With neither option they are 2, 2,
        // 1, 2, 1, a total of 8.
        final int[] weights = new int[5];
        int i = 0;
        weights[i++] = 2; //Load system
        weights[i++] = 2; //Initialize
        weights[i++] = openOptions.contains(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT) ? 10 : 1; //Snapshot
        weights[i++] = 2; //Finish
        weights[i++] = openOptions.contains(ISoftwareSystemProvider.OpenOption.REFRESH) ? 120 : 1; //Refresh and analyse if needed
        workerContext.setNumberOfSteps(weights.length, weights);

        workerContext.beginSubTask("Loading software system");
        final SoftwareSystem softwareSystem = loadSoftwareSystem(location, false, result, openOptions);
        workerContext.endSubTask();

        if (result.isFailure())
        {
            return result;
        }

        assert softwareSystem != null : "'softwareSystem' of method 'openSoftwareSystem' must not be null";
        // The language provider finishes loading before initialization, and may fail the result.
        m_languageProviderAccessor.getLanguageProvider(softwareSystem.getLanguage()).finishLoadFromPersistence(m_installation, softwareSystem, result, false);

        // Cleared only when a requested refresh reports that it did not refresh. The failure check
        // at the end then keeps the system open.
        boolean canRelease = true;

        if (result.isSuccess())
        {
            workerContext.beginSubTask("Initializing system");

            initializeSoftwareSystem(softwareSystem, !openOptions.contains(ISoftwareSystemProvider.OpenOption.DISABLE_WORKSPACE_FILTER), result);
            workerContext.endSubTask();

            if (result.isSuccess())
            {
                if (qualityModel != null)
                {
                    // A rejected quality model fails the result, and all later steps inside this
                    // branch are skipped.
                    initializeExternalQualityModel(qualityModel, result);
                }

                PrepareRefreshResult prepareRefreshResult = null;

                if (result.isSuccess())
                {
                    // With REFRESH, the prepare result carries REFRESH_PARSER_MODEL and
                    // WRITE_SNAPSHOT. Without it, the option set is empty.
                    prepareRefreshResult = new PrepareRefreshResult(m_softwareSystem.getLanguage(),
                            openOptions.contains(ISoftwareSystemProvider.OpenOption.REFRESH) ? new THashSet<>(
                                    Arrays.asList(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL, ISoftwareSystemProvider.RefreshOption.WRITE_SNAPSHOT))
                                    : Collections.emptySet());
                    m_refreshProcessor.prepareAdditionalSystemFilesRefresh(workerContext, true, prepareRefreshResult);
                    m_refreshProcessor.processAdditionalSystemFilesPrepareRefreshResult(workerContext, null, result, prepareRefreshResult);

                    // At most one of dynamic system info and a non-empty profile name may be
                    // given. The checks below give dynamic info precedence if both are present.
                    assert dynamicSystemInfo == null || workspaceProfileName == null
                            || workspaceProfileName.isEmpty() : "Either 'dynamicSystemInfo' or 'workspaceProfileName' specified but not both (or none)";

                    if (dynamicSystemInfo != null)
                    {
                        final DynamicSystemExtension extension = m_installation.getExtension(DynamicSystemExtension.class);
                        // Module synchronization messages go into prepareRefreshResult, not
                        // result. They reach result only at the end of this branch.
                        prepareRefreshResult.addMessagesFrom(extension.synchronizeModules(workerContext, dynamicSystemInfo.getModules(), m_softwareSystem));
                    }
                    else if (workspaceProfileName != null && !workspaceProfileName.isEmpty())
                    {
                        final WorkspaceProfileExtension workspaceProfileExtension = m_softwareSystem.getExtension(WorkspaceProfileExtension.class);
                        // Resolution mappings from the profile are applied only when setting the
                        // profile succeeded. They are applied with a null modification set and a
                        // null result.
                        final WorkspaceProfile profile = workspaceProfileExtension.set(workerContext, workspaceProfileName, result);
                        if (result.isSuccess())
                        {
                            assert profile != null : "Parameter 'profile' of method 'openSoftwareSystem' must not be null";
                            final VirtualModelExtension vme = m_softwareSystem.getExtension(VirtualModelExtension.class);
                            vme.mapResolutionPatterns(profile.getResolutionMappings(), (EnumSet<Modification>) null, true, false, null);
                        }
                    }
                }

                if (result.isSuccess())
                {
                    workerContext.beginSubTask("Applying snapshot");
                    assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'openSoftwareSystem' must not be null";
                    // applyLastSnapshot is called only while READ_SNAPSHOT is still in the set.
                    // Because of the short circuit, a set from which loadSoftwareSystem removed
                    // the option skips the snapshot entirely.
                    final boolean snapshotApplied = openOptions.contains(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT)
                            && m_softwareSystem.getExtension(SnapshotExtension.class).applyLastSnapshot(workerContext, result);

                    if (snapshotApplied)
                    {
                        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage());
                        languageProvider.finishApplySnapshot(workerContext, m_softwareSystem, filePathListener);
                    }

                    workerContext.endSubTask();

                    // Workspace dependencies are refreshed here only when no REFRESH was
                    // requested.
                    if (!openOptions.contains(ISoftwareSystemProvider.OpenOption.REFRESH))
                    {
                        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
                        workspaceExtension.refreshWorkspaceDependencies(prepareRefreshResult, null);
                    }

                    if (openOptions.contains(ISoftwareSystemProvider.OpenOption.SWITCH_TO_DEFAULT_MODEL))
                    {
                        workerContext.working("Switch to default virtual model", true);
                        final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                        factsModelExtension.switchFromFactsModelToDefaultModel();
                    }

                    workerContext.beginSubTask("Finish software system open");
                    final PluginExtension pluginExtension = m_installation.getExtension(PluginExtension.class);
                    pluginExtension.softwareSystemOpened(m_softwareSystem, snapshotApplied, result);

                    m_finishModelProcessor.finishSoftwareSystemOpen(workerContext, m_softwareSystem, filePathListener, snapshotApplied, result);
                    // Forced success after finishing the open, so plugin and finishing messages do
                    // not count as failure. The refresh and name-tag steps below can still change
                    // the result.
                    result.setIsSuccess(true);
                    workerContext.endSubTask();

                    boolean runAnalyzers = true;
                    boolean refreshed = false;
                    if (openOptions.contains(ISoftwareSystemProvider.OpenOption.REFRESH))
                    {
                        workerContext.beginSubTask("Refresh");

                        // The refresh decides whether analyzers run and whether anything was
                        // refreshed. If nothing was refreshed, the system stays open even when
                        // result has failed.
                        final RefreshProcessor.RefreshInfo refreshInfo = m_refreshProcessor.refresh(workerContext, prepareRefreshResult, snapshotApplied, result);
                        runAnalyzers = refreshInfo.runAnalyzers();
                        refreshed = refreshInfo.refreshed();
                        workerContext.endSubTask();
                        if (!refreshed)
                        {
                            //Not refreshed: do not release the system
                            canRelease = false;
                        }
                    }
                    else
                    {
                        // Without REFRESH, this closes the last weighted progress step that the
                        // refresh would otherwise have used.
                        workerContext.endStep();
                    }

                    final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);

                    files.writeNameTag(m_softwareSystem.getName(), result);

                    //notify the model change only if we did not refresh
                    if (!refreshed && snapshotApplied)
                    {
                        m_finishModelProcessor.notifyParserModelModification(m_softwareSystem);
                    }

                    // runAnalyzers starts as true, so without REFRESH the analyzers always run.
                    // With REFRESH they run when the refresh asks for it, or when nothing was
                    // refreshed but a snapshot was applied. For example, REFRESH where the refresh
                    // reports runAnalyzers false and refreshed true skips the analyzers.
                    if (runAnalyzers || (!refreshed && snapshotApplied))
                    {
                        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                        analyzerExtension.runAutomatedAnalyzers(workerContext, snapshotApplied);
                    }
                }

                if (prepareRefreshResult != null)
                {
                    // Messages collected in the prepare result, including dynamic module
                    // synchronization, are merged into result at the end.
                    result.addMessagesFromMaintainingCurrentOutcome(prepareRefreshResult);
                }
            }
        }

        // A failed open releases the system unless a requested refresh reported that it did not
        // refresh.
        if (canRelease && result.isFailure())
        {
            release(softwareSystem);
        }
        return result;
    }

    @Override
    public OperationResult openSoftwareSystem(IWorkerContext workerContext, TFile location, EnumSet<ISoftwareSystemProvider.OpenOption> openOptions)
    {
        // Convenience overload with no file path listener, dynamic system info, workspace profile
        // or quality model.
        return openSoftwareSystem(workerContext, location, openOptions, null, null, null, null);
    }

    @Override
    public OperationResult saveSoftwareSystem()
    {
        assert hasSoftwareSystem() : "No software system available";

        // Writes through the persistence provider for the system's language. Only a successful
        // save clears the save-related state below. On failure, needsSave and the timestamps stay
        // as they were.
        final OperationResult result = m_persistenceAccessor.getPersistence(Collections.singleton(m_softwareSystem.getLanguage())).save(m_softwareSystem,
                m_languageProviderAccessor.getClassLoader());

        if (result.isSuccess())
        {
            final TFile systemFile = m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile().getFile();
            // After a successful write, the archive state for the system file is cleared and its
            // timestamp reset, the system is marked as saved, the name tag is rewritten and the
            // workspace's external-configuration flag is cleared.
            TrueZipFacade.clear(systemFile);
            m_softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile().resetTimestamp();
            m_softwareSystem.setNeedsSave(false);

            final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
            files.writeNameTag(m_softwareSystem.getName(), result);

            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            workspace.setExternalConfigurationChanged(false);

        }

        return result;
    }

    @Override
    public OperationResult saveSoftwareSystem(IWorkerContext workerContext)
    {
        assert hasSoftwareSystem() : "No software system available";
        assert workerContext != null : "Parameter 'workerContext' of method 'saveSoftwareSystem' must not be null";

        final OperationResult result = saveSoftwareSystem();
        if (result.isSuccess())
        {
            // Variant for callers with a worker context. A successful save is followed by
            // finishModification with an empty modification set.
            m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Every key in modificationsOnSave must be in modifiableFiles, and each file must need saving.
     * Files are dispatched by type, and the first matching instanceof branch wins. Architecture
     * files are gathered and saved together after the loop. finishModification always runs once at
     * the end, even if some saves failed.
     */
    @Override
    public OperationResult save(IWorkerContext workerContext, List<IModifiableFile> modifiableFiles, Map<IModifiableFile, IModificationOnSave> modificationsOnSave)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'save' must not be null";
        assert hasSoftwareSystem() : "No system available";
        assert modifiableFiles != null && !modifiableFiles.isEmpty() : "Parameter 'modifiableFiles' of method 'save' must not be empty";
        assert modificationsOnSave != null : "Parameter 'modificationsOnSave' of method 'save' must not be null";

        workerContext.working("Save system", true);
        final OperationResult result = new OperationResult("Save");

        for (final IModifiableFile nextModifiableFile : modificationsOnSave.keySet())
        {
            assert modifiableFiles.contains(nextModifiableFile) : "Modifiable file (modification on save) not found: " + nextModifiableFile;
        }

        final List<ArchitectureFile> architectureFiles = new ArrayList<>();

        for (final IModifiableFile modifiableFile : modifiableFiles)
        {
            assert modifiableFile.needsSave() : "Does not need save: " + modifiableFile;

            if (modifiableFile instanceof SoftwareSystemFile)
            {
                // Uses the variant without a worker context, so finishModification is not run
                // here. It runs once after the loop instead.
                result.addMessagesFrom(saveSoftwareSystem());
            }
            else if (modifiableFile instanceof GroovyScript)
            {
                final GroovyExtension groovyExtension = m_softwareSystem.getExtension(GroovyExtension.class);
                final GroovyScript groovyScript = (GroovyScript) modifiableFile;
                // Only Groovy scripts and architecture files receive entries from
                // modificationsOnSave. Other file types ignore the map.
                final IModificationOnSave modification = modificationsOnSave.get(modifiableFile);
                result.addMessagesFrom(groovyExtension.saveScript(groovyScript, modification));
            }
            else if (modifiableFile instanceof FileBasedRunConfiguration)
            {
                final GroovyExtension groovyExtension = m_softwareSystem.getExtension(GroovyExtension.class);
                final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) modifiableFile;
                result.addMessagesFrom(groovyExtension.saveRunConfiguration(runConfiguration));
            }
            else if (modifiableFile instanceof ModifiableModel)
            {
                final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                final ModifiableModel model = (ModifiableModel) modifiableFile;
                result.addMessagesFrom(factsModelExtension.saveModifiableModel(model));
            }
            else if (modifiableFile instanceof AnalyzerConfigurationFile)
            {
                final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                final AnalyzerConfigurationFile configurationFile = (AnalyzerConfigurationFile) modifiableFile;
                result.addMessagesFrom(analyzerExtension.save(configurationFile));
            }
            else if (modifiableFile instanceof ArchitectureFile)
            {
                architectureFiles.add((ArchitectureFile) modifiableFile);
            }
            else if (modifiableFile instanceof WorkspaceProfile)
            {
                final WorkspaceProfileExtension extension = m_softwareSystem.getExtension(WorkspaceProfileExtension.class);
                final WorkspaceProfile workspaceProfile = (WorkspaceProfile) modifiableFile;
                result.addMessagesFrom(extension.save(workspaceProfile));
            }
            else if (modifiableFile instanceof QualityGate)
            {
                final QualityGateExtension extension = m_softwareSystem.getExtension(QualityGateExtension.class);
                final QualityGate qualityGate = (QualityGate) modifiableFile;
                result.addMessagesFrom(extension.save(qualityGate));
            }
            else if (modifiableFile instanceof ArchitecturalViewFile)
            {
                final ArchitecturalViewExtension extension = m_softwareSystem.getExtension(ArchitecturalViewExtension.class);
                final ArchitecturalViewFile architecturalViewFile = (ArchitecturalViewFile) modifiableFile;
                result.addMessagesFrom(extension.save(architecturalViewFile));
            }
            else if (modifiableFile instanceof PluginConfigurationFile)
            {
                final PluginConfigurationExtension extension = m_softwareSystem.getExtension(PluginConfigurationExtension.class);
                final PluginConfigurationFile pluginConfigurationFile = (PluginConfigurationFile) modifiableFile;
                result.addMessagesFrom(extension.save(pluginConfigurationFile));
            }
            else if (modifiableFile instanceof SoftwareSystemSettingsFile)
            {
                // A settings file is saved by every settings extension whose language matches its
                // own language. That can mean no extension or more than one.
                final SoftwareSystemSettingsFile nextSoftwareSystemConfigurationFile = (SoftwareSystemSettingsFile) modifiableFile;
                final Language language = nextSoftwareSystemConfigurationFile.getLanguage();
                for (final SoftwareSystemSettingsExtension nextExtension : m_softwareSystem.getExtensions(SoftwareSystemSettingsExtension.class))
                {
                    if (nextExtension.getLanguage().equals(language))
                    {
                        result.addMessagesFrom(nextExtension.save(nextSoftwareSystemConfigurationFile));
                    }
                }
            }
            else if (modifiableFile instanceof TreeMapFile)
            {
                final TreeMapExtension extension = m_softwareSystem.getExtension(TreeMapExtension.class);
                final TreeMapFile treeMapFile = (TreeMapFile) modifiableFile;
                result.addMessagesFrom(extension.save(treeMapFile));
            }
            else
            {
                assert false : "Unhandled file type '" + modifiableFile.getClass().getName() + "' in save system";
            }
        }

        // Stays null unless architecture files were saved, so it also marks whether the analyzers
        // need to run again below.
        Set<IAnalyzerId> analyzerIds = null;
        if (!architectureFiles.isEmpty())
        {
            analyzerIds = m_softwareSystem.getExtension(AnalyzerExtension.class).getAnalyzerIds(AnalyzerGroup.ARCHITECTURE, AnalyzerGroup.ARCHITECTURE_METRICS);
            // Architecture and architecture-metrics analyzers are cancelled and reset before the
            // architecture files are written. They are run again only after finishModification.
            m_softwareSystem.getExtension(AnalyzerExtension.class).cancelAndResetAnalyzers(analyzerIds);
            final ArchitectureExtension architectureExtension = m_softwareSystem.getExtension(ArchitectureExtension.class);
            result.addMessagesFrom(architectureExtension.saveFiles(workerContext, architectureFiles, modificationsOnSave));
        }

        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.noneOf(Modification.class), result);

        if (analyzerIds != null)
        {
            final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
            analyzerExtension.runAutomatedAnalyzers(workerContext);
        }

        return result;
    }

    /**
     * The target must differ from the current name and directory. The system is copied first, and
     * only after a successful copy is it renamed. It is then given a new id, its root paths are
     * rebased and it is saved. Old to new fully qualified name mappings are collected and applied,
     * and finally the snapshot is saved and the analyzers run again.
     */
    @Override
    public OperationResult saveSoftwareSystemAs(IWorkerContext workerContext, String name, TFile newBaseDirectory)
    {
        assert hasSoftwareSystem() : "No software system available";
        assert getSoftwareSystemNameValidator().isValid(m_softwareSystem.getName(), name).isSuccess() : "Not a valid name: " + name;
        assert getSoftwareSystemBaseDirectoryValidator().isValid(m_softwareSystem.getDirectoryFile(), newBaseDirectory).isSuccess() : "Not a valid path: " + newBaseDirectory;
        assert !((m_softwareSystem.getName().equals(name) && FileUtility.areEqual(m_softwareSystem.getDirectoryFile(), newBaseDirectory))) : "Neither name nor directory changed";

        final OperationResult result = new OperationResult("Save system as");

        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        final SystemDirectoryLocationInfo info = files.getSystemDirectoryLocationInfo(result, name, newBaseDirectory);

        // The assertion relies on the preconditions above: a valid name or base directory change
        // always gives a different location.
        assert info.locationIsDifferent() : "Locations not different";
        if (result.isSuccess())
        {
            //Copy the system
            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            final List<Module> modules = workspace.getChildren(Module.class);
            modules.forEach(m -> {
                final List<RootDirectoryPath> paths = m.getChildren(RootDirectoryPath.class);
                paths.forEach(r -> r.getFile()); //Resolve the root directory files before copying
            });

            files.copy(result, info);

            if (result.isSuccess())
            {
                //Stop the analyzers and a pending snapshot save before renaming
                m_softwareSystem.getExtension(AnalyzerExtension.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
                final SnapshotExtension snapshotExtension = m_softwareSystem.getExtension(SnapshotExtension.class);
                snapshotExtension.cancelSaveSnapshot();
                // Holds only names that actually changed, so an empty map skips the update of the
                // virtual model's resolution patterns.
                final Map<String, String> fqNameMappings = new THashMap<>();
                final String oldSystemFqName = m_softwareSystem.getFullyQualifiedName();
                m_softwareSystem.setName(name);
                final String newSystemFqName = m_softwareSystem.getFullyQualifiedName();
                if (!oldSystemFqName.equals(newSystemFqName))
                {
                    fqNameMappings.put(oldSystemFqName, newSystemFqName);
                }
                // The copied system gets a fresh time-based id derived from the new name.
                m_softwareSystem.setId(StringUtility.createTimebasedId(name));

                for (final Module nextModule : modules)
                {
                    for (final RootDirectoryPath nextRootDirectoryPath : nextModule.getChildren(RootDirectoryPath.class))
                    {
                        final String nextOldFqName = nextRootDirectoryPath.getFullyQualifiedName();
                        // Each root directory path is rebased onto the new location. Its fully
                        // qualified name is recorded before and after, and a mapping is added only
                        // when the two differ.
                        nextRootDirectoryPath.rebase();
                        final String nextNewFqName = nextRootDirectoryPath.getFullyQualifiedName();
                        if (!nextOldFqName.equals(nextNewFqName))
                        {
                            fqNameMappings.put(nextOldFqName, nextNewFqName);
                        }
                    }
                }

                //finish with the software system file
                m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).finishSaveSoftwareSystemAs(m_installation, m_softwareSystem);
                // saveSoftwareSystem writes the name tag only on success. On failure the name tag
                // is written here instead, and the system is marked as needing a save.
                final OperationResult saveResult = saveSoftwareSystem();
                if (saveResult.isFailure())
                {//If not saved, we write the new name tag
                    m_softwareSystem.setNeedsSave(true);
                    files.writeNameTag(m_softwareSystem.getName(), result);
                }
                result.addMessagesFrom(saveResult);

                final EnumSet<Modification> modifications = EnumSet.of(Modification.SYSTEM_MODIFIED, Modification.SYSTEM_LOCATION_CHANGED);
                //Update the fqns
                if (!fqNameMappings.isEmpty())
                {
                    final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                    factsModelExtension.mapResolutionPatterns(fqNameMappings, modifications, true, false, result);
                }

                // Success is forced after the messages are merged, so a failed save of the copied
                // system does not fail the save-as itself.
                result.setIsSuccess(true);

                // Finishing gets both modifications and the directory that the location info
                // reports as current.
                m_finishModelProcessor.finishSoftwareSystemSaveAs(workerContext, m_softwareSystem, modifications, result, info.getCurrentDirectory());

                snapshotExtension.saveSnapshot();

                final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
                analyzerExtension.runAutomatedAnalyzers(workerContext);
            }
        }
        return result;
    }

    @Override
    public boolean editRequiresSave(String name, String description)
    {
        assert hasSoftwareSystem() : "No system available";

        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        // Only the name matters. The description is ignored, and the result is true only when the
        // new name would move the system directory.
        final SystemDirectoryLocationInfo info = files.getSystemDirectoryLocationInfo(name);
        return info.locationIsDifferent();
    }

    @Override
    public OperationResult editSoftwareSystem(IWorkerContext workerContext, String name, String description, Map<String, String> metaData)
    {
        assert hasSoftwareSystem() : "No software system loaded";
        assert name != null : "Parameter 'name' of method 'editSoftwareSystem' must not be null";
        assert getSoftwareSystemNameValidator().isValid(m_softwareSystem.getName(), name).isSuccess() : "Not a valid name: " + name;
        assert description != null : "Parameter 'description' of method 'editSoftwareSystem' must not be null";
        assert metaData != null : "Parameter 'metaData' of method 'editSoftwareSystem' must not be null";

        final OperationResult result = new OperationResult("Edit system");

        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        final SystemDirectoryLocationInfo info = files.getSystemDirectoryLocationInfo(name);
        // A name change that moves the location moves the directory first. The later steps run
        // only if that move succeeded.
        if (info.locationIsDifferent())
        {
            files.move(result, info);
        }

        if (result.isSuccess())
        {
            final EnumSet<Modification> modifications = EnumSet.of(Modification.SYSTEM_MODIFIED);

            //Stop a pending snapshot save
            final SnapshotExtension snapshotExtension = m_softwareSystem.getExtension(SnapshotExtension.class);
            // Stops a pending snapshot save before the model changes. A new save is scheduled at
            // the end.
            snapshotExtension.cancelSaveSnapshot();

            if (!description.equals(m_softwareSystem.getDescription()))
            {
                m_softwareSystem.setDescription(description);
                m_softwareSystem.setNeedsSave(true);
            }

            if (!metaData.isEmpty())
            {
                for (final Map.Entry<String, String> entry : metaData.entrySet())
                {
                    final String key = entry.getKey();
                    // A null value and a missing old value both count as empty, so only real
                    // changes mark the system as needing a save. For example, an absent key with a
                    // null value compares an empty value with an empty value, and nothing is set.
                    final String value = entry.getValue() == null ? "" : entry.getValue();
                    String oldValue = m_softwareSystem.getMetaData(key);
                    if (oldValue == null)
                    {
                        oldValue = "";
                    }
                    if (!oldValue.equals(value))
                    {
                        m_softwareSystem.setMetaData(key, value);
                        m_softwareSystem.setNeedsSave(true);
                    }
                }
            }

            if (info.locationIsDifferent())
            {
                assert !m_softwareSystem.getName().equals(name) : "Name must be different";

                modifications.add(Modification.SYSTEM_LOCATION_CHANGED);
                final String oldFqName = m_softwareSystem.getFullyQualifiedName();
                m_softwareSystem.setName(name);
                final String newFqName = m_softwareSystem.getFullyQualifiedName();

                final OperationResult saveResult = m_persistenceAccessor.getPersistence(Collections.singleton(m_softwareSystem.getLanguage())).save(m_softwareSystem,
                        m_languageProviderAccessor.getClassLoader());
                // After a move, the system is saved immediately, and needsSave records whether
                // that save failed.
                m_softwareSystem.setNeedsSave(!saveResult.isSuccess());
                files.writeNameTag(m_softwareSystem.getName(), result);

                //Update the fqns
                final VirtualModelExtension factsModelExtension = m_softwareSystem.getExtension(VirtualModelExtension.class);
                // The virtual model's resolution patterns follow the old and new system fully
                // qualified names. Their messages go into saveResult before it is merged into
                // result.
                factsModelExtension.mapResolutionPatterns(Collections.singletonMap(oldFqName, newFqName), modifications, false, false, saveResult);
                result.addMessagesFrom(saveResult);

                // Success is forced, so a failed save after the move does not fail the edit. Its
                // messages stay in result.
                result.setIsSuccess(true);

                files.getSoftwareSystemFile().resetTimestamp();
            }
            else
            {
                assert m_softwareSystem.getName().equals(name) : "Name must be the same";
            }

            // Runs for every successful edit, with SYSTEM_MODIFIED and, after a move,
            // SYSTEM_LOCATION_CHANGED as well.
            m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);
            snapshotExtension.saveSnapshot();
        }

        return result;
    }

    /**
     * Takes the given system down and clears every per-system field here, whether or not it was
     * the installed system. This allows a partly opened system to be released after a failure.
     * Steps: finish-model release, Files release, resolver removal, model destruction, clearing
     * the fields, an installation event and archive clearing.
     */
    private void release(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'release' must not be null";

        m_finishModelProcessor.release(m_installation, softwareSystem);
        final Files files = softwareSystem.getUniqueExistingChild(Files.class);
        files.release();

        m_resolver.remove(softwareSystem);
        softwareSystem.accept(new ModelDestructionVisitor());

        m_softwareSystem = null;
        // Clearing the per-system location store makes initPersistentSaveLocations create one for
        // the next system's hidden directory.
        m_softwareSystemLocations = null;
        m_refreshProcessor = null;

        EventManager.getInstance().dispatch(this, new InstallationModifiedEvent(this));
        TrueZipFacade.clear();

        //Flush the bean introspection caches
        Introspector.flushCaches();

        System.gc();
    }

    @Override
    public IPathValidator getPathValidatorOnExtractedAndAttachedSoftwareSystemClose()
    {
        assert hasSoftwareSystem() : "No software system available";

        // Delegates to the open system's SnapshotExtension. An open system is required.
        return m_softwareSystem.getExtension(SnapshotExtension.class).getPathValidatorOnExtractedAndAttachedSoftwareSystemClose();
    }

    @Override
    public boolean offerSaveToOnExtractedAndAttachedSoftwareSystemClose()
    {
        assert hasSoftwareSystem() : "No software system available";

        return m_softwareSystem.getExtension(SnapshotExtension.class).offerSaveToOnExtractedAndAttachedSoftwareSystemClose();
    }

    @Override
    public OperationResult prepareExtractedAndAttachedSoftwareSystemClose(IWorkerContext workerContext, TFile saveTo, boolean delete)
    {
        assert hasSoftwareSystem() : "No software system available";
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareExtractedAndAttachedSoftwareSystemClose' must not be null";

        // Delegates the close preparation, including the saveTo and delete choices, to the
        // SnapshotExtension.
        return m_softwareSystem.getExtension(SnapshotExtension.class).prepareExtractedAndAttachedSoftwareSystemClose(workerContext, saveTo, delete);
    }

    @Override
    public OperationResult closeSoftwareSystem()
    {
        assert hasSoftwareSystem() : "No software system available";

        final OperationResult result = new OperationResult("Close software system");

        // Stores the system properties that loadSoftwareSystem reads back, through the same
        // provider, on the next open.
        SystemPropertiesPersistenceProvider.storeProperties(m_softwareSystem, result);

        final SnapshotExtension snapshotExtension = m_softwareSystem.getExtension(SnapshotExtension.class);
        // Waits for a snapshot save in progress before the plugin decision and a possible
        // deletion, so deletion cannot overlap a write.
        snapshotExtension.waitForSaveToComplete();

        final String info = m_installation.getExtension(PluginExtension.class).discardPersistedSnapshot(m_softwareSystem);
        boolean snapshotDeleted = false;
        // The snapshot is deleted only when the plugin extension returns a non-empty text. That
        // text is reported as info only if the deletion succeeded.
        if (info != null && !info.isEmpty())
        {
            if (snapshotExtension.deleteSnapshot(m_softwareSystem))
            {
                result.addInfo(SoftwareSystemMessageCause.SNAPSHOT_DELETED, "\n" + info);
                snapshotDeleted = true;
            }
        }

        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);

        // The analyzer extension is told whether the snapshot was deleted before the finish-model
        // processor closes the system and release runs.
        analyzerExtension.finishSoftwareSystemClose(m_softwareSystem, snapshotDeleted, result);

        m_finishModelProcessor.finishSoftwareSystemClose(m_softwareSystem, result);
        release(m_softwareSystem);
        return result;
    }

    @Override
    public PrepareRefreshResult prepareRefresh(IWorkerContext workerContext, Set<ISoftwareSystemProvider.IRefreshOption> options)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'prepareRefresh' must not be null";
        assert options != null : "Parameter 'options' of method 'prepareRefresh' must not be null";
        assert m_softwareSystem != null : "No system available";
        assert m_refreshProcessor != null : "'m_refreshProcessor' of method 'prepareRefresh' must not be null";

        // Only delegates. The refresh processor is the one created for the currently open system.
        return m_refreshProcessor.prepareRefresh(workerContext, options);
    }

    @Override
    public OperationResult refresh(IWorkerContext workerContext, PrepareRefreshResult prepareRefreshResult)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'refresh' must not be null";
        assert m_softwareSystem != null : "No system available";
        assert m_refreshProcessor != null : "'m_refreshProcessor' of method 'refresh' must not be null";

        // Runs the refresh described by an earlier prepareRefresh result.
        return m_refreshProcessor.refresh(workerContext, prepareRefreshResult);
    }

    @Override
    public OperationResult refresh(IWorkerContext workerContext, List<ModuleDelta> moduleDeltas, Set<ISoftwareSystemProvider.IRefreshOption> options, IFilePathListener listener)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshWithDelta' must not be null";
        assert moduleDeltas != null && !moduleDeltas.isEmpty() : "Parameter 'moduleDeltas' of method 'refreshWithDelta' must not be empty";
        assert options != null : "Parameter 'options' of method 'refreshWithDelta' must not be null";
        assert m_refreshProcessor != null : "'m_refreshProcessor' of method 'refresh' must not be null";

        // Delta refresh for the given modules. It asserts only the refresh processor, not the
        // system field.
        return m_refreshProcessor.refresh(workerContext, moduleDeltas, options, listener);
    }

    @Override
    public OperationResult clear(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'clear' must not be null";
        assert m_refreshProcessor != null : "'m_refreshProcessor' of method 'clear' must not be null";

        // Delegates clearing to the refresh processor for the open system.
        return m_refreshProcessor.clear(workerContext);
    }

    @Override
    public IRelevantSourceFileIterator getRelevantSourceFileIterator()
    {
        assert hasSoftwareSystem() : "No software system available";

        // The iterator wraps exactly one source: the iterator from the open system's language
        // provider.
        return new RelevantSoftwareSystemSourceFileIterator(Collections.singletonList(
                m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage()).getRelevantSourceFileIterator(m_softwareSystem)));
    }

    @Override
    public void visitPresentFilePaths(IFilePathListener listener, IModule... modules)
    {
        assert listener != null : "Parameter 'listener' of method 'visitPresentFilePaths' must not be null";
        assert modules != null && modules.length > 0 : "Parameter 'modules' of method 'visitPresentFilePaths' must not be empty";

        // The language provider is chosen by the open system's language, so a system must be open.
        final LanguageProvider languageProvider = m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage());
        languageProvider.visitPresentFilePaths(listener, modules);
    }

    @Override
    public OperationResult applyInstallationSpecificParameters(Map<String, String> parameters)
    {
        assert parameters != null && !parameters.isEmpty() : "Parameter 'parameters' of method 'applyInstallationSpecificParameters' must not be empty";

        final OperationResult result = new OperationResult("Apply installation specific parameters");

        // The same parameter map and result go to every available language provider, so all of
        // their messages end up in one result.
        m_languageProviderAccessor.getAvailableLanguageProviders().forEach(lp -> lp.applyInstallationParameters(parameters, result));

        return result;
    }
}
