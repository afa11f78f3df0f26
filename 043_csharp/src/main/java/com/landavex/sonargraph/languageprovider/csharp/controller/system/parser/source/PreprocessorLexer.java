/*
 * Filters the generated lexer's token stream for C# preprocessor directives and string
 * interpolation. nextToken runs nextActiveToken, where a 12 starts a directive line whose next
 * token filterToken has classified with directiveKeywords. #define and #undef edit definedSymbols,
 * and #if, #elif, #else and #endif push, update and pop a chain of ConditionalState blocks; other
 * directives are skipped to the end of the line. Tokens are dropped while the innermost block is
 * skipping, and 158 never reaches the caller. filterToken also tracks parenthesis depth and brace
 * depth inside interpolated strings, so string text after a hole is scanned by skipStringLiteral.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordToken;
import com.landavex.javapg.runtime.messaging.MessageException;
import com.landavex.javapg.runtime.messaging.MessageBuilder;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PreprocessorLexer extends GeneratedLexer
{
    /**
     * Ids returned by directiveKeywords for directive names; they share switch statements with the
     * raw token ids.
     */
    private static final int DIRECTIVE_DEFINE = 1000;
    private static final int DIRECTIVE_ELIF = 1001;
    private static final int DIRECTIVE_ELSE = 1002;
    private static final int DIRECTIVE_ENDIF = 1003;
    private static final int DIRECTIVE_ENDREGION = 1004;
    private static final int DIRECTIVE_ERROR = 1005;
    private static final int DIRECTIVE_FALSE = 1006;
    private static final int DIRECTIVE_IF = 1007;
    private static final int DIRECTIVE_LINE = 1008;
    private static final int DIRECTIVE_REGION = 1009;
    private static final int DIRECTIVE_TRUE = 1010;
    private static final int DIRECTIVE_UNDEF = 1011;
    private static final int DIRECTIVE_WARNING = 1012;
    private static final Keyword[] DIRECTIVE_NAMES = new Keyword[]
                    {
                        new Keyword("define", DIRECTIVE_DEFINE), new Keyword("elif", DIRECTIVE_ELIF), new Keyword("else", DIRECTIVE_ELSE), new Keyword("endif", DIRECTIVE_ENDIF),
                        new Keyword("endregion", DIRECTIVE_ENDREGION), new Keyword("error", DIRECTIVE_ERROR), new Keyword("false", DIRECTIVE_FALSE), new Keyword("if", DIRECTIVE_IF),
                        new Keyword("line", DIRECTIVE_LINE), new Keyword("region", DIRECTIVE_REGION), new Keyword("true", DIRECTIVE_TRUE), new Keyword("undef", DIRECTIVE_UNDEF),
                        new Keyword("warning", DIRECTIVE_WARNING) };

    /**
     * Matches an id-2 lexeme against DIRECTIVE_NAMES; filterToken applies it only while
     * atLineStart is false.
     */
    private static final KeywordToken directiveKeywords = new KeywordToken(2, DIRECTIVE_NAMES, false);

    /**
     * One open #if block, linked to its enclosing block through parent. skipping tells whether the
     * current branch is dropped, and outerSkipping keeps every branch dropped when the enclosing
     * block was already skipping. searching stays true until some branch has been taken, so later
     * #elif and #else branches are skipped.
     */
    class ConditionalState
    {
        private boolean skipping;
        private final boolean outerSkipping;
        private boolean searching = true;
        private boolean sawElse = false;
        private final ConditionalState parent;

        ConditionalState(boolean skip, ConditionalState parent)
        {
            skipping = skip;
            outerSkipping = skip;
            searching = !skip;
            this.parent = parent;
        }

        boolean isSkipping()
        {
            if (outerSkipping || skipping)
            {
                return true;
            }
            return false;
        }

        void handleBranch() throws IOException, MessageException
        {
            if (!searching)
            {
                skipLine();
                skipping = true;
            }
            else
            {
                advance();
                skipping = !parseOr();
                // The condition must end at 158 or 0; any other token there is reported and the
                // rest of the line skipped.
                if (getTokenKind() != 158 && getTokenKind() != 0)
                {
                    messages.report(3, getPosition(), "BadToken", "<newline>");
                    skipLine();
                }
                searching = skipping;
            }
        }

        /**
         * Precedence rises from 122 through 121, 117/120 and 111 to primaries. The right operand
         * is parsed before combining, so || and && never skip reading its tokens.
         */
        private boolean parseOr() throws IOException, MessageException
        {
            boolean value = parseAnd();
            while (getTokenKind() == 122)
            {
                advance();
                value = parseAnd() || value;
            }
            return value;
        }

        private boolean parseAnd() throws IOException, MessageException
        {
            boolean value = parseEquality();
            while (getTokenKind() == 121)
            {
                advance();
                value = parseEquality() && value;
            }
            return value;
        }

        private boolean parseEquality() throws IOException, MessageException
        {
            boolean value = parseUnary();
            int tok = getTokenKind();
            while (tok == 117 || tok == 120)
            {
                advance();
                if (tok == 117)
                {
                    // 117 tests equality; 120 uses xor, which means inequality.
                    value = (value == parseUnary());
                }
                else
                {
                    value = (value ^ parseUnary());
                }
                tok = getTokenKind();
            }
            return value;
        }

        private boolean parseUnary() throws IOException, MessageException
        {
            if (getTokenKind() == 111)
            {
                advance();
                return !parseUnary();
            }
            return parsePrimary();
        }

        /**
         * Identifiers and every directive word except true and false are looked up as symbol
         * names, so #if region tests a symbol named region. A 163 opens a grouped subexpression
         * that must close with 164.
         */
        private boolean parsePrimary() throws IOException, MessageException
        {
            boolean value;
            switch (getTokenKind())
            {
                case 2:
                case DIRECTIVE_DEFINE:
                case DIRECTIVE_ELIF:
                case DIRECTIVE_ELSE:
                case DIRECTIVE_ENDIF:
                case DIRECTIVE_ENDREGION:
                case DIRECTIVE_ERROR:
                case DIRECTIVE_IF:
                case DIRECTIVE_LINE:
                case DIRECTIVE_REGION:
                case DIRECTIVE_UNDEF:
                case DIRECTIVE_WARNING:

                    value = definedSymbols.contains(getLexeme());
                    advance();
                    break;

                case 163:
                    advance();
                    value = parseOr();
                    expectToken(164);
                    advance();
                    break;

                case DIRECTIVE_FALSE:
                    value = false;
                    advance();
                    break;

                case DIRECTIVE_TRUE:
                    value = true;
                    advance();
                    break;

                default:
                    // Any other token reports SyntaxError through expectToken.
                    expectToken(2);
                    value = false;
            }
            return value;
        }

        void handleElse() throws IOException, MessageException
        {
            skipLine();
            // A second #else in the same block is reported; otherwise the else branch runs only if
            // no earlier branch was taken.
            if (sawElse)
            {
                messages.report(3, getPosition(), "BadToken", "#else");
            }
            else if (searching)
            {
                skipping = false;
            }
            else
            {
                skipping = true;
            }
            sawElse = true;
        }

        ConditionalState getParent()
        {
            return parent;
        }
    }

    /**
     * False from a 12 until the directive line's 158; while false, id-2 tokens are checked against
     * directive names.
     */
    private boolean atLineStart = true;
    /**
     * Working symbol set for the current input, rebuilt from predefinedSymbols on each init.
     */
    private Set<String> definedSymbols;

    private final Set<String> predefinedSymbols = new HashSet<>();
    /**
     * Innermost open #if block, or null outside all of them.
     */
    private ConditionalState conditionalStack;

    private MessageBuilder messages;

    /**
     * Count of open 110 tokens; reset by 159 and 160, and lets a 134 close one level when at least
     * two are open.
     */
    private int parenDepth;
    private boolean inInterpolatedString;
    private boolean verbatimString;
    /**
     * Inside an interpolated string, 107 and 163 add one and 13 and 164 subtract one; at zero a
     * 115, 161 or 162 ends the hole.
     */
    private int braceDepth = 0;

    public void setMessages(MessageBuilder msg)
    {
        messages = msg;
    }

    @Override
    public void init()
    {
        super.init();
        setSkipWhitespace(true);
        conditionalStack = null;
        atLineStart = true;
        setReturnNewlines(false);
        definedSymbols = new HashSet<>();
        definedSymbols.addAll(predefinedSymbols);
        parenDepth = 0;
        inInterpolatedString = false;
        verbatimString = false;
        braceDepth = 0;
    }

    protected int filterToken(int tok) throws IOException
    {
        switch (tok)
        {
            case 2:
                if (!atLineStart)
                {
                    tok = directiveKeywords.classify(this);
                }
                break;

            // A 7 ending in "{" opens an interpolated string with a hole after it. A 7 without
            // that ending becomes a complete 157. Inside a string, a 7 ending in '"' is a complete
            // nested string and leaves the enclosing string open.
            case 7:
                final String lexeme = getLexeme();
                if (!inInterpolatedString)
                {
                    // Example: a 7 lexeme ending in { sets inInterpolatedString; a second lexeme
                    // character of @ marks the string verbatim.
                    inInterpolatedString = lexeme.endsWith("{");
                    if (inInterpolatedString)
                    {
                        verbatimString = getLexeme().charAt(1) == '@';
                        braceDepth = 0;
                    }
                    else
                    {
                        tok = 157;
                    }
                }
                else if (lexeme.endsWith("\""))
                {
                    tok = 157;
                }
                break;

            case 13:
            case 164:
                if (inInterpolatedString)
                {
                    braceDepth--;
                }
                break;

            case 107:
            case 163:
                if (inInterpolatedString)
                {
                    braceDepth++;
                }
                break;

            case 109:
                if (parenDepth > 0)
                {
                    parenDepth--;
                }
                break;

            case 110:
                parenDepth++;
                break;

            case 115:
            case 161:
            case 162:
                if (inInterpolatedString)
                {
                    if (braceDepth == 0)
                    {
                        tok = skipStringLiteral();
                    }
                }
                break;

            case 134:
                // At depth 2 or more, shiftTokenEnd(-1) is applied and the 134 becomes 109,
                // closing one level.
                if (parenDepth >= 2)
                {
                    shiftTokenEnd(-1);
                    tok = 109;
                    parenDepth--;
                }
                break;

            case 158:
                if (atLineStart)
                {
                    tok = -1;
                }
                else
                {
                    atLineStart = true;
                    setReturnNewlines(false);
                }
                break;

            case 159:
            case 160:
                parenDepth = 0;
                break;

            default:
                break;
        }
        return tok;
    }

    /**
     * Scans the string text that follows a hole, up to a { opening the next hole ({{ stays text),
     * a closing quote, or end of input. Backslash escapes apply only to non-verbatim strings, and
     * a doubled quote only to verbatim ones. A closing quote ends the string and yields 157;
     * stopping at { or end of input yields 7 and the string stays open.
     */
    private int skipStringLiteral() throws IOException
    {
        int c = nextChar();
        boolean done = false;
        while (true)
        {
            switch (c)
            {
            case -1:
                done = true;
                break;

            case '"':
                if (verbatimString && peekChar() == '"')
                {
                    nextChar(); // Eat the next quote now.
                }
                else
                {
                    done = true;
                }
                break;

            case '\\':
                if (!verbatimString)
                {
                    nextChar(); // Eat the next character now (will either be a quote or a backslash).
                }
                break;

            case '{':
                if (peekChar() == '{')
                {
                    nextChar(); // Eat the next character now.
                }
                else
                {
                    done = true;
                }
                break;

            default:
            }
            if (done)
            {
                finishToken();
                if (c == '"')
                {
                    inInterpolatedString = false;
                    verbatimString = false;
                    return 157;
                }
                return 7;
            }
            c = nextChar();
        }
    }

    private boolean isActive()
    {
        // True when the innermost block is skipping, meaning the current token is dropped.
        if (conditionalStack != null && conditionalStack.isSkipping())
        {
            return true;
        }
        return false;
    }

    private void expectToken(int tok) throws MessageException
    {
        if (getTokenKind() != tok)
        {
            messages.reportFatal(3, getPosition(), "SyntaxError");
        }
    }

    private void skipLine() throws IOException
    {
        // Stops on 158 or a non-positive id and leaves that token current; a line already at 158
        // is not advanced.
        int tok;
        while ((tok = getTokenKind()) != 158 && tok > 0)
        {
            super.nextToken();
        }
    }

    private int advance() throws IOException
    {
        return super.nextToken();
    }

    private int nextActiveToken() throws IOException, MessageException
    {
        do
        {
            int tok = super.nextToken();
            if (tok == 12)
            {
                // Newlines are reported only on directive lines, so every handler can stop at the
                // 158 ending its line.
                setReturnNewlines(true);
                atLineStart = false;
                tok = super.nextToken();
                switch (tok)
                {
                    case DIRECTIVE_DEFINE:
                        handleDefine();
                        break;

                    case DIRECTIVE_ELIF:
                        handleElif();
                        break;
                    case DIRECTIVE_ELSE:
                        handleElse();
                        break;
                    case DIRECTIVE_ENDIF:
                        handleEndif();
                        break;

                    case DIRECTIVE_IF:
                        handleIf();
                        break;

                    case DIRECTIVE_UNDEF:
                        handleUndef();
                        break;

                    default:
                        skipLine();
                }
            }
        }
        while ((isActive() && getTokenKind() > 0) || getTokenKind() == 158);
        return getTokenKind();
    }

    @Override
    public int nextToken() throws IOException
    {
        int result = 1;
        try
        {
            result = nextActiveToken();
        }
        catch (MessageException ex)
        {
            // The default result is returned when a directive is aborted
        }
        return result;
    }

    private void handleIf() throws IOException, MessageException
    {
        // A block opened inside a skipping branch starts skipping, and handleBranch then never
        // evaluates its condition.
        conditionalStack = new ConditionalState(isActive(), conditionalStack);
        conditionalStack.handleBranch();
    }

    private void handleElif() throws IOException, MessageException
    {
        // Without an open block the directive is reported and its line skipped; handleElse and
        // handleEndif do the same.
        if (conditionalStack == null)
        {
            // syntax error
            messages.report(3, getPosition(), "BadToken", "#elif");
            skipLine();
        }
        else
        {
            conditionalStack.handleBranch();
        }
    }

    private void handleElse() throws IOException, MessageException
    {
        if (conditionalStack == null)
        {
            //syntax error
            messages.report(3, getPosition(), "BadToken", "#else");
            skipLine();
        }
        else
        {
            conditionalStack.handleElse();
        }
    }

    private void handleEndif() throws IOException, MessageException
    {
        if (conditionalStack == null)
        {
            // syntax error
            messages.report(3, getPosition(), "BadToken", "#endif");
            skipLine();
        }
        else
        {
            // The rest of the #endif line is ignored before the block is popped.
            skipLine();
            conditionalStack = conditionalStack.getParent();
        }
    }

    private void handleDefine() throws IOException, MessageException
    {
        super.nextToken(); // scan over 'define'
        expectToken(2);
        // The symbol is added only when isActive() is false, so a #define in a dropped branch has
        // no effect; handleUndef follows the same rule.
        if (!isActive())
        {
            String id = getLexeme();
            definedSymbols.add(id);
        }
        skipLine();
    }

    private void handleUndef() throws IOException, MessageException
    {
        super.nextToken(); // scan over 'undef'
        expectToken(2);
        if (!isActive())
        {
            String id = getLexeme();
            definedSymbols.remove(id);
        }
        skipLine();
    }

    /**
     * Predefined symbols take effect at the next init().
     */
    public void defineSymbol(String symbol)
    {
        assert symbol != null && symbol.length() > 0 : "Invalid symbol";
        predefinedSymbols.add(symbol);
    }

    public void clearSymbols()
    {
        predefinedSymbols.clear();
    }

    public Collection<String> getDefinedSymbols()
    {
        // Unmodifiable view of predefinedSymbols, the set filled by defineSymbol.
        return Collections.unmodifiableSet(predefinedSymbols);
    }
}
