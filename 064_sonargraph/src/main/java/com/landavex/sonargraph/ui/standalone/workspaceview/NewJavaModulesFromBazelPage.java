/*
 * Base wizard page that detects Java module candidates from a Bazel source, shows them with their
 * root directories in a filterable check-box tree, and lets the user choose which to import.
 * Subclasses add input widgets, validate input and run detection through detectModuleCandidates
 * with the page's current worker context, whose status text goes to the status label; showResult
 * then stores the outcome on the UI thread and rebuilds the tree. Each check-box change flows
 * through handleStateChanged, which copies the check state into the candidate's included flag and
 * then recomputes disabled nodes, the page message and page completeness. m_currentResult,
 * m_uiModel and m_currentWorkerContext are the state shared by these steps.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspaceimport.ImportCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.activity.WorkerContext;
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
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

abstract public class NewJavaModulesFromBazelPage extends StandardWizardPage
        implements ValidatingPathWidget.IConsumer, SimpleCheckBoxTreeViewer.IStateChangedListener<ImportCandidateUINode<? extends ImportCandidate>>
{
    private static final String DETECTED_MODULES_AND_ROOT_DIRECTORIES = "Detected Modules and Root Directories:";

    /**
     * When false, checkMultipleDefinitions also checks candidates against the Java workspace of
     * the software system that is already open.
     */
    private final boolean m_isSystemCreation;
    /**
     * Replaced on each detection start and on each refresh; dispose cancels only the one held here
     * at that moment.
     */
    private WorkerContext m_currentWorkerContext;
    /**
     * Null until showResult runs for the first time; getModuleCandidates reads the candidate set
     * from it.
     */
    private OperationResultWithOutcome<Set<ImportModuleCandidate>> m_currentResult;
    private Label m_statusLabel;
    private Button m_detectModulesButton;
    private SimpleCheckBoxTreeViewer<ImportCandidateUINode<? extends ImportCandidate>> m_modulesCheckBoxTree;
    /**
     * Null after clearTree; processModuleCandidates builds it from the current candidates the next
     * time there are any, and only then sets the tree input.
     */
    private WorkspaceImportUiModel m_uiModel;
    private TextFilterWidget m_textFilter;
    private Button m_modulesFilterCheckBox;
    private Button m_rootDirectoriesFilterCheckBox;
    private Button m_selectAll;
    private Button m_deselectAll;

    /**
     * The page starts incomplete and only becomes complete once at least one module or root
     * directory is included.
     */
    protected NewJavaModulesFromBazelPage(String pageName, String description, boolean isCreation)
    {
        super(pageName, description);
        m_isSystemCreation = isCreation;

        setPageComplete(false);
    }

    abstract protected IDialogId getDialogId();

    abstract protected void addSpecificContent(Composite composite);

    abstract protected boolean isValidInput(TFile file);

    /**
     * The detect button starts disabled, so subclasses must call this with true once their input
     * allows detection.
     */
    protected void enableDetection(boolean enabled)
    {
        m_detectModulesButton.setEnabled(enabled);
    }

    abstract protected void detectModuleCandidates(IWorkerContext workerContext);

    /**
     * Subclass widgets are added first, then the shared widgets; each shared widget's layout data
     * spans two columns of the composite's grid. Must run before any other method that touches the
     * widget fields, since those fields are only assigned here.
     */
    protected final void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        addSpecificContent(composite);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        m_detectModulesButton = new Button(composite, SWT.PUSH);
        m_detectModulesButton.setText("Detect Modules");
        m_detectModulesButton.setLayoutData(new GridData(SWT.END, SWT.NONE, false, false, 2, 1));

        // Disabling the button prevents a second detection while one is running; showResult
        // enables it again when the result arrives.
        m_detectModulesButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_detectModulesButton.setEnabled(false);
                // Clearing the tree also drops m_uiModel, so the next result builds a fresh model
                // instead of reusing nodes from an earlier detection.
                clearTree();
                // A new worker context is created before detection so the subclass reports through
                // the context held in m_currentWorkerContext.
                createNewWorkerContext();
                detectModuleCandidates(m_currentWorkerContext);
            }
        });
        m_detectModulesButton.setEnabled(false);

        m_statusLabel = new Label(composite, SWT.None);
        m_statusLabel.setText(DETECTED_MODULES_AND_ROOT_DIRECTORIES);
        m_statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        Composite filterControl = new Composite(composite, SWT.NONE);
        filterControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        filterControl.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));

        Composite filterRadioButtons = new Composite(filterControl, SWT.NONE);
        filterRadioButtons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        filterRadioButtons.setLayout(new FillLayout());

        // The modules radio is selected by default, so determineFilterMask returns the module mask
        // until the user switches.
        m_modulesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
        m_modulesFilterCheckBox.setImage(UiResourceManager.getInstance().getImage(Module.class.getSimpleName()));
        m_modulesFilterCheckBox.setSelection(true);
        m_modulesFilterCheckBox.setToolTipText("Filter modules");

        // Shared by both radios: switching the filter level re-applies the current filter text
        // with the new mask.
        SelectionAdapter modulesRootFilterLevelChangedListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                filterModuleTree(m_textFilter.getFilterText().getText());
            }
        };

        m_modulesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);

        m_rootDirectoriesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
        m_rootDirectoriesFilterCheckBox.setImage(UiResourceManager.getInstance().getImage(RootDirectoryPath.class.getSimpleName()));
        m_rootDirectoriesFilterCheckBox.setToolTipText("Filter root directories");
        m_rootDirectoriesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);

        // Each text change filters the tree with the mask of whichever radio is selected.
        m_textFilter = new TextFilterWidget(filterControl, text -> filterModuleTree(text));
        m_textFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        m_modulesCheckBoxTree = new SimpleCheckBoxTreeViewer<>(composite,
                new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());
        m_modulesCheckBoxTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        m_modulesCheckBoxTree.enableTooltipSupport();
        m_modulesCheckBoxTree.setContentProvider(new StandardUiTreeNodeContentProvider());
        m_modulesCheckBoxTree.setLabelProvider(new DelegatingStyledCellLabelProvider(new ImportLabelProvider()));
        m_modulesCheckBoxTree.setStateChangedListener(this);
        m_modulesCheckBoxTree
                .setCheckStateProvider(new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());

        Composite buttons = new Composite(composite, SWT.None);
        buttons.setLayout(new FillLayout());
        buttons.setLayoutData(new GridData(16777224, SWT.CENTER, false, false, 2, 1));

        m_selectAll = new Button(buttons, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                updateSelectionStateOfVisibleTreeNodes(true);
            }
        });

        m_deselectAll = new Button(buttons, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                updateSelectionStateOfVisibleTreeNodes(false);
            }
        });

        // This second listener on the modules radio only updates the tooltips of the select
        // buttons to describe what they act on at this filter level.
        m_modulesFilterCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_selectAll.setToolTipText("Select all currently shown modules and root directories");
                m_deselectAll.setToolTipText("Deselect all currently shown modules and root directories");
            }
        });

        m_rootDirectoriesFilterCheckBox.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_selectAll.setToolTipText("Select all currently shown root directories");
                m_deselectAll.setToolTipText("Deselect all currently shown root directories");
            }
        });

        // Select All and Deselect All stay disabled until processModuleCandidates first fills the
        // tree.
        enableSelectAllButtons(false);

        setControl(composite);

        // Validation with null input lets the subclass report errors in its initial field values
        // before the user types anything.
        if (!isValidInput(null))
        {
            setMessage("There are input fields with errors, please check.", IMessageProvider.ERROR);
        }
    }

    private void enableSelectAllButtons(boolean enabled)
    {
        m_selectAll.setEnabled(enabled);
        m_deselectAll.setEnabled(enabled);
    }

    /**
     * Redraw is switched off while the input is removed so the tree is not repainted during the
     * change.
     */
    protected void clearTree()
    {
        m_modulesCheckBoxTree.getTree().setRedraw(false);
        m_modulesCheckBoxTree.setInput(null);
        m_modulesCheckBoxTree.getTree().setRedraw(true);

        m_uiModel = null;
    }

    /**
     * Only nodes visible under the current filter mask are checked or unchecked; with neither
     * radio selected the mask is 0.
     */
    private void updateSelectionStateOfVisibleTreeNodes(boolean select)
    {
        int filterMask = determineFilterMask();
        m_modulesCheckBoxTree.setAllVisibleChecked(select, filterMask);
    }

    /**
     * Duplicate checks run on the current candidate set: against the open system's Java workspace
     * only when adding to an existing system, and always among the candidates themselves. Asserts
     * that a system is open in that case.
     */
    private void checkMultipleDefinitions()
    {
        if (!m_isSystemCreation)
        {
            ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";

            IJavaWorkspaceProvider workspaceProvider = provider.getSoftwareSystem()
                    .getExtension(IJavaWorkspaceProvider.class);
            workspaceProvider.checkModuleCandidatesForDuplicates(m_currentWorkerContext, getModuleCandidates());
        }
        ImportModuleCandidate.checkDuplicates(getModuleCandidates());
    }

    /**
     * A mask of 0 means neither radio is selected; the user is warned and the previous filter
     * stays in place.
     */
    private void filterModuleTree(String text)
    {
        int filterMask = determineFilterMask();
        if (filterMask == 0)
        {
            UserInterfaceAdapter.getInstance().warning("No Filtering Enabled", "Please select at least one element type to filter.");
            return;
        }

        m_modulesCheckBoxTree.setFilter(text, filterMask);
    }

    /**
     * The modules radio wins if both report selected; index 0 selects modules and index 1 root
     * directories for the viewer's mask helper.
     */
    private int determineFilterMask()
    {
        if (m_modulesFilterCheckBox.getSelection())
        {
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(new int[] { 0 });
        }
        else if (m_rootDirectoriesFilterCheckBox.getSelection())
        {
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(new int[] { 1 });
        }
        return 0;
    }

    /**
     * Recomputes the page after a result or a check change: duplicate checks, node states, the
     * page message and page completeness. A null node means every module and root directory is
     * updated; otherwise only that node and its related nodes get disabled states. m_currentResult
     * must already be set.
     */
    private void refreshModulesContent(ImportCandidateUINode<? extends ImportCandidate> node)
    {
        createNewWorkerContext();

        assert m_currentResult != null : "'m_currentResult' of method 'refreshModulesContent' must not be null";

        // The listener is detached while the tree is updated so that changes made here do not call
        // handleStateChanged again; it is reattached at the end.
        m_modulesCheckBoxTree.removeStateChangedListener();

        checkMultipleDefinitions();

        StringBuilder overallMessage = new StringBuilder();
        // A newline follows each error unless it is the last error and there are no warnings. For
        // example errors "a", "b" and warning "w" give "Error: a\nError: b\nWarning: w".
        for (Iterator<String> iterator = m_currentResult.getErrorMessages().iterator(); iterator.hasNext();)
        {
            String message = iterator.next();
            overallMessage.append("Error: ").append(message);
            if (iterator.hasNext() || m_currentResult.getWarningMessages().iterator().hasNext())
            {
                overallMessage.append("\n");
            }
        }

        for (Iterator<String> iterator = m_currentResult.getWarningMessages().iterator(); iterator.hasNext();)
        {
            String message = iterator.next();
            overallMessage.append("Warning: ").append(message);
            if (iterator.hasNext())
            {
                overallMessage.append("\n");
            }
        }

        // Starts as no warnings and no errors; with no candidates the tree is left as it is and
        // the page is marked incomplete.
        Pair<Boolean, Boolean> moduleWarningsAndErrors = new Pair<>(Boolean.FALSE, Boolean.FALSE);
        if (!getModuleCandidates().isEmpty())
        {
            moduleWarningsAndErrors = processModuleCandidates(node);
        }
        else
        {
            setPageComplete(false);
        }

        String moduleInfo = null;
        boolean moduleWarningsExist = moduleWarningsAndErrors.getFirst();
        boolean moduleErrorsExist = moduleWarningsAndErrors.getSecond();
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
            // The module summary goes first, ahead of the result's own error and warning lines.
            overallMessage.insert(0, "Modules have " + moduleInfo + ". Hover over modules with a marker for details.\n");
        }

        // With nothing to report the existing page message is left unchanged. The level is WARNING
        // when the detection result succeeded and ERROR otherwise, even if only module errors were
        // found.
        if (overallMessage.length() > 0)
        {
            setMessage(overallMessage.toString(), m_currentResult.isSuccess() ? IMessageProvider.WARNING : IMessageProvider.ERROR);
        }

        m_modulesCheckBoxTree.setStateChangedListener(this);
    }

    private void createNewWorkerContext()
    {
        // Progress text for this context is written to the status label.
        m_currentWorkerContext = new LabelBasedWorkerContext(m_statusLabel, 20);
    }

    /**
     * Builds the UI model and tree input on first use after a clear, then updates node states and
     * sets the page complete if at least one module or root directory is included. Returns
     * warnings first and errors second, the reverse of the order in updateCheckBoxes' inner pair.
     */
    private Pair<Boolean, Boolean> processModuleCandidates(ImportCandidateUINode<? extends ImportCandidate> node)
    {
        Boolean moduleErrorsExist = Boolean.FALSE;
        Boolean moduleWarningsExist = Boolean.FALSE;

        if (m_uiModel == null)
        {
            m_uiModel = new WorkspaceImportUiModel(getModuleCandidates());
            m_modulesCheckBoxTree.setInput(m_uiModel.getRootElements());
            m_modulesCheckBoxTree.expandAll();
            enableSelectAllButtons(true);
        }

        List<ImportCandidateUINode<? extends ImportCandidate>> rootElements = m_uiModel.getRootElements();
        Pair<Pair<Integer, Integer>, Pair<Boolean, Boolean>> updateResult = updateCheckBoxes(node, rootElements);

        Pair<Boolean, Boolean> errorsAndWarningsExist = updateResult.getSecond();
        moduleErrorsExist = errorsAndWarningsExist.getFirst();
        moduleWarningsExist = errorsAndWarningsExist.getSecond();

        Pair<Integer, Integer> includedModulesAndRoots = updateResult.getFirst();
        int numberOfIncludedModules = includedModulesAndRoots.getFirst();
        int numberOfIncludedRootDirectoryPaths = includedModulesAndRoots.getSecond();

        setPageComplete(numberOfIncludedModules > 0 || numberOfIncludedRootDirectoryPaths > 0);
        return new Pair<>(moduleWarningsExist, moduleErrorsExist);
    }

    /**
     * Walks every module root and its root-directory children, counting included ones and
     * collecting whether any module has an error or warning. Returns the counts of included
     * modules and root directories, then whether errors and warnings exist. Each root element is
     * cast to a module node, so the model's roots must all be module nodes.
     */
    private Pair<Pair<Integer, Integer>, Pair<Boolean, Boolean>> updateCheckBoxes(ImportCandidateUINode<? extends ImportCandidate> node,
            List<ImportCandidateUINode<? extends ImportCandidate>> rootElements)
    {
        assert rootElements != null : "Parameter 'rootElements' of method 'updateCheckBoxes' must not be null";

        Boolean moduleErrorsExist = Boolean.FALSE;
        Boolean moduleWarningsExist = Boolean.FALSE;
        int numberOfIncludedModules = 0;
        int numOfIncludedRootDirectoryPaths = 0;

        for (ImportCandidateUINode<? extends ImportCandidate> nextTreeNode : rootElements)
        {
            ImportModuleCandidateUINode nextModuleUiNode = (ImportModuleCandidateUINode) nextTreeNode;
            ImportModuleCandidate nextModule = nextModuleUiNode.getImportCandidate();

            // A module is in scope when all nodes are being refreshed or it is the changed node
            // itself.
            boolean updateCheckBoxTreeForModule = (node == null || nextModuleUiNode == node);

            for (UiTreeNode nextChild : nextModuleUiNode.getChildren())
            {
                if (nextChild instanceof ImportRootDirectoryPathCandidateUINode)
                {
                    // A root directory is also in scope when its own node is the one that changed.
                    boolean updateCheckBoxTree = (node == null || nextModuleUiNode == node || nextChild == node);

                    ImportRootDirectoryPathCandidateUINode nextRootDirectoryUiNode = (ImportRootDirectoryPathCandidateUINode) nextChild;
                    ImportRootDirectoryPathCandidate nextRootDirectory = nextRootDirectoryUiNode.getImportCandidate();

                    // An in-scope root directory that is already in the workspace is passed to
                    // setDisabled and not counted; any other included root directory counts,
                    // including an already-present one outside scope.
                    if (nextRootDirectory.isAlreadyInWorkspace() && updateCheckBoxTree)
                    {
                        m_modulesCheckBoxTree.setDisabled(nextRootDirectoryUiNode, false);
                    }
                    else if (nextRootDirectory.isIncluded())
                    {
                        numOfIncludedRootDirectoryPaths++;
                    }
                }
            }

            // By precedence this reads (no error and not already in workspace) or out of scope.
            // Example: an in-scope module with an error goes to setDisabled and is not counted,
            // while the same module outside scope is counted if included.
            if (nextModule.getError() == null && !nextModule.isAlreadyInWorkspace() || !updateCheckBoxTreeForModule)
            {
                if (nextModule.isIncluded())
                {
                    numberOfIncludedModules++;
                }
            }
            else
            {
                m_modulesCheckBoxTree.setDisabled(nextModuleUiNode, false);
            }

            // Error and warning flags are collected from every module, whether or not it is in
            // scope.
            if (nextModule.getError() != null)
            {
                moduleErrorsExist = Boolean.TRUE;
            }
            if (nextModule.getWarning() != null)
            {
                moduleWarningsExist = Boolean.TRUE;
            }
        }
        return new Pair<>(new Pair<>(numberOfIncludedModules, numOfIncludedRootDirectoryPaths), new Pair<>(moduleErrorsExist, moduleWarningsExist));
    }

    /**
     * Finds the other candidates whose dependency names contain the given candidate's name and
     * returns their module nodes in the tree. For example, if B lists "A" as a dependency,
     * resolving A returns B's node. The labelled continue stops after the first matching node for
     * each candidate.
     */
    private final List<ImportModuleCandidateUINode> resolveLinkedDependencies(ImportModuleCandidate moduleCandidateChecked)
    {
        assert moduleCandidateChecked != null : "Parameter 'moduleCandidateChecked' of method 'resolveLinkedDependencies' must not be null";

        List<ImportModuleCandidateUINode> dependentModules = new ArrayList<>();
        nextModuleCandidate: for (ImportModuleCandidate nextModuleCandidate : getModuleCandidates())
        {
            if (!moduleCandidateChecked.equals(nextModuleCandidate))
            {
                if (nextModuleCandidate.getDependencies().contains(moduleCandidateChecked.getName()))
                {
                    // The model must already exist, which holds once the tree has shown the
                    // candidates.
                    assert m_uiModel != null : "'m_uiModel' of method 'resolveLinkedDependencies' must not be null";
                    for (UiTreeNode nextCandidateNode : m_uiModel.getRootElements())
                    {
                        if (((ImportModuleCandidateUINode) nextCandidateNode).getImportCandidate().equals(nextModuleCandidate))
                        {
                            dependentModules.add((ImportModuleCandidateUINode) nextCandidateNode);
                            continue nextModuleCandidate;
                        }
                    }
                }
            }
        }
        return dependentModules;
    }

    @Override
    public final void handleStateChanged(ImportCandidateUINode<? extends ImportCandidate> element)
    {
        stateChanged(element);
        refreshModulesContent(element);
    }

    /**
     * Copies a node's check state into its candidate's included flag. For a module, its dependents
     * are also marked as having a broken dependency when it is unchecked, and cleared when it is
     * checked.
     */
    private void stateChanged(UiTreeNode element)
    {
        if (element instanceof ImportModuleCandidateUINode)
        {
            final ImportModuleCandidateUINode moduleCandidateNode = (ImportModuleCandidateUINode) element;
            final ImportModuleCandidate moduleCandidate = moduleCandidateNode.getImportCandidate();
            moduleCandidate.setIncluded(element.isChecked());
            for (ImportModuleCandidateUINode nextDependentCandidateUiNode : resolveLinkedDependencies(moduleCandidate))
            {
                nextDependentCandidateUiNode.setHasBrokenDependency(!element.isChecked());
            }
        }
        else if (element instanceof ImportRootDirectoryPathCandidateUINode)
        {
            final ImportRootDirectoryPathCandidateUINode rootDirectoryCandidateNode = (ImportRootDirectoryPathCandidateUINode) element;
            rootDirectoryCandidateNode.getImportCandidate().setIncluded(element.isChecked());
        }
        else
        {
            assert false : "Unexpected instance : " + element;
        }
    }

    /**
     * Used after bulk check changes: syncs every module node and its direct children, then
     * refreshes with null so all nodes are updated in one pass.
     */
    public final void handleAllStatesChanged()
    {
        for (ImportCandidateUINode<? extends ImportCandidate> next : m_modulesCheckBoxTree.getInput())
        {
            stateChanged(next);
            for (UiTreeNode root : next.getChildren())
            {
                stateChanged(root);
            }
        }
        refreshModulesContent(null);
    }

    /**
     * Returns a read-only view of the detected set, or an empty set when no result has arrived or
     * the result has no outcome.
     */
    final Set<ImportModuleCandidate> getModuleCandidates()
    {
        if (m_currentResult != null)
        {
            Set<ImportModuleCandidate> outcome = m_currentResult.getOutcome();
            if (outcome != null)
            {
                return Collections.unmodifiableSet(outcome);
            }
        }
        return Collections.emptySet();
    }

    /**
     * Cancels a running detection before the widgets go away.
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

    /**
     * Can be called from any thread: the update runs through the UI adapter and is skipped if the
     * page was disposed meanwhile. Stores the result, resets the status label, refreshes all nodes
     * and enables the detect button again.
     */
    protected void showResult(OperationResultWithOutcome<Set<ImportModuleCandidate>> result)
    {
        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasBeenDisposed())
                {
                    m_statusLabel.setText(DETECTED_MODULES_AND_ROOT_DIRECTORIES);
                    m_currentResult = result;
                    refreshModulesContent(null);
                    m_detectModulesButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void setPath(TFile input, boolean inputModified)
    {
        if (isValidInput(input))
        {
            setMessage("");
        }
        else
        {
            setMessage("There are input fields with errors, please check.", IMessageProvider.ERROR);
            setPageComplete(false);
        }
    }
}
