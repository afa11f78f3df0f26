/*
 * Turns model elements into string descriptors and resolves such descriptors back into the same
 * elements, covering named elements, parser dependencies, workspace dependencies and the issues
 * attached to any of them. Each descriptor begins with the name of a registered root and a
 * one-letter type marker, then the type's fields joined with Element.DESCRIPTOR_SEPARATOR.
 * getDescriptor builds a DescriptorRequest through createDescriptorRequest, then prefixes issue
 * fields and the root name. resolve splits a descriptor, finds the root by its name in the shared
 * map, then walks the named-element tree or scans dependencies and issues for a match.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Root;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps a two-way map between roots and their names, so a descriptor can be written from a root
 * and resolved back to it. A failed lookup is logged and returns null rather than throwing, though
 * assertions still check arguments.
 */
final class CoreElementResolver implements IElementResolver, INamedElementResolver
    {
    /**
     * Accumulates one descriptor. The root name is held apart from the body so that issue fields
     * prepended later land after the root name, not before it.
     */
    private static final class DescriptorRequest
        {
        private final String rootName;
        private final StringBuilder descriptor = new StringBuilder();

        DescriptorRequest(String root)
            {
            assert root != null && root.length() > 0 : "Parameter 'root' of method 'DescriptorRequest' must not be empty";
            rootName = root;
            }

        void append(String append)
            {
            assert append != null && append.length() > 0 : "Parameter 'append' of method 'appendToDescriptor' must not be empty";
            descriptor.append(append);
            }

        String getRootName()
            {
            return rootName;
            }

        /**
         * The issue fields are prepended in reverse order, so each call puts its text at the very
         * front of the body.
         */
        public void prepend(String prepend)
            {
            assert prepend != null && prepend.length() > 0 : "Parameter 'prepend' of method 'prepend' must not be empty";
            descriptor.insert(0, prepend);
            }

        /**
         * Returns the body without the root name; the caller adds the name and a separator.
         */
        String getDescriptor()
            {
            assert descriptor.length() > 0 : "'m_descriptor' of method 'getDescriptor' must not be empty";
            return descriptor.toString();
            }

        @Override
        public String toString()
            {
            final StringBuilder builder = new StringBuilder();
            builder.append("Root: ");
            builder.append(rootName);
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Descriptor: ");
            builder.append(descriptor.toString());
            return builder.toString();
            }
        }

    private final static Logger LOGGER = LoggerFactory.getLogger(CoreElementResolver.class);

    /**
     * The type marker sits at index 2 of a split descriptor, after the root name and a separator,
     * and is compared by string equality in resolve and resolveElement.
     */
    private final static String ISSUE_TYPE = "I";
    private final static String NAMED_ELEMENT_TYPE = "N";
    private final static String WORKSPACE_DEPENDENCY_TYPE = "W";
    private final static String DEPENDENCY_TYPE = "P";

    /**
     * The two maps are kept in step; a root is keyed by its class simple name, so only one root of
     * each class can be registered at a time.
     */
    private final Map<String, Root> rootsByName = new HashMap<>(2);
    private final Map<Root, String> namesByRoot = new HashMap<>(2);

    /**
     * The root given here is registered at once, so a new resolver can already serve descriptors
     * of that root.
     */
    CoreElementResolver(Root root)
        {
        assert root != null : "Parameter 'root' of method 'CoreNamedElementResolver' must not be null";
        final String name = root.getClass().getSimpleName();
        rootsByName.put(name, root);
        namesByRoot.put(root, name);
        }

    /**
     * A second root of the same class replaces the first in rootsByName; the assertion flags this
     * when assertions are enabled.
     */
    void addRoot(Root root)
        {
        assert root != null : "Parameter 'root' of method 'add' must not be null";
        final String name = root.getClass().getSimpleName();
        final Root previous = rootsByName.put(name, root);
        assert previous == null : "Root for resolver already present: " + root.getClass().getSimpleName();
        namesByRoot.put(root, name);

        }

    /**
     * The lookup is by class simple name, and the reverse entry is dropped only when a root was
     * found under that name.
     */
    void removeRoot(Root root)
        {
        assert root != null : "Parameter 'root' of method 'remove' must not be null";
        final String name = root.getClass().getSimpleName();
        final Root removed = rootsByName.remove(name);
        if (removed != null)
            {
            namesByRoot.remove(root);
            }
        }

    /**
     * A root gets an empty descriptor because the root name already identifies it; callers treat
     * an empty result as "the element is the root".
     */
    private String getNamedElementDescriptor(NamedElement namedElement)
        {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNamedElementDescriptor' must not be null";
        if (namedElement instanceof Root)
            {
            return "";
            }
        return namedElement.getFullyQualifiedName();
        }

    /**
     * Walks down from the root, one list entry per step, each step searching the children of the
     * element found so far. An empty list resolves to the root itself, and a part with no match
     * makes the whole result null.
     */
    private NamedElement resolveNamedElement(Root root, List<String> splitDescriptor)
        {
        assert root != null : "Parameter 'root' of method 'resolveNamedElement' must not be null";
        assert splitDescriptor != null : "Parameter 'splitDescriptor' of method 'resolveNamedElement' must not be null";

        NamedElement resolved = root;
        if (!splitDescriptor.isEmpty())
            {
            for (String nextNamePart : splitDescriptor)
                {
                final NamedElement currentResolved = resolved.findInAllChildrenByFullyQualifiedNamePart(nextNamePart);
                if (currentResolved == null)
                    {
                    return null;
                    }
                resolved = currentResolved;
                }
            return resolved;
            }
        return resolved;
        }

    /**
     * Finds the one root shared by all given elements. For each element, getParent with
     * SELF_OR_FIRST_PARENT returns the element itself when it is a root, otherwise its nearest
     * root ancestor. The method returns null if any element has no root, if two elements have
     * different roots, or if the root was never registered here.
     */
    private Root getRoot(NamedElement... involvedNamedElements)
        {
        assert involvedNamedElements != null && involvedNamedElements.length > 0 : "Parameter 'involvedNamedElements' of method 'initDescriptor' must not be empty";

        Root root = null;
        for (NamedElement nextInvolved : involvedNamedElements)
            {
            final Root nextRoot = nextInvolved.getParent(Root.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (nextRoot == null)
                {
                LOGGER.warn("Named element not contained in root class: [" + nextInvolved.getClass().getName() + "] " + nextInvolved.getName());
                return null;
                }

            // The roots are compared by identity, so two equal but distinct root objects count as
            // different roots.
            if ((root != null) && (nextRoot != root))
                {
                LOGGER.warn("Named element provides different root: [" + nextInvolved.getClass().getName() + "] " + nextInvolved.getName() + " in root: "
                        + nextRoot);
                return null;
                }
            if (root == null)
                {
                root = nextRoot;
                }
            }

        // A root that was removed or never added has no name and cannot start a descriptor, so the
        // method returns null here instead of building an unresolvable string.
        if (root != null && !namesByRoot.containsKey(root))
            {
            LOGGER.error("'root' of method 'getRoot' is not a recognized root: " + root + ". Involved elements are: "
                    + Arrays.toString(involvedNamedElements));
            root = null;
            }
        return root;
        }

    private DescriptorRequest createDescriptorRequest(ElementWithIssues element)
        {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";

        if (element instanceof NamedElement)
            {
            final NamedElement namedElement = (NamedElement) element;
            final Root root = getRoot(namedElement);
            if (root != null)
                {
                final DescriptorRequest descriptorRequest = new DescriptorRequest(namesByRoot.get(root));
                descriptorRequest.append(NAMED_ELEMENT_TYPE);

                // For a root the body is just "N" with no separator, which resolve later pads to
                // an empty name list.
                final String descriptor = getNamedElementDescriptor(namedElement);
                if (descriptor != null)
                    {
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
                // Both endpoints must have a non-empty name, since resolveDependencyEndpoints
                // locates the from and to parts by counting separators and cannot express an
                // endpoint that is the root.
                if (fromDescriptor != null && !fromDescriptor.isEmpty() && toDescriptor != null && !toDescriptor.isEmpty())
                    {
                    final IStandardEnumeration dependencyType = dependency.getDependencyType();
                    final String dependencyContribution = dependency.getDescriptorContribution();
                    // The dependency type, contribution and line number are written as well,
                    // because together with the endpoints they pick out one dependency among
                    // several between the same two elements.
                    final int lineNumber = dependency.getLineNumber();

                    final DescriptorRequest descriptorRequest = new DescriptorRequest(namesByRoot.get(root));
                    descriptorRequest.append(DEPENDENCY_TYPE);
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(dependencyType.getStandardName());
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
                    descriptorRequest.append(dependencyContribution);
                    descriptorRequest.append(Element.DESCRIPTOR_SEPARATOR);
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
            assert workspaceDependency.getFrom() != null : "'from' of workspaceDependency must not be null";
            // With no target, no descriptor is produced and the method falls through to null.
            if (workspaceDependency.getTo() != null)
                {
                // The descriptor uses the underlying named elements, so resolving it must search
                // for the endpoints by name and then ask the source for its workspace dependency.
                final NamedElement from = workspaceDependency.getFrom().getUnderlyingObject();
                final NamedElement to = workspaceDependency.getTo().getUnderlyingObject();
                final Root root = getRoot(from, to);
                if (root != null)
                    {
                    final String fromDescriptor = getNamedElementDescriptor(from);
                    final String toDescriptor = getNamedElementDescriptor(to);
                    if (fromDescriptor != null && !fromDescriptor.isEmpty() && toDescriptor != null && !toDescriptor.isEmpty())
                        {
                        final DescriptorRequest descriptorRequest = new DescriptorRequest(namesByRoot.get(root));
                        descriptorRequest.append(WORKSPACE_DEPENDENCY_TYPE);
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
     * Returns the index of the n-th equal entry, counting from 1, or -1 if there are fewer. For
     * example, in [a, S, b, S, c] the second S is at index 3. A count of zero or below never
     * matches.
     */
    private int findOccurrenceIndex(List<String> list, String of, int numberOfOccurrence)
        {
        assert list != null && !list.isEmpty() : "Parameter 'list' of method 'getPos' must not be empty";
        assert of != null : "Parameter 'of' of method 'getPos' must not be null";

        int currentNumberOfOccurrence = 0;

        for (int i = 0; i < list.size(); i++)
            {
            final String next = list.get(i);
            if (next.equals(of))
                {
                currentNumberOfOccurrence++;
                if (currentNumberOfOccurrence == numberOfOccurrence)
                    {
                    return i;
                    }
                }
            }

        return -1;
        }

    /**
     * Splits the part after the type marker at the separator that divides the source from the
     * target, then resolves each side by name. It returns null if that separator is missing or
     * either side does not resolve.
     */
    private Pair<NamedElement, NamedElement> resolveDependencyEndpoints(Root root, List<String> remainingDescriptor, String descriptor,
            String descriptorType)
        {
        assert root != null : "Parameter 'root' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert remainingDescriptor != null : "Parameter 'remainingDescriptor' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'resolveNamedElementDependencyEndpoints' must not be empty";
        assert descriptorType != null : "Parameter 'descriptorType' of method 'resolveNamedElementDependencyEndpoints' must not be null";
        assert descriptorType.equals(DEPENDENCY_TYPE) || descriptorType.equals(WORKSPACE_DEPENDENCY_TYPE) : "Unexpected descriptor type "
                + descriptorType;

        // For "P" the list is [type, S, contribution, S, line, S, from..., S, to...], so the
        // fourth separator ends the source and the source starts at index 6. For "W" the list is
        // [from..., S, to...], so the first separator is used and the source starts at 0. This
        // assumes the source's entries contain no separator entries.
        int numberOfOccurrence = 4;
        int initialPositionforFromDescriptor = 6;
        if (descriptorType.equals(WORKSPACE_DEPENDENCY_TYPE))
            {
            numberOfOccurrence = 1;
            initialPositionforFromDescriptor = 0;
            }

        //find position of separator between from and to part.
        final int pos = findOccurrenceIndex(remainingDescriptor, Element.DESCRIPTOR_SEPARATOR, numberOfOccurrence);
        if (pos == -1)
            {
            LOGGER.warn("Descriptor not valid: " + descriptor);
            return null;
            }
        // Both are views over the list, not copies, so they share its entries.
        final List<String> fromDescriptor = remainingDescriptor.subList(initialPositionforFromDescriptor, pos);
        final List<String> toDescriptor = remainingDescriptor.subList(pos + 1, remainingDescriptor.size());

        final NamedElement from = resolveNamedElement(root, fromDescriptor);
        final NamedElement to = resolveNamedElement(root, toDescriptor);
        if (from == null || to == null)
            {
            return null;
            }
        return new Pair<>(from, to);
        }

    /**
     * Resolves the part of a descriptor after the type marker into an element of that type. The
     * full descriptor is passed only for log messages.
     */
    private ElementWithIssues resolveElement(Root root, String type, List<String> splitDescriptor, String descriptor)
        {
        assert root != null : "Parameter 'root' of method 'resolve' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'resolve' must not be empty";
        assert splitDescriptor != null : "Parameter 'splitDescriptor' of method 'resolve' must not be null";
        assert descriptor != null && descriptor.length() > 0 : "Parameter 'descriptor' of method 'resolve' must not be empty";

        switch (type)
            {
            case NAMED_ELEMENT_TYPE:
                return resolveNamedElement(root, splitDescriptor);
            case DEPENDENCY_TYPE:
                final Pair<NamedElement, NamedElement> dependencyEndpoints = resolveDependencyEndpoints(root, splitDescriptor, descriptor, type);
                if (dependencyEndpoints != null)
                    {
                    final NamedElement from = dependencyEndpoints.getFirst();
                    final NamedElement to = dependencyEndpoints.getSecond();
                    // The fields are read at the fixed positions 0, 2 and 4, which follow from the
                    // order in which createDescriptorRequest appended them.
                    if (from instanceof ProgrammingElement && to instanceof ProgrammingElement)
                        {
                        //get parameters
                        final String dependencyType = splitDescriptor.get(0);
                        final String dependencyContribution = splitDescriptor.get(2);
                        final String lineAsString = splitDescriptor.get(4);
                        int lineNumber = -1;
                        try
                            {
                            lineNumber = Integer.parseInt(lineAsString);
                            }
                        catch (Throwable t) // NOPMD
                            {
                            LOGGER.warn("Descriptor not valid (not a valid dependency line number): " + descriptor);
                            return null;
                            }

                        final List<ParserDependency> outgoingDependencies = ((ProgrammingElement) from).getOutgoingDependencies();
                        final List<ParserDependency> matchingDependencies = new ArrayList<>();
                        for (ParserDependency next : outgoingDependencies)
                            {
                            // The target is compared by identity with the resolved target, and the
                            // other three fields by value, mirroring what was written into the
                            // descriptor.
                            if (next.getTo() == to && next.getDependencyType().getStandardName().equals(dependencyType)
                                    && next.getDescriptorContribution().equals(dependencyContribution) && lineNumber == next.getLineNumber())
                                {
                                matchingDependencies.add(next);
                                }
                            }

                        // Exactly one match is needed; if several dependencies share every written
                        // field, the descriptor is ambiguous, which is logged, and null is
                        // returned.
                        if (matchingDependencies.size() == 1)
                            {
                            return matchingDependencies.get(0);
                            }
                        if (!matchingDependencies.isEmpty())
                            {
                            LOGGER.warn("Descriptor name not unique: '" + descriptor + "' for endpoints from: " + from + " and to: " + to);
                            }
                        return null;
                        }
                    }
                return null;
            case WORKSPACE_DEPENDENCY_TYPE:
                final Pair<NamedElement, NamedElement> workspaceDependencyEndpoints = resolveDependencyEndpoints(root, splitDescriptor, descriptor, type);
                if (workspaceDependencyEndpoints != null)
                    {
                    final NamedElement from = workspaceDependencyEndpoints.getFirst();
                    final NamedElement to = workspaceDependencyEndpoints.getSecond();
                    // Only the source's own lookup is used, so the result is whatever workspace
                    // dependency the source holds towards that target, possibly none.
                    if (from instanceof IWorkspaceDependencyElement && to instanceof IWorkspaceDependencyElement)
                        {
                        return ((IWorkspaceDependencyElement) from).getOutgoingWorkspaceDependency((IWorkspaceDependencyElement) to);
                        }
                    }
                return null;

            // With assertions disabled, an unknown type marker drops through to the null return
            // below.
            default:
                assert false : "Unhandled element with issues type: " + type;
            }
        return null;
        }

    /**
     * Returns "rootName S body", or null when the element is neither an issue nor an element with
     * issues, or when its body cannot be built. An issue's body puts its own fields before the
     * descriptor of the element it affects.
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
            final DescriptorRequest descriptorRequest = createDescriptorRequest((ElementWithIssues) affectedElement);
            if (descriptorRequest != null)
                {
                final IIssueId issueId = issue.getId();
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(Integer.toString(issue.getColumn()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(Integer.toString(issue.getLineNumber()));
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(issue.getProvider().getStandardName());
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(issueId.getStandardName());
                descriptorRequest.prepend(Element.DESCRIPTOR_SEPARATOR);
                descriptorRequest.prepend(ISSUE_TYPE);
                return descriptorRequest.getRootName() + Element.DESCRIPTOR_SEPARATOR + descriptorRequest.getDescriptor();
                }
            }
        else if (element instanceof ElementWithIssues)
            {
            final DescriptorRequest descriptorRequest = createDescriptorRequest((ElementWithIssues) element);
            if (descriptorRequest != null)
                {
                return descriptorRequest.getRootName() + Element.DESCRIPTOR_SEPARATOR + descriptorRequest.getDescriptor();
                }
            }
        return null;
        }

    /**
     * Accepts a descriptor from getDescriptor and returns the element it names, or null when the
     * descriptor is malformed, names an unregistered root, or matches nothing in the model.
     */
    @Override
    public Element resolve(String descriptor)
        {
        assert descriptor != null : "Parameter 'descriptor' of method 'splitDescriptor' must not be null";

        // The split result holds separators as entries of their own, which is why the fields are
        // read at even positions with separators between them.
        final List<String> splitDescriptor = Element.splitDescriptor(descriptor.trim());
        // At least the root name, a separator and the type marker are needed.
        if (splitDescriptor.size() < 3)
            {
            LOGGER.warn("Descriptor not valid: " + descriptor);
            return null;
            }

        final String rootIdentifier = splitDescriptor.get(0);
        final Root root = rootsByName.get(rootIdentifier);
        if (root == null)
            {
            LOGGER.warn("Root not available in resolver: " + rootIdentifier);
            return null;
            }

        // A root's named-element descriptor ends at the type marker; the extra entry lets
        // subList(4, size) run and yield an empty list, which resolveNamedElement maps to the
        // root.
        if (splitDescriptor.size() == 3)
            {
            splitDescriptor.add("");
            }

        final String type = splitDescriptor.get(2);
        // The remainder starts after the separator that follows the type marker.
        final List<String> remainingDescriptor = splitDescriptor.subList(4, splitDescriptor.size());
        ElementWithIssues resolvedAffectedElement = null;

        if (ISSUE_TYPE.equals(type))
            {
            // An issue needs at least [id, S, provider, S, line, S, column, S, affectedType],
            // which is nine entries.
            if (remainingDescriptor.size() < 9)
                {
                LOGGER.warn("Descriptor not valid: " + descriptor);
                return null;
                }
            final String affectedElementType = remainingDescriptor.get(8);

            resolvedAffectedElement = root;
            // With nine or ten entries the affected element has no name part, so the root is taken
            // as the affected element without checking the affected type; longer lists resolve the
            // part from index 10 by its type.
            if (remainingDescriptor.size() > 10)
                {
                final List<String> splitAffectedElementDescriptor = remainingDescriptor.subList(10, remainingDescriptor.size());
                resolvedAffectedElement = resolveElement(root, affectedElementType, splitAffectedElementDescriptor, descriptor);
                }

            if (resolvedAffectedElement != null)
                {
                final String issueIdStandardName = remainingDescriptor.get(0);
                final String issueProviderStandardName = remainingDescriptor.get(2);
                final String lineAsString = remainingDescriptor.get(4);
                final String columnAsString = remainingDescriptor.get(6);
                int lineNumber = -1;
                int columnNumber = -1;
                // Either number failing to parse rejects the whole descriptor; the catch also
                // covers any other Throwable raised in this block.
                try
                    {
                    lineNumber = Integer.parseInt(lineAsString);
                    columnNumber = Integer.parseInt(columnAsString);
                    }
                catch (Throwable t) // NOPMD
                    {
                    LOGGER.warn("Descriptor not valid (not a valid issue line number): " + descriptor);
                    return null;
                    }

                // The first issue whose id, provider, line and column all equal the parsed values
                // is returned; if none matches, the result is null.
                for (Issue nextIssue : resolvedAffectedElement.getIssues())
                    {
                    if (nextIssue.getId().getStandardName().equals(issueIdStandardName) && nextIssue.getProvider().getStandardName().equals(issueProviderStandardName)
                            && nextIssue.getLineNumber() == lineNumber && nextIssue.getColumn() == columnNumber)
                        {
                        return nextIssue;
                        }
                    }
                return null;
                }
            }
        else
            {
            return resolveElement(root, type, remainingDescriptor, descriptor);
            }
        return null;
        }

    /**
     * Splits the name the same way as a descriptor and walks it from the given root. An empty
     * split gives null here, whereas resolveNamedElement alone would return the root.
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

        return resolveNamedElement(root, split);
        }
    }
