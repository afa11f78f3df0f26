/*
 * Sits between a parser and a delegate lexer, buffering tokens in a singly linked queue so it can
 * peek ahead and rewrite tokens before the parser sees them. nextToken advances one token and
 * then, by kind, merges runs joined by 111 into one dotted token, folds 43/117 pairs into one
 * token, skips a 118 that precedes 112 or 116, looks ahead to decide whether 113 opens a cast, and
 * retags balanced 46/45 runs as 85/86. mark, rewind and releaseMark let the parser backtrack:
 * while any mark is live, consumed tokens stay linked from the marked token instead of being
 * dropped. The getters report the buffered current token, or the delegate's state when nothing is
 * buffered.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lexer.base.DelegatingLexer;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class JavaTokenLexer extends DelegatingLexer
{
    /**
     * Kinds that may follow the closing 114 of a cast; checked in disambiguateLessThan.
     */
    private final static Set<Integer> termStarters = new HashSet<>();
    /**
     * Kinds after which a 113 is never examined as a possible cast; nextToken checks lastTokenType
     * against this set.
     */
    private final static Set<Integer> notBeforeCastTokens = new HashSet<>();
    /**
     * Kinds that, met inside the parentheses at nesting level zero, end the search and leave the
     * token as 113.
     */
    private final static Set<Integer> poisonTokens = new HashSet<>();

    /**
     * Tokens already read from the delegate but not yet handed out; only assigned in reset, so
     * every queue-based method needs reset to have run first.
     */
    private TokenQueue tokenQueue;
    /**
     * Token the getters report; null means the delegate's own state is reported instead.
     */
    private Token current;
    /**
     * Last token reached by peekToken since nextToken cleared it; each peek moves it one token
     * further.
     */
    private Token lookahead;
    /**
     * Line of the previous token, starting at -1 so the first token always counts as a new line.
     */
    private int lastLine;
    private int lineCount;
    /**
     * Kind returned by the previous nextToken; also saved and restored with each mark.
     */
    private int lastTokenType;

    static
    {
        // Kinds after which a 113 is left unchanged without lookahead.
        for (final int tok : new int[] { 100, 109, 99, 106, 33, 2, 10, 86, 3 })
        {
            notBeforeCastTokens.add(tok);
        }

        // Tokens that start a new term.
        for (final int tok : new int[] { 113, 87, 89, 57, 58, 47, 60, 59, 48, 13, 29, 21, 22, 12, 19, 16, 14, 38, 24, 2, 10, 34, 32, 6, 7, 4,
                5, 37, 17, 25 })
        {
            termStarters.add(tok);
        }

        // Tokens that show that a parenthesis does not start a cast.
        for (final int tok : new int[] { 0, 113, 57, 58, 44, 47, 60, 59, 48, 24, 34, 6, 7, 4, 5, 37, 17, 25, 50, 84, 52, 53, 54, 51, 55, 56, 61,
                62, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 77, 75, 76, 74, 78, 79, 80, 82, 83 })
        {
            poisonTokens.add(tok);
        }
    }

    /**
     * Node of the buffer chain; type keeps the kind in the low 12 bits and flags above them, which
     * is why readers mask with 0xfff.
     */
    private final static class Token
    {
        private int type;
        private Position position;
        /**
         * Null unless hasLexeme accepted the type when the token was read, so appendLexeme asserts
         * it is set.
         */
        private String lexeme;
        private Token next;

        Token(final int token, final Position pos, final String lexeme)
        {
            type = token;
            position = pos;
            this.lexeme = lexeme;
        }

        void appendLexeme(final String toAppend)
        {
            assert lexeme != null;
            lexeme = lexeme + toAppend;
        }

        void setLexeme(final String lexeme)
        {
            this.lexeme = lexeme;
        }

        void setType(int tok)
        {
            type = tok;
        }
    }

    /**
     * Inner class because fetchNext reads from the enclosing lexer's delegate; the queue and the
     * mark chains share the same Token nodes through their next links.
     */
    private final class TokenQueue
    {
        private Token head;
        private Token tail = null;

        TokenQueue()
        {
            head = null;
        }

        /**
         * The returned token keeps its next link, so a chain walked from a marked token survives
         * polling.
         */
        Token poll()
        {
            final Token result = head;
            if (result != null)
            {
                head = head.next;
                if (head == null)
                {
                    tail = null;
                }
            }

            return result;
        }

        /**
         * Makes the chain starting at tok the whole queue, walking it to the end to find the tail,
         * so the cost grows with the chain length.
         */
        void setTokens(Token tok)
        {
            head = tok;
            if (head != null)
            {
                while (tok.next != null)
                {
                    tok = tok.next;
                }

                tail = tok;
            }
            else
            {
                tail = null;
            }
        }

        boolean isEmpty()
        {
            if (head == null)
            {
                return true;
            }

            return false;
        }

        /*
         * Append 'tok' to queue. Return appended token.
         */
        Token append2(final Token tok)
        {
            if (tail == null)
            {
                tail = tok;
                head = tok;
            }
            else
            {
                tail.next = tok;
                tail = tok;
            }

            return tok;
        }

        /*
         * Get next token or read one token from stream and append it at end of queue.
         * If 'tok' is null, read from stream. If 'tok' already has a successor, return it.
         * Otherwise (new token), read from stream.
         * Return token.
         */
        Token fetchNext(final Token tok)
            throws IOException
        {
            // Advances the delegate first, because readToken only snapshots the delegate's current
            // token.
            if ((tok == null) || (tok.next == null))
            {
                delegate.nextToken();
                final Token result = append2(readToken());
                if (tok == null)
                {
                    /* Nothing */
                }
                else if (tok.next == null)
                {
                    // Links a token that sits outside the queue, such as current, to the queue
                    // head so later fetches can follow it.
                    tok.next = head;
                }

                return result;
            }

            return tok.next;
        }
    }

    /**
     * Optional hook used by isTypeName; when none is set, a first-character rule is used instead.
     */
    interface ClassNameDetector
    {
        boolean isClassName(String name);
    }

    /**
     * Not overriding equals or hashCode, so savedStates matches states by identity and only the
     * exact object returned by mark can be rewound or released.
     */
    private final static class SavedState
    {
        Token token;
        int lastTokenType;

        SavedState(final Token tok, final int lastType)
        {
            token = tok;
            lastTokenType = lastType;
        }
    }

    /**
     * While this is non-empty, advanceToken keeps consumed tokens linked so rewind can replay
     * them.
     */
    private final Set<SavedState> savedStates = new HashSet<SavedState>();

    private ClassNameDetector classNameDetector;

    public JavaTokenLexer()
    {
        super(new GenericsTokenFilter());
    }

    public void setClassNameDetector(final ClassNameDetector detector)
    {
        classNameDetector = detector;
    }

    @Override
    public void reset()
    {
        // Clears all buffering so the getters fall back to the delegate until a token is read
        // again.
        delegate.reset();
        tokenQueue = new TokenQueue();
        lookahead = null;
        current = null;
        lastLine = -1;
        lineCount = 0;
        lastTokenType = 0;
    }

    private Token readToken()
    {
        // Takes the delegate's current token without advancing it; callers advance the delegate
        // beforehand when a new token is wanted.
        final int token = delegate.getToken();
        String lexeme = null;
        final Position pos = delegate.getPosition();
        if (hasLexeme(token))
        {
            lexeme = delegate.getLexeme();
        }
        return new Token(token, pos, lexeme);
    }

    /*
     * Mark current position in token stream. If lexer was not explicitely asked to read
     * a token, the current token is the first token in stream.
     */
    public Object mark()
        throws IOException
    {
        // With nothing buffered yet, the delegate's current token is wrapped so the mark has a
        // node to chain later tokens from.
        if (current == null)
        {
            assert tokenQueue.isEmpty();
            current = readToken();
        }

        final SavedState state = new SavedState(current, lastTokenType);
        savedStates.add(state);
        return state;
    }

    public int rewind(final Object pos)
    {
        assert pos != null;
        final SavedState state = (SavedState) pos;
        final Token tok = state.token;
        lastTokenType = state.lastTokenType;
        // Makes the chain from the marked token the queue again, so the following poll returns
        // that token itself and the tokens after it are replayed in order.
        tokenQueue.setTokens(tok);

        final boolean done = savedStates.remove(pos);
        assert done;

        current = tokenQueue.poll();
        return current.type & 0xfff;
    }

    /**
     * Drops the mark without moving; once no marks remain, advanceToken goes back to plain
     * polling.
     */
    public void releaseMark(final Object pos)
    {
        assert pos != null;
        final SavedState state = (SavedState) pos;
        final boolean done = savedStates.remove(state);
        assert done;
    }

    /**
     * Remove one token from the token stream.
     */
    private void discardLookahead()
    {
        // Assumes the queue head is the token right after current; relinking current.next skips it
        // so chains from current no longer see it.
        final Token discarded = tokenQueue.poll();
        if (discarded == lookahead)
        {
            lookahead = null;
        }

        current.next = discarded.next;
    }

    private int peekToken() throws IOException
    {
        // Wraps the delegate's current token so lookahead can be chained from it.
        if (current == null)
        {
            current = readToken();
        }

        if (lookahead == null)
        {
            // The first peek after nextToken starts from current; each later one steps from the
            // previous lookahead, reading from the delegate when the chain ends.
            lookahead = tokenQueue.fetchNext(current);
        }
        else
        {
            lookahead = tokenQueue.fetchNext(lookahead);
        }

        return lookahead.type & 0xfff;
    }

    private int advanceToken()
        throws IOException
    {
        // With live marks, current moves along the chain and the queue restarts after it, so the
        // nodes stay reachable from the marked token.
        if (savedStates.size() > 0)
        {
            assert current != null;
            current = tokenQueue.fetchNext(current);
            tokenQueue.setTokens(current.next);
        }
        else
        {
            current = tokenQueue.poll();
        }

        // Empty buffer: the delegate is advanced directly and current stays null, so the getters
        // read the delegate.
        if (current == null)
        {
            return delegate.nextToken() & 0xfff;
        }

        return current.type & 0xfff;
    }

    private boolean isTypeName(final String name)
    {
        if (classNameDetector != null)
        {
            return classNameDetector.isClassName(name);
        }
        else
        {
            // Fallback rule: a name starting with an upper-case letter or '_' counts as a type
            // name.
            final char ch = name.charAt(0);
            return ((Character.isUpperCase(ch)) || (ch == '_'));
        }
    }

    /**
     * Look ahead behind the left parenthesis to decide whether it starts a type cast.
     * @return the token the parenthesis maps to: 87 or 89 for a cast, otherwise 113 or the given token
     */
    private int disambiguateLessThan(int token)
        throws IOException
    {
        // Lexeme of the most recent 2 token seen inside the parentheses, used to judge whether the
        // text is a type name.
        String lastIdent = null;
        boolean checkForPoison = true;
        // Depth of a nested group entered through 3 followed by 113; while it is non-zero the
        // poison checks are off.
        int innerParenCount = 0;
        int ltCount = 0;
        int gtCount = 0;

        /*
         * Token 3 followed by 113 starts a nested group: its tokens are skipped up to the matching 114.
         */
        while (true)
        {
            int next = peekToken();
            if (checkForPoison)
            {
                // A 3 followed by 113 opens a nested group; if the second peek gives anything
                // else, that token is checked as usual below.
                if (next == 3)
                {
                    next = peekToken();
                    if (next == 113)
                    {
                        checkForPoison = false;
                        innerParenCount = 1;
                        continue;
                    }
                }

                if (checkForPoison)
                {
                    if (next == 114)
                    {
                        final Token rparen = lookahead;
                        next = peekToken();
                        // Case 83 after the closing 114 retags the pair as 87/88 regardless of the
                        // names seen.
                        if (next == 83)
                        {
                            current.type = 87;
                            token = 87;
                            rparen.type = 88;
                        }
                        else if (termStarters.contains(next) && ((lastIdent == null) || (isTypeName(lastIdent)) || (next == 2) || (next == 10)))
                        {
                            /* The start of a term after the closing parenthesis indicates a cast. */
                            current.type = 89;
                            token = 89;
                            rparen.type = 90;
                        }

                        return token;
                    }
                    else if (next == 2)
                    {
                        lastIdent = lookahead.lexeme;
                        continue;
                    }
                    else if (next == 43)
                    {
                        // A 43 that is not followed directly by 117 ends the search as a plain
                        // 113.
                        if (peekToken() != 117)
                        {
                            return 113;
                        }
                        continue;
                    }
                    else if (next == 46)
                    {
                        ltCount++;
                        continue;
                    }
                    else if (next == 45)
                    {
                        gtCount++;
                        // More 45 than 46 inside the parentheses, e.g. 46 45 45, means no cast:
                        // the second 45 gives 2 > 1.
                        if (gtCount > ltCount)
                        {
                            return 113;
                        }
                        continue;
                    }
                    else if (poisonTokens.contains(next))
                    {
                        return 113;
                    }

                }
            }
            else
            {
                // Inside a nested group only depth matters; the group closes when the count
                // returns to zero.
                if (next == 113)
                {
                    innerParenCount++;
                }
                else if (next == 114)
                {
                    innerParenCount--;
                    if (innerParenCount == 0)
                    {
                        checkForPoison = true;
                    }
                    continue;
                }
                else if (next == 0)
                {
                    // Token 0 ends the search so an unmatched group cannot loop forever.
                    return 113;
                }
            }
        }
    }

    @Override
    public int nextToken()
        throws IOException
    {
        int token = advanceToken();

        // Resets peeking so each lookahead pass below starts right after the new current token.
        lookahead = null;

        if (token == 2)
        {
            /* Merge a dotted name into one token. */
            int next = peekToken();
            // Each 111 followed by 2 is folded into current: "a" 111 "b" 111 "c" becomes one token
            // 10 with lexeme "a.b.c", and the two absorbed tokens are removed from the chain.
            while ((next == 111) && (peekToken() == 2))
            {
                token = 10;

                current.setType(10);
                current.appendLexeme("." + lookahead.lexeme);
                discardLookahead();
                discardLookahead();
                next = peekToken();
            }
        }
        else if (token == 118)
        {
            /* Drop this token when it is followed by 112 or 116. */
            switch (peekToken())
            {
            case 112:
            case 116:
            {
                // The recursive call supplies the result, lastTokenType and line counting, so this
                // token is never reported.
                return nextToken();
            }
            }
        }
        else if (token == 113)
        {
            // A 113 right after a kind in notBeforeCastTokens skips the lookahead.
            if (!notBeforeCastTokens.contains(lastTokenType))
            {
                token = disambiguateLessThan(token);
            }
        }
        else if (token == 43)
        {
            final int next = peekToken();
            if (next == 117)
            {
                // 43 followed by 117 becomes a single 9 token with lexeme "[]"; each further
                // 43/117 pair adds another "[]".
                token = 9;
                current.setType(token);
                current.setLexeme("[]");
                discardLookahead();

                while ((peekToken() == 43) && (peekToken() == 117))
                {
                    current.appendLexeme("[]");
                    discardLookahead();
                    discardLookahead();
                }

                // Compares the raw type, flags included, of the last peeked token; if that is 111,
                // the merged token becomes 8.
                if (lookahead.type == 111)
                {
                    token = 8;

                    current.setType(token);
                }
            }
        }
        else if (token == 46)
        {
            boolean stop = false;
            int gtCount = 0;
            final List<Token> ltGtTokens = new ArrayList<>();

            // Scans ahead until a stop kind, counting 45 up and 46 down; a 46 met with the count
            // at exactly 1 also stops the scan.
            do
            {
                switch (peekToken())
                {
                case 45:
                {
                    gtCount++;
                    ltGtTokens.add(lookahead);
                }
                    break;

                case 46:
                {
                    if (gtCount == 1)
                    {
                        stop = true;
                    }
                    else
                    {
                        gtCount--;
                        ltGtTokens.add(lookahead);
                    }
                }
                    break;

                case 0:
                case 1:
                case 50:
                case 55:
                case 56:
                case 64:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                {
                    stop = true;
                }
                    break;

                default:
                {
                    break;
                }
                }
            }
            while (!stop);

            // Example: 46 46 45 45 112 gives the counts -1, 0, 1 and then a stop, so current
            // becomes 85, the inner 46 becomes 85 and both 45 become 86.
            if (gtCount >= 1)
            {
                token = 85;
                current.setType(85);
                gtCount--;

                /* Retag the collected angle bracket tokens. */
                for (final Token tok : ltGtTokens)
                {
                    if (tok.type == 46)
                    {
                        tok.setType(85);
                        gtCount--;
                    }
                    else
                    {
                        assert tok.type == 45;
                        gtCount++;
                        // Once the running count goes above 1, the remaining collected tokens keep
                        // their kinds.
                        if (gtCount <= 1)
                        {
                            tok.setType(86);
                        }
                        else
                        {
                            break;
                        }
                    }
                }
            }
        }

        final int currentLine = getLine();
        if (lastLine != currentLine)
        {
            lastLine = currentLine;
            ++lineCount;
        }

        // Recorded after every rewrite, so the cast check for the next 113 sees the rewritten
        // kind.
        lastTokenType = token;
        return token;
    }

    public int getTokenKind()
    {
        return getToken() & 0x0fff;
    }

    public int getTokenFlags()
    {
        // Flags are the bits above the low 12 that getTokenKind keeps.
        return (getToken() >> 12);
    }

    @Override
    public int getToken()
    {
        // Gives the full type including flags; current's type may have been rewritten by nextToken
        // or by a later lookahead pass.
        return current != null ? current.type : delegate.getToken();
    }

    @Override
    public Position getPosition()
    {
        return current != null ? current.position : delegate.getPosition();
    }

    @Override
    public int getLine()
    {
        return current != null ? current.position.getLine() : delegate.getLine();
    }

    @Override
    public String getLexeme()
    {
        return current != null ? current.lexeme : delegate.getLexeme();
    }

    public int getLineCount()
    {
        return lineCount;
    }
}
