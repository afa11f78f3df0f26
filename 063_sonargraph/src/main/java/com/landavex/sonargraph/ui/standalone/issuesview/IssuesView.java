/*
 * Shows the issues of the current software system in two panes of a vertical sash: a tree above
 * that groups issues by element, and a paging table below that lists the issues under the selected
 * tree nodes. The tree comes from the installation's hierarchical issue provider and is built from
 * the current IssueFilter and presentation mode. Both of these are loaded from Eclipse preferences
 * when the content is created and saved whenever they change. Software system, analyzer and
 * installation events lead to show or refresh, which rebuild the tree and then either restore the
 * current navigation state or refill the table. Selection, expand, collapse and option changes
 * each record a navigation state, which restoreState later replays. Selection and tree listeners
 * are removed around every programmatic change, so those changes neither call selectionChanged nor
 * record extra navigation states.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IIssueAffectedElementType;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.issuehierarchy.IHierarchicalIssueProvider;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueCountInfo;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueNamedElement;
import com.landavex.sonargraph.core.model.issuehierarchy.IssueRootElement;
import com.landavex.sonargraph.core.model.issuehierarchy.NamedElementIssueTree;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IDefinedInSystemDefinitionFile;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithTextFilterWidget;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewComparator;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("nls")
public final class IssuesView extends WorkbenchSlaveView implements ISelectionChangedListener, ITreeViewerListener, IViewWithTree,
        IViewWithTextFilterWidget
{
    /**
     * Depth passed to expandToLevel after every tree rebuild and by expandAll. collapseAll uses
     * level 1 instead.
     */
    private static final int TREE_EXPANSION_LEVEL = 3;

    //issues that already have a resolution are ignored by the filter
    private static final Predicate<Issue> IGNORE_RESOLUTIONS_CONDITION = issue -> issue.getResolution(Resolution.class) != null;

    /**
     * Snapshot of the installation's issue ids and provider ids. softwareSystemShow fills it, and
     * refresh replaces it only when the installation's sets differ; that comparison decides
     * whether dynamic ids get added to the filter.
     */
    private final Set<IIssueId> m_availableIds = new THashSet<>();
    private final Set<IProviderId> m_availableProviderIds = new THashSet<>();
    /**
     * Bean adapter handed to the paging table; it supplies the properties that the addColumn calls
     * in createViewContent name.
     */
    private final IssueBeanAdapter m_issueBeanAdapter = new IssueBeanAdapter();

    /**
     * Tree content provider. Its presentation mode must follow m_presentationMode, so
     * loadSettings, restoreState and setPresentationMode each set both.
     */
    private final HierarchicalIssueContentProvider m_treeViewerContentProvider = new HierarchicalIssueContentProvider();

    /**
     * Active filter. The filter dialog, finishShowInView and resetIssueFilter replace the whole
     * object, so other code must read this field each time rather than keep a reference.
     */
    private IssueFilter m_filter = new IssueFilter();
    private TreeViewer m_treeViewer;
    private PagingPropertyTableViewer<Issue> m_issuesViewer;

    /**
     * Null until loadSettings runs from createViewContent. Falls back to MIXED when the stored
     * name is missing or unknown.
     */
    private PresentationMode m_presentationMode;
    /**
     * Search handler for the pane used last. selectionChanged replaces it with a tree-based or
     * table-based handler.
     */
    private BaseTextSearchHandler m_textSearchProvider;
    /**
     * Pane that last got focus or a selection. Starts as TREE and drives getSelectedElements,
     * getSelectedViewComponent, clearSelection and supportsCopy.
     */
    private ViewComponent m_selectedViewComponent = ViewComponent.TREE;

    /**
     * Only the resolution ignore is set here. loadSettings later adds the severities, categories,
     * providers, ids and element types on top of it.
     */
    public IssuesView()
    {
        m_filter.addIgnore(IGNORE_RESOLUTIONS_CONDITION);
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.ISSUES_VIEW;
    }

    @Override
    public boolean isFilterWidgetShown()
    {
        // False before createViewContent has built the table, and after the table is disposed.
        if (m_issuesViewer != null && !m_issuesViewer.isDisposed() && m_issuesViewer.isTextFilterShown())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final void showFilterWidget(boolean show)
    {
        // Toggles the text filter of the issue table only; the tree is not affected. Needs
        // createViewContent to have run, because it uses m_issuesViewer.
        if (show)
        {
            m_issuesViewer.showTextFilter();
        }
        else
        {
            m_issuesViewer.hideTextFilter();
        }
    }

    /**
     * Adds to m_filter each candidate whose stored flag is true, then chooses the presentation
     * mode. When a key was never stored, every category, provider, issue id and element type
     * counts as on, but only ERROR and WARNING count as on among severities. With empty
     * preferences, for example, INFO issues are hidden while all categories show. The method only
     * adds entries and never removes any.
     */
    private void loadSettings()
    {
        final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", getViewId());
        assert settings != null : "'settings' of method 'loadSettings' must not be null";
        assert m_filter != null : "'m_filter' of method 'loadSettings' must not be null";

        for (Severity severity : IssuesFilterDialog.getSeveritiesForFilter())
        {
            // ERROR and WARNING default to shown, and the other severities default to hidden.
            // resetIssueFilter applies the same split.
            if (severity == Severity.ERROR || severity == Severity.WARNING)
            {
                if (settings.getBoolean(severity.getStandardName(), true))
                {
                    m_filter.add(severity);
                }
            }
            else
            {
                if (settings.getBoolean(severity.getStandardName(), false))
                {
                    m_filter.add(severity);
                }
            }
        }

        for (IssueCategory category : IssuesFilterDialog.getCategoriesForFilter())
        {
            if (settings.getBoolean(category.getStandardName(), true))
            {
                m_filter.add(category);
            }
        }

        // Provider and issue id candidates come from the software system provider, so the set of
        // keys read here can differ between installations.
        for (IProviderId provider : IssuesFilterDialog.getProviderIdsForFilter(getSoftwareSystemProvider()))
        {
            if (settings.getBoolean(provider.getStandardName(), true))
            {
                m_filter.add(provider);
            }
        }

        for (IIssueId issueId : IssuesFilterDialog.getIssueIdsForFilter(getSoftwareSystemProvider()))
        {
            if (settings.getBoolean(issueId.getStandardName(), true))
            {
                m_filter.add(issueId);
            }
        }

        for (IIssueAffectedElementType issueType : IssuesFilterDialog.getAffectedElementTypesForFilter())
        {
            if (settings.getBoolean(issueType.getStandardName(), true))
            {
                m_filter.add(issueType);
            }
        }

        // A stored name that fromStandardName rejects throws IllegalArgumentException, which the
        // catch below maps to MIXED.
        final String presentationModeStandardName = settings.get(Settings.PRESENTATION_MODE.getStandardName(),
                PresentationMode.MIXED.getStandardName());
        try
        {
            m_presentationMode = PresentationMode.fromStandardName(presentationModeStandardName);
        }
        catch (final IllegalArgumentException e)
        {
            m_presentationMode = PresentationMode.MIXED;
        }
        // The content provider needs the mode before the tree gets its first input.
        m_treeViewerContentProvider.setPresentationMode(m_presentationMode);
    }

    /**
     * Writes one boolean per filter candidate, true when the filter contains it, plus the
     * presentation mode name. The keys are the same standard names loadSettings reads, so loading
     * restores the filter for the candidates listed at save time. Requires m_presentationMode to
     * be set, so it must only run after loadSettings.
     */
    private void saveSettings()
    {
        IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", getViewId());
        assert settings != null : "'settings' of method 'saveSettings' must not be null";
        assert m_filter != null : "'m_filter' of method 'saveSettings' must not be null";

        for (Severity severity : IssuesFilterDialog.getSeveritiesForFilter())
        {
            settings.putBoolean(severity.getStandardName(), m_filter.containsFilter(severity));
        }

        for (IssueCategory category : IssuesFilterDialog.getCategoriesForFilter())
        {
            settings.putBoolean(category.getStandardName(), m_filter.containsFilter(category));
        }

        for (IProviderId provider : IssuesFilterDialog.getProviderIdsForFilter(getSoftwareSystemProvider()))
        {
            settings.putBoolean(provider.getStandardName(), m_filter.containsFilter(provider));
        }

        for (IIssueId issueId : IssuesFilterDialog.getIssueIdsForFilter(getSoftwareSystemProvider()))
        {
            settings.putBoolean(issueId.getStandardName(), m_filter.containsFilter(issueId));
        }

        for (IIssueAffectedElementType issueType : IssuesFilterDialog.getAffectedElementTypesForFilter())
        {
            settings.putBoolean(issueType.getStandardName(), m_filter.containsFilter(issueType));
        }

        settings.put(Settings.PRESENTATION_MODE.getStandardName(), m_presentationMode.getStandardName());

        PreferencesUtility.save(settings);
    }

    /**
     * Adds one column to m_treeViewer, so the viewer must already exist. Columns appear in the
     * order of the calls, and the image is optional.
     */
    private void createTreeViewerColumn(final String columnHeader, final int width, final int style,
            final CellLabelProvider labelProvider, final Image image)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'createTreeViewerColumn' must not be null";
        assert columnHeader != null && columnHeader.length() > 0 : "Parameter 'columnHeader' of method 'createTreeViewerColumn' must not be empty";
        assert labelProvider != null : "Parameter 'labelProvider' of method 'createTreeViewerColumn' must not be null";

        final TreeViewerColumn column = new TreeViewerColumn(m_treeViewer, style);
        column.getColumn().setText(columnHeader);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
        if (image != null)
        {
            column.getColumn().setImage(image);
        }
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        // Must come first, because the filter and presentation mode have to be set before any tree
        // is computed or labelled.
        loadSettings();

        // Tree on top, issue table below. The weights set at the end split them 40 to 60.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        SwtUtility.applySashSeparatorStyle(sashForm);

        m_treeViewer = new TreeViewer(sashForm, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI);
        // The label is computed from m_presentationMode when it is read, so the refresh in
        // setPresentationMode relabels nodes without replacing this provider.
        this.createTreeViewerColumn("Element", 425, SWT.LEFT, new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                final IssueNamedElement treeNode = (IssueNamedElement) element;
                return PresentationModeBasedViewContentAndLabelProvider.getPresentationName(treeNode, IssuesView.this.m_presentationMode);
            }

            @Override
            public Image getImage(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                return UiResourceManager.getInstance().getImage((IssueNamedElement) element);
            }

        }, null);
        // This column and the three severity columns print one count from the node's
        // IssueCountInfo as a decimal string.
        this.createTreeViewerColumn("Affected Elements", 125, SWT.RIGHT, new ColumnLabelProvider()
        {

            @Override
            public String getText(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                final IssueCountInfo issueInfo = ((IssueNamedElement) element).getIssueInfo();
                return Integer.toString(issueInfo.getAffectedElementCount());
            }
        }, null);
        this.createTreeViewerColumn("Error", 100, SWT.RIGHT, new ColumnLabelProvider()
        {

            @Override
            public String getText(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                final IssueCountInfo issueInfo = ((IssueNamedElement) element).getIssueInfo();
                return Integer.toString(issueInfo.getErrors());
            }
        }, UiResourceManager.getInstance().getImage("ErrorAnnotation")); //$NON-NLS-1$
        this.createTreeViewerColumn("Warning", 100, SWT.RIGHT, new ColumnLabelProvider()
        {

            @Override
            public String getText(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                final IssueCountInfo issueInfo = ((IssueNamedElement) element).getIssueInfo();
                return Integer.toString(issueInfo.getWarnings());
            }
        }, UiResourceManager.getInstance().getImage("WarningAnnotation")); //$NON-NLS-1$
        this.createTreeViewerColumn("Info", 100, SWT.RIGHT, new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element instanceof IssueNamedElement : "Wrong class: " + element.getClass().getCanonicalName();
                final IssueCountInfo issueInfo = ((IssueNamedElement) element).getIssueInfo();
                return Integer.toString(issueInfo.getInfos());
            }
        }, UiResourceManager.getInstance().getImage("InfoAnnotation")); //$NON-NLS-1$

        // Hash lookup makes JFace map elements to tree items through a hash table, which relies on
        // consistent equals and hashCode of the nodes.
        m_treeViewer.setContentProvider(m_treeViewerContentProvider);
        m_treeViewer.setUseHashlookup(true);

        // Sorts nodes with the navigation view's category providers, so categories order the same
        // way in both views.
        final NamedElementViewComparator comparator = new NamedElementViewComparator();
        m_treeViewer.setComparator(comparator);
        comparator.setCategoryProvider(
                new CategoryProvider(WorkbenchRegistry.getInstance().getViewCategoryProviders(ViewId.NAVIGATION_VIEW)));

        m_treeViewer.getTree().setHeaderVisible(true);
        m_treeViewer.getTree().setLinesVisible(false);

        // Only expansion events are wired here. Selection listeners are attached by addListeners,
        // which show calls.
        m_treeViewer.addTreeListener(this);

        // Paging table for the issues of the selected nodes, with multi-row full-line selection.
        m_issuesViewer = new PagingPropertyTableViewer<>(sashForm, m_issueBeanAdapter, null, true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE, 1000);
        // Each column names a display property, a sort property and an optional image property of
        // the bean adapter. Only Severity sorts by a property other than the one it shows.
        m_issuesViewer.addColumn("Issue", "issueName", "issueName", "issueImage", 300, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Description", "description", "description", null, 300, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Severity", "severity", "severitySort", "severityImage", 120, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Category", "categoryName", "categoryName", null, 200, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Element", "elementOrFrom", "elementOrFrom", "elementOrFromImage", 350, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("To Element", "to", "to", "toImage", 350, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Provider", "issueProviderName", "issueProviderName", null, 200, PropertyTableViewer.ColumnType.TEXT);
        // Search starts on the tree; selectionChanged swaps the handler when the user moves to the
        // table.
        m_textSearchProvider = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());

        sashForm.setWeights(new int[] { 40, 60 });
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Arrays.asList(m_treeViewer.getTree(), m_issuesViewer.getTable());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return Arrays.asList(m_treeViewer.getTree(), m_issuesViewer.getTable());
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem == null)
        {
            return;
        }

        removeListeners();

        List<Issue> issues = new ArrayList<>();

        for (Element next : elements)
        {
            assert next != null : "Must not be null";

            assert (next instanceof Issue) : "Unexpected element " + next.getClass().getCanonicalName() + ": " + next;

            issues.add((Issue) next);
        }

        // The provider returns a filter that admits the given issues. It is compared by reference,
        // so any instance other than m_filter counts as a change.
        final IHierarchicalIssueProvider hierarchicalIssueProvider = getSoftwareSystemProvider().getInstallation()
                .getExtension(IHierarchicalIssueProvider.class);
        final IssueFilter currentFilter = hierarchicalIssueProvider.computeMatchingFilter(m_filter, issues);
        if (m_filter != currentFilter)
        {

            // The user may keep the old filter. The tree is still rebuilt below with whichever
            // filter is now active, so issues that filter excludes stay out of the tree.
            if (UserInterfaceAdapter.getInstance().question(
                    "Do you want to replace the current issue filter?\nOtherwise the issues will not be visible when changing the selection in the tree.",
                    true) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                m_filter = currentFilter;
            }
            computeAndApplyIssueTree(getSoftwareSystem());
        }

        // When the issues map to no tree nodes, nothing is selected and the table keeps its
        // content.
        final List<IssueNamedElement> elementsToSelect = hierarchicalIssueProvider.getElementsForIssues(issues);
        if (elementsToSelect.size() > 0)
        {
            // Expands each node's ancestor path before selecting it, so the nodes exist as tree
            // items when setSelection reveals them.
            for (TreePath treePath : computeTreePaths(elementsToSelect))
            {
                m_treeViewer.setExpandedState(treePath, true);
            }

            m_treeViewer.setSelection(new StructuredSelection(elementsToSelect), true);
            // The table is refilled from the new tree selection first, so the issues exist as rows
            // when select marks them.
            showIssues();
            m_issuesViewer.select(issues);
        }

        addListeners();
    }

    /**
     * Builds one root-first TreePath per node by reversing getParents and appending the node
     * itself. For example, parents [B, A] of node C become [A, B], and the path is A/B/C.
     */
    private TreePath[] computeTreePaths(final List<IssueNamedElement> elementsToSelect)
    {
        final List<TreePath> treePaths = new ArrayList<>();
        for (final IssueNamedElement next : elementsToSelect)
        {
            final List<NamedElement> parents = next.getParents(NamedElement.class);
            Collections.reverse(parents);
            parents.add(next);
            treePaths.add(new TreePath(parents.toArray()));
        }

        return treePaths.toArray(new TreePath[0]);
    }

    /**
     * Records which pane got focus. Any control other than the tree or the table hits the
     * assertion and leaves the field unchanged.
     */
    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        if (component == m_treeViewer.getTree())
        {
            m_selectedViewComponent = ViewComponent.TREE;
        }
        else if (component == m_issuesViewer.getTable())
        {
            m_selectedViewComponent = ViewComponent.TABLE;
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    /**
     * addListeners and removeListeners are used as a pair around every programmatic change to
     * either pane.
     */
    private void addListeners()
    {
        m_treeViewer.addSelectionChangedListener(this);
        m_treeViewer.addTreeListener(this);
        m_issuesViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_treeViewer.removeSelectionChangedListener(this);
        m_treeViewer.removeTreeListener(this);
        m_issuesViewer.getTableViewer().removeSelectionChangedListener(this);
    }

    /**
     * Fills the table with all issues under the selected nodes, recursively. With no selection it
     * uses every IssueRootElement child of the tree input. With no input the table gets an empty
     * list.
     */
    private void showIssues()
    {
        final List<IssueNamedElement> selectedTreeNodes = new ArrayList<>();
        selectedTreeNodes.addAll(getSelectedTreeNodes());

        if (selectedTreeNodes.isEmpty())
        {
            Object input = m_treeViewer.getInput();
            if (input != null)
            {
                assert input instanceof NamedElementIssueTree : "Unexpected class in method 'showIssues': " + input;
                NamedElementIssueTree rootNode = (NamedElementIssueTree) input;

                selectedTreeNodes.addAll(rootNode.getChildren(IssueRootElement.class));
            }
        }

        final List<Issue> issuesOfSelectedElements = selectedTreeNodes.isEmpty() ? Collections.emptyList()
                : IssueNamedElement.getIssuesRecursively(selectedTreeNodes);

        m_issuesViewer.showData(issuesOfSelectedElements);
    }

    /**
     * Rebuilds the tree with redraw off and listeners removed. softwareSystemHide calls it with
     * null.
     */
    private void show(final SoftwareSystem softwareSystem)
    {
        assert m_filter != null : "'m_filter' of method 'show' must not be null";
        assert m_issuesViewer != null : "'m_propertyTableViewer' of method 'show' must not be null";

        getContentArea().setRedraw(false);
        removeListeners();

        computeAndApplyIssueTree(softwareSystem);

        // Read after the tree computation. refresh and softwareSystemHide reset the flag before
        // calling show, so the colour reflects only this computation.
        if (m_filter.getHasFiltered())
        {
            m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
        }
        else
        {
            m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
        }

        // A stored navigation state wins: restoreState refills the table itself, so showIssues is
        // only needed when there is no state.
        NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
        if (state != null)
        {
            restoreState(state);
        }
        else
        {
            showIssues();
        }

        addListeners();

        getContentArea().setRedraw(true);
    }

    /**
     * Setting a new input replaces the whole tree and drops expansion and selection, so the tree
     * is expanded again to TREE_EXPANSION_LEVEL.
     */
    private void computeAndApplyIssueTree(final SoftwareSystem softwareSystem)
    {
        final IHierarchicalIssueProvider hierarchicalIssueProvider = getSoftwareSystemProvider().getInstallation()
                .getExtension(IHierarchicalIssueProvider.class);
        final NamedElementIssueTree tree = hierarchicalIssueProvider.computeIssueTree(m_filter, m_presentationMode, softwareSystem);
        m_treeViewer.setInput(tree);
        m_treeViewer.expandToLevel(TREE_EXPANSION_LEVEL);
    }

    /**
     * Detects whether the installation's issue ids or provider ids changed since the last
     * snapshot. If so, it adds each new dynamic id whose stored preference is true or absent. For
     * example, a new dynamic provider with no stored key gets added, so its issues show. A
     * non-dynamic id is not added here, and ids that disappear stay in the filter.
     */
    private void refresh()
    {
        final Set<IIssueId> currentIds = getSoftwareSystemProvider().getInstallation().getAvailableIssueIds();
        final Set<IProviderId> currentProviderIds = getSoftwareSystemProvider().getInstallation().getAvailableIssueProviderIds();

        final boolean elementsForFilterChanged = !m_availableIds.equals(currentIds) || !m_availableProviderIds.equals(currentProviderIds);
        // Cleared before show, so the background colour reflects only the coming computation.
        m_filter.resetHasFiltered();
        if (elementsForFilterChanged)
        {
            IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", getViewId());
            for (IProviderId nextId : currentProviderIds)
            {
                if (!m_filter.containsFilter(nextId) && nextId.isDynamic() && settings.getBoolean(nextId.getStandardName(), true))
                {
                    m_filter.add(nextId);
                }
            }
            for (IIssueId nextId : currentIds)
            {
                if (!m_filter.containsFilter(nextId) && nextId.isDynamic() && settings.getBoolean(nextId.getStandardName(), true))
                {
                    m_filter.add(nextId);
                }
            }
        }
        // The snapshot is replaced only after the filter update, because the comparison above
        // needs the old sets.
        if (elementsForFilterChanged)
        {
            m_availableIds.clear();
            m_availableProviderIds.clear();
            m_availableIds.addAll(currentIds);
            m_availableProviderIds.addAll(currentProviderIds);
        }
        show(getSoftwareSystem());
        // Tells the search handler to rebuild its find information for the new content.
        m_textSearchProvider.requestNewFindInfo();
    }

    /**
     * A cleared workspace only redraws, without checking for new ids. Changed or modified virtual
     * models go through refresh. Any other modification leaves the view as it is, and super is
     * called in every case.
     */
    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        if (modification.contains(Modification.WORKSPACE_CLEARED))
        {
            show(getSoftwareSystem());
        }
        else
        {
            if (modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
            {
                refresh();
            }
            else if (modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
            {
                refresh();
            }
        }

        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification,
            final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // Issue changes from an analyzer can bring new issue or provider ids, so they go through
        // refresh.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            refresh();
        }

        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Clears the filtered flag before show(null), so the tree background returns to the normal
     * colour while no system is shown.
     */
    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        super.softwareSystemHide(mode);
        m_filter.resetHasFiltered();
        show(null);
    }

    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        // Adds to the snapshot without clearing it, before show computes the tree.
        m_availableIds.addAll(getSoftwareSystemProvider().getInstallation().getAvailableIssueIds());
        m_availableProviderIds.addAll(getSoftwareSystemProvider().getInstallation().getAvailableIssueProviderIds());
        show(getSoftwareSystem());
        super.softwareSystemShow(mode);
    }

    /**
     * Redraws with the current filter. The id snapshot and the filter are not updated here.
     */
    @Override
    protected void installationModified()
    {
        super.installationModified();
        show(getSoftwareSystem());
    }

    @Override
    public Control getSelectedViewComponent()
    {
        // Returns the control of the active pane, or null after a failed assertion for an unknown
        // value.
        switch (m_selectedViewComponent)
        {
        case TREE:
            return m_treeViewer.getTree();
        case TABLE:
            return m_issuesViewer.getTable();
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
            return null;
        }
    }

    /**
     * With the tree active, returns the model element behind each selected node. With the table
     * active, returns only the selected rows that are Elements. An empty selection gives an empty
     * list.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        assert m_selectedViewComponent != null : "selected component must be set!";
        final List<Element> selected = new ArrayList<>();

        switch (m_selectedViewComponent)
        {
        case TREE:
            final List<IssueNamedElement> selectedTreeNodes = getSelectedTreeNodes();
            for (IssueNamedElement next : selectedTreeNodes)
            {
                selected.add(next.getElement());
            }
            break;
        case TABLE:
            assert m_issuesViewer != null : "'m_propertyTableViewer' of method 'getSelected' must not be null";
            final IStructuredSelection selection = m_issuesViewer.getSelection();
            if (selection.isEmpty())
            {
                return selected;
            }
            for (final Object next : selection.toList())
            {
                if (next instanceof Element)
                {
                    selected.add((Element) next);
                }
            }
            break;
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
        }
        return selected;
    }

    /**
     * Fills a navigation state with the presentation mode, the tree state, the selected issues and
     * the active pane. The event and operation are null for selection and option changes and set
     * for expand and collapse. The issue group is built from getSelectedElements, so it depends on
     * the active pane, and only Issue instances are kept.
     */
    private void addStateInfo(NavigationState state, final TreeExpansionEvent event,
            final TreeBasedViewNavigationStateUtility.TreeOperation operation)
    {
        assert state != null : "Parameter 'state' of method 'addStateInfo' must not be null";

        Map<IStateData, Object> stateData = new THashMap<>(1);
        stateData.put(StateData.TREE_PRESENTATION_MODE, getPresentationMode());

        TreeBasedViewNavigationStateUtility.createViewState(state, getElementResolver(), m_treeViewer, event, operation, stateData);

        final List<Issue> tableSelection = getSelectedElements().stream().filter(e -> e instanceof Issue).map(e -> (Issue) e)
                .collect(Collectors.toList());
        state.addElementsInformation(ElementGroups.TABLE_SELECTION, NavigationState.getDescriptors(tableSelection, getElementResolver()));
        state.addConstant(StateData.SELECTED_VIEW_COMPONENT, m_selectedViewComponent);
    }

    /**
     * Replays a navigation state. A different stored mode rebuilds the tree only when FLAT is on
     * either side: MIXED to FLAT rebuilds, while a change between two non-flat modes only updates
     * the content provider and refreshes. The tree state is then restored and the table refilled
     * before its selection is set, so the stored issues exist as rows.
     */
    private void restoreState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        final PresentationMode presentationModeInState = (PresentationMode) state.getConstant(StateData.TREE_PRESENTATION_MODE);
        if (m_presentationMode != presentationModeInState)
        {
            boolean recomputationOfIssueTreeRequired = (m_presentationMode == PresentationMode.FLAT
                    || presentationModeInState == PresentationMode.FLAT);

            m_presentationMode = presentationModeInState;
            // The restored mode is persisted like a user change.
            saveSettings();

            if (recomputationOfIssueTreeRequired)
            {
                computeAndApplyIssueTree(getSoftwareSystem());
            }
            m_treeViewerContentProvider.setPresentationMode(m_presentationMode);
            m_treeViewer.refresh();
        }

        TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
        showIssues();

        // The stored pane becomes active again, so copy and selection queries follow the replayed
        // state.
        m_selectedViewComponent = (ViewComponent) state.getConstant(StateData.SELECTED_VIEW_COMPONENT);
        assert m_selectedViewComponent != null : "'m_selectedViewComponent' of method 'restoreNavigationState' must not be null";

        final StructuredSelection selection = new StructuredSelection(
                state.getElements(ElementGroups.TABLE_SELECTION, Issue.class, getElementResolver()).toArray());
        m_issuesViewer.getTableViewer().setSelection(selection, true);
    }

    /**
     * Listeners are removed while handling the event, so changes made here do not call back into
     * this method.
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        removeListeners();
        final Object source = event.getSource();

        assert source != null : "Parameter 'source' of method 'selectionChanged' must not be null";

        // A table selection only switches the active pane and search handler. A tree selection
        // also refills the table with the issues of the new nodes.
        if (source == m_issuesViewer.getTableViewer())
        {
            m_selectedViewComponent = ViewComponent.TABLE;
            m_textSearchProvider = new PropertyTableViewerBasedTextSearchHandler(m_issuesViewer, getViewId().getPresentationName());
        }
        else if (source == m_treeViewer)
        {
            m_selectedViewComponent = ViewComponent.TREE;
            m_textSearchProvider = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());

            showIssues();
        }
        else
        {
            assert false : "Unhandled source: " + source.getClass().getName();
        }

        // Every user selection in either pane records a CONTENT_SELECTED navigation state.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        addStateInfo(state, null, null);
        ViewNavigationManager.getInstance().addNavigationState(state);

        // Forwards the selection of the pane that fired the event to the workbench selection
        // provider.
        getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection) event.getSelection());

        addListeners();
    }

    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        // Clears the selection only when the given control belongs to the active pane; otherwise
        // nothing changes.
        if (m_selectedViewComponent == ViewComponent.TREE)
        {
            if (m_treeViewer.getTree() == control)
            {
                m_treeViewer.setSelection(StructuredSelection.EMPTY);
            }
        }
        else
        {
            if (m_issuesViewer.getTable() == control)
            {
                m_issuesViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
            }
        }
    }

    /**
     * Maps an issue to the element to link to. A named-element issue gives its affected element. A
     * dependency issue gives the dependency's source when that is a NamedElement. When the chosen
     * element has a defining system definition file, that file is used instead, and the
     * representative of the result is returned. A tree node gives its element. Anything else,
     * including a dependency issue whose source is not named, gives null.
     */
    @Override
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        if (element instanceof Issue)
        {
            NamedElement linkNamedElement = null;

            Issue nextIssue = (Issue) element;

            if (nextIssue instanceof NamedElementIssue)
            {
                linkNamedElement = ((NamedElementIssue) nextIssue).getAffectedElement();
            }
            else if (nextIssue instanceof DependencyIssue)
            {
                Dependency dependency = ((DependencyIssue) nextIssue).getAffectedElement();
                if (dependency.getFrom() instanceof NamedElement)
                {
                    linkNamedElement = (NamedElement) dependency.getFrom();
                }
            }

            if (linkNamedElement != null)
            {
                if (linkNamedElement instanceof IDefinedInSystemDefinitionFile)
                {
                    FilePath definingFile = ((IDefinedInSystemDefinitionFile) linkNamedElement).getDefiningFile();
                    if (definingFile != null)
                    {
                        linkNamedElement = definingFile;
                    }
                }
                return linkNamedElement.getRepresentative();
            }
        }
        else if (element instanceof IssueNamedElement)
        {
            return ((IssueNamedElement) element).getElement();
        }
        return null;
    }

    /**
     * The dialog edits a copy, so cancelling leaves m_filter untouched. On OK the tree is rebuilt,
     * the filter saved and the search information renewed.
     */
    public void showFilterRequested()
    {
        final IssueFilter newFilter = new IssueFilter(m_filter);

        final IssuesFilterDialog issuesFilterDialog = new IssuesFilterDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                "Issues Filter", newFilter, getSoftwareSystemProvider());
        if (issuesFilterDialog.open() == Window.OK)
        {
            m_filter = issuesFilterDialog.getNewIssueFilter();
            show(getSoftwareSystem());
            saveSettings();
            m_textSearchProvider.requestNewFindInfo();
        }
    }

    /**
     * restoreState runs with redraw off and listeners removed, so the replay neither flickers nor
     * records new navigation states.
     */
    @Override
    protected void performRestoreNavigationState(final NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        getContentArea().setRedraw(false);
        removeListeners();

        restoreState(state);

        addListeners();
        getContentArea().setRedraw(true);
    }

    /**
     * Builds a fresh filter with the resolution ignore, ERROR and WARNING as the only severities,
     * and every category, provider, issue id and element type. These are the defaults loadSettings
     * uses when nothing is stored. Saving afterwards overwrites all stored flags with these
     * values.
     */
    public void resetIssueFilter()
    {
        m_filter = new IssueFilter();
        m_filter.addIgnore(IGNORE_RESOLUTIONS_CONDITION);

        for (Severity severity : IssuesFilterDialog.getSeveritiesForFilter())
        {
            if (severity == Severity.ERROR || severity == Severity.WARNING)
            {
                m_filter.add(severity);
            }
        }

        for (IssueCategory category : IssuesFilterDialog.getCategoriesForFilter())
        {
            m_filter.add(category);
        }

        for (IProviderId provider : IssuesFilterDialog.getProviderIdsForFilter(getSoftwareSystemProvider()))
        {
            m_filter.add(provider);
        }

        for (IIssueId issueId : IssuesFilterDialog.getIssueIdsForFilter(getSoftwareSystemProvider()))
        {
            m_filter.add(issueId);
        }

        for (IIssueAffectedElementType issueType : IssuesFilterDialog.getAffectedElementTypesForFilter())
        {
            m_filter.add(issueType);
        }
        show(getSoftwareSystem());
        saveSettings();
        m_textSearchProvider.requestNewFindInfo();
    }

    /**
     * Adds the same data that selection and expansion events record.
     */
    @Override
    public void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";

        addStateInfo(state, null, null);
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export needs a loaded system, a live table and at least one row left after the table's
        // own text filter.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && !m_issuesViewer.isDisposed() && !m_issuesViewer.getFilteredInputData().isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Exports the rows the table currently holds after its text filter, not every issue in the
        // tree.
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class).getIssues(m_issuesViewer.getFilteredInputData());
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy is offered only from the table and only with a selection, and copy delegates to the
        // table's clipboard data.
        if (m_selectedViewComponent == ViewComponent.TABLE && !getSelectedElements().isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String copy()
    {
        return m_issuesViewer.getCopyToClipboardData();
    }

    /**
     * Casts each selected tree item to IssueNamedElement; the content provider yields only those.
     */
    private List<IssueNamedElement> getSelectedTreeNodes()
    {
        IStructuredSelection selection = m_treeViewer.getStructuredSelection();
        List<IssueNamedElement> selectedElements = new ArrayList<>();
        for (final Object next : selection.toList())
        {
            assert next instanceof IssueNamedElement : "Wrong class: " + next.getClass().getCanonicalName();
            selectedElements.add((IssueNamedElement) next);
        }
        return selectedElements;
    }

    /**
     * event is null when called from collapseAll.
     */
    @Override
    public void treeCollapsed(final TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_issueTreeViewer' of method 'treeCollapsed' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_COLLAPSED);
        addStateInfo(state, event, TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * event is null when called from expandAll.
     */
    @Override
    public void treeExpanded(final TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_issueTreeViewer' of method 'treeExpanded' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_EXPANDED);
        addStateInfo(state, event, TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public void collapseAll()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'collapseAll' must not be null";

        // Collapses everything and then reopens the first level, so the top nodes stay visible.
        // The result is recorded as one collapse state.
        m_treeViewer.collapseAll();
        m_treeViewer.expandToLevel(1);
        treeCollapsed(null);
    }

    @Override
    public void expandAll()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'expandAll' must not be null";

        // Expands only down to TREE_EXPANSION_LEVEL, not the whole tree.
        m_treeViewer.expandToLevel(TREE_EXPANSION_LEVEL);
        treeExpanded(null);
    }

    public PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * Same mode handling as restoreState: only a change to or from FLAT rebuilds the tree, other
     * changes refresh labels and structure through the content provider. The change is saved and
     * recorded as a VIEW_OPTIONS_CHANGED navigation state.
     */
    public void setPresentationMode(final PresentationMode presentationMode)
    {
        if (m_presentationMode != presentationMode)
        {
            boolean recomputationOfIssueTreeRequired = (m_presentationMode == PresentationMode.FLAT || presentationMode == PresentationMode.FLAT);

            m_presentationMode = presentationMode;
            saveSettings();

            getContentArea().setRedraw(false);
            removeListeners();

            if (recomputationOfIssueTreeRequired)
            {
                computeAndApplyIssueTree(getSoftwareSystem());
            }
            m_treeViewerContentProvider.setPresentationMode(presentationMode);
            m_treeViewer.refresh(true);

            addListeners();
            getContentArea().setRedraw(true);

            final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                    NavigationState.Type.VIEW_OPTIONS_CHANGED);
            addStateInfo(state, null, null);
            ViewNavigationManager.getInstance().addNavigationState(state);
        }
    }

    /**
     * Pane identifiers. They are stored as a navigation state constant, so restoreState casts the
     * value back to this type.
     */
    private enum ViewComponent implements IStandardEnumeration
    {
        TREE,
        TABLE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Keys of the constants that addStateInfo stores and restoreState reads.
     */
    private enum StateData implements IStateData
    {
        TREE_PRESENTATION_MODE,
        SELECTED_VIEW_COMPONENT
    }

    /**
     * Preference key for the presentation mode, next to the per-candidate filter flags.
     */
    private enum Settings implements IStandardEnumeration
    {
        PRESENTATION_MODE;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Element group under which addStateInfo stores the table selection and restoreState reads it
     * back.
     */
    private enum ElementGroups implements IElementGroup
    {
        TABLE_SELECTION;
    }
}
