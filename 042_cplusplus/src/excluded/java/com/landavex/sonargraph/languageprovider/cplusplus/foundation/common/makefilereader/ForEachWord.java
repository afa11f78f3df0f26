/*
 * Expands a make-style foreach: each non-empty whitespace-separated word of the list is bound to
 * the named variable in turn, the body is expanded, and non-empty results are joined with single
 * spaces.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class ForEachWord extends MakeFunction
{
    ForEachWord()
    {
        super(3);
    }

    @Override
    String expand(MacroContext context, List<String> arguments) throws ParseException, IOException
    {
        final String varName = context.expandText(arguments.get(0)).trim();
        final String list = context.expandText(arguments.get(1));

        final StringBuilder result = new StringBuilder();
        // Saved so the per-word bindings do not outlive this call.
        final Variable oldValue = context.lookupVariable(varName);
        for (String item : list.split("\\s+"))
        {
            // A leading space gives an empty first token, e.g. " a b" splits into "", "a", "b".
            if (item.isEmpty())
            {
                continue;
            }
            context.setVariable(varName, new Variable(varName, item, false, false, false));

            final String expandedItem = context.expandText(arguments.get(2));
            // Empty expansions add no separator, so no double spaces appear.
            if (expandedItem.length() > 0)
            {
                if (result.length() > 0)
                {
                    result.append(' ');
                }
                result.append(expandedItem);
            }
        }
        context.setVariable(varName, oldValue);

        return result.toString();
    }
}
