/*
 * Keeps the focus of an exploration view: which programming elements it shows, how far their
 * parser dependencies reach, and explicit exceptions for single elements and dependencies.
 * Elements sit in one set per Mode, next to a removed-elements set that overrides all of them and
 * two override sets for parser dependencies. includesProgrammingElement and
 * includesParserDependency read these sets to decide what the view shows, and add/remove calls
 * keep the sets consistent with each other. A view update must call aboutToApply, then
 * nodeRemovedByFocus for each dropped node, then applyFinished; getInfo turns those counts into a
 * summary text. deleted prunes elements and dependencies that have left the model, and equality
 * depends only on the seven sets.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class ExplorationViewFocus
{
    /**
     * Grouping and decimal symbols follow the default locale in effect when the class loads; this
     * instance formats every count and percentage in getInfo and
     * getParserDependenciesViolatingInfo.
     */
    public static final DecimalFormat FORMAT = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault());
    static
    {
        // A tie at the last shown digit rounds away from zero (0.5 becomes 1) instead of to the
        // even neighbour, which would turn 0.5 into 0.
        FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Each constant pairs an "in" and an "out" flag; within this class the mode only chooses which
     * of the four element sets addProgrammingElements writes to and getProgrammingElements
     * returns, and the flags themselves are not read here.
     */
    public enum Mode
    {
        NO_ADDITIONAL(false, false), // Only the selected programming elements are contained in the calculation
        IN(true, false),             // The selected programming elements plus all programming elements having a dependency 'to' into the selected ones are included into the calculation
        OUT(false, true),            // The selected programming elements plus all programming elements having a dependency 'from' out of the selected ones are included into the calculation
        IN_OUT(true, true);          // The selected programming elements plus all programming elements with a dependency either 'from' or 'to' of the selected ones are included into the calculation

        private final boolean m_in;
        private final boolean m_out;

        Mode(boolean in, boolean out)
        {
            m_in = in;
            m_out = out;
        }

        /**
         * True for IN and IN_OUT.
         */
        public boolean includeIn()
        {
            return m_in;
        }

        /**
         * True for OUT and IN_OUT.
         */
        public boolean includeOut()
        {
            return m_out;
        }
    }

    /**
     * Elements added with NO_ADDITIONAL; a dependency qualifies through this set only when both of
     * its ends are in it.
     */
    private final Set<ProgrammingElement> m_noAdditionalProgrammingElements = new THashSet<>();
    /**
     * Elements added with IN; any dependency whose target is here qualifies.
     */
    private final Set<ProgrammingElement> m_inProgrammingElements = new THashSet<>();
    /**
     * Elements added with OUT; any dependency whose source is here qualifies.
     */
    private final Set<ProgrammingElement> m_outProgrammingElements = new THashSet<>();
    /**
     * Elements added with IN_OUT; a dependency qualifies when either end is here.
     */
    private final Set<ProgrammingElement> m_inOutProgrammingElements = new THashSet<>();
    /**
     * Exclusion set that beats all four mode sets and both dependency overrides; filled by
     * removeProgrammingElements and emptied element by element by addProgrammingElements and
     * deleted.
     */
    private final Set<ProgrammingElement> m_removedProgrammingElements = new THashSet<>();
    /**
     * Dependencies hidden explicitly; checked before the added set, so if a dependency ends up in
     * both (for example through addFrom), removal wins.
     */
    private final Set<ParserDependency> m_removedParserDependencies = new THashSet<>();
    /**
     * Dependencies shown explicitly even when no mode rule covers them; addParserDependency and
     * removeParserDependency move a dependency between this set and the removed one.
     */
    private final Set<ParserDependency> m_addedParserDependencies = new THashSet<>();

    /**
     * Node counts dropped by the focus during the current apply, split by
     * AssignableToArtifactNode.isExternal; reset by aboutToApply and subtracted from the totals in
     * getInfo.
     */
    private int m_internalAssignableToArtifactNodesRemovedByFocus;
    private int m_externalAssignableToArtifactNodesRemovedByFocus;
    /**
     * True between aboutToApply and applyFinished; getInfo returns an empty string while it is
     * set.
     */
    private boolean m_inApply;

    /**
     * Starts with all seven sets empty, so isEmpty is true; copy relies on this.
     */
    public ExplorationViewFocus()
    {
    }

    /**
     * Adds the contents of each argument to this object's own sets, so later changes to the
     * caller's sets do not alter this focus.
     */
    public ExplorationViewFocus(Set<ProgrammingElement> noAdditionalProgrammingElements, Set<ProgrammingElement> inProgrammingElements,
            Set<ProgrammingElement> outProgrammingElements, Set<ProgrammingElement> inOutProgrammingElements,
            Set<ProgrammingElement> removedProgrammingElements, Set<ParserDependency> removedParserDependencies,
            Set<ParserDependency> addedParserDependencies)
    {
        assert noAdditionalProgrammingElements != null : "Parameter 'noAdditionalProgrammingElements' of method 'ExplorationViewFocus' must not be null";
        assert inProgrammingElements != null : "Parameter 'inProgrammingElements' of method 'ExplorationViewFocus' must not be null";
        assert outProgrammingElements != null : "Parameter 'outProgrammingElements' of method 'ExplorationViewFocus' must not be null";
        assert inOutProgrammingElements != null : "Parameter 'inOutProgrammingElements' of method 'ExplorationViewFocus' must not be null";
        assert removedProgrammingElements != null : "Parameter 'removedProgrammingElements' of method 'ExplorationViewFocus' must not be null";
        assert removedParserDependencies != null : "Parameter 'removedParserDependencies' of method 'ExplorationViewFocus' must not be null";
        assert addedParserDependencies != null : "Parameter 'addedParserDependencies' of method 'ExplorationViewFocus' must not be null";

        m_noAdditionalProgrammingElements.addAll(noAdditionalProgrammingElements);
        m_inProgrammingElements.addAll(inProgrammingElements);
        m_outProgrammingElements.addAll(outProgrammingElements);
        m_inOutProgrammingElements.addAll(inOutProgrammingElements);
        m_removedProgrammingElements.addAll(removedProgrammingElements);
        m_removedParserDependencies.addAll(removedParserDependencies);
        m_addedParserDependencies.addAll(addedParserDependencies);
    }

    /**
     * True when any of the IN, OUT or IN_OUT sets has an element; NO_ADDITIONAL elements do not
     * count, so with only NO_ADDITIONAL elements this returns false.
     */
    private boolean hasInOutProgrammingElements()
    {
        if (m_inProgrammingElements.isEmpty() && m_outProgrammingElements.isEmpty() && m_inOutProgrammingElements.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * Unions each set of other into the matching set here without deleting anything, so an element
     * removed in either focus stays excluded even if the other includes it. The counters and the
     * apply flag are left untouched.
     */
    public void addFrom(ExplorationViewFocus other)
    {
        assert other != null : "Parameter 'other' of method 'addFrom' must not be null";

        m_noAdditionalProgrammingElements.addAll(other.m_noAdditionalProgrammingElements);
        m_inProgrammingElements.addAll(other.m_inProgrammingElements);
        m_outProgrammingElements.addAll(other.m_outProgrammingElements);
        m_inOutProgrammingElements.addAll(other.m_inOutProgrammingElements);
        m_removedProgrammingElements.addAll(other.m_removedProgrammingElements);
        m_addedParserDependencies.addAll(other.m_addedParserDependencies);
        m_removedParserDependencies.addAll(other.m_removedParserDependencies);
    }

    /**
     * The copy starts with zero counters and no apply in progress; it still equals this focus
     * because equals compares only the sets.
     */
    public ExplorationViewFocus copy()
    {
        final ExplorationViewFocus copy = new ExplorationViewFocus();
        copy.addFrom(this);
        return copy;
    }

    /**
     * An element already in another mode set stays there as well; for example, adding A with IN
     * while A is in NO_ADDITIONAL leaves A in both, and includesParserDependency then accepts a
     * dependency if either rule matches.
     */
    public void addProgrammingElements(Collection<ProgrammingElement> add, Mode mode)
    {
        assert add != null : "Parameter 'add' of method 'addProgrammingElements' must not be null";
        assert mode != null : "Parameter 'mode' of method 'addProgrammingElements' must not be null";

        // Taking the elements out of the exclusion set first means re-adding an element that was
        // removed makes it visible again.
        m_removedProgrammingElements.removeAll(add);

        switch (mode)
        {
            case NO_ADDITIONAL:
                m_noAdditionalProgrammingElements.addAll(add);
                break;

            case IN:
                m_inProgrammingElements.addAll(add);
                break;

            case OUT:
                m_outProgrammingElements.addAll(add);
                break;

            case IN_OUT:
                m_inOutProgrammingElements.addAll(add);
                break;

            // Unreachable with four constants; with assertions disabled the elements would only be
            // taken out of the removed set and added to no mode set.
            default:
                assert false : "Unhandled mode: " + mode;
                break;
        }
    }

    /**
     * Drops the elements from all four mode sets, may record them as removed, and then discards
     * every override dependency that touches one of them.
     */
    public void removeProgrammingElements(Collection<ProgrammingElement> remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeProgrammingElements' must not be null";

        m_noAdditionalProgrammingElements.removeAll(remove);
        m_inProgrammingElements.removeAll(remove);
        m_outProgrammingElements.removeAll(remove);
        m_inOutProgrammingElements.removeAll(remove);

        // The check runs after the mode sets were pruned. With a directional set left, a
        // dependency from an OUT element or into an IN element could still reach a removed
        // element, so the element is recorded. Example: out = {A}; removing B puts B in the
        // removed set, and the dependency A to B is then rejected. With only NO_ADDITIONAL
        // elements, leaving the set already hides the element's dependencies.
        if (hasInOutProgrammingElements())
        {
            m_removedProgrammingElements.addAll(remove);
        }

        //remove parser dependencies for the given programming elements from m_removed and m_added
        if (!m_removedParserDependencies.isEmpty())
        {
            //TODO: this is inefficient, there should be a map from ProgrammingElement to the associated parser dependencies
            Iterator<ParserDependency> iter = m_removedParserDependencies.iterator();
            // An explicit iterator is used so that iter.remove can delete during the pass; the
            // break after a match stops a second iter.remove on the same entry, which would throw
            // IllegalStateException.
            while (iter.hasNext())
            {
                final ParserDependency nextParserDependency = iter.next();
                final ProgrammingElement nextFrom = nextParserDependency.getFrom();
                final ProgrammingElement nextTo = nextParserDependency.getTo();
                for (ProgrammingElement next : remove)
                {
                    // Ends are compared by identity, not equals.
                    if (nextFrom == next || nextTo == next)
                    {
                        iter.remove();
                        break;
                    }
                }
            }
        }

        // The same pass over the added overrides, so a dependency that was added explicitly is
        // lost once one of its ends is removed and does not come back when the element is
        // re-added.
        if (!m_addedParserDependencies.isEmpty())
        {
            //TODO: this is inefficient, there should be a map from ProgrammingElement to the associated parser dependencies
            Iterator<ParserDependency> iter = m_addedParserDependencies.iterator();
            while (iter.hasNext())
            {
                final ParserDependency nextParserDependency = iter.next();
                final ProgrammingElement nextFrom = nextParserDependency.getFrom();
                final ProgrammingElement nextTo = nextParserDependency.getTo();
                for (ProgrammingElement next : remove)
                {
                    if (nextFrom == next || nextTo == next)
                    {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * True only when the element is in at least one mode set; dependency neighbours pulled in by
     * the IN, OUT or IN_OUT rules are not counted here.
     */
    public boolean includesProgrammingElement(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'includesProgrammingElement' must not be null";

        // The removed check applies to all four mode sets; a removed element is never included,
        // whichever mode set it is in.
        if (!m_removedProgrammingElements.contains(element) && (m_noAdditionalProgrammingElements.contains(element)
                || m_inProgrammingElements.contains(element) || m_outProgrammingElements.contains(element)
                || m_inOutProgrammingElements.contains(element)))
        {
            return true;
        }
        return false;
    }

    /**
     * The assertion forbids nested applies; zeroing the counters makes each apply count only the
     * nodes it drops itself.
     */
    public void aboutToApply()
    {
        assert !m_inApply : "'!m_inApply' of method 'aboutToApply' already set";

        m_inApply = true;
        m_internalAssignableToArtifactNodesRemovedByFocus = 0;
        m_externalAssignableToArtifactNodesRemovedByFocus = 0;
    }

    /**
     * Each call adds one, so a node reported twice is counted twice; the apply flag is not checked
     * here.
     */
    public void nodeRemovedByFocus(AssignableToArtifactNode node)
    {
        assert node != null : "Parameter 'node' of method 'nodeRemovedByFocus' must not be null";

        if (node.isExternal())
        {
            m_externalAssignableToArtifactNodesRemovedByFocus++;
        }
        else
        {
            m_internalAssignableToArtifactNodesRemovedByFocus++;
        }
    }

    /**
     * The counters keep their values, so getInfo after this call reports the last apply until the
     * next aboutToApply resets them.
     */
    public void applyFinished()
    {
        assert m_inApply : "'!m_inApply' of method 'aboutToApply' not set";
        m_inApply = false;
    }

    /**
     * Returns a read-only view backed by the live set, so later changes to the focus show up in
     * it; with assertions disabled an unknown mode yields an empty set.
     */
    public Set<ProgrammingElement> getProgrammingElements(Mode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'getProgrammingElements' must not be null";

        switch (mode)
        {
            case NO_ADDITIONAL:
                return Collections.unmodifiableSet(m_noAdditionalProgrammingElements);
            case IN:
                return Collections.unmodifiableSet(m_inProgrammingElements);
            case OUT:
                return Collections.unmodifiableSet(m_outProgrammingElements);
            case IN_OUT:
                return Collections.unmodifiableSet(m_inOutProgrammingElements);
            default:
                assert false : "Unhandled mode: " + mode;
        }
        return Collections.emptySet();
    }

    /**
     * Read-only view backed by the live exclusion set.
     */
    public Set<ProgrammingElement> getRemovedProgrammingElements()
    {
        return Collections.unmodifiableSet(m_removedProgrammingElements);
    }

    /**
     * Moving the dependency out of the removed set undoes an earlier removeParserDependency. It
     * stays hidden if either end is a removed element, because includesParserDependency checks
     * that first.
     */
    public void addParserDependency(ParserDependency add)
    {
        assert add != null : "Parameter 'add' of method 'addParserDependency' must not be null";

        m_removedParserDependencies.remove(add);
        m_addedParserDependencies.add(add);
    }

    /**
     * Symmetric to addParserDependency; the removed set is checked before every mode rule, so the
     * dependency stays hidden whatever modes its ends are in.
     */
    public void removeParserDependency(ParserDependency remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeParserDependency' must not be null";

        m_addedParserDependencies.remove(remove);
        m_removedParserDependencies.add(remove);
    }

    /**
     * Check if a parser dependency is part of the current focus by returning the result of several checks.<br>
     * Return {@code false} if either programming element is part of removed focus, if the dependency is part of removed parser dependencies.<br>
     * Return {@code true} if the dependency is part of added parser dependencies, if the source (from programming element) of the dependency is part of
     * out or in/out focus programming elements, if the target (to programming element) of the dependency is part of
     * in or in/out focus programming elements, if both programming elements are part of no additional focus programming elements.<br>
     * Return {@code false} otherwise.
     *  
     * @param dependency
     * @param from
     * @param to
     * @return true if the dependency is part of the current focus, otherwise false. 
     */
    public boolean includesParserDependency(ParserDependency dependency, ProgrammingElement from, ProgrammingElement to)
    {
        assert dependency != null : "Parameter 'dependency' of method 'includesParserDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'includesParserDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'includesParserDependency' must not be null";

        // The rules are ordered so that exclusions come first, then explicit additions, then mode
        // rules. Example: with out = {A}, the dependency A to B is accepted at the OUT check; with
        // only A in NO_ADDITIONAL and B in no set it falls through to false.
        if (m_removedProgrammingElements.contains(from) || m_removedProgrammingElements.contains(to))
        {
            return false;
        }
        if (m_removedParserDependencies.contains(dependency))
        {
            return false;
        }
        if (m_addedParserDependencies.contains(dependency))
        {
            return true;
        }
        if (m_outProgrammingElements.contains(from))
        {
            return true;
        }
        if (m_inOutProgrammingElements.contains(from))
        {
            return true;
        }
        if (m_inProgrammingElements.contains(to))
        {
            return true;
        }
        if (m_inOutProgrammingElements.contains(to))
        {
            return true;
        }
        // NO_ADDITIONAL needs both ends, unlike the directional checks above, which need only one.
        if (m_noAdditionalProgrammingElements.contains(from) && m_noAdditionalProgrammingElements.contains(to))
        {
            return true;
        }
        return false;
    }

    /**
     * Read-only live view of the explicitly added dependencies.
     */
    public Set<ParserDependency> getAddedParserDependencies()
    {
        return Collections.unmodifiableSet(m_addedParserDependencies);
    }

    /**
     * Read-only live view of the explicitly removed dependencies.
     */
    public Set<ParserDependency> getRemovedParserDependencies()
    {
        return Collections.unmodifiableSet(m_removedParserDependencies);
    }

    /**
     * Unlike removeProgrammingElements, deleted elements also leave the removed set and are never
     * recorded as removed, since they no longer exist in the model.
     */
    public void deleted(Set<ProgrammingElement> deletedProgrammingElements, Set<ParserDependency> deletedParserDependencies)
    {
        assert deletedProgrammingElements != null : "Parameter 'deletedProgrammingElements' of method 'deleted' must not be null";
        assert deletedParserDependencies != null : "Parameter 'deletedParserDependencies' of method 'deleted' must not be null";

        if (!deletedProgrammingElements.isEmpty())
        {
            m_noAdditionalProgrammingElements.removeAll(deletedProgrammingElements);
            m_inProgrammingElements.removeAll(deletedProgrammingElements);
            m_outProgrammingElements.removeAll(deletedProgrammingElements);
            m_inOutProgrammingElements.removeAll(deletedProgrammingElements);
            m_removedProgrammingElements.removeAll(deletedProgrammingElements);

            // The dependencies returned by each element's getDependencies are dropped from both
            // override sets by equals, not by the identity test used in removeProgrammingElements.
            for (ProgrammingElement next : deletedProgrammingElements)
            {
                //Remove all dependencies for the given programming elements as well
                m_addedParserDependencies.removeAll(next.getDependencies());
                m_removedParserDependencies.removeAll(next.getDependencies());
            }
        }
        // Dependencies deleted on their own, with ends that survive, are dropped from both
        // override sets as well.
        if (!deletedParserDependencies.isEmpty())
        {
            m_addedParserDependencies.removeAll(deletedParserDependencies);
            m_removedParserDependencies.removeAll(deletedParserDependencies);
        }
    }

    /**
     * Looks only at the seven sets; the counters and the apply flag do not affect the result.
     */
    public boolean isEmpty()
    {
        if (m_noAdditionalProgrammingElements.isEmpty() && m_inProgrammingElements.isEmpty() && m_outProgrammingElements.isEmpty()
                && m_inOutProgrammingElements.isEmpty() && m_removedProgrammingElements.isEmpty() && m_addedParserDependencies.isEmpty()
                && m_removedParserDependencies.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Builds "violations (percentage%) and ignored ignored (percentage%)", both percentages taken
     * relative to parserDependencies; for example, 3 violations and 1 ignored produce a text
     * starting "3 (" and containing "and 1 ignored (".
     */
    static String getParserDependenciesViolatingInfo(int violations, int ignoredViolations, int parserDependencies)
    {
        assert violations >= 0 : "'violations' must not be negative";
        assert ignoredViolations >= 0 : "'ignoredViolations' must not be negative";
        assert parserDependencies >= 0 : "'parserDependencies' must not be negative";

        final float percentageViolations = NumberUtility.getPercentageWithoutRounding(violations, parserDependencies);
        final float percentageIgnoredViolations = NumberUtility.getPercentageWithoutRounding(ignoredViolations, parserDependencies);

        final StringBuilder builder = new StringBuilder();

        builder.append(FORMAT.format(violations)).append(" (").append(FORMAT.format(NumberUtility.round(percentageViolations, 100000)))
                .append("%) and ").append(FORMAT.format(ignoredViolations)).append(" ignored (")
                .append(FORMAT.format(NumberUtility.round(percentageIgnoredViolations, 100000))).append("%)");

        return builder.toString();
    }

    /**
     * Summarises the focus: node counts still visible after the last apply, and, when violating is
     * non-empty, how many of those violating dependencies the focus includes.
     */
    public String getInfo(Set<ParserDependency> violating, Set<ParserDependency> ignoreViolating, int parserDependencies,
            String assignableToArtifactKind, int internalAssignableToArtifactNodes, int externalAssignableToArtifactNodes)
    {
        assert violating != null : "Parameter 'violating' of method 'getInfo' must not be null";
        assert ignoreViolating != null : "Parameter 'ignoreViolating' of method 'getInfo' must not be null";
        assert assignableToArtifactKind != null : "Parameter 'assignableToArtifactKind' of method 'getInfo' must not be null";
        assert assignableToArtifactKind.length() > 0 : "'assignableToArtifactKind' of method 'getInfo' must not be empty";

        // While an apply runs the counters are incomplete, so no text is built.
        if (m_inApply)
        {
            return "";
        }

        // "None" is returned only when all seven sets are empty.
        if (isEmpty())
        {
            return "None";
        }

        final StringBuilder builder = new StringBuilder();

        // Visible nodes are the totals minus those dropped in the last apply; for example, 40
        // internal nodes with 15 dropped gives 25 internal.
        final int internal = internalAssignableToArtifactNodes - m_internalAssignableToArtifactNodesRemovedByFocus;
        final int external = externalAssignableToArtifactNodes - m_externalAssignableToArtifactNodesRemovedByFocus;
        final float percentageInternal = NumberUtility.getPercentageWithoutRounding(internal, internalAssignableToArtifactNodes);
        final String percentageInternalInfo = "(" + FORMAT.format(NumberUtility.round(percentageInternal, 100000)) + "%)";
        final float percentageExternal = NumberUtility.getPercentageWithoutRounding(external, externalAssignableToArtifactNodes);
        final String percentageExternalInfo = "(" + FORMAT.format(NumberUtility.round(percentageExternal, 100000)) + "%)";

        // The kind is passed through StringUtility.firstCharacterCase with false and given a
        // trailing "s" before the counts.
        builder.append(StringUtility.firstCharacterCase(assignableToArtifactKind, false)).append("s: ");
        builder.append(FORMAT.format(internal)).append(" internal ").append(percentageInternalInfo).append(" and ")
                .append(FORMAT.format(external)).append(" external ").append(percentageExternalInfo);

        // Only violating dependencies accepted by includesParserDependency are counted, and those
        // also in ignoreViolating go to the ignored count instead. Example: 5 violating, 4 in
        // focus, 1 of those ignored gives 3 violations and 1 ignored. The whole line is left out
        // when violating is empty.
        if (!violating.isEmpty())
        {
            int violations = 0;
            int ignoredViolations = 0;
            for (ParserDependency next : violating)
            {
                if (includesParserDependency(next, next.getFrom(), next.getTo()))
                {
                    if (ignoreViolating.contains(next))
                    {
                        ignoredViolations++;
                    }
                    else
                    {
                        violations++;
                    }
                }
            }

            builder.append("\nParser dependencies violating: ").append(getParserDependenciesViolatingInfo(violations, ignoredViolations,
                    parserDependencies));

        }

        return builder.toString();
    }

    @Override
    public String toString()
    {
        // Reports only the size of each set, not its elements.
        final StringBuilder builder = new StringBuilder();

        builder.append("[").append(getClass().getSimpleName()).append("]");
        builder.append("\n'No Additional' Programming Elements (").append(m_noAdditionalProgrammingElements.size()).append(")");
        builder.append("\n'In' Programming Elements (").append(m_inProgrammingElements.size()).append(")");
        builder.append("\n'Out' Programming Elements (").append(m_outProgrammingElements.size()).append(")");
        builder.append("\n'In/Out' Programming Elements (").append(m_inOutProgrammingElements.size()).append(")");
        builder.append("\n'Removed' Programming Elements (").append(m_removedProgrammingElements.size()).append(")");
        builder.append("\n'Removed' Parser Dependencies (").append(m_removedParserDependencies.size()).append(")");
        builder.append("\n'Added' Parser Dependencies (").append(m_addedParserDependencies.size()).append(")");

        return builder.toString();
    }

    @Override
    public int hashCode()
    {
        // Combines the hashes of the same seven sets that equals compares, so equal focuses hash
        // alike; the value changes whenever a set changes.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_noAdditionalProgrammingElements.hashCode();
        result = prime * result + m_inProgrammingElements.hashCode();
        result = prime * result + m_outProgrammingElements.hashCode();
        result = prime * result + m_inOutProgrammingElements.hashCode();
        result = prime * result + m_removedProgrammingElements.hashCode();
        result = prime * result + m_removedParserDependencies.hashCode();
        result = prime * result + m_addedParserDependencies.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Demands the exact same class, not merely an instance of it.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final ExplorationViewFocus other = (ExplorationViewFocus) obj;
        // Counters and the apply flag are ignored, so two focuses with the same sets are equal
        // even in different apply states.
        if (m_noAdditionalProgrammingElements.equals(other.m_noAdditionalProgrammingElements)
                && m_inProgrammingElements.equals(other.m_inProgrammingElements)
                && m_outProgrammingElements.equals(other.m_outProgrammingElements)
                && m_inOutProgrammingElements.equals(other.m_inOutProgrammingElements)
                && m_removedProgrammingElements.equals(other.m_removedProgrammingElements)
                && m_removedParserDependencies.equals(other.m_removedParserDependencies)
                && m_addedParserDependencies.equals(other.m_addedParserDependencies))
        {
            return true;
        }
        return false;
    }
}
