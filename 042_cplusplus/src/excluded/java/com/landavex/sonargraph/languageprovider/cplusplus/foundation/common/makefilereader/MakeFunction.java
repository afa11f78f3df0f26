/*
 * Base for expandable functions. Each subclass fixes an argument count, with -1 meaning any
 * number. It implements expand, which gets the raw argument texts and a MacroContext to expand
 * them with. Shared helpers turn a pattern with one '%' wildcard into an anchored regex and pick a
 * 1-based range of words out of a list.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

abstract class MakeFunction
{
    private final int argumentCount;

    MakeFunction(final int numberOfArguments)
    {
        argumentCount = numberOfArguments;
    }

    int getArgumentCount()
    {
        return argumentCount;
    }

    abstract String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException;

    protected int findPercent(final String s)
    {
        int percentPos = s.indexOf('%');
        // A '%' right after a backslash is skipped. For "a\%b%c" the result is 4, and -1 means
        // there is no usable percent.
        while (percentPos > 0 && s.charAt(percentPos - 1) == '\\')
        {
            percentPos = s.indexOf('%', percentPos + 1);
        }
        return percentPos;
    }

    protected String toRegex(final String pattern)
    {
        final int pos = findPercent(pattern);
        final String regex;
        if (pos >= 0)
        {
            // The literal text on each side is quoted with \Q...\E, and the wildcard becomes
            // capture group 1. For example, "%.c" becomes ^\Q\E(.*)\Q.c\E$.
            regex =  String.format("^\\Q%s\\E(.*)\\Q%s\\E$", pattern.substring(0, pos), pattern.substring(pos + 1));
        }
        else
        {
            // Without a wildcard the word must equal the whole pattern, and there is no capture
            // group.
            regex = String.format("^\\Q%s\\E$", pattern);
        }
        return regex;
    }

    protected String selectWords(final String list, int firstIndex, int lastIndex)
    {
        final String[] words = list.split("\\s+");

        // Negative indexes count from the end. With three words, -1 becomes 3 and -2 becomes 2.
        if (firstIndex < 0)
        {
            firstIndex += words.length + 1;
        }
        if (lastIndex < 0)
        {
            lastIndex += words.length + 1;
        }
        // The result is empty when the range is reversed or starts outside 1..words.length.
        if (firstIndex <= lastIndex && firstIndex <= words.length && firstIndex >= 1)
        {
            final StringBuilder result = new StringBuilder();
            for (int i = firstIndex; i <= lastIndex; ++i)
            {
                if (result.length() > 0)
                {
                    result.append(' ');
                }
                result.append(words[i - 1]);
            }
            return result.toString();
        }
        else
        {
            return "";
        }
    }
}
