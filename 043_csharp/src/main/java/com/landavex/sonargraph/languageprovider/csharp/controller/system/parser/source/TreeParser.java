/*
 * Connects CSharpLexer to the CSharpParseTables base. It hands the base's message builder to the
 * preprocessor, forwards symbol management to it, and treats ids 159 and 160 as recovery tokens.
 * getLexer casts m_Lexer, so the base must have created a CSharpLexer.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;

import java.util.Collection;

public class TreeParser extends CSharpParseTables
{
    public TreeParser(MessageReporter rep)
    {
        super(rep);
        getLexer().setMessages(m_Msg);
    }

    public void defineSymbol(String symbol)
    {
        getLexer().defineSymbol(symbol);
    }

    public void clearSymbols()
    {
        getLexer().clearSymbols();
    }

    public Collection<String> getDefinedSymbols()
    {
        return getLexer().getDefinedSymbols();
    }

    protected boolean isRecoveryToken(final int tok)
    {
        return tok == 159 || tok == 160;
    }

    public CSharpLexer getLexer()
    {
        return (CSharpLexer)m_Lexer;
    }

    public ILexer getBaseLexer()
    {
        return getLexer();
    }
}
