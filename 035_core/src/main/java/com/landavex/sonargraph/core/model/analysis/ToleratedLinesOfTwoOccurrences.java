/*
 * Holds the sets of tolerated line numbers for both occurrences of a duplicate code block pair.
 * Callers only get read-only sets, and a set that was never assigned comes back as an empty set.
 */
package com.landavex.sonargraph.core.model.analysis;

import java.util.Collections;
import java.util.List;
import java.util.Set;

//Tolerated lines are never computed, so both sets always stay empty
final class ToleratedLinesOfTwoOccurrences
{
    private Set<Integer> m_toleratedLinesInFirstOccurrence;
    private Set<Integer> m_toleratedLinesInSecondOccurrence;

    /**
     * The constructor only asserts its arguments: the token list must be non-empty and both
     * occurrences non-null. Nothing is stored, so both fields stay null.
     */
    ToleratedLinesOfTwoOccurrences(List<String> languageSpecificImportTokenList, DuplicateCodeBlockOccurrence occurrence1,
            DuplicateCodeBlockOccurrence occurrence2)
    {
        assert languageSpecificImportTokenList != null && languageSpecificImportTokenList.size() > 0 : "Parameter 'languageSpecificImportTokenList' of method 'ToleratedLinesOfTwoOccurrences' must not be empty";
        assert occurrence1 != null : "Parameter 'occurrence1' of method 'ToleratedLinesOfTwoOccurrences' must not be null";
        assert occurrence2 != null : "Parameter 'occurrence2' of method 'ToleratedLinesOfTwoOccurrences' must not be null";
    }

    /**
     * A null field yields the shared empty set; otherwise callers get an unmodifiable view rather
     * than the field itself.
     */
    public final Set<Integer> getToleratedLineListOfFirstOccurrence()
    {
        if (m_toleratedLinesInFirstOccurrence == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_toleratedLinesInFirstOccurrence);
    }

    public final Set<Integer> getToleratedLineListOfSecondOccurrence()
    {
        if (m_toleratedLinesInSecondOccurrence == null)
        {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(m_toleratedLinesInSecondOccurrence);
    }
}
