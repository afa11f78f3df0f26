/*
 * Holds the lexical symbol tables for the architecture language: a fixed set of separator
 * characters and a sorted set of keywords. It gives single-character separator checks, the
 * separators joined into one string, and read-only views of the keyword and target-keyword sets,
 * all built once when the class loads.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

final class LexicalSymbols
{
    /**
     * There are sixteen separators, including whitespace, punctuation, braces, parentheses and the
     * double quote; separatorString and findSeparator both read this array.
     */
    private static char[] separators =
    { ' ', '\n', '\r', '\t', '.', ',', ';', '/', ':', '+', '*', '{', '}', '(', ')', '"' };

    private static final String separatorString = String.valueOf(separators);
    private static final Set<String> keywords = new TreeSet<>();
    private static final Set<String> targetKeywords;

    /**
     * The lexer's keyword texts are added first, then three extra entries; the TreeSet keeps them
     * sorted and merges duplicates, so "connect to" is stored as one entry despite its space.
     */
    static
    {
        for (com.landavex.javapg.runtime.lexer.Keyword next : ArchitectureLexer.KEYWORDS)
        {
            keywords.add(next.getText());
        }

        keywords.add("model");
        keywords.add("connect to");
        keywords.add("target.any");

        targetKeywords = new THashSet<>();
        targetKeywords.add("target");
        targetKeywords.add("target.any");
    }

    private LexicalSymbols()
    {
    }

    /**
     * This is a linear scan of the sixteen separators that returns the boxed input character on a
     * match and null otherwise, so callers test the result against null.
     */
    static Character findSeparator(char ch)
    {
        for (char next : separators)
        {
            if (next == ch)
            {
                return ch;
            }
        }

        return null;
    }

    /**
     * Only strings of exactly one separator character qualify: "." gives true, while ".." and ""
     * give false because of the length check.
     */
    static boolean isSeparator(String string)
    {
        assert string != null : "Parameter 'string' of method 'isSeparator' must not be null";

        if (string.length() == 1 && findSeparator(string.charAt(0)) != null)
        {
            return true;
        }

        return false;
    }

    static String getSeparatorString()
    {
        return separatorString;
    }

    /**
     * Both getters wrap the static sets in unmodifiable views, so callers can read them but cannot
     * add or remove entries.
     */
    static Set<String> getKeywords()
    {
        return Collections.unmodifiableSet(keywords);
    }

    static Set<String> getTargetKeywords()
    {
        return Collections.unmodifiableSet(targetKeywords);
    }
}
