/*
 * Lets the user pick a directory of build units, runs the provider's detection on it and shows the
 * resulting root segments, root definitions, unassigned roots and import candidates so the user
 * can tune them before import. All views are driven by one shared BuildUnitData in m_data: each
 * detection or context-menu edit changes m_data and then calls update(), which redraws every
 * table, the candidate tree, the buttons and the info text from it. A non-null m_workerContext
 * marks a running detection; while it is set, the start buttons act as stop buttons and context
 * menus stay empty. Checking nodes in the candidate tree writes the flag back into the candidates,
 * and the page is complete once at least one module candidate is included.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.propertyreader.StringBeanAdapter;
import com.landavex.sonargraph.languageprovider.java.model.externalimport.buildunits.BuildUnitData;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaModulesProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.standalone.base.dialog.TextBasedWorkerContext;
import com.landavex.sonargraph.ui.standalone.base.swt.SimpleCheckBoxTreeViewer;
import com.landavex.sonargraph.ui.standalone.base.swt.StandardUiTreeNodeContentProvider;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuInteractionListener;
import com.landavex.sonargraph.ui.swt.base.view.TextFilterWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.IContextMenuContentProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.MenuHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Acts as the check-state listener of its own candidate tree and as the context-menu provider for
 * the four root tables and the tree, each registered through a MenuHandler in createContent.
 */
