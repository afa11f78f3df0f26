/*
 * Strips comments from TypeScript source with a small state machine. Line breaks inside comments
 * are kept, so line numbers in the result still match the input. A stack of states tracks nesting,
 * such as a string inside a ${...} expression inside a backtick string, and each State lists the
 * sequences that enter or leave other states. String, regex and template contents are copied
 * through, so comment markers inside them are not taken as comments. Any '@' inside quoted or
 * backtick strings becomes '*'.
 */
package com.landavex.sonargraph.plugin.angular;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Decommenter
    {
        /**
         * Unterminated constructs are only logged, and the text built so far is returned. Example:
         * "a // x\nb" becomes "a \nb". The slashes enter LINE_COMMENT without output, " x" is
         * dropped, and the newline transition is appended and returns to NORMAL.
         */
        static String decomment(Path path, String source)
        {
            assert path != null : "Parameter 'path' of method 'decomment' must not be null";
            assert source != null : "Parameter 'source' of method 'decomment' must not be null";
            // Holds the states to return to; a POP_STACK transition restores the top entry.
            final Stack<State> states = new Stack<>();
            final StringBuilder decommentedSource = new StringBuilder();
            final char[] charArray = source.toCharArray();
            State currentState = State.NORMAL;
            int pos = 0;
            while (pos < charArray.length)
            {
                // Null means no sequence starts at pos, so the single character is treated as
                // plain content of the current state.
                final Transition nextTransition = currentState.getTransition(charArray, pos);
                if (nextTransition == null)
                {
                    char next = charArray[pos];
                    // Strip out comments except for newline characters
                    if (!currentState.isComment() || next == '\r' || next == '\n')
                    {
                        // Mask '@' inside strings
                        if (currentState.isString() && next == '@')
                        {
                            next = '*';
                        }
                        decommentedSource.append(next);
                    }
                    pos++;
                    continue;
                }
                // In a comment, any transition found is the closing one, since both comment states
                // list only POP_STACK transitions.
                if (currentState == State.LINE_COMMENT)
                {
                    // Strip out line comments except for newline characters
                    decommentedSource.append(nextTransition.m_startSequence);
                    currentState = states.pop();
                }
                else if (currentState == State.BLOCK_COMMENT)
                {
                    // Strip out all block comments
                    currentState = states.pop();
                }
                else
                {
                    // Strip out all comments
                    if (!nextTransition.m_nextState.isComment())
                    {
                        // Quotes, backticks, slashes, "${" and closing delimiters stay in the
                        // output; only comment openers are dropped.
                        decommentedSource.append(nextTransition.m_startSequence);
                    }
                    // POP_STACK is a marker and never becomes the current state. It means: return
                    // to the state pushed when the current one was entered.
                    if (nextTransition.m_nextState == State.POP_STACK)
                    {
                        currentState = states.pop();
                    }
                    else
                    {
                        // Example: in BACKTICK_STRING, "${" pushes BACKTICK_STRING and enters
                        // TEMPLATE. '}' pops back to the string, and the closing backtick pops to
                        // the enclosing state.
                        states.push(currentState);
                        currentState = nextTransition.m_nextState;
                    }
                }
                pos += nextTransition.m_startSequence.length();
            }
            // Well-formed input ends in NORMAL with an empty stack; anything else is logged with
            // the file path but does not throw.
            if (!states.isEmpty())
            {
                LOGGER.error("Non-empty State stack during de-commenting of '" + path.toFile().getAbsolutePath() + "': " + states);
            }
            else if (currentState != State.NORMAL)
            {
                LOGGER.error("Un-normal terminal State during de-commenting of '" + path.toFile().getAbsolutePath() + "': " + currentState);
            }
            return decommentedSource.toString();
        }

        ///////////////////////////////////////////////////////////////////////

        private static final Logger LOGGER = LoggerFactory.getLogger(Decommenter.class);

        ///////////////////////////////////////////////////////////////////////

        private static final class Transition
        {
            /**
             * Characters that must appear at the current position for this transition to fire.
             */
            private final String m_startSequence;
            private final State m_nextState;

            private Transition(String startSequence, State nextState)
            {
                assert startSequence != null : "Parameter 'startSequence' of method 'Transition' must not be null";
                assert nextState != null : "Parameter 'nextState' of method 'Transition' must not be null";
                m_startSequence = startSequence;
                m_nextState = nextState;
            }
        }

        ///////////////////////////////////////////////////////////////////////

        private enum State
        {
            NORMAL,
            SINGLE_QUOTE_STRING,
            DOUBLE_QUOTE_STRING,
            BACKTICK_STRING,
            REGEX_STRING,
            REGEX_SELECT,
            /**
             * Entered after a backslash; it consumes exactly the next character, whatever it is,
             * and returns, so an escaped quote does not end a string.
             */
            ESCAPE_SEQUENCE,
            TEMPLATE,
            LINE_COMMENT,
            BLOCK_COMMENT,
            POP_STACK;

            boolean isComment()
            {
                return this == LINE_COMMENT || this == BLOCK_COMMENT;
            }

            boolean isString()
            {
                return this == SINGLE_QUOTE_STRING || this == DOUBLE_QUOTE_STRING || this == BACKTICK_STRING || this == ESCAPE_SEQUENCE;
            }

            /**
             * Tries this state's transitions in the order they were registered and returns the
             * first whose whole sequence matches at pos, so registration order decides between
             * overlapping sequences. A sequence that would run past the end of the input never
             * matches.
             */
            Transition getTransition(char[] charArray, int pos)
            {
                if (this == ESCAPE_SEQUENCE)
                {
                    return new Transition(String.valueOf(charArray[pos]), POP_STACK);
                }
                for (Transition nextTransition : transitions)
                {
                    for (int i = 0; i < nextTransition.m_startSequence.length(); i++)
                    {
                        if (pos + i >= charArray.length || nextTransition.m_startSequence.charAt(i) != charArray[pos + i])
                        {
                            break;
                        }
                        if (i == nextTransition.m_startSequence.length() - 1)
                        {
                            return nextTransition;
                        }
                    }
                }
                return null;
            }

            private final List<Transition> transitions = new ArrayList<>();

            static
            {
                NORMAL.transitions.add(new Transition("\'", SINGLE_QUOTE_STRING));
                NORMAL.transitions.add(new Transition("\"", DOUBLE_QUOTE_STRING));
                NORMAL.transitions.add(new Transition("`", BACKTICK_STRING));
                NORMAL.transitions.add(new Transition("//", LINE_COMMENT));
                NORMAL.transitions.add(new Transition("/*", BLOCK_COMMENT));
                // Any other slash in normal code, including a division sign, opens REGEX_STRING,
                // which ends at the next unescaped slash or line break.
                NORMAL.transitions.add(new Transition("/", REGEX_STRING));

                SINGLE_QUOTE_STRING.transitions.add(new Transition("\'", POP_STACK));
                SINGLE_QUOTE_STRING.transitions.add(new Transition("\\", ESCAPE_SEQUENCE));

                DOUBLE_QUOTE_STRING.transitions.add(new Transition("\"", POP_STACK));
                DOUBLE_QUOTE_STRING.transitions.add(new Transition("\\", ESCAPE_SEQUENCE));

                BACKTICK_STRING.transitions.add(new Transition("`", POP_STACK));
                BACKTICK_STRING.transitions.add(new Transition("\\", ESCAPE_SEQUENCE));
                BACKTICK_STRING.transitions.add(new Transition("${", TEMPLATE));

                REGEX_STRING.transitions.add(new Transition("/", POP_STACK));
                REGEX_STRING.transitions.add(new Transition("\\", ESCAPE_SEQUENCE));
                // "\r\n" comes before the single-character breaks, so a CRLF pair is consumed and
                // appended as one sequence.
                REGEX_STRING.transitions.add(new Transition("\r\n", POP_STACK));
                REGEX_STRING.transitions.add(new Transition("\n", POP_STACK));
                REGEX_STRING.transitions.add(new Transition("\r", POP_STACK));
                // Inside a character class a slash does not end the regex; only ']' returns.
                REGEX_STRING.transitions.add(new Transition("[", REGEX_SELECT));

                REGEX_SELECT.transitions.add(new Transition("\\", ESCAPE_SEQUENCE));
                REGEX_SELECT.transitions.add(new Transition("]", POP_STACK));

                // Inside ${...} the string, block-comment and regex openers apply, and '}' returns
                // to the backtick string.
                TEMPLATE.transitions.add(new Transition("\'", SINGLE_QUOTE_STRING));
                TEMPLATE.transitions.add(new Transition("\"", DOUBLE_QUOTE_STRING));
                TEMPLATE.transitions.add(new Transition("`", BACKTICK_STRING));
                TEMPLATE.transitions.add(new Transition("/*", BLOCK_COMMENT));
                TEMPLATE.transitions.add(new Transition("/", REGEX_STRING));
                TEMPLATE.transitions.add(new Transition("}", POP_STACK));

                LINE_COMMENT.transitions.add(new Transition("\r\n", POP_STACK));
                LINE_COMMENT.transitions.add(new Transition("\n", POP_STACK));
                LINE_COMMENT.transitions.add(new Transition("\r", POP_STACK));

                BLOCK_COMMENT.transitions.add(new Transition("*/", POP_STACK));
            }
        }
    }
