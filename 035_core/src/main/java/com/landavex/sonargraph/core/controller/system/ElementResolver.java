/*
 * Turns model elements into string descriptors and back, so that named elements, parser
 * dependencies, workspace dependencies and issues can be named by text. getDescriptor finds the
 * registered root of an element, builds a type-tagged body through requestDescriptor and
 * DescriptorRequest, and puts the root's simple class name in front. resolve splits such a string,
 * looks the root up by that name, and walks the name parts with resolveNamedElement. It then
 * matches dependencies and issues field by field. Both directions rely on the two maps that the
 * constructor, add and remove keep mirrored, and on getDescriptor writing fields in the same order
 * and token positions that resolve reads back.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Roots are registered under their simple class name, so only one root per class can be resolved
 * at a time; any element whose root is not registered gets a null descriptor.
 */
final class ElementResolver implements INamedElementResolver
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ElementResolver.class);

    /**
     * Type tags follow the root name in every descriptor; resolve dispatches on the token at split
     * position 2, and an issue descriptor carries a second tag for its affected element further
     * on.
     */
    private static final String TYPE_ISSUE = "I";
    private static final String TYPE_NAMED_ELEMENT = "N";
    private static final String TYPE_WORKSPACE_DEPENDENCY = "W";
    private static final String TYPE_PARSER_DEPENDENCY = "P";

    /**
     * Holds a descriptor body apart from its root name, so getDescriptor can prepend issue fields
     * to an affected element's body before joining root name and body with a separator.
     */
    private static final class DescriptorRequest
    {
        private final StringBuilder m_descriptor;
        private final String m_root;

        DescriptorRequest(String root)
        {
            assert root != null && root.length() > 0 : "Parameter 'root' of method 'DescriptorRequest' must not be empty";
            m_descriptor = new StringBuilder();
            m_root = root;
        }

        /**
         * Empty pieces are rejected by assertion, so callers check for an empty name (as a root
         * element gives) and skip appending it.
         */
        void append(String append)
        {
            assert append != null && append.length() > 0 : "Parameter 'append' of method 'appendToDescriptor' must not be empty";
            m_descriptor.append(append);
        }

        String getRoot()
        {
            return m_root;
        }

        /**
         * Each call inserts at the front, so pieces must be prepended in reverse of their final
         * order, as getDescriptor does for issues.
         */
        public void prepend(String prepend)
        {
            assert prepend != null && prepend.length() > 0 : "Parameter 'prepend' of method 'prepend' must not be empty";
            m_descriptor.insert(0, prepend);
        }

        /**
         * Every request built in this class starts with a type tag, so the body is not empty when
         * read here.
         */
        String getDescriptor()
        {
            assert m_descriptor.length() > 0 : "'m_descriptor' of method 'getDescriptor' must not be empty";
            return m_descriptor.toString();
        }

        @Override
        public String toString()
        {
            return "[" + m_root + "] " + m_descriptor.toString();
        }
    }

    /**
     * Mirrored maps: name to root serves resolve(String), root to name serves getDescriptor and
     * the registration check in getRoot; both must change together.
     */
    private final Map<String, Root> m_nameToRoot = new HashMap<>(2);
    private final Map<Root, String> m_rootToName = new HashMap<>(2);

    /**
     * The first root goes in without a duplicate check because both maps start empty.
     */
    ElementResolver(Root root)
    {
        assert root != null : "Parameter 'root' of method 'CoreNamedElementResolver' must not be null";
        final String name = root.getClass().getSimpleName();
        m_nameToRoot.put(name, root);
        m_rootToName.put(root, name);
    }

    /**
     * A second root with the same simple class name breaks the one-root-per-name rule and trips
     * the assertion on the previous entry.
     */
    void add(Root root)
    {
        assert root != null : "Parameter 'root' of method 'add' must not be null";
        final String name = root.getClass().getSimpleName();
        final Root previous = m_nameToRoot.put(name, root);
        assert previous == null : "Root for resolver already present: " + root.getClass().getSimpleName();
        m_rootToName.put(root, name);
    }

    /**
     * Looks the entry up by class name; when no root of that class is registered, neither map
     * changes.
     */
    void remove(Root root)
    {
        assert root != null : "Parameter 'root' of method 'remove' must not be null";

        final String name = root.getClass().getSimpleName();
        final Root removed = m_nameToRoot.remove(name);
        if (removed != null)
        {
            m_rootToName.remove(root);
        }
    }

    /**
     * A root yields "" so callers write only the type tag; any other element prefers its original
     * fully qualified name over the current one, which pairs with resolve reading descriptors back
     * by original names.
     */
    private String getNamedElementDescriptor(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNamedElementDescriptor' must not be null";
        if (namedElement instanceof Root)
        {
            return "";
        }

        final String originalFullyQualifiedName = namedElement.getOriginalFullyQualifiedName();
        return originalFullyQualifiedName != null ? originalFullyQualifiedName : namedElement.getFullyQualifiedName();
    }

    /**
     * Starts at the root and asks the element found so far for its child matching each name part
     * in turn; the first part that cannot be found ends the walk with null, and an empty part list
     * yields the root itself. originalOnly switches the lookup to original names.
     */
    private NamedElement resolveNamedElement(Root root, List<String> splitDescriptor, boolean originalOnly)
    {
        assert root != null : "Parameter 'root' of method 'resolveNamedElement' must not be null";
        assert splitDescriptor != null : "Parameter 'splitDescriptor' of method 'resolveNamedElement' must not be null";

        NamedElement resolved = root;
        if (!splitDescriptor.isEmpty())
        {
            for (final String nextNamePart : splitDescriptor)
            {
                final NamedElement currentResolved = originalOnly ? resolved.resolveOriginalByFullyQualifiedNamePart(nextNamePart)
                        : resolved.resolveByFullyQualifiedNamePart(nextNamePart);
                if (currentResolved == null)
                {
                    return null;
                }
                else
                {
                    resolved = currentResolved;
                }
            }
            return resolved;
        }
        else
        {
            return resolved;
        }
    }

    /**
     * Returns the one root shared by all given elements, each taken as itself if it is a root,
     * otherwise its first root ancestor. It logs and returns null when an element has no root,
     * when two elements give different root instances, or when the shared root is not registered.
     */
    private Root getRoot(NamedElement... involvedNamedElements)
    {
        assert involvedNamedElements != null && involvedNamedElements.length > 0 : "Parameter 'involvedNamedElements' of method 'initDescriptor' must not be empty";

        Root root = null;
        for (final NamedElement nextInvolved : involvedNamedElements)
        {
            final Root nextRoot = nextInvolved.getParent(Root.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (nextRoot == null)
            {
                LOGGER.warn("Named element not contained in root class: [" + nextInvolved.getClass().getName() + "] " + nextInvolved.getName());
                return null;
            }
            else
            {
                // Roots are compared by identity, so two equal but distinct root objects count as
                // different roots.
                if (root != null && nextRoot != root)
                {
                    LOGGER.warn("Named element provides different root: [" + nextInvolved.getClass().getName() + "] " + nextInvolved.getName()
                            + " in root: " + nextRoot);
                    return null;
                }
                else if (root == null)
                {
                    root = nextRoot;
                }
            }
        }
        // A root reached through the model but never added to this resolver has no name to write,
        // so it is treated as missing.
        if (root != null && !m_rootToName.containsKey(root))
        {
            LOGGER.error("'root' of method 'getRoot' is not a recognized root: " + root + ". Involved elements are: "
                    + Arrays.toString(involvedNamedElements));
            root = null;
        }
        return root;

    }

    /**
     * Builds the typed body for a named element, parser dependency or workspace dependency.
     * Writing S for the separator, the layouts are "N S name", "P S type S contribution S line S
     * from S to" and "W S from S to". It returns null for other types, for an unregistered or
     * mixed root, and for a dependency with a root endpoint, whose name descriptor is empty.
     */
    private DescriptorRequest requestDescriptor(ElementWithIssues element)
    {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";

        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            final Root root = getRoot(namedElement);
            if (root != null)
            {
                final DescriptorRequest descriptorRequest = new DescriptorRequest(m_rootToName.get(root));
                descriptorRequest.append(TYPE_NAMED_ELEMENT);

                final String descriptor = getNamedElementDescriptor(namedElement);
                if (descriptor != null)
                {
                    // A root element gets the bare "N" tag with no separator, which resolve later
                    // pads back to a four-token split.
                    if (!descriptor.isEmpty())
                    {
                        descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                        descriptorRequest.append(descriptor);
                    }
                    return descriptorRequest;
                }
            }
        }
        else if (element instanceof ParserDependency)
        {
            final ParserDependency dependency = (ParserDependency) element;

            final NamedElement from = dependency.getFrom();
            final NamedElement to = dependency.getTo();
            final Root root = getRoot(from, to);
            if (root != null)
            {
                final String fromDescriptor = getNamedElementDescriptor(from);
                final String toDescriptor = getNamedElementDescriptor(to);
                // Both endpoint names must be non-empty, because resolve splits the body at a
                // separator count that assumes each endpoint writes something.
                if (fromDescriptor != null && !fromDescriptor.isEmpty() && toDescriptor != null && !toDescriptor.isEmpty())
                {
                    final IParserDependencyType dependencyType = dependency.getDependencyType();
                    final String dependencyContribution = dependency.getDescriptorContribution();
                    final int lineNumber = dependency.getLineNumber();

                    final DescriptorRequest descriptorRequest = new DescriptorRequest(m_rootToName.get(root));
                    descriptorRequest.append(TYPE_PARSER_DEPENDENCY);
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(dependencyType.getStandardName());
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(dependencyContribution);
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    // The line is written in decimal and read back with Integer.parseInt; a
                    // negative line keeps its minus sign.
                    descriptorRequest.append(Integer.toString(lineNumber));
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(fromDescriptor);
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(toDescriptor);
                    return descriptorRequest;
                }
            }
        }
        else if (element instanceof WorkspaceDependency)
        {
            final WorkspaceDependency workspaceDependency = (WorkspaceDependency) element;
            // from is asserted to be set, while a missing target simply means no descriptor can be
            // built.
            assert workspaceDependency.getFrom() != null : "'from' of workspaceDependency must not be null";

            if (workspaceDependency.getTo() != null)
            {
                // The descriptor is built from the named elements returned by getUnderlyingObject
                // on both ends, and getRoot checks that those share one registered root.
                final NamedElement from = workspaceDependency.getFrom().getUnderlyingObject();
                final NamedElement to = workspaceDependency.getTo().getUnderlyingObject();
                final Root root = getRoot(from, to);
                if (root != null)
                {
                    final String fromDescriptor = getNamedElementDescriptor(from);
                    final String toDescriptor = getNamedElementDescriptor(to);
                    if (fromDescriptor != null && !fromDescriptor.isEmpty() && toDescriptor != null && !toDescriptor.isEmpty())
                    {
                        final DescriptorRequest descriptorRequest = new DescriptorRequest(m_rootToName.get(root));
                        descriptorRequest.append(TYPE_WORKSPACE_DEPENDENCY);
                        descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                        descriptorRequest.append(fromDescriptor);
                        descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                        descriptorRequest.append(toDescriptor);
                        return descriptorRequest;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the index of the n-th element equal to of, counting from 1, or -1 when fewer exist;
     * for [a, S, b, S, c] with n = 2 the result is 3. A count of zero or less never matches and
     * gives -1.
     */
    private int getPosOf(List<String> list, String of, int numberOfOccurrence)
    {
        assert list != null && !list.isEmpty() : "Parameter 'list' of method 'getPos' must not be empty";
        assert of != null : "Parameter 'of' of method 'getPos' must not be null";

        int currentNumberOfOccurrence = 0;
        for (int i = 0; i < list.size(); i++)
        {
            final String next = list.get(i);
            if (next.equals(of))
            {
                if (++currentNumberOfOccurrence == numberOfOccurrence)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Splits the tokens after the type tag into from and to name lists at one separator and
     * resolves each from the root, returning null if either cannot be found.
     */
    private Pair<NamedElement, NamedElement> resolveNamedElementDependencyEndpoints(Root root, List<String> remainingDescriptor, String descriptor,
            String descriptorType, boolean originalOnly)
    {
        assert root != null : "Parameter 'root' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert remainingDescriptor != null : "Parameter 'remainingDescriptor' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'resolveNamedElementDependencyEndpoints' must not be empty";
        assert descriptorType != null : "Parameter 'descriptorType' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert descriptorType.equals(ElementResolver.TYPE_PARSER_DEPENDENCY)
                || descriptorType.equals(ElementResolver.TYPE_WORKSPACE_DEPENDENCY) : "Unexpected descriptor type " + descriptorType;

        // A workspace body [from, S, to] splits at its first separator, with from starting at 0. A
        // parser body [type, S, contribution, S, line, S, from, S, to] splits at its fourth
        // separator, with from starting at 6. Because the split is counted from the left, from
        // must contribute no separator token of its own.
        final int numberOfOccurrence = descriptorType.equals(ElementResolver.TYPE_WORKSPACE_DEPENDENCY) ? 1 : 4;
        final int initialPositionforFromDescriptor = descriptorType.equals(ElementResolver.TYPE_WORKSPACE_DEPENDENCY) ? 0 : 6;

        // Too few separators means the to part is missing, so the descriptor is rejected with a
        // warning.
        final int pos = getPosOf(remainingDescriptor, Element.DESCRIPTOR_SEPARATOR, numberOfOccurrence);
        if (pos == -1)
        {
            LOGGER.warn("Descriptor not valid: " + descriptor);
            return null;
        }

        final List<String> fromDescriptor = remainingDescriptor.subList(initialPositionforFromDescriptor, pos);
        final List<String> toDescriptor = remainingDescriptor.subList(pos + 1, remainingDescriptor.size());
        final NamedElement from = resolveNamedElement(root, fromDescriptor, originalOnly);
        final NamedElement to = resolveNamedElement(root, toDescriptor, originalOnly);
        if (from != null && to != null)
        {
            // Representatives are returned, so the dependency lookups that follow run on those
            // rather than on the elements found by name.
            return new Pair<>(from.getRepresentative(), to.getRepresentative());
        }
        return null;
    }

    /**
     * Dispatches a body (the tokens after the type tag and its separator) on its tag and returns
     * the matching element, or null when nothing matches.
     */
    private ElementWithIssues resolveElementWithIssues(Root root, String type, List<String> splitDescriptor, String descriptor, boolean originalOnly)
    {
        assert root != null : "Parameter 'root' of method 'resolve' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'resolve' must not be empty";
        assert splitDescriptor != null : "Parameter 'splitDescriptor' of method 'resolve' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'resolve' must not be empty";

        switch (type)
        {
        case TYPE_NAMED_ELEMENT:
            final NamedElement resolvedNamedElement = resolveNamedElement(root, splitDescriptor, originalOnly);
            if (resolvedNamedElement != null)
            {
                // The representative is returned, not the element found by name, so callers get
                // the same object that dependency lookups use.
                return resolvedNamedElement.getRepresentative();
            }
            return resolvedNamedElement;

        case TYPE_WORKSPACE_DEPENDENCY:
            final Pair<NamedElement, NamedElement> workspaceDependencyEndpoints = resolveNamedElementDependencyEndpoints(root, splitDescriptor,
                    descriptor, type, originalOnly);

            if (workspaceDependencyEndpoints != null)
            {
                final NamedElement from = workspaceDependencyEndpoints.getFirst();
                final NamedElement to = workspaceDependencyEndpoints.getSecond();
                // A workspace dependency is looked up only when both endpoints implement
                // IWorkspaceDependencyElement, by asking from for its outgoing dependency to `to`.
                if (from instanceof IWorkspaceDependencyElement && to instanceof IWorkspaceDependencyElement)
                {
                    return ((IWorkspaceDependencyElement) from).getOutgoingWorkspaceDependency((IWorkspaceDependencyElement) to);
                }
            }
            return null;

        case TYPE_PARSER_DEPENDENCY:
            final Pair<NamedElement, NamedElement> dependencyEndpoints = resolveNamedElementDependencyEndpoints(root, splitDescriptor, descriptor, type, originalOnly);
            if (dependencyEndpoints != null)
            {
                final NamedElement from = dependencyEndpoints.getFirst();
                final NamedElement to = dependencyEndpoints.getSecond();

                if (from instanceof ProgrammingElement && to instanceof ProgrammingElement)
                {
                    // With separators at odd positions, tokens 0, 2 and 4 of a parser body hold
                    // type name, contribution and line.
                    final String dependencyType = splitDescriptor.get(0);
                    final String dependencyContribution = splitDescriptor.get(2);
                    final String lineAsString = splitDescriptor.get(4);
                    int lineNumber = -1;
                    // A line that does not parse as an int makes the whole descriptor invalid
                    // rather than matching on -1.
                    try
                    {
                        lineNumber = Integer.parseInt(lineAsString);
                    }
                    catch (final Throwable e)
                    {
                        LOGGER.warn("Descriptor not valid (not a valid dependency line number): " + descriptor);
                        return null;
                    }

                    final List<ParserDependency> outgoingDependencies = ((ProgrammingElement) from).getOutgoingDependencies();
                    final List<ParserDependency> matchingDependencies = new ArrayList<>();
                    // Keeps each outgoing dependency of from whose target is the same instance and
                    // whose type standard name, contribution and line all equal the descriptor's.
                    for (final ParserDependency next : outgoingDependencies)
                    {
                        if (next.getTo() == to)
                        {
                            if (next.getDependencyType().getStandardName().equals(dependencyType))
                            {
                                if (next.getDescriptorContribution().equals(dependencyContribution))
                                {
                                    if (lineNumber == next.getLineNumber())
                                    {
                                        matchingDependencies.add(next);
                                    }
                                }
                            }
                        }
                    }
                    // Only a unique match is returned; several matches log a warning and give
                    // null, while no match gives null without logging.
                    if (matchingDependencies.size() == 1)
                    {
                        return matchingDependencies.get(0);
                    }
                    else if (!matchingDependencies.isEmpty())
                    {
                        LOGGER.warn("Descriptor name not unique: '" + descriptor + "' for endpoints from: " + from + " and to: " + to);
                        return null;
                    }
                }
            }
            return null;

        default:
            // An unknown tag fails the assertion and yields null when assertions are off.
            assert false : "Unhandled element with issues type: " + type;
            return null;
        }
    }

    /**
     * For an issue, builds the affected element's body and prepends the issue fields, so the
     * result reads "root S I S id S provider S line S column S contribution S" followed by that
     * body. It returns null when the element is neither an issue nor an ElementWithIssues, or when
     * no body can be built.
     */
    @Override
    public String getDescriptor(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";

        if (element instanceof Issue)
        {
            final Issue issue = (Issue) element;

            final Element affectedElement = issue.getAffectedElement();
            assert affectedElement instanceof ElementWithIssues : "Unexpected class: " + affectedElement;

            final DescriptorRequest descriptorRequest = requestDescriptor((ElementWithIssues) affectedElement);

            if (descriptorRequest != null)
            {
                // Prepends run from the last field to the first because each call inserts at the
                // front; changing their order changes the token positions that resolve reads.
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(issue.getDescriptorContribution());
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(Integer.toString(issue.getColumn()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(Integer.toString(issue.getLineNumber()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                // Provider and id names go through escapeSpecialCharacters; contribution, line and
                // column are written unchanged.
                descriptorRequest.prepend(Element.escapeSpecialCharacters(issue.getProvider().getStandardName()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(Element.escapeSpecialCharacters(issue.getId().getStandardName()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(TYPE_ISSUE);

                return descriptorRequest.getRoot() + Element.DESCRIPTOR_SEPARATOR + descriptorRequest.getDescriptor();
            }
        }
        else if (element instanceof ElementWithIssues)
        {
            final DescriptorRequest descriptorRequest = requestDescriptor((ElementWithIssues) element);
            if (descriptorRequest != null)
            {
                return descriptorRequest.getRoot() + Element.DESCRIPTOR_SEPARATOR + descriptorRequest.getDescriptor();
            }
        }
        return null;
    }

    /**
     * The split keeps separators as tokens: 0 is the root name, 2 the type tag, and 4 onward the
     * body. Fewer than three tokens cannot hold a tag.
     */
    @Override
    public Element resolve(String descriptor)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'splitDescriptor' must not be null";

        final List<String> splitDescriptor = Element.splitDescriptor(descriptor);
        if (splitDescriptor.size() < 3)
        {
            LOGGER.warn("Descriptor not valid: " + descriptor);
            return null;
        }
        final String rootIdentifier = splitDescriptor.get(0);

        final Root root = m_nameToRoot.get(rootIdentifier);
        if (root == null)
        {
            LOGGER.warn("Root not available in resolver: " + rootIdentifier);
            return null;
        }
        // A root element's descriptor ends at its "N" tag and splits into three tokens; padding a
        // fourth keeps subList(4, size) valid and yields an empty body, which resolveNamedElement
        // turns into the root.
        if (splitDescriptor.size() == 3)
        {
            splitDescriptor.add("");
        }

        final String type = splitDescriptor.get(2);

        final List<String> remainingDescriptor = splitDescriptor.subList(4, splitDescriptor.size());

        if (TYPE_ISSUE.equals(type))
        {
            // Issue body positions: 0 id, 2 provider, 4 line, 6 column, 8 contribution, 10
            // affected element tag, 12 onward affected element body; fewer than 11 tokens cannot
            // reach the tag.
            if (remainingDescriptor.size() < 11)
            {
                LOGGER.warn("Descriptor not valid: " + descriptor);
                return null;
            }
            final String affectedElementType = remainingDescriptor.get(10);
            ElementWithIssues resolvedAffectedElement = root;
            // Without tokens past index 11 the affected element is the root itself. For example "R
            // S I S id S p S 3 S 7 S c S N" splits into 15 tokens, so the body has 11 tokens with
            // "N" at 10, and the issue is looked up on the root.
            if (remainingDescriptor.size() > 12)
            {
                final List<String> splitAffectedElementDescriptor = remainingDescriptor.subList(12, remainingDescriptor.size());
                // Original names are used because getDescriptor writes an element's original name
                // when it has one; a null result skips the issue search.
                resolvedAffectedElement = resolveElementWithIssues(root, affectedElementType, splitAffectedElementDescriptor, descriptor, true);
            }

            if (resolvedAffectedElement != null)
            {
                final String issueIdStandardName = remainingDescriptor.get(0);
                final String issueProviderStandardName = remainingDescriptor.get(2);
                final String lineAsString = remainingDescriptor.get(4);
                final String columnAsString = remainingDescriptor.get(6);
                final String descriptorContribution = remainingDescriptor.get(8);
                int lineNumber = -1;
                int columnNumber = -1;
                // Line and column are parsed in one step, so a bad value in either rejects the
                // descriptor.
                try
                {
                    lineNumber = Integer.parseInt(lineAsString);
                    columnNumber = Integer.parseInt(columnAsString);
                }
                catch (final Throwable e)
                {
                    LOGGER.warn("Descriptor not valid (not a valid issue line number): " + descriptor);
                    return null;
                }
                // Returns the first issue of the affected element matching id, provider, line,
                // column and contribution, or null when none matches; unlike parser dependencies,
                // a second match is not looked for.
                for (final Issue nextIssue : resolvedAffectedElement.getIssues())
                {
                    if (nextIssue.getId().getStandardName().equals(issueIdStandardName))
                    {
                        if (nextIssue.getProvider().getStandardName().equals(issueProviderStandardName))
                        {
                            if (nextIssue.getLineNumber() == lineNumber)
                            {
                                if (nextIssue.getColumn() == columnNumber)
                                {
                                    if (descriptorContribution.equals(nextIssue.getDescriptorContribution()))
                                    {
                                        return nextIssue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Every other tag goes to resolveElementWithIssues with original names; an unknown tag
            // ends in its default branch.
            return resolveElementWithIssues(root, type, remainingDescriptor, descriptor, true);
        }
        return null;
    }

    /**
     * Splits the name with the descriptor splitter and walks current names from the given root; an
     * empty split gives null rather than the root. The element found is returned as is, not its
     * representative.
     */
    @Override
    public NamedElement resolve(Root root, String fqName)
    {
        assert root != null : "Parameter 'root' of method 'resolve' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'resolve' must not be null";

        final List<String> split = Element.splitDescriptor(fqName);
        if (split.isEmpty())
        {
            return null;
        }
        return resolveNamedElement(root, split, false);
    }

    /**
     * Same walk as resolve(Root, String), but by original names and without the null assertions.
     */
    @Override
    public NamedElement resolveOriginal(Root root, String fqName)
    {
        final List<String> split = Element.splitDescriptor(fqName);
        if (split.isEmpty())
        {
            return null;
        }
        return resolveNamedElement(root, split, true);
    }

    /**
     * Resolves by current names and also returns null when the element found is not an instance of
     * the requested class or its subclasses.
     */
    @Override
    public <T> T resolve(Root root, String fqName, Class<T> namedElementClass)
    {
        assert root != null : "Parameter 'root' of method 'resolve' must not be null";
        assert fqName != null : "Parameter 'fqName' of method 'resolve' must not be null";
        assert namedElementClass != null : "Parameter 'namedElementClass' of method 'resolve' must not be null";

        final NamedElement resolved = resolve(root, fqName);

        return (resolved != null && namedElementClass.isAssignableFrom(resolved.getClass())) ? namedElementClass.cast(resolved) : null;
    }
}
