/*
 * Callback contract for tokenizing a file or a word list: the tokenizer reports each comment,
 * word, identifier, at-word, number, string and character, with its offset, to a
 * TokenHandlerAdapter. The adapter's callbacks do nothing by default, so a subclass overrides only
 * the events it needs.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import java.util.List;

public interface TokenHandler
{
    void visitText(String fileName, TokenHandlerAdapter adapter);

    void visitWordList(List<String> wordList, TokenHandlerAdapter adapter);

    public class TokenHandlerAdapter
    {
        /**
         * Defaults to Java's identifier rules; override this to change which characters continue a
         * word or identifier.
         */
        public boolean isIdentifierPart(int ch)
        {
            return Character.isJavaIdentifierPart(ch);
        }

        public void onLineComment(int offset, String comment)
        {
        }

        public void onBlockComment(int offset, String comment)
        {
        }

        public void onWord(int offset, String word)
        {
        }

        public void onIdentifier(int offset, String word)
        {
        }

        public void onAtWord(int offset, String atWord)
        {
        }

        public void onNumber(int offset, String numberWord)
        {
        }

        public void onString(int offset, String c)
        {
        }

        public void onCharacter(int offset, String s)
        {
        }

        public void onStart()
        {
        }

        public void onEnd()
        {
        }

        public void onFinish()
        {
        }
    }
}
