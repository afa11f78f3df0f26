/*
 * Edits where the C++ compiler definition search path and the installation-specific definition
 * directory are stored, and saves them. Construction runs a blocking read of all compiler
 * definitions and splits them into the search path directories and the one installation-specific
 * directory. The search path goes to a SearchPathControl, which reports edits back as
 * SearchPathDelta objects. The installation-specific directory is shown in a tree and changed
 * through an Edit button that runs its own command. Saving runs a save command with the current
 * delta and both the original and current directory, then re-reads everything. A
 * ConfigurationModifiedEvent handler, attached when the widgets are built and detached in dispose,
 * re-reads the data after external C++ configuration changes.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.settings.ISearchPathProviderManager;
import com.landavex.sonargraph.core.command.system.settings.InstSpecDirSearchPathValidator;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent.Change;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.ISettingsDelta;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.core.model.system.settings.SearchPathDelta;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.CppSearchPathProviderManager;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.CppSearchPathSaveCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.InstallationCompilerDefinitonReadAllCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.settings.SearchPathEditInstSpecDirCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionSearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.StandardPreferencePage;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.standalone.settings.SearchPathContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.settings.SearchPathControl;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the search path control callback so that edits made in that control arrive here
 * through searchPathChanged.
 */
public final class CppSearchPathPreferencePage extends StandardPreferencePage implements SearchPathControl.ISearchPathControlCallback
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CppSearchPathPreferencePage.class);

    public static final String ID = "com.landavex.sonargraph.ui.standalone.cplusplus.compilerdefinition.SearchPathPreferences";

    /**
     * Definitions of the installation-specific directory as last read, holding one entry keyed by
     * the original directory. It is final, so callers clear it before each re-read instead of
     * replacing it, and it is what the tree shows after a refresh.
     */
    private final Map<TFile, List<TFile>> m_originalInstSpecificDefs;
    /**
     * Working copy of the installation-specific definitions; after a successful Edit it holds only
     * the newly chosen directory mapped to its definitions.
     */
    private Map<TFile, List<TFile>> m_instSpecificDefs;

    /**
     * Current installation-specific directory; whenever it differs from m_originalInstSpecDir,
     * isModified reports a change.
     */
    private TFile m_instSpecificDir;
    private TFile m_originalInstSpecDir;

    /**
     * Search path directories mapped to their definitions, in the order the read command returned
     * them, without the null key or the installation-specific directory.
     */
    private Map<TFile, List<TFile>> m_originalSearchPathDefs;

    private SearchPathControl m_searchPathControl;
    private final ISearchPathProviderManager m_searchPathProviderManager;

    private TreeViewer m_InstallationSpecificTreeView;
    private Button m_buttonEditInstSpecDir;

    /**
     * Result of the last save run by internPerformOk; okToLeave checks it after calling
     * performApply.
     */
    private OperationResult m_operationResult;
    /**
     * Current search path changes against m_originalSearchPathDefs; it is replaced on every edit
     * and rebuilt on every re-read.
     */
    private SearchPathDelta m_delta;

    /**
     * Data is loaded eagerly, before any widget exists, by a command that blocks until it
     * completes.
     */
    public CppSearchPathPreferencePage()
    {
        noDefaultAndApplyButton();
        m_searchPathProviderManager = new CppSearchPathProviderManager(WorkbenchRegistry.getInstance().getProvider());
        // Must exist before initializeData, because processing the read result puts an entry into
        // this map.
        m_originalInstSpecificDefs = new HashMap<>();
        initializeData();
    }

    @Override
    public IDialogId getDialogId()
    {
        return CPlusPlusDialogId.COMPILER_DEFINITION_SEARCHPATH_PREFERENCE_PAGE;
    }

    private void initializeData()
    {
        final InstallationCompilerDefinitonReadAllCommand command = new InstallationCompilerDefinitonReadAllCommand(
                WorkbenchRegistry.getInstance().getProvider());
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

        processReadAllCommandResult(command);
    }

    /**
     * Splits the read result into the two views this page edits. Example: contexts {null:[a],
     * /s1:[x], /inst:[y]} with installation-specific directory /inst give search path defs
     * {/s1:[x]} and inst-specific defs {/inst:[y]}. If /inst has no entry, it gets an empty list.
     * Callers clear m_originalInstSpecificDefs first, because this method only adds to it.
     */
    private void processReadAllCommandResult(final InstallationCompilerDefinitonReadAllCommand command)
    {
        // Copied into a LinkedHashMap so the command's order is kept, which matters because only
        // the first definition found in the search path is applied.
        m_originalSearchPathDefs = new LinkedHashMap<>(command.getCompilerContexts());
        m_originalSearchPathDefs.remove(null);

        final InstallationSearchPath searchPath = getCppSearchPath();
        m_originalInstSpecDir = searchPath.getInstSpecificDir();
        m_instSpecificDir = m_originalInstSpecDir;
        assert m_instSpecificDir != null;

        final InstSpecDirSearchPathValidator validator = (InstSpecDirSearchPathValidator) m_searchPathProviderManager.getValidator();
        // The flag is false here, where the directory is the stored one, and true after an edit.
        // On rollback it is true only if the directory still differs from the original.
        validator.setInstSpecDir(m_originalInstSpecDir, false);

        // Removing the installation-specific directory keeps it out of the search path shown in
        // the control.
        List<TFile> instSpecDefinitions = m_originalSearchPathDefs.remove(m_originalInstSpecDir);
        if (instSpecDefinitions == null)
        {
            instSpecDefinitions = new ArrayList<>();
        }
        m_originalInstSpecificDefs.put(m_originalInstSpecDir, instSpecDefinitions);
        // Deep copy, so edits made through the Edit button never change the lists held as
        // originals.
        m_instSpecificDefs = copyMap(m_originalInstSpecificDefs);

        // Any earlier delta is discarded, so every re-read starts with no pending search path
        // changes.
        m_delta = new SearchPathDelta(m_originalSearchPathDefs);
    }

    /**
     * The event handler is attached only once createPageContents has run, hence the check before
     * detaching it.
     */
    @Override
    public void dispose()
    {
        if (EventManager.getInstance().isAttached(ConfigurationModifiedEvent.class, this))
        {
            EventManager.getInstance().detach(ConfigurationModifiedEvent.class, this);
        }
        super.dispose();
    }

    /**
     * Walks from the installation to its C++ settings child and from there to the compiler
     * definition search path child.
     */
    private InstallationSearchPath getCppSearchPath()
    {
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        final CPlusPlusInstallationSettings instSettings = installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        assert instSettings != null : "Child of type '" + CPlusPlusInstallationSettings.class.getName()
                + "' must exist in Installation";
        final InstallationSearchPath searchPath = instSettings.getUniqueChild(CompilerDefinitionSearchPath.class);
        return searchPath;
    }

    /**
     * Builds a two-column grid: explanation, search path control, label, the installation-specific
     * tree with its Edit button, and the standard buttons. It then subscribes to configuration
     * events and fills the controls from the original data.
     */
    @Override
    protected Composite createPageContents(final Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NONE);
        container.setSize(600, 400);
        container.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));

        SwtUtility
                .createLabelWrapping(
                        container,
                        "This dialog allows you to define directories that will be scanned for compiler definitions. "
                                + StringUtility.LINE_SEPARATOR
                                + "Definitions found in the search path are meant to be exchangeable between different machines and should therefore contain machine-independent compiler settings."
                                + StringUtility.LINE_SEPARATOR
                                + "All definitions contained in the directories are listed, but only the first found in the search path will be applied.",
                        2, 500);

        m_searchPathControl = new SearchPathControl(m_searchPathProviderManager, this);
        m_searchPathControl.createContent(container, 350, 0);

        SwtUtility.createFillerForGridLayoutCell(container);
        SwtUtility.createFillerForGridLayoutCell(container);

        SwtUtility
                .createOneCellLabelAligned(
                        container,
                        "Set the directory where machine specific compiler definitions are loaded from."
                                + StringUtility.LINE_SEPARATOR
                                + "These options override those loaded from the search path:", 1, SWT.CENTER);

        SwtUtility.createFillerForGridLayoutCell(container);
        m_InstallationSpecificTreeView = createTreeView(container, 100);

        m_InstallationSpecificTreeView.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                // Edit is enabled only while exactly one directory is selected in the tree.
                m_buttonEditInstSpecDir.setEnabled(SearchPathControl.isSingleDirectorySelected(m_InstallationSpecificTreeView));
            }
        });

        m_buttonEditInstSpecDir = SwtUtility.createButtonForGridLayoutStandardSize(container, "Edit...");

        m_buttonEditInstSpecDir.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final DirectoryDialog dirDialog = new DirectoryDialog(WorkbenchRegistry.getInstance()
                        .getMainApplicationWindowShell(), SWT.OPEN);
                // The dialog opens at the current directory, not the original one.
                dirDialog.setFilterPath(m_instSpecificDir.getNormalizedAbsolutePath());
                final String fileName = dirDialog.open();
                // The dialog returns null when it is cancelled, and then nothing changes.
                if (fileName == null)
                {
                    return;
                }

                final TFile newPath = new TFile(fileName);

                // The chosen path must be an existing directory; anything else only produces a
                // warning and a log entry.
                if (newPath.isDirectory() && newPath.exists())
                {
                    // Choosing the same directory again runs no command.
                    if (newPath.equals(m_instSpecificDir))
                    {
                        LOGGER.debug("Path did not change - nothing to be done.");
                        return;
                    }

                    // The command gets the current delta and both the old and new directory, and
                    // it reports warnings through the adapter.
                    final SearchPathEditInstSpecDirCommand command = new SearchPathEditInstSpecDirCommand(WorkbenchRegistry.getInstance()
                            .getProvider(), new SearchPathEditInstSpecDirCommand.ISearchPathEditInstSpecDirInteraction()
                    {
                        @Override
                        public void warning(final String message, final String detailMessage)
                        {
                            UserInterfaceAdapter.getInstance().warning(message, detailMessage);
                        }
                    }, m_searchPathProviderManager, m_delta, m_instSpecificDir, newPath);
                    // The directory and the validator are switched to the new path before the
                    // command runs, so the validator already sees the new directory while the
                    // command executes. On failure both are restored to previousPath.
                    final TFile previousPath = m_instSpecificDir;
                    m_instSpecificDir = newPath;

                    final InstSpecDirSearchPathValidator validator = (InstSpecDirSearchPathValidator) m_searchPathProviderManager
                            .getValidator();
                    validator.setInstSpecDir(m_instSpecificDir, true);

                    UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

                    if (command.getResult().isFailure())
                    {
                        m_instSpecificDir = previousPath;
                        // The restored flag is true only if previousPath itself differed from the
                        // original, as when a second edit fails.
                        validator.setInstSpecDir(m_instSpecificDir, !m_originalInstSpecDir.equals(m_instSpecificDir));
                        UserInterfaceAdapter.getInstance().process(command.getResult());
                        return;
                    }
                    // The working map is replaced by a single entry, new directory to the
                    // definitions the command found, and the tree shows a copy of it.
                    applyNewInstSpecificDefinitionsToMap(command.getDefinitions());
                    m_InstallationSpecificTreeView.setInput(copyMap(m_instSpecificDefs));
                }
                else
                {
                    UserInterfaceAdapter.getInstance().warning("Directory for Installation Specific C++ Compiler Definitions",
                            "Selected directory is not a valid existing directory!");
                    LOGGER.warn("Selected directory is not a valid existing directory!");
                }
            }
        });

        createButtonsPart(container, false);
        subscribeToCompilerDefinitionEvents();

        applyCompilerDefinitionsToControls();
        return container;
    }

    /**
     * Clearing first keeps exactly one entry, keyed by the current directory.
     */
    private void applyNewInstSpecificDefinitionsToMap(final List<TFile> definitions)
    {
        m_instSpecificDefs.clear();
        m_instSpecificDefs.put(m_instSpecificDir, definitions);
    }

    /**
     * Asks only when something changed. On confirmation it resets the delta, restores the original
     * directory and validator state, and redraws the controls from the original data.
     */
    @Override
    protected void cancel()
    {
        if (!isModified())
        {
            return;
        }
        final Feedback feedback = UserInterfaceAdapter.getInstance().question("Do you want to cancel and lose the changes made?", false);
        if (feedback == Feedback.CONFIRMED)
        {
            m_delta.reset();

            m_instSpecificDir = m_originalInstSpecDir;
            ((InstSpecDirSearchPathValidator) m_searchPathProviderManager.getValidator()).setInstSpecDir(m_instSpecificDir, false);

            applyCompilerDefinitionsToControls();
        }
    }

    @Override
    public boolean performCancel()
    {
        if (!isModified())
        {
            return true;
        }
        final Feedback feedback = UserInterfaceAdapter.getInstance().question(
                "Changes have been made that have not yet been persisted. Do you want to save these changes?", false);
        if (feedback == Feedback.CONFIRMED)
        {
            performApply();
        }
        return true;
    }

    @Override
    protected void internPerformOk()
    {
        if (!isModified())
        {
            return;
        }

        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        final ICPlusPlusInstallationProvider instSettingsProvider = installation
                .getExtension(ICPlusPlusInstallationProvider.class);

        final CppSearchPathSaveCommand command = new CppSearchPathSaveCommand(WorkbenchRegistry.getInstance().getProvider(),
                new CppSearchPathSaveCommand.ICppSearchPathSaveInteraction()
                {
                    @Override
                    public void unableToSaveInformation(final String message, final String detailMessage)
                    {
                        UserInterfaceAdapter.getInstance().information(message, detailMessage);
                    }

                    @Override
                    public boolean saveWithWarnings(final String message)
                    {
                        if (UserInterfaceAdapter.getInstance().question(message, true) == Feedback.CONFIRMED)
                        {
                            return true;
                        }
                        return false;
                    }
                }, m_searchPathProviderManager, instSettingsProvider, m_delta, m_originalInstSpecDir, m_instSpecificDir);

        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);

        m_operationResult = command.getResult();
        // A failure is shown to the user; on success, a cancelled save keeps the original map and
        // a completed one takes the new map.
        if (m_operationResult.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(m_operationResult);
        }
        else
        {
            if (command.hasBeenCancelled())
            {
                m_originalSearchPathDefs = m_delta.getOriginalMap();
            }
            else
            {
                m_originalSearchPathDefs = m_delta.getNewMap();
            }
        }

        // Cleared before initializeData, because the re-read adds the installation-specific entry
        // to this map rather than replacing it.
        m_originalInstSpecificDefs.clear();

        initializeData();
        applyCompilerDefinitionsToControls();
    }

    @Override
    public boolean okToLeave()
    {
        if (isModified())
        {
            final Feedback feedback = UserInterfaceAdapter.getInstance().question(
                    "There are unsaved changes that need to be saved and that might be lost if you change other preferences."
                            + StringUtility.LINE_SEPARATOR + "Do you want to save before leaving this preference page?", false);
            if (feedback == Feedback.DISAGREED)
            {
                return true;
            }
            performApply();
            if (m_operationResult.isFailure())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts as modified when the search path control reports edits or the installation-specific
     * directory was changed.
     */
    private boolean isModified()
    {
        if (m_searchPathControl.isEdited() || !m_originalInstSpecDir.equals(m_instSpecificDir))
        {
            return true;
        }
        return false;
    }

    @Override
    public void searchPathChanged(final SearchPathDelta delta)
    {
        m_delta = delta;
        m_searchPathControl.setInput(copyMap(m_delta.getNewMap()), m_delta);
    }

    @Override
    protected ISettingsDelta getDelta()
    {
        return m_delta;
    }

    @Override
    protected OperationResult getOperationResult()
    {
        return m_operationResult;
    }

    /**
     * Copies each list into a new ArrayList but shares the TFile objects, and keeps the iteration
     * order by using a LinkedHashMap. A null list value would make the ArrayList constructor
     * throw.
     */
    private Map<TFile, List<TFile>> copyMap(final Map<TFile, List<TFile>> map)
    {
        final Map<TFile, List<TFile>> copy = new LinkedHashMap<>(map.size());
        for (final Entry<TFile, List<TFile>> entry : map.entrySet())
        {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * The handler is registered with this page as owner, which lets dispose detach it. It reacts
     * only to C++ events that include CONFIGURATION_CHANGED.
     */
    private void subscribeToCompilerDefinitionEvents()
    {
        EventManager.getInstance().attach(new EventHandler<ConfigurationModifiedEvent>(ConfigurationModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ConfigurationModifiedEvent event)
            {
                if (!event.getLanguage().equals(CPlusPlusLanguage.INSTANCE))
                {
                    return;
                }
                if (event.getChanges().contains(Change.CONFIGURATION_CHANGED))
                {
                    final InstallationCompilerDefinitonReadAllCommand command = new InstallationCompilerDefinitonReadAllCommand(
                            WorkbenchRegistry.getInstance().getProvider());
                    // Unlike the constructor's read, this one runs without blocking, and its
                    // result is handled in the consumer callback.
                    UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
                    {
                        @Override
                        public void consume(final CommandException exception)
                        {
                            super.consume(exception);
                            // Only a read without an exception replaces the page state. It resets
                            // the working directory and the delta to the stored values, so unsaved
                            // edits are dropped.
                            if (exception == null)
                            {
                                m_originalInstSpecificDefs.clear();
                                processReadAllCommandResult(command);
                                applyCompilerDefinitionsToControls();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The tree always shows the original installation-specific definitions, not the working ones.
     * Both controls are null until createPageContents has run, and the tree check covers events
     * that arrive after the widgets are disposed.
     */
    private void applyCompilerDefinitionsToControls()
    {
        if (m_InstallationSpecificTreeView != null)
        {
            if (m_InstallationSpecificTreeView.getControl().isDisposed())
            {
                // The widgets may have been disposed already
                return;
            }

            m_InstallationSpecificTreeView.setInput(copyMap(m_originalInstSpecificDefs));
        }
        if (m_searchPathControl != null)
        {
            m_searchPathControl.setInput(copyMap(m_delta.getNewMap()), m_delta);
        }
    }

    /**
     * One provider object supplies both the tree content and the labels; the tree auto-expands to
     * level 2 and fills its grid cell, using the given height hint.
     */
    private TreeViewer createTreeView(final Composite container, final int heightHint)
    {
        final TreeViewer pathTree = new TreeViewer(container, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        final SearchPathContentAndLabelProvider labelAndContentProvider = new SearchPathContentAndLabelProvider();
        pathTree.setContentProvider(labelAndContentProvider);
        pathTree.setLabelProvider(labelAndContentProvider);
        pathTree.setAutoExpandLevel(2);

        final GridData gridDataOptions = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridDataOptions.widthHint = 350;
        gridDataOptions.heightHint = heightHint;
        pathTree.getTree().setLayoutData(gridDataOptions);
        return pathTree;
    }
}
