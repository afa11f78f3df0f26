package com.landavex.javapg.runtime.lexer.base;

/**
 * Scanner state pushed by BaseLexer.pushState; the states form a stack through previous.
 */
final class LexerState
{
    final LexerState previous;
    final int tokenCode;
    int lexemeStart;
    int cursor;
    int markCursor;
    final int line;
    final int column;

    LexerState(final LexerState previous, final int tokenCode, final int lexemeStart, final int cursor, final int markCursor, final int line,
            final int column)
    {
        this.previous = previous;
        this.tokenCode = tokenCode;
        this.lexemeStart = lexemeStart;
        this.cursor = cursor;
        this.markCursor = markCursor;
        this.line = line;
        this.column = column;
    }

    /**
     * Moves the buffer indices of this state and all states below it by the given number of
     * characters discarded from the front of the buffer.
     */
    void shift(final int delta)
    {
        for (LexerState next = this; next != null; next = next.previous)
        {
            next.lexemeStart -= delta;
            next.cursor -= delta;
            if (next.markCursor != -1)
            {
                next.markCursor -= delta;
            }
        }
    }
}
