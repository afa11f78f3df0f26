/*
 * Shows the duplicate code analyzer's result as a sortable tree in seven columns, with duplicate
 * blocks at the root and their occurrences under them. The result reaches m_analyzerResult in two
 * ways: from an AnalyzerResultAvailableEvent with the DUPLICATE_CODE id, or from
 * softwareSystemShow when that analyzer has finished. show() then pushes it into the tree through
 * a filtering content provider. The filter is built from the ignored and not-ignored predicates:
 * updateViewOptions sets it from a menu item, and finishShowInView widens it when it must reveal
 * ignored blocks. Header clicks store a sort column and direction on the tree, which the custom
 * comparator reads on every comparison.
 */
package com.landavex.sonargraph.ui.standalone.duplicateview;

import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.programming.ConditionFilter;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.TreeContentProviderWithFilter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.SingleIssueProviderComparator;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeViewerBasedView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public final class DuplicateCodeBlocksView extends TreeViewerBasedView
{
    /**
     * Base header text of the first column: show() appends the visible block count to it and
     * reset() puts it back.
     */
    private static final String FIRST_COLUMN = "Duplicate Code Block";
    /**
     * Id of the filter menu item, looked up under the part's first menu by updateViewOptions and
     * finishShowInView.
     */
    private static final String FILTER_HANDLED_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.filter";

    /**
     * Custom comparator needed to avoid mixing of elements
     */
    private static final class CodeBlockBasedViewerComparator extends ViewerComparator
    {
        /**
         * Gets the column from the tree's current sort indicator. Pairs of blocks are compared per
         * column. Pairs of occurrences are compared only when the user has chosen a sort column,
         * and only for column 0 or 5. Any other pairing compares as equal.
         */
        @Override
        public int compare(Viewer viewer, Object o1, Object o2)
        {
            assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
            assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
            assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

            final Tree tree = ((TreeViewer) viewer).getTree();

            final TreeColumn currentSortIndicator = tree.getSortColumn();

            int columnIndex;
            if (currentSortIndicator != null)
            {
                columnIndex = tree.indexOf(currentSortIndicator);
            }
            else
            {
                // With no sort column, blocks order by block size ascending, while occurrences
                // stay at 0 because their branch needs a sort indicator.
                columnIndex = 3; //set default sort column to "Block Length (Lines)"
            }

            int result = 0;
            if (o1 instanceof DuplicateCodeBlock && o2 instanceof DuplicateCodeBlock)
            {
                result = compareDuplicateCodeBlocks((DuplicateCodeBlock) o1, (DuplicateCodeBlock) o2, columnIndex);
            }
            else if (o1 instanceof DuplicateCodeBlockOccurrence && o2 instanceof DuplicateCodeBlockOccurrence)
            {
                final DuplicateCodeBlockOccurrence occurrence1 = (DuplicateCodeBlockOccurrence) o1;
                final DuplicateCodeBlockOccurrence occurrence2 = (DuplicateCodeBlockOccurrence) o2;

                if (currentSortIndicator != null)
                {
                    if (columnIndex == 0)
                    {
                        result = occurrence1.getName().compareTo(occurrence2.getName());
                        if (result == 0)
                        {
                            result = Integer.compare(occurrence1.getBlockBegin(), occurrence2.getBlockBegin());
                        }
                    }
                    else if (columnIndex == 5) // tolerance
                    {
                        result = Integer.compare(occurrence1.getToleranceAsInt(), occurrence2.getToleranceAsInt());
                    }
                }
            }

            // The result is negated only for a user-chosen descending sort, so the default
            // block-size order is always ascending.
            if (currentSortIndicator != null && tree.getSortDirection() == SWT.DOWN)
            {
                return result * -1;
            }
            return result;
        }

        /**
         * Maps a column index to a block metric. The indexes follow the order in which
         * createViewContent adds the columns, 0 to 6.
         */
        private int compareDuplicateCodeBlocks(DuplicateCodeBlock block1, DuplicateCodeBlock block2, int columnIndex)
        {
            int result = 0;
            switch (columnIndex)
            {
                case 0:
                    result = Integer.compare(block1.getSimpleId(), block2.getSimpleId());
                    break;
                case 1:
                    result = Integer.compare(block1.getTotalNumberOfOccurrences(), block2.getTotalNumberOfOccurrences());
                    break;
                case 3: // block size
                    result = Integer.compare(block1.getBlockSize(), block2.getBlockSize());
                    break;
                case 4: // block length without ignored
                    result = Integer.compare(block1.getBlockSizeWithoutIgnored(), block2.getBlockSizeWithoutIgnored());
                    break;
                case 6: // compare resolution
                    // The Resolution column sorts by the priority of each block's resolution, as
                    // computed by SingleIssueProviderComparator.
                    result = SingleIssueProviderComparator.compareByResolutionPriority(block1, block2);
                    break;
                // Line Range and Tolerance leave blocks equal. Column 2 gets no header listener,
                // so it can't become the sort column by a click, but column 5 can and then orders
                // only occurrences.
                case 2:
                case 5:
                    break; // no sorting by line range and tolerance
                default:
                    // An index above 6 trips the assertion; with assertions off the blocks compare
                    // as equal.
                    assert false : "Unexpected column index: " + columnIndex;
            }
            return result;
        }
    }

    /**
     * Matches a block whose associated issue carries an IgnoreDefinition resolution; this calls
     * getAssociatedIssue() with no null check.
     */
    private static final Predicate<DuplicateCodeBlock> IGNORED_FILTER = duplicateCodeBlock -> duplicateCodeBlock.getAssociatedIssue().getResolution() instanceof IgnoreDefinition;

    /**
     * Exact complement of IGNORED_FILTER, so between them the two predicates cover every block.
     */
    private static final Predicate<DuplicateCodeBlock> NOT_IGNORED_FILTER = duplicateCodeBlock -> !(duplicateCodeBlock.getAssociatedIssue()
            .getResolution() instanceof IgnoreDefinition);

    /**
     * Null until a finished duplicate code result arrives. show() does nothing while it is null,
     * and reset() sets it back to null.
     */
    private AnalyzerResult m_analyzerResult;

    private TreeViewer m_treeViewer;
    private TreeViewerColumn m_treeViewerFirstColumn;

    private TreeBasedTextSearchHandler m_textSearchHandler;
    /**
     * Holds the current ConditionFilter and a hasFiltered flag; show() reads that flag to pick the
     * tree background.
     */
    private TreeContentProviderWithFilter<DuplicateCodeBlock> m_contentProvider;

    @Override
    public IViewId getViewId()
    {
        return ViewId.DUPLICATE_CODE_BLOCKS_VIEW;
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

    @Override
    public void createViewContent(Composite viewContentArea)
    {
        // SWT.MULTI allows several rows to be selected, which getSelectedElements returns as a
        // list.
        m_treeViewer = new TreeViewer(viewContentArea, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        // Starts with both predicates, the same set finishShowInView restores when it must reveal
        // ignored blocks; updateViewOptions at the end of this method then adjusts it to match the
        // menu item.
        final ConditionFilter<DuplicateCodeBlock> filter = new ConditionFilter<>();
        filter.add(IGNORED_FILTER);
        filter.add(NOT_IGNORED_FILTER);
        m_contentProvider = new DuplicateBlocksViewContentProvider(filter);
        m_treeViewer.setContentProvider(m_contentProvider);

        // The text search handler works over this tree and is titled with the view's presentation
        // name.
        m_textSearchHandler = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());

        //First Column
        m_treeViewerFirstColumn = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        m_treeViewerFirstColumn.getColumn().setWidth(350);
        m_treeViewerFirstColumn.getColumn().setText(FIRST_COLUMN);
        // Blocks show their name and occurrences show their source file's presentation name; the
        // tooltip gives an occurrence's own full name.
        m_treeViewerFirstColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    text = ((DuplicateCodeBlock) obj).getName();
                }
                else if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    text = ((DuplicateCodeBlockOccurrence) obj).getSourceFile().getPresentationName(true);
                }
                return text;
            }

            @Override
            public Image getImage(Object obj)
            {
                Image image = null;
                if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    image = UiResourceManager.getInstance().getImage(((DuplicateCodeBlockOccurrence) obj).getSourceFile());
                }
                else if (obj instanceof NamedElement)
                {
                    image = UiResourceManager.getInstance().getImage((NamedElement) obj);
                }
                else
                {
                    // An element that is neither an occurrence nor a NamedElement trips the
                    // assertion and gets no image.
                    assert false : "Unhandled class: " + obj.getClass().getName();
                }
                return image;
            }

            @Override
            public String getToolTipText(Object obj)
            {
                if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    DuplicateCodeBlockOccurrence occurrence = (DuplicateCodeBlockOccurrence) obj;
                    return occurrence.getName();
                }
                // Blocks and other rows fall back to the default tooltip.
                return super.getToolTipText(obj);
            }
        });

        //Second Column
        final TreeViewerColumn treeViewerColumnOccurrences = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        treeViewerColumnOccurrences.getColumn().setWidth(80);
        treeViewerColumnOccurrences.getColumn().setText("Occurrences");
        // Returns null for occurrence rows, so the count appears only on block rows.
        treeViewerColumnOccurrences.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    text = Integer.toString(((DuplicateCodeBlock) obj).getTotalNumberOfOccurrences());
                }
                return text;
            }
        });

        //Third Column
        final TreeViewerColumn treeViewerColumnLineRange = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        treeViewerColumnLineRange.getColumn().setWidth(80);
        treeViewerColumnLineRange.getColumn().setText("Line Range");
        // Only occurrences have a line range; block rows stay blank.
        treeViewerColumnLineRange.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;

                if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    text = ((DuplicateCodeBlockOccurrence) obj).getLineRange();
                }
                return text;
            }
        });

        //Fourth Column
        //Block Length (Lines)
        final TreeViewerColumn treeViewerColumnBlockLength = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        treeViewerColumnBlockLength.getColumn().setWidth(120);
        treeViewerColumnBlockLength.getColumn().setText("Block Length (Lines)");
        treeViewerColumnBlockLength.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    // Blocks and occurrences both show their block size, formatted through
                    // NumberUtility.
                    text = NumberUtility.format(Integer.valueOf((((DuplicateCodeBlock) obj).getBlockSize())));
                }
                else if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    text = NumberUtility.format(Integer.valueOf((((DuplicateCodeBlockOccurrence) obj).getBlockSize())));
                }

                return text;
            }
        });

        //Fifth Column
        final TreeViewerColumn treeViewerColumnBlockLengthLogical = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        treeViewerColumnBlockLengthLogical.getColumn().setWidth(220);
        treeViewerColumnBlockLengthLogical.getColumn().setText("Block Length (Lines without Ignored)");
        treeViewerColumnBlockLengthLogical.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    // Same layout as the previous column, but using the size without ignored
                    // lines.
                    text = NumberUtility.format(Integer.valueOf(((DuplicateCodeBlock) obj).getBlockSizeWithoutIgnored()));
                }
                else if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    text = NumberUtility.format(Integer.valueOf(((DuplicateCodeBlockOccurrence) obj).getBlockSizeWithoutIgnored()));
                }
                return text;
            }
        });

        //Sixth Column
        //Tolerance (lines)
        final TreeViewerColumn treeViewerColumnTolerance = new TreeViewerColumn(m_treeViewer, SWT.RIGHT);
        treeViewerColumnTolerance.getColumn().setWidth(120);
        treeViewerColumnTolerance.getColumn().setText("Tolerance (Lines)");
        treeViewerColumnTolerance.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlockOccurrence)
                {
                    // Tolerance is shown only for occurrences, as the string from getTolerance();
                    // sorting uses getToleranceAsInt().
                    text = ((DuplicateCodeBlockOccurrence) obj).getTolerance();
                }
                return text;
            }
        });

        //Seventh Column
        final TreeViewerColumn treeViewerColumnResolution = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        treeViewerColumnResolution.getColumn().setWidth(140);
        treeViewerColumnResolution.getColumn().setText("Resolution");
        // Block rows show "Ignored", "Task [priority name]" or "None". Occurrence rows show no
        // text and no image.
        treeViewerColumnResolution.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                String text = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    final DuplicateCodeBlock cycleGroup = (DuplicateCodeBlock) obj;
                    final Issue associatedIssue = cycleGroup.getAssociatedIssue();
                    if (associatedIssue != null)
                    {
                        final StringBuilder resolutionText = new StringBuilder();
                        if (associatedIssue.getResolution() != null)
                        {
                            // This cast assumes that any non-null resolution on the issue is a
                            // Resolution.
                            final Resolution resolution = (Resolution) associatedIssue.getResolution();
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
                    // Covers both a missing issue and an issue without a resolution.
                    if (text == null)
                    {
                        text = "None";
                    }
                }
                return text;
            }

            @Override
            public Image getImage(Object obj)
            {
                // Picks the Ignore, Fix or None image by the same rules as the text above.
                Image image = null;
                if (obj instanceof DuplicateCodeBlock)
                {
                    final DuplicateCodeBlock cycleGroup = (DuplicateCodeBlock) obj;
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
                        image = UiResourceManager.getInstance().getImage("None");
                    }
                }
                return image;
            }
        });

        // Registered after all seven columns exist, so the index each listener captures is final.
        // The Line Range column is left out on purpose of the sort cases above.
        addSelectionListenerToColumn(m_treeViewer, m_treeViewerFirstColumn);
        addSelectionListenerToColumn(m_treeViewer, treeViewerColumnOccurrences);
        addSelectionListenerToColumn(m_treeViewer, treeViewerColumnBlockLength);
        addSelectionListenerToColumn(m_treeViewer, treeViewerColumnBlockLengthLogical);
        addSelectionListenerToColumn(m_treeViewer, treeViewerColumnTolerance);
        addSelectionListenerToColumn(m_treeViewer, treeViewerColumnResolution);

        // The comparator reads the sort column that these listeners set, and falls back to column
        // 3 before any header click.
        m_treeViewer.setComparator(new CodeBlockBasedViewerComparator());
        m_treeViewer.getTree().setHeaderVisible(true);

        // Without this, the first column's getToolTipText would never be shown.
        ColumnViewerToolTipSupport.enableFor(m_treeViewer, ToolTip.NO_RECREATE);

        // Only a result with no originator and the DUPLICATE_CODE id is stored. It replaces the
        // current input, and the saved navigation state is restored.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultAvailableEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    if (event.getOriginator() == null)
                    {
                        final AnalyzerResult analyzerResult = event.getResult();
                        if (analyzerResult.getId() == CoreAnalyzerId.DUPLICATE_CODE)
                        {
                            m_analyzerResult = analyzerResult;
                            show(false, true);
                        }
                    }
                }
            }
        });

        // Clears the view when the cleared results include the duplicate code analyzer.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultClearedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    if (event.contains(CoreAnalyzerId.DUPLICATE_CODE))
                    {
                        reset();
                    }
                }
            }
        });

        // Must come after m_contentProvider is created, since it reads and replaces that
        // provider's filter. Nothing is shown yet because m_analyzerResult is still null.
        updateViewOptions();
    }

    /**
     * Toggles the sort on header clicks. If column 1 is sorted DOWN, clicking it gives UP and
     * clicking again gives DOWN. Clicking column 3 next starts it at DOWN, and the very first
     * click on any column is also DOWN.
     */
    private static void addSelectionListenerToColumn(TreeViewer treeViewer, TreeViewerColumn treeViewerColumn)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'addSelectionListenerToColumn' must not be null";
        assert treeViewerColumn != null : "Parameter 'treeViewerColumn' of method 'addSelectionListenerToColumn' must not be null";

        final TreeColumn column = treeViewerColumn.getColumn();
        // The index is read once here and reused on every click.
        final int columnIndex = treeViewer.getTree().indexOf(column);
        column.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final Tree tree = treeViewer.getTree();
                final TreeColumn currentSortColumn = tree.getSortColumn();

                int direction = SWT.DOWN;
                if (currentSortColumn != null)
                {
                    if (tree.indexOf(currentSortColumn) == columnIndex
                            && tree.getSortDirection() != SWT.UP)
                    {
                        direction = SWT.UP;
                    }
                    else
                    {
                        direction = SWT.DOWN;
                    }
                }
                tree.setSortColumn(tree.getColumn(columnIndex));
                tree.setSortDirection(direction);

                // The refresh re-sorts the rows through the comparator with the new column and
                // direction.
                treeViewer.refresh();
            }
        });
    }

    /**
     * Builds a copy of the current filter, drops IGNORED_FILTER when the menu item is selected and
     * adds it otherwise, then installs the copy. It does not redraw; viewOptionsChanged calls
     * show() afterwards.
     */
    private void updateViewOptions()
    {
        final MHandledMenuItem filterMenuItem = RcpUtility.findUniqueModelElement(getEclipseContext(),
                (MUIElement) getPart().getMenus().get(0),
                FILTER_HANDLED_ITEM_ID, MHandledMenuItem.class);
        assert filterMenuItem != null : "'filterMenuItem' of method 'updateViewOptions' must not be null";

        final ConditionFilter<DuplicateCodeBlock> oldFilter = m_contentProvider.getFilter();
        // The copy leaves the old filter object unchanged.
        final ConditionFilter<DuplicateCodeBlock> newFilter = new ConditionFilter<>(oldFilter);

        if (filterMenuItem.isSelected())
        {
            newFilter.remove(IGNORED_FILTER);
        }
        else
        {
            newFilter.add(IGNORED_FILTER);
        }

        m_contentProvider.setFilter(newFilter);
    }

    /**
     * When a result is loaded, this makes sure the requested blocks can be seen, then selects
     * them. If any of them is ignored and the current filter has hidden elements, it restores both
     * predicates, redisplays the tree and clears the menu item. super is called in every case.
     */
    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";
        if (m_analyzerResult != null)
        {
            // check whether the elements are ignored
            boolean ignores = false;
            for (Element element : elements)
            {
                // Every element passed in must be a DuplicateCodeBlock; the loop stops at the
                // first ignored one.
                assert element != null && element instanceof DuplicateCodeBlock : "Unexpected class in method 'finishShowInView': " + element;
                final DuplicateCodeBlock duplicateBlock = (DuplicateCodeBlock) element;
                final Resolution resolution = (Resolution) duplicateBlock.getAssociatedIssue().getResolution();
                if (resolution != null && resolution.ignores())
                {
                    ignores = true;
                    break;
                }
            }

            final ConditionFilter<DuplicateCodeBlock> oldFilter = m_contentProvider.getFilter();

            if (ignores && oldFilter.hasFiltered())
            {
                // remove ignored filter
                final ConditionFilter<DuplicateCodeBlock> newFilter = new ConditionFilter<>(oldFilter);
                newFilter.add(IGNORED_FILTER);
                newFilter.add(NOT_IGNORED_FILTER);

                m_contentProvider.setFilter(newFilter);

                // Refreshes the existing input, so previously hidden ignored blocks are in the
                // tree before they are selected.
                show(true, false);

                // deselect filter menu item
                final MHandledMenuItem filterMenuItem = RcpUtility.findUniqueModelElement(getEclipseContext(),
                        (MUIElement) getPart().getMenus().get(0),
                        FILTER_HANDLED_ITEM_ID, MHandledMenuItem.class);
                assert filterMenuItem != null : "'useAntialiasingItem' of method 'updateViewOptions' must not be null";
                // Clearing the item keeps the menu in line with the filter: a later
                // updateViewOptions with the item cleared adds IGNORED_FILTER, which matches the
                // state set here.
                filterMenuItem.setSelected(false);
            }

            // The selection is set while the view's listeners are removed, and they are added
            // again right after.
            removeListeners();
            m_treeViewer.setSelection(new StructuredSelection(elements));
            addListeners();
        }
        super.finishShowInView(sourceViewId, elements, options);
    }

    @Override
    protected void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        // Stops at the first DUPLICATE_CODE analyzer. Its result is taken only if the analyzer has
        // FINISHED; otherwise m_analyzerResult keeps whatever value it had.
        for (Analyzer analyzer : getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers().getChildren(Analyzer.class))
        {
            if (analyzer.getId() == CoreAnalyzerId.DUPLICATE_CODE)
            {
                if (analyzer.getState() == AnalyzerState.FINISHED)
                {
                    m_analyzerResult = analyzer.getResult();
                }
                break;
            }
        }
        // Always loads fresh input; the navigation state is restored only in AWAKE mode.
        show(false, mode == WorkbenchView.ShowMode.AWAKE);
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        // A history restore or a virtual model change reloads the input without restoring
        // navigation. A plain virtual model modification refreshes the rows in place and restores
        // navigation. Each path asks for new find info, because show(true, ...) skips that request
        // itself.
        if (m_analyzerResult != null)
        {
            if (restoredFromHistory
                    || modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
            {
                show(false, false);
                m_textSearchHandler.requestNewFindInfo();
            }
            else if (modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
            {
                show(true, true);
                m_textSearchHandler.requestNewFindInfo();
            }
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        // Issue changes only alter the resolution columns, so a redraw-suppressed refresh is
        // enough. This happens whatever the analyzerId is.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            removeListeners();
            m_treeViewer.getTree().setRedraw(false);
            m_treeViewer.refresh();
            m_treeViewer.getTree().setRedraw(true);
            addListeners();
        }
        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Returns the view to its empty state: no result, base header, no input, cleared filtered flag
     * and the normal background. The steps run with the listeners removed and redrawing off.
     */
    private void reset()
    {
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        m_analyzerResult = null;
        m_treeViewerFirstColumn.getColumn().setText(FIRST_COLUMN);
        m_treeViewer.setInput(null);
        m_contentProvider.resetHasFiltered();
        m_treeViewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // super runs before the view is cleared.
        super.softwareSystemHide(mode);
        reset();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // TreeViewer returns a structured selection, so this cast holds.
        return SelectionProviderAdapter.getElementsFromSelection((IStructuredSelection) m_treeViewer.getSelection());
    }

    @Override
    public NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";
        // Only an occurrence links to another element, its source file; blocks and anything else
        // give null.
        if (element instanceof DuplicateCodeBlockOccurrence dcbo)
        {
            return dcbo.getSourceFile();
        }
        return null;
    }

    /**
     * When tryRefresh is true and input already exists, the rows are refreshed in place. Otherwise
     * the result is set as new input and new find info is requested. restoreNavigationState
     * reapplies the stored tree state for this view.
     */
    private void show(boolean tryRefresh, boolean restoreNavigationState)
    {
        if (m_analyzerResult == null)
        {
            return;
        }

        removeListeners();

        getTreeViewer().getTree().setRedraw(false);

        // The flag is cleared before filling the tree, so it reflects only this pass when it picks
        // the background below.
        m_contentProvider.resetHasFiltered();

        if (getTreeViewer().getInput() != null && tryRefresh)
        {
            getTreeViewer().refresh();
        }
        else
        {
            getTreeViewer().setInput(m_analyzerResult);
        }

        if (m_contentProvider.hasFiltered())
        {
            getTreeViewer().getTree().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
        }
        else
        {
            getTreeViewer().getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
        }

        if (restoreNavigationState)
        {
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if (state != null)
            {
                TreeBasedViewNavigationStateUtility.restoreViewState(getTreeViewer(), state, getElementResolver());
            }
        }

        if (!tryRefresh)
        {
            m_textSearchHandler.requestNewFindInfo();
        }

        // Tree.getItemCount counts only root items, so this is the number of blocks that passed
        // the filter: three visible blocks put 3 into the header.
        final int duplicateCodeBlocks = m_treeViewer.getTree().getItemCount();
        m_treeViewerFirstColumn.getColumn().setText(
                FIRST_COLUMN + " [" + duplicateCodeBlocks + " "
                        + StringUtility.pluralize("element", duplicateCodeBlocks) + "]");

        getTreeViewer().getTree().setRedraw(true);

        addListeners();
    }

    /**
     * Reapplies the menu filter and then loads fresh input, so rows that the filter hid or
     * revealed are rebuilt rather than just refreshed.
     */
    @Override
    public void viewOptionsChanged()
    {
        super.viewOptionsChanged();
        updateViewOptions();
        m_textSearchHandler.requestNewFindInfo();
        show(false, true);
    }
}
