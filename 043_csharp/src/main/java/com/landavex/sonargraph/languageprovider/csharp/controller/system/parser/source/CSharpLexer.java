/*
 * Sits between the preprocessor lexer and the parser and changes token ids by peeking at the
 * tokens that follow. nextToken takes the next token, clears the peek position and, for certain
 * ids, peeks ahead with peekNext. It then writes a replacement id into current. Peeked tokens are
 * appended to a TokenBuffer and handed out later by takeToken, so a token read ahead is replayed
 * rather than read from the delegate again. createMark, getMarkOffset and restoreMark let the
 * caller rewind to an earlier token. lastTokenId and typeNames carry state from one nextToken call
 * to the next.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lexer.base.DelegatingLexer;
import com.landavex.javapg.runtime.messaging.MessageBuilder;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Wraps PreprocessorLexer and rewrites token ids by peeking ahead. Tokens read ahead go into a
 * linked buffer and are replayed later, and createMark/getMarkOffset backtrack over them. A token's kind holds
 * the id in the low 12 bits and a kind class above them. For example, (2 << 12) | 81 has id 81 and
 * class 2.
 */
public final class CSharpLexer extends DelegatingLexer
{
    /**
     * Ids after which an arriving 163 is left as is; after any other previous id
     * classifyParenthesized decides its kind.
     */
    private static final Set<Integer> lparenPrefixSet = new HashSet<>();
    /**
     * Ids that make classifyParenthesized keep 163 as soon as one is peeked before the closing
     * 164.
     */
    private static final Set<Integer> poisonTokenSet = new HashSet<>();
    /**
     * Ids that may follow the closing 164 for the pair to be retagged 155/156.
     */
    private static final Set<Integer> castFollowSet = new HashSet<>();
    static
    {
        final int[] lparenPrefix = new int[]
        {
         57, 32, 64, 71, 70, 80, 2, 150, 10, 16, 52, 54, 18, 55, 66, 47, 27, 73, 77 };

        final int[] castFollow = new int[]
        {
         125, 126, 129, 111, 112, 127, 123, 124, 163, 53, 26, 8, 6, 35, 9, 5, 2, 52, 16, 34, 54, 18, 55, 66, 47, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 3, 4, 20, 17, 50, 36, 104 };

        final int[] poisonTokens = new int[]
        {
         53, 26, 8, 6, 35, 9, 5, 0, 1,
         159, 160, 161, 163,
         108, 111, 112,
         115, 117,
         120, 119, 118,
         121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 133,
         146, 145, 147,
         135, 136, 137, 138, 139, 140, 141, 142, 143, 144 };

        // Each array is copied into its set, so nextToken and classifyParenthesized test
        // membership with a hash lookup.
        for (int i = 0; i < lparenPrefix.length; i++)
        {
            final int tok = lparenPrefix[i];
            lparenPrefixSet.add(tok);
        }
        for (int i = 0; i < poisonTokens.length; i++)
        {
            final int tok = poisonTokens[i];
            poisonTokenSet.add(tok);
        }
        for (int i = 0; i < castFollow.length; i++)
        {
            final int tok = castFollow[i];
            castFollowSet.add(tok);
        }
    }

    /**
     * One token taken from the delegate: the full kind (id plus class bits), its position, the
     * lexeme when readToken kept it, and the link to the next token read after it.
     */
    private static class Token
    {
        int kind;
        Position position;
        String lexeme;
        /**
         * Set by append and nextAfter; nextToken overwrites it to splice a token out of the chain.
         */
        Token next;

        Token(int token, Position pos, String lexeme)
        {
            this.kind = token;
            this.position = pos;
            this.lexeme = lexeme;
        }

        void setKind(int tok)
        {
            this.kind = tok;
        }
    }

    /**
     * Snapshot for createMark(): the token to resume from and the previous id that lparenPrefixSet is
     * checked against.
     */
    private static class SavedState
    {
        Token token;
        int lastTokenId;

        SavedState(Token t, int l) {
            this.token = t;
            this.lastTokenId = l;
        }
    }

