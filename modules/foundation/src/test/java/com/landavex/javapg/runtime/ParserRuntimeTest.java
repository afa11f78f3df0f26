/*
 * Exercises the parser runtime with hand-built inputs: a lexer that turns every character into one
 * token, a minimal tree node, and a one-rule LALR table. The tests check line counting across
 * carriage returns, a reduce action found in the last entry of an action row, and iteration over a
 * node without children.
 */
package com.landavex.javapg.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.BaseLexer;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.javapg.runtime.tree.Visitor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public final class ParserRuntimeTest
{
    /**
     * Each character is one token of type 2.
     */
    public static final class CharLexer extends BaseLexer
    {
        /**
         * Reads one character per call, so the token count equals the character count and the
         * lexer's own line tracking can be observed per character.
         */
        @Override
        protected int scan() throws IOException
        {
            return nextChar() == EOF ? EOF_TOKEN : 2;
        }

        @Override
        public String getTokenName(final int token)
        {
            return "t" + token;
        }

        @Override
        public boolean isPrecious(final int token)
        {
            return false;
        }

        @Override
        public boolean isVariable(final int token)
        {
            return false;
        }

        @Override
        public int getTokenStart()
        {
            return 3;
        }
    }

    /**
     * Bare tree node used both as the parser's only node prototype and as a childless node for
     * iteration.
     */
    private static final class Production extends InnerNode
    {
        Production()
        {
            super(null);
        }

        @Override
        public String getNodeName()
        {
            return "production";
        }

        @Override
        public void accept(final Visitor v)
        {
        }
    }

    @Test
    public void loneCarriageReturnEndsALine() throws IOException
    {
        final CharLexer lexer = new CharLexer();
        // The input has six characters: a, CR, b, CR, LF, c.
        lexer.assignInput(new StringReader("a\rb\r\nc"), "lines");
        final List<Integer> lines = new ArrayList<>();
        while (lexer.nextToken() != ILexer.EOF_TOKEN)
        {
            lines.add(lexer.getLine());
        }
        assertEquals(Arrays.asList(1, 1, 2, 2, 2, 3), lines);
    }

    @Test
    public void reduceInTheLastEntryOfARowParses() throws IOException
    {
        // S -> (empty): state 0 reduces on end of input in its only entry, state 1 accepts.
        final short[][] actions = { { ILexer.EOF_TOKEN, (short) LalrParser.REDUCE_TAG }, { ILexer.EOF_TOKEN, (short) LalrParser.ACCEPT_TAG } };
        // Production is the only node prototype, so the reduce of the empty rule builds it and it
        // comes back as the parse result.
        final LalrParser parser = new LalrParser(CharLexer.class, null, new Node[] { new Production() }, actions, new short[][] { { 0, 1 } },
                new short[] { 0, 0, 0 });
        // Empty input makes end of input the very first token, which hits state 0's single reduce
        // entry.
        assertEquals("production", parser.parse(new StringReader(""), "empty").getNodeName());
    }

    @Test
    public void childlessNodeIteratesNothing()
    {
        // No child was ever added, so the iterator has no first element.
        assertFalse(new Production().iterator().hasNext());
    }
}
