/*
 * Shows the cycle groups found by finished analyzers of the cycles group in a multi-column tree.
 * Analyzer results form the top level and their cycle groups sit beneath, with columns for count,
 * scope, involved lines of code, resolution and the group a row duplicates. The map of results
 * keyed by analyzer id is the shared state. It is filled when the system is shown and by
 * result-available events, pruned on modification and clear events, and handed to the viewer as
 * input. Rebuilds go through show or reset, which detach listeners and suspend redraw, change the
 * input, then call finishUpdate to recompute the header count and background.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeViewerBasedView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CycleGroupsView extends TreeViewerBasedView
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CycleGroupsView.class);
    private static final String FIRST_COLUMN = "Cycle";

    /**
     * Keyed by analyzer id, so a second result for the same analyzer replaces the first rather
     * than adding a row. Its values collection is what show passes as viewer input, so a plain
     * refresh picks up map changes without a new setInput.
     */
    private final Map<IAnalyzerId, AnalyzerResult> m_analyzerResults = new THashMap<>();
    private final CycleGroupsViewContentProvider m_contentProvider = new CycleGroupsViewContentProvider();
    /**
     * These four are assigned only in createViewContent, so every other method that touches them
     * requires the view content to have been created first.
     */
    private TreeViewer m_treeViewer;
    private TreeViewerColumn m_treeViewerFirstColumn;
    /**
     * Shared by all column header listeners; each click switches its sort key and then refreshes
     * the viewer.
     */
    private CycleGroupBasedViewerComparator m_comparator;
    private TreeBasedTextSearchHandler m_textSearchHandler;

    @Override
    public IViewId getViewId()
    {
        return ViewId.CYCLE_GROUPS_VIEW;
    }

    @Override
    protected TreeViewer getTreeViewer()
    {
        return m_treeViewer;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    /**
     * Recomputes the first column header and the tree background after any content change. The
     * counting branch runs only when a system is loaded to MODEL_LOADED and at least one result is
     * held; otherwise the header falls back to the plain column title and the default background.
     */
    private void finishUpdate()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED && !m_analyzerResults.isEmpty())
        {
            // Expanded elements are captured before the forced expandToLevel and restored at the
            // end, because setExpandedElements collapses everything not listed, so the user's own
            // expansion survives the counting pass.
            final Object[] expanded = m_treeViewer.getExpandedElements();
            m_treeViewer.expandToLevel(2); //view-> analyzer result->cycle groups
            int cycles = 0;
            // Top-level items are the analyzer results, and each one's item count is the number of
            // cycle groups that passed the filter. For example, results showing 3 and 4 groups
            // give 7, which is appended to the header in brackets.
            for (final TreeItem nextItem : m_treeViewer.getTree().getItems())
            {
                cycles += nextItem.getItemCount();
            }
            m_treeViewerFirstColumn.getColumn().setText(FIRST_COLUMN + " [" + cycles + " " + StringUtility.pluralize("element", cycles) + "]");
            // A distinct background signals that the content provider is hiding some elements of
            // the current results.
            if (m_contentProvider.hasFiltered(m_analyzerResults.values()))
            {
                m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
            }
            else
            {
                m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
            }
            m_treeViewer.setExpandedElements(expanded);
        }
        else
        {
            m_treeViewerFirstColumn.getColumn().setText(FIRST_COLUMN);
            m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
        }
    }

    /**
     * Delegates to the content provider, which also acts as the viewer filter and so owns the hide
     * flags.
     */
    public boolean getHideIgnored()
    {
        return m_contentProvider.getHideIgnored();
    }

    /**
     * Work happens only when the provider returns true for the new flag. Redraw is switched off
     * around refresh and finishUpdate so the temporary expansion used for counting is not painted.
     */
    public void setHideIgnored(boolean hide)
    {
        if (m_contentProvider.setHideIgnored(hide))
        {
            m_treeViewer.getTree().setRedraw(false);
            m_treeViewer.refresh();
            finishUpdate();
            m_treeViewer.getTree().setRedraw(true);
        }
    }

    public boolean getHideDuplicates()
    {
        return m_contentProvider.getHideDuplicates();
    }

    /**
     * Same sequence as setHideIgnored, driven by the provider's duplicate flag instead.
     */
    public void setHideDuplicates(boolean hide)
    {
        if (m_contentProvider.setHideDuplicates(hide))
        {
            m_treeViewer.getTree().setRedraw(false);
            m_treeViewer.refresh();
            finishUpdate();
            m_treeViewer.getTree().setRedraw(true);
        }
    }

    /**
     * Builds the viewer, its six columns with label providers and sort listeners, tooltip support
     * and the two analyzer-result event handlers. The handlers keep m_analyzerResults in step with
     * analysis runs.
     */
    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        m_treeViewer = new TreeViewer(viewContentArea, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        m_treeViewer.setContentProvider(m_contentProvider);
        // The content provider is also the only filter, so its hide flags decide both what is
        // shown and what hasFiltered reports to finishUpdate.
        m_treeViewer.setFilters(new ViewerFilter[] { this.m_contentProvider });
        m_comparator = new CycleGroupBasedViewerComparator();
        m_treeViewer.setComparator(m_comparator);
        m_textSearchHandler = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());

        m_treeViewer.getTree().setHeaderVisible(true);

        m_treeViewerFirstColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        m_treeViewerFirstColumn.getColumn().setWidth(320);
        m_treeViewerFirstColumn.getColumn().setText(FIRST_COLUMN);

        m_treeViewerFirstColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // Rows are expected to be NamedElements; the label is taken from the element
                // returned by getElement, not from the row object itself.
                assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

                final NamedElement underlyingElement = ((NamedElement) element).getElement();
                // Analyzer results, cycle groups and recursive elements are labelled with the
                // false variant of the presentation name; all other elements use the true variant.
                if (underlyingElement instanceof AnalyzerResult || underlyingElement instanceof CycleGroup || underlyingElement instanceof IRecursiveElement)
                {
                    return underlyingElement.getPresentationName(false);
                }
                return underlyingElement.getPresentationName(true);
            }

            @Override
            public String getToolTipText(Object element)
            {
                assert element != null && element instanceof NamedElement : "Unexpected class in method 'getToolTipText': " + element;

                final NamedElement underlyingElement = ((NamedElement) element).getElement();
                // Tooltips mirror the label rule: none for the three kinds already labelled with
                // the false variant, and the false variant for the rest, which are labelled with
                // the true variant.
                if (underlyingElement instanceof AnalyzerResult || underlyingElement instanceof CycleGroup || underlyingElement instanceof IRecursiveElement)
                {
                    return null;
                }
                return underlyingElement.getPresentationName(false);
            }

            @Override
            public Image getImage(Object element)
            {
                assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;
                return UiResourceManager.getInstance().getImage((NamedElement) element);
            }
        });

        // Clicking this header switches the comparator to NAME ordering, and the refresh re-sorts
        // the existing rows.
        m_treeViewerFirstColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_comparator.setSort(CycleGroupBasedViewerComparator.Sort.NAME);
                m_treeViewer.refresh();
            }
        });

        final TreeViewerColumn sizeColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        sizeColumn.getColumn().setWidth(140);
        sizeColumn.getColumn().setText("Count");

        // Results show how many of their cycle-group children pass the filter, for example 5 gives
        // "5 Cycle Group(s)". Cycle groups show their cyclic element count. Any other row gets
        // null and so an empty cell.
        sizeColumn.setLabelProvider(new ColumnLabelProvider()
        {

            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof AnalyzerResult)
                {
                    text = m_contentProvider.getNumberOfNotFiltered(((AnalyzerResult) obj).getChildren(AnalyzerCycleGroup.class)) + " Cycle Group(s)";
                }
                else if (obj instanceof AnalyzerCycleGroup)
                {
                    text = ((AnalyzerCycleGroup) obj).getNumberOfCyclicElements() + " Cyclic Elements";
                }
                return text;
            }

        });
        sizeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_comparator.setSort(CycleGroupBasedViewerComparator.Sort.SIZE);
                m_treeViewer.refresh();
            }
        });

        final TreeViewerColumn scopeColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        scopeColumn.getColumn().setWidth(300);
        scopeColumn.getColumn().setText("Scope");

        // Filled only for cycle groups that have a scope; groups without one and all other rows
        // stay empty.
        scopeColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final NamedElement scope = ((AnalyzerCycleGroup) obj).getScope();
                    if (scope != null)
                    {
                        text = scope.getPresentationName(true);
                    }
                }
                return text;
            }

            @Override
            public Image getImage(Object obj)
            {
                Image image = null;
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final NamedElement scope = ((AnalyzerCycleGroup) obj).getScope();
                    if (scope != null)
                    {
                        image = UiResourceManager.getInstance().getImage(scope);
                    }
                }
                return image;
            }
        });
        scopeColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_comparator.setSort(CycleGroupBasedViewerComparator.Sort.SCOPE);
                m_treeViewer.refresh();
            }
        });

        // Right-aligned because it holds formatted numbers.
        final TreeViewerColumn locColumn = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        locColumn.getColumn().setWidth(140);
        locColumn.getColumn().setText("Involved Lines of Code");

        locColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final int loc = ((AnalyzerCycleGroup) obj).getLinesOfCodeOfInvolvedSourceFiles();
                    // A negative count is shown as n/a, so -1 gives "n/a", while 12345 goes
                    // through NumberUtility.format.
                    if (loc < 0)
                    {
                        text = "n/a";
                    }
                    else
                    {
                        text = NumberUtility.format(loc);
                    }
                }
                return text;
            }
        });
        locColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_comparator.setSort(CycleGroupBasedViewerComparator.Sort.LOC);
                m_treeViewer.refresh();
            }
        });

        final TreeViewerColumn resolutionColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        resolutionColumn.getColumn().setWidth(100);
        resolutionColumn.getColumn().setText("Resolution");
        // Text is built only for cycle groups that have an associated issue with a resolution.
        resolutionColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) obj;
                    final Issue associatedIssue = cycleGroup.getAssociatedIssue();
                    if (associatedIssue != null)
                    {
                        final StringBuilder resolutionText = new StringBuilder();
                        if (associatedIssue.getResolution() != null)
                        {
                            final Resolution resolution = (Resolution) associatedIssue.getResolution();
                            // An ignoring resolution reads Ignored. Any other reads Task followed
                            // by the priority name in brackets, so a priority whose presentation
                            // name is High gives "Task [High]".
                            if (resolution.ignores())
                            {
                                resolutionText.append("Ignored");
                            }
                            else
                            {
                                resolutionText.append("Task");
                                resolutionText.append(" ");
                                resolutionText.append("[");
                                resolutionText.append(resolution.getPriority().getPresentationName());
                                resolutionText.append("]");
                            }
                            text = resolutionText.toString();
                        }
                    }
                    // Without resolution text, only non-duplicate groups get a value, which is
                    // None; duplicate groups keep an empty cell.
                    if (text == null && !cycleGroup.isDuplicate())
                    {
                        text = cycleGroup.isDuplicate() ? "n/a" : "None";
                    }
                }
                return text;
            }

            // Chooses the icon with the same cases as getText: Ignore or Fix when a resolution
            // exists, None for non-duplicates without one, and nothing for duplicates without one.
            @Override
            public Image getImage(Object obj)
            {
                Image image = null;
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) obj;
                    final Issue associatedIssue = cycleGroup.getAssociatedIssue();
                    if (associatedIssue != null)
                    {
                        final Resolution resolution = (Resolution) associatedIssue.getResolution();
                        if (resolution != null)
                        {
                            if (resolution.ignores())
                            {
                                image = UiResourceManager.getInstance().getImage("Ignore");
                            }
                            else
                            {
                                image = UiResourceManager.getInstance().getImage("Fix");
                            }
                        }
                    }
                    if (image == null)
                    {
                        if (!cycleGroup.isDuplicate())
                        {
                            image = UiResourceManager.getInstance().getImage("None");
                        }
                    }
                }
                return image;
            }
        });
        resolutionColumn.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_comparator.setSort(CycleGroupBasedViewerComparator.Sort.RESOLUTION_PRIORITY);
                m_treeViewer.refresh();
            }
        });

        final TreeViewerColumn duplicateOfColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        duplicateOfColumn.getColumn().setWidth(250);
        duplicateOfColumn.getColumn().setText("Duplicate Of");
        // Cycle groups show the name of the group they duplicate, or an empty string when
        // getDuplicateOf is null; other rows return null.
        duplicateOfColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                if (obj instanceof AnalyzerCycleGroup)
                {
                    final AnalyzerCycleGroup duplicateOf = ((AnalyzerCycleGroup) obj).getDuplicateOf();
                    if (duplicateOf == null)
                    {
                        return "";
                    }
                    return duplicateOf.getName();
                }
                return null;
            }

            @Override
            public Image getImage(Object element)
            {
                assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;
                final Image image;
                // The row's own icon appears here only for groups marked as duplicates, so the
                // column highlights duplicate rows.
                if (element instanceof AnalyzerCycleGroup && ((AnalyzerCycleGroup) element).isDuplicate())
                {
                    image = UiResourceManager.getInstance().getImage((NamedElement) element);
                }
                else
                {
                    image = null;
                }
                return image;
            }
        });

        // Needed for getToolTipText of the first column's label provider to take effect.
        ColumnViewerToolTipSupport.enableFor(m_treeViewer);

        // Handles each newly available analyzer result for the system this view shows, as decided
        // by canHandleEvent.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultAvailableEvent event)
            {
                if (canHandleEvent(event))
                {
                    // Only events without an originator are handled.
                    if (event.getOriginator() == null)
                    {
                        final AnalyzerResult result = event.getResult();
                        // Results without any cycle-group child are skipped. An added result
                        // triggers a full setInput and restores the saved navigation state.
                        if (result.hasChildren(false, AnalyzerCycleGroup.class))
                        {
                            //only add non-empty analyzer results
                            m_analyzerResults.put(result.getId(), result);
                            LOGGER.debug("Added analyzer result");
                            show(false, true);
                        }
                    }
                }
            }
        });

        // Drops the result of each cleared analyzer; removing an id the map doesn't hold does
        // nothing. show then rebuilds the input without restoring navigation state.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultClearedEvent event)
            {
                if (canHandleEvent(event))
                {
                    for (Analyzer next : event.getAnalyzers())
                    {
                        m_analyzerResults.remove(next.getId());
                    }
                    LOGGER.debug("Removed analyzer results {}", event.getAnalyzers());
                    show(false, false);
                }
            }
        });
    }

    /**
     * For a NamedElement, returns its underlying element, which is cast to NamedElement. Any other
     * element yields null.
     */
    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        if (element instanceof NamedElement)
        {
            return (NamedElement) element.getElement();
        }
        return null;
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, final List<Element> elements, List<IStandardEnumeration> options)
    {
        // Every element passed in must be an AnalyzerCycleGroup, and the list must not be empty.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        final List<AnalyzerCycleGroup> cycleGroups = new ArrayList<>(elements.size());
        for (Element element : elements)
        {
            assert element instanceof AnalyzerCycleGroup : "Unexpected class in method 'finishShowInView': " + element;

            cycleGroups.add((AnalyzerCycleGroup) element);
        }

        // When the content provider's matchFilter returns true for these groups, the viewer and
        // the workbench UI elements are refreshed before the selection is set.
        if (this.m_contentProvider.matchFilter(cycleGroups))
        {
            this.m_treeViewer.refresh();
            WorkbenchRegistry.getInstance().refreshUIElements();
        }

        // Listeners are detached while the selection is set programmatically and reattached
        // afterwards, the same bracket that show and reset use.
        removeListeners();
        this.m_treeViewer.setSelection(new StructuredSelection(cycleGroups));
        addListeners();

        super.finishShowInView(sourceViewId, elements, options);
    }

    /**
     * Central rebuild. With tryRefresh and an existing input, it refreshes in place and keeps the
     * tree items; otherwise it sets the map's values as new input. Navigation state is restored
     * only when asked, and text-search info is renewed only when tryRefresh is false. finishUpdate
     * then runs while redraw is still off.
     */
    private void show(boolean tryRefresh, boolean restoreNavigationState)
    {
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        if (m_treeViewer.getInput() != null && tryRefresh)
        {
            m_treeViewer.refresh();
        }
        else
        {
            m_treeViewer.setInput(m_analyzerResults.values());
        }
        if (restoreNavigationState)
        {
            // Restoration happens only if the navigation manager holds a state for this view id
            // and secondary id.
            NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if (state != null)
            {
                TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
            }
        }
        if (!tryRefresh)
        {
            m_textSearchHandler.requestNewFindInfo();
        }
        finishUpdate();
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    /**
     * Collects the result of every analyzer in the cycles group whose state is FINISHED. Unlike
     * the event handler, it also adds results that have no cycle groups. Navigation state is
     * restored only in AWAKE mode.
     */
    @Override
    protected void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        for (Analyzer analyzer : getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers().getChildren(Analyzer.class))
        {
            if (analyzer.getId().getGroup() == AnalyzerGroup.CYCLES && analyzer.getState() == AnalyzerState.FINISHED)
            {
                final AnalyzerResult result = analyzer.getResult();
                m_analyzerResults.put(result.getId(), result);
            }
        }

        show(false, mode == WorkbenchView.ShowMode.AWAKE);
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        // Refreshing in place is kept only if nothing is removed from the map. Any removal, or a
        // virtual model change, forces show to set the input again.
        boolean tryRefresh = true;
        // Without a virtual model change, only invalid results are dropped. For example, of three
        // results with one invalid, two remain and tryRefresh becomes false. A virtual model
        // change drops every result.
        if (!modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
        {
            final Iterator<Map.Entry<IAnalyzerId, AnalyzerResult>> iterator = m_analyzerResults.entrySet().iterator();
            while (iterator.hasNext())
            {
                final Map.Entry<IAnalyzerId, AnalyzerResult> next = iterator.next();
                if (!next.getValue().isValid())
                {
                    tryRefresh = false;
                    iterator.remove(); // do not use m_analyzerResults.clear() because of concurrent modification exceptions in viewer!
                }
            }
        }
        else
        {
            m_analyzerResults.clear();
            tryRefresh = false;
        }

        LOGGER.debug("softwareSystemModified. Modifications={}, tryRefresh={}", modification, tryRefresh);

        show(tryRefresh, true);
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    /**
     * Empties the map and the viewer input. finishUpdate then takes its fallback branch because
     * the map is empty, restoring the plain header and the default background.
     */
    private void reset()
    {
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        m_analyzerResults.clear();
        m_treeViewer.setInput(null);
        finishUpdate();
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // The superclass hide runs before this view's own state is reset.
        super.softwareSystemHide(mode);
        reset();
    }

    /**
     * Non-Element entries in the selection are skipped. An empty selection returns the shared
     * empty list, which cannot be modified.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        assert m_treeViewer != null : "'m_propertyTableViewer' of method 'getSelected' must not be null";

        final IStructuredSelection selection = (IStructuredSelection) m_treeViewer.getSelection();
        if (selection.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<Element> selected = new ArrayList<>();

        for (final Object next : selection.toList())
        {
            if (next instanceof Element)
            {
                selected.add((Element) next);
            }
        }
        return selected;
    }

    /**
     * Selects groups by name across every held result, so a name found in several results selects
     * each matching group, and names with no match are ignored. Only valid groups are taken. The
     * selection is revealed, and each selected group not yet expanded is then expanded.
     */
    public void setSelectedCycleGroups(List<String> groupNames)
    {
        assert groupNames != null && !groupNames.isEmpty() : "Parameter 'groupNames' of method 'setSelectedCycleGroups' must not be empty";

        final List<AnalyzerCycleGroup> cycleGroups = new ArrayList<>();
        for (final Map.Entry<IAnalyzerId, AnalyzerResult> entry : m_analyzerResults.entrySet())
        {
            for (final AnalyzerCycleGroup group : entry.getValue().getChildren(AnalyzerCycleGroup.class))
            {
                if (group.isValid() && groupNames.contains(group.getName()))
                {
                    cycleGroups.add(group);
                }
            }
        }

        m_treeViewer.setSelection(new StructuredSelection(cycleGroups), true);

        for (final AnalyzerCycleGroup group : cycleGroups)
        {
            if (group.isValid() && !m_treeViewer.getExpandedState(group))
            {
                m_treeViewer.setExpandedState(group, true);
            }
        }
    }
}
