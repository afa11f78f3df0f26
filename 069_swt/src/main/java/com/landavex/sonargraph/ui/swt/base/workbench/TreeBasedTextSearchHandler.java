/*
 * Implements text search over a JFace tree viewer by working on the model elements from its
 * content provider rather than on the widget's items. collectElementsFromInput flattens the whole
 * input depth-first. When the viewer has a comparator, it then re-sorts that list with
 * GlobalTreeElementsComparator so the order follows the view. calculatePositionForFind maps the
 * topmost selected widget item to an index in that list. find then tests elements from that index
 * onward, wrapping around, against the text of all label-provider columns, and selects and reveals
 * the first match. Both methods rebuild the flattened list on each call, so an index stays
 * meaningful only while the tree's content is unchanged.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.textsearch.IndexBasedTextSearchHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.TreeItem;

public final class TreeBasedTextSearchHandler extends IndexBasedTextSearchHandler<TreeItem>
{
    /**
     * Orders any two tree elements as they appear in the sorted view. Each element is turned into
     * its root-first ancestor path, and the two paths are compared level by level with the
     * viewer's own comparator. Siblings are therefore ranked by the viewer, while an ancestor
     * always precedes its descendants.
     */
    private static class GlobalTreeElementsComparator implements Comparator<Object>
    {
        private final ViewerComparator m_viewerComparator;
        private final TreeViewer m_treeViewer;

        public GlobalTreeElementsComparator(TreeViewer treeViewer, ViewerComparator viewerComparator)
        {
            assert treeViewer != null : "Parameter 'treeViewer' of method 'GlobalTreeElementsComparator' must not be null";
            assert viewerComparator != null : "Parameter 'viewerComparator' of method 'GlobalTreeElementsComparator' must not be null";

            m_treeViewer = treeViewer;
            m_viewerComparator = viewerComparator;
        }

        @Override
        public int compare(Object e1, Object e2)
        {
            // Example: for C under B under top-level A, the path is [A, B, C].
            final Object[] path1 = getParentsIncludingSelf(m_treeViewer, e1);
            final Object[] path2 = getParentsIncludingSelf(m_treeViewer, e2);

            final int shortestPath = path1.length <= path2.length ? path1.length : path2.length;
            int result = 0;

            int i = 0;
            for (; i < shortestPath; ++i)
            {
                final Object o1 = path1[i];
                final Object o2 = path2[i];
                // Identical ancestors at a level are skipped. Differing ones are ranked by the
                // viewer comparator, and if it calls them equal the walk moves on to the next
                // level instead of deciding here.
                if (o1 != o2)
                {
                    result = m_viewerComparator.compare(m_treeViewer, o1, o2);
                    if (result != 0)
                    {
                        return result;
                    }
                }
            }

            /*
             * At this point we didn't find a difference
             * between both paths in a previous cycle.
             * Thus one of the following is true:
             *
             * 1) both have the same levels, that is, path1.length == path2.length
             * 2) one is a parent of the other, that is, path1.length != path2.length
             *
             * For number 1) we return the result from
             * comparing both paths.
             *
             * For number 2) we return the result of
             * comparing their lengths. That is, parents
             * have to be smaller than their children.
             */

            if ((i == shortestPath) && (path1.length != path2.length))
            {
                // Example: [A, B] against [A, B, C] gives 2 - 3 = -1, so B sorts before its child
                // C.
                return path1.length - path2.length;
            }
            
            //same paths
            return m_viewerComparator.compare(m_treeViewer, e1, e2);
        }
        
        /**
         * Returns the element's path from its topmost ancestor down to itself, following
         * ITreeContentProvider.getParent until it yields null. The asserts demand a tree viewer
         * with a tree content provider.
         */
        private Object[] getParentsIncludingSelf(Viewer viewer, Object object)
        {
            assert viewer != null : "Parameter 'viewer' of method 'getLevel' must not be null";
            assert viewer instanceof TreeViewer : "Unexpected class in method 'getLevel': " + viewer.getClass().getCanonicalName();
            assert object != null : "Parameter 'object' of method 'getLevel' must not be null";

            final IContentProvider contentProvider = ((TreeViewer)viewer).getContentProvider();
            assert contentProvider != null : "ContentProvider must not be null";
            assert contentProvider instanceof ITreeContentProvider : "Unexpected class in method 'getLevel': "
                    + contentProvider.getClass().getCanonicalName();

            final ITreeContentProvider treeContentProvider = (ITreeContentProvider)contentProvider;

            final List<Object> path = new ArrayList<>();
            calculatePath(path, treeContentProvider, object);

            return path.toArray();
        }

        private void calculatePath(List<Object> path, ITreeContentProvider treeContentProvider, Object object)
        {
            assert path != null : "Parameter 'path' of method 'calculatePath' must not be null";
            assert treeContentProvider != null : "Parameter 'treeContentProvider' of method 'calculatePath' must not be null";
            assert object != null : "Parameter 'object' of method 'calculatePath' must not be null";
            
            // Inserting at the front while walking upward leaves the finished list ordered root
            // first.
            path.add(0, object);

            final Object parent = treeContentProvider.getParent(object);
            if(parent != null)
            {
                calculatePath(path, treeContentProvider, parent);
            }
        }        
    }

    /**
     * The viewer whose widget, content provider, label providers and comparator drive every search
     * step; selections for matches are set on it.
     */
    private final TreeViewer m_treeViewer;

    public TreeBasedTextSearchHandler(TreeViewer treeViewer, String connectedTo)
    {
        super(connectedTo);

        assert treeViewer != null : "Parameter 'treeViewer' of method 'TreeBasedTextSearchProvider' must not be null";

        m_treeViewer = treeViewer;
    }

    @Override
    public boolean canConnect()
    {
        // Connection is allowed only while the underlying SWT tree widget has not been disposed.
        return m_treeViewer.getTree().isDisposed() == false;
    }

    @Override
    protected List<TreeItem> getSortedElementsForSearch()
    {
        // Lists the widget's current TreeItems in display order, each top-level item followed
        // depth-first by its descendants. A disposed item is left out together with its whole
        // subtree. calculatePositionForFind uses this list only to find which selected item sits
        // highest.
        final List<TreeItem> sortedItemsForSearch = new ArrayList<>();
        for (TreeItem treeItem : m_treeViewer.getTree().getItems())
        {
            if (treeItem.isDisposed() == false)
            {
                sortedItemsForSearch.add(treeItem);
                collectChildren(treeItem, sortedItemsForSearch);
            }
        }

        return sortedItemsForSearch;
    }

    /**
     * Appends each non-disposed child and then, recursively, that child's own children, giving
     * pre-order.
     */
    private void collectChildren(TreeItem parent, List<TreeItem> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'collectChildren' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectChildren' must not be null";

        for (TreeItem treeItem : parent.getItems())
        {
            if (treeItem.isDisposed() == false)
            {
                collector.add(treeItem);
                collectChildren(treeItem, collector);
            }
        }
    }

    @Override
    protected void selectAndRevealForFind(TreeItem elementToSelectAndReveal)
    {
        // This handler searches through find on model elements, so this TreeItem-based hook
        // asserts that it is not reached; with assertions off it does nothing.
        assert false : "Not to be called";
    }

    @Override
    protected String getTextForTextSearch(TreeItem elementForTextSearch)
    {
        // Like selectAndRevealForFind, this is only asserted as unreachable; with assertions
        // disabled it yields null.
        assert false : "Not to be called";
        return null;
    }

    @Override
    protected int calculatePositionForFind()
    {
        // Computes the search start index. It looks in find's element list for the model object
        // behind the topmost selected item and returns that object's index. With no selection, or
        // if that object is not in the list, the search starts at 0.
        final List<TreeItem> sortedElementsForSearch = getSortedElementsForSearch();

        Pair<TreeItem, Integer> firstSelectedElement = null;
        int selectedTopIndex = -1;
        for (final TreeItem item : m_treeViewer.getTree().getSelection())
        {
            // Ranks each selected item by its position in display order; indexOf expects the
            // selection to hold only items the widget still lists.
            final int itemIndex = sortedElementsForSearch.indexOf(item);
            assert itemIndex >= 0 : "'item' should be contained in the sorted elements for search";
            if (selectedTopIndex == -1)
            {
                selectedTopIndex = itemIndex;
                firstSelectedElement = new Pair<>(item, itemIndex);
            }
            else
            {
                // Keeps the smallest rank so the item shown highest wins. Example: selected items
                // at ranks 7 and 3 leave selectedTopIndex at 3 and that item as
                // firstSelectedElement.
                selectedTopIndex = Math.min(selectedTopIndex, itemIndex);
                if (selectedTopIndex == itemIndex)
                {
                    firstSelectedElement = new Pair<>(item, itemIndex);
                }
            }
        }

        if (selectedTopIndex == -1 || firstSelectedElement == null)
        {
            return 0;
        }

        int i = 0;
        for (final Object element : collectElementsFromInput(m_treeViewer))
        {
            // Matching is by reference identity between the item's data and the model element, not
            // by equals.
            if (firstSelectedElement.getFirst().getData() == element)
            {
                return i;
            }

            ++i;
        }

        return 0;
    }

    @Override
    protected int find(int currentIndex, String searchText, boolean caseSensitive, boolean wholeWord, boolean regex)
    {
        // Searches forward from currentIndex, testing that element first, and returns the index
        // after the match, wrapping to 0 past the last element. If no element matches after a full
        // round, currentIndex itself is returned. currentIndex must be valid for the freshly built
        // list; an empty list returns 0 at once.
        assert searchText != null && !searchText.isEmpty() : "Parameter 'searchText' of method 'find' must not be empty";

        final List<Object> elementsForSearch = collectElementsFromInput(m_treeViewer);
        if (elementsForSearch.isEmpty())
        {
            return 0;
        }

        final Object elementForTextSearch = elementsForSearch.get(currentIndex);
        String content = getTextForTextSearchFromElement(elementForTextSearch);

        Matcher matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regex);

        Pair<Integer, Boolean> findResult = new Pair<>(currentIndex, false);

        int infoForSearch = currentIndex;
        boolean allInputSearched = false;
        // Each pass tests one element and moves to the next index. Example with three elements and
        // currentIndex 1: elements 1, 2 and 0 fail, the next index comes back as 1, and the loop
        // stops and returns 1. Had element 2 matched, the result would be 0.
        while (findResult.getSecond() == false)
        {
            findResult = find(elementsForSearch, infoForSearch, content, searchText, matcher, true); //true=>select and reveal

            if (allInputSearched == false)
            {
                if (findResult.getSecond() == false)
                {
                    // Getting back to the start index without a match means every element has been
                    // tested once.
                    if (findResult.getFirst() == currentIndex)
                    {
                        allInputSearched = true;
                    }
                }
            }

            if (allInputSearched)
            {
                break;
            }

            // Rebuilds the text and matcher for the next element before the following pass.
            if (findResult.getSecond() == false)
            {
                infoForSearch = findResult.getFirst();
                final Object next = elementsForSearch.get(infoForSearch);
                content = getTextForTextSearchFromElement(next);
                matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regex);
            }
        }

        return findResult.getFirst();
    }

    /**
     * Tests one element's matcher and reports the next index to try and whether it matched. When
     * it matched and setSelection is set, the element is also selected and revealed.
     */
    private final Pair<Integer, Boolean> find(List<Object> elements, int currentIndex, String content, String searchText,
            Matcher matcher, boolean setSelection)
    {
        assert elements != null : "Parameter 'nodes' of method 'find' must not be null";
        assert content != null : "Parameter 'content' of method 'find' must not be null";
        assert searchText != null : "Parameter 'searchText' of method 'find' must not be null";
        assert matcher != null : "Parameter 'matcher' of method 'find' must not be null";

        final int itemsLength = elements.size();
        assert currentIndex >= 0 && currentIndex < itemsLength : "";
        // find(0) resets the matcher and looks for any occurrence from the start of the text.
        if (matcher.find(0))
        {
            if (setSelection)
            {
                final Object match = elements.get(currentIndex);

                // Repainting is paused while the viewer expands ancestors and scrolls to the
                // match, then resumed.
                m_treeViewer.getTree().setRedraw(false);
                final TreePath path = createTreePath(m_treeViewer, match);
                // A full root-first TreePath lets the viewer select the element even under
                // collapsed parents; true asks it to reveal the selection.
                m_treeViewer.setSelection(new TreeSelection(path), true);
                m_treeViewer.getTree().setRedraw(true);
            }

            // Wraps after the last element so the next search starts again at the first.
            if (currentIndex == itemsLength - 1)
            { //reset
                currentIndex = 0;
            }
            else
            { // next index needed
                ++currentIndex;
            }
            return new Pair<>(currentIndex, true);
        }

        if (currentIndex == itemsLength - 1)
        { //reset
            return new Pair<>(0, false);
        }
        return new Pair<>(currentIndex + 1, false);

    }

    /**
     * Builds the root-first TreePath for an element through the content provider's parent chain,
     * the same way the comparator builds its paths.
     */
    private static TreePath createTreePath(TreeViewer treeViewer, Object match)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'createTreePath' must not be null";
        assert match != null : "Parameter 'match' of method 'createTreePath' must not be null";

        final ITreeContentProvider contentProvider = getContentProvider(treeViewer);

        final List<Object> path = new ArrayList<>();
        addParentsRecursively(contentProvider, path, match);

        return new TreePath(path.toArray());
    }

    private static void addParentsRecursively(ITreeContentProvider contentProvider, List<Object> path, Object element)
    {
        assert path != null : "Parameter 'path' of method 'addParentsRecursively' must not be null";
        assert element != null : "Parameter 'element' of method 'addParentsRecursively' must not be null";

        path.add(0, element);

        final Object parent = contentProvider.getParent(element);
        if (parent != null)
        {
            addParentsRecursively(contentProvider, path, parent);
        }
    }

    /**
     * Joins the text of every column label provider, each followed by a space, so a match can fall
     * in any column. For example, columns "Foo" and "12" give "Foo 12 ". A null text is appended
     * by StringBuilder as "null".
     */
    private String getTextForTextSearchFromElement(Object elementForTextSearch)
    {
        assert elementForTextSearch != null : "Parameter 'elementForTextSearch' of method 'getTextForTextSearchFromElement' must not be null";

        final List<ColumnLabelProvider> labelProviders = getLabelProviders(m_treeViewer);
        final StringBuilder textForSearch = new StringBuilder();
        for (final ColumnLabelProvider nextLabelProvider : labelProviders)
        {
            textForSearch.append(nextLabelProvider.getText(elementForTextSearch));
            textForSearch.append(" ");
        }
        return textForSearch.toString();
    }

    /**
     * Flattens the viewer input into one list of model elements. Because it walks the content
     * provider rather than the widget, the list includes elements under collapsed nodes. The input
     * must be a NamedElement or a Collection. Roots come from getElements, and each root is
     * followed depth-first by its descendants.
     */
    private static List<Object> collectElementsFromInput(TreeViewer treeViewer)
    {
        final Object input = treeViewer.getInput();
        assert input instanceof NamedElement || input instanceof Collection<?> : "Unsupported input of treeviewer for search: "
                + input.getClass().getCanonicalName();

        final ITreeContentProvider treeContentProvider = getContentProvider(treeViewer);
        final Object[] elements = treeContentProvider.getElements(input);

        final List<Object> allElements = new ArrayList<>();
        for (final Object next : elements)
        {
            collectRecursively(next, allElements, treeContentProvider);
        }

        // Collections.sort is stable, so elements the global comparator ranks equal keep their
        // pre-order positions.
        if (treeViewer.getComparator() != null) // sort the elements for search following the current order in the view
        {
            final ViewerComparator viewerComparator = treeViewer.getComparator();
            final Comparator<Object> comparator = new GlobalTreeElementsComparator(treeViewer, viewerComparator);
            Collections.sort(allElements, comparator);
        }

        return allElements;
    }

    private static void collectRecursively(Object element, List<Object> allElements, ITreeContentProvider treeContentProvider)
    {
        assert element != null : "Parameter 'element' of method 'collectRecursively' must not be null";
        assert allElements != null : "Parameter 'allElements' of method 'collectRecursively' must not be null";
        assert treeContentProvider != null : "Parameter 'treeContentProvider' of method 'collectRecursively' must not be null";

        allElements.add(element);

        // getChildren is only asked when hasChildren reports that children exist.
        if (treeContentProvider.hasChildren(element))
        {
            for (final Object next : treeContentProvider.getChildren(element))
            {
                collectRecursively(next, allElements, treeContentProvider);
            }
        }
    }

    private static ITreeContentProvider getContentProvider(TreeViewer treeViewer)
    {
        final IContentProvider contentProvider = treeViewer.getContentProvider();
        assert contentProvider != null && contentProvider instanceof ITreeContentProvider : "Unexpected class in method 'collectElements': "
                + contentProvider;
        final ITreeContentProvider treeContentProvider = (ITreeContentProvider)contentProvider;
        return treeContentProvider;
    }

    /**
     * Probes column indices from 0 upward and stops at the first index for which the viewer
     * returns no label provider. Providers that are not ColumnLabelProviders are skipped but do
     * not end the scan.
     */
    private static List<ColumnLabelProvider> getLabelProviders(TreeViewer treeViewer)
    {
        final List<ColumnLabelProvider> result = new ArrayList<>();
        int i = 0;
        while (true)
        {
            final CellLabelProvider next = treeViewer.getLabelProvider(i);
            if (next == null)
            {
                break;
            }
            if (next instanceof ColumnLabelProvider)
            {
                result.add((ColumnLabelProvider)next);
            }
            ++i;
        }

        return result;
    }
}
