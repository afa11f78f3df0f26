/*
 * Supplies the parser tables with JavaTokenLexer as the lexer class and hands that lexer back
 * typed as JavaTokenLexer; getLexer goes through initNodes.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lexer.base.Lexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;

final class JavaTokenLexerAdapter extends JavaFileParserTables
{
    public JavaTokenLexerAdapter(final MessageReporter rep)
    {
        super(rep, JavaTokenLexer.class);
    }

    public JavaTokenLexer initNodes()
    {
        return (JavaTokenLexer) super.getLexer();
    }

    protected boolean isSkippable(final int tok)
    {
        // Kinds 112 and 115 count as skippable, and every other kind does not.
        if ((tok == 112) || (tok == 115))
        {
            return true;
        }

        return false;
    }

    @Override
    public Lexer getLexer()
    {
        return initNodes();
    }
}
