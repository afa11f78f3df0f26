/*
 * Searches a list of elements one at a time, by index, for text that matches the search settings.
 * It selects and reveals the first element whose text matches and wraps around at the end of the
 * list. Subclasses supply the sorted elements, the text of each element, the index to start from
 * and the select-and-reveal action. The search state lives in IndexTextSearchData as the index
 * after the last hit. The base dispatcher calls the hooks here, and getCurrentSearchPosition asks
 * the subclass for the start index again on every call. Replace is switched off, and the option
 * checkboxes need no extra work.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.List;
import java.util.regex.Matcher;

public abstract class IndexBasedTextSearchHandler<T> extends BaseTextSearchHandler
{
    public IndexBasedTextSearchHandler(String connectedTo)
    {
        super(connectedTo);
    }

    /**
     * Replace is reported as unsupported, and the three replace hooks below assert if they are
     * reached.
     */
    @Override
    public final boolean supportsReplace()
    {
        return false;
    }

    @Override
    public boolean isReplacePossible(TextSearchData textSearchData)
    {
        return false;
    }

    /**
     * Only IndexTextSearchData carries the index that the hooks below cast to.
     */
    @Override
    public final boolean isTextSearchDataCompatible(TextSearchData textSearchData)
    {
        assert textSearchData != null : "Parameter 'textSearchData' of method 'isTextSearchDataCompatible' must not be null"; //$NON-NLS-1$
        return textSearchData instanceof IndexTextSearchData;
    }

    /**
     * Option changes need no work here because each find reads the flags from the data afresh.
     */
    @Override
    protected final void onCheckWholeWordClicked(TextSearchData textSearchData)
    {
        //Nothing to do
    }

    @Override
    protected final void onCheckCaseSensitiveClicked(TextSearchData textSearchData)
    {
        //Nothing to do
    }

    @Override
    protected void onCheckRegularExpressionClicked(TextSearchData textSearchData)
    {
        //Nothing to do
    }

    /**
     * Reaching any replace hook goes against supportsReplace returning false; with assertions off
     * it does nothing.
     */
    @Override
    protected final void onButtonReplaceAllClicked(TextSearchData textSearchData)
    {
        assert false : "Not supported";
    }

    @Override
    protected final void onButtonReplaceClicked(TextSearchData textSearchData)
    {
        assert false : "Not supported";
    }

    @Override
    protected final void onButtonReplaceFindClicked(TextSearchData textSearchData)
    {
        assert false : "Not supported";
    }

    /**
     * Searches from the index stored in the data. It saves back the index after the hit, or the
     * start index when nothing matched, and records the search text as the selection info.
     */
    @Override
    protected final void onButtonFindClicked(TextSearchData textSearchData)
    {
        assert textSearchData != null && (textSearchData instanceof IndexTextSearchData) : "Unexpected class in method 'onButtonFindClicked': "
                + textSearchData; //$NON-NLS-1$
        final IndexTextSearchData figureTextSearchData = (IndexTextSearchData) textSearchData;
        figureTextSearchData.setCurrentIndex(figureTextSearchData.getCurrentFindInfo());
        final int newFindInfo = findText(figureTextSearchData.getSearchText(), figureTextSearchData.getCurrentFindInfo(),
                figureTextSearchData.isCaseSensitive(), figureTextSearchData.isWholeWord(), figureTextSearchData.isRegularExpression());
        figureTextSearchData.setCurrentIndex(newFindInfo);
        figureTextSearchData.setSelectedTextInfo(new SelectedTextInfo(figureTextSearchData.getSearchText(), figureTextSearchData.isWholeWord()));
    }

    /**
     * Unlike a Find button click, this starts from the subclass's current position
     * (calculatePositionForFind), not from the index left by the previous search.
     */
    @Override
    protected final void onRevealNextOccurrence(TextSearchData textSearchData)
    {
        assert textSearchData != null && (textSearchData instanceof IndexTextSearchData) : "Unexpected class in method 'onRevealNextOccurrence': "
                + textSearchData; //$NON-NLS-1$
        final IndexTextSearchData figureTextSearchData = (IndexTextSearchData) textSearchData;
        figureTextSearchData.setCurrentIndex(getCurrentSearchPosition());
        final int newFindInfo = findText(figureTextSearchData.getSearchText(), figureTextSearchData.getCurrentFindInfo(),
                figureTextSearchData.isCaseSensitive(), figureTextSearchData.isWholeWord(), figureTextSearchData.isRegularExpression());
        figureTextSearchData.setCurrentIndex(newFindInfo);
    }

    /**
     * Takes the selection and the start index from the handler and leaves the search text as it
     * is.
     */
    @Override
    protected final void onConnect(TextSearchData textSearchData)
    {
        assert textSearchData != null && (textSearchData instanceof IndexTextSearchData) : "Unexpected class in method 'onConnect': " + textSearchData; //$NON-NLS-1$
        final IndexTextSearchData figureTextSearchData = (IndexTextSearchData) textSearchData;
        figureTextSearchData.setSelectedTextInfo(getSelectedTextInfo());
        figureTextSearchData.setCurrentIndex(getCurrentSearchPosition());
    }

    /**
     * Replaces the search text with the handler's selected text, which getSelectedTextInfo always
     * returns empty, and resets the index to the subclass position.
     */
    @Override
    protected final void onReset(TextSearchData textSearchData)
    {
        assert textSearchData != null && (textSearchData instanceof IndexTextSearchData) : "Unexpected class in method 'onReset': " + textSearchData; //$NON-NLS-1$
        final IndexTextSearchData figureTextSearchData = (IndexTextSearchData) textSearchData;
        final SelectedTextInfo selectedTextInfo = getSelectedTextInfo();
        figureTextSearchData.setSearchText(selectedTextInfo.getSelectedText());
        figureTextSearchData.setSelectedTextInfo(selectedTextInfo);
        figureTextSearchData.setCurrentIndex(getCurrentSearchPosition());
    }

    /**
     * Computed again and stored in the base field on every call, so the value findText stored is
     * replaced by the subclass's position the next time this runs.
     */
    @Override
    protected int getCurrentSearchPosition()
    {
        final int index = calculatePositionForFind();
        setCurrentSearchPosition(index);
        return index;
    }

    @Override
    protected abstract int calculatePositionForFind();

    @Override
    protected final TextSearchData createTextSearchData(SelectedTextInfo selectedTextInfo)
    {
        assert selectedTextInfo != null : "Parameter 'selectedTextInfo' of method 'createTextSearchData' must not be null"; //$NON-NLS-1$
        return new IndexTextSearchData(selectedTextInfo.getSelectedText(), getCurrentSearchPosition(), selectedTextInfo);
    }

    /**
     * Index-based handlers have no text selection, so an empty, non-word selection is returned.
     */
    @Override
    protected final SelectedTextInfo getSelectedTextInfo()
    {
        return new SelectedTextInfo("", false); //$NON-NLS-1$
    }

    /**
     * Returns the index to continue from. Take three elements and currentIndex 1. If element 1
     * matches, it is selected and 2 is returned. If only element 0 matches, elements 1 and 2 fail,
     * element 0 matches and 1 is returned. If none match, the search comes back to index 1, stops
     * and returns 1.
     */
    @Override
    protected int find(int currentIndex, String searchText, boolean caseSensitive, boolean wholeWord, boolean regex)
    {
        assert searchText != null && !searchText.isEmpty() : "Parameter 'searchText' of method 'find' must not be empty"; //$NON-NLS-1$
        final List<T> elementsForSearch = getSortedElementsForSearch();
        assert elementsForSearch != null : "'elementsForSearch' of method 'find' must not be null"; //$NON-NLS-1$
        // For an empty list, 0 is returned without searching, which keeps the index non-negative
        // for IndexTextSearchData.
        if (elementsForSearch.isEmpty())
        {
            return 0;
        }

        // currentIndex must be below the list size, or get throws IndexOutOfBoundsException.
        final T elementForTextSearch = elementsForSearch.get(currentIndex);
        String content = getTextForTextSearch(elementForTextSearch);

        Matcher matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regex);
        // Holds the next index and whether a match was found; starting at false makes the loop run
        // at least once.
        Pair<Integer, Boolean> findResult = new Pair<>(currentIndex, false);
        int infoForSearch = currentIndex;
        boolean allInputSearched = false;

        while (!findResult.getSecond())
        {
            findResult = find(elementsForSearch, infoForSearch, content, searchText, matcher, true);
            //Once the search wrapped around to the start index without a match, all elements have been searched
            if (!allInputSearched && !findResult.getSecond())
            {
                // With a single element, the first miss already returns index 0, which equals
                // currentIndex, so the search ends after one check.
                if (findResult.getFirst() == currentIndex)
                {
                    allInputSearched = true;
                }
            }
            if (allInputSearched)
            {
                break;
            }
            // On a miss, moves to the element the helper pointed at and builds a new matcher for
            // its text.
            if (!findResult.getSecond())
            {
                infoForSearch = findResult.getFirst();
                final T next = elementsForSearch.get(infoForSearch);
                content = getTextForTextSearch(next);
                matcher = createMatcher(content, searchText, caseSensitive, wholeWord, regex);
            }
        }

        return findResult.getFirst();
    }

    /**
     * Checks one element, whose text the matcher must have been built from. The returned index
     * always points after currentIndex, wrapping from the last element to 0, whether or not it
     * matched.
     */
    private final Pair<Integer, Boolean> find(List<T> nodes, int currentIndex, String content, String searchText, Matcher matcher, boolean setSelection)
    {
        assert nodes != null : "Parameter 'nodes' of method 'find' must not be null"; //$NON-NLS-1$
        assert content != null : "Parameter 'content' of method 'find' must not be null"; //$NON-NLS-1$
        assert searchText != null : "Parameter 'searchText' of method 'find' must not be null"; //$NON-NLS-1$
        assert matcher != null : "Parameter 'matcher' of method 'find' must not be null"; //$NON-NLS-1$

        final int itemsLength = nodes.size();
        assert currentIndex >= 0 && currentIndex < itemsLength : ""; //$NON-NLS-1$

        // find(0) resets the matcher and scans the whole text, so only whether the element matches
        // counts, not where.
        final boolean found = matcher.find(0);

        if (found)
        {
            if (setSelection)
            {
                final T nodeForSelect = nodes.get(currentIndex);
                this.selectAndRevealForFind(nodeForSelect);
            }

            if (currentIndex == itemsLength - 1)
            {
                currentIndex = 0;
            }
            else
            {
                currentIndex++;
            }
            return new Pair<>(currentIndex, true);
        }

        if (currentIndex == itemsLength - 1)
        {
            return new Pair<>(0, false);
        }
        return new Pair<>(currentIndex + 1, false);
    }

    protected abstract String getTextForTextSearch(T element);

    /**
     * Indices kept in the search data refer to positions in this list, so its order should stay
     * the same between calls.
     */
    protected abstract List<T> getSortedElementsForSearch();

    /**
     * Called on the element whose text matched, before the next index is returned.
     */
    protected abstract void selectAndRevealForFind(T element);
}
