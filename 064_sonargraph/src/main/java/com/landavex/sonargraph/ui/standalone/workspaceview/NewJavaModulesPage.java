/*
 * Wizard page that takes an input path, runs module detection on it and shows the detected
 * modules, each with its root directories, in a filterable check-box tree where the user picks
 * what to import. Subclasses add their own input widgets, validate the input and do the detection.
 * setPath cancels any earlier detection, clears the tree and model, runs detection, then hands the
 * outcome to a UI runnable that stores the candidates and calls refreshModulesContent. Each check
 * toggle comes back through handleStateChanged, which updates the candidate flags and then
 * recounts, rebuilds the message and sets page completion. The page stays incomplete until at
 * least one module or root directory is included.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaWorkspaceProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.LabelBasedWorkerContext;
import com.landavex.sonargraph.ui.standalone.base.swt.SimpleCheckBoxTreeViewer;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.view.TextFilterWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class NewJavaModulesPage extends StandardWizardPage
        implements SimpleCheckBoxTreeViewer.IStateChangedListener<ImportCandidateUINode<? extends ImportCandidate>>, ValidatingPathWidget.IConsumer
{
    /**
     * Heading of the tree; it is also the start text for the worker context that reuses the label,
     * and it is restored once detection ends.
     */
    private static final String DETECTED_MODULES_AND_ROOT_DIRECTORIES = "Detected Modules and Root Directories:";

    /**
     * Candidates from the latest detection, in detection order; cleared and refilled on each
     * successful detection and exposed read-only by getModuleCandidates.
     */
    private final Set<ImportModuleCandidate> m_moduleCandidates = new LinkedHashSet<>();

    /**
     * When false the page adds to an existing system, so checkMultipleDefinitions also checks
     * candidates against that system's Java workspace.
     */
    private final boolean m_isSystemCreation;

    /**
     * Shows the tree heading and, while detection runs, the worker context's progress; setPath
     * treats a disposed label as the page being gone.
     */
    protected Label m_label;
    /**
     * Set by setPath for a detection and cancelled when a new path arrives or the page is
     * disposed, so a cancelled run's outcome is never shown.
     */
    private LabelBasedWorkerContext m_currentWorkerContext;
    /**
     * Result of the latest detection; refreshModulesContent asserts it is set and builds its
     * messages from it.
     */
    private OperationResult m_currentResult;
    private SimpleCheckBoxTreeViewer<ImportCandidateUINode<? extends ImportCandidate>> m_modulesCheckBoxTree;
    /**
     * Built lazily from m_moduleCandidates by processModuleCandidates; setPath resets it to null
     * so the next detection builds a fresh tree.
     */
    private WorkspaceImportUiModel m_uiModel;
    private TextFilterWidget m_textFilter;
    private Button m_modulesFilterCheckBox;
    private Button m_rootDirectoriesFilterCheckBox;
    private Button m_selectAll;
    private Button m_deselectAll;

    /**
     * The page starts incomplete; only processModuleCandidates can complete it, once something is
     * included.
     */
    protected NewJavaModulesPage(String pageName, String description, boolean isCreation)
    {
        super(pageName, description);
        m_isSystemCreation = isCreation;
        setPageComplete(false);
    }

    protected abstract IDialogId getDialogId();

    /**
     * Called first in createContent, so subclass widgets sit above the separator; the widgets
     * added afterwards each span two columns of the composite's grid.
     */
    protected abstract void addSpecificContent(Composite composite);

    /**
     * Called with null from createContent and with the chosen file from setPath; false leads to
     * the generic input error message.
     */
    protected abstract boolean isValidInput(TFile file);

    /**
     * Runs with the page's worker context; a null return shows nothing, and a null outcome is
     * treated as no candidates.
     */
    protected abstract OperationResultWithOutcome<Set<ImportModuleCandidate>> detectModuleCandidates(IWorkerContext workerContext,
            ISoftwareSystemProvider provider, TFile input);

    @Override
    protected final void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        addSpecificContent(composite);

        final var separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        m_label = new Label(composite, SWT.NONE);
        m_label.setText(DETECTED_MODULES_AND_ROOT_DIRECTORIES);
        m_label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        {
            final Composite filterControl = new Composite(composite, SWT.NONE);
            filterControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            filterControl.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));
            {
                final Composite filterRadioButtons = new Composite(filterControl, SWT.NONE);
                filterRadioButtons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
                filterRadioButtons.setLayout(new FillLayout());
                // The two radio buttons choose which element type the text filter applies to;
                // modules is selected at start and determineFilterMask reads the choice.
                m_modulesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
                m_modulesFilterCheckBox
                        .setImage(UiResourceManager.getInstance().getImage(com.landavex.sonargraph.core.model.workspace.Module.class.getSimpleName()));
                m_modulesFilterCheckBox.setSelection(true);
                m_modulesFilterCheckBox.setToolTipText("Filter modules");
                // Shared by both radio buttons: switching the level reapplies the text already
                // typed under the new mask.
                final SelectionAdapter modulesRootFilterLevelChangedListener = new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(final SelectionEvent e)
                    {
                        filterModuleTree(m_textFilter.getFilterText().getText());
                    }
                };
                m_modulesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);
                m_rootDirectoriesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
                m_rootDirectoriesFilterCheckBox
                        .setImage(UiResourceManager.getInstance().getImage(RootDirectoryPath.class.getSimpleName()));
                m_rootDirectoriesFilterCheckBox.setToolTipText("Filter root directories");
                m_rootDirectoriesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);
            }
            // Each text change re-filters the tree with the current radio choice.
            m_textFilter = new TextFilterWidget(filterControl, (text) -> filterModuleTree(text));
            m_textFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        m_modulesCheckBoxTree = new SimpleCheckBoxTreeViewer<>(composite, new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());
        m_modulesCheckBoxTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        m_modulesCheckBoxTree.enableTooltipSupport();
        m_modulesCheckBoxTree.setContentProvider(new StandardUiTreeNodeContentProvider());
        m_modulesCheckBoxTree.setLabelProvider(new DelegatingStyledCellLabelProvider(new ImportLabelProvider()));
        // Registers the page so each check toggle reaches handleStateChanged.
        m_modulesCheckBoxTree.setStateChangedListener(this);
        m_modulesCheckBoxTree.setCheckStateProvider(new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());

        final Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new FillLayout());
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
        // Both buttons act only on nodes that pass the current filter mask; see
        // updateSelectionStateOfVisibleTreeNodes.
        m_selectAll = new Button(buttons, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                updateSelectionStateOfVisibleTreeNodes(true);
            }
        });
        m_deselectAll = new Button(buttons, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                updateSelectionStateOfVisibleTreeNodes(false);
            }
        });

        // These listeners are added after the filter listener, so one radio click both re-filters
        // and updates the button tooltips to match the filter level.
        m_modulesFilterCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_selectAll.setToolTipText("Select all currently shown modules and root directories");
                m_deselectAll.setToolTipText("Deselect all currently shown modules and root directories");
            }
        });

        m_rootDirectoriesFilterCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_selectAll.setToolTipText("Select all currently shown root directories");
                m_deselectAll.setToolTipText("Deselect all currently shown root directories");
            }
        });

        // Kept disabled until processModuleCandidates builds a tree model, so there is nothing to
        // select before detection.
        enableSelectAllButtons(false);

        setControl(composite);

        // Checks the page's own fields before any path is given, so errors show as soon as the
        // page opens.
        if (isValidInput(null) == false)
        {
            setMessage("There are input fields with errors, please check.", WizardPage.ERROR);
        }
    }

    private void enableSelectAllButtons(boolean enabled)
    {
        m_selectAll.setEnabled(enabled);
        m_deselectAll.setEnabled(enabled);
    }

    /**
     * Entry point for a new input path. It clears everything from the previous path before
     * detecting, so stale candidates never mix with new ones; inputModified is not read here.
     */
    public final void setPath(final TFile input, final boolean inputModified)
    {
        // Processes queued UI events before the old state is torn down.
        SwtUtility.consumeUiEvents(WorkbenchRegistry.getInstance().getDisplay());

        // Cancelling makes the earlier run fail its hasBeenCanceled check, so its outcome is
        // dropped instead of overwriting the new one.
        if (m_currentWorkerContext != null)
        {
            m_currentWorkerContext.cancel();
            m_currentWorkerContext = null;
        }

        // Disposed widgets mean the page is gone; touching the tree would fail, so nothing is
        // reset.
        if (m_label.isDisposed())
        {
            return;
        }
        // Redraw is switched off while the input is cleared so the tree repaints once.
        m_modulesCheckBoxTree.getTree().setRedraw(false);
        m_modulesCheckBoxTree.setInput(null);
        m_modulesCheckBoxTree.getTree().setRedraw(true);

        // Nulling the model makes the next processModuleCandidates call rebuild tree input,
        // expansion and buttons for the new candidates.
        m_uiModel = null;
        setPageComplete(false);
        setErrorMessage(null);
        setMessage("");

        if (isValidInput(input))
        {
            assert m_currentWorkerContext == null : "'m_workerContext' of method 'setPath' must  be null";
            m_currentWorkerContext = new LabelBasedWorkerContext(m_label, 50);

            m_currentWorkerContext.start((DETECTED_MODULES_AND_ROOT_DIRECTORIES), ActivityMode.NONE, false);
            // Detection runs here with the fresh context; its messages and candidates are only
            // applied below if the run was not cancelled.
            final OperationResultWithOutcome<Set<ImportModuleCandidate>> processingResult = detectModuleCandidates(
                    m_currentWorkerContext, WorkbenchRegistry.getInstance().getProvider(), input);
            if (processingResult != null)
            {
                // Reads the field once so the null check and the cancel check see the same
                // context.
                final IWorkerContext workerContext = m_currentWorkerContext;
                if (workerContext != null && workerContext.hasBeenCanceled() == false)
                {
                    // The tree update runs through displayUiElement. It restores the heading,
                    // replaces the candidates (a null outcome leaves the set empty), records the
                    // result and does a full refresh with a null node.
                    UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            m_label.setText(DETECTED_MODULES_AND_ROOT_DIRECTORIES);
                            m_moduleCandidates.clear();
                            Set<ImportModuleCandidate> outcome = processingResult.getOutcome();
                            if (outcome != null)
                            {
                                m_moduleCandidates.addAll(outcome);
                            }
                            m_currentResult = processingResult;
                            refreshModulesContent(null);
                        }
                    });
                }
            }
        }
        else
        {
            setMessage("There are input fields with errors, please check.", WizardPage.ERROR);
        }
    }

    /**
     * Select or deselect only the nodes that pass the current filter mask, for example only root
     * directories when that radio is chosen.
     */
    private void updateSelectionStateOfVisibleTreeNodes(boolean select)
    {
        final int filterMask = determineFilterMask();
        m_modulesCheckBoxTree.setAllVisibleChecked(select, filterMask);
    }

    /**
     * Duplicate checks on the current candidates. When adding to an existing system it asserts a
     * system exists and checks candidates against its Java workspace first; the check among the
     * candidates themselves runs in both cases.
     */
    private void checkMultipleDefinitions()
    {
        if (m_isSystemCreation == false)
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            final IJavaWorkspaceProvider workspaceProvider = provider.getSoftwareSystem()
                    .getExtension(IJavaWorkspaceProvider.class);
            workspaceProvider.checkModuleCandidatesForDuplicates(m_currentWorkerContext, m_moduleCandidates);

        }
        ImportModuleCandidate.checkDuplicates(m_moduleCandidates);
    }

    /**
     * Applies the text filter to the element type chosen by the radio buttons. A mask of 0 means
     * neither is selected: the user is warned and the current filter is left as it is.
     */
    private void filterModuleTree(String text)
    {
        final int filterMask = determineFilterMask();
        if (filterMask == 0)
        {
            UserInterfaceAdapter.getInstance().warning("No Filtering Enabled", "Please select at least one element type to filter.");
            return;
        }

        m_modulesCheckBoxTree.setFilter(text, filterMask);
    }

    /**
     * Maps the radio choice to a filter mask through TreeViewerFilter: index 0 for modules, index
     * 1 for root directories. Modules win if both are selected, and 0 is returned when neither is.
     */
    private int determineFilterMask()
    {
        if (m_modulesFilterCheckBox.getSelection())
        {
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(new int[]
            { 0 });
        }
        else if (m_rootDirectoriesFilterCheckBox.getSelection())
        {
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(new int[]
            { 1 });
        }
        return 0;
    }

    /**
     * Recomputes duplicates, counts, page completion and the page message. A null node refreshes
     * every module; otherwise only the toggled node and its module are passed to setDisabled. The
     * state listener is detached for the whole method and reattached at the end, so tree updates
     * made here do not re-enter handleStateChanged.
     */
    private void refreshModulesContent(final ImportCandidateUINode<? extends ImportCandidate> node)
    {
        assert m_currentResult != null : "'m_currentResult' of method 'refreshModulesContent' must not be null";
        m_modulesCheckBoxTree.removeStateChangedListener();

        // Runs before the counts and markers are read, so they reflect the latest duplicate
        // checks.
        checkMultipleDefinitions();

        final StringBuilder overallMessage = new StringBuilder();

        // Each message gets an "Error: " or "Warning: " prefix. Messages are separated by
        // newlines, with none after the last one.
        for (Iterator<String> iterator = m_currentResult.getErrorMessages().iterator(); iterator.hasNext();)
        {
            final String message = iterator.next();
            overallMessage.append("Error: ").append(message);
            // A newline follows the last error only when warnings come after it; errors "a", "b"
            // and warning "c" give "Error: a\nError: b\nWarning: c".
            if (iterator.hasNext() || !m_currentResult.getWarningMessages().isEmpty())
            {
                overallMessage.append("\n");
            }
        }
        for (Iterator<String> iterator = m_currentResult.getWarningMessages().iterator(); iterator.hasNext();)
        {
            final String message = iterator.next();
            overallMessage.append("Warning: ").append(message);
            if (iterator.hasNext())
            {
                overallMessage.append("\n");
            }
        }

        // With no candidates nothing is counted: both flags stay false and the page is marked
        // incomplete.
        Pair<Boolean, Boolean> moduleWarningsAndErrors = new Pair<>(Boolean.FALSE, Boolean.FALSE);
        if (m_moduleCandidates.isEmpty() == false)
        {
            moduleWarningsAndErrors = processModuleCandidates(node);
        }
        else
        {
            setPageComplete(false);
        }

        String moduleInfo = null;
        // processModuleCandidates returns warnings first and errors second.
        final boolean moduleWarningsExist = moduleWarningsAndErrors.getFirst();
        final boolean moduleErrorsExist = moduleWarningsAndErrors.getSecond();
        // The summary goes before all other lines; for example, errors without warnings give
        // "Modules have errors. Hover over modules with a marker for details." followed by any
        // result messages.
        if (moduleErrorsExist && moduleWarningsExist)
        {
            moduleInfo = "errors/warnings";
        }
        else if (moduleErrorsExist)
        {
            moduleInfo = "errors";
        }
        else if (moduleWarningsExist)
        {
            moduleInfo = "warnings";
        }
        if (moduleInfo != null)
        {
            overallMessage.insert(0, "Modules have " + moduleInfo + ". Hover over modules with a marker for details.\n");
        }

        // Severity follows the detection result rather than the module markers: WARNING when it
        // succeeded, ERROR otherwise. With nothing to report the message set by setPath stays.
        if (overallMessage.length() > 0)
        {
            setMessage(overallMessage.toString(), m_currentResult.isSuccess() ? IMessageProvider.WARNING : IMessageProvider.ERROR);
        }

        m_modulesCheckBoxTree.setStateChangedListener(this);
    }

    /**
     * Builds the tree model on the first call after a new detection, then recounts through
     * updateCheckBoxes. The page is complete when at least one module or root directory is
     * included. The returned pair is ordered (warnings, errors), the reverse of updateCheckBoxes.
     */
    private Pair<Boolean, Boolean> processModuleCandidates(final ImportCandidateUINode<? extends ImportCandidate> node)
    {
        Boolean moduleErrorsExist = Boolean.FALSE, moduleWarningsExist = Boolean.FALSE;
        if (m_uiModel == null)
        {
            m_uiModel = new WorkspaceImportUiModel(m_moduleCandidates);
            m_modulesCheckBoxTree.setInput(m_uiModel.getRootElements());
            m_modulesCheckBoxTree.expandAll();
            enableSelectAllButtons(true);
        }

        final List<ImportCandidateUINode<? extends ImportCandidate>> rootElements = m_uiModel.getRootElements();

        final Pair<Pair<Integer, Integer>, Pair<Boolean, Boolean>> updateResult = updateCheckBoxes(node, rootElements);

        final Pair<Boolean, Boolean> errorsAndWarningsExist = updateResult.getSecond();
        moduleErrorsExist = errorsAndWarningsExist.getFirst();
        moduleWarningsExist = errorsAndWarningsExist.getSecond();

        final Pair<Integer, Integer> includedModulesAndRoots = updateResult.getFirst();
        final int numberOfIncludedModules = includedModulesAndRoots.getFirst();
        final int numberOfIncludedRootDirectoryPaths = includedModulesAndRoots.getSecond();

        // For example, zero included modules but one included root directory still completes the
        // page.
        setPageComplete((numberOfIncludedModules > 0) || (numberOfIncludedRootDirectoryPaths > 0));

        return new Pair<>(moduleWarningsExist, moduleErrorsExist);
    }

    /**
     * Walks every module node and its root-directory children. An in-scope node is passed to
     * setDisabled when it is already in the workspace, or, for a module, when it has an error; any
     * other node is counted if included. Nodes outside the scope of a given node are only counted.
     * Returns ((modules, roots), (errors, warnings)).
     */
    private Pair<Pair<Integer, Integer>, Pair<Boolean, Boolean>> updateCheckBoxes(final ImportCandidateUINode<? extends ImportCandidate> node,
            final List<ImportCandidateUINode<? extends ImportCandidate>> rootElements)
    {
        assert rootElements != null : "Parameter 'rootElements' of method 'updateCheckBoxes' must not be null";

        Boolean moduleErrorsExist = Boolean.FALSE;
        Boolean moduleWarningsExist = Boolean.FALSE;
        int numberOfIncludedModules = 0;
        int numOfIncludedRootDirectoryPaths = 0;

        for (final ImportCandidateUINode<? extends ImportCandidate> nextTreeNode : rootElements)
        {
            // Relies on every root element of the model being a module node.
            final ImportModuleCandidateUINode nextModuleUiNode = (ImportModuleCandidateUINode) nextTreeNode;
            final ImportModuleCandidate nextModule = nextModuleUiNode.getImportCandidate();

            // A module is in scope on a full refresh (null node) or when it is the toggled node.
            final boolean updateCheckBoxTreeForModule = node == null || nextModuleUiNode == node;

            for (final UiTreeNode nextChild : nextModuleUiNode.getChildren())
            {
                if (nextChild instanceof ImportRootDirectoryPathCandidateUINode)
                {
                    // A root directory is also in scope when it is itself the toggled node.
                    final boolean updateCheckBoxTree = node == null || nextModuleUiNode == node || nextChild == node;
                    final ImportRootDirectoryPathCandidateUINode nextRootDirectoryUiNode = (ImportRootDirectoryPathCandidateUINode) nextChild;
                    final ImportRootDirectoryPathCandidate nextRootDirectory = nextRootDirectoryUiNode.getImportCandidate();

                    if (nextRootDirectory.isAlreadyInWorkspace() && updateCheckBoxTree)
                    {
                        m_modulesCheckBoxTree.setDisabled(nextRootDirectoryUiNode, false);
                    }
                    else
                    {
                        if (nextRootDirectory.isIncluded())
                        {
                            ++numOfIncludedRootDirectoryPaths;
                        }
                    }
                }
            }
            // A module with an error is handled like one already in the workspace and is not
            // counted as included.
            if ((nextModule.getError() != null || (nextModule.isAlreadyInWorkspace() == true)) && updateCheckBoxTreeForModule)
            {
                m_modulesCheckBoxTree.setDisabled(nextModuleUiNode, false);
            }
            else
            {
                if (nextModule.isIncluded())
                {
                    ++numberOfIncludedModules;
                }
            }
            // The error and warning flags cover every module, whatever the scope, so the summary
            // always describes the whole tree.
            if (nextModule.getError() != null)
            {
                moduleErrorsExist = Boolean.TRUE;
            }
            if (nextModule.getWarning() != null)
            {
                moduleWarningsExist = Boolean.TRUE;
            }
        }
        return new Pair<>(new Pair<>(numberOfIncludedModules, numOfIncludedRootDirectoryPaths),
                new Pair<>(moduleErrorsExist, moduleWarningsExist));
    }

    /**
     * Returns the UI nodes of the other candidates whose dependency names include the checked
     * module's name. For example, if B lists "A" and A is unchecked, B's node is returned. Each
     * match is found by a linear search over the root elements.
     */
    private final List<ImportModuleCandidateUINode> resolveLinkedDependencies(final ImportModuleCandidate moduleCandidateChecked)
    {
        assert moduleCandidateChecked != null : "Parameter 'moduleCandidateChecked' of method 'resolveLinkedDependencies' must not be null";

        final List<ImportModuleCandidateUINode> dependentModules = new ArrayList<>();
        for (final ImportModuleCandidate nextModuleCandidate : m_moduleCandidates)
        {
            if (moduleCandidateChecked.equals(nextModuleCandidate) == false)
            {
                if (nextModuleCandidate.getDependencies().contains(moduleCandidateChecked.getName()))
                {
                    assert m_uiModel != null : "'m_uiModel' of method 'resolveLinkedDependencies' must not be null";
                    for (final UiTreeNode nextCandidateNode : m_uiModel.getRootElements())
                    {
                        if (((ImportModuleCandidateUINode) nextCandidateNode).getImportCandidate().equals(nextModuleCandidate))
                        {
                            dependentModules.add((ImportModuleCandidateUINode) nextCandidateNode);
                            break;
                        }
                    }
                }
            }
        }
        return dependentModules;
    }

    /**
     * Copies the toggled node's check state into the model, then refreshes scoped to that node.
     */
    @Override
    public final void handleStateChanged(final ImportCandidateUINode<? extends ImportCandidate> element)
    {
        stateChanged(element);
        refreshModulesContent(element);
    }

    /**
     * Writes the node's check state into its candidate's included flag. For a module it also marks
     * dependent modules as having a broken dependency when it is unchecked, and clears the mark
     * when it is checked. Any other node type fails the assertion.
     */
    private void stateChanged(final UiTreeNode element)
    {
        if (element instanceof ImportModuleCandidateUINode)
        {
            final ImportModuleCandidateUINode moduleCandidateNode = (ImportModuleCandidateUINode) element;
            final ImportModuleCandidate moduleCandidate = moduleCandidateNode.getImportCandidate();
            moduleCandidate.setIncluded(element.isChecked());

            for (final ImportModuleCandidateUINode nextDependentCandidateUiNode : resolveLinkedDependencies(moduleCandidate))
            {
                nextDependentCandidateUiNode.setHasBrokenDependency(!element.isChecked());
            }
        }
        else if (element instanceof ImportRootDirectoryPathCandidateUINode)
        {
            ((ImportRootDirectoryPathCandidateUINode) element).getImportCandidate().setIncluded(element.isChecked());
        }
        else
        {
            assert false : "Unexpected instance : " + element;
        }
    }

    /**
     * Syncs every module node and each of its root-directory children from their current check
     * states, then does a full refresh; the tree must already have input.
     */
    public final void handleAllStatesChanged()
    {
        for (final ImportCandidateUINode<? extends ImportCandidate> next : m_modulesCheckBoxTree.getInput())
        {
            stateChanged(next);
            for (final UiTreeNode root : next.getChildren())
            {
                stateChanged(root);
            }
        }
        refreshModulesContent(null);
    }

    /**
     * Read-only view, not a copy, so it reflects later detections into the same set.
     */
    final Set<ImportModuleCandidate> getModuleCandidates()
    {
        return Collections.unmodifiableSet(m_moduleCandidates);
    }

    /**
     * Cancels a running detection so its outcome fails the hasBeenCanceled check and is not
     * applied once the page is disposed.
     */
    @Override
    public void dispose()
    {
        if (m_currentWorkerContext != null)
        {
            m_currentWorkerContext.cancel();
        }
        super.dispose();
    }
}