    /**
     * Singly linked queue of tokens read ahead of the delegate. Tokens stay chained through next
     * after removal, and getMarkOffset relies on that.
     */
    private class TokenBuffer
    {
        private Token head;
        private Token tail;

        TokenBuffer()
        {
            head = null;
            tail = null;
        }

        boolean isEmpty()
        {
            if (head == null)
            {
                return true;
            }
            return false;
        }

        /**
         * Makes tok the head and walks its chain to find the tail, so every token already linked
         * after tok is queued again; a null tok empties the queue.
         */
        void restart(final Token tok)
        {
            head = tok;
            if (head != null)
            {
                Token t = tok;
                while (t.next != null)
                    t = t.next;
                tail = t;
            }
            else
                tail = null;
        }

        /**
         * Unlinks the head but leaves its next field intact, which lets getMarkOffset and
         * nextAfter still walk from a removed token; tail is cleared once the queue runs empty.
         */
        Token take()
        {
            Token result = head;
            if (result != null)
            {
                head = head.next;
                if (head == null)
                    tail = null;
            }
            return result;
        }

        Token append(Token tok)
        {
            if (tail == null)
            {
                tail = head = tok;
            }
            else
            {
                tail.next = tok;
                tail = tok;
            }
            return tok;
        }

        /**
         * Returns the token after tok, reading a new one only when the chain ends at tok. The
         * delegate is advanced before readToken so the new token is captured.
         */
        Token nextAfter(Token tok) throws IOException
        {
            if (tok != null && tok.next != null)
            {
                return tok.next;
            }
            else
            {
                CSharpLexer.this.delegate.nextToken();
                final Token result = append(readToken());
                // When tok is not linked into the queue, such as current after take emptied it,
                // tok is pointed at the head so later walks from tok reach the buffered tokens.
                if (tok != null && tok.next == null)
                {
                    tok.next = head;
                }
                return result;
            }
        }
    }

    private TokenBuffer buffer;
    /**
     * Token last handed out by nextToken; null means the delegate itself is on the current token,
     * as happens when nothing was read ahead.
     */
    private Token current;
    /**
     * Last token peeked since the current nextToken(). Null means the next peek starts right after
     * current.
     */
    private Token lookahead;

    /**
     * Id returned by the previous nextToken, or -1 after init; it decides whether an arriving 163
     * is classified.
     */
    private int lastTokenId = -1;
    /**
     * Outstanding marks. While any exists, consumed tokens are walked past instead of removed, so
     * a getMarkOffset can replay them.
     */
    private final Set<SavedState> marks = new HashSet<>();

    /**
     * Lexemes of id-2 tokens seen right after 22, 51, 61 or 74; classifyParenthesized treats them
     * as possible type names. init does not clear this set.
     */
    private final Set<String> typeNames = new HashSet<>();

    public CSharpLexer()
    {
        super(new PreprocessorLexer());
    }

    @Override
    public void init()
    {
        buffer = new TokenBuffer();
        lookahead = current = null;
        delegate.init();
        lastTokenId = -1;
    }

    public PreprocessorLexer getPreprocessor()
    {
        return (PreprocessorLexer)delegate;
    }

    public void setMessages(MessageBuilder msg)
    {
        getPreprocessor().setMessages(msg);
    }

    public void defineSymbol(String symbol)
    {
        getPreprocessor().defineSymbol(symbol);
    }

    public void clearSymbols()
    {
        getPreprocessor().clearSymbols();
    }

    public Collection<String> getDefinedSymbols()
    {
        return getPreprocessor().getDefinedSymbols();
    }

    /**
     * Wraps the delegate's current token. The lexeme is kept only when the preprocessor or
     * isWeakToken asks for it; otherwise it is null.
     */
    private Token readToken()
    {
        int token = delegate.getRawToken();
        String lexeme = null;
        Position pos = delegate.getPosition();
        if (getPreprocessor().isVariable(token) || isWeakToken(token))
        {
            lexeme = delegate.getLexeme();
            // A leading '@' on an id-2 lexeme is dropped, so @foo is stored as foo.
            if (token == 2 && lexeme.charAt(0) == '@')
            {
                lexeme = lexeme.substring(1);
            }
        }
        return new Token(token, pos, lexeme);
    }

