/*
 * Computes auto-completion proposals for architecture text at a cursor offset.
 * getAutoCompletionProposals scans backwards from the offset to get the partial word being typed
 * (letters and dots), then scans further back for a keyword inside the current brace block. A
 * preceding "to" turns on artifact and interface proposals, and "connect" turns on connector
 * proposals. A forward scan finds the rest of the word so that the replacement range covers all of
 * it. Keyword proposals come from prefix matching. Artifact proposals come from
 * collectArtifactProposals, which builds an artifact tree through AutoCompletionArtifactCollector,
 * resolves dotted prefixes with resolve, and writes paths relative to the artifact containing the
 * line with calculatePath; no state is shared apart from the static logger.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureAutoCompletionProposal;
import com.landavex.sonargraph.core.model.architecture.ArchitectureAutoCompletionProposal.Type;
import com.landavex.sonargraph.core.model.common.AutoCompletionProposal;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds static methods only, and the private constructor below prevents instances.
 */
public final class AutoCompletionProposalsCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoCompletionProposalsCollector.class);

    private AutoCompletionProposalsCollector()
    {
        //all methods should be static
    }

    /**
     * Chooses which artifact-based proposals collectArtifactProposals produces;
     * getAutoCompletionProposals picks the value from the keyword that comes before the cursor.
     */
    enum ArtifactBasedProposals
    {
        ARTIFACTS_AND_INTERFACES, CONNECTORS;
    }

    /**
     * Returns the dotted name by which `to` can be referred to from inside `from`, or null when
     * `to` is `from` itself, when from.isChildOf(to) is true, or when the path passes a
     * non-exposed artifact. It skips the shared prefix of both artifact chains and joins the names
     * left in to's chain; e.g. from chain [A,B,C] and to chain [A,D,E] share one element, so the
     * result is "D.E" if E is exposed.
     */
    private static String calculatePath(AutoCompletionArtifact from, AutoCompletionArtifact to)
    {
        assert from != null : "Parameter 'from' of method 'calculatePath' must not be null";
        assert to != null : "Parameter 'to' of method 'calculatePath' must not be null";

        if (from == to)
        {
            return null;
        }

        if (from.isChildOf(to))
        {
            return null;
        }

        final List<AutoCompletionArtifact> fromChain = from.getArtifactChain();
        final List<AutoCompletionArtifact> toChain = to.getArtifactChain();

        // Counts leading chain positions that hold the same artifact instance, and stops counting
        // at the first mismatch; positions beyond the end of to's chain add nothing.
        int indexOfFirstDifferentArtifact = 0;
        for (int i = 0; i < fromChain.size(); i++)
        {
            if (toChain.size() > i)
            {
                final AutoCompletionArtifact nextFrom = fromChain.get(i);
                final AutoCompletionArtifact nextTo = toChain.get(i);
                if (nextFrom != nextTo)
                {
                    break;
                }
                ++indexOfFirstDifferentArtifact;
            }
        }

        final StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (int i = indexOfFirstDifferentArtifact; i < toChain.size(); i++)
        {
            final AutoCompletionArtifact nextTo = toChain.get(i);
            // The first remaining artifact sits directly under the common ancestor and is visible
            // without an exposure check; each deeper artifact must be exposed, otherwise the whole
            // path is rejected.
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                /*
                 * Ensure that we only collect exposed artifacts.
                 */
                if (nextTo.isExposed() == false)
                {
                    return null;
                }
            }
            builder.append(nextTo.getName()).append('.');
        }
        // Removes the dot appended after the last name.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Walks a split dotted path: the first part is matched by name against the top-level
     * artifacts, and each later part against the children of the artifact found so far, with the
     * first name match winning. It returns null as soon as a part matches nothing; e.g. ["a","b"]
     * gives the child "b" of top-level "a", or null if "a" has no such child.
     */
    private static AutoCompletionArtifact resolve(List<String> parts, List<AutoCompletionArtifact> toplevelArtifacts)
    {
        assert parts != null && parts.isEmpty() == false : "Parameter 'parts' of method 'resolve' must not be empty";

        AutoCompletionArtifact current = null;
        for (final AutoCompletionArtifact nextToplevel : toplevelArtifacts)
        {
            if (nextToplevel.getName().equals(parts.get(0)))
            {
                current = nextToplevel;
                break;
            }
        }

        if (current != null)
        {
            for (int i = 1; i < parts.size(); i++)
            {
                final String nextPart = parts.get(i);
                AutoCompletionArtifact nextResolved = null;
                for (final AutoCompletionArtifact nextNested : current.getArtifacts())
                {
                    if (nextNested.getName().equals(nextPart))
                    {
                        nextResolved = nextNested;
                        break;
                    }
                }
                current = nextResolved;

                if (current == null)
                {
                    return current;
                }
            }
            return current;
        }

        return current;
    }

    /**
     * Depth-first walk that adds, for every artifact except the line's own, an ARTIFACT proposal
     * with its relative path and one INTERFACE proposal per interface as "path.interface".
     * Children are visited even when calculatePath returned null for their parent. The subtree of
     * the line's own artifact is never entered, because the recursion sits inside the inequality
     * check.
     */
    private static void addArtifactsAndInterfacesRecursively(Collection<AutoCompletionArtifact> artifacts, AutoCompletionArtifact artifactContainingLine,
            Set<ArchitectureAutoCompletionProposal> proposals, int replacementOffset, int replacementLength)
    {
        assert artifacts != null : "Parameter 'artifacts' of method 'addArtifactsAndInterfacesRecursively' must not be null";
        assert artifactContainingLine != null : "Parameter 'artifactContainingLine' of method 'addArtifactsAndInterfacesRecursively' must not be null";
        assert proposals != null : "Parameter 'proposals' of method 'addArtifactsAndInterfacesRecursively' must not be null";

        for (final AutoCompletionArtifact next : artifacts)
        {
            if (next != artifactContainingLine)
            {
                final String path = calculatePath(artifactContainingLine, next);
                if (path != null)
                {
                    proposals.add(new ArchitectureAutoCompletionProposal(path, replacementOffset, replacementLength, Type.ARTIFACT));

                    for (final String nextInterface : next.getInterfaces())
                    {
                        proposals.add(new ArchitectureAutoCompletionProposal(path + "." + nextInterface, replacementOffset, replacementLength,
                                Type.INTERFACE));
                    }
                }

                addArtifactsAndInterfacesRecursively(next.getArtifacts(), artifactContainingLine, proposals, replacementOffset, replacementLength);
            }
        }
    }

    /**
     * Builds the artifact tree for the text, then adds proposals by kind and prefix into a hash
     * set. The result is returned sorted by proposal text; the list is empty when there are no
     * top-level artifacts, when no artifact is returned for the line, when nothing matches, or
     * when anything throws.
     */
    private static List<ArchitectureAutoCompletionProposal> collectArtifactProposals(ArtifactBasedProposals artifactBasedProposals, String text,
            int line, String leadingCharacters, int replacementOffset, int replacementLength, String identifyingPath, Architecture architecture)
    {
        assert artifactBasedProposals != null : "Parameter 'artifactBasedProposals' of method 'collectArtifactProposals' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'collectArtifactProposals' must not be empty";
        assert line >= 1 : "At least line number 1 expected: " + line;
        assert leadingCharacters != null : "Parameter 'leadingCharacters' of method 'collectArtifactProposals' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'collectArtifactProposals' must not be empty";
        assert architecture != null : "Parameter 'architecture' of method 'collectArtifactProposals' must not be null";

        try
        {
            final List<AutoCompletionArtifact> toplevelArtifacts = new ArrayList<>();
            // Fills toplevelArtifacts and returns the artifact used as the context for the line;
            // relative paths and connectors are taken from that returned artifact.
            final AutoCompletionArtifact artifactContainingLine = AutoCompletionArtifactCollector.collectArtifacts(text, line, toplevelArtifacts,
                    identifyingPath, architecture);

            if (!toplevelArtifacts.isEmpty() && artifactContainingLine != null)
            {
                LOGGER.debug("Top level artifacs: " + toplevelArtifacts.size() + ", artifact containing line '" + line + "': "
                        + artifactContainingLine);
                final Set<ArchitectureAutoCompletionProposal> proposals = new THashSet<>();

                switch (artifactBasedProposals)
                {
                    case ARTIFACTS_AND_INTERFACES:
                        // With no prefix typed, every artifact reachable from the top level is
                        // offered, together with its interfaces.
                        if (leadingCharacters.isEmpty())
                        {
                            addArtifactsAndInterfacesRecursively(toplevelArtifacts, artifactContainingLine, proposals, replacementOffset,
                                    replacementLength);
                        }
                        else if (leadingCharacters.indexOf('.') == -1)
                        {
                            /*
                             * All we have is a string like "xy" -> Collect all toplevel artifact starting with it
                             */
                            for (AutoCompletionArtifact next : toplevelArtifacts)
                            {
                                // The prefix is matched only against top-level names, but each
                                // match is walked with all its descendants; e.g. "ab" matching
                                // top-level "abc" also yields the paths below "abc".
                                if (next != artifactContainingLine && next.getName().startsWith(leadingCharacters))
                                {
                                    addArtifactsAndInterfacesRecursively(Collections.singletonList(next), artifactContainingLine, proposals,
                                            replacementOffset, replacementLength);
                                }
                            }
                        }
                        else
                        {
                            /*
                             * leadingCharacters contains a path of artifacts separated by dots: check if it resolves
                             */
                            final List<String> parts = Arrays.asList(leadingCharacters.split("\\."));

                            assert parts.size() >= 1 : "At least 1 part expected";

                            AutoCompletionArtifact resolved;
                            // With several parts and no trailing dot, the last one is the prefix
                            // still being typed, so only the parent path is resolved. For example,
                            // "a.b" resolves "a" and then filters a's children by "b".
                            if (parts.size() == 1 || leadingCharacters.endsWith(".")) //Filter out situations like "ovx." where last trailing '.' does not have a special meaning
                            {
                                resolved = resolve(parts, toplevelArtifacts);
                            }
                            else
                            {
                                resolved = resolve(parts.subList(0, parts.size() - 1), toplevelArtifacts);
                            }

                            // If the typed parent path does not resolve, this branch adds no
                            // proposals.
                            if (resolved != null)
                            {
                                // A trailing dot means the user wants what lies directly inside
                                // the resolved artifact: each child with its subtree, plus the
                                // resolved artifact's own interfaces. Those interfaces are written
                                // from getFullName and not from calculatePath, so they are not
                                // relative to the line's artifact.
                                if (leadingCharacters.endsWith("."))
                                {
                                    for (final AutoCompletionArtifact next : resolved.getArtifacts())
                                    {
                                        addArtifactsAndInterfacesRecursively(Collections.singletonList(next), artifactContainingLine, proposals,
                                                replacementOffset, replacementLength);
                                    }

                                    for (final String next : resolved.getInterfaces())
                                    {
                                        proposals.add(new ArchitectureAutoCompletionProposal(resolved.getFullName() + "." + next, replacementOffset,
                                                replacementLength, Type.INTERFACE));
                                    }
                                }
                                else
                                {
                                    // The last part is the unfinished name; e.g. for "a.b" with
                                    // "a" having children "b1" and "c", only the "b1" subtree and
                                    // those interfaces of "a" starting with "b" are proposed.
                                    final String lastPart = parts.get(parts.size() - 1);
                                    for (final AutoCompletionArtifact next : resolved.getArtifacts())
                                    {
                                        if (next != artifactContainingLine && next.getName().startsWith(lastPart))
                                        {
                                            addArtifactsAndInterfacesRecursively(Collections.singletonList(next), artifactContainingLine, proposals,
                                                    replacementOffset, replacementLength);
                                        }
                                    }

                                    for (final String next : resolved.getInterfaces())
                                    {
                                        if (next.startsWith(lastPart))
                                        {
                                            proposals.add(new ArchitectureAutoCompletionProposal(resolved.getFullName() + "." + next, replacementOffset,
                                                    replacementLength, Type.INTERFACE));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case CONNECTORS:
                        // Connectors are read only from the artifact containing the line;
                        // artifacts elsewhere in the tree add none.
                        if (leadingCharacters.isEmpty())
                        {
                            for (final String next : artifactContainingLine.getConnectors())
                            {
                                proposals.add(new ArchitectureAutoCompletionProposal(next, replacementOffset, replacementLength, Type.CONNECTOR));
                            }
                        }
                        else
                        {
                            /*
                             * We have something like connect a.b.;
                             * -> Check connector declarations
                             */
                            for (final String next : artifactContainingLine.getConnectors())
                            {
                                // The whole typed text, dots included, is used as the prefix for
                                // connector names.
                                if (next.startsWith(leadingCharacters))
                                {
                                    proposals.add(new ArchitectureAutoCompletionProposal(next, replacementOffset, replacementLength, Type.CONNECTOR));
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                if (!proposals.isEmpty())
                {
                    // THashSet iteration order is unspecified, so sorting by proposal text gives
                    // the caller a stable, alphabetical order.
                    return proposals.stream().sorted((p1, p2) -> p1.getProposal().compareTo(p2.getProposal())).collect(Collectors.toList());
                }
            }
        }
        catch (final Throwable t)
        {
            // Catches Throwable, which includes AssertionError from the checks above, so a failure
            // is logged and artifact proposals are simply left out instead of the error
            // propagating to the caller.
            LOGGER.error("Exception during artifact based auto completion proposal collection", t);
        }
        return Collections.emptyList();
    }

    /**
     * Entry point: offset is the cursor position in text, so the character just before the cursor
     * is at offset - 1. It returns keyword proposals followed by artifact-based proposals, and an
     * empty list for empty text, a negative offset or a line below 1.
     */
    public static List<AutoCompletionProposal> getAutoCompletionProposals(String text, int offset, int line, String identifyingPath,
            Architecture architecture)
    {
        assert text != null : "Parameter 'text' of method 'getAutoCompletionProposals' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAutoCompletionProposals' must not be empty";
        assert architecture != null : "Parameter 'architecture' of method 'getAutoCompletionProposals' must not be null";

        if (text.isEmpty() || offset < 0 || line < 1)
        {
            return Collections.emptyList();
        }

        final StringBuilder builder = new StringBuilder();

        // First backward scan: it collects characters that are not separators, plus dots, until
        // another separator is met; e.g. "connect a.b" with the cursor at the end yields "a.b".
        // The index stays on the stopping separator for the next scan.
        int index = offset - 1;
        for (; index >= 0; index--)
        {
            final char nextChar = text.charAt(index);
            final Character nextSeparator = AutoCompletion.isSeparator(nextChar);
            if (nextSeparator == null || nextSeparator == '.')
            {
                builder.insert(0, nextChar);
            }
            else
            {
                break;
            }
        }

        final String leadingCharacters = builder.toString();
        builder.setLength(0);

        // Second backward scan: it assembles words between separators and stops at the first word
        // found in the keyword set. A word that is not a keyword is dropped at its next separator.
        // A brace clears the word and stops the scan, so a keyword is never found outside the
        // current block.
        for (; index >= 0; index--)
        {
            final char nextChar = text.charAt(index);
            final Character nextSeparator = AutoCompletion.isSeparator(nextChar);
            if (nextSeparator != null)
            {
                if (nextSeparator == '{' || nextSeparator == '}')
                {
                    builder.setLength(0);
                    break;
                }
                else
                {
                    if (builder.length() > 0)
                    {
                        if (AutoCompletion.getKeywords().contains(builder.toString()))
                        {
                            break;
                        }
                        builder.setLength(0);
                    }
                }
            }
            else
            {
                builder.insert(0, nextChar);
            }
        }

        final String leadingKeyword = builder.toString();
        builder.setLength(0);

        // Only "to" and "connect" enable artifact-based proposals; any other keyword leaves this
        // null, so only keyword proposals can follow.
        ArtifactBasedProposals artifactBasedProposals = null;
        if (!leadingKeyword.isEmpty())
        {
            if (leadingKeyword.equals("to"))
            {
                artifactBasedProposals = ArtifactBasedProposals.ARTIFACTS_AND_INTERFACES;
            }
            else if (leadingKeyword.equals("connect"))
            {
                artifactBasedProposals = ArtifactBasedProposals.CONNECTORS;
            }
        }

        // With nothing typed and no artifact context there is nothing to match, so the method
        // returns early and the forward scan is not done.
        if (leadingCharacters.isEmpty() && artifactBasedProposals == null)
        {
            return Collections.emptyList();
        }

        // Forward scan: it collects the rest of the word after the cursor so that accepting a
        // proposal replaces the whole word; e.g. "conn|ect" gives leading "conn" and trailing
        // "ect".
        for (int i = offset; i < text.length(); i++)
        {
            final char nextChar = text.charAt(i);
            final Character nextSeparator = AutoCompletion.isSeparator(nextChar);
            if (nextSeparator == null || nextSeparator == '.')
            {
                builder.append(nextChar);
            }
            else
            {
                break;
            }
        }

        final String trailingCharacters = builder.toString();
        builder.setLength(0);

        // The range starts where the typed word starts and spans both halves; e.g. offset 10 with
        // leading "a.b" and trailing "c" gives offset 7 and length 4, which covers text[7..11).
        final int replacementOffset = offset - leadingCharacters.length();
        final int replacementLength = leadingCharacters.length() + trailingCharacters.length();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Collect proposals"
            /**/+ "\n Leading keyword: '" + leadingKeyword + "'"
            /**/+ "\n Leading characters: '" + leadingCharacters + "'"
            /**/+ "\n Trailing characters: '" + trailingCharacters + "'"
            /**/+ "\n Collect: "
            /**/+ (artifactBasedProposals == null ? "keywords only" : "keywords and " + artifactBasedProposals.name().toLowerCase()));
        }

        final List<AutoCompletionProposal> proposals = new ArrayList<>();
        // Keyword proposals need a typed prefix; with an empty prefix only artifact-based
        // proposals can appear.
        if (!leadingCharacters.isEmpty())
        {
            for (final String next : AutoCompletion.getKeywords())
            {
                if (next.startsWith(leadingCharacters))
                {
                    // Keywords in the with-dot set are completed with '.' and all others with a
                    // space.
                    final char add = AutoCompletion.getKeywordsWithFollowingDot().contains(next) ? '.' : ' ';

                    // endOffset is the index just past the trailing characters; e.g. offset 4 with
                    // trailing "ect" gives 7. The bounds check keeps charAt valid when the word
                    // ends the text.
                    final int endOffset = offset + trailingCharacters.length();
                    if (endOffset < text.length() && text.charAt(endOffset) == add)
                    {
                        /*
                         * There is already a following character that if added to the keyword proposal
                         * would result in inserting the character twice, e.g. a '.'.
                         */
                        proposals.add(new ArchitectureAutoCompletionProposal(next, replacementOffset, replacementLength, 1, Type.KEYWORD));
                    }
                    else
                    {
                        // No matching character follows yet, so the separator is added to the
                        // inserted text.
                        proposals.add(new ArchitectureAutoCompletionProposal(next + add, replacementOffset, replacementLength, Type.KEYWORD));
                    }
                }
            }
        }

        if (artifactBasedProposals != null)
        {
            // Artifact proposals come after the keyword proposals; they are sorted among
            // themselves but not merged with the keywords.
            proposals.addAll(collectArtifactProposals(artifactBasedProposals, text, line, leadingCharacters, replacementOffset, replacementLength,
                    identifyingPath, architecture));
        }

        if (LOGGER.isTraceEnabled())
        {
            for (final AutoCompletionProposal next : proposals)
            {
                LOGGER.trace("Proposal: " + next);
            }
        }

        LOGGER.debug("Collect proposals - done");
        // The returned list is a new ArrayList built on each call, even when it holds no
        // proposals.
        return proposals;
    }
}
