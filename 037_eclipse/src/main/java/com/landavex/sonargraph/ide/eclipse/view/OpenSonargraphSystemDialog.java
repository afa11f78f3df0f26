/*
 * Shows a dialog in which the user picks a Sonargraph system directory, loads that system through
 * the installation's IDynamicSystemProvider, maps it against the Eclipse workspace Java projects
 * and displays the result in a four-column tree. The constructor may preload a given directory
 * before any widgets exist. fillDialogArea builds the path field, the filter combo, the expand and
 * collapse buttons and the tree. Every path change replaces m_systemMappingInfo and then calls
 * applyData, which pushes it into the tree and enables the OK button only when hasValidData holds.
 * Callers read the chosen directory and mapping back through the two getters.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider;
import com.landavex.sonargraph.core.model.system.IDynamicSystemProvider.MappingType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.system.dynamic.IInfoWithMappingStatus;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleInfo;
import com.landavex.sonargraph.core.model.system.dynamic.ModuleMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathMappingInfo.MappingStatus;
import com.landavex.sonargraph.core.model.system.dynamic.RootPathType;
import com.landavex.sonargraph.core.model.system.dynamic.SystemMappingInfo;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ide.eclipse.model.EclipseClassRootProvider;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.view.SystemMappingInfoContentProvider.Filter;
import com.landavex.sonargraph.ide.eclipse.view.SystemMappingInfoContentProvider.MappingFilter;
import com.landavex.sonargraph.ui.swt.base.CompositeContributionButton;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor.Corner;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class OpenSonargraphSystemDialog extends StandardDialog
{
    private static final int ROOT_COLUMN_WIDTH = 200;
    private static final int MODULE_COLUMN_WIDTH = 250;
    /**
     * Placeholder shown in the project column when a module mapping has no Eclipse project.
     */
    private static final String NO_MATCH = "<<no match>>";
    /**
     * Shown in the module column instead of any module name whenever the mapping carries warnings.
     */
    private static final String NO_MATCH_WARNINGS = "<<no match, warnings>>";

    /**
     * Base for all four column label providers, so every column greys out a row in the same way
     * when its mapping is not defined. Elements that do not implement IInfoWithMappingStatus keep
     * the default colour.
     */
    private class MappingColumnLabelProvider extends ColumnLabelProvider
    {
        @Override
        public Color getForeground(final Object element)
        {
            if (element instanceof IInfoWithMappingStatus)
            {
                final IInfoWithMappingStatus infoWithMappingStatus = (IInfoWithMappingStatus) element;
                if (!infoWithMappingStatus.isMappingDefined())
                {
                    return UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY);
                }
            }
            return super.getForeground(element);
        }
    }

    private final List<ModuleInfo> m_workspaceProjects;
    private final IPathValidator m_pathValidator;
    private final IDynamicSystemProvider m_dynamicSystemProvider;
    /**
     * Replaced as a whole on each load or reset. Before a system is loaded it holds only the
     * workspace projects, built from m_workspaceProjects.
     */
    private SystemMappingInfo m_systemMappingInfo;
    /**
     * Null means no system is chosen; hasValidData then returns false whatever the mapping holds.
     */
    private TFile m_systemDirectory;
    private TreeViewer m_treeViewer;
    /**
     * Remembers the last expand or collapse choice so applyData re-expands after new input only if
     * the user has not collapsed the tree. It starts expanded.
     */
    private boolean m_isExpanded = true;
    private final ISoftwareSystemProvider m_provider;
    private ValidatingPathWidget m_validatingPathWidget;

    public OpenSonargraphSystemDialog(
            final Shell shell,
            final List<ModuleInfo> workspaceProjects,
            final IPathValidator pathValidator,
            final ISoftwareSystemProvider provider,
            final TFile currentSystemDirectory)
    {
        // The asserts run only when assertions are enabled. currentSystemDirectory is not asserted
        // and may be null.
        super(shell, "Open Sonargraph Software System");
        assert workspaceProjects != null : "Parameter 'workspaceProjects' of method 'OpenSonargraphSystemDialog' must not be null";
        assert pathValidator != null : "Parameter 'pathValidator' of method 'OpenSonargraphSystemDialog' must not be null";
        assert provider != null : "Parameter 'provider' of method 'OpenSonargraphSystemDialog' must not be null";

        m_workspaceProjects = workspaceProjects;
        m_pathValidator = pathValidator;
        m_provider = provider;
        m_dynamicSystemProvider = provider.getInstallation().getExtension(IDynamicSystemProvider.class);
        // Starts from a workspace-only mapping so the getters and the tree have input even when no
        // system is loaded.
        m_systemMappingInfo = new SystemMappingInfo(m_workspaceProjects);
        m_systemDirectory = currentSystemDirectory;
        // The preload passes false because the tree is not created yet, and applyData would
        // dereference a null m_treeViewer.
        if (m_systemDirectory != null)
        {
            loadSonargraphSystem(false);
        }
    }

    @Override
    protected int getNumberOfColumns()
    {
        // Two grid columns: labels on the left and controls on the right. The tree spans both
        // columns.
        return 2;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(1000, 400);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return SonargraphEclipseDialogId.OPEN_SYSTEM_DIALOG;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";

        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText("Sonargraph System Directory:");

        m_validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                // Only input the user modified triggers a reload. The initial directory handed to
                // the widget below was already loaded in the constructor.
                if (!inputModified)
                {
                    return;
                }
                m_systemDirectory = input;
                if (input != null)
                {
                    // On failure the load resets the mapping to workspace projects only and
                    // reports the failure itself.
                    loadSonargraphSystem(true);
                }
                else
                {
                    // Clearing the path drops any loaded system and falls back to the
                    // workspace-only mapping.
                    m_systemMappingInfo = new SystemMappingInfo(m_workspaceProjects);
                }
                // Refreshes the tree and the OK button state for both branches.
                applyData();
            }
        }, m_pathValidator, 2, m_systemDirectory, false);
        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        m_validatingPathWidget.setLayoutData(layoutData);

        final Label filterLabel = new Label(composite, SWT.NONE);
        filterLabel.setText("Filter:");

        final Composite treeControllersComposite = new Composite(composite, SWT.NONE);
        treeControllersComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2, false));
        treeControllersComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final Combo filter = new Combo(treeControllersComposite, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
        filter.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

        // The items are the Filter labels, with SHOW_ALL at index 0. Selecting index 0 matches the
        // tree starting with no filter installed.
        filter.setItems(new String[] { Filter.SHOW_ALL.getLabel(), Filter.SHOW_MATCHED.getLabel(), Filter.SHOW_UNMATCHED.getLabel() });
        filter.select(0);
        filter.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Replaces the whole filter array with one MappingFilter resolved back from the
                // displayed label, so each label must round-trip through Filter.forLabel.
                m_treeViewer.setFilters(new ViewerFilter[] { new MappingFilter(Filter.forLabel(filter.getText())) });
            }
        });
        final Composite collapseExpandComposite = new Composite(treeControllersComposite, SWT.NONE);
        collapseExpandComposite.setLayout(new FillLayout());
        collapseExpandComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false));
        final Image expandAll = UiResourceManager.getInstance().getImage("ExpandAll");
        final CompositeContributionButton expandButton = new CompositeContributionButton(collapseExpandComposite, expandAll);
        expandButton.setToolTipText("Expand All");
        expandButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_treeViewer.expandAll();
                // Recorded so a later reload keeps the tree expanded.
                m_isExpanded = true;

            }
        });
        final Image collapseAll = UiResourceManager.getInstance().getImage("CollapseAll");
        final CompositeContributionButton collapseButton = new CompositeContributionButton(collapseExpandComposite, collapseAll);
        collapseButton.setToolTipText("Collapse All");
        collapseButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_treeViewer.collapseAll();
                // Recorded so a later reload leaves the tree collapsed instead of expanding it to
                // level 2.
                m_isExpanded = false;
            }
        });

        m_treeViewer = new TreeViewer(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        m_treeViewer.getTree().setHeaderVisible(true);
        // Spans both grid columns and takes all spare space in each direction.
        m_treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final TreeViewerColumn column1 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column1.getColumn().setWidth(MODULE_COLUMN_WIDTH);
        column1.getColumn().setText("Eclipse Java Projects");
        // The first column names the Eclipse project of each module row. Root rows stay blank.
        column1.setLabelProvider(new MappingColumnLabelProvider()
        {
            @Override
            public String getText(final Object obj)
            {
                if (obj instanceof ModuleMappingInfo)
                {
                    final ModuleMappingInfo info = (ModuleMappingInfo) obj;
                    // A module mapping without an external project shows the no-match placeholder.
                    return info.getExternalProject().map(p -> p.getName()).orElse(NO_MATCH);
                }
                return "";
            }

            @Override
            public String getToolTipText(final Object obj)
            {
                if (obj instanceof ModuleMappingInfo)
                {
                    final ModuleMappingInfo info = (ModuleMappingInfo) obj;
                    // Multiple warnings are joined with newlines into one tooltip. Tooltips appear
                    // only because ColumnViewerToolTipSupport is enabled at the end of
                    // fillDialogArea.
                    if (!info.getWarningMessages().isEmpty())
                    {
                        return info.getWarningMessages().stream().collect(Collectors.joining("\n"));
                    }
                }
                return super.getToolTipText(obj);
            }

            @Override
            public Image getImage(final Object obj)
            {
                if (obj instanceof ModuleMappingInfo)
                {
                    final ModuleMappingInfo info = (ModuleMappingInfo) obj;
                    // Icon priority for a module with a project: a defined mapping gets the
                    // Sonargraph decorator, otherwise warnings get the warning marker, otherwise
                    // the plain project icon is used. A module without a project gets no image.
                    if (info.getExternalProject().isPresent())
                    {
                        if (info.isMappingDefined())
                        {
                            CompositeImageDescriptor compositeImageDescriptor = new CompositeImageDescriptor("EclipseJavaProject");
                            compositeImageDescriptor.addMarker(Corner.UPPER_LEFT, "SonargraphDecorator");
                            return UiResourceManager.getInstance().getImage(compositeImageDescriptor);
                        }
                        else if (!info.getWarningMessages().isEmpty())
                        {
                            CompositeImageDescriptor compositeImageDescriptor = new CompositeImageDescriptor("EclipseJavaProject");
                            compositeImageDescriptor.addMarker(Corner.UPPER_LEFT, "WarningMarker");
                            return UiResourceManager.getInstance().getImage(compositeImageDescriptor);
                        }
                        else
                        {
                            return UiResourceManager.getInstance().getImage("EclipseJavaProject");
                        }
                    }
                }
                return null;
            }
        });

        final TreeViewerColumn column2 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column2.getColumn().setWidth(ROOT_COLUMN_WIDTH);
        column2.getColumn().setText("Source and Class Directories");
        column2.setLabelProvider(new MappingColumnLabelProvider()
        {
            @Override
            public String getText(final Object obj)
            {
                // Only roots with EXTERNAL status get text here. The root is resolved to a
                // workspace folder and shown relative to its project, or left empty when no
                // workspace folder is found.
                if (obj instanceof RootPathMappingInfo && ((RootPathMappingInfo) obj).getStatus().contains(MappingStatus.EXTERNAL))
                {
                    final RootPathMappingInfo info = (RootPathMappingInfo) obj;
                    final Optional<IFolder> optFolder = EclipseWorkspaceUtils.getLocationForDirectory(new TFile(info.getRoot().getPath()));
                    return optFolder.map(folder -> folder.getProjectRelativePath().toString()).orElse("");
                }
                return "";
            }

            @Override
            public Image getImage(final Object obj)
            {
                if (!(obj instanceof RootPathMappingInfo))
                {
                    return null;
                }
                final RootPathMappingInfo info = (RootPathMappingInfo) obj;
                // STANDARD roots use the folder icon and NON_STANDARD roots the source-folder
                // icon. The decorator is added only when the mapping is defined, and any other
                // root type gets no image.
                if (info.getStatus().contains(MappingStatus.EXTERNAL))
                {
                    if (info.isMappingDefined())
                    {
                        CompositeImageDescriptor compositeImageDescriptor = null;
                        if (info.getRoot().getType() == RootPathType.STANDARD)
                        {
                            compositeImageDescriptor = new CompositeImageDescriptor("EclipseFolder");
                        }
                        else if (info.getRoot().getType() == RootPathType.NON_STANDARD)
                        {
                            compositeImageDescriptor = new CompositeImageDescriptor("EclipseSourceFolder");
                        }
                        else
                        {
                            return null;
                        }
                        compositeImageDescriptor.addMarker(Corner.UPPER_LEFT, "SonargraphDecorator");
                        return UiResourceManager.getInstance().getImage(compositeImageDescriptor);
                    }
                    else if (info.getRoot().getType() == RootPathType.STANDARD)
                    {
                        return UiResourceManager.getInstance().getImage("EclipseFolder");
                    }
                    else if (info.getRoot().getType() == RootPathType.NON_STANDARD)
                    {
                        return UiResourceManager.getInstance().getImage("EclipseSourceFolder");
                    }
                }
                return null;
            }
        });

        final TreeViewerColumn column3 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column3.getColumn().setWidth(MODULE_COLUMN_WIDTH);
        column3.getColumn().setText("Sonargraph Module");
        column3.setLabelProvider(new MappingColumnLabelProvider()
        {
            @Override
            public String getText(final Object obj)
            {
                if (obj instanceof ModuleMappingInfo)
                {
                    final ModuleMappingInfo info = (ModuleMappingInfo) obj;
                    // Warnings take precedence over a matched module, so a module with warnings
                    // shows NO_MATCH_WARNINGS even when a Sonargraph module is present.
                    if (!info.getWarningMessages().isEmpty())
                    {
                        return NO_MATCH_WARNINGS;
                    }
                    return info.getSonargraphModule().map(m -> m.getName()).orElse("<<no match>>");
                }
                return "";
            }

            @Override
            public Image getImage(final Object obj)
            {
                if (obj instanceof ModuleMappingInfo)
                {
                    final ModuleMappingInfo info = (ModuleMappingInfo) obj;
                    // The module icon appears only when a Sonargraph module is matched. Unmatched
                    // rows get no image.
                    return info.getSonargraphModule().map(m -> UiResourceManager.getInstance().getImage("Module")).orElse(null);
                }
                return null;
            }
        });

        final TreeViewerColumn column4 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column4.getColumn().setWidth(ROOT_COLUMN_WIDTH);
        column4.getColumn().setText("Sonargraph Source Directories");
        column4.setLabelProvider(new MappingColumnLabelProvider()
        {
            @Override
            public String getText(final Object obj)
            {
                // Only INTERNAL roots get text here, shown relative to the current system
                // directory.
                if (obj instanceof RootPathMappingInfo && ((RootPathMappingInfo) obj).getStatus().contains(MappingStatus.INTERNAL))
                {
                    final RootPathMappingInfo info = (RootPathMappingInfo) obj;
                    final String relativePath = FileUtility.calculateRelativePath(new TFile(info.getRoot().getPath()), m_systemDirectory);
                    return relativePath;
                }
                return "";
            }

            @Override
            public Image getImage(final Object obj)
            {
                if (obj instanceof RootPathMappingInfo && ((RootPathMappingInfo) obj).getStatus().contains(MappingStatus.INTERNAL))
                {
                    final RootPathMappingInfo info = (RootPathMappingInfo) obj;
                    // STANDARD roots map to the root-directory icon and NON_STANDARD roots to the
                    // Java source-root icon. Other types get none.
                    if (info.getRoot().getType() == RootPathType.STANDARD)
                    {
                        return UiResourceManager.getInstance().getImage("RootDirectoryPath");
                    }
                    else if (info.getRoot().getType() == RootPathType.NON_STANDARD)
                    {
                        return UiResourceManager.getInstance().getImage("JavaSourceRootDirectoryPath");
                    }
                }
                return null;
            }
        });

        // Supplies the rows from the SystemMappingInfo that applyData sets as input.
        m_treeViewer.setContentProvider(new SystemMappingInfoContentProvider());
        ColumnViewerToolTipSupport.enableFor(m_treeViewer);
    }

    /**
     * Works in two stages: it loads the system info from m_systemDirectory, then maps it against
     * the workspace projects. If either stage fails, the mapping falls back to workspace projects
     * only and that stage's result is kept as the failure. The failure is processed after the
     * optional applyData, so the tree already shows the reset state when the failure is reported.
     */
    private void loadSonargraphSystem(final boolean isApplyData)
    {
        OperationResult failure = null;
        final OperationResultWithOutcome<DynamicSystemInfo> loadResult = m_dynamicSystemProvider.loadSystemInfo(DefaultWorkerContext.INSTANCE, m_systemDirectory);
        if (loadResult.isFailure())
        {
            m_systemMappingInfo = new SystemMappingInfo(m_workspaceProjects);
            failure = loadResult;
        }
        else
        {
            // Mapping runs only after a successful load, because it consumes the loaded
            // DynamicSystemInfo outcome.
            final OperationResultWithOutcome<SystemMappingInfo> mappingResult =
                    m_dynamicSystemProvider.mapSystemInfo(m_provider, loadResult.getOutcome(), m_workspaceProjects, new EclipseClassRootProvider(),
                            MappingType.INCLUDE_UNMATCHED);
            if (mappingResult.isSuccess())
            {
                m_systemMappingInfo = mappingResult.getOutcome();
            }
            else
            {
                m_systemMappingInfo = new SystemMappingInfo(m_workspaceProjects);
                failure = mappingResult;
            }
        }
        if (isApplyData)
        {
            applyData();
        }
        if (failure != null)
        {
            UserInterfaceAdapter.getInstance().process(failure);
        }
    }

    /**
     * Valid as soon as at least one module has both an active source root and an active class root.
     */
    public boolean hasValidData()
    {
        // The checks run in order: no module mappings, then no directory, then a scan of the
        // modules. The first module that has both kinds of active root returns true.
        if (m_systemMappingInfo.getModuleMappings().isEmpty())
        {
            return false;
        }
        if (m_systemDirectory == null)
        {
            return false;
        }
        for (ModuleMappingInfo module : m_systemMappingInfo.getModuleMappings())
        {
            // Source roots here are NON_STANDARD roots, and class roots are STANDARD roots, each
            // carrying ACTIVE status. For example, if module A has only active source roots and
            // module B has one active root of each kind, the scan returns true at B. Roots split
            // across two modules never count.
            List<RootPathMappingInfo> activeSrcRoots = module
                    .getRootPaths(r -> r.getRoot().getType() == RootPathType.NON_STANDARD && r.getStatus().contains(MappingStatus.ACTIVE));
            List<RootPathMappingInfo> activeClsRoots = module
                    .getRootPaths(r -> r.getRoot().getType() == RootPathType.STANDARD && r.getStatus().contains(MappingStatus.ACTIVE));
            if (!activeSrcRoots.isEmpty() && !activeClsRoots.isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the OK button enabled exactly while hasValidData holds. Because applyData always ends
     * here, each refresh re-evaluates the button.
     */
    private void validate()
    {
        final boolean isValid = hasValidData();
        getButton(IDialogConstants.OK_ID).setEnabled(isValid);
    }

    @Override
    protected void applyData()
    {
        // Redraw stays off while the input is replaced and expanded, so the tree repaints once.
        m_treeViewer.getControl().setRedraw(false);
        m_treeViewer.setInput(m_systemMappingInfo);
        if (m_isExpanded)
        {
            // Level 2 expands the top-level rows to show their direct children.
            m_treeViewer.expandToLevel(2);
        }
        m_treeViewer.getControl().setRedraw(true);
        validate();
    }

    /**
     * Read by the caller once the dialog is done. It holds the last loaded mapping, or the
     * workspace-only fallback.
     */
    public SystemMappingInfo getSystemMappingInfo()
    {
        return m_systemMappingInfo;
    }

    /**
     * May be null if no directory was chosen or the path was cleared.
     */
    public TFile getSystemDirectory()
    {
        return m_systemDirectory;
    }
}