final class JavaModulesBasedOnBuildUnitsWizardPage extends StandardWizardPage implements
        SimpleCheckBoxTreeViewer.IStateChangedListener<UiTreeNode>, IContextMenuContentProvider
{
    /**
     * Callback supplying optional context for the page; both methods default to null, so an
     * implementer overrides only what it can provide.
     */
    interface IInfoProvider
    {
        /**
         * @return the default directory, or null if none found
         */
        default String getDefaultDirectory()
        {
            // A null result makes the first directory dialog open without a preset filter path.
            return null;
        }

        /**
         * @return the software system, or null if none exists
         */
        default SoftwareSystem getSoftwareSystem()
        {
            // The result is passed unchanged to the provider's initial detection.
            return null;
        }
    }

    private static final String INFO = "This wizard can only work well when you have previously build your system. Java class and source files are analyzed. Press F1 for more information!";
    private static final String SELECT_DIRECTORY_INFO = "Select the directory containing the build units to trigger the initial detection of root segments and definitions!";
    /**
     * Shown by update() when m_data is null but the start-directory field still holds a path,
     * meaning a directory was scanned and yielded no data.
     */
    private static final String SELECT_DIRECTORY_INFO_NO_ROOTS_FOUND = "No root segments and definitions detected! Select a different directory containing the build units to trigger the initial detection of root segments and definitions!";
    private static final String IMPORT_CANDIDATES = "Import Candidates";
    /**
     * Group title used while data exists but the import-candidate detection has not yet run on it.
     */
    private static final String IMPORT_CANDIDATES_DETECTION_NOT_RUN = IMPORT_CANDIDATES + " [detection has not been run]";
    /**
     * TWEAK_RUN is appended to the info text before the import-candidate detection has run,
     * TWEAK_RERUN after it.
     */
    private static final String TWEAK_RUN = "Tweak the root segments and/or root definitions and run the root definitions and/or import candidates detection!";
    private static final String TWEAK_RERUN = "Tweak the root segments and/or root definitions and rerun the root definitions and/or import candidates detection (if needed)!";
    private static final String SELECT_DIRECTORY = "Select Directory";
    private static final String DETECT_IMPORT_CANDIDATES = "Detect Import Candidates";
    private static final String DETECTING = "Detecting...";
    private static final String STOP = "Stop Detection";

    /**
     * Performs every detection on m_data and supplies the validators used by the add and edit
     * dialogs.
     */
    private final IJavaModulesProvider m_provider;
    private final IInfoProvider m_infoProvider;

    /**
     * Set on the first opening of the directory dialog, so the default directory from the info
     * provider is preset only once.
     */
    private boolean m_alreadyOpenedSelectDirectoryDialog;

    private Text m_startDirectory;
    private Button m_selectDirectory;
    private Button m_detectImportCandidates;

    private PropertyTableViewer<String> m_classRootSegments;
    private PropertyTableViewer<String> m_sourceRootSegments;
    private PropertyTableViewer<String> m_classRootDefinitions;
    private PropertyTableViewer<String> m_sourceRootDefinitions;
    private Text m_info;
    private PropertyTableViewer<String> m_unassignedClassRoots;
    private PropertyTableViewer<String> m_unassignedSourceRoots;

    private Button m_modulesFilterCheckBox;
    private Button m_rootDirectoriesFilterCheckBox;

    private TextFilterWidget m_textFilter;

    private Button m_collapseAll;
    private Button m_expandAll;
    private Group m_importCandidatesGroup;
    private SimpleCheckBoxTreeViewer<UiTreeNode> m_importCandidates;

    private Button m_selectAll;
    private Button m_deselectAll;
    /**
     * Non-null exactly while one of the three detection methods runs; the button listeners and
     * aboutToShowContextMenu read it to decide between start and stop and whether to offer menu
     * items.
     */
    private TextBasedWorkerContext m_workerContext;
    /**
     * Null until an initial detection returns data; replaced by each confirmed new initial
     * detection and mutated in place by the other detections and the context-menu actions.
     */
    private BuildUnitData m_data;

    /**
     * The page starts incomplete; only updateImportCandidates sets it complete, once a module
     * candidate is included.
     */
    JavaModulesBasedOnBuildUnitsWizardPage(String title, IJavaModulesProvider provider, IInfoProvider infoProvider)
    {
        super(JavaDialogId.IMPORT_MODULE_JAVA_BUILD_UNIT.getStandardName(), title);
        assert provider != null : "Parameter 'provider' of method 'JavaModulesBasedOnBuildUnitsWizardPage' must not be null";
        assert infoProvider != null : "Parameter 'infoProvider' of method 'JavaModulesBasedOnBuildUnitsWizardPage' must not be null";

        m_provider = provider;
        m_infoProvider = infoProvider;
        setPageComplete(false);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return JavaDialogId.IMPORT_MODULE_JAVA_BUILD_UNIT;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    /**
     * All margins are zeroed so nested composites line up with their parent; only the spacing
     * between cells is chosen by the caller.
     */
    private GridLayout createCompositeGridLayout(int numColumns, int horizontalSpacing, int verticalSpacing)
    {
        final GridLayout gridLayout = new GridLayout(numColumns, false);
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = horizontalSpacing;
        gridLayout.verticalSpacing = verticalSpacing;
        return gridLayout;
    }

    /**
     * Cancels a running worker, if any, and then resets buttons and views through update(). All
     * three detection methods end here, and dispose() passes true so no widget is touched while
     * the page is torn down.
     */
    private void stopDetection(boolean inDispose)
    {
        if (m_workerContext != null)
        {
            m_workerContext.cancel();
        }
        if (!inDispose && !hasBeenDisposed())
        {
            update();
        }
    }

    /**
     * Decides whether a new initial detection may replace the current data: it returns the data to
     * keep it and null to proceed. Example: data whose root segments were modified and a user who
     * answers no yields the data, so the caller skips detection; null data, unmodified data or a
     * confirmed answer yield null. Segments are checked first, so when both kinds are modified the
     * message names the segments.
     */
    private BuildUnitData confirmDetectInitialBuildUnitData(BuildUnitData data)
    {
        if (data != null)
        {
            String message = null;
            if (data.haveRootSegmentsBeenModified())
            {
                message = "Root segments modified! ";
            }
            else if (data.haveRootDefinitionsBeenModified())
            {
                message = "Root definitions modified! ";
            }

            if (message != null)
            {
                if (UserInterfaceAdapter
                        .getInstance()
                        .question(
                                message + "This will reset the wizard in it's initial state!\nYou will lose your modifications!\n\nDo you want to proceed?",
                                false) != UserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Opens the directory dialog, asks before discarding modified data, runs the provider's
     * initial detection on the chosen directory and stores its result in m_data.
     */
    private void startInitialBuildUnitDataDetection()
    {
        assert m_workerContext == null : "'m_workerContext' of method 'startInitialBuildUnitDataDetection' must not be null";

        final DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.OPEN);

        // Only the first opening gets the default directory as filter path.
        if (!m_alreadyOpenedSelectDirectoryDialog)
        {
            final String defaultDirectory = m_infoProvider.getDefaultDirectory();
            if (defaultDirectory != null)
            {
                directoryDialog.setFilterPath(defaultDirectory);
            }
            m_alreadyOpenedSelectDirectoryDialog = true;
        }

        // The previous data is held in a local while m_data is cleared; each branch below then
        // sets m_data again, either back to this data or to a new detection result.
        final BuildUnitData data = m_data;
        m_data = null;
        final String directory = directoryDialog.open();

        // DirectoryDialog.open returns null when the dialog is cancelled; an empty path is treated
        // the same way.
        if (directory != null && !directory.isEmpty())
        {
            // A non-null result means the user declined the reset, so the old data is restored and
            // nothing is detected.
            m_data = confirmDetectInitialBuildUnitData(data);

            if (m_data == null)
            {
                //Start detection of root segments and definitions
                update();
                m_detectImportCandidates.setEnabled(false);
                setImportCandidatesInteractionEnabled(false);
                m_startDirectory.setText(directory);
                // While the worker context is set, the select button's listener calls
                // stopDetection instead of starting a new run.
                m_selectDirectory.setText(STOP);
                m_selectDirectory.setImage(UiResourceManager.getInstance().getImage("StopDetection"));
                // The worker context reports its progress into the m_info text.
                m_workerContext = new TextBasedWorkerContext(m_info, 100);
                m_workerContext.start(DETECTING, ActivityMode.NONE, false);
                // The directory comes from the field set just above; the result replaces m_data
                // and may be null, in which case update() shows the no-roots message.
                m_data = m_provider.detectInitialBuildUnitData(m_workerContext, new TFile(m_startDirectory.getText()),
                        m_infoProvider.getSoftwareSystem());

                // After a cancelled run the path is cleared so update() shows the initial prompt;
                // the disposed check keeps this from touching a text widget that was destroyed
                // while detection ran.
                if (m_workerContext.hasBeenCanceled() && !m_startDirectory.isDisposed())
                {
                    m_startDirectory.setText("");
                }
                // The context must be cleared before stopDetection, otherwise the buttons would
                // keep acting as stop buttons.
                m_workerContext.stop();
                m_workerContext = null;
            }
        }
        else //Selection aborted
        {
            // Cancelling the directory dialog keeps the previous data as it was.
            m_data = data;
            // Cancelling with no earlier data clears the path, so the info text returns to the
            // initial prompt instead of the no-roots message.
            if (m_data == null)
            {
                m_startDirectory.setText("");
            }
        }

        // m_workerContext is null here, so this only runs update() to reset buttons and views.
        stopDetection(false);
    }

    /**
     * Runs an action that changes root segments and then re-runs root-definition detection on
     * m_data. Because that detection recomputes the definitions, the user is asked first when the
     * definitions were edited; without edits there is no prompt. If the user declines, nothing
     * changes here, although the callers still call update().
     */
    private void confirmRootDefinitionsModificationAndRun(Runnable action)
    {
        assert m_data != null : "Parameter 'm_data' of method 'confirmRootDefinitionsModificationAndRun' must not be null";
        assert action != null : "Parameter 'action' of method 'confirmRootDefinitionsModificationAndRun' must not be null";

        if (!m_data.haveRootDefinitionsBeenModified()
                || UserInterfaceAdapter
                        .getInstance()
                        .question("Root definitions modified!\nYou will lose your modifications!\n\nDo you want to proceed?",
                                false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            // This detection offers no stop button; both buttons stay disabled until stopDetection
            // resets them through update().
            m_selectDirectory.setEnabled(false);
            m_detectImportCandidates.setEnabled(false);
            setImportCandidatesInteractionEnabled(false);

            // The action must run before the detection so the definitions are derived from the
            // changed segments.
            action.run();

            m_workerContext = new TextBasedWorkerContext(m_info, 100);
            m_workerContext.start(DETECTING, ActivityMode.NONE, false);
            m_provider.detectRootDefinitions(m_workerContext, m_data);
            m_workerContext.stop();
            m_workerContext = null;
            stopDetection(false);
        }
    }

    /**
     * Runs the provider's import-candidate detection on m_data; stopDetection afterwards lets
     * update() rebuild the candidate tree from the new candidates. The detect button turns into a
     * stop button for the duration of the run.
     */
    private void startImportCandidatesDetection()
    {
        assert m_workerContext == null : "'m_workerContext' of method 'startImportCandidatesDetection' must be null";

        m_selectDirectory.setEnabled(false);
        m_detectImportCandidates.setText(STOP);
        m_detectImportCandidates.setImage(UiResourceManager.getInstance().getImage("StopDetection"));
        m_workerContext = new TextBasedWorkerContext(m_info, 100);
        m_workerContext.start(DETECTING, ActivityMode.NONE, false);
        m_provider.detectImportCandidates(m_workerContext, m_data);
        m_workerContext.stop();
        m_workerContext = null;
        stopDetection(false);
    }

    /**
     * Maps the selected radio button to the viewer's filter mask for a tree level: level 0 for
     * modules, level 1 for root directories. The modules button wins if both report selected, and
     * 0 means neither is selected.
     */
    private int determineFilterMask()
    {
        if (m_modulesFilterCheckBox.getSelection())
        {
            //Tree level 0: modules
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(0);
        }
        if (m_rootDirectoriesFilterCheckBox.getSelection())
        {
            //Tree level 1: root directories
            return SimpleCheckBoxTreeViewer.TreeViewerFilter.determineFilterMask(1);
        }

        return 0;
    }

    /**
     * With a zero mask the user is warned and the current tree filter stays as it was.
     */
    private void filterModuleTree(String text)
    {
        final int filterMask = determineFilterMask();
        if (filterMask == 0)
        {
            UserInterfaceAdapter.getInstance().warning("No Filtering Enabled", "Please select at least one element type to filter.");
            return;
        }

        m_importCandidates.setFilter(text, filterMask);
    }

    /**
     * Builds the page top to bottom: a three-column row with the select button, the read-only path
     * and the detect button, an info group spanning those three columns, then a vertical sash with
     * the segment, definition, unassigned-root and candidate groups.
     */
    @Override
    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        setMessage(INFO, IMessageProvider.INFORMATION);

        final Composite detectionComposite = new Composite(composite, SWT.NONE);
        detectionComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        detectionComposite.setLayout(createCompositeGridLayout(3, 4, 2));

        m_selectDirectory = new Button(detectionComposite, SWT.PUSH | SWT.FLAT);
        m_selectDirectory.setImage(UiResourceManager.getInstance().getImage("OpenSystem"));
        m_selectDirectory.setText(SELECT_DIRECTORY);
        m_selectDirectory.setToolTipText(SELECT_DIRECTORY_INFO);
        m_selectDirectory.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_selectDirectory.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // The same button starts the initial detection or, while one runs, cancels it.
                if (m_workerContext == null)
                {
                    startInitialBuildUnitDataDetection();
                }
                else
                {
                    stopDetection(false);
                }
            }
        });

        m_startDirectory = new Text(detectionComposite, SWT.READ_ONLY);
        m_startDirectory.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_startDirectory.setText("");
        m_startDirectory.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_detectImportCandidates = new Button(detectionComposite, SWT.PUSH | SWT.FLAT);
        m_detectImportCandidates.setText(DETECT_IMPORT_CANDIDATES);
        m_detectImportCandidates.setImage(UiResourceManager.getInstance().getImage("StartDetection"));
        m_detectImportCandidates.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_detectImportCandidates.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                if (m_workerContext == null)
                {
                    startImportCandidatesDetection();
                }
                else
                {
                    stopDetection(false);
                }
            }
        });
        // Disabled until update() finds data on which import-candidate detection is possible.
        m_detectImportCandidates.setEnabled(false);

        final Group infoGroup = new Group(detectionComposite, SWT.NONE);
        infoGroup.setLayout(new FillLayout());
        infoGroup.setText("Info");
        final GridData infoGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        infoGroup.setLayoutData(infoGridData);

        m_info = new Text(infoGroup, SWT.READ_ONLY | SWT.WRAP);
        m_info.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        // The height hint is computed from the text widget's font so the info area fits two lines.
        infoGridData.heightHint = SwtUtility.calculatePreferredHeight(m_info, 2);
        m_info.setText(SELECT_DIRECTORY_INFO);

        final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Group rootSegmentsGroup = new Group(sashForm, SWT.NONE);
        rootSegmentsGroup.setLayout(new FillLayout());
        rootSegmentsGroup.setText("Root Segments");
        final SashForm rootSegmentsSashForm = new SashForm(rootSegmentsGroup, SWT.HORIZONTAL);
        // Each root table shows plain strings through StringBeanAdapter in a single column; its
        // MenuHandler routes right-clicks to aboutToShowContextMenu.
        m_classRootSegments = new PropertyTableViewer<>(rootSegmentsSashForm, new StringBeanAdapter(),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_classRootSegments.addColumn("Class Root Segment", "info", null, null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_classRootSegments.showData(Collections.emptyList());
        new MenuHandler(this, m_classRootSegments.getTable());
        m_sourceRootSegments = new PropertyTableViewer<>(rootSegmentsSashForm, new StringBeanAdapter(),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_sourceRootSegments.addColumn("Source Root Segment", "info", null, null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_sourceRootSegments.showData(Collections.emptyList());
        new MenuHandler(this, m_sourceRootSegments.getTable());

        final Group rootDefinitionsGroup = new Group(sashForm, SWT.NONE);
        rootDefinitionsGroup.setLayout(new FillLayout());
        rootDefinitionsGroup.setText("Root Definitions");
        final SashForm rootViewersSashForm = new SashForm(rootDefinitionsGroup, SWT.HORIZONTAL);
        m_classRootDefinitions = new PropertyTableViewer<>(rootViewersSashForm, new StringBeanAdapter(),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_classRootDefinitions.addColumn("Class Root Definition", "info", null, null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_classRootDefinitions.showData(Collections.emptyList());
        new MenuHandler(this, m_classRootDefinitions.getTable());
        m_sourceRootDefinitions = new PropertyTableViewer<>(rootViewersSashForm, new StringBeanAdapter(),
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_sourceRootDefinitions.addColumn("Source Root Definition", "info", null, null, 100, PropertyTableViewer.ColumnType.TEXT);
        m_sourceRootDefinitions.showData(Collections.emptyList());
        new MenuHandler(this, m_sourceRootDefinitions.getTable());

        final Group unassignedGroup = new Group(sashForm, SWT.NONE);
        unassignedGroup.setLayout(new FillLayout());
        unassignedGroup.setText("Unassigned roots");
        final SashForm unassignedRootViewersSashForm = new SashForm(unassignedGroup, SWT.HORIZONTAL);
        // The unassigned-root tables get no MenuHandler, matching aboutToShowContextMenu, which
        // handles only the four segment and definition tables and the tree.
        m_unassignedClassRoots = new PropertyTableViewer<>(unassignedRootViewersSashForm, new UnassignedRootBeanAdapter(
                "RootDirectoryPath"), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_unassignedClassRoots.addColumn("Unassigned Class Root", "info", null, "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_unassignedClassRoots.showData(Collections.emptyList());
        m_unassignedSourceRoots = new PropertyTableViewer<>(unassignedRootViewersSashForm, new UnassignedRootBeanAdapter(
                "JavaSourceRootDirectoryPath"), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_unassignedSourceRoots.addColumn("Unassigned Source Root", "info", null, "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_unassignedSourceRoots.showData(Collections.emptyList());

        m_importCandidatesGroup = new Group(sashForm, SWT.NONE);
        m_importCandidatesGroup.setLayout(createCompositeGridLayout(1, 0, 0));
        m_importCandidatesGroup.setText(IMPORT_CANDIDATES);

        final Composite filterControl = new Composite(m_importCandidatesGroup, SWT.NONE);
        filterControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        filterControl.setLayout(createCompositeGridLayout(3, 0, 0));

        final Composite filterRadioButtons = new Composite(filterControl, SWT.NONE);
        filterRadioButtons.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        filterRadioButtons.setLayout(createCompositeGridLayout(2, 2, 0));

        // Preselected so filtering defaults to the module level; both radio buttons share one
        // listener that re-reads the current selection, so whichever button fires, the current
        // level is applied.
        m_modulesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
        m_modulesFilterCheckBox.setImage(UiResourceManager.getInstance().getImage(
                com.landavex.sonargraph.core.model.workspace.Module.class.getSimpleName()));
        m_modulesFilterCheckBox.setSelection(true);
        m_modulesFilterCheckBox.setToolTipText("Filter modules");

        final SelectionAdapter modulesRootFilterLevelChangedListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                filterModuleTree(m_textFilter.getFilterText().getText());
            }
        };

        m_modulesFilterCheckBox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // The filter, collapse, expand and selection controls start disabled;
        // setImportCandidatesInteractionEnabled switches all of them together once candidates
        // exist.
        m_modulesFilterCheckBox.setEnabled(false);
        m_modulesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);
        m_rootDirectoriesFilterCheckBox = new Button(filterRadioButtons, SWT.RADIO);
        m_rootDirectoriesFilterCheckBox.setImage(UiResourceManager.getInstance().getImage(RootDirectoryPath.class.getSimpleName()));
        m_rootDirectoriesFilterCheckBox.setToolTipText("Filter root directories");
        m_rootDirectoriesFilterCheckBox.addSelectionListener(modulesRootFilterLevelChangedListener);
        m_rootDirectoriesFilterCheckBox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        m_rootDirectoriesFilterCheckBox.setEnabled(false);

        // Each filter text change re-filters the tree at the level chosen by the radio buttons.
        m_textFilter = new TextFilterWidget(filterControl, text -> filterModuleTree(text));
        m_textFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_textFilter.setEnabled(false);

        final Composite collapseExpandButtons = new Composite(filterControl, SWT.NONE);
        collapseExpandButtons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        collapseExpandButtons.setLayout(createCompositeGridLayout(2, 0, 0));

        m_collapseAll = new Button(collapseExpandButtons, SWT.PUSH | SWT.FLAT);
        m_collapseAll.setImage(UiResourceManager.getInstance().getImage("CollapseAll"));
        m_collapseAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_importCandidates.collapseAll();
            }
        });
        m_collapseAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        m_collapseAll.setEnabled(false);

        m_expandAll = new Button(collapseExpandButtons, SWT.PUSH | SWT.FLAT);
        m_expandAll.setImage(UiResourceManager.getInstance().getImage("ExpandAll"));
        m_expandAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_importCandidates.expandAll();
            }
        });
        m_expandAll.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        m_expandAll.setEnabled(false);

        m_importCandidates = new SimpleCheckBoxTreeViewer<>(m_importCandidatesGroup,
                new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());

        m_importCandidates.enableTooltipSupport();
        m_importCandidates.setContentProvider(new StandardUiTreeNodeContentProvider());
        m_importCandidates.setLabelProvider(new DelegatingStyledCellLabelProvider(new ImportLabelProvider()));
        // Check changes in the tree come back to handleStateChanged and handleAllStatesChanged,
        // which copy them into the candidates.
        m_importCandidates.setStateChangedListener(this);
        m_importCandidates.setCheckStateProvider(new SimpleCheckBoxTreeViewer.UiTreeNodeCheckStateProvider());

        // Starts empty; update() later sets the sorted module nodes, or null when there are no
        // candidates to show.
        m_importCandidates.setInput(Collections.emptyList());
        m_importCandidates.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new MenuHandler(this, m_importCandidates.getTree());

        final Composite buttons = new Composite(m_importCandidatesGroup, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(createCompositeGridLayout(2, 4, 0));

        m_selectAll = new Button(buttons, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Only nodes visible at the current filter level are checked, so an active text
                // filter limits the change to its matches.
                m_importCandidates.setAllVisibleChecked(true, determineFilterMask());
            }
        });
        m_selectAll.setLayoutData(new GridData(SWT.END, SWT.END, false, false));
        m_selectAll.setEnabled(false);

        m_deselectAll = new Button(buttons, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_importCandidates.setAllVisibleChecked(false, determineFilterMask());
            }
        });
        m_deselectAll.setLayoutData(new GridData(SWT.END, SWT.END, false, false));
        m_deselectAll.setEnabled(false);

        // Relative heights of the four groups in the order they were created: segments,
        // definitions, unassigned roots and candidates, out of a total of 100.
        sashForm.setWeights(new int[]
        { 15, 15, 25, 45 });

        applySettings();
    }

    @Override
    public void dispose()
    {
        // Cancellation happens first and with inDispose true, so no widget is updated while the
        // page is being disposed.
        stopDetection(true);
        saveSettings();
        super.dispose();
    }

    /**
     * Looks up this page's preference node in the standalone Java scope, keyed by the dialog id.
     */
    private void applySettings()
    {
        final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone.java",
                JavaDialogId.IMPORT_MODULE_JAVA_BUILD_UNIT);
        assert settings != null : "'settings' of method 'createContent' must not be null";
    }

    /**
     * Performs the same preference lookup as applySettings, but only while the page is not yet
     * disposed.
     */
    private void saveSettings()
    {
        if (!hasBeenDisposed())
        {
            final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone.java",
                    JavaDialogId.IMPORT_MODULE_JAVA_BUILD_UNIT);
            assert settings != null : "'settings' of method 'dispose' must not be null";
        }
    }

    /**
     * Counts all module candidates and their root paths and how many of each are included, then
     * sets page completion and the group title from these counts. A root with source counts as a
     * source root, any other as a class root. Roots of excluded modules are counted too. Example:
     * two modules, one included, with two of three class roots and one of one source root
     * included, give "[modules: 1/2, class roots: 2/3, source roots: 1/1]".
     */
    private void updateImportCandidates()
    {
        assert m_data != null : "Parameter 'm_data' of method 'updateImportCandidates' must not be null";

        int modules = 0;
        int classRoots = 0;
        int sourceRoots = 0;

        int checkedModules = 0;
        int checkedClassRoots = 0;
        int checkedSourceRoots = 0;

        for (ImportModuleCandidate next : m_data.getModuleCandidates())
        {
            modules++;
            if (next.isIncluded())
            {
                checkedModules++;
            }

            for (ImportRootDirectoryPathCandidate nextRoot : next.getRootPaths())
            {
                if (nextRoot.hasSource())
                {
                    sourceRoots++;
                    if (nextRoot.isIncluded())
                    {
                        checkedSourceRoots++;
                    }
                }
                else
                {
                    classRoots++;
                    if (nextRoot.isIncluded())
                    {
                        checkedClassRoots++;
                    }
                }
            }
        }

        // Completion depends only on included modules; included roots do not affect it.
        setPageComplete(checkedModules > 0);
        m_importCandidatesGroup.setText(IMPORT_CANDIDATES + " [modules: " + checkedModules + "/" + modules + ", class roots: "
                + checkedClassRoots + "/" + classRoots + ", source roots: " + checkedSourceRoots + "/" + sourceRoots + "]");
    }

    /**
     * Covers the seven controls around the candidate tree; the tree itself is not switched here.
     */
    private void setImportCandidatesInteractionEnabled(boolean enable)
    {
        m_modulesFilterCheckBox.setEnabled(enable);
        m_rootDirectoriesFilterCheckBox.setEnabled(enable);
        m_textFilter.setEnabled(enable);
        m_collapseAll.setEnabled(enable);
        m_expandAll.setEnabled(enable);
        m_selectAll.setEnabled(enable);
        m_deselectAll.setEnabled(enable);
    }

    /**
     * Central refresh: resets both buttons to their start state, enables them according to m_data,
     * and redraws every table, the candidate tree and the info text. It is called after every
     * detection and every context-menu action.
     */
    private void update()
    {
        m_selectDirectory.setImage(UiResourceManager.getInstance().getImage("OpenSystem"));
        m_selectDirectory.setText(SELECT_DIRECTORY);
        m_selectDirectory.setEnabled(true);
        m_detectImportCandidates.setImage(UiResourceManager.getInstance().getImage("StartDetection"));
        m_detectImportCandidates.setText(DETECT_IMPORT_CANDIDATES);
        // Enabled only when the data reports that candidate detection is possible, so a null
        // m_data keeps the button disabled.
        m_detectImportCandidates.setEnabled(m_data != null && m_data.isImportCandidatesDetectionPossible());
        setImportCandidatesInteractionEnabled(m_data != null && m_data.hasImportCandidates());

        if (m_data != null)
        {
            final StringBuilder info = new StringBuilder();
            info.append("Detected ").append(m_data.getNumberOfDetectedClassRoots()).append(" class and ")
                    .append(m_data.getNumberOfDetectedSourceRoots()).append(" source roots.");
            m_classRootSegments.showData(m_data.getClassRootSegments());
            m_sourceRootSegments.showData(m_data.getSourceRootSegments());
            m_classRootDefinitions.showData(m_data.getClassRootDefinitions());
            m_sourceRootDefinitions.showData(m_data.getSourceRootDefinitions());
            m_unassignedClassRoots.showData(m_data.getUnassignedClassRoots());
            m_unassignedSourceRoots.showData(m_data.getUnassignedSourceRoots());

            // The tree is rebuilt from new UI nodes on every call, one module node per candidate,
            // with its root-path nodes as children.
            if (m_data.hasImportCandidatesDetectionBeenRun())
            {
                final Set<ImportModuleCandidate> modules = m_data.getModuleCandidates();
                // The map only pairs each module node with its root nodes; its iteration order has
                // no effect, because children are sorted per node and the module order comes from
                // moduleNodes.
                Map<ImportModuleCandidateUINode, List<ImportRootDirectoryPathCandidateUINode>> map = new THashMap<>(modules.size());
                List<ImportModuleCandidateUINode> moduleNodes = new ArrayList<>(modules.size());

                for (ImportModuleCandidate nextModule : modules)
                {
                    final ImportModuleCandidateUINode nextModuleNode = new ImportModuleCandidateUINode(nextModule);
                    moduleNodes.add(nextModuleNode);

                    final List<ImportRootDirectoryPathCandidate> nextRootPaths = nextModule.getRootPaths();
                    final List<ImportRootDirectoryPathCandidateUINode> nextRootNodes = new ArrayList<>(nextRootPaths.size());
                    for (ImportRootDirectoryPathCandidate nextRootPath : nextRootPaths)
                    {
                        // Each root node also receives the module path of the candidate it belongs
                        // to.
                        nextRootNodes.add(new ImportRootDirectoryPathCandidateUINode(nextRootPath, nextModule.getModulePath()));
                    }
                    map.put(nextModuleNode, nextRootNodes);
                }

                for (Map.Entry<ImportModuleCandidateUINode, List<ImportRootDirectoryPathCandidateUINode>> nextEntry : map.entrySet())
                {
                    final ImportModuleCandidateUINode nextModuleNode = nextEntry.getKey();
                    // Children are sorted by lower-cased name, so "b", "A" and "c" appear as "A",
                    // "b", "c".
                    final List<ImportRootDirectoryPathCandidateUINode> nextSortedRootNodes = nextEntry.getValue().stream()
                            .sorted(Comparator.comparing(n -> n.getName().toLowerCase())).collect(Collectors.toList());

                    for (ImportRootDirectoryPathCandidateUINode nextRoot : nextSortedRootNodes)
                    {
                        nextModuleNode.addChild(nextRoot);
                    }
                }

                final List<ImportModuleCandidateUINode> sortedModuleCandidateNodes = moduleNodes.stream()
                        .sorted(Comparator.comparing(n -> n.getName().toLowerCase())).collect(Collectors.toList());

                m_importCandidates.setInput(sortedModuleCandidateNodes);
                // Recounts the included candidates, which updates the group title and page
                // completion for the new tree.
                updateImportCandidates();
                info.append(TWEAK_RERUN);
            }
            else
            {
                // Data without a candidate detection run cannot complete the page, and the tree is
                // emptied.
                setPageComplete(false);
                m_importCandidatesGroup.setText(IMPORT_CANDIDATES_DETECTION_NOT_RUN);
                m_importCandidates.setInput(null);
                info.append(TWEAK_RUN);
            }
            m_info.setText(info.toString());
        }
        else
        {
            // A non-empty path means a directory was scanned and yielded no data; an empty path,
            // after a cancel or before any choice, brings back the initial prompt.
            m_info.setText(!m_startDirectory.getText().isEmpty() ? SELECT_DIRECTORY_INFO_NO_ROOTS_FOUND : SELECT_DIRECTORY_INFO);
            m_classRootSegments.showData(Collections.emptyList());
            m_sourceRootSegments.showData(Collections.emptyList());
            m_classRootDefinitions.showData(Collections.emptyList());
            m_sourceRootDefinitions.showData(Collections.emptyList());
            m_importCandidatesGroup.setText(IMPORT_CANDIDATES);

            m_unassignedClassRoots.showData(Collections.emptyList());
            m_unassignedSourceRoots.showData(Collections.emptyList());

            m_importCandidates.setInput(null);
            setPageComplete(false);
        }
    }

    /**
     * Copies a tree node's checked flag into the candidate behind it; nodes of other types are
     * ignored.
     */
    private void stateChanged(UiTreeNode element)
    {
        if (element instanceof ImportModuleCandidateUINode)
        {
            final ImportModuleCandidate moduleCandidate = ((ImportModuleCandidateUINode) element).getImportCandidate();
            moduleCandidate.setIncluded(element.isChecked());
        }
        else if (element instanceof ImportRootDirectoryPathCandidateUINode)
        {
            ((ImportRootDirectoryPathCandidateUINode) element).getImportCandidate().setIncluded(element.isChecked());
        }
    }

    @Override
    public final void handleStateChanged(UiTreeNode element)
    {
        // Check events arriving after disposal are ignored; otherwise the change is stored and the
        // title and completion are recounted.
        if (!hasBeenDisposed())
        {
            stateChanged(element);
            updateImportCandidates();
        }
    }

    @Override
    public final void handleAllStatesChanged()
    {
        if (!hasBeenDisposed())
        {
            // Walks only two levels, modules and their root children, matching the tree built in
            // update().
            for (UiTreeNode next : m_importCandidates.getInput())
            {
                stateChanged(next);
                for (UiTreeNode root : next.getChildren())
                {
                    stateChanged(root);
                }
            }
            updateImportCandidates();
        }
    }

    /**
     * Gives the wizard the candidates with their included flags as set in the tree, or an empty
     * set before any data exists.
     */
    Set<ImportModuleCandidate> getModuleCandidates()
    {
        return m_data != null ? m_data.getModuleCandidates() : Collections.emptySet();
    }

    /**
     * Adds a separator only when the menu already has items and the last one is not a separator,
     * so the menu never starts with one and never shows two in a row.
     */
    private void addSeparator(Menu menu)
    {
        assert menu != null : "Parameter 'menu' of method 'addSeparator' must not be null";

        if (menu.getItemCount() > 0)
        {
            final MenuItem previousItem = menu.getItem(menu.getItemCount() - 1);
            if (previousItem.getStyle() != SWT.SEPARATOR)
            {
                @SuppressWarnings("unused")
                final MenuItem separator = new MenuItem(menu, SWT.SEPARATOR);
            }
        }
    }

    /**
     * Dispatches on the table that was clicked. Segment additions go through
     * confirmRootDefinitionsModificationAndRun, so root definitions are re-detected, while
     * definition additions change m_data directly. Whether the dialog ends with OK or is
     * cancelled, the listener is notified and update() redraws the page.
     */
    private void add(Control onControl, IContextMenuInteractionListener listener)
    {
        assert onControl != null : "Parameter 'onControl' of method 'add' must not be null";
        assert listener != null : "Parameter 'listener' of method 'add' must not be null";

        if (onControl == m_classRootSegments.getTable())
        {
            // The dialog starts with an empty name and validates input with a validator the
            // provider builds for the current data.
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Add Class Root Segment",
                    "Class Root Segment", m_provider.getClassRootSegmentValidator(m_data), "", null);
            if (dialog.open() == Window.OK)
            {
                confirmRootDefinitionsModificationAndRun(() -> m_data.addClassRootSegment(dialog.getName()));
            }
        }
        else if (onControl == m_sourceRootSegments.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Add Source Root Segment",
                    "Source Root Segment", m_provider.getSourceRootSegmentValidator(m_data), "", null);
            if (dialog.open() == Window.OK)
            {
                confirmRootDefinitionsModificationAndRun(() -> m_data.addSourceRootSegment(dialog.getName()));
            }
        }
        else if (onControl == m_classRootDefinitions.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Add Class Root Definition",
                    "Class Root Definition", m_provider.getClassRootDefinitionValidator(m_data), "", null);
            if (dialog.open() == Window.OK)
            {
                m_data.addClassRootDefinition(dialog.getName());
            }
        }
        else if (onControl == m_sourceRootDefinitions.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Add Source Root Definition",
                    "Source Root Definition", m_provider.getSourceRootDefinitionValidator(m_data), "", null);
            if (dialog.open() == Window.OK)
            {
                m_data.addSourceRootDefinition(dialog.getName());
            }
        }
        else
        {
            assert false : "Unhandled viewer: " + onControl;
        }
        listener.interactionFinished();

        update();
    }

    /**
     * Replaces a selected entry by deleting the old value and adding the edited one; segments
     * again go through the confirm path. For the candidate tree the module is renamed through
     * editModule from the old name to the new one.
     */
    private void edit(Control onControl, String edit, IContextMenuInteractionListener listener)
    {
        assert onControl != null : "Parameter 'onControl' of method 'edit' must not be null";
        assert edit != null && edit.length() > 0 : "Parameter 'edit' of method 'edit' must not be empty";
        assert listener != null : "Parameter 'listener' of method 'edit' must not be null";

        if (onControl == m_classRootSegments.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Edit Class Root Segment",
                    "Class Root Segment", m_provider.getClassRootSegmentValidator(m_data), edit, null);
            if (dialog.open() == Window.OK)
            {
                confirmRootDefinitionsModificationAndRun(() ->
                {
                    m_data.deleteClassRootSegments(Collections.singletonList(edit));
                    m_data.addClassRootSegment(dialog.getName());
                });
            }
        }
        else if (onControl == m_sourceRootSegments.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Edit Source Root Segment",
                    "Source Root Segment", m_provider.getSourceRootSegmentValidator(m_data), edit, null);
            if (dialog.open() == Window.OK)
            {
                confirmRootDefinitionsModificationAndRun(() ->
                {
                    m_data.deleteSourceRootSegments(Collections.singletonList(edit));
                    m_data.addSourceRootSegment(dialog.getName());
                });
            }
        }
        else if (onControl == m_classRootDefinitions.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Edit Class Root Definition",
                    "Class Root Definition", m_provider.getClassRootDefinitionValidator(m_data), edit, null);
            if (dialog.open() == Window.OK)
            {
                m_data.deleteClassRootDefinitions(Collections.singletonList(edit));
                m_data.addClassRootDefinition(dialog.getName());
            }
        }
        else if (onControl == m_sourceRootDefinitions.getTable())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Edit Source Root Definition",
                    "Source Root Definition", m_provider.getSourceRootDefinitionValidator(m_data), edit, null);
            if (dialog.open() == Window.OK)
            {
                m_data.deleteSourceRootDefinitions(Collections.singletonList(edit));
                m_data.addSourceRootDefinition(dialog.getName());
            }
        }
        else if (onControl == m_importCandidates.getTree())
        {
            final NameAndDescriptionDialog dialog = new NameAndDescriptionDialog(getShell(), "Edit Module", "Module",
                    m_provider.getModuleValidator(m_data), edit, null);
            if (dialog.open() == Window.OK)
            {
                m_data.editModule(edit, dialog.getName());
            }
        }
        else
        {
            assert false : "Unhandled viewer: " + onControl;
        }
        listener.interactionFinished();

        update();
    }

    /**
     * Removes the selected entries: segments through the confirm-and-redetect path, definitions
     * directly. The listener is notified and the page refreshed in every case.
     */
    private void delete(Control onControl, List<String> entries, IContextMenuInteractionListener listener)
    {
        assert onControl != null : "Parameter 'onControl' of method 'delete' must not be null";
        assert entries != null && !entries.isEmpty() : "Parameter 'entries' of method 'delete' must not be empty";
        assert listener != null : "Parameter 'listener' of method 'delete' must not be null";

        if (onControl == m_classRootSegments.getTable())
        {
            confirmRootDefinitionsModificationAndRun(() -> m_data.deleteClassRootSegments(entries));

        }
        else if (onControl == m_sourceRootSegments.getTable())
        {
            confirmRootDefinitionsModificationAndRun(() -> m_data.deleteSourceRootSegments(entries));
        }
        else if (onControl == m_classRootDefinitions.getTable())
        {
            m_data.deleteClassRootDefinitions(entries);
        }
        else if (onControl == m_sourceRootDefinitions.getTable())
        {
            m_data.deleteSourceRootDefinitions(entries);
        }
        else
        {
            assert false : "Unhandled viewer: " + onControl;
        }
        listener.interactionFinished();

        update();
    }

    /**
     * Fills the context menu only while data exists and no detection runs. One selected entry
     * gives Edit, plus Delete for the tables; several give a plural Delete; the tables also get
     * Add after a separator. Example: two selected class segments give "Delete 'Class Root
     * Segments'" and "Add 'Class Root Segment'...", and one selected module gives only "Edit
     * 'Module'...".
     */
    @Override
    public void aboutToShowContextMenu(Menu menu, final Control onControl, final IContextMenuInteractionListener listener)
    {
        assert menu != null : "Parameter 'menu' of method 'aboutToShowContextMenu' must not be null";
        assert onControl != null : "Parameter 'onControl' of method 'aboutToShowContextMenu' must not be null";
        assert listener != null : "Parameter 'listener' of method 'aboutToShowContextMenu' must not be null";

        if (m_data != null && m_workerContext == null)
        {
            final boolean isDeletePossible;
            final boolean isAddPossible;
            final List<String> selected;
            final String item;
            if (onControl == m_classRootSegments.getTable())
            {
                isDeletePossible = true;
                isAddPossible = true;
                selected = m_classRootSegments.getSelected();
                item = "Class Root Segment";
            }
            else if (onControl == m_sourceRootSegments.getTable())
            {
                isDeletePossible = true;
                isAddPossible = true;
                selected = m_sourceRootSegments.getSelected();
                item = "Source Root Segment";
            }
            else if (onControl == m_classRootDefinitions.getTable())
            {
                isDeletePossible = true;
                isAddPossible = true;
                selected = m_classRootDefinitions.getSelected();
                item = "Class Root Definition";
            }
            else if (onControl == m_sourceRootDefinitions.getTable())
            {
                isDeletePossible = true;
                isAddPossible = true;
                selected = m_sourceRootDefinitions.getSelected();
                item = "Source Root Definition";
            }
            else if (onControl == m_importCandidates.getTree())
            {
                isDeletePossible = false;
                isAddPossible = false;
                final TreeItem[] treeItems = m_importCandidates.getTree().getSelection();
                item = "Module";
                // Only selected module nodes are collected, so a selection made only of
                // root-directory nodes yields an empty list and no Edit item.
                if (treeItems != null && treeItems.length > 0)
                {
                    selected = new ArrayList<>(treeItems.length);
                    for (TreeItem next : treeItems)
                    {
                        final Object nextData = next.getData();
                        if (nextData instanceof ImportModuleCandidateUINode)
                        {
                            selected.add(((ImportModuleCandidateUINode) nextData).getName());
                        }
                    }
                }
                else
                {
                    selected = Collections.emptyList();
                }
            }
            else
            {
                // The null selection set here makes the check below skip building any items.
                assert false : "Unhandled viewer: " + onControl;
                isDeletePossible = false;
                isAddPossible = false;
                selected = null;
                item = null;
            }

            if (selected != null)
            {
                // Edit needs exactly one entry, because edit() replaces a single value.
                if (selected.size() == 1)
                {
                    final MenuItem edit = new MenuItem(menu, SWT.PUSH);
                    edit.setText("Edit '" + item + "'...");
                    edit.setImage(UiResourceManager.getInstance().getImage("Edit"));
                    edit.addSelectionListener(new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent e)
                        {
                            edit(onControl, selected.get(0), listener);
                        }
                    });

                    if (isDeletePossible)
                    {
                        final MenuItem delete = new MenuItem(menu, SWT.PUSH);
                        delete.setText("Delete '" + item + "'");
                        delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
                        delete.addSelectionListener(new SelectionAdapter()
                        {
                            @Override
                            public void widgetSelected(SelectionEvent e)
                            {
                                delete(onControl, selected, listener);
                            }
                        });
                    }
                }
                else if (selected.size() > 1 && isDeletePossible)
                {
                    final MenuItem delete = new MenuItem(menu, SWT.PUSH);
                    // The plural label is formed by appending "s" to the item name.
                    delete.setText("Delete '" + item + "s'");
                    delete.setImage(UiResourceManager.getInstance().getImage("Delete"));
                    delete.addSelectionListener(new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent e)
                        {
                            delete(onControl, selected, listener);
                        }
                    });
                }

                // Add does not depend on the selection, so an empty table still offers it.
                if (isAddPossible)
                {
                    addSeparator(menu);
                    final MenuItem add = new MenuItem(menu, SWT.PUSH);
                    add.setText("Add '" + item + "'...");
                    add.setImage(UiResourceManager.getInstance().getImage("New"));
                    add.addSelectionListener(new SelectionAdapter()
                    {
                        @Override
                        public void widgetSelected(SelectionEvent e)
                        {
                            add(onControl, listener);
                        }
                    });
                }
            }
        }
    }
}
