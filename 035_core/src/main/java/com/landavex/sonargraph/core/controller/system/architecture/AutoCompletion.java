/*
 * Holds the fixed vocabulary used for auto-completion in architecture files: the separator
 * characters that end a word and the keyword list. The keywords come from the lexer's keyword
 * table when the class loads, plus "model", "connect to" and "target.any". A separate set marks
 * the keywords after which a dot follows. All members are static, and callers get read-only views.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.Keyword;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

final class AutoCompletion
{
    /**
     * Sixteen characters end a word: whitespace, punctuation, braces, parentheses and the double
     * quote.
     */
    private static char[] SEPARATORS = new char[]
                                                    { ' ', '\n', '\r', '\t', '.', ',', ';', '/', ':', '+', '*', '{', '}', '(', ')', '\"' };
    /**
     * Built once from the array so callers can pass all separators as a single string.
     */
    private static final String SEPARATORS_AS_STRING = String.valueOf(SEPARATORS);
    /**
     * A TreeSet, so the keywords are returned in alphabetical order and duplicates from the lexer
     * table collapse.
     */
    private static final Set<String> KEYWORDS = new TreeSet<>();
    private static final Set<String> KEYWORDS_WITH_FOLLOWING_DOT;
    static
    {
        final Keyword[] keywords = ArchitectureLexer.kw_IDENT;
        for (final Keyword next : keywords)
        {
            KEYWORDS.add(next.getKeyword());
        }
        // The three extra entries are added to what the lexer table supplies. Two of them contain
        // a space or a dot, so they are longer than a single lexer word.
        KEYWORDS.add("model");
        KEYWORDS.add("connect to");
        KEYWORDS.add("target.any");
        // Keywords in this set are completed with a dot after them; the set includes the compound
        // "target.any".
        KEYWORDS_WITH_FOLLOWING_DOT = new THashSet<>();
        KEYWORDS_WITH_FOLLOWING_DOT.add("target"); //$NON-NLS-1$
        KEYWORDS_WITH_FOLLOWING_DOT.add("target.any"); //$NON-NLS-1$
    }

    private AutoCompletion()
    {
    }

    /**
     * Returns the character itself, boxed, when it is a separator, and null otherwise. Callers
     * test for null, so the character value is not needed for the decision.
     */
    static Character isSeparator(final char character)
    {
        for (final char next : SEPARATORS)
        {
            if (next == character)
            {
                return character;
            }
        }
        return null;
    }

    static boolean isSeparator(final String string)
    {
        assert string != null : "Parameter 'string' of method 'isSeparator' must not be null";
        // Only a string of exactly one character can be a separator; longer or empty strings
        // return false.
        if (string.length() == 1)
        {
            if (AutoCompletion.isSeparator(string.charAt(0)) != null)
            {
                return true;
            }
        }
        return false;
    }

    static String getSeparatorsAsString()
    {
        return SEPARATORS_AS_STRING;
    }

    static Set<String> getKeywords()
    {
        // Read-only view over the shared static set, so callers cannot alter the vocabulary.
        return Collections.unmodifiableSet(KEYWORDS);
    }

    static Set<String> getKeywordsWithFollowingDot()
    {
        return Collections.unmodifiableSet(KEYWORDS_WITH_FOLLOWING_DOT);
    }
}
