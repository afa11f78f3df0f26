/*
 * Parser built on the generated JavaFileParseTables, set up with the JavaLookaheadLexer class and
 * returning its lexer as that type; shiftToken accepts only codes 122 and 125.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.messaging.MessageReporter;

final class Parser extends JavaFileParseTables
{
    public Parser(final MessageReporter rep)
    {
        super(rep, JavaLookaheadLexer.class);
    }

    @Override
    public JavaLookaheadLexer getLexer()
    {
        return (JavaLookaheadLexer) super.getLexer();
    }

    protected boolean shiftToken(final int tok)
    {
        return tok == 122 || tok == 125;
    }
}
