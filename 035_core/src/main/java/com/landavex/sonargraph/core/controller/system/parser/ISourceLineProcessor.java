/*
 * Declares a processor that takes source text, either as lines that keep their line breaks or as
 * one string, and reports its pieces to a SourceLineVisitor. The visitor's callbacks name the
 * piece kinds: comments, words, at-words, number-sign words, literals, other text, and line ends.
 * In SourceLineVisitor every visit method does nothing, so a subclass overrides only the kinds it
 * handles, and it can override isWordCharacter to change which characters count as part of a word.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import java.util.List;

public interface ISourceLineProcessor
{
    void accept(List<String> linesWithLineBreaks, SourceLineVisitor visitor);

    void accept(String content, SourceLineVisitor visitor);

    public class SourceLineVisitor
    {
        public boolean isWordCharacter(int ch)
        {
            return Character.isJavaIdentifierPart(ch);
        }

        protected static int findAnnotationEnd(String comment, int atIndex)
        {
            for (int i = atIndex + 1; i < comment.length(); i++)
            {
                if (Character.isWhitespace(comment.charAt(i)))
                {
                    return i;
                }
            }
            return comment.endsWith("*/") && comment.length() - 2 > atIndex ? comment.length() - 2 : comment.length();
        }

        public void visitSingleLineComment(int offset, String comment)
        {
            //do nothing
        }

        public void visitMultiLineComment(int offset, String comment)
        {
            //do nothing
        }

        public void visitWord(int offset, String word)
        {
            //do nothing
        }

        public void visitOther(int offset, String other)
        {
            //do nothing
        }

        public void visitAt(int offset, String atWord)
        {
            //do nothing
        }

        public void visitNumberSign(int offset, String numberSignWord)
        {
            //do nothing
        }

        public void visitCharLiteral(int offset, String literal)
        {
            //do nothing
        }

        public void visitStringLiteral(int offset, String literal)
        {
            //do nothing
        }

        public void visitEndOfLine()
        {
            //do nothing
        }

        public void visitEndOfCodeCommentLine()
        {
            //do nothing
        }

        public void visitEndOfCommentLine()
        {
            //do nothing
        }
    }
}
