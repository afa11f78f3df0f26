package com.landavex.javapg.runtime.lexer;

import static org.junit.Assert.assertEquals;

import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

public final class DfaLexerTest
{
    private static final int WORD = 2;

    private static final class WordLexer extends DfaLexer
    {
        private static final byte[] CLASSES = new byte[128];
        private static final DfaState[] STATES = { new DfaState(new byte[] { 1, 2 }, null), new DfaState(new byte[] { 1 }, new Token(WORD)),
                new DfaState(new byte[] { -1, 2 }, new Token(-1)) };

        static
        {
            Arrays.fill(CLASSES, (byte) -1);
            for (char c = 'a'; c <= 'z'; c++)
            {
                CLASSES[c] = 0;
            }
            CLASSES[' '] = 1;
            CLASSES['\n'] = 1;
        }

        WordLexer()
        {
            super(STATES, 0, 0, CLASSES, new char[0], new String[] { "<eof>", "<error>", "WORD" });
        }

        @Override
        public boolean isPrecious(final int token)
        {
            return token == WORD;
        }

        @Override
        public boolean isVariable(final int token)
        {
            return token == WORD;
        }
    }

    @Test
    public void tokensAndPositionsSurviveBufferRefills() throws IOException
    {
        final StringBuilder input = new StringBuilder();
        for (int i = 0; i < 2000; i++)
        {
            input.append(i % 7 == 0 ? "\n" : " ").append("word");
        }
        final char[] longWord = new char[5000];
        Arrays.fill(longWord, 'x');
        input.append(' ').append(longWord).append("\nlast");

        final WordLexer lexer = new WordLexer();
        lexer.assignInput(new StringReader(input.toString()), "input");
        int words = 0;
        String longest = "";
        Position last = null;
        int token;
        while ((token = lexer.nextToken()) != 0)
        {
            assertEquals(WORD, token);
            words++;
            if (lexer.getLexeme().length() > longest.length())
            {
                longest = lexer.getLexeme();
            }
            last = lexer.getPosition();
        }
        assertEquals(2002, words);
        assertEquals(5000, longest.length());
        assertEquals(input.length() - 4, last.getOffset());
        assertEquals(4, last.getLength());
        assertEquals(1 + 286 + 1, last.getLine());
        assertEquals(1, last.getColumn());
    }
}
