/*
 * Expands a pattern list and a word list, then keeps each word that fully matches any pattern; a
 * pattern may contain one '%' wildcard. All patterns are combined into one alternation regex built
 * from toRegex. Subclasses change which words are kept by overriding accept, which receives the
 * match result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PatternFilter extends MakeFunction
{
    PatternFilter()
    {
        super(2);
    }

    /**
     * Hook for subclasses; here a word is kept exactly when it matches.
     */
    protected boolean accept(boolean matchResult)
    {
        return matchResult;
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        String patterns = expander.expandText(arguments.get(0));
        String list = expander.expandText(arguments.get(1));

        StringBuilder regex = new StringBuilder();
        // For "%.c %.h" this builds two alternatives, ^\Q\E(.*)\Q.c\E$ and ^\Q\E(.*)\Q.h\E$,
        // joined by '|'. Each alternative has its own anchors.
        for (String pattern : patterns.split("\\s+"))
        {
            if (regex.length() > 0)
            {
                regex.append('|');
            }
            regex.append(toRegex(pattern));
        }
        Pattern pattern = Pattern.compile(regex.toString());

        StringBuilder result = new StringBuilder();
        for (String item : list.split("\\s+"))
        {
            Matcher m = pattern.matcher(item);
            // matches() needs the whole word to match. Kept words are joined by spaces in their
            // original list order.
            if (accept(m.matches()))
            {
                if (result.length() > 0)
                {
                    result.append(' ');
                }
                result.append(item);
            }
        }
        return result.toString();
    }
}
