/*
 * Turns a filtered Java token stream into one whose token codes depend on context, using bounded
 * lookahead. It rewrites the codes for parenthesised groups, dotted identifier chains, empty
 * bracket pairs, angle brackets, case colons and a few keyword pairs. Tokens from the wrapped
 * lexer are buffered as a linked chain in a TokenQueue. nextToken moves current forward, probes
 * ahead with nextLookAhead, may recode or drop buffered tokens, and stores the code it returns in
 * lastToken for the next decision. markPosition, gotoPosition and releasePosition let a parser
 * backtrack, because consumed tokens stay chained while any mark is open.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lexer.base.LexerDecorator;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Lexer extends LexerDecorator
{
    /**
     * Optional hook for isTypeName; when none is set, a capitalisation heuristic decides instead.
     */
    interface ClassNameDetector
    {
        public boolean isClassName(String text);
    }

    /**
     * Codes that may start the operand after a closing parenthesis; handleParentheses needs one of
     * them there before it recodes the parenthesis pair to 96/97.
     */
    private static final Set<Integer> BEGINNING_OF_TERM = new HashSet<>();
    /**
     * When lastToken is in this set, an opening parenthesis is only checked by
     * checkLambdaParentheses, never by handleParentheses.
     */
    private static final Set<Integer> NOT_BEFORE_CAST = new HashSet<>();
    /**
     * Meeting any of these codes inside the parentheses makes handleParentheses give up and leave
     * the opening parenthesis as 123.
     */
    private static final Set<Integer> POISON = new HashSet<>();
    private TokenQueue queue;
    /**
     * current is the token whose data the accessors report; lookAhead is the furthest token probed
     * so far and is reset to null at the start of each nextToken.
     */
    private Token current, lookAhead;
    /**
     * lastLine starts at -1 so that the first returned token always counts toward loc.
     */
    private int lastLine, loc;
    /**
     * Saved in every mark and restored by gotoPosition, so decisions after a rewind see the same
     * previous token.
     */
    private int lastToken; // as computed by this class

    /**
     * Copies the code tables into hash sets for membership tests.
     */
    static
    {
        final int[] NBC = new int[]
        { 110, 119, 109, 116, 34, 2, 10, 93, 3 };
        final int[] BEG = new int[]
        { 123, 94, 96, 64, 65, 54, 67, 66, 55, 13, 30, 22, 23, 12, 20, 17, 15, 39, 25, 2, 10, 35, 33, 6, 7, 4, 5, 38, 18, 26, 45, 116, 49 };
        final int[] POI = new int[]
        { 0, 123, 64, 65, 51, 54, 67, 66, 55, 25, 35, 6, 7, 4, 5, 38, 18, 26, 57, 91, 59, 60, 61, 58, 62, 63, 68, 69, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 84, 82, 83, 81, 85, 86, 87, 89, 90, 21 };

        for (final int tok : BEG)
        {
            BEGINNING_OF_TERM.add(Integer.valueOf(tok));
        }
        for (final int tok : NBC)
        {
            NOT_BEFORE_CAST.add(Integer.valueOf(tok));
        }
        for (final int tok : POI)
        {
            POISON.add(Integer.valueOf(tok));
        }
    }

    /**
     * Backtracking snapshot. It does not override equals, so every mark is a separate entry in
     * marks even when two marks hold the same token.
     */
    private static class FullState
    {
        int last;
        Lexer.Token token;

        FullState(final Lexer.Token token, final int last)
        {
            this.token = token;
            this.last = last;
        }
    }

    /**
     * While this is non-empty, next() keeps consumed tokens linked, so that a gotoPosition can
     * replay them.
     */
    private final Set<FullState> marks = new HashSet<>();

    /**
     * Buffered token; the low 12 bits of token are the code the parser sees, and getAlternateToken
     * reads the higher bits. The lexeme is only kept for variable or weak tokens.
     */
    private static class Token
    {
        int token;
        Position pos;
        String lexeme;
        Token next;

        Token(final int token, final Position pos, final String lexeme)
        {
            this.token = token;
            this.pos = pos;
            this.lexeme = lexeme;
        }

        void appendToLexeme(final String toAppend)
        {
            assert lexeme != null;
            lexeme += toAppend;
        }

        void setLexeme(final String lexeme)
        {
            this.lexeme = lexeme;
        }

        void setToken(final int tok)
        {
            token = tok;
        }
    }

    /**
     * FIFO over Token.next links. Tokens already taken out can still point into the chain, which
     * is how marks and discardLookahead reach buffered tokens.
     */
    private class TokenQueue
    {
        private Token first, last = null;

        TokenQueue()
        {
            first = null;
        }

        /**
         * Returns null on an empty queue; taking the last token also clears last, so put restarts
         * the chain.
         */
        Token get()
        {
            final Token result = first;
            if (result != null)
            {
                first = first.next;
                if (first == null)
                {
                    last = null;
                }
            }
            return result;
        }

        /**
         * Rewinds the head to an arbitrary token and walks its chain to find the tail, so the cost
         * grows with the number of buffered tokens.
         */
        void setFirst(Token tok)
        {
            first = tok;
            if (first != null)
            {
                while (tok.next != null)
                {
                    tok = tok.next;
                }
                last = tok;
            }
            else
            {
                last = null;
            }
        }

        boolean isEmpty()
        {
            if (first == null)
            {
                return true;
            }
            return false;
        }

        Token put(final Token tok)
        {
            if (last == null)
            {
                last = tok;
                first = tok;
            }
            else
            {
                last.next = tok;
                last = tok;
            }
            return tok;
        }

        /**
         * Returns the token after tok, pulling one more token from the wrapped lexer when the
         * chain ends at tok. A null tok just pulls and appends.
         */
        Token getNext(final Token tok) throws IOException
        {
            if (tok == null || tok.next == null)
            {
                decoratedLexer.nextToken();
                final Token result = put(getToken());
                // tok may already be out of the queue (current, for example), so linking it to the
                // head keeps the chain from tok unbroken.
                if (tok != null && tok.next == null)
                {
                    tok.next = first;
                }
                return result;
            }
            return tok.next;
        }
    }

    private ClassNameDetector m_classNameDetector;

    public Lexer()
    {
        super(new FilteredJavaLexer());
    }

    public void setClassNameDetector(final ClassNameDetector classNameDetector)
    {
        this.m_classNameDetector = classNameDetector;
    }

    /**
     * Must run before the first nextToken; it drops all buffered tokens and resets the counters.
     * It does not clear marks.
     */
    @Override
    public void init()
    {
        decoratedLexer.init();
        queue = new TokenQueue();
        lookAhead = null;
        current = null;
        lastLine = -1;
        loc = 0;
        lastToken = 0;
    }

    /**
     * Snapshots the wrapped lexer's current token. Tokens that are neither variable nor weak keep
     * a null lexeme.
     */
    private Token getToken()
    {
        final int token = decoratedLexer.getCurrentTokenCode();
        String lexeme = null;
        final Position pos = decoratedLexer.getPosition();

        if (isVariable(token) || decoratedLexer.isWeakToken(token))
        {
            lexeme = decoratedLexer.getLexeme();
        }
        return new Token(token, pos, lexeme);
    }

    /**
     * When no token is buffered yet, captures the wrapped lexer's current token as current, so the
     * mark has a token to return to. The returned handle must later go to gotoPosition or
     * releasePosition exactly once.
     */
    public Object markPosition() throws IOException
    {
        if (current == null)
        {
            assert queue.isEmpty();
            current = getToken();
        }
        final FullState state = new FullState(current, lastToken);
        marks.add(state);
        return state;
    }

    /**
     * Points the queue head at the saved token, then pops it back as current. The mark is used up,
     * and the masked code of the restored token is returned.
     */
    public int gotoPosition(final Object pos)
    {
        assert pos != null;
        final FullState state = (FullState) pos;
        final Token tok = state.token;
        lastToken = state.last;
        queue.setFirst(tok);
        final boolean done = marks.remove(pos);
        assert done;
        current = queue.get();
        return current.token & 0xfff;
    }

    /**
     * Drops the mark without moving. Once no marks remain, next() stops keeping consumed tokens
     * linked.
     */
    public void releasePosition(final Object pos)
    {
        assert pos != null;
        final FullState state = (FullState) pos;
        final boolean done = marks.remove(state);
        assert done;
    }

    /**
     * Precondition: the queue head is the token right after current. It is unlinked from both the
     * queue and current. If it was lookAhead, probing restarts from current's new successor.
     */
    private void discardLookahead()
    {
        final Token discarded = queue.get();
        if (discarded == lookAhead)
        {
            lookAhead = null;
        }
        current.next = discarded.next;
    }

    /**
     * Each call moves one token further ahead of current, fetching from the wrapped lexer when
     * needed; probed tokens stay buffered for later next() calls.
     */
    private int nextLookAhead() throws IOException
    {
        if (current == null)
        {
            current = getToken();
        }
        if (lookAhead == null)
        {
            lookAhead = queue.getNext(current);
        }
        else
        {
            lookAhead = queue.getNext(lookAhead);
        }
        return lookAhead.token & 0xfff;
    }

    /**
     * With marks open, current advances along the chain and the queue head moves past it, so
     * earlier tokens stay reachable from the marks. Without marks, tokens are simply popped.
     */
    private int next() throws IOException
    {
        if (marks.size() > 0)
        {
            assert current != null;
            current = queue.getNext(current);
            queue.setFirst(current.next);
        }
        else
        {
            current = queue.get();
        }
        // With nothing buffered, the wrapped lexer advances and current stays null, so the
        // accessors answer from the wrapped lexer until lookahead creates a buffered token.
        if (current == null)
        {
            return decoratedLexer.nextToken();
        }
        return current.token & 0xfff;
    }

    /**
     * Without a detector, a name counts as a type when it starts with an upper-case letter or an
     * underscore: "String" and "_x" do, "value" does not. An empty name would throw.
     */
    private boolean isTypeName(final String name)
    {
        if (m_classNameDetector != null)
        {
            return m_classNameDetector.isClassName(name);
        }
        final char ch = name.charAt(0);
        if (!Character.isUpperCase(ch) && ch != '_')
        {
            return false;
        }
        return true; // XXX: Java-like heuristic
    }

    /**
     * Scans ahead from an opening parenthesis and returns 123 when it gives up. At the closing
     * parenthesis it may recode the pair to 94/95 or 96/97, or leave the code unchanged. Example
     * "(String) x": lastIdent becomes "String", then ")" is followed by IDENT, which is in
     * BEGINNING_OF_TERM, so the pair becomes 96/97. For "(a) + b", PLUS is not in the set, so 123
     * is returned.
     */
    private int handleParentheses(int token) throws IOException
    {
        String lastIdent = null;
        boolean checkForPoison = true;
        int innerParenCount = 0, ltCount = 0, gtCount = 0;

        while (true)
        {
            int token2 = nextLookAhead();
            if (checkForPoison)
            {
                // @ followed by ( switches to skipping balanced parentheses. Otherwise the token
                // after @ still goes through the checks below.
                if (token2 == 3)
                {
                    token2 = nextLookAhead();
                    if (token2 == 123)
                    {
                        checkForPoison = false;
                        innerParenCount = 1;
                    }
                }
                if (checkForPoison)
                {
                    if (token2 == 124) // lexer already may have identified it: RPAREN
                    {
                        final Token rparen = lookAhead;
                        token2 = nextLookAhead();
                        if (token2 == 90) // cast expression
                        {
                            current.token = 94;
                            token = 94;
                            rparen.token = 95;
                        }
                        else if (BEGINNING_OF_TERM.contains(Integer.valueOf(token2)) && (lastIdent == null || isTypeName(lastIdent) || token2 == 2
                                || token2 == 10 || token2 == 116))
                        {
                            current.token = 96;
                            token = 96;
                            rparen.token = 97;
                        }
                        return token;
                    }
                    if (token2 == 2) // IDENT
                    {
                        // Identifiers inside angle brackets are not remembered, so in
                        // "(List<String>)" lastIdent stays "List".
                        if (ltCount == 0)
                        {
                            lastIdent = lookAhead.lexeme;
                        }
                    }
                    else if (token2 == 50) // LBRACK
                    {
                        // [ must be closed at once, as in "String[]"; any other token after it, as
                        // in "(a[0])", ends the scan.
                        token2 = nextLookAhead();
                        if (token2 != 127) // RBRACK
                        {
                            return 123;
                        }
                    }
                    else if (token2 == 53) // LT
                    {
                        ltCount++;
                    }
                    else if (token2 == 52) // GT
                    {
                        gtCount++;
                        // More > than < seen means the brackets cannot belong inside this group.
                        if (gtCount > ltCount)
                        {
                            return 123;
                        }
                    }
                    else if (POISON.contains(Integer.valueOf(token2)))
                    {
                        return 123;
                    }
                }
            }
            else
            {
                // Skip mode for annotation arguments: nested parentheses are counted, and checking
                // resumes once they balance. End of input gives up.
                if (token2 == 123) // lexer already may have identified it: LPAREN
                {
                    ++innerParenCount;
                }
                else if (token2 == 124) // lexer already may have identified it: RPAREN
                {
                    if (--innerParenCount == 0)
                    {
                        checkForPoison = true;
                    }
                }
                else if (token2 == 0) // EOF
                {
                    return 123;
                }
            }
        }
    }

    /**
     * Stops at the first nested ( and leaves the code unchanged. A closing parenthesis followed by
     * code 90 recodes the pair to 94/95.
     */
    private int checkLambdaParentheses(int token) throws IOException
    {
        while (true)
        {
            final int token2 = nextLookAhead();
            if (token2 == 123) // lexer already may have identified it: LPAREN
            {
                break;
            }
            if (token2 == 124) // lexer already may have identified it: RPAREN
            {
                final Token rparen = lookAhead;
                final int token3 = nextLookAhead();
                if (token3 == 90) // cast expression
                {
                    current.token = 94;
                    token = 94;
                    rparen.token = 95;
                }
                break;
            }
            if (token2 == 0)
            { // EOF
                return 123;
            }
        }
        return token;
    }

    @Override
    public int nextToken() throws IOException
    {
        int token = next();
        // Lookahead always starts right after the new current, so old probes are not reused.
        lookAhead = null;
        O: switch (token)
        {
        case 2: // IDENT
        {
            int token2 = nextLookAhead();
            // Two identifiers in a row: the first is recoded to 98 only when its lexeme is "var".
            if (token2 == 2)
            {
                if ("var".equals(getLexeme()))
                {
                    current.setToken(token = 98);
                }
                break;
            }
            else
            {
                // Merges dot-separated names into current: "a.b.c" becomes one token with code 10
                // and lexeme "a.b.c". Each round's two discards remove the dot and the name from
                // the buffer.
                while (token2 == 121 // DOT
                        && (nextLookAhead() == 2 || isWeakToken(lookAhead.token)))
                {
                    current.setToken(token = 10);
                    current.appendToLexeme("." + lookAhead.lexeme);
                    discardLookahead();
                    discardLookahead();
                    token2 = nextLookAhead();
                }
                break;
            }
        }
        case 128: // ATPRETECTED
        {
            // When NAME or TILDE follows, this token is never returned; the recursive call
            // advances past it and returns the following token's code.
            switch (nextLookAhead())
            {
            case 122: // NAME
            case 126: // TILDE
                return nextToken();
            default:
                break O;
            }
        }
        case 123: // LPAREN
        {
            // The previous returned code decides which parenthesis check runs.
            if (!NOT_BEFORE_CAST.contains(Integer.valueOf(lastToken)))
            {
                token = handleParentheses(token);
            }
            else
            {
                token = checkLambdaParentheses(token);
            }
            break;
        }
        case 50: // LBRACK
        {
            // A run of [] pairs becomes one token with code 9, so "[][]" yields lexeme "[][]".
            // When it is followed by ". class", the code becomes 8, but the dot and class tokens
            // are still returned on their own.
            if (nextLookAhead() == 127) // RBRACK => [] follows
            {
                current.setToken(token = 9);
                current.setLexeme("[]");
                discardLookahead();
                while (nextLookAhead() == 50 // LBRACK
                        && nextLookAhead() == 127) // RBRACK
                {
                    current.appendToLexeme("[]");
                    discardLookahead();
                    discardLookahead();
                }
                if (lookAhead.token == 121) // DOT
                {
                    if (nextLookAhead() == 41) // CLASS
                    {
                        current.setToken(token = 8);
                    }
                }
            }
            break;
        }
        case 121: // DOT
        {
            // A dot directly followed by @ is recoded to 129.
            if (nextLookAhead() == 3) // AT          
            {
                current.setToken(token = 129);
            }
            break;
        }
        case 14: // CASE
        {
            // The first COLON after case is recoded to 99. The scan stops without change at QMARK
            // or end of input.
            loop: while (true) // we enter a case related state => find next COLON
            {
                switch (nextLookAhead())
                {
                case 0: // EOF
                case 57: // QMARK
                    break loop;
                case 90: // COLON
                    lookAhead.token = 99;
                    break loop;
                }
            }
            break;
        }
        case 3: // AT
        {
            final int token2 = nextLookAhead();
            // @ followed by INTERFACE becomes 101 and stays a single token; the INTERFACE token is
            // still buffered.
            if (token2 == 89) // INTERFACE
            {
                current.setToken(token = 101);
            }
            break;
        }
        case 45: // DO
        {
            // DO followed by anything but an identifier is returned as code 2.
            final int token2 = nextLookAhead();
            if (token2 != 2) // IDENT
            {
                token = 2; // IDENT instead of identifier
                current.setToken(token);
            }
            break;
        }
        // gtCount is > minus < after the opening one, so a value of 1 means the matching > was
        // found. Nested < and > tokens are collected for recoding.
        case 53: // LT, opening
        {
            boolean stop = false;
            int gtCount = 0;

            final List<Token> ltGtTokens = new ArrayList<>();
            boolean inAnnotation = false;
            int nesting = 0;
            do
            {
                // The token right after @ skips the stop checks; a ( there starts parenthesis
                // nesting, so commas and parentheses of annotation arguments do not end the scan.
                if (inAnnotation)
                {
                    inAnnotation = false;
                    int token2 = nextLookAhead();
                    if (token2 == 123) // LPAREN
                    {
                        nesting = 1;
                    }
                    else if (token2 == 3) // AT
                    {
                        inAnnotation = true;
                    }
                    continue;
                }
                switch (nextLookAhead())
                {
                case 0: // EOF
                case 1: // ERROR
                case 57: // QMARK
                case 62: // SEMICOLON
                case 63: // RCURLY
                case 71: // PLUS
                case 122: // NAME
                case 125: // LEXEROR
                case 126: // TILDE
                    stop = true;
                    break;
                case 3: // AT, possibly annotation
                    inAnnotation = true;
                    break;
                case 51: // COMMA, only relevant if not in parentheses
                    if (nesting == 0)
                    {
                        stop = true;
                    }
                    break;
                case 123: // LPAREN
                    if (nesting > 0)
                    {
                        nesting++;
                        break;
                    }
                    stop = true;
                    break;
                case 124: // RPAREN
                    if (nesting > 0)
                    {
                        nesting--;
                        break;
                    }
                    stop = true;
                    break;
                case 53: // LT
                {
                    if (gtCount == 1)
                    {
                        stop = true;
                    }
                    else
                    {
                        gtCount--;
                        ltGtTokens.add(lookAhead);
                    }
                    break;
                }
                case 52: // GT
                {
                    gtCount++;
                    ltGtTokens.add(lookAhead);
                    if (gtCount == 1)
                    {
                        stop = true;
                    }
                    break;
                }
                default:
                    break;
                }
            }
            while (!stop);
            // Recodes nested brackets up to the match. For "A<B<C>>" the list is <, >, >: the
            // inner < becomes 92 and both > become 93, while the opening < becomes 92.
            if (gtCount >= 1)
            {
                current.setToken(token = 92);
                --gtCount;
                for (final Token tok : ltGtTokens)
                {
                    if (tok.token == 53)
                    {
                        tok.setToken(92);
                        gtCount--;
                    }
                    else
                    {
                        assert tok.token == 52;
                        gtCount++;
                        if (gtCount > 1)
                        {
                            break;
                        }
                        tok.setToken(93);
                    }
                }
                // An empty pair "<>" has 93 directly after the opening token, so the opening
                // becomes 88 and the closing token is dropped.
                if (current.next.token == 93)
                {
                    current.setToken(token = 88);
                    discardLookahead();
                }
            }
            break;
        }
        default:
            // ignore
        }
        final int currentLine = getLine();
        if (lastLine != currentLine)
        {
            lastLine = currentLine;
            loc++;
        }
        lastToken = token;
        return token;
    }

    /**
     * Masks off the alternate bits, so a code of 0x5002 reads as 2.
     */
    public int getCurrentToken()
    {
        return getCurrentTokenCode() & 0xfff;
    }

    /**
     * The bits above the low 12: a code of 0x5002 gives 5.
     */
    public int getAlternateToken()
    {
        return getCurrentTokenCode() >> 12;
    }

    @Override
    public int getCurrentTokenCode()
    {
        // Until a token is buffered, this and the other accessors fall back to the wrapped lexer.
        return current != null ? current.token : decoratedLexer.getCurrentTokenCode();
    }

    @Override
    public Position getPosition()
    {
        return current != null ? current.pos : decoratedLexer.getPosition();
    }

    @Override
    public int getLine()
    {
        return current != null ? current.pos.getLine() : decoratedLexer.getLine();
    }

    @Override
    public String getLexeme()
    {
        return current != null ? current.lexeme : decoratedLexer.getLexeme();
    }

    public int getLoc()
    {
        return loc;
    }
}
