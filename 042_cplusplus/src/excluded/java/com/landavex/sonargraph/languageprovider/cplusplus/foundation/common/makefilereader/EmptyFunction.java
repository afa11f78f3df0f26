/*
 * A function with a caller-chosen argument count that never expands its arguments and always
 * yields the empty string.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

final class EmptyFunction extends MakeFunction
{
    EmptyFunction(final int numberOfArguments)
    {
        super(numberOfArguments);
    }

    @Override
    String expand(MacroContext expander, List<String> arguments) throws ParseException, IOException
    {
        return "";
    }
}
