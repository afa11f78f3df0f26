/*
 * Base class for the ANTLR Python parser, letting grammar predicates test the current token's text
 * against a fixed string.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.TokenStream;

public abstract class PythonParserBase extends Parser
{

    protected PythonParserBase(final TokenStream input)
    {
        super(input);
    }

    /**
     * Exact, case-sensitive String.equals on the current token's text.
     */
    public boolean isEqualToCurrentTokenText(final String tokenText)
    {
        return getCurrentToken().getText().equals(tokenText);
    }

    /**
     * Negation of isEqualToCurrentTokenText.
     */
    public boolean isnotEqualToCurrentTokenText(final String tokenText)
    {
        return !isEqualToCurrentTokenText(tokenText);
    }

}
