/*
 * Rewrites the token stream of a delegate filter by looking ahead as far as needed, so the parser
 * gets one code per construct. nextToken advances, then for some kinds peeks further through a
 * linked buffer of Token nodes. Depending on what follows, it may change the code of the current
 * or a buffered token, merge several tokens into one with joined lexemes, or drop a token.
 * TokenQueue holds tokens read but not yet returned, currentToken is the last one returned, and
 * lookaheadToken is the last one peeked. Marks from createMark keep the chain alive so
 * getMarkOffset can rewind to the marked token. init must run first, because it creates the queue.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lexer.base.DelegatingLexer;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class JavaLookaheadLexer extends DelegatingLexer
{
    /**
     * Optional hook that decides whether a lexeme names a class; without one, isClassName uses a
     * capitalization test.
     */
    interface ClassNameDetector
    {
        boolean isClassName(String name);
    }

    /**
     * Live marks. While any exist, advanceToken keeps returned tokens linked so a mark's chain can
     * be replayed; LexerState doesn't override equals, so removal matches by identity.
     */
    private final Set<LexerState> markedStates = new HashSet<>();

    private TokenQueue tokenQueue;

    /**
     * Token last returned by nextToken, or null while reading straight from the delegate; every
     * getter reads it first.
     */
    private Token currentToken;
    /**
     * Token reached by the latest peekToken; nextToken clears it, so each round of peeks starts
     * right after the current token.
     */
    private Token lookaheadToken;
    private ClassNameDetector classNameDetector;

    /**
     * Starts at -1 so the first returned token always counts as a line change.
     */
    private int lastLine;
    private int lineCount;
    /**
     * Kind returned by the previous nextToken; it gates resolveParenthesis and is saved in each
     * mark.
     */
    private int lastTokenCode;

    /**
     * Kinds that, after the closing 122, allow resolveParenthesis to rewrite to 94/95.
     */
    private final static Set<Integer> termStartTokens = new HashSet<>();
    /**
     * A 121 right after one of these kinds is not passed to resolveParenthesis.
     */
    private final static Set<Integer> notBeforeCastTokens = new HashSet<>();
    /**
     * Kinds that end the parenthesis scan with 121 left as it is.
     */
    private final static Set<Integer> poisonTokens = new HashSet<>();

    public JavaLookaheadLexer()
    {
        // Create the lexer on top of the filter
        super(new GenericDepthTokenFilter());
    }

    public void setClassNameDetector(ClassNameDetector classNameDetector)
    {
        this.classNameDetector = classNameDetector;
    }

    /**
     * Resets the delegate and all lookahead state; tokenQueue is only created here, so nextToken
     * before init fails.
     */
    @Override
    public void init()
    {
        delegate.init();

        tokenQueue = new TokenQueue();
        lookaheadToken = null;
        currentToken = null;
        lastLine = -1;
        lineCount = 0;
        lastTokenCode = 0;
    }

    /**
     * Buffered copy of one delegate token: raw code (kind in the low 12 bits), position, and a
     * lexeme only for variable or weak tokens; next links tokens in read order.
     */
    private static class Token
    {
        int code;
        Position position;
        String lexeme;
        Token next;

        Token(int token, Position pos, String lexeme)
        {
            code = token;
            position = pos;
            this.lexeme = lexeme;
        }

        /**
         * The lexeme must already be non-null, which is why the 48 case calls setLexeme before
         * appending.
         */
        void appendLexeme(String toAppend)
        {
            assert lexeme != null;
            lexeme += toAppend;
        }

        void setLexeme(String lexeme)
        {
            this.lexeme = lexeme;
        }

        void setCode(int tok)
        {
            code = tok;
        }
    }

    /**
     * Singly linked FIFO over Token.next; poll doesn't clear next, so a polled token still reaches
     * the tokens after it.
     */
    private class TokenQueue
    {
        private Token head;
        private Token tail = null;

        TokenQueue()
        {
            head = null;
        }

        Token poll()
        {
            Token result = head;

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
         * Makes the chain from tok the queue contents, walking next links to find the tail; null
         * empties it. Used to rewind to a mark or to drop merged tokens.
         */
        void resetTo(Token tok)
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

        Token append2(Token tok)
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

        /**
         * Returns the token after tok, reading from the delegate only when tok has no successor
         * yet. If tok is outside the queue, such as a polled currentToken, it is linked to the new
         * head so later peeks from it find the token.
         */
        Token readAhead(Token tok) throws IOException
        {

            if (tok != null)
            {
                if (tok.next != null)
                {
                    return tok.next;
                }
            }

            delegate.nextToken();

            Token result = append2(createToken());

            if (tok != null && tok.next == null)
            {
                tok.next = head;
            }
            return result;
        }
    }

    /**
     * Snapshots the delegate's current token; other lexemes are dropped, so getLexeme returns null
     * for such buffered tokens.
     */
    private Token createToken()
    {
        final int token = delegate.getRawToken();
        String lexeme = null;
        final Position pos = delegate.getPosition();

        if (isVariable(token) || delegate.isWeakToken(token)) // we keep the lexeme for variable and weak tokens
        {
            lexeme = delegate.getLexeme();
        }

        return new Token(token, pos, lexeme);
    }

    /**
     * If nothing is buffered yet, the delegate's current token is materialized first, so the mark
     * has a node to rewind to.
     */
    public Object createMark() throws IOException
    {
        if (currentToken == null)
        {
            assert tokenQueue.isEmpty();
            currentToken = createToken();
        }

        LexerState state = new LexerState(currentToken, lastTokenCode);
        markedStates.add(state);

        return state;
    }

    /**
     * Rewinds to a mark: the queue restarts at the marked token, which becomes currentToken again,
     * lastTokenCode is restored and the mark is consumed, so each mark works once.
     */
    public int getMarkOffset(Object pos)
    {
        assert pos != null;

        LexerState state = (LexerState) pos;

        Token tok = state.token;
        lastTokenCode = state.lastTokenCode;

        tokenQueue.resetTo(tok);

        boolean done = markedStates.remove(pos);
        assert done;

        currentToken = tokenQueue.poll();

        // Only the low 12 bits form the token. For example, code 0x2079 yields 121, and
        // getTokenAttribute yields 2.
        return currentToken.code & 0x00000FFF;
    }

    /**
     * Drops a mark without moving the stream; once none remain, advanceToken stops keeping the
     * chain linked.
     */
    public void restoreMark(Object pos)
    {
        assert pos != null;

        LexerState state = (LexerState) pos;

        boolean done = markedStates.remove(state);
        assert done;
    }

    private static class LexerState
    {
        LexerState(Token tok, int code)
        {
            token = tok;
            lastTokenCode = code;
        }

        Token token;
        int lastTokenCode;
    }

    /**
     * Removes the queue head, expected to be the token right after currentToken, and unlinks it.
     * If it was the lookahead token, the next peek restarts from currentToken.
     */
    private void discardCurrent()
    {
        Token discarded = tokenQueue.poll();

        if (discarded == lookaheadToken)
        {
            lookaheadToken = null;
        }

        currentToken.next = discarded.next;
    }

    /**
     * Each call moves one token further, so successive calls return the 1st, 2nd, and later tokens
     * after currentToken; only the kind is returned.
     */
    private int peekToken() throws IOException
    {
        if (currentToken == null)
        {
            currentToken = createToken();
        }

        if (lookaheadToken == null)
        {
            lookaheadToken = tokenQueue.readAhead(currentToken);
        }
        else
        {
            lookaheadToken = tokenQueue.readAhead(lookaheadToken);
        }

        return lookaheadToken.code & 0x00000FFF;
    }

    /**
     * With marks live, currentToken follows its next link and the queue restarts after it, keeping
     * the chain whole; otherwise the head is polled.
     */
    private int advanceToken() throws IOException
    {
        if (markedStates.size() > 0)
        {
            assert currentToken != null;

            currentToken = tokenQueue.readAhead(currentToken);

            tokenQueue.resetTo(currentToken.next);
        }
        else
        {
            currentToken = tokenQueue.poll();
        }

        // Nothing buffered: the delegate advances directly and the getters fall back to it.
        if (currentToken == null)
        {
            return delegate.nextToken() & 0x00000FFF;
        }

        return currentToken.code & 0x00000FFF;
    }

    /**
     * Without a detector, "Foo" and "_x" count as class names and "foo" doesn't; an empty name
     * makes charAt throw.
     */
    private boolean isClassName(String name)
    {
        if (classNameDetector != null)
        {
            return classNameDetector.isClassName(name);
        }

        final char ch = name.charAt(0);

        if (!Character.isUpperCase(ch) && ch != '_')
        {
            return false;
        }

        return true;
    }

    /**
     * Scans from a 121 to its closing 122. It rewrites the pair to 92/93 when 88 follows, or to
     * 94/95 when a term-start kind follows and the inner names allow it. A poison kind, 48 without
     * 125, more 50 than 51, or end of file returns 121. Example: 121, 2 "a", 122, 121 stays 121,
     * because "a" isn't a class name and 121 is neither 2 nor 10. With "Foo" instead it becomes
     * 94.
     */
    private int resolveParenthesis(int token) throws IOException
    {
        String lastIdent = null;
        // False while skipping a nested group opened by 3 then 121; innerParenCount tracks its
        // depth.
        boolean checkForPoison = true;
        int innerParenCount = 0;
        int ltCount = 0;
        int gtCount = 0;

        while (true)
        {
            int next = peekToken();

            if (checkForPoison)
            {
                // token 3 followed by '(' : skip the inner parentheses
                if (next == 3)
                {
                    // If the token after 3 isn't 121, that token is still checked below in the
                    // same pass.
                    next = peekToken();

                    if (next == 121)
                    {
                        checkForPoison = false;
                        innerParenCount = 1;
                    }
                }

                if (checkForPoison)
                {
                    if (next == 122)
                    {
                        // Kept because the next peek moves lookaheadToken past it.
                        Token rparen = lookaheadToken;

                        next = peekToken();

                        if (next == 88)
                        {
                            currentToken.code = 92;
                            token = 92;
                            rparen.code = 93;
                        }
                        else if (termStartTokens.contains(next))
                        {
                            if (lastIdent == null || (isClassName(lastIdent) || next == 2 || next == 10))
                            // no identifier last or class name = > cast
                            {
                                currentToken.code = 94;
                                token = 94;
                                rparen.code = 95;
                            }
                        }
                        return token;
                    }

                    if (next == 2)
                    {
                        lastIdent = lookaheadToken.lexeme;
                        continue;
                    }

                    if (next == 48)
                    {
                        if (peekToken() != 125)
                        {
                            return 121;
                        }
                        continue;
                    }

                    if (next == 51)
                    {
                        ltCount++;
                        continue;
                    }

                    if (next == 50)
                    {
                        gtCount++;
                        if (gtCount > ltCount)
                        {
                            return 121;
                        }
                        continue;
                    }

                    if (poisonTokens.contains(next))
                    {
                        return 121;
                    }
                }

                continue;
            }

            // Only reached while skipping a nested group, where poison checks are off.
            if (next == 0) // end of file token
            {
                return 121;
            }

            if (next == 121)
            {
                innerParenCount++;
            }
            else if (next == 122)
            {
                innerParenCount--;
                if (innerParenCount == 0)
                {
                    checkForPoison = true;
                }
            }
        }
    }

    /**
     * The returned kind goes into lastTokenCode after any rewrite, so resolveParenthesis and marks
     * see the rewritten kind.
     */
    @Override
    public int nextToken() throws IOException
    {
        int token = advanceToken();
        lookaheadToken = null;

        switch (token)
        {
        case 2:
        {
            // Two 2s in a row: only the lexeme "var" turns the first into 96, and no
            // qualified-name merge is tried.
            final int next = peekToken();
            if (next == 2)
            { // handle var declaration
                if ("var".equals(getLexeme()))
                {
                    token = 96;
                    currentToken.setCode(token);
                }
                break;
            }

            int la = next;
            // Each 119 followed by 2 or a weak token is folded into the current token, which
            // becomes 10; a, 119, b, 119, c gives one 10 with lexeme "a.b.c".
            while (la == 119 && (peekToken() == 2 || isWeakToken(lookaheadToken.code))) // handle qualified names
            {
                token = 10;
                currentToken.setCode(token);
                currentToken.appendLexeme("." + lookaheadToken.lexeme);

                // Order matters: the second discard hits lookaheadToken and resets it, so the next
                // peek starts after the merged name.
                discardCurrent(); // removes the period token
                discardCurrent(); // removes the identifier/weak token
                la = peekToken();
            }
            break;
        }
        case 126:
        {
            final int next = peekToken();

            switch (next)
            {
            // The recursive call returns the following token, so lastTokenCode and lineCount never
            // see the dropped 126.
            case 120:
            case 124:
                // skip this token
                return nextToken();
            default:
                break;
            }
            break;
        }
        case 121:
        {
            // Skipped when the previous kind is in notBeforeCastTokens, for example 2 or 10.
            if (!notBeforeCastTokens.contains(lastTokenCode))
            {
                token = resolveParenthesis(token);
            }
            break;
        }
        case 48:
        {
            final int next = peekToken();

            if (next == 125)
            {
                token = 9;
                currentToken.setCode(token); // joins '[' and ']'
                // Needed because a 48 token is usually buffered without a lexeme, and appendLexeme
                // asserts one.
                currentToken.setLexeme("[]");

                discardCurrent(); // discards ']' token
            }
            else
            {
                break;
            }

            // Both peeks must match in order; 48 125 48 125 yields one 9 with lexeme "[][]".
            while (peekToken() == 48 && peekToken() == 125)
            {
                currentToken.appendLexeme("[]");

                discardCurrent(); // discards the next '[' token
                discardCurrent(); // discards the next ']' token
            }

            if (lookaheadToken.code == 119 && peekToken() == 41)
            {
                token = 8;
                currentToken.setCode(token);
            }
            break;
        }
        case 119:
        {
            if (peekToken() == 3)
            {
                token = 127;
                currentToken.setCode(token);
            }
            break;
        }
        case 14:
        {
            // look ahead until token 88, 55 or end of file
            int la;
            do
            {
                la = peekToken();
            }
            while (la != 55 && la != 0 && la != 88);

            // Only the 88 found is rewritten, to 97; it stays buffered and is returned with that
            // code later.
            if (la == 88)
            {
                lookaheadToken.code = 97;
            }
            break;
        }
        case 3:
        {
            final int next = peekToken();
            if (next == 87)
            {
                token = 99;
                currentToken.setCode(token);
            }
            break;
        }
        case 45:
        {
            // 45 is read as 2 unless a 2 follows it.
            if (peekToken() != 2)
            {
                token = 2;
                currentToken.setCode(token);
            }
            break;
        }
        case 51:
        {
            // Scans for the 50 closing this 51. gtCount drops for each nested 51 and rises for
            // each 50, so it first reaches 1 at the match: 2, 51, 2, 50, 50 goes -1, 0, 1.
            boolean stop = false;
            int gtCount = 0;
            List<Token> ltGtTokens = new ArrayList<>();
            // After 3, the next token is examined alone; if it is 121, nesting tracks the
            // annotation's parentheses, and meanwhile 49, 121 and 122 don't stop the scan.
            boolean inAnnotation = false;
            int nesting = 0;

            do
            {
                if (inAnnotation)
                {
                    inAnnotation = false;
                    int la = peekToken();

                    if (la == 121)
                    {
                        nesting = 1;
                    }
                    else if (la == 3)
                    {
                        inAnnotation = true;
                    }
                    continue;
                }
                switch (peekToken())
                {
                case 0:
                case 1:
                case 55:
                case 60:
                case 61:
                case 69:
                case 120:
                case 123:
                case 124:
                    stop = true;
                    break;
                case 3:
                    inAnnotation = true;
                    break;
                case 49:
                    if (nesting == 0)
                    {
                        stop = true;
                    }
                    break;
                case 50:
                    gtCount++;
                    // Nested 51 and 50 tokens are kept so their codes can be rewritten once a
                    // match is found.
                    ltGtTokens.add(lookaheadToken);
                    if (gtCount == 1)
                    {
                        stop = true;
                    }
                    break;
                case 51:
                {
                    if (gtCount == 1)
                    {
                        stop = true;
                        break;
                    }
                    gtCount--;
                    ltGtTokens.add(lookaheadToken);
                    break;
                }
                case 121:
                    if (nesting > 0)
                    {
                        nesting++;
                    }
                    else
                    {
                        stop = true;
                    }
                    break;
                case 122:
                    if (nesting > 0)
                    {
                        nesting--;
                    }
                    else
                    {
                        stop = true;
                    }
                    break;
                default:
                    break;
                }
            }
            while (!stop);

            // A match rewrites this 51 and nested 51s to 90 and the 50s to 91, replaying the count
            // and stopping at a 50 that would take it above 1.
            if (gtCount >= 1)
            {
                token = 90;
                currentToken.setCode(token);
                gtCount--;

                for (Token tok : ltGtTokens)
                {
                    if (tok.code == 51)
                    {
                        tok.setCode(90);
                        gtCount--;
                    }
                    else
                    {
                        assert tok.code == 50;

                        gtCount++;

                        if (gtCount > 1)
                        {
                            break;
                        }
                        tok.setCode(91);
                    }
                }

                // If the very next token became 91, as in 51 directly followed by 50, both merge
                // into one 86 and the 91 leaves the chain and the queue.
                if (currentToken.next.code == 91)
                {
                    token = 86;
                    currentToken.setCode(token);

                    currentToken.next = lookaheadToken.next;
                    tokenQueue.resetTo(lookaheadToken.next);
                }
            }
            break;
        }
        default:
            break;
        }

        // Counts line changes between returned tokens, not source lines: several tokens on one
        // line add 1.
        final int currentLine = getLine();
        if (lastLine != currentLine)
        {
            lastLine = currentLine;
            lineCount++;
        }

        lastTokenCode = token;
        return token;
    }

    /**
     * Kind is the low 12 bits of the raw code; getTokenAttribute shifts out those bits.
     */
    public int getTokenKind()
    {
        return getRawToken() & 0x00000FFF;
    }

    public int getTokenAttribute()
    {
        return getRawToken() >> 12;
    }

    /**
     * Falls back to the delegate while no token is buffered; getPosition, getLine and getLexeme do
     * the same.
     */
    @Override
    public int getRawToken()
    {
        return currentToken != null ? currentToken.code : delegate.getRawToken();
    }

    @Override
    public Position getPosition()
    {
        return currentToken != null ? currentToken.position : delegate.getPosition();
    }

    @Override
    public int getLine()
    {
        return currentToken != null ? currentToken.position.getLine() : delegate.getLine();
    }

    @Override
    public String getLexeme()
    {
        // A buffered token has a lexeme only if it was variable or weak, or was given one by a
        // merge; otherwise this is null.
        return currentToken != null ? currentToken.lexeme : delegate.getLexeme();
    }

    public int getLineCount()
    {
        return lineCount;
    }

    /**
     * Fills the three lookup sets; only membership is used, so list order has no effect.
     */
    static
    {
        final int[] notBeforeCast =
        { 108, 117, 107, 114, 34, 2, 10, 91, 3 };

        final int[] begOfTerm =
        { 121, 92, 94, 62, 63, 52, 65, 64, 53, 13, 30, 22, 23, 12, 20, 17, 15, 39, 25, 2, 10, 35, 33, 6, 7, 4, 5, 38, 18, 26,
                45 };

        final int[] poison =
        { 0, 121, 62, 63, 49, 52, 65, 64, 53, 25, 35, 6, 7, 4, 5, 38, 18, 26, 55, 89, 57, 58, 59, 56, 60, 61, 66, 67, 69, 70, 71,
                72, 73, 74, 75, 76, 77, 78, 82, 80, 81, 79, 83, 84, 85, 87, 88, 21 };

        for (int tok : begOfTerm)
        {
            termStartTokens.add(tok);
        }

        for (int tok : notBeforeCast)
        {
            notBeforeCastTokens.add(tok);
        }

        for (int tok : poison)
        {
            poisonTokens.add(tok);
        }
    }
}
