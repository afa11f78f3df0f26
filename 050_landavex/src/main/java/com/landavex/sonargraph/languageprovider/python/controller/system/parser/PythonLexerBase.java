/*
 * Grammar actions call openBracket, closeBracket and onNewLine while a rule matches. Every token,
 * whether lexed or synthetic, passes through emit into a FIFO queue that nextToken drains in
 * order. A stack of indentation widths and the last default-channel token carry state from line to
 * line, and reset clears all of it before the lexer is reused.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import java.util.ArrayDeque;
import java.util.Deque;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/**
 * Turns the physical lines of the token stream into logical lines: NEWLINE inside brackets and on
 * blank or comment-only lines is dropped, and changes of the indentation width become INDENT and
 * DEDENT tokens. At the end of input the last logical line is closed and every open block is
 * dedented.
 */
public abstract class PythonLexerBase extends Lexer
{
    private static final int TAB_SIZE = 8;

    private final Deque<Token> m_pendingTokens = new ArrayDeque<>();
    /**
     * Stack of the widths of open blocks, innermost on top. An empty stack means the current width
     * is 0.
     */
    private final Deque<Integer> m_indents = new ArrayDeque<>();
    private int m_openBrackets;
    /**
     * Only default-channel tokens other than EOF count here, so a line that ends in a hidden
     * comment still ends with its real last token.
     */
    private Token m_lastToken;
    private boolean m_endOfInputHandled;

    protected PythonLexerBase(final CharStream input)
    {
        super(input);
    }

    @Override
    public void emit(final Token token)
    {
        super.setToken(token);
        // The queue keeps every token emitted during one match, so several synthetic tokens in a
        // row are not lost.
        m_pendingTokens.addLast(token);
        if (token.getChannel() == Token.DEFAULT_CHANNEL && token.getType() != Token.EOF)
        {
            m_lastToken = token;
        }
    }

    @Override
    public Token nextToken()
    {
        final Token next = super.nextToken();
        // super.nextToken always runs first, so the next real token is queued behind any pending
        // synthetic ones.
        return m_pendingTokens.isEmpty() ? next : m_pendingTokens.pollFirst();
    }

    @Override
    public Token emitEOF()
    {
        // End of input can be reached more than once, and this flag emits the closing NEWLINE and
        // DEDENTs only the first time.
        if (!m_endOfInputHandled)
        {
            m_endOfInputHandled = true;
            if (m_lastToken != null && m_lastToken.getType() != PythonLexer.NEWLINE)
            {
                emit(createToken(PythonLexer.NEWLINE, "\n"));
            }
            while (!m_indents.isEmpty())
            {
                emit(createToken(PythonLexer.DEDENT, ""));
                m_indents.pop();
            }
        }
        return super.emitEOF();
    }

    @Override
    public void reset()
    {
        super.reset();
        m_pendingTokens.clear();
        m_indents.clear();
        m_openBrackets = 0;
        m_lastToken = null;
        m_endOfInputHandled = false;
    }

    protected final void openBracket()
    {
        m_openBrackets++;
    }

    protected final void closeBracket()
    {
        if (m_openBrackets > 0)
        {
            m_openBrackets--;
        }
    }

    protected final void onNewLine()
    {
        final String text = getText();
        final int next = _input.LA(1);
        final boolean blankLine = next == '\r' || next == '\n' || next == '\f' || next == '#';
        // No tokens are produced for a line break inside brackets, for a blank or comment-only
        // line, for a break just before end of input, or for a break at file start or right after
        // a NEWLINE.
        if (m_openBrackets > 0 || blankLine || next == CharStream.EOF || m_lastToken == null || m_lastToken.getType() == PythonLexer.NEWLINE)
        {
            skip();
            return;
        }

        // The line-break characters of the match become the NEWLINE text, and the rest is the
        // indentation.
        final String lineBreak = text.replaceAll("[^\r\n\f]+", "");
        final String spaces = text.replaceAll("[\r\n\f]+", "");
        emit(createToken(PythonLexer.NEWLINE, lineBreak));

        final int indent = getIndentationWidth(spaces);
        final int previous = m_indents.isEmpty() ? 0 : m_indents.peek();
        // Example: with stack [4], width 8 pushes 8 and emits INDENT. A later width 0 pops 8 and
        // then 4, emitting two DEDENTs.
        if (indent > previous)
        {
            m_indents.push(indent);
            emit(createToken(PythonLexer.INDENT, spaces));
        }
        else
        {
            while (!m_indents.isEmpty() && m_indents.peek() > indent)
            {
                emit(createToken(PythonLexer.DEDENT, ""));
                m_indents.pop();
            }
        }
        skip();
    }

    private static int getIndentationWidth(final String spaces)
    {
        int width = 0;
        for (final char next : spaces.toCharArray())
        {
            // Example: a space and then a tab give 1, then 1 + 8 - 1 = 8. Two tabs give 16.
            width = next == '\t' ? width + TAB_SIZE - (width % TAB_SIZE) : width + 1;
        }
        return width;
    }

    private Token createToken(final int type, final String text)
    {
        // Positions count back from the last consumed character, so the token covers the end of
        // the current match. Empty text spans only the position stop.
        final int stop = getCharIndex() - 1;
        final int start = text.isEmpty() ? stop : stop - text.length() + 1;
        final CommonToken token = new CommonToken(_tokenFactorySourcePair, type, DEFAULT_TOKEN_CHANNEL, start, stop);
        token.setText(text);
        token.setLine(getLine());
        token.setCharPositionInLine(getCharPositionInLine());
        return token;
    }
}
