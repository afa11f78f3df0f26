/*
 * Scans the text of an architecture file token by token and builds a tree of auto-completion
 * artifacts, nested by artifact declarations and their braces, attaching interfaces and connectors
 * to the innermost open artifact. One collector is created per collectArtifacts call, and its
 * artifact stack holds the chain of open artifacts, which supplies both parent links and
 * dot-joined full names. Files named by apply or require are looked up in the Architecture and
 * tokenized recursively into the same top-level list and stack, with a per-path set of scopes
 * stopping repeat inclusion into one scope. Template and connection-scheme blocks, string literals
 * and comments are skipped while the line counter is kept in step.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class AutoCompletionArtifactCollector
{
    private static final class FinishArtifactAction
    {
        private final int m_line;
        private AutoCompletionArtifact m_artifactContainingLine;

        FinishArtifactAction(int line)
        {
            m_line = line;
        }

        void finish(AutoCompletionArtifact artifact)
        {
            assert artifact != null : "Parameter 'artifact' of method 'finish' must not be null";

            // Once a match is stored, every later (enclosing or following) artifact is ignored.
            if (m_artifactContainingLine == null)
            {
                if (m_line >= artifact.getStartLine() && m_line <= artifact.getEndline())
                {
                    m_artifactContainingLine = artifact;
                }
            }
        }

        AutoCompletionArtifact getArtifactContainingLine()
        {
            return m_artifactContainingLine;
        }
    }

    /**
     * States of skipComment: SLASH_SLASH is a line comment, SLASH_STAR_FIRST is inside a block
     * comment, SLASH_STAR_SECOND means a '*' was just seen that a following '/' would close.
     */
    private enum Comment
    {
        SLASH_SLASH, SLASH_STAR_FIRST, SLASH_STAR_SECOND
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoCompletionArtifactCollector.class);
    /**
     * Scope key for inclusions made while no artifact is open.
     */
    private final static String ROOT_SCOPE = "#ROOT#";

    /**
     * Head is the innermost open artifact; an artifact is pushed at its declaration and popped
     * when its brace count falls to zero or below.
     */
    private final ArrayDeque<AutoCompletionArtifact> m_artifactStack = new ArrayDeque<>();

    /**
     * Maps the identifying path of an included file to the full names of the scopes it was already
     * included into.
     */
    private final Map<String, Set<String>> m_referencedIdentifyingPathToScope = new THashMap<>();

    /**
     * Only collectArtifacts creates instances, so the stack and the inclusion map start empty for
     * each collection.
     */
    private AutoCompletionArtifactCollector()
    {
    }

    /**
     * Returns true only the first time a path and scope pair is seen, so the same file can still
     * be included into different artifacts; e.g. two top-level applies of one file give true, then
     * false.
     */
    private boolean includeReferencedArchitectureFile(String identifyingPath, AutoCompletionArtifact scope)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'includeReferencedArchitectureFile' must not be empty";

        Set<String> scopes = m_referencedIdentifyingPathToScope.get(identifyingPath);
        if (scopes == null)
        {
            scopes = new THashSet<>();
            m_referencedIdentifyingPathToScope.put(identifyingPath, scopes);
        }

        // A null scope means top level and is stored as ROOT_SCOPE.
        return scopes.add(scope == null ? ROOT_SCOPE : scope.getFullName());
    }

    /**
     * Builds the name from the open artifacts plus the new name, joined by dots.
     */
    private String getFullName(String artifactName)
    {
        assert artifactName != null && artifactName.length() > 0 : "Parameter 'artifactName' of method 'getFullName' must not be empty";

        final StringBuilder builder = new StringBuilder();
        if (!m_artifactStack.isEmpty())
        {
            // The descending iterator walks from the bottom (outermost) to the head (innermost):
            // with A then B pushed, the name C becomes "A.B.C".
            final Iterator<AutoCompletionArtifact> iter = m_artifactStack.descendingIterator();
            while (iter.hasNext())
            {
                final AutoCompletionArtifact next = iter.next();
                builder.append(next.getName()).append('.');
            }
        }
        builder.append(artifactName);

        LOGGER.trace("Full name: " + builder.toString());

        return builder.toString();
    }

    /**
     * Skips to the closing quote of a string literal and returns the lines consumed. A newline
     * ends the string early and returns 1 so the caller counts that line; a closing quote or the
     * end of text returns 0.
     */
    private int consumeStringToken(StringTokenizer tokenizer)
    {
        assert tokenizer != null : "Parameter 'tokenizer' of method 'getNameToken' must not be null";

        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            if (nextToken.equals("\n"))
            {
                return 1;
            }
            if (nextToken.equals("\""))
            {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the next token that is neither a separator nor a keyword. A brace met first returns
     * null, marking a declaration without a name, and the end of text returns an empty string.
     */
    private String getNameToken(StringTokenizer tokenizer)
    {
        assert tokenizer != null : "Parameter 'tokenizer' of method 'getNameToken' must not be null";

        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();

            // The brace test runs before the separator and keyword test, so a brace always stops
            // the search.
            if (nextToken.length() == 1)
            {
                final char c = nextToken.charAt(0);
                if (c == '{' || c == '}')
                {
                    return null;
                }
            }

            if (AutoCompletion.isSeparator(nextToken) || AutoCompletion.getKeywords().contains(nextToken))
            {
                continue;
            }
            return nextToken;
        }

        return "";
    }

    /**
     * Reads a quoted file name after apply or require and returns the newlines it consumed, plus
     * path and content when the file exists and is not empty. Whitespace and other tokens before
     * the opening quote are passed over, with newlines counted. Whitespace inside the quotes or an
     * empty quote pair returns null, which makes tokenize stop.
     */
    private AutoCompletionArchitectureFileReference getArchitectureFileReference(StringTokenizer tokenizer, Architecture architecture)
    {
        assert tokenizer != null : "Parameter 'tokenizer' of method 'getArchitectureFileReference' must not be null";
        assert architecture != null : "Parameter 'architecture' of method 'getArchitectureFileReference' must not be null";

        int lines = 0;
        boolean started = false;
        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();

            if (nextToken.equals("\n"))
            {
                lines++;
                if (started)
                {
                    return null;
                }
                continue;
            }

            if (nextToken.equals("\t"))
            {
                if (started)
                {
                    return null;
                }
                continue;
            }

            if (nextToken.equals(" "))
            {
                if (started)
                {
                    return null;
                }
                continue;
            }

            if (nextToken.equals("\""))
            {
                if (!started)
                {
                    started = true;
                    continue;
                }
                return null;
            }

            if (started)
            {

                // The name must be followed directly by the closing quote; anything else yields a
                // reference holding only the line count, and a newline there is still counted so
                // the caller's line stays right.
                if (tokenizer.hasMoreTokens())
                {
                    final String token = tokenizer.nextToken();
                    if (token.equals("\""))
                    {
                        // The path is "./" plus the name, adding ".arc" unless the name already
                        // ends with it in any case: "Layering" gives "./Layering.arc", while
                        // "x.ARC" stays "./x.ARC".
                        final String identifyingPath = "./" + (nextToken.toLowerCase().endsWith(".arc") ? nextToken : nextToken + ".arc");
                        // Matches the identifying path exactly, including the "./" prefix and
                        // letter case.
                        final ArchitectureFile architectureFile = architecture.getFirstChild(new NamedElement.IFilter()
                        {
                            @Override
                            public boolean accept(NamedElement namedElement)
                            {
                                assert namedElement != null && namedElement instanceof ArchitectureFile : "Unexpected class in method 'accept': "
                                        + namedElement;

                                return ((ArchitectureFile) namedElement).getIdentifyingPath().equals(identifyingPath);
                            }
                        }, ArchitectureFile.class);

                        if (architectureFile != null)
                        {
                            final String content = architectureFile.getContent();
                            // An empty file gives a reference without a path, so tokenize does not
                            // recurse into it.
                            if (content == null || content.isEmpty())
                            {
                                return new AutoCompletionArchitectureFileReference(lines);
                            }
                            return new AutoCompletionArchitectureFileReference(lines, identifyingPath, content);
                        }

                        return new AutoCompletionArchitectureFileReference(lines);
                    }
                    if (token.equals("\n"))
                    {
                        lines++;
                    }
                    return new AutoCompletionArchitectureFileReference(lines);
                }

                return new AutoCompletionArchitectureFileReference(lines);
            }
        }

        return new AutoCompletionArchitectureFileReference(lines);
    }

    /**
     * Skips a braced block after template or connection-scheme and returns the newlines inside it.
     * Tokens before the first '{' are passed over; -1 means no brace opened yet. Returns -1 if '}'
     * comes before any '{' or the text ends before the braces balance. Example "x {a {b}\n}":
     * counts 1, 2, 1, one newline, then 0, returning 1.
     */
    private int skip(StringTokenizer tokenizer)
    {
        assert tokenizer != null : "Parameter 'tokenizer' of method 'skip' must not be null";

        int lines = 0;
        int curlyBraces = -1;

        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            if (nextToken.equals("{"))
            {
                if (curlyBraces == -1)
                {
                    curlyBraces = 0;
                }
                curlyBraces++;
                continue;
            }

            if (nextToken.equals("}"))
            {
                if (curlyBraces == -1)
                {
                    return -1;
                }

                if (--curlyBraces == 0)
                {
                    return lines;
                }
                continue;
            }

            if (nextToken.equals("\n"))
            {
                lines++;
            }
        }

        return -1;
    }

    private int skipComment(StringTokenizer tokenizer)
    {
        assert tokenizer != null : "Parameter 'tokenizer' of method 'skipComment' must not be null";

        int lines = 0;
        Comment comment = null;
        boolean firstToken = true;
        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            if (firstToken)
            {
                firstToken = false;

                // Any other first token means the '/' did not start a comment, which tokenize
                // treats as invalid.
                if (!nextToken.equals("/") && !nextToken.equals("*"))
                {
                    return -1;
                }
            }

            if (nextToken.equals("/"))
            {
                if (comment == null)
                {
                    comment = Comment.SLASH_SLASH;
                    continue;
                }

                // A '/' inside a line comment, or inside a block comment not right after '*', is
                // ignored.
                if (Comment.SLASH_STAR_SECOND.equals(comment))
                {
                    return lines;
                }
                continue;
            }

            if (nextToken.equals("*"))
            {
                if (comment == null)
                {
                    comment = Comment.SLASH_STAR_FIRST;
                    continue;
                }

                if (Comment.SLASH_STAR_FIRST.equals(comment))
                {
                    comment = Comment.SLASH_STAR_SECOND;
                    continue;
                }

                continue;
            }

            if (nextToken.equals("\n"))
            {
                lines++;
                if (Comment.SLASH_SLASH.equals(comment))
                {
                    return lines;
                }
                // A newline after '*' means that '*' did not close the comment.
                if (Comment.SLASH_STAR_SECOND.equals(comment))
                {
                    comment = Comment.SLASH_STAR_FIRST;
                }
                continue;
            }

            // Any other token after '*' also cancels a pending close.
            if (Comment.SLASH_STAR_SECOND.equals(comment))
            {
                comment = Comment.SLASH_STAR_FIRST;
            }
        }
        return -1;
    }

    /**
     * Walks the text and updates the stack, the top-level list and the finish action. Any
     * malformed construct returns at once, keeping the artifacts built so far; artifacts still
     * open at that point stay on the stack without an end line. currentLine starts at 1 for each
     * text, so artifacts from included files carry lines and an identifying path of their own
     * file.
     */
    private void tokenize(String text, String identifyingPath, Architecture architecture, List<AutoCompletionArtifact> toplevelArtifacts,
            FinishArtifactAction action)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'tokenize' must not be empty";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'tokenize' must not be empty";
        assert architecture != null : "Parameter 'architecture' of method 'tokenize' must not be null";
        assert toplevelArtifacts != null : "Parameter 'toplevelArtifacts' of method 'tokenize' must not be null";

        int currentLine = 1;
        // Applies only to the next artifact declaration and is reset once that artifact is
        // created.
        boolean isExposed = false;

        // Separators are returned as tokens, which the loop needs to count newlines and to see
        // quotes, braces and slashes.
        final StringTokenizer tokenizer = new StringTokenizer(text, AutoCompletion.getSeparatorsAsString(), true);
        while (tokenizer.hasMoreTokens())
        {
            final String nextToken = tokenizer.nextToken();
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace("Token '" + nextToken + "' [line=" + currentLine + "]");
            }

            if (nextToken.equals("\""))
            {
                currentLine += consumeStringToken(tokenizer);
                continue;
            }

            if (nextToken.equals("template"))
            {
                final int lines = skip(tokenizer);
                if (lines == -1)
                {
                    return; // unbalanced braces
                }
                currentLine += lines;
                continue;
            }

            if (nextToken.equals("connection-scheme"))
            {
                final int lines = skip(tokenizer);
                if (lines == -1)
                {
                    return; // unbalanced braces
                }
                currentLine += lines;
                continue;
            }

            if (nextToken.equals("/"))
            {
                final int lines = skipComment(tokenizer);
                if (lines == -1)
                {
                    return; // incomplete/invalid comment
                }
                currentLine += lines;
                continue;
            }

            if (nextToken.equals("apply"))
            {
                final AutoCompletionArchitectureFileReference info = getArchitectureFileReference(tokenizer, architecture);
                if (info == null)
                {
                    return; //invalid construct
                }
                currentLine += info.getLines();
                final String identifyingPathToApply = info.getIdentifyingPath();
                final String content = info.getContent();
                if (identifyingPathToApply != null && !identifyingPathToApply.isEmpty() && content != null && !content.isEmpty())
                {
                    LOGGER.debug("[" + identifyingPath + "] 'apply' " + identifyingPathToApply + " [line=" + currentLine + "]");
                    // The innermost open artifact is the scope, and the recursive call shares the
                    // stack, so artifacts from the included file become its children.
                    if (includeReferencedArchitectureFile(identifyingPathToApply, m_artifactStack.peek()))
                    {
                        // The finish action is not passed on, as line numbers in the included text
                        // refer to another file.
                        tokenize(content, identifyingPathToApply, architecture, toplevelArtifacts, null);
                    }
                    else
                    {
                        LOGGER.debug("Was already included");
                    }
                }
                continue;
            }

            if (nextToken.equals("require"))
            {
                final AutoCompletionArchitectureFileReference info = getArchitectureFileReference(tokenizer, architecture);
                if (info == null)
                {
                    return; //invalid construct
                }
                currentLine += info.getLines();
                final String identifyingPathToApply = info.getIdentifyingPath();
                final String content = info.getContent();
                if (identifyingPathToApply != null && !identifyingPathToApply.isEmpty() && content != null && !content.isEmpty())
                {
                    LOGGER.debug("[" + identifyingPath + "] 'require' " + identifyingPathToApply + " [line=" + currentLine + "]");
                    if (includeReferencedArchitectureFile(identifyingPathToApply, m_artifactStack.peek()))
                    {
                        tokenize(content, identifyingPathToApply, architecture, toplevelArtifacts, null);
                    }
                    else
                    {
                        LOGGER.debug("Was already included");
                    }
                }
                continue;
            }

            if (nextToken.equals("exposed"))
            {
                isExposed = true;
                continue;
            }

            if (nextToken.equals("artifact"))
            {
                final String nextNameToken = getNameToken(tokenizer);
                if (nextNameToken == null)
                {
                    return; //invalid construct
                }

                if (!nextNameToken.isEmpty()) // will also be empty if no token was found any more. Then the while loop will stop with the next iteration
                {
                    final AutoCompletionArtifact nextArtifactEntry = new AutoCompletionArtifact(identifyingPath, getFullName(nextNameToken),
                            nextNameToken, currentLine, isExposed);
                    isExposed = false;

                    // A new artifact with no open parent is top level; otherwise it is nested
                    // under the innermost open artifact.
                    final AutoCompletionArtifact nextParentArtifact = m_artifactStack.peek();
                    if (nextParentArtifact == null)
                    {
                        toplevelArtifacts.add(nextArtifactEntry);
                    }
                    else
                    {
                        nextParentArtifact.addArtifact(nextArtifactEntry);
                    }
                    // It stays open, collecting nested artifacts, interfaces and connectors, until
                    // its own braces balance.
                    m_artifactStack.push(nextArtifactEntry);
                }
                continue;
            }

            if (nextToken.equals("interface"))
            {
                final String nextNameToken = getNameToken(tokenizer);
                if (nextNameToken == null)
                {
                    return; //invalid construct
                }

                if (!nextNameToken.isEmpty())
                {
                    // Interfaces and connectors declared outside any artifact are dropped.
                    final AutoCompletionArtifact nextCurrentArtifactEntry = m_artifactStack.peek();
                    if (nextCurrentArtifactEntry != null)
                    {
                        nextCurrentArtifactEntry.addInterface(nextNameToken);
                    }
                }

                continue;
            }

            if (nextToken.equals("connector"))
            {
                final String nextNameToken = getNameToken(tokenizer);
                if (nextNameToken == null)
                {
                    return; //invalid construct
                }

                if (!nextNameToken.isEmpty())
                {
                    final AutoCompletionArtifact nextCurrentArtifactEntry = m_artifactStack.peek();
                    if (nextCurrentArtifactEntry != null)
                    {
                        nextCurrentArtifactEntry.addConnector(nextNameToken);
                    }
                }

                continue;
            }

            if (nextToken.equals("{"))
            {
                // Braces are counted on the innermost open artifact; a brace with no artifact open
                // is ignored.
                final AutoCompletionArtifact artifactEntry = m_artifactStack.peek();
                if (artifactEntry != null)
                {
                    artifactEntry.inc();
                    LOGGER.trace("'{': " + artifactEntry.toString());
                }
                continue;
            }

            if (nextToken.equals("}"))
            {
                final AutoCompletionArtifact artifact = m_artifactStack.peek();
                if (artifact != null)
                {
                    // When the count reaches zero the artifact closes, with the line of this brace
                    // as its end line, and it is offered to the finish action before it is popped.
                    if (artifact.dec() <= 0)
                    {
                        artifact.setEndline(currentLine);
                        if (action != null)
                        {
                            action.finish(artifact);
                        }
                        m_artifactStack.pop();
                    }
                }
            }
            else if (nextToken.equals("\n"))
            {
                currentLine++;
            }
        }
    }

    /**
     * Fills the caller's toplevelArtifacts with the artifact tree of text and of any files it
     * includes, and returns the innermost artifact of text whose 1-based line range covers line,
     * or null if none closed around it.
     */
    static AutoCompletionArtifact collectArtifacts(String text, int line, List<AutoCompletionArtifact> toplevelArtifacts, String identifyingPath,
            Architecture architecture)
    {
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'collectArtifactAndInterfaceProposals' must not be empty";
        assert toplevelArtifacts != null : "Parameter 'toplevelArtifacts' of method 'collectArtifacts' must not be null";
        assert architecture != null : "Parameter 'architecture' of method 'collectArtifacts' must not be null";

        final AutoCompletionArtifactCollector collector = new AutoCompletionArtifactCollector();
        final FinishArtifactAction finishArtifactAction = new FinishArtifactAction(line);
        collector.tokenize(text, identifyingPath, architecture, toplevelArtifacts, finishArtifactAction);

        if (LOGGER.isTraceEnabled())
        {
            for (AutoCompletionArtifact next : toplevelArtifacts)
            {
                LOGGER.trace("\n" + next);
            }
        }

        return finishArtifactAction.getArtifactContainingLine();
    }
}
