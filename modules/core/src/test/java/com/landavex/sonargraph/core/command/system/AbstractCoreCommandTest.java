/*
 * Base class for JUnit tests that drive a software system controller through command objects
 * instead of a real user interface. Once per test class a temporary user home is reset and
 * registered; before each test, TrueZip state is cleared, a mock UI adapter and a new controller
 * are built from the subclass's languages and providers, the project directory is backed up, and
 * an ExceptionEvent handler starts recording reported exceptions. Helpers open, create, save,
 * refresh, clear and close a system by running commands with anonymous interaction callbacks that
 * answer prompts with fixed values and turn failed results or unexpected prompts into assertion
 * failures. After each test the system is closed, the project directory is restored from the
 * backup, and the test fails if closing threw or any exception events were recorded. Finder
 * methods walk the element tree for a named element by presentation name or fully qualified name.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.ICommandProvider;
import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.Joiner;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCoreCommandTest
{
    /**
     * Used only by after(), which logs each recorded background exception before failing the test.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCoreCommandTest.class);

    /**
     * Relative path, so it resolves against the working directory of the test run;
     * removeUserHome() deletes it and initUserHome() recreates it, once per test class.
     */
    private final static String TEMPORARY_USER_HOME_PATH = "./src/test/_temporary_user_home";
    /**
     * Fixed location shared by every instance: before() copies the project here, and after()
     * copies it back over the project and deletes it.
     */
    private final static String PROJECT_BACKUP_DIR = "./src/test/_project_backup";

    /**
     * Filled by the ExceptionEvent handler registered in before(), one entry per event holding the
     * exception text and the execution context; after() fails the test when it holds any entries.
     */
    private final List<StringBuilder> m_backgroundTaskExceptions;
    /**
     * May be null; null skips the Settings cleanup in the constructor and the backup and restore
     * in before() and after().
     */
    private final String m_projectPath;
    /**
     * Read only in collectOpenData of openSoftwareSystem, and only when m_systemInfo is null.
     */
    private String m_workspaceProfileName;
    /**
     * When set, it is handed to the open command and takes precedence over m_workspaceProfileName.
     */
    private DynamicSystemInfo m_systemInfo;
    /**
     * Created in before(), deleted and set to null in after(); null outside a running test.
     */
    private MockUserInterfaceAdapterDevelopment m_mock;
    /**
     * A new controller per test, built in before() and dropped in after(); getController() returns
     * null outside a test.
     */
    private SoftwareSystemController m_controller;
    /**
     * Passed to the mock adapter when it is created in before().
     */
    private final Set<SonargraphFeature> m_disabledFeatures;

    /**
     * Returns the set of every SonargraphFeature except REPORTING, PLATFORM and SYSTEMS, meant as
     * the disabled-feature set for a constructor. For values {A, REPORTING, B} the result is {A,
     * B}; each remove drops one entry, which is enough because enum values hold no duplicates. A
     * new mutable HashSet is returned on every call.
     */
    public static Set<SonargraphFeature> getDisabledFeaturesForExplorer()
    {
        final List<SonargraphFeature> shippedFeatures = new ArrayList<>(Arrays.asList(SonargraphFeature.values()));
        shippedFeatures.remove(SonargraphFeature.REPORTING);
        shippedFeatures.remove(SonargraphFeature.PLATFORM);
        shippedFeatures.remove(SonargraphFeature.SYSTEMS);
        return new HashSet<>(shippedFeatures);
    }

    /**
     * No project path and no disabled features, so before() and after() neither back up nor
     * restore any directory.
     */
    public AbstractCoreCommandTest()
    {
        this(null, Collections.emptySet());
    }

    /**
     * Also removes a "Settings" directory under the project when it exists and is empty. A
     * non-empty directory is kept, a null listing leaves the directory untouched, and an
     * IOException while removing it is swallowed so construction still succeeds.
     */
    public AbstractCoreCommandTest(final String projectPath, final Set<SonargraphFeature> disabledFeatures)
    {
        m_backgroundTaskExceptions = new ArrayList<>();
        m_projectPath = projectPath;
        m_disabledFeatures = disabledFeatures;

        if (m_projectPath != null)
        {
            final TFile settingsDir = new TFile(projectPath, "Settings");
            if (settingsDir.exists())
            {
                final String[] files = settingsDir.list();
                if (files != null && files.length == 0)
                {
                    //Remove an empty Settings dir
                    try
                    {
                        settingsDir.rm();
                    }
                    catch (final IOException e)
                    {
                        //Ignore
                    }
                }
            }
        }
    }

    /**
     * The profile name only reaches the open command when no DynamicSystemInfo is set.
     */
    public AbstractCoreCommandTest(final String projectPath, final Set<SonargraphFeature> disabledFeatures, final String workspaceProfileName)
    {
        this(projectPath, disabledFeatures);
        m_workspaceProfileName = workspaceProfileName;
    }

    /**
     * The system info overrides any workspace profile when the system is opened.
     */
    public AbstractCoreCommandTest(final String projectPath, final Set<SonargraphFeature> disabledFeatures, final DynamicSystemInfo systemInfo)
    {
        this(projectPath, disabledFeatures);
        m_systemInfo = systemInfo;
    }

    /**
     * Pauses the calling thread; an InterruptedException only ends the pause early and is not
     * passed on to the caller.
     */
    public static final void sleep(final long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (final InterruptedException e)
        {
            // Nothing to do
        }
    }

    protected final String getProjectPath()
    {
        return m_projectPath;
    }

    /**
     * Takes effect only for later calls of openSoftwareSystem, because collectOpenData reads the
     * field when the open command runs.
     */
    protected final void setSystemInfo(final DynamicSystemInfo systemInfo)
    {
        m_systemInfo = systemInfo;
    }

    /**
     * Called in before() for every test and handed to the mock adapter.
     */
    protected abstract Set<Language> getLanguages();

    /**
     * Called in before() for every test; the providers are registered with the mock adapter.
     */
    protected abstract List<ICommandProvider> getCommandProviders();

    /**
     * Called in before() for every test and passed to the new controller.
     */
    protected abstract Set<LanguageProvider> getLanguageProviders();

    /**
     * Returns a fresh set containing every OptionalExtensionId; subclasses override it to keep
     * some extensions enabled for the controller built in before().
     */
    protected EnumSet<SoftwareSystemController.OptionalExtensionId> getDisabledOptionalExtensions()
    {
        //Disabled by default for testing
        return EnumSet.allOf(SoftwareSystemController.OptionalExtensionId.class);
    }

    /**
     * Runs before each test: the order is TrueZip cache reset, mock adapter, controller, sort
     * order, project backup, then the exception handler, so the handler only sees events raised
     * after setup.
     */
    @Before
    public final void before() throws IOException
    {
        //Ensure that we start with a clean true zip cache
        TrueZipFacade.clear();

        // The mock adapter receives the product, the subclass's languages and command providers,
        // and this instance's disabled features.
        m_mock = MockUserInterfaceAdapterDevelopment.createInstance(SonargraphProduct.SONARGRAPH, getLanguages(), getCommandProviders(),
                m_disabledFeatures);

        m_controller = new SoftwareSystemController(CommandRegistry.getInstance().getLicenseHandler(), getLanguageProviders(),
                new ScriptOutputStreamProvider(), ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION,
                AnalyzerExecutionLevel.FULL, getDisabledOptionalExtensions());

        // Set through a static method, so the order applies beyond this instance; resetting it
        // each test keeps ModuleDelta output ascending whatever an earlier test chose.
        ModuleDelta.setSortOrder(ModuleDelta.SortOrder.ASCENDING);

        //Copy project/system into temporary folder
        if (m_projectPath != null)
        {
            // copyDirectory first deletes an existing backup directory, so a backup left over from
            // an earlier aborted run is replaced rather than merged.
            AbstractCoreCommandTest.copyDirectory(new TFile(m_projectPath), new TFile(PROJECT_BACKUP_DIR));

        }

        // The handler is registered with this test as its key, which after() uses to detach it.
        // Each event stores the exception text followed by the registry's execution context info
        // captured at the moment the event arrives.
        EventManager.getInstance().attach(new EventHandler<ExceptionEvent>(ExceptionEvent.class, this)
        {
            @Override
            public void handleEvent(final ExceptionEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                final StringBuilder eventDescription = new StringBuilder();
                eventDescription.append(event.getException().toString());
                eventDescription.append(StringUtility.LINE_SEPARATOR);
                eventDescription.append(CommandRegistry.getInstance().getExecutionContextInfo());
                m_backgroundTaskExceptions.add(eventDescription);
            }
        });
    }

    /**
     * Uses Java assert statements, so the checks run only when assertions are enabled; without
     * them the method returns without checking anything.
     */
    public void assertHasLoadedSoftwareSystem()
    {
        assert m_controller != null : "Parameter 'm_controller' of method 'assertHasLoadedSoftwareSystem' must not be null";
        assert m_controller.hasSoftwareSystem() : "No system available";
        assert m_controller.getSoftwareSystem().getState().equals(SoftwareSystemState.MODEL_LOADED) : "No model available";
    }

    /**
     * Runs after each test in a fixed order: clear TrueZip, close the system, release mock and
     * controller, restore the project, and only then report failures, so the project files are
     * restored even when closing failed.
     */
    @After
    public final void after() throws IOException
    {
        //Ensure that TrueZip does not contain any references after a test
        TrueZipFacade.clear();

        Throwable throwable = null;

        try
        {
            // Catching Throwable also captures the AssertionError that closeSoftwareSystem raises
            // when the system is still present, so the cleanup and restore below still run.
            closeSoftwareSystem();
        }
        catch (final Throwable t)
        {
            throwable = t;
        }
        finally
        {
            // Runs even when closing failed, so the next test never sees this test's mock adapter
            // or controller.
            m_mock.delete();
            m_controller = null;
            m_mock = null;
        }

        if (m_projectPath != null)
        {
            //Copy backup over backuped files 
            final TFile backupDir = new TFile(PROJECT_BACKUP_DIR);
            final TFile dest = new TFile(m_projectPath);
            // copyDirectory removes the project directory before copying, so files the test
            // created there are discarded, not merged with the backup.
            AbstractCoreCommandTest.copyDirectory(backupDir, dest);

            //Delete backup
            backupDir.rm_r();
        }

        // Passes when nothing was thrown (message ""); otherwise the test fails with the
        // throwable's message.
        Assert.assertNull(throwable != null ? throwable.getMessage() : "", throwable);

        EventManager.getInstance().detach(ExceptionEvent.class, this);

        // Each recorded description is logged and joined with newlines; with two events the
        // failure message starts "2 background task exception(s) received." followed by both
        // descriptions.
        if (!m_backgroundTaskExceptions.isEmpty())
        {
            final StringBuilder allExceptions = new StringBuilder();
            for (final StringBuilder nextExceptionToString : m_backgroundTaskExceptions)
            {
                final String toString = nextExceptionToString.toString();
                LOGGER.error(toString);
                allExceptions.append(toString).append("\n");
            }

            Assert.fail(m_backgroundTaskExceptions.size() + " background task exception(s) received.\n" + allExceptions.toString());
        }
    }

    /**
     * Runs once per test class, before any instance exists, so every test in the class shares one
     * freshly emptied user home.
     */
    @BeforeClass
    public static void beforeClass() throws IOException
    {
        //Reserve temporary user home folder and set it into core resource provider
        final TFile userHome = AbstractCoreCommandTest.initUserHome();
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(userHome.getAbsolutePath());
    }

    /**
     * Deletes the user home created by beforeClass once all tests of the class have run.
     */
    @AfterClass
    public static void afterClass() throws IOException
    {
        //Delete temporary user home folder
        AbstractCoreCommandTest.removeUserHome();
    }

    protected final MockUserInterfaceAdapterDevelopment getUserInterfaceAdapter()
    {
        return m_mock;
    }

    public final SoftwareSystemController getController()
    {
        return m_controller;
    }

    /**
     * Opens a snapshot file with every OpenOption set and returns the controller's system
     * afterwards. The interaction declines closing a current system, declines saving, returns null
     * from aboutToSave, and fails the test with the joined result messages when opening fails.
     */
    protected final SoftwareSystem openSnapshot(final TFile snapshotFile)
    {
        final LoadSnapshotCommand cmd = new LoadSnapshotCommand(getController(), new AbstractOpenCommand.IOpenInteraction()
        {

            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {
                data.setFlags(EnumSet.allOf(ISoftwareSystemProvider.OpenOption.class));
                data.setLocation(snapshotFile);
                return true;
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                return false;
            }

            @Override
            public void processOpenResult(final OperationResult result)
            {
                if (result.isFailure())
                {
                    Assert.fail(Joiner.join(result.getMessagesAsStringList()));
                }

            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                return false;
            }

            @Override
            public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(final boolean clearUndoHistory)
            {
                return false;
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem softwareSystem,
                    final List<IModifiableFile> filesToBeSaved)
            {
                return null;
            }
        });

        cmd.runSynchronously();

        return getController().getSoftwareSystem();
    }

    /**
     * Opens the system at projectDir with the given flags. With a null resultCallback a failed
     * open fails the test; otherwise the callback alone decides what a result means. Any request
     * to save because of external file changes also fails the test.
     */
    protected final void openSoftwareSystem(final TFile projectDir, final EnumSet<ISoftwareSystemProvider.OpenOption> flags,
            final IOperationResultCallback resultCallback)
    {
        assert projectDir != null : "Parameter 'projectDir' of method 'openSoftwareSystem' must not be null";
        assert flags != null : "Parameter 'flags' of method 'openSoftwareSystem' must not be null";

        final OpenSoftwareSystemCommand openCommand = new OpenSoftwareSystemCommand(getController(), new AbstractOpenCommand.IOpenInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system,
                    final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                return false;
            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                return false;
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                return false;
            }

            @Override
            public void processOpenResult(final OperationResult result)
            {
                if (resultCallback == null)
                {
                    Assert.assertTrue(result.toString(), result.isSuccess());
                }
                else
                {
                    resultCallback.handle(result);
                }
            }

            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {

                // Only one of the dynamic system info and the workspace profile name is applied,
                // with the system info checked first.
                data.setLocation(projectDir);

                if (m_systemInfo != null)
                {
                    data.setDynamicSystemInfo(m_systemInfo);
                }

                else if (m_workspaceProfileName != null)
                {
                    data.setWorkspaceProfileName(m_workspaceProfileName);
                }

                data.setFlags(flags);

                return true;
            }

            @Override
            public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(final boolean clearUndoHistory)
            {
                Assert.fail("Not expected to be called");
                return false;
            }

            @Override
            public void processSaveResultDueToExternalFileChangesOnOpen(final OperationResult result)
            {
                // The save result is passed to the mock adapter instead of being asserted here.
                getUserInterfaceAdapter().process(result);
            }
        }, false);

        openCommand.runSynchronously();
    }

    /**
     * Saves exactly the given files through a save command and then asserts that none of them
     * still needs saving. With no arguments an empty list is handed to the command and the final
     * check loops over nothing.
     */
    protected void saveSoftwareSystem(final IModifiableFile... filesToBeSaved)
    {
        assert filesToBeSaved != null : "Parameter 'filesToBeSaved' of method 'saveSoftwareSystem' must not be null";

        final Command saveCommand = new SaveSoftwareSystemCommand(getController(), new SaveSoftwareSystemCommand.ISaveInteraction()
        {

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system,
                    final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                return true;
            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                // A new ArrayList is made so the command gets a list that is separate from the
                // varargs array.
                final List<IModifiableFile> toBeSaved = new ArrayList<>(Arrays.asList(filesToBeSaved));
                data.setToBeSaved(toBeSaved);
                return true;
            }
        });

        saveCommand.runSynchronously();

        for (final IModifiableFile nextIModifiableFile : filesToBeSaved)
        {
            Assert.assertFalse(nextIModifiableFile.needsSave());
        }
    }

    /**
     * Shortcut with no open options.
     */
    protected SoftwareSystem openAndClearAndRefreshSystem(final TFile providedProjectDir)
    {
        return openAndClearAndRefreshSystem(providedProjectDir, EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class));
    }

    /**
     * Shortcut that passes an empty optional-extension set.
     */
    protected SoftwareSystem openAndClearAndRefreshSystem(final TFile providedProjectDir, final EnumSet<ISoftwareSystemProvider.OpenOption> flags)
    {
        return openAndClearAndRefreshSystem(providedProjectDir, flags, EnumSet.noneOf(SoftwareSystemController.OptionalExtensionId.class));
    }

    protected SoftwareSystem openAndClearAndRefreshSystem(final TFile providedProjectDir, final EnumSet<ISoftwareSystemProvider.OpenOption> flags,
            final EnumSet<SoftwareSystemController.OptionalExtensionId> optionalExtensionsToDisable)
    {
        // The null callback makes a failed open fail the test. Clear and refresh then run in that
        // order, and the undo assertion below requires that this sequence leaves no restorable
        // transaction in the system.
        openSoftwareSystem(providedProjectDir, flags, null);
        Assert.assertTrue("Missing system", getController().hasSoftwareSystem());
        clear();
        refresh();

        final IUndoRedoExtension undoRedoManager = getController().getSoftwareSystem().getExtension(IUndoRedoExtension.class);
        Assert.assertEquals(0, undoRedoManager.getNumberOfRestorableTransactions());

        return getController().getSoftwareSystem();
    }

    /**
     * The caller supplies the whole interaction, so every prompt and result handling is the
     * caller's responsibility.
     */
    protected void refreshWithInteraction(final RefreshCommand.IRefreshInteraction refreshInteraction)
    {
        final RefreshSoftwareSystemCommand refreshCommand = new RefreshSoftwareSystemCommand(getController(), refreshInteraction);
        refreshCommand.runSynchronously();
    }

    /**
     * Shortcut with no callback, so a failed refresh fails the test.
     */
    protected void refresh()
    {
        refresh(null);
    }

    /**
     * Shortcut requesting only a parser model refresh.
     */
    protected void refresh(final IOperationResultCallback resultCallback)
    {
        refresh(resultCallback, EnumSet.of(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL));
    }

    /**
     * Runs a refresh in which prompts for opening, closing or saving fail the test, since a
     * refresh is not expected to ask them. Pre-refresh confirmations are accepted, pre-refresh
     * questions answered false, system file modifications continued, and the prepare result must
     * succeed. Without a callback a failed refresh result fails the test.
     */
    protected final void refresh(final IOperationResultCallback resultCallback, final EnumSet<ISoftwareSystemProvider.RefreshOption> refreshOptions)
    {
        final RefreshSoftwareSystemCommand refreshCommand = new RefreshSoftwareSystemCommand(getController(),
                new RefreshCommand.IRefreshInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system,
                    final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public void processRefreshResult(final OperationResult result)
            {
                if (resultCallback != null)
                {
                    resultCallback.handle(result);
                }
                else
                {
                    Assert.assertTrue(result.toString(), result.isSuccess());
                }
            }

            @Override
            public void collectRefreshData(final RefreshCommand.RefreshData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // REFRESH_PARSER_MODEL is always added, even when refreshOptions is null or omits
                // it; passing {X} adds both REFRESH_PARSER_MODEL and X.
                data.addOptions(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL);
                if (refreshOptions != null)
                {
                    data.addOptions(refreshOptions.toArray(new ISoftwareSystemProvider.RefreshOption[] {}));
                }
            }

            @Override
            public boolean confirmPreRefreshActions(final PrepareRefreshResult result)
            {
                return true;
            }

            @Override
            public boolean answerPreRefreshQuestion(final PrepareRefreshResult.Question question)
            {
                assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
                return false;
            }

            @Override
            public void processPrepareRefreshResult(final PrepareRefreshResult prepareRefreshResult)
            {
                Assert.assertTrue(prepareRefreshResult.toString(), prepareRefreshResult.isSuccess());
            }

            @Override
            public RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(
                    final PrepareRefreshResult.SoftwareSystemFileModification modification)
            {
                return RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
            }

            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {
                Assert.fail("Not expected to be called");
                return true;
            }

            @Override
            public void processOpenResult(final OperationResult result)
            {
                Assert.fail("Not expected to be called");
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                Assert.fail("Not expected to be called");
                return true;
            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                Assert.fail("Not expected to be called");
                return true;
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                Assert.fail("Not expected to be called");
                return true;
            }

            @Override
            public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(final boolean clearUndoHistory)
            {
                Assert.fail("Not expected to be called");
                return false;
            }

            @Override
            public void processSaveResultDueToExternalFileChangesOnOpen(final OperationResult result)
            {
                getUserInterfaceAdapter().process(result);
            }
        });

        refreshCommand.runSynchronously();
    }

    /**
     * Creates a new system with the given language, base directory, name and description;
     * overwrite and closing of a current system are confirmed, no files are listed for saving, and
     * a failed creation fails the test. The last argument of setData is passed as null.
     */
    protected void createSoftwareSystem(final Language language, final TFile baseDir, final String name, final String description)
    {
        final Command createSoftwareSystem = new CreateSoftwareSystemCommand(getController(),
                new AbstractCreateSoftwareSystemCommand.IInteraction()
        {

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system,
                    final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                return true;
            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                return true;
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                return true;
            }

            @Override
            public void processCreateSoftwareSystemResult(final OperationResult result)
            {
                Assert.assertTrue(result.toString(), result.isSuccess());
            }

            @Override
            public boolean confirmOverwrite(final String data)
            {
                return true;
            }

            @Override
            public boolean collect(final AbstractCreateSoftwareSystemCommand.SoftwareSystemData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setData(language, name, description, baseDir, null);
                return true;
            }
        });

        createSoftwareSystem.runSynchronously();
    }

    /**
     * Runs the clear command only when it reports itself enabled; otherwise the method returns
     * without doing anything and without failing.
     */
    protected void clear()
    {
        final ClearSoftwareSystemCommand clear = new ClearSoftwareSystemCommand(getController(),
                new ClearSoftwareSystemCommand.IClearSoftwareSystemInteraction()
        {
            @Override
            public void processClearSoftwareSystemResult(final OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processClearSoftwareSystemResult' must not be null";
                // The result goes to the mock adapter obtained through its static getInstance, not
                // through the m_mock field.
                MockUserInterfaceAdapterDevelopment.getInstance().process(result);
            }
        });

        if (clear.isEnabled().isSuccess())
        {
            clear.runSynchronously();
        }
    }

    /**
     * Returns at once when no system is loaded, so after() can call it whether or not the test
     * opened one. Otherwise the close command is answered with an empty save list, so nothing is
     * saved, and the test fails if a system remains afterwards.
     */
    protected void closeSoftwareSystem()
    {
        if (!m_controller.hasSoftwareSystem())
        {
            //Nothing to be done
            return;
        }

        final CloseSoftwareSystemCommand command = new CloseSoftwareSystemCommand(m_controller, new CloseSoftwareSystemCommand.ICloseInteraction()
        {

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                data.setToBeSaved(new ArrayList<IModifiableFile>());
                return true;
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                return true;
            }

            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system,
                    final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                return Collections.emptyMap();
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                return true;
            }
        });

        command.runSynchronously();
        Assert.assertFalse("No software system expected", getController().hasSoftwareSystem());

        // Cleared again after closing, so the closed system's archives are not kept in the TrueZip
        // cache.
        TrueZipFacade.clear();
    }

    /**
     * Deletes any existing user home and then recreates it. createDirectory returns null after ten
     * failed attempts, which makes the assertion fail with the given message.
     */
    public static TFile initUserHome() throws IOException
    {
        TFile userHomeDir = AbstractCoreCommandTest.removeUserHome();

        userHomeDir = AbstractCoreCommandTest.createDirectory(userHomeDir);

        Assert.assertNotNull("Failed to create temporary user home", userHomeDir);

        return userHomeDir;
    }

    /**
     * Tries up to ten times to create the directory with TrueZip's recursive flag, sleeping 50 ms
     * after each IOException, so it gives up after roughly 500 ms of waiting. Success returns the
     * normalized absolute file; ten failures return null. An interrupt during the pause only
     * prints a message and the retries continue.
     */
    private static TFile createDirectory(final TFile userHome)
    {
        int tries = 0;
        TFile userHomeDir = userHome;
        //Retry a few times, waiting briefly between attempts
        while (tries < 10)
        {
            try
            {
                userHomeDir.mkdir(true);
                return userHomeDir.getNormalizedAbsoluteFile();
            }
            catch (final IOException e)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (final InterruptedException e1)
                {
                    System.err.println("Interrupted!");
                }
                tries++;
            }
        }
        return null;
    }

    /**
     * Clears the whole TrueZip cache and the entries for the user home before deleting the
     * directory tree without following symbolic links. Returns the normalized absolute path even
     * though the directory no longer exists, so initUserHome can recreate it there.
     */
    public static TFile removeUserHome() throws IOException
    {
        TrueZipFacade.clear();

        TFile userHomeDir = new TFile(TEMPORARY_USER_HOME_PATH).getNormalizedAbsoluteFile();
        TrueZipFacade.clear(userHomeDir);

        FileUtility.removeRecursivelyDontFollowSymlinks(userHomeDir);
        return userHomeDir;
    }

    /**
     * Replaces dest with a copy of src: an existing dest is deleted first, so earlier contents
     * never mix with the copy. Because the deletion removes it, dest is recreated through
     * createDirectory before the recursive copy.
     */
    public static void copyDirectory(final TFile src, final TFile dest) throws IOException
    {
        TFile destination = dest;
        if (dest.exists())
        {
            dest.rm_r();
        }

        if (!dest.isDirectory())
        {
            destination = AbstractCoreCommandTest.createDirectory(dest);
        }
        // Copy src to dest recursively containing all files and subdirectories.
        src.cp_r(destination);
    }

    /**
     * Searches from the root of the controller's current system.
     */
    protected final <T extends NamedElement> T findNamedElementByName(final String name, final boolean shortName,
            final Class<T> clazz, final Class<?>... stopClasses)
    {
        return findNamedElementByName(getController().getSoftwareSystem(), name, shortName, clazz, stopClasses);
    }

    /**
     * Returns the first descendant of parent whose fully qualified name equals name, or null when
     * none matches. For exactly LogicalProgrammingElement, or any type implementing
     * IArchitectureAssignmentElement, the local walk over getAllChildren is used and stopClasses
     * is ignored; every other type uses getChildrenRecursively with the stop classes.
     */
    protected final <T extends NamedElement> T findNamedElementByFQName(final NamedElement parent, final String name, final Class<T> clazz,
            final Class<?>... stopClasses)
    {
        assert parent != null : "Parameter 'parent' of method 'findNamedElementByName' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'findNamedElementByName' must not be null";
        assert name != null : "Parameter 'name' of method 'findNamedElementByName' must not be null";

        T result = null;

        List<T> descendants = new ArrayList<>();
        if (clazz == LogicalProgrammingElement.class || IArchitectureAssignmentElement.class.isAssignableFrom(clazz))
        {
            // The raw Collection cast lets the NamedElement collector fill the List<T>; the walk
            // adds only instances of clazz, so the loop below still sees elements of type T.
            getLogicalProgrammingElementChildrenRecursively(parent, (Collection) descendants, clazz);
        }
        else
        {
            descendants = parent.getChildrenRecursively(clazz, stopClasses);
        }

        for (final T candidate : descendants)
        {
            if (candidate.getFullyQualifiedName().equals(name))
            {
                result = candidate;
                break;
            }
        }
        return result;
    }

    /**
     * Same search as findNamedElementByFQName, but compares the presentation name chosen by
     * shortName. The first match in traversal order wins, so when several elements share a name,
     * the one visited first is returned.
     */
    protected final <T extends NamedElement> T findNamedElementByName(final NamedElement parent, final String name,
            final boolean shortName, final Class<T> clazz, final Class<?>... stopClasses)
    {
        assert parent != null : "Parameter 'parent' of method 'findNamedElementByName' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'findNamedElementByName' must not be null";
        assert name != null : "Parameter 'name' of method 'findNamedElementByName' must not be null";

        T result = null;

        List<T> descendants = new ArrayList<>();
        if (clazz == LogicalProgrammingElement.class || IArchitectureAssignmentElement.class.isAssignableFrom(clazz))
        {
            getLogicalProgrammingElementChildrenRecursively(parent, (Collection) descendants, clazz);
        }
        else
        {
            descendants = parent.getChildrenRecursively(clazz, stopClasses);
        }

        for (final T candidate : descendants)
        {
            if (candidate.getPresentationName(shortName).equals(name))
            {
                result = candidate;
                break;
            }
        }
        return result;
    }

    /**
     * Depth-first walk that adds a child before its own descendants. The starting element itself
     * is never added, and children of non-matching elements are still searched, so matches below
     * any kind of element are found.
     */
    private void getLogicalProgrammingElementChildrenRecursively(final NamedElement namedElement, final Collection<NamedElement> collector,
            final Class<?> clazz)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getLogicalProgrammingElementChildrenRecursively' must not be null";
        assert collector != null : "Parameter 'collector' of method 'enclosing_method' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'getLogicalProgrammingElementChildrenRecursively' must not be null";
        for (final NamedElement child : namedElement.getAllChildren())
        {
            if (clazz.isAssignableFrom(child.getClass()))
            {
                collector.add(child);
            }

            getLogicalProgrammingElementChildrenRecursively(child, collector, clazz);
        }
    }

    /**
     * Lets a test inspect an open or refresh result itself instead of the default assertion that
     * the result succeeded.
     */
    public interface IOperationResultCallback
    {
        public void handle(OperationResult result);
    }
}
