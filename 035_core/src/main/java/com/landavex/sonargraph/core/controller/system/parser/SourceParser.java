package com.landavex.sonargraph.core.controller.system.parser;

import java.util.List;

/**
 * Splits source text into tokens and line kinds and reports them to a SourceVisitor.
 */
public interface SourceParser
{
    void parseContent(String content, SourceVisitor visitor);

    void parse(List<String> linesWithLineBreaks, SourceVisitor visitor);

    /**
     * All callbacks are no-ops by default, so a subclass overrides only what it needs. Each start
     * value is the offset of the token's first character.
     */
    public static abstract class SourceVisitor
    {
        public SourceVisitor()
        {
        }

        /**
         * Decides which characters continue a word. The default follows Java identifier rules.
         */
        public boolean isIdentifierPart(final int codePoint)
        {
            return Character.isJavaIdentifierPart(codePoint);
        }

        public void onLineComment(final int start, final String comment)
        {
            //Override to do something
        }

        public void onBlockComment(final int start, final String comment)
        {
            //Override to do something
        }

        public void onWord(final int start, final String word)
        {
            //Override to do something
        }

        public void onOther(final int start, final String word)
        {
            //Override to do something
        }

        public void onAnnotation(final int start, final String atWord)
        {
            //Override to do something
        }

        public void onHashWord(final int start, final String numberWord)
        {
            //Override to do something
        }

        public void onCharLiteral(final int start, final String c)
        {
            //Override to do something
        }

        public void onStringLiteral(final int start, final String s)
        {
            //Override to do something
        }

        /**
         * Called at most once per line, after the line's tokens have been reported.
         */
        public void onCodeLine()
        {
            //Override to do something
        }

        public void onCodeLineWithComment()
        {
            //Override to do something
        }

        public void onCommentLine()
        {
            //Override to do something
        }
    }
}