    /**
     * Each call peeks one token further than the previous call. nextToken() resets lookahead, so the
     * first call after it returns the token right after current. Only the id is returned.
     */
    private int peekNext() throws IOException
    {
        // After nextToken read straight from the delegate, current is still null; its token is
        // wrapped first so peeked tokens can be chained after it.
        if (current == null)
        {
            current = readToken();
        }
        if (lookahead == null)
        {
            lookahead = buffer.nextAfter(current);
        }
        else
        {
            lookahead = buffer.nextAfter(lookahead);
        }
        // Only the low 12 bits are returned; lookahead keeps the full kind for class checks.
        return lookahead.kind & 0xFFF;
    }

    private int takeToken() throws IOException
    {
        // With marks held, step along the chain and keep everything after current in the buffer,
        // so a getMarkOffset can reach consumed tokens again.
        if (marks.size() > 0)
        {
            assert current != null;
            current = buffer.nextAfter(current);
            buffer.restart(current.next);
        }
        else
        {
            // Without marks the consumed token leaves the queue; an empty queue yields null.
            current = buffer.take();
        }

        // Nothing was read ahead, so the delegate is advanced directly and current stays null,
        // making every getter read the delegate.
        if (current == null)
        {
            return delegate.nextToken();
        }
        else
        {
            return current.kind & 0xFFF;
        }
    }

    /**
     * Returns a handle that is passed once to either getMarkOffset or restoreMark. A second use fails the
     * assertion when assertions are enabled.
     */
    public Object createMark() throws IOException
    {
        // current is null only when nothing was read ahead, so the buffer must be empty; the
        // delegate's token is wrapped so the mark has a Token to return to.
        if (current == null)
        {
            assert buffer.isEmpty();
            current = readToken();
        }
        // While this state is in marks, takeToken keeps consumed tokens linked.
        final SavedState state = new SavedState(current, lastTokenId);
        marks.add(state);
        return state;
    }

    /**
     * Rewinds to the marked token: requeues the chain from it, restores the previous id, drops the
     * mark and makes that token current again. Kinds already rewritten by setKind stay rewritten
     * on replay.
     */
    public int getMarkOffset(Object pos)
    {
        assert pos != null;
        final SavedState state = (SavedState)pos;
        final Token tok = state.token;
        lastTokenId = state.lastTokenId;
        buffer.restart(tok);
        boolean done = marks.remove(pos);
        assert done;
        current = buffer.take();
        return current.kind & 0xFFF;
    }

    /**
     * Drops the mark without rewinding. Once no marks remain, takeToken removes consumed tokens
     * again.
     */
    public void restoreMark(Object pos)
    {
        assert pos != null;
        final SavedState state = (SavedState)pos;
        boolean done = marks.remove(state);
        assert done;
    }

    /**
     * Decides whether the 113 at current stays 113 or becomes 148. Each 115 at nesting level zero
     * adds one and each 113 subtracts one; 155, 160 and 163 raise the level and 156, 164 and 161
     * lower it. The scan stops at 0, 1 or 87, at a 159 on level zero, when the level goes
     * negative, or when the count reaches 1. A count of zero or less means 148. Example: 113 a 113
     * b 115 c 115 counts -1, 0, 1 and keeps 113; 113 x 159 ends at 0 and gives 148.
     */
    private int scanConditional(final int token) throws IOException
    {
        int result = token;
        int colonCount = 0;
        int nesting = 0;
        boolean stop = false;
        boolean first = true;
        do
        {
            switch (peekNext())
            {
                case 0:
                case 1:
                case 87:
                    stop = true;
                    break;

                case 107:
                    // A 107 directly after the 113 decides 148 at once, with no scan.
                    if (first)
                    {
                        result = 148;
                        current.setKind(148);
                        return result;
                    }
                    break;

                case 113:
                    if (nesting == 0)
                    {
                        colonCount--;
                    }
                    break;

                case 115:
                    if (nesting == 0)
                    {
                        colonCount++;
                    }
                    if (colonCount == 1)
                    {
                        stop = true;
                    }
                    break;

                case 155:
                case 160:
                case 163:
                    nesting++;
                    break;

                case 156:
                case 164:
                    nesting--;
                    if (nesting < 0)
                    {
                        stop = true;
                    }
                    break;

                case 159:
                    if (nesting == 0)
                    {
                        stop = true;
                    }
                    break;

                case 161:
                    // A 161 closing the first level ends the scan, and a 115 right after it counts
                    // as the matching one.
                    if (nesting == 1)
                    {
                        stop = true;
                        if (peekNext() == 115)
                        {
                            colonCount = 1;
                        }
                    }
                    nesting--;
                    if (nesting < 0)
                    {
                        stop = true;
                    }
                    break;

                default:
                    break;
            }
            first = false;
        }
        while (!stop);
        if (colonCount <= 0)
        {
            result = 148;
            current.setKind(148);
        }
        return result;
    }

