/*
 * Turns a quoted file-name lexeme into its new quoted name by looking up the unquoted text in the
 * given map and wrapping the result in quotes again.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import java.util.Map;

final class ArchitectureFileNameReplaceStrategy implements IReplaceStrategy
{
    private static final String QUOTATION_MARK = "\"";
    private final Map<String, String> m_replacementMap;

    ArchitectureFileNameReplaceStrategy(final Map<String, String> replacementMap)
    {
        assert replacementMap.isEmpty() == false;
        m_replacementMap = replacementMap;
    }

    private static String removeQuotationMarks(final String text)
    {
        assert text != null : "Parameter 'text' of method 'hasQuotationMarks' must not be null";

        // Text that lacks a quote at either end is used unchanged as the key.
        if (text.startsWith(QUOTATION_MARK) && text.endsWith(QUOTATION_MARK))
        {
            return text.substring(1, text.length() - 1);
        }

        return text;
    }

    private static String addQuotationMarks(final String text)
    {
        assert text != null : "Parameter 'text' of method 'addQuotationMarks' must not be null";
        return QUOTATION_MARK + text + QUOTATION_MARK;
    }

    /**
     * For example, the lexeme "old" with its quotes gives the key old, and a map entry from old to
     * lib/old yields "lib/old" with quotes. Every key that reaches this method must be present in
     * the map.
     */
    @Override
    public String replace(final String text)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'replace' must not be empty";

        final String key = removeQuotationMarks(text);
        final String replacement = m_replacementMap.get(key);
        assert replacement != null;
        return addQuotationMarks(replacement);
    }
}
