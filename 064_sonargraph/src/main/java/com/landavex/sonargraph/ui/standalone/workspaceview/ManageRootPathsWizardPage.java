/*
 * Lets the user find Java root directories and archives below a chosen directory and assign them
 * to modules by drag and drop between two trees: modules on the left and available paths on the
 * right. createContent builds the model from the current software system and gets a validator and
 * a collector from its Java workspace extension. The Detect button runs startDetection, which
 * passes this page to the collector as consumer; found adds each candidate to the model, and the
 * two ignore callbacks skip paths already known. Drops go through perform to the model's assign,
 * unassign and move operations, and validate then marks the page complete once the model reports a
 * modification. The three filter checkboxes are restored from preferences on creation and stored
 * again on dispose.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathCollector;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathDetectionConsumer;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;
import com.landavex.sonargraph.ui.standalone.base.dialog.LabelBasedWorkerContext;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Plays four roles at once: consumer of detection results, consumer of the path widget's chosen
 * directory, drop handler for both trees, and selection listener for the three filter checkboxes.
 */
final class ManageRootPathsWizardPage extends StandardWizardPage
        implements IRootDirectoryPathDetectionConsumer, ValidatingPathWidget.IConsumer,
        DropTargetAdapter.IDropTargetActionHandler<UiTreeNode>, SelectionListener
{
    /**
     * Preference keys under which the checkbox states are stored and restored; each key defaults
     * to false when absent.
     */
    private final static String INCLUDE_PATHS_STARTING_WITH_DOT = "includePathsStartingWithDot"; //$NON-NLS-1$
    private final static String INCLUDE_ZIP = "includeZip"; //$NON-NLS-1$
    private final static String NESTED_INCLUDE_ZIP = "includeNestedZip"; //$NON-NLS-1$

    private IPathValidator m_pathValidator;
    private IRootDirectoryPathCollector m_collector;
    private StandardUiTreeNodeContentAndLabelProvider m_contentAndLabelProvider;
    /**
     * Holds the module and path tree nodes shown by both viewers, and records every assignment
     * change made on this page.
     */
    private ManageRootDirectoryPathsModel m_model;
    /**
     * Non-null only while a detection is running, so the Detect button uses it to decide between
     * starting and stopping.
     */
    private LabelBasedWorkerContext m_workerContext;

    private ValidatingPathWidget m_validatingPathWidget;
    /**
     * Start directory for detection, first taken from the software system's directory and then
     * replaced whenever the path widget reports a new path through setPath.
     */
    private TFile m_directory;
    private Button m_includePathsStartingWithDot;
    private Button m_includeZips;
    private Button m_includeNestedZips;
    private Button m_detect;
    private TreeViewer m_pathsViewer;
    private TreeViewer m_modulesViewer;
    private Label m_progressLabel;

    /**
     * Copies of the checkbox states that startDetection passes to the collector, kept in step by
     * applySettings and widgetSelected.
     */
    private boolean m_currentIncludePathsStartingWithDot;
    private boolean m_currentIncludeZips;
    private boolean m_currentIncludeNestedZips;

    public ManageRootPathsWizardPage()
    {
        super("Manage Root Paths", "Manage Java Root Directories/Archives");
    }

    @Override
    protected int getNumberOfColumns()
    {
        // The path widget and the Detect button share one row, and every other control spans both
        // columns.
        return 2;
    }

    /**
     * Must run after the checkboxes exist, which is why createContent calls it last. A stored
     * nested-archive flag is honoured only when archives are included: with includeZip false and
     * includeNestedZip true, the nested box ends up unchecked and disabled.
     */
    private void applySettings()
    {
        final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone.java",
                JavaDialogId.MANAGE_ROOT_DIRECTORY_PATHS_WIZARD_PAGE);
        assert settings != null : "'settings' of method 'createContent' must not be null";

        m_includePathsStartingWithDot.setSelection(settings.getBoolean(ManageRootPathsWizardPage.INCLUDE_PATHS_STARTING_WITH_DOT, false));

        final boolean isZipIncluded = settings.getBoolean(ManageRootPathsWizardPage.INCLUDE_ZIP, false);
        m_includeZips.setSelection(isZipIncluded);
        if (isZipIncluded)
        {
            m_includeNestedZips.setSelection(settings.getBoolean(ManageRootPathsWizardPage.NESTED_INCLUDE_ZIP, false));
            m_includeNestedZips.setEnabled(true);
        }
        else
        {
            m_includeNestedZips.setSelection(false);
            m_includeNestedZips.setEnabled(false);
        }

        // setSelection does not fire SWT selection events, so widgetSelected never sees these
        // restored values and the copies are taken here.
        m_currentIncludePathsStartingWithDot = m_includePathsStartingWithDot.getSelection();
        m_currentIncludeZips = m_includeZips.getSelection();
        m_currentIncludeNestedZips = m_includeNestedZips.getSelection();
    }

    /**
     * Skipped once the page reports itself disposed, since the checkboxes can no longer be read
     * then.
     */
    private void saveSettings()
    {
        if (!hasBeenDisposed())
        {
            final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone.java",
                    JavaDialogId.MANAGE_ROOT_DIRECTORY_PATHS_WIZARD_PAGE);
            assert settings != null : "'settings' of method 'dispose' must not be null";

            settings.putBoolean(ManageRootPathsWizardPage.INCLUDE_PATHS_STARTING_WITH_DOT, m_includePathsStartingWithDot.getSelection());
            settings.putBoolean(ManageRootPathsWizardPage.INCLUDE_ZIP, m_includeZips.getSelection());
            settings.putBoolean(ManageRootPathsWizardPage.NESTED_INCLUDE_ZIP, m_includeNestedZips.getSelection());
        }
    }

    /**
     * Precondition: no detection is running. The model is reset and the path tree cleared first,
     * so results from an earlier run do not mix with new ones.
     */
    private void startDetection()
    {
        assert m_workerContext == null : "'m_workerContext' of method 'startDetection' must be null";

        m_model.reset();
        // Redraw is switched off around the refresh to avoid flicker while the tree is rebuilt.
        m_pathsViewer.getControl().setRedraw(false);
        m_pathsViewer.refresh();
        m_pathsViewer.getControl().setRedraw(true);
        m_detect.setText("Stop");
        m_detect.setImage(UiResourceManager.getInstance().getImage("StopDetection"));
        m_progressLabel.setText("Ready");
        // Both trees stay disabled during detection, so no drag and drop can change the model
        // while the collector is adding to it.
        m_modulesViewer.getControl().setEnabled(false);
        m_pathsViewer.getControl().setEnabled(false);

        m_workerContext = new LabelBasedWorkerContext(m_progressLabel, 100);
        m_workerContext.start("Start detection", ActivityMode.NONE, false);

        // The current checkbox copies, not the widgets, control hidden paths, archives and nested
        // archives for this run.
        m_collector.collect(this, m_workerContext, m_directory, m_currentIncludePathsStartingWithDot, m_currentIncludeZips,
                m_currentIncludeNestedZips);

        // The field is cleared before stopDetection, so stopDetection does not cancel a context
        // that has already stopped, and the button's next click starts a new run.
        m_workerContext.stop();
        m_workerContext = null;
        stopDetection();
        validate();
    }

    /**
     * The page counts as complete only while the model holds an actual root path change, so an
     * empty or undone edit keeps Finish disabled.
     */
    private void validate()
    {
        if (!hasBeenDisposed())
        {
            setPageComplete(m_model.rootPathsModified());
        }
    }

    /**
     * Called from the Stop button, after a finished run and from dispose. It cancels any running
     * context, and touches widgets only while the page and its shell still exist.
     */
    private void stopDetection()
    {
        if (m_workerContext != null)
        {
            m_workerContext.cancel();
        }

        if (!hasBeenDisposed() && (getShell() != null) && !getShell().isDisposed())
        {
            m_detect.setText("Detect");
            m_detect.setImage(UiResourceManager.getInstance().getImage("StartDetection"));
            // Builds a text such as "Ready (found 3 assignable root directories/archives)" from
            // the model's count of available paths.
            final StringBuilder builder = new StringBuilder("Ready");
            builder.append(" (found ");
            builder.append(m_model.getNumberOfAvailableRootPaths());
            builder.append(" assignable root directories/archives)");
            m_progressLabel.setText(builder.toString());
            m_modulesViewer.getControl().setEnabled(true);
            m_pathsViewer.getControl().setEnabled(true);
            validate();
        }
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // A loaded software system is a precondition, checked only by assertion.
        assert provider.hasSoftwareSystem() : "No system available";

        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        // The Java workspace extension supplies both the start-path validator for the path widget
        // and the collector used by startDetection.
        final IJavaWorkspaceProvider workspaceProvider = softwareSystem
                .getExtension(IJavaWorkspaceProvider.class);

        m_model = new ManageRootDirectoryPathsModel(softwareSystem);
        m_directory = softwareSystem.getDirectoryFile();
        m_pathValidator = workspaceProvider.getDetectRootDirectoryPathsStartPathValidator();
        m_collector = workspaceProvider.getRootDirectoryPathsDetector();
        m_contentAndLabelProvider = new StandardUiTreeNodeContentAndLabelProvider();

        m_includePathsStartingWithDot = new Button(composite, SWT.CHECK);
        m_includePathsStartingWithDot.setText("Include paths starting with '.'");
        m_includePathsStartingWithDot.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
        m_includePathsStartingWithDot.addSelectionListener(this);

        m_includeZips = new Button(composite, SWT.CHECK);
        m_includeZips.setText("Include ZIP format archives (*.zip, *.jar, *.war, *.ear)");
        m_includeZips.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
        m_includeZips.addSelectionListener(this);

        m_includeNestedZips = new Button(composite, SWT.CHECK);
        m_includeNestedZips.setText("Include nested ZIP format archives (i.e. archives contained in others)");
        m_includeNestedZips.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
        // Stays disabled until archives are included, either by applySettings or by the archive
        // checkbox.
        m_includeNestedZips.setEnabled(false);
        m_includeNestedZips.addSelectionListener(this);

        // This page is passed as consumer, so path changes in the widget reach m_directory through
        // setPath.
        m_validatingPathWidget = new ValidatingPathWidget(composite, this, m_pathValidator, 2, m_directory, false);
        m_validatingPathWidget.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        m_validatingPathWidget.getBrowseButton().setFocus();

        m_detect = new Button(composite, SWT.PUSH | SWT.FLAT);
        m_detect.setText("Detect");
        m_detect.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // A null worker context means no detection is running, so the click starts one;
                // otherwise the same button acts as Stop.
                if (m_workerContext == null)
                {
                    if (m_directory != null)
                    {
                        // The widget is first reset to the current directory, and detection starts
                        // only if that path is an existing, readable directory; otherwise the
                        // click does nothing.
                        m_validatingPathWidget.setPath(m_directory.getAbsolutePath());
                        if (m_directory.exists() && m_directory.isDirectory() && m_directory.canRead())
                        {
                            startDetection();
                        }
                    }
                }
                else
                {
                    stopDetection();
                }
            }
        });

        m_detect.setImage(UiResourceManager.getInstance().getImage("StartDetection"));
        m_detect.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        final Label dragAndDropDescription = new Label(composite, SWT.WRAP);
        dragAndDropDescription
                .setText("Use drag and drop to assign detected root directories/archives on the right to existing modules on the left.\n"
                        + "Remove already assigned root directories/archives on the left by dragging them to the right.");
        dragAndDropDescription.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        final SashForm sashForm = new SashForm(composite, SWT.HORIZONTAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        m_modulesViewer = new TreeViewer(sashForm, SWT.MULTI | SWT.FULL_SELECTION);
        m_modulesViewer.setContentProvider(m_contentAndLabelProvider);
        m_modulesViewer.setLabelProvider(m_contentAndLabelProvider);
        m_modulesViewer.setInput(m_model.getAvailableModules());

        m_pathsViewer = new TreeViewer(sashForm, SWT.MULTI | SWT.FULL_SELECTION);
        m_pathsViewer.setContentProvider(m_contentAndLabelProvider);
        m_pathsViewer.setLabelProvider(m_contentAndLabelProvider);
        // The sorter is given the node that holds the unassigned paths.
        m_pathsViewer.setComparator(new ManageRootDirectoryPathsViewSorter(m_model.getAvailableRootDirectoryPathsNode()));
        m_pathsViewer.setInput(m_model.getAvailableRootDirectoryPaths());

        SwtUtility.applySashSeparatorStyle(sashForm);
        // The modules tree on the left gets 40 percent of the width and the paths tree on the
        // right gets 60.
        sashForm.setWeights(new int[]
        { 40, 60 });

        m_progressLabel = new Label(composite, SWT.NONE);
        m_progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_progressLabel.setText("Ready");

        // The modules tree accepts modules, for reordering, and both kinds of path node, for
        // assignment.
        final List<Class<? extends UiTreeNode>> modulesViewerDropClasses = new ArrayList<>(4);
        modulesViewerDropClasses.add(JavaModuleNode.class);
        modulesViewerDropClasses.add(ExistingRootDirectoryPathNode.class);
        modulesViewerDropClasses.add(DetectedRootDirectoryPathNode.class);
        final DropTargetAdapter<UiTreeNode> modulesViewerTargetAdapter = new DropTargetAdapter<>(m_modulesViewer, this,
                modulesViewerDropClasses, false);

        final List<Class<? extends UiTreeNode>> pathsViewerDragClasses = new ArrayList<>(2);
        pathsViewerDragClasses.add(DetectedRootDirectoryPathNode.class);
        pathsViewerDragClasses.add(ExistingRootDirectoryPathNode.class);
        // Path nodes dragged from the right-hand tree can only be dropped on the modules tree,
        // where they are assigned.
        new DragSourceAdapter(m_pathsViewer, DND.DROP_MOVE, Collections.singletonList(modulesViewerTargetAdapter), pathsViewerDragClasses);

        final List<Class<? extends UiTreeNode>> pathsViewerDropClasses = new ArrayList<>();
        pathsViewerDropClasses.add(ExistingRootDirectoryPathNode.class);
        pathsViewerDropClasses.add(DetectedRootDirectoryPathNode.class);
        final DropTargetAdapter<UiTreeNode> pathsViewerTargetAdapter = new DropTargetAdapter<>(m_pathsViewer, this,
                pathsViewerDropClasses, true);

        final List<Class<? extends UiTreeNode>> modulesViewerDragClasses = new ArrayList<>();
        modulesViewerDragClasses.add(JavaModuleNode.class);
        modulesViewerDragClasses.add(ExistingRootDirectoryPathNode.class);
        modulesViewerDragClasses.add(DetectedRootDirectoryPathNode.class);

        // Items dragged from the modules tree may land on the paths tree, which unassigns them, or
        // back on the modules tree, which reorders or reassigns them.
        final List<DropTargetAdapter<UiTreeNode>> modulesViewerDropTargetAdapters = new ArrayList<>(2);
        modulesViewerDropTargetAdapters.add(pathsViewerTargetAdapter);
        modulesViewerDropTargetAdapters.add(modulesViewerTargetAdapter);
        new DragSourceAdapter(m_modulesViewer, DND.DROP_MOVE, modulesViewerDropTargetAdapters, modulesViewerDragClasses);

        applySettings();
        // Nothing has been changed yet, so Finish starts out disabled.
        setPageComplete(false);
    }

    @Override
    public void dispose()
    {
        // Any running detection is cancelled and the checkbox states stored before the inherited
        // disposal runs.
        stopDetection();
        saveSettings();
        super.dispose();
    }

    /**
     * Valid only when the model reports a change, which is exactly when validate has marked the
     * page complete.
     */
    RootDirectoryPathsModification getModification()
    {
        assert m_model != null : "'m_model' of method 'getModification' must not be null";
        assert m_model.rootPathsModified() : "No modification";
        return m_model.getModification();
    }

    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        // Unchecking archives also clears and disables the nested-archive option, so nested
        // archives are never requested without archives.
        if (event.getSource() == m_includePathsStartingWithDot)
        {
            m_currentIncludePathsStartingWithDot = m_includePathsStartingWithDot.getSelection();
        }
        else if (event.getSource() == m_includeZips)
        {
            m_currentIncludeZips = m_includeZips.getSelection();
            if (m_currentIncludeZips)
            {
                m_includeNestedZips.setEnabled(true);
            }
            else
            {
                m_includeNestedZips.setSelection(false);
                m_currentIncludeNestedZips = false;
                m_includeNestedZips.setEnabled(false);
            }
        }
        else if (event.getSource() == m_includeNestedZips)
        {
            m_currentIncludeNestedZips = m_includeNestedZips.getSelection();
        }
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent event)
    {
        // not needed
    }

    /**
     * Dropped nodes take consecutive positions to keep their order. For example, two nodes dropped
     * at position 3 are placed at 3 and 4.
     */
    private void assign(final List<RootDirectoryPathNode> dropped, final JavaModuleNode targetModuleNode, final int targetPosition)
    {
        assert targetModuleNode != null : "Parameter 'targetModuleNode' of method 'assign' must not be null";
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'assign' must not be empty";

        int numberOfAlreadyDropped = 0;
        for (final RootDirectoryPathNode nextDropped : dropped)
        {
            m_model.assign(nextDropped, targetModuleNode, targetPosition + numberOfAlreadyDropped);
            ++numberOfAlreadyDropped;
        }
    }

    /**
     * Nodes already under the available-paths node are filtered out first, so every parent check
     * sees the tree as it was at drop time, before any node is moved.
     */
    private void unassign(final List<RootDirectoryPathNode> dropped)
    {
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'unassign' must not be empty";

        final List<RootDirectoryPathNode> notAlreadyUnassigned = new ArrayList<>();
        for (final UiTreeNode nextDropped : dropped)
        {
            if (nextDropped.getParent() != m_model.getAvailableRootDirectoryPathsNode())
            {
                notAlreadyUnassigned.add((RootDirectoryPathNode) nextDropped);
            }
        }
        for (final RootDirectoryPathNode nextNotAlreadyUnassigned : notAlreadyUnassigned)
        {
            m_model.unassign(nextNotAlreadyUnassigned);
        }
    }

    /**
     * The target is a path node inside a module. Its index there and the drop location are turned
     * into an insertion index, so the dropped paths land before or after that path.
     */
    private void assignWithTargetPosition(final List<RootDirectoryPathNode> dropped, final UiTreeNode target,
            final DropLocation location)
    {
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'assignWithTargetPosition' must not be empty";
        assert target != null : "Parameter 'target' of method 'determineTargetPosition' must not be null";
        assert location != null : "Parameter 'location' of method 'determineTargetPosition' must not be null";

        // Checked by assertion only; perform calls this only for path targets whose parent is not
        // the available-paths node.
        final UiTreeNode treeNode = target.getParent();
        assert treeNode instanceof JavaModuleNode : "Not a module node: " + treeNode;
        final JavaModuleNode moduleNode = (JavaModuleNode) treeNode;

        final int pos = moduleNode.getIndexOf(target);
        final int targetPos = DropTargetAdapter.convertToPosition(location, pos, moduleNode.getNumberOfChildren());
        assign(dropped, moduleNode, targetPos);
    }

    /**
     * Rejects drops that mix modules and paths. On a module target, modules are reordered around
     * it and paths are appended after its existing children. Paths dropped on a path inside a
     * module are inserted at that spot. Paths dropped on a path in the available list, or on any
     * other target, including none, are unassigned.
     */
    @Override
    public boolean perform(final UiTreeNode target, final DropLocation location, final List<UiTreeNode> dropped, final StructuredViewer viewer)
    {
        assert dropped != null && dropped.size() > 0 : "Parameter 'dropped' of method 'perform' must not be empty";

        final List<JavaModuleNode> droppedModuleNodes = new ArrayList<>();
        final List<RootDirectoryPathNode> droppedRootDirectoryPathNodes = new ArrayList<>();
        for (final UiTreeNode nextDropped : dropped)
        {
            if (nextDropped instanceof JavaModuleNode)
            {
                droppedModuleNodes.add((JavaModuleNode) nextDropped);
            }
            else if (nextDropped instanceof RootDirectoryPathNode)
            {
                droppedRootDirectoryPathNodes.add((RootDirectoryPathNode) nextDropped);
            }
            else
            {
                assert false : "Unexpected class: " + nextDropped.getClass().getName();
            }
        }

        if (!droppedModuleNodes.isEmpty() && !droppedRootDirectoryPathNodes.isEmpty())
        {
            return false;
        }

        if (target instanceof JavaModuleNode)
        {
            final JavaModuleNode moduleNode = (JavaModuleNode) target;
            if (!droppedModuleNodes.isEmpty())
            {
                move(droppedModuleNodes, target, location);
            }
            else
            {
                assign(droppedRootDirectoryPathNodes, moduleNode, moduleNode.getNumberOfChildren());
            }
        }
        else
        {
            // Modules dropped anywhere other than on a module have no meaning, so the drop is
            // refused.
            if (droppedRootDirectoryPathNodes.isEmpty())
            {
                return false;
            }

            boolean unassign = false;
            if (target instanceof ExistingRootDirectoryPathNode)
            {
                if (target.getParent() == m_model.getAvailableRootDirectoryPathsNode())
                {
                    // dropped on available paths
                    unassign = true;
                }
                else
                {
                    // assign to target path position
                    assignWithTargetPosition(droppedRootDirectoryPathNodes, target, location);
                }
            }
            else if (target instanceof DetectedRootDirectoryPathNode)
            {
                if (target.getParent() == m_model.getAvailableRootDirectoryPathsNode())
                {
                    // dropped on available paths
                    unassign = true;
                }
                else
                {
                    // assign to target path position
                    assignWithTargetPosition(droppedRootDirectoryPathNodes, target, location);
                }
            }
            else
            {
                unassign = true;
            }

            if (unassign)
            {
                unassign(droppedRootDirectoryPathNodes);
            }
        }

        // After any change the page is revalidated, the target is expanded so newly placed paths
        // are visible, and both trees are refreshed, since one drop can change both sides.
        validate();
        if (target != null)
        {
            m_modulesViewer.setExpandedState(target, true);
        }
        m_modulesViewer.refresh();
        m_pathsViewer.refresh();
        return true;
    }

    /**
     * The target is a module directly under the available-modules node. The dropped modules are
     * inserted at consecutive positions from the index worked out from the target and the drop
     * location.
     */
    private void move(final List<JavaModuleNode> moduleNodes, final UiTreeNode target, final DropLocation location)
    {
        assert moduleNodes != null && !moduleNodes.isEmpty() : "Parameter 'moduleNodes' of method 'move' must not be empty";
        assert target != null : "Parameter 'target' of method 'move' must not be null";
        assert location != null : "Parameter 'location' of method 'move' must not be null";

        final UiTreeNode treeNode = target.getParent();
        assert treeNode instanceof AvailableModulesNode : "Not an available modules node: " + treeNode;
        final AvailableModulesNode availableModulesNode = (AvailableModulesNode) treeNode;

        final int pos = availableModulesNode.getIndexOf(target);
        final int targetPosition = DropTargetAdapter.convertToPosition(location, pos, availableModulesNode.getNumberOfChildren());

        int numberOfAlreadyDropped = 0;
        for (final JavaModuleNode nextDropped : moduleNodes)
        {
            m_model.move(nextDropped, availableModulesNode, targetPosition + numberOfAlreadyDropped);
            ++numberOfAlreadyDropped;
        }
    }

    /**
     * Called by the path widget; only the directory is stored, and detection uses it when Detect
     * is next pressed.
     */
    @Override
    public void setPath(final TFile input, final boolean inputModified)
    {
        m_directory = input;
    }

    /**
     * Called once for each detected candidate and ignored once the shell is gone, because
     * detection can still report results while the dialog is closing.
     */
    @Override
    public void found(final DetectedRootDirectoryPath candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'found' must not be null";

        if ((getShell() != null) && !getShell().isDisposed())
        {
            m_model.add(candidate);
            m_pathsViewer.getControl().setRedraw(false);
            m_pathsViewer.refresh();
            // The available node is expanded only when the first result arrives, so later results
            // do not undo any collapsing the user has done.
            if (m_model.getNumberOfAvailableRootPaths() == 1)
            {
                m_pathsViewer.expandToLevel(m_model.getAvailableRootDirectoryPathsNode(), 1);
            }
            m_pathsViewer.getControl().setRedraw(true);
        }
    }

    /**
     * Makes the collector skip directories that are already class roots in the model, so only new
     * candidates are reported.
     */
    @Override
    public boolean ignoreClassRootDirectory(final TFile file)
    {
        assert m_model != null : "Parameter 'm_model' of method 'ignoreClassRootDirectory' must not be null";
        return m_model.isAlreadyClassRootDirectory(file);
    }

    /**
     * Makes the collector skip directories that are already source roots in the model.
     */
    @Override
    public boolean ignoreSourceRootDirectory(final TFile file)
    {
        assert m_model != null : "Parameter 'm_model' of method 'ignoreSourceRootDirectory' must not be null";
        return m_model.isAlreadySourceRootDirectory(file);
    }

    @Override
    protected IDialogId getDialogId()
    {
        // The same identifier also names the preference node used by applySettings and
        // saveSettings.
        return JavaDialogId.MANAGE_ROOT_DIRECTORY_PATHS_WIZARD_PAGE;
    }
}