    @Override
    public int nextToken() throws IOException
    {
        int token = takeToken();
        lookahead = null;

        switch (token)
        {
            // An id-2 token right after 22, 51, 61 or 74 has its lexeme recorded in typeNames; the
            // peeked token stays queued.
            case 22:
            case 51:
            case 61:
            case 74:
                if (peekNext() == 2)
                {
                    typeNames.add(lookahead.lexeme);
                }
                break;

            case 25:
                // 25 followed by an id-2 token with lexeme alias becomes a single 152. The peeked
                // token is the queue head here, so it is unlinked from current and removed with
                // take().
                if (peekNext() == 2 && lookahead.lexeme.equals("alias"))
                {
                    token = 152;
                    current.setKind(152);
                    current.next = lookahead.next;
                    buffer.take();
                }
                break;

            case 66:
                // 66 directly followed by 115 becomes 151.
                if (peekNext() == 115)
                {
                    token = 151;
                    current.setKind(151);
                }
                break;

            case 81:
                final int nla = peekNext();
                switch (nla)
                {
                    case 2:
                    case 3:
                    case 4:
                    case 17:
                    case 20:
                    case 36:
                    case 50:
                        break;

                    default:
                        // 81 keeps its id only before 2, 3, 4, 17, 20, 36, 50 or a token of class
                        // 2; before anything else it is retagged as id 2.
                        if ((lookahead.kind >> 12) != 2)
                        {
                            token = 2;
                            current.setKind(2);
                        }
                }
                break;

            case 110:
                // count tracks nested 110/109 pairs. Example: 110 110 109 109 x counts 1, 2, 1, 0.
                int count = 1;
                boolean stop = false;
                do
                {
                    switch (peekNext())
                    {
                        case 109:
                            if (--count == 0)
                            {
                                // Stepping one past the matching 109 makes it lie before
                                // lookahead, so the loop below retags it too.
                                peekNext();
                                token = 149;
                                current.setKind(149);
                                // Retag the buffered bracket tokens up to the lookahead
                                Token tok = buffer.head;
                                while (tok != lookahead)
                                {
                                    if (tok.kind == 110)
                                    {
                                        tok.kind = 149;
                                    }
                                    else if (tok.kind == 109)
                                    {
                                        tok.kind = 150;
                                    }
                                    tok = tok.next;
                                }
                                stop = true;
                            }
                            break;

                        case 110:
                            count++;
                            break;

                        case 0:
                        case 1:
                        case 111:
                        case 121:
                        case 122:
                        case 159:
                        case 160:
                        case 161:
                        case 163:
                        case 164:
                            // Any of these ids ends the scan without a match, and the 110 keeps
                            // its kind.
                            stop = true;
                            break;

                        default:
                            break;
                    }
                }
                while (!stop);
                break;

            case 113:
                token = scanConditional(token);
                break;

            case 162:
                switch (peekNext())
                {
                    case 13:
                    case 161:
                        // 162 followed by 13 or 161 yields only the following token, which
                        // takeToken hands out now.
                        token = takeToken();
                        break;

                    default:
                }
                break;

            case 163:
                // lastTokenId is -1 after init, and -1 is not in the set.
                if (!lparenPrefixSet.contains(lastTokenId))
                {
                    token = classifyParenthesized();
                }
                break;
        }
        // Only the id is returned. The kind class stays on the token and is read through
        // getTokenAttribute().
        lastTokenId = token & 0xFFF;
        return lastTokenId;
    }

