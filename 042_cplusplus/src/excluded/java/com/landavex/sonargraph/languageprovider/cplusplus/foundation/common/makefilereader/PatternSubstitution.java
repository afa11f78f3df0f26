/*
 * Expands a from-pattern, a replacement and a word list. Each word that fully matches the pattern
 * is rewritten, and every other word is copied unchanged, all joined by single spaces. The stem
 * captured by the pattern's '%' replaces the first unescaped '%' in the replacement.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PatternSubstitution extends MakeFunction
{
    PatternSubstitution()
    {
        super(3);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        String from = expander.expandText(arguments.get(0));
        String to = expander.expandText(arguments.get(1));
        String text = expander.expandText(arguments.get(2));

        // Computed once before the loop, because the replacement text is the same for every word.
        final int toPos = findPercent(to);
        final Pattern pattern = Pattern.compile(toRegex(from));

        final StringBuilder result = new StringBuilder();

        for (String item : text.split("\\s+"))
        {
            // The separator is added before the match test, so every word takes one slot whether
            // it is rewritten or not.
            if (result.length() > 0)
            {
                result.append(' ');
            }

            final Matcher matcher = pattern.matcher(item);
            if (matcher.matches())
            {
                // A pattern without a wildcard has no capture group, and a replacement without '%'
                // is plain text; in both cases the whole replacement is appended.
                if (matcher.groupCount() == 0 || toPos < 0)
                {
                    result.append(to);
                }
                else
                {
                    // For example, with from "%.c" and to "%.o", "main.c" captures "main" and
                    // becomes "main.o".
                    result.append(String.format("%s%s%s", to.substring(0, toPos),
                            matcher.group(1), to.substring(toPos + 1)));
                }
            }
            else
            {
                result.append(item);
            }
        }
        return result.toString();
    }
}
