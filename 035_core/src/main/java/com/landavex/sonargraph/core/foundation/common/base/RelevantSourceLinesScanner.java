/*
 * Reads a source file line by line into a RelevantSourceFile. For each line it keeps only the code
 * tokens and removes comments and import-style statements. read configures a StreamTokenizer so
 * that comment markers stay inside word tokens, then calls readNextLine repeatedly. Each call
 * consumes tokens up to one line end and joins the kept ones with single spaces. A
 * TokenReaderContext shared across those calls carries state that spans lines: whether input
 * remains, whether a multi-line comment is open, and whether tokens are skipped until the next
 * semicolon. ScannerInfo supplies the language-specific comment markers and import keywords.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.file.SmartReader;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RelevantSourceLinesScanner
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RelevantSourceLinesScanner.class);

    private static final char SEMICOLON = ';';
    /**
     * "#!" is searched for in every word alongside the configured single-line marker, so a shebang
     * line is dropped whatever markers the language uses.
     */
    private static final String SHEBANG_COMMENT = "#!";

    /**
     * Describes one language: the words that begin an import statement, whether such a statement
     * runs until ';', and the comment markers that readNextLine searches for inside words.
     */
    public static final class ScannerInfo
    {
        private final String[] m_importStartTokens;
        private final boolean m_isSemicolonAware;
        private final String m_singleLineCommentStart;
        private final String m_multiLineCommentStart;
        private final String m_multiLineCommentEnd;

        public ScannerInfo(String... importStartTokens)
        {
            this(importStartTokens, true, "//", "/*", "*/");
        }

        public ScannerInfo(String[] importStartTokens, boolean isSemicolonAware, String singleLineCommentStart, String multiLineCommentStart,
                String multiLineCommentEnd)
        {
            m_importStartTokens = importStartTokens;
            m_isSemicolonAware = isSemicolonAware;
            m_singleLineCommentStart = singleLineCommentStart;
            m_multiLineCommentStart = multiLineCommentStart;
            m_multiLineCommentEnd = multiLineCommentEnd;
        }

        public String[] getImportStartTokens()
        {
            return m_importStartTokens;
        }

        /**
         * @return <code>true</code> if declaration keywords end with a ';'. The special handling of ';' is needed to
         * avoid adding code fragments to the import list. Example: Private variables declared in a file and named 'import'
         * do not end with ';' as required by Java.
         * <code>false</code>  if declaration keywords do not end with a ';'.
         */
        public boolean isSemicolonAware()
        {
            return m_isSemicolonAware;
        }

        public String getSingleLineCommentStart()
        {
            return m_singleLineCommentStart;
        }

        public String getMultiLineCommentStart()
        {
            return m_multiLineCommentStart;
        }

        public String getMultiLineCommentEnd()
        {
            return m_multiLineCommentEnd;
        }
    }

    private final ScannerInfo m_scannerInfo;

    public RelevantSourceLinesScanner(ScannerInfo scannerInfo)
    {
        assert scannerInfo != null : "Parameter 'scannerInfo' of method 'RelevantSourceLinesScanner' must not be null";

        m_scannerInfo = scannerInfo;
    }

    /**
     * Holds scan state that outlives one readNextLine call, because a multi-line comment or a
     * skipped import statement can span several lines; read creates one instance per file.
     */
    static final class TokenReaderContext
    {
        /**
         * Each line end sets this true, and end of input or a read error sets it false; read's
         * loop stops once it is false. It starts false, but read's do-while still makes the first
         * call.
         */
        private boolean m_moreAvailable = false;
        private boolean m_inMultiLineComment = false;
        private boolean m_ignoreUntilNextSemicolon = false;

        boolean moreAvailable()
        {
            return m_moreAvailable;
        }

        void setMoreAvailable(boolean moreAvailable)
        {
            m_moreAvailable = moreAvailable;
        }

        boolean inMultiLineComment()
        {
            return m_inMultiLineComment;
        }

        void setInMultiLineComment(boolean inMultiLineComment)
        {
            m_inMultiLineComment = inMultiLineComment;
        }

        boolean ignoreUntilNextSemicolon()
        {
            return m_ignoreUntilNextSemicolon;
        }

        void setIgnoreUntilNextSemicolon(boolean ignore)
        {
            m_ignoreUntilNextSemicolon = ignore;
        }
    }

    /**
     * Returns the file with whatever lines were collected. Any exception is logged and ends the
     * scan, so a file that cannot be opened yields an empty result rather than a thrown error.
     */
    public RelevantSourceFile read(IFile handle, TFile file)
    {
        assert handle != null : "Parameter 'handle' of method 'read' must not be null";
        assert file != null : "Parameter 'file' of method 'read' must not be null";

        final RelevantSourceFile relevantSourceFile = new RelevantSourceFile(handle);
        try(InputStream inputStream = new BufferedInputStream(new TFileInputStream(file)); SmartReader smartReader = new SmartReader(inputStream))
        {
            final StreamTokenizer tokenizer = new StreamTokenizer(smartReader);
            // resetSyntax makes every character ordinary and no numeric parsing is enabled, so
            // digits and punctuation each come back as a single-character token; "java.util.List"
            // becomes five tokens and is later joined as "java . util . List".
            tokenizer.resetSyntax();
            // Line ends must be reported so that readNextLine can stop at them and each line keeps
            // its own number.
            tokenizer.eolIsSignificant(true);
            tokenizer.slashSlashComments(false);
            tokenizer.slashStarComments(false);
            tokenizer.quoteChar('\"');// Be aware this can be used for file name in import
            tokenizer.quoteChar('\'');// Be aware this can be used for file name in import
            // Control characters and space separate tokens, while '\n' and '\r' are still reported
            // as line ends because end-of-line is significant.
            tokenizer.whitespaceChars(0, ' ');
            tokenizer.wordChars('a', 'z');
            tokenizer.wordChars('A', 'Z');
            tokenizer.wordChars('_', '_');
            tokenizer.wordChars('/', '/');
            tokenizer.wordChars('*', '*');
            tokenizer.wordChars('#', '#');
            tokenizer.wordChars('!', '!');
            final TokenReaderContext tokenReaderContext = new TokenReaderContext();

            do
            {
                // Null means the line held only whitespace, comments or skipped import text; such
                // lines are not added, and the remaining lines still carry their own numbers.
                RelevantSourceLine nextLine = readNextLine(tokenReaderContext, tokenizer);
                if (nextLine != null)
                {
                    relevantSourceFile.add(nextLine);
                }
            }
            while (tokenReaderContext.moreAvailable());
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to process: " + file.getAbsolutePath(), e);
        }
        finally
        {
            TrueZipFacade.clear(file);
        }
        return relevantSourceFile;
    }

    /**
     * Returns the smaller of two indexOf results, with -1 meaning not found: (4, -1) gives 4, (7,
     * 2) gives 2, and (-1, -1) gives -1.
     */
    private int getStartPosition(int pos1, int pos2)
    {
        if (pos1 == -1 && pos2 == -1)
        {
            return -1;
        }
        else if (pos1 != -1 && pos2 == -1)
        {
            return pos1;
        }
        else if (pos1 == -1 && pos2 != -1)
        {
            return pos2;
        }
        else
        {
            return pos1 <= pos2 ? pos1 : pos2;
        }
    }

    /**
     * Compares exactly and case-sensitively against each configured token; an empty array matches
     * nothing.
     */
    private boolean isImportStartToken(String token, String[] importStartTokens)
    {
        assert token != null : "Parameter 'token' of method 'isImportStartToken' must not be null";
        assert importStartTokens != null : "Parameter 'importStartTokens' of method 'isImportStartToken' must not be null";
        boolean isImportStartToken = false;
        for (final String next : importStartTokens)
        {
            if (token.equals(next))
            {
                isImportStartToken = true;
                break;
            }
        }
        return isImportStartToken;
    }

    /**
     * @return null in case the current line contains no relevant content
     */
    private RelevantSourceLine readNextLine(TokenReaderContext tokenReaderContext, StreamTokenizer tokenizer)
    {
        assert tokenReaderContext != null : "Parameter 'tokenReaderContext' of method 'readNextTokens' must not be null";
        assert tokenizer != null : "Parameter 'tokenizer' of method 'readNextLine' must not be null";

        final StringBuilder lineBuffer = new StringBuilder();

        boolean lineCompleted = false;
        boolean ignoreRestInLine = false;
        boolean wentThroughLineBreak = false;
        // Counts the spaces inserted between tokens so that they can be subtracted from the
        // reported length.
        int tokenSeparatorCount = 0;
        do
        {
            try
            {
                int tokenType = tokenizer.nextToken();
                // Stays empty when the token is dropped; only non-empty values reach lineBuffer.
                String nextToken = "";
                switch (tokenType)
                {
                    case StreamTokenizer.TT_WORD:
                        if (!tokenReaderContext.ignoreUntilNextSemicolon())
                        {
                            final String nextWord = tokenizer.sval;

                            // The import keyword itself is never appended. Without semicolon
                            // awareness only this word is dropped, and the rest of the statement
                            // is kept.
                            if (!tokenReaderContext.inMultiLineComment() && !ignoreRestInLine
                                    && isImportStartToken(nextWord, m_scannerInfo.m_importStartTokens))
                            {
                                if (m_scannerInfo.isSemicolonAware())
                                {
                                    // Every following token, quoted strings included, is dropped
                                    // until a ';' is seen, across line ends if needed, since the
                                    // flag lives in the context.
                                    tokenReaderContext.setIgnoreUntilNextSemicolon(true); //skip this expression until ';', e.g. private import;

                                }
                            }
                            else if (tokenReaderContext.inMultiLineComment())
                            {
                                int pos = nextWord.indexOf(m_scannerInfo.getMultiLineCommentEnd());
                                if (pos != -1)
                                {
                                    nextToken = nextWord.substring(pos + m_scannerInfo.getMultiLineCommentEnd().length());
                                    tokenReaderContext.setInMultiLineComment(false);
                                    ignoreRestInLine = false;
                                }
                                else
                                {
                                    ignoreRestInLine = true;
                                }
                            }
                            else if (!ignoreRestInLine)
                            {
                                int posSingleLineComment = nextWord.indexOf(m_scannerInfo.getSingleLineCommentStart());
                                int posShebangComment = nextWord.indexOf(SHEBANG_COMMENT);
                                int resultingPos = getStartPosition(posSingleLineComment, posShebangComment);
                                int posMultiLineCommentStart = nextWord.indexOf(m_scannerInfo.getMultiLineCommentStart());
                                resultingPos = getStartPosition(resultingPos, posMultiLineCommentStart);
                                if (resultingPos != -1)
                                {
                                    // Any remaining word, quoted string or symbol on this line is
                                    // dropped.
                                    ignoreRestInLine = true;
                                    if (posMultiLineCommentStart == resultingPos)
                                    {
                                        tokenReaderContext.setInMultiLineComment(true);
                                        int posMultiLineCommentEnd = nextWord.lastIndexOf(m_scannerInfo.getMultiLineCommentEnd());
                                        if (posMultiLineCommentEnd != -1)
                                        {
                                            final int startPos = resultingPos;
                                            nextToken = nextWord.substring(0, startPos) + nextWord.substring(posMultiLineCommentEnd
                                                    + m_scannerInfo.getMultiLineCommentEnd().length());
                                            tokenReaderContext.setInMultiLineComment(false);
                                            ignoreRestInLine = false;
                                        }
                                        else
                                        {
                                            nextToken = nextWord.substring(0, resultingPos);
                                        }
                                    }
                                }
                                else
                                {
                                    nextToken = nextWord;
                                }
                            }
                        }
                        break;

                    case StreamTokenizer.TT_NUMBER:
                        if (!tokenReaderContext.ignoreUntilNextSemicolon() && !ignoreRestInLine)
                        {
                            nextToken = "" + tokenizer.nval;
                        }
                        break;

                    case StreamTokenizer.TT_EOF:
                        lineCompleted = true;
                        // End of input also ends the outer loop in read.
                        tokenReaderContext.setMoreAvailable(false);
                        break;

                    case StreamTokenizer.TT_EOL:
                        lineCompleted = true;
                        wentThroughLineBreak = true;
                        tokenReaderContext.setMoreAvailable(true);
                        break;

                    case '\"':
                    case '\'':
                        if (!tokenReaderContext.ignoreUntilNextSemicolon() && !ignoreRestInLine)
                        {
                            // Quoted text is rebuilt with its quote character on both sides, so a
                            // token quoted with ' around a becomes "'a'".
                            nextToken = (char) tokenType + tokenizer.sval + (char) tokenType;
                        }
                        break;

                    default:
                        if (!tokenReaderContext.ignoreUntilNextSemicolon() && !ignoreRestInLine)
                        {
                            nextToken = "" + (char) tokenType;
                        }

                        // The ';' that ends a skipped statement is itself dropped, because the
                        // check above runs while the flag is still set.
                        if (tokenReaderContext.ignoreUntilNextSemicolon() && SEMICOLON == (char) tokenType)
                        {
                            tokenReaderContext.setIgnoreUntilNextSemicolon(false);
                        }
                        break;
                }

                // While a multi-line comment is open only the code of a word before its opening
                // marker is appended; this also covers non-word tokens inside it.
                if ((tokenType == StreamTokenizer.TT_WORD || !tokenReaderContext.inMultiLineComment()) && nextToken.length() != 0)
                {
                    if (lineBuffer.length() != 0)
                    {
                        lineBuffer.append(" ");
                        tokenSeparatorCount++;
                    }
                    lineBuffer.append(nextToken);
                }
            }
            catch (final IOException ex)
            {
                // A read error ends both this line and the whole scan, and the tokens gathered so
                // far are kept.
                LOGGER.warn("Caught exception while reading token" + ex);
                lineCompleted = true;
                ignoreRestInLine = false;
                tokenReaderContext.setMoreAvailable(false);
            }
        }
        while (!lineCompleted);

        if (lineBuffer.length() != 0)
        {
            // After a line end, lineno() has already advanced past it, so one is subtracted; a
            // last line ended by end of input needs no correction. The length counts only token
            // characters: "int x ;" is 7 minus 2 separators, giving 5.
            return new RelevantSourceLine(lineBuffer.toString(), tokenizer.lineno() - (wentThroughLineBreak ? 1 : 0), //compensate for counting of line endings 
                    lineBuffer.length() - tokenSeparatorCount);
        }

        return null;
    }
}