    private boolean isTypeStartToken(final int tok)
    {
        switch (tok)
        {
            case 3:
            case 4:
            case 17:
            case 20:
            case 36:
            case 50:
                return true;
            default:
                return false;
        }
    }

    /**
     * Peeks from the 163 up to the first 164. It keeps 163 when a poison id appears, when the
     * 110/109 brackets do not balance, or when no rule matches. It retags the pair 153/154 when
     * 146 follows. It retags it 155/156 when a castFollowSet id follows and either the first token
     * looked like a type or no 106 was seen and the follower is not 125, 126, 127 or 129. Example:
     * 163, 2 "Foo", 164, 2 gives 155 because the uppercase F counts; 163, 2 "a", 164, 125 stays
     * 163.
     */
    private int classifyParenthesized() throws IOException
    {
        int count = 0;
        boolean sawPotentialTypeName = false;
        boolean onFirstToken = true;
        boolean sawDot = false;
        int tok;
        while ((tok = peekNext()) != 164)
        {
            if (poisonTokenSet.contains(tok))
            {
                return 163;
            }

            if (onFirstToken)
            {
                if (isTypeStartToken(tok))
                {
                    sawPotentialTypeName = true;
                }
                else if (tok == 2)
                {
                    // The extra peek for global moves past the following token, so the loop does
                    // not check that 116 itself.
                    if (lookahead.lexeme.equals("global") && peekNext() == 116)
                    {
                        sawPotentialTypeName = true;
                    }
                    else if ((typeNames.contains(lookahead.lexeme) || Character.isUpperCase(lookahead.lexeme.charAt(0))))
                    {
                        sawPotentialTypeName = true;
                    }
                }
                onFirstToken = false;
            }

            if (tok == 110)
            {
                count++;
            }
            else if (tok == 109)
            {
                count--;
                if (count < 0)
                {
                    return 163;
                }
            }
            else if (tok == 106)
                sawDot = true;
        }

        if (count != 0)
        {
            return 163;
        }

        // The 164 is held before peeking past it so both ends of the pair can be retagged.
        final Token rightParen = lookahead;
        tok = peekNext();
        if (tok == 146)
        {
            current.kind = 153;
            rightParen.kind = 154;
        }
        else if (castFollowSet.contains(tok) && (sawPotentialTypeName || (!sawDot && ((tok != 125) && (tok != 126) && (tok != 127)
                && (tok != 129)))))
        {
            current.kind = 155;
            rightParen.kind = 156;
        }
        // Returns the full kind; nextToken masks off class bits.
        return current.kind;
    }

    public int getTokenKind()
    {
        return getRawToken() & 0xFFF;
    }

    /**
     * Class bits above the low 12; retagged tokens give 0 because setKind stores bare ids.
     */
    public int getTokenAttribute()
    {
        return getRawToken() >> 12;
    }

    @Override
    public int getRawToken()
    {
        // The wrapped token wins when present; only when nothing was read ahead does the delegate
        // still sit on the current token.
        return (current != null) ? current.kind : delegate.getRawToken();
    }

    @Override
    public Position getPosition()
    {
        return (current != null) ? current.position : delegate.getPosition();
    }

    @Override
    public int getLine()
    {
        return (current != null) ? current.position.getLine() : delegate.getLine();
    }

    @Override
    public String getLexeme()
    {
        if (current != null)
        {
            // A wrapped token's lexeme is null unless readToken kept it.
            return current.lexeme;
        }
        else
        {
            String lexeme = delegate.getLexeme();
            // The delegate path strips '@' from id-2 lexemes in the same way readToken does.
            if (getTokenKind() == 2 && (lexeme.charAt(0) == '@'))
            {
                lexeme = lexeme.substring(1);
            }
            return lexeme;
        }
    }
}
