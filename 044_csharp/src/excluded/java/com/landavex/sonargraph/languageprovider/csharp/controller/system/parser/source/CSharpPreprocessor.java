/*
 * Extends the C# lexer with a preprocessing layer: nextToken runs directives (#define, #undef,
 * #if/#elif/#else/#endif, #error; the rest are read and ignored) and withholds tokens from regions
 * whose condition is false. Conditional nesting is a parent-linked chain of ConditionalBlock
 * objects, each evaluating its condition with a recursive-descent parser over this lexer's own
 * tokens and the outer definedSymbols set. filterToken remaps raw tokens, tracks nested
 * interpolated strings with three parallel save stacks, and counts nesting for tokens 119 and 118.
 * init() must run before lexing, and a message sink must be set before any directive reports.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lexer.Keyword;
import com.landavex.javapg.runtime.lexer.KeywordTable;
import com.landavex.javapg.runtime.messaging.MessageException;
import com.landavex.javapg.runtime.messaging.MessageSink;
import com.landavex.javapg.runtime.messaging.Position;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class CSharpPreprocessor extends CSharpLexer
{
   // Tokens for preprocessor directives
   private static final int DEFINE_TOKEN = 1000;
   /**
    * Directive token codes run consecutively from 1000 to 1012, so each constant is one more than
    * the previous one.
    */
   private static final int ELIF_TOKEN = DEFINE_TOKEN + 1;
   private static final int ELSE_TOKEN = ELIF_TOKEN + 1;
   private static final int ENDIF_TOKEN = ELSE_TOKEN + 1;
   private static final int ENDREGION_TOKEN = ENDIF_TOKEN + 1;
   private static final int ERROR_TOKEN = ENDREGION_TOKEN + 1;
   private static final int FALSE_TOKEN = ERROR_TOKEN + 1;
   private static final int IF_TOKEN = FALSE_TOKEN + 1;
   private static final int LINE_TOKEN = IF_TOKEN + 1;
   private static final int REGION_TOKEN = LINE_TOKEN + 1;
   private static final int TRUE_TOKEN = REGION_TOKEN + 1;
   private static final int UNDEF_TOKEN = TRUE_TOKEN + 1;
   private static final int WARNING_TOKEN = UNDEF_TOKEN + 1;

   /**
    * Inside a directive, keywordMatcher uses this table to map the lexeme of a token 2 to one of
    * the codes above.
    */
   private static final Keyword[] DIRECTIVE_KEYWORDS =
   { new Keyword("define", DEFINE_TOKEN),
    new Keyword("elif", ELIF_TOKEN),
    new Keyword("else", ELSE_TOKEN),
    new Keyword("endif", ENDIF_TOKEN),
    new Keyword("endregion", ENDREGION_TOKEN),
    new Keyword("error", ERROR_TOKEN),
    new Keyword("false", FALSE_TOKEN),
    new Keyword("if", IF_TOKEN),
    new Keyword("line", LINE_TOKEN),
    new Keyword("region", REGION_TOKEN),
    new Keyword("true", TRUE_TOKEN),
    new Keyword("undef", UNDEF_TOKEN),
    new Keyword("warning", WARNING_TOKEN) };

   // Keyword matcher
   private static final KeywordTable keywordMatcher = new KeywordTable(2, DIRECTIVE_KEYWORDS, false);

   /**
    * One #if...#endif level: skipping controls the current branch, and canTakeBranch stays true
    * only until some branch is taken. Example: with only B defined, "#if A" skips, "#elif B" takes
    * its branch and clears canTakeBranch, and a following "#else" skips.
    */
   class ConditionalBlock
   {
      // This variable will be true if we are currently skipping tokens.
      private boolean skipping;
      // This variable captures whether we were skipping tokens before
      // entering this conditional block. If so, no part of this conditional
      // block can be considered.
      private final boolean initiallySkipped;
      // If this variable is true, we can take a branch.
      private boolean canTakeBranch = true;
      // This variable is true only if an #else block has been seen.
      private boolean elseSeen = false;
      private final ConditionalBlock parent;

      /**
       * A block opened inside a skipped region starts with canTakeBranch false, so none of its
       * branches can ever be taken.
       */
      ConditionalBlock(boolean skip, ConditionalBlock parent)
      {
         this.skipping = skip;
         this.initiallySkipped = skip;
         this.canTakeBranch = !skip;
         this.parent = parent;
      }

      boolean isSkipping()
      {
         if (initiallySkipped || skipping)
            return true;
         return false;
      }

      /**
       * Reads the condition that follows #if or #elif on the current line and sets skipping for
       * the branch that follows.
       */
      void evaluateCondition() throws IOException, MessageException
      {
         // Once a branch has been taken, or the block started out skipped, the condition is not
         // parsed; its tokens are consumed and the branch is skipped.
         if (!canTakeBranch)
         {
            skipToEndOfLine();
            skipping = true;
         }
         else
         {
            advance();
            skipping = !parseOr();
            // After the expression only token 171 or 0 may follow; anything else is reported, but
            // the computed value is still used.
            if (getCurrentToken() != 171 && getCurrentToken() != 0)
            {
               messageSink.report(3, getPosition(), "BadToken", "<newline>");
            }
            // A later branch may only be taken if this one is skipped
            canTakeBranch = skipping;
         }
      }

      /**
       * Uses |= rather than || so every operand is still parsed and its tokens consumed even when
       * the result is already true.
       */
      private boolean parseOr() throws IOException, MessageException
      {
         boolean value = parseAnd();
         while (getCurrentToken() == 130)
         {
            advance();
            value |= parseAnd();
         }
         return value;
      }

      /**
       * Like parseOr, &= keeps parsing the right-hand operands after a false value so that the
       * token stream stays aligned.
       */
      private boolean parseAnd() throws IOException, MessageException
      {
         boolean value = parseEquality();
         while (getCurrentToken() == 129)
         {
            advance();
            value &= parseEquality();
         }
         return value;
      }

      /**
       * Left-associative chain: token 92 compares for equality and token 128 applies exclusive or.
       * Example: "true 128 false 92 true" gives (true ^ false) == true, which is true.
       */
      private boolean parseEquality() throws IOException, MessageException
      {
         boolean value = parseUnary();
         int tok = getCurrentToken();
         while (tok == 92 || tok == 128)
         {
            advance();
            if (tok == 92)
            {
               value = value == parseUnary();
            }
            else
            {
               value ^= parseUnary();
            }
            tok = getCurrentToken();
         }
         return value;
      }

      /**
       * Token 120 negates its operand; it recurses, so a doubled 120 cancels out.
       */
      private boolean parseUnary() throws IOException, MessageException
      {
         if (getCurrentToken() == 120)
         {
            advance();
            return !parseUnary();
         }

         return parsePrimary();
      }

      /**
       * Inside a directive, filterToken turns matching lexemes into directive keyword codes, so
       * every keyword except true and false is treated here as a symbol name and tested by its
       * lexeme. Example: "#if region" is true only if "region" has been defined.
       */
      private boolean parsePrimary() throws IOException, MessageException
      {
         boolean value = false;
         switch (getCurrentToken())
         {
            case 2:
            case IF_TOKEN:
            case ELIF_TOKEN:
            case ELSE_TOKEN:
            case ENDIF_TOKEN:
            case ENDREGION_TOKEN:
            case DEFINE_TOKEN:
            case UNDEF_TOKEN:
            case LINE_TOKEN:
            case ERROR_TOKEN:
            case WARNING_TOKEN:
            case REGION_TOKEN:
               value = definedSymbols.contains(getLexeme());
               advance();
               break;
            case TRUE_TOKEN:
               value = true;
               advance();
               break;
            case FALSE_TOKEN:
               value = false;
               advance();
               break;
            // Token 176 opens a parenthesised sub-expression that is parsed at the lowest
            // precedence and must be closed by token 177.
            case 176:
               advance();
               value = parseOr();
               requireToken(177);
               advance();
               break;
            // Any other token fails this check because it is not 2; the value stays false.
            default:
               requireToken(2);
         }
         return value;
      }

      /**
       * Consumes the rest of the #else line first, then runs the else branch only if no earlier
       * branch was taken.
       */
      void switchToElse() throws IOException, MessageException
      {
         skipToEndOfLine();

         // A second #else is reported and leaves skipping as it was.
         if (elseSeen)
            messageSink.report(3, getPosition(), "BadToken", "#else");
         else if (canTakeBranch)
            skipping = false;
         else
            skipping = true;

         elseSeen = true;
      }

      ConditionalBlock getParent()
      {
         return parent;
      }
   }

   // This flag is used to track whether we are processing tokens within
   // a preprocessor directive. If in a directive, we return keyword tokens
   // for valid preprocessor keywords. At the normal level, we want
   // identifiers to be identified as such, even if they use the same identifer
   // used for a keyword.
   private boolean notInDirective = true;

   // This set tracks the currently defined symbols
   private Set<String> definedSymbols;
   // This stores the symbols to be defined in the course of lexical analysis
   private final Set<String> predefinedSymbols = new HashSet<>();
   // This tracks the current state of conditional compilation.
   private ConditionalBlock currentBlock;

   //The message sink to use
   private MessageSink messageSink;

   // Nesting depth counted by the tokens 119 (open) and 118 (close)
   private int nestingDepth;

   // State of the interpolated string currently being lexed
   private boolean inInterpolatedString;
   private boolean inVerbatimString;
   // Variable used to track the brace depth inside interpolated expressions
   private int interpolationBraceDepth = 0;

   // Stacks used to track shadowed state for nested interpolated strings
   private final Deque<Boolean> savedInterpolationStack = new ArrayDeque<>();
   private final Deque<Boolean> savedVerbatimStack = new ArrayDeque<>();
   private final Deque<Integer> savedDepthStack = new ArrayDeque<>();

   public void setMessageSink(MessageSink msg)
   {
      messageSink = msg;
   }

   /**
    * Resets all per-run lexer state; symbols added with defineSymbol are copied into the working
    * set here, so later calls only take effect at the next init().
    */
   @Override
   public void init()
   {
      super.init();
      setSupportingUnicodeLineTerminators(true);

      currentBlock = null;
      notInDirective = true;
      setSkipKeywordSearch(false);

      definedSymbols = new HashSet<String>();
      definedSymbols.addAll(predefinedSymbols);

      nestingDepth = 0;

      inInterpolatedString = false;
      inVerbatimString = false;
      interpolationBraceDepth = 0;
      savedInterpolationStack.clear();
      savedVerbatimStack.clear();
      savedDepthStack.clear();
   }

   /**
    * Remaps one raw token; returning -1 swallows it. Directive keywords are recognised only while
    * notInDirective is false.
    */
   protected int filterToken(int tok) throws IOException
   {
      switch (tok)
      {
         case 171:
            if (notInDirective)
            {
               // If we have produced a newline and are not in a
               // directive, we need to swallow it.
               return -1;
            }
            else
            {
               // A token 171 ends the directive, so normal keyword search is turned back on.
               notInDirective = true;
               setSkipKeywordSearch(false);
               break;
            }
         case 2:
            if (!notInDirective)
            {
               tok = keywordMatcher.lookup(this);
            }
            break;

         // Token 7 is a string start: a lexeme ending in "{" opens an interpolation, and the
         // enclosing string state is pushed so that nested interpolated strings can be unwound.
         case 7:
            final String lexeme = getLexeme();
            final boolean isInterpolation = inInterpolatedString;
            inInterpolatedString = lexeme.endsWith("{");
            if (inInterpolatedString)
            {
               // Save shadowed information for nested string interpolation
               savedDepthStack.push(interpolationBraceDepth);
               savedInterpolationStack.push(isInterpolation);
               savedVerbatimStack.push(inVerbatimString);
               // The second character of the lexeme being '@' marks the new string as verbatim.
               inVerbatimString = getLexeme().charAt(1) == '@';
               interpolationBraceDepth = 0;
            }
            else
            {
               // complete string without interpolation
               inInterpolatedString = isInterpolation;
               // A complete string keeps the enclosing state and is re-reported as token 6.
               tok = 6;
            }
            break;

         // Brace depth counts only inside an interpolation, so braces within the embedded
         // expression don't end it.
         case 176:
         case 115:
            if (inInterpolatedString)
               ++interpolationBraceDepth;
            break;

         case 177:
         case 13:
            if (inInterpolatedString)
               --interpolationBraceDepth;
            break;

         // At depth 0 these tokens close the embedded expression, so the text after them is lexed
         // as more string content.
         case 123:
         case 174:
         case 175:
            if (inInterpolatedString && interpolationBraceDepth == 0)
               // Scan the literal text up to the next interpolation or the end of the string
               tok = scanStringLiteral();
            break;

         // Each time this case runs with depth at least 2, it yields 118 and lowers the depth by
         // one, so this stops once the depth falls below 2.
         case 142:
            if (nestingDepth >= 2)
            {
               // Re-read this token later and emit a closing token first
               reset(-1);
               tok = 118;
               --nestingDepth;
            }
            break;

         case 119:
            ++nestingDepth;
            break;

         case 118:
            if (nestingDepth > 0)
               --nestingDepth;
            break;

         // Tokens 172 and 173 drop all nesting tracked by the 119 and 118 tokens.
         case 172:
         case 173:
            nestingDepth = 0;
            break;

         default:
            break;
      }

      return tok;
   }

   // We're scanning for the terminating token of the currently
   // processed interpolated string literal.
   private int scanStringLiteral() throws IOException
   {
      // Scans literal text until a single '{' (returns 169, staying in the string) or the closing
      // quote or end of input (returns 170 after popping the enclosing state).
      int ch = nextChar();
      boolean done = false;
      while (!done)
      {
         switch (ch)
         {
            case -1:
               done = true;
               break;
            // Outside verbatim strings a backslash escapes the next character, so an escaped quote
            // or brace does not end the scan.
            case '\\':
               if (!inVerbatimString)
               {
                  nextChar();
               }
               break;
            // "{{" is literal text; only a lone '{' starts the next embedded expression.
            case '{':
               if (peekChar() == '{')
               {
                  nextChar();
               }
               else
                  done = true;
               break;
            // In verbatim strings a doubled quote is literal text; any other quote ends the
            // string.
            case '"':
               if (inVerbatimString && peekChar() == '"')
               {
                  nextChar();
               }
               else
                  done = true;
               break;
            default:
               break;
         }
         if (!done)
            ch = nextChar();
      }
      mark();
      if (ch != '"' && ch != -1)
         return 169;

      // Need to restore information from the enclosing interpolated string
      inInterpolatedString = savedInterpolationStack.pop().booleanValue();
      inVerbatimString = savedVerbatimStack.pop().booleanValue();
      interpolationBraceDepth = savedDepthStack.pop().intValue();
      return 170;
   }

   /**
    * True only within an open conditional block whose current branch, or some enclosing one, is
    * skipped.
    */
   private boolean isInSkippedRegion()
   {
      if (currentBlock != null && currentBlock.isSkipping())
      {
         return true;
      }

      return false;
   }

   // Reports a syntax error if the current token is not the expected one.
   private void requireToken(int tok) throws MessageException
   {
      // reportFatal is used, so the directive's processing can end with a MessageException.
      if (getCurrentToken() != tok)
      {
         messageSink.reportFatal(3, getPosition(), "SyntaxError");
      }
   }

   /**
    * Consumes tokens up to token 171 or end of input and leaves that token current, so the caller
    * sees the end of the line.
    */
   private void skipToEndOfLine() throws IOException
   {
      int tok;
      while ((tok = getCurrentToken()) != 171 && tok > 0)
      {
         super.nextToken();
      }
   }

   /**
    * Returns the raw directive text: characters below 0x20 are dropped and the result is trimmed.
    * Example: " disk\tfull " gives "diskfull". The '\n' is pushed back so the line end is still
    * lexed afterwards.
    */
   private String readRestOfLine() throws IOException
   {
      StringBuilder sb = new StringBuilder();
      int ch;
      while ((ch = nextChar()) > 0 && ch != '\n')
      {
         if (ch >= 0x20)
            sb.append((char)ch);
      }
      pushBack('\n');
      mark();
      return sb.toString().trim();
   }

   private int advance() throws IOException
   {
      return super.nextToken();
   }

   /**
    * Loops until it holds a token that is neither in a skipped region nor a token 171, running
    * each directive met on the way; continue jumps to the loop test, because those handlers
    * consume their own line.
    */
   private int processDirectives() throws IOException, MessageException
   {
      do
      {
         int tok = super.nextToken();
         // Token 12 starts a preprocessor directive
         if (tok == 12)
         {
            // Turns off the base lexer's keyword search, so filterToken matches directive words
            // against keywordMatcher instead.
            setSkipKeywordSearch(true);
            notInDirective = false;

            tok = super.nextToken();
            switch (tok)
            {
               case DEFINE_TOKEN:
                  handleDefine();
                  continue;

               case ELIF_TOKEN:
                  handleElif();
                  continue;

               case ELSE_TOKEN:
                  handleElse();
                  continue;

               case ENDIF_TOKEN:
                  handleEndif();
                  continue;

               case ERROR_TOKEN:
                  // #error is reported only in active code; its message is the rest of the line,
                  // and advance() then reads the line end that was pushed back.
                  if (currentBlock == null || !currentBlock.isSkipping())
                  {
                     String msg = readRestOfLine();
                     Position pos = getPosition();
                     messageSink.report(3, pos, "ErrorDirective", msg);
                     advance();
                  }
                  break;

               case IF_TOKEN:
                  handleIf();
                  continue;

               case UNDEF_TOKEN:
                  handleUndef();
                  continue;

               case ENDREGION_TOKEN:
               case REGION_TOKEN:
               case WARNING_TOKEN:
               case LINE_TOKEN:
               default:
                  // No action but eat the rest of the line.
                  break;
            }
            // Reached by #error and unhandled directives; this eats whatever remains of the
            // directive line.
            skipToEndOfLine();
         }
      }
      while (isInSkippedRegion() || getCurrentToken() == 171);

      return getCurrentToken();
   }

   @Override
   public int nextToken() throws IOException
   {
      // If a fatal report throws, the lexer is flagged and 1 is returned instead of a token.
      int result = 1;

      try
      {
         result = processDirectives();
      }
      catch (MessageException e)
      {
         setFatalError();
      }

      return result;
   }

   private void handleIf() throws IOException, MessageException
   {
      // The new block is linked to the current one and starts skipped when the surrounding region
      // is skipped.
      currentBlock = new ConditionalBlock(isInSkippedRegion(), currentBlock);
      currentBlock.evaluateCondition();
   }

   private void handleElif() throws IOException, MessageException
   {
      // An #elif, #else or #endif with no open block is reported and its line discarded, and the
      // block chain is left unchanged.
      if (currentBlock == null)
      {
         messageSink.report(3, getPosition(), "BadToken", "#elif");
         skipToEndOfLine();
      }
      else
         currentBlock.evaluateCondition();
   }

   private void handleElse() throws IOException, MessageException
   {
      if (currentBlock == null)
      {
         messageSink.report(3, getPosition(), "BadToken", "#else");
         skipToEndOfLine();
      }
      else
         currentBlock.switchToElse();
   }

   private void handleEndif() throws IOException, MessageException
   {
      if (currentBlock == null)
      {
         messageSink.report(3, getPosition(), "BadToken", "#endif");
         skipToEndOfLine();
      }
      else
      {
         skipToEndOfLine();
         // Popping to the parent restores the enclosing block's skipping state.
         currentBlock = currentBlock.getParent();
      }
   }

   private void handleDefine() throws IOException, MessageException
   {
      super.nextToken();
      requireToken(2);
      // A #define or #undef inside a skipped region is parsed but has no effect.
      if (!isInSkippedRegion())
      {
         String id = getLexeme();
         definedSymbols.add(id);
      }

      skipToEndOfLine();
   }

   private void handleUndef() throws IOException, MessageException
   {
      super.nextToken();
      requireToken(2);
      if (!isInSkippedRegion())
      {
         String id = getLexeme();
         definedSymbols.remove(id);
      }

      skipToEndOfLine();
   }

   /**
    * Registers a symbol for the next init(); the current working set is not changed.
    */
   public void defineSymbol(String symbol)
   {
      assert symbol != null && symbol.length() > 0 : "Invalid symbol";

      predefinedSymbols.add(symbol);
   }

   public void clearDefinedSymbols()
   {
      predefinedSymbols.clear();
   }

   /**
    * Returns a read-only view of the predefined symbols, not of the symbols currently defined
    * during lexing.
    */
   public Collection<String> getDefinedSymbols()
   {
      return Collections.unmodifiableSet(predefinedSymbols);
   }
}
