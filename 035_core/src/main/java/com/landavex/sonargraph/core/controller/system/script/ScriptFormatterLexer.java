/*
 * Extends ScriptLexer so the formatter can tell closure braces from block braces and can see
 * comments, whitespace and line breaks as distinct tokens. The nesting state carries across calls,
 * and format creates a fresh instance for each input.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;

import java.io.IOException;

/**
 * We use a dedicated formatter lexer to allow a correct formatting of closures.
 * It determines if a curly brace is used as a statement block or closure delimiter.
 */
@BlockedFromGroovyScript
final class ScriptFormatterLexer extends ScriptLexer
{
    private int m_lastToken = -1;
    private int m_closureNesting = 0;

    @Override
    protected int filterToken(int tok) throws IOException
    {
        // Tokens with id -1 are sorted by their lexeme and returned without passing through
        // super.filterToken or m_lastToken, so they never count as the token before a brace.
        if (tok == -1)
        {
            final String lexeme = getLexeme();
            if (lexeme.startsWith("/*"))
            {
                return 82;
            }
            else if (lexeme.startsWith("//"))
            {
                return 83;
            }
            else if (lexeme.contains(" ") || lexeme.contains("\t"))
            {
                return 84;
            }
            else
            {
                return 85;
            }
        }
        else if (tok == 112)
        {
            // Once inside a closure, every '{' counts as a closure brace, so each matching '}' is
            // renumbered too and the nesting count stays balanced.
            if (m_closureNesting > 0 || (m_lastToken == 110 || m_lastToken == 115 || m_lastToken == 41))
            {
                m_closureNesting++;
                tok = 86;
            }
        }
        else if (tok == 113)
        {
            if (m_closureNesting > 0)
            {
                m_closureNesting--;
                tok = 87;
            }
        }
        m_lastToken = super.filterToken(tok);
        return m_lastToken;
    }
}
