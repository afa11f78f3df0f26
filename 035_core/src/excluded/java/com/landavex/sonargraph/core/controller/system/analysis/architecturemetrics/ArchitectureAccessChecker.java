/*
 * Decides whether dependencies between elements assigned to artifacts follow the connectors and
 * interfaces of an architecture, and records an issue for each parser dependency that does not.
 * checkEdge handles one edge. It scans the from artifact's connectors and their interface
 * connections, then falls back to default-connector and default-interface rules of enclosing
 * unrestricted artifacts. Depending on the flags this yields, it records nothing for an allowed,
 * non-deprecated edge, or hands the edge to processRestrictedDependency,
 * processDeprecatedDependency or processArchitectureViolation. Violations are added to the virtual
 * model as element issues and also passed to the DependencyConsumer; deprecations go only to the
 * model. isAccessPossible answers the same question for a connector and an interface and returns a
 * CheckResult.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecturemetrics;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureProviderId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitectureElementContainer;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.InterfaceConnection;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependencyEdgeAdapter;
import com.landavex.sonargraph.core.model.programming.ParserDependencyNodeAdapter;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.VirtualModel;

import gnu.trove.set.hash.THashSet;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provide functionality to check whether accesses between artifacts or between interfaces are allowed or not.
 */
public final class ArchitectureAccessChecker
{
    /**
     * Private constructor: the class only offers static methods.
     */
    private ArchitectureAccessChecker()
    {
    }

    /**
     * Check whether a connector can access an interface
     *
     * @param fromConnector the from connector
     * @param toInterface   the to interface
     * @return if the access is possible, and if yes, which dependency types are restricted
     */
    public static CheckResult isAccessPossible(Connector fromConnector, Interface toInterface)
    {
        assert fromConnector != null : "Parameter 'fromConnector' of method 'isAccessPossible' must not be null";
        assert toInterface != null : "Parameter 'toInterface' of method 'isAccessPossible' must not be null";

        //Access is possible if an allowed connection exists or if default connector of inner artifact accesses an allowed connection in outer artifact
        if (fromConnector.getConnectedInterfaces().contains(toInterface))
        {
            // With type restrictions, access is possible, and the restricted set becomes the
            // complement of the interface's allowed types.
            if (toInterface.hasDependencyTypeRestrictions())
            {
                return new CheckResult(toInterface.getAllowedDependencyTypes());
            }
            return new CheckResult(true);
        }

        // Without a direct connection, access can only be granted from a connector named "default"
        // to an interface named "default".
        if (fromConnector.getShortName().equals("default") && toInterface.getShortName().equals("default"))
        {
            //The default connector and default interface must be children of different unrestricted artifacts which are siblings and share the same parent or the fromArtifact and toArtifact
            final Artifact fromArtifact = fromConnector.getParent(Artifact.class);
            final Artifact toArtifact = toInterface.getParent(Artifact.class);

            // Walks up from fromArtifact through enclosing artifacts to the first unrestricted
            // one; reaching a local artifact first ends the walk without granting access.
            Artifact child = fromArtifact;
            while (child != null)
            {
                if (child.isUnrestricted())
                {
                    final NamedElement parent = child.getParent();
                    //Now the parent of child must be a parent of the toInterface
                    if (toInterface.hasAsParent(parent, false))
                    {
                        //toArtifact and fromArtifact must be in the same parent element
                        final Artifact potentialSibling = parent.getChildren(Artifact.class).stream().filter(a -> toArtifact == a || toArtifact.hasAsParent(a, false)) //
                                .findFirst().orElse(null);

                        // Access needs toArtifact under a different child of the parent than the
                        // unrestricted artifact. Example: parent P holds unrestricted U, which
                        // contains fromArtifact, and S, which contains toArtifact; the child found
                        // is S, which is not U, so access is possible. If toArtifact lay inside U,
                        // the child found would be U and the result is false.
                        if (potentialSibling != child)
                        {
                            if (toInterface.hasDependencyTypeRestrictions())
                            {
                                return new CheckResult(toInterface.getAllowedDependencyTypes());
                            }
                            return new CheckResult(true);
                        }
                    }
                    // Only the first unrestricted artifact is considered, whether or not its
                    // parent encloses toInterface.
                    break;
                }
                else if (child.isLocal())
                {
                    break;
                }
                child = child.getParent(Artifact.class);
            }
        }
        // Reached when there is no direct connection and the default-to-default rule did not
        // match.
        return new CheckResult(false);
    }

    /**
     * Records one deprecation issue per parser dependency of the edge, naming the target element
     * and both artifact paths, and flags fromArtifact and its enclosing containers as having
     * deprecations. Unlike the violation paths, it does not notify a DependencyConsumer.
     */
    private static void processDeprecatedDependency(ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, Artifact fromArtifact,
            Artifact toArtifact, IAssignableToArtifact to, ArchitectureProviderId architectureProviderId, ArchitectureFile architectureFile,
            VirtualModel virtualModel)
    {
        assert edge != null : "Parameter 'edge' of method 'processDeprecatedDependency' must not be null";
        assert fromArtifact != null : "Parameter 'from' of method 'processDeprecatedDependency' must not be null";
        assert toArtifact != null : "Parameter 'to' of method 'processDeprecatedDependency' must not be null";
        assert to != null : "Parameter 'target' of method 'processDeprecatedDependency' must not be null";
        assert architectureProviderId != null : "Parameter 'providerId' of method 'processDeprecatedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processDeprecatedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processDeprecatedDependency' must not be null";

        for (final ParserDependency dep : edge.getDependencies())
        {
            final String message = "[" + dep.getDependencyInfo() + "] '" + fromArtifact.getName() + "' should not access '"
                    + to.getNamedElement().getShortName() + "' from '" + toArtifact.getName() + "'";
            final String restriction = "'" + fromArtifact.getName() + "' should not access '" + toArtifact.getName() + "'";

            final Issue deprecationIssue = new ArchitectureDeprecationIssue(dep, message, architectureProviderId,
                    Artifact.getArtifactPath(architectureFile, fromArtifact), Artifact.getArtifactPath(architectureFile, toArtifact), restriction);

            // Mark the parents as having deprecations
            IArchitectureElementContainer container;
            // Climbs through direct parent containers and stops at the first one already flagged.
            // After the first dependency of the edge, fromArtifact itself is flagged, so the loop
            // does not run again for the rest.
            IArchitectureElementContainer parent = fromArtifact;
            while (parent != null && !parent.hasDeprecations())
            {
                parent.setHasDeprecations(true);
                container = parent.getContainer();
                parent = container.getParent(IArchitectureElementContainer.class, ParentMode.ONLY_DIRECT_PARENT);
            }

            virtualModel.addElementIssue(dep, deprecationIssue);
        }
    }

    /**
     * Reports each parser dependency of the edge whose generic type is not in
     * dependencyRestrictions, which here acts as the set of types still permitted. Each such
     * dependency gets an ArchitectureViolationIssue in the virtual model and is passed to the
     * consumer.
     */
    private static void processRestrictedDependency(ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, Artifact fromArtifact,
            Artifact toArtifact, ArchitectureProviderId architectureProviderId, ArchitectureFile architectureFile, VirtualModel virtualModel,
            DependencyConsumer consumer, EnumSet<CoreParserDependencyType> dependencyRestrictions)
    {
        assert edge != null : "Parameter 'edge' of method 'processRestrictedDependency' must not be null";
        assert fromArtifact != null : "Parameter 'from' of method 'processRestrictedDependency' must not be null";
        assert toArtifact != null : "Parameter 'to' of method 'processRestrictedDependency' must not be null";
        assert architectureProviderId != null : "Parameter 'providerId' of method 'processRestrictedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processRestrictedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processRestrictedDependency' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'processRestrictedDependency' must not be null";
        assert dependencyRestrictions != null : "Parameter 'dependencyRestrictions' of method 'processRestrictedDependency' must not be null";

        // Stays empty when neither EXTENDS nor IMPLEMENTS is permitted, so the two skip checks in
        // the loop never match.
        Set<ProgrammingElement> hasRestrictedTypeRelationTo = new THashSet<>();
        if (dependencyRestrictions.contains(CoreParserDependencyType.EXTENDS) || dependencyRestrictions.contains(CoreParserDependencyType.IMPLEMENTS))
        {
            //Collect those target programming elements for which a restricted EXTENDS/IMPLEMENTS dependency exists between them and the toArtifact
            hasRestrictedTypeRelationTo = edge.getDependencies().stream()
                    .filter(d -> d.getGenericDependencyType() == CoreParserDependencyType.EXTENDS
                            || d.getGenericDependencyType() == CoreParserDependencyType.IMPLEMENTS)//
                    .filter(d -> dependencyRestrictions.contains(d.getGenericDependencyType())) //
                    .map(d -> d.getTo()).collect(Collectors.toSet());
        }

        for (final ParserDependency dep : edge.getDependencies())
        {
            final ProgrammingElement depTo = dep.getTo();
            if (hasRestrictedTypeRelationTo.contains(depTo))
            {
                continue;
            }

            if (hasRestrictedTypeRelationTo.stream().anyMatch(relationTo -> depTo.hasAsParent(relationTo, false)))
            {
                continue;
            }

            // Dependencies whose own type is permitted are not reported.
            if (dependencyRestrictions.contains(dep.getGenericDependencyType()))
            {
                continue;
            }

            final String message = "[" + dep.getDependencyInfo() + "] '" + fromArtifact.getName() + "' cannot use core dependency type '"
                    + dep.getGenericDependencyType().getPresentationName() + "' on '" + toArtifact.getName() + "'";
            final String restriction = "Cannot use core dependency type '" + dep.getGenericDependencyType().getPresentationName() + "'";
            final Issue architectureViolationIssue = new ArchitectureViolationIssue(dep, message, architectureProviderId,
                    Artifact.getArtifactPath(architectureFile, fromArtifact), Artifact.getArtifactPath(architectureFile, toArtifact), restriction);

            virtualModel.addElementIssue(dep, architectureViolationIssue);
            consumer.onDependency(fromArtifact, toArtifact, dep);
        }
    }

    /**
     * Reports every parser dependency of the edge as a violation, in the virtual model and to the
     * consumer. belongsToConnector picks the wording: false says the source element is in no
     * connector of fromArtifact; true says fromArtifact cannot access the target element in
     * toArtifact.
     */
    private static void processArchitectureViolation(ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, Artifact fromArtifact,
            Artifact toArtifact, IAssignableToArtifact fromModel, IAssignableToArtifact toModel, ArchitectureProviderId providerId,
            ArchitectureFile architectureFile, VirtualModel virtualModel, DependencyConsumer consumer, boolean belongsToConnector)
    {
        assert edge != null : "Parameter 'edge' of method 'processDeprecatedDependency' must not be null";
        assert fromArtifact != null : "Parameter 'from' of method 'processDeprecatedDependency' must not be null";
        assert fromModel != null : "Parameter 'component' of method 'processArchitectureViolation' must not be null";
        assert toArtifact != null : "Parameter 'to' of method 'processDeprecatedDependency' must not be null";
        assert toModel != null : "Parameter 'target' of method 'processDeprecatedDependency' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'processDeprecatedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processDeprecatedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processDeprecatedDependency' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'processArchitectureViolation' must not be null";

        for (final ParserDependency dep : edge.getDependencies())
        {
            final String message;
            final String restriction;
            if (!belongsToConnector)
            {
                message = "[" + dep.getDependencyInfo() + "] '" + fromModel.getNamedElement().getShortName()
                        + "' does not belong to any connector in '" + fromArtifact.getName() + "'" + " and therefore cannot access '"
                        + toArtifact.getName() + "'";
                restriction = "Does not belong to any connector in '" + fromArtifact.getName() + "'" + " and therefore cannot access '"
                        + toArtifact.getName() + "'";
            }
            else
            {
                message = "[" + dep.getDependencyInfo() + "] '" + fromArtifact.getName() + "' cannot access '"
                        + toModel.getNamedElement().getShortName() + "' from '" + toArtifact.getName() + "'";
                restriction = "'" + fromArtifact.getName() + "' cannot access '" + toArtifact.getName() + "'";
            }
            final Issue issue = new ArchitectureViolationIssue(dep, message, providerId, Artifact.getArtifactPath(architectureFile, fromArtifact),
                    Artifact.getArtifactPath(architectureFile, toArtifact), restriction);
            virtualModel.addElementIssue(dep, issue);
            consumer.onDependency(fromArtifact, toArtifact, dep);
        }
    }

    /**
     * Classifies one edge from fromElement in fromArtifact to toElement in toArtifact and passes
     * it to the matching reporting method. It returns early, reporting nothing, if the worker
     * context is canceled while the connectors are scanned.
     */
    static void checkEdge(ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, Artifact fromArtifact, Artifact toArtifact,
            IAssignableToArtifact fromElement, IAssignableToArtifact toElement, ArchitectureProviderId architectureProviderId,
            ArchitectureFile architectureFile, VirtualModel virtualModel, DependencyConsumer consumer, IWorkerContext workerContext)
    {
        assert edge != null : "Parameter 'edge' of method 'checkEdge' must not be null";
        assert fromArtifact != null : "Parameter 'from' of method 'checkEdge' must not be null";
        assert toArtifact != null : "Parameter 'to' of method 'checkEdge' must not be null";
        assert fromElement != null : "Parameter 'component' of method 'checkEdge' must not be null";
        assert toElement != null : "Parameter 'target' of method 'checkEdge' must not be null";
        assert architectureProviderId != null : "Parameter 'providerId' of method 'checkEdge' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'checkEdge' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'checkEdge' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'checkEdge' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'checkEdge' must not be null";

        // Outcome flags filled by the connector scan and the default-connector fallback; the final
        // branch reads them in the order restricted, then allowed, then violation.
        boolean belongsToAConnector = false;
        boolean belongsToDefaultConnector = false; //Set if the element belongs to the default connector
        boolean isAllowedDependency = false;
        boolean isRestrictedDependency = false;
        boolean isDeprecatedDependency = false;
        // Acts as the set of permitted dependency types: it starts full, and each interface's
        // restriction callback intersects it, so a set still at full size means nothing is
        // restricted.
        EnumSet<CoreParserDependencyType> dependencyRestrictions = EnumSet.allOf(CoreParserDependencyType.class);

        // Size of a full set; comparing against it tells an unrestricted inclusion from a
        // restricted one.
        final int dependencyTypeCount = CoreParserDependencyType.values().length;
        search_for_connections: for (final Connector connector : fromArtifact.getConnectors())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Connectors that do not contain fromElement are ignored; if none contains it,
            // belongsToAConnector stays false and the edge ends as a violation.
            if (connector.contains(fromElement))
            {
                //Now check whether the access is allowed
                belongsToAConnector = true;
                // Once any containing connector is named "default", this flag stays set.
                if (!belongsToDefaultConnector)
                {
                    belongsToDefaultConnector = connector.getShortName().equals("default");
                }

                for (final InterfaceConnection conn : connector.getConnections())
                {
                    final Interface iface = conn.getTargetInterface();
                    // A restriction found earlier can be widened: each further including interface
                    // is evaluated on a fresh full set, and its permitted types are unioned in.
                    // Example: one connection permits only EXTENDS and a later one only
                    // IMPLEMENTS, so the set becomes {EXTENDS, IMPLEMENTS}; a later interface with
                    // no restriction makes the edge fully allowed.
                    if (isRestrictedDependency)
                    {
                        //The dependency is restricted. Check if this restricted dependency can be widened
                        final EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                        if (iface.includes(toElement, res -> localRestrictions.retainAll(res)))
                        {
                            if (localRestrictions.size() == dependencyTypeCount)
                            {
                                isAllowedDependency = true;
                                isRestrictedDependency = false;
                                // Deprecation is taken from the connection that granted full
                                // access.
                                isDeprecatedDependency = conn.isDeprecated();
                                break search_for_connections;
                            }
                            dependencyRestrictions.addAll(localRestrictions);
                        }
                    }
                    else if (iface.includes(toElement, restrictions -> dependencyRestrictions.retainAll(restrictions)))
                    {
                        // For the first including interface, the shared set is narrowed directly.
                        // If it stays full, the edge is allowed and the scan stops at once;
                        // otherwise the edge is marked restricted, and later connections can only
                        // widen it.
                        if (dependencyRestrictions.size() == dependencyTypeCount)
                        {
                            isAllowedDependency = true;
                            isDeprecatedDependency = conn.isDeprecated();
                            break search_for_connections;
                        }
                        isRestrictedDependency = true;
                    }
                }
            }
        }

        // Fallback when fromElement is in a connector named "default" and no connection gave full
        // access: look for an enclosing unrestricted artifact whose parent also encloses
        // toArtifact.
        if (belongsToDefaultConnector && !isAllowedDependency)
        {
            //The element does not belong to a connector, but only to the default one. If the default connector of the parent unrestricted artifact accesses the toElement, the elements are allowed to access the toElement
            Artifact currentParent = fromArtifact;
            // Walks up from fromArtifact. An unrestricted artifact whose parent does not enclose
            // toArtifact does not stop the walk, but a local artifact does.
            while (currentParent != null)
            {
                if (currentParent.isUnrestricted())
                {
                    final NamedElement parentOfRestrictedArtifact = currentParent.getParent();
                    //Only continue if parentOfRestrictedArtifact is a parent of the toArtifact
                    if (toArtifact.hasAsParent(parentOfRestrictedArtifact, false))
                    {
                        // Looks up the connector named "default" directly under fromArtifact;
                        // fromElement must be assigned to it for the fallback to apply.
                        Connector parentsDefaultConnector = fromArtifact.getUniqueChild(c -> c.getShortName().equals("default"),
                                Connector.class);
                        assert parentsDefaultConnector != null;
                        if (!parentsDefaultConnector.getAssignedElements().contains(fromElement))
                        {
                            //The default connector does not contain the fromElement. This means it cannot access, because it does not belong to a connector at all
                            break;
                        }
                        else
                        {
                            //toArtifact and fromArtifact must be in the same parent element
                            final Artifact potentialSiblingArtifact = parentOfRestrictedArtifact.getChildren(Artifact.class).stream()
                                    .filter(a -> toArtifact == a || toArtifact.hasAsParent(a, false)) //
                                    .findFirst().orElse(null);
                            assert potentialSiblingArtifact != null;

                            // If toArtifact lies inside the unrestricted artifact itself, this
                            // fallback does not apply, and the flags from the connector scan
                            // decide.
                            if (potentialSiblingArtifact == currentParent)
                            {
                                //The currentParent and the siblingArtifact are the same -> no further check needed
                                break;
                            }
                            //Now check whether this sibling artifact is accessed via the default interface
                            final Interface interfaceOfSibling = potentialSiblingArtifact.getUniqueChild(c -> c.getShortName().equals("default"),
                                    Interface.class);

                            // The sibling's interface named "default" is tested with a fresh full
                            // set. Full inclusion allows the edge. A partial one is unioned into
                            // an existing restriction, or, when there is none yet, intersected
                            // with the current set and marks the edge restricted.
                            final EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                            if (interfaceOfSibling.includes(toElement, res -> localRestrictions.retainAll(res)))
                            {
                                if (localRestrictions.size() == dependencyTypeCount)
                                {
                                    isAllowedDependency = true;
                                    isRestrictedDependency = false;
                                    break;
                                }
                                if (isRestrictedDependency)
                                {
                                    dependencyRestrictions.addAll(localRestrictions);
                                }
                                else
                                {
                                    dependencyRestrictions.retainAll(localRestrictions);
                                    isRestrictedDependency = true;
                                }
                            }
                        }
                        // Whatever the outcome, the walk ends at the first unrestricted artifact
                        // whose parent encloses toArtifact.
                        break;
                    }
                }
                if (currentParent.isLocal())
                {
                    break;
                }
                currentParent = currentParent.getParent(Artifact.class);
            }
        }

        // A restriction reports only those dependencies whose type is not permitted.
        if (isRestrictedDependency)
        {
            processRestrictedDependency(edge, fromArtifact, toArtifact, architectureProviderId, architectureFile, virtualModel, consumer,
                    dependencyRestrictions);
        }
        else if (belongsToAConnector && isAllowedDependency)
        {
            // An allowed edge produces issues only when the connection that granted access is
            // deprecated; otherwise nothing is recorded.
            if (isDeprecatedDependency)
            {
                processDeprecatedDependency(edge, fromArtifact, toArtifact, toElement, architectureProviderId, architectureFile, virtualModel);
            }
        }
        else
        {
            // Reached when no connector contains fromElement, or when the containing ones neither
            // allow nor restrict access to toElement.
            processArchitectureViolation(edge, fromArtifact, toArtifact, fromElement, toElement, architectureProviderId, architectureFile,
                    virtualModel, consumer, belongsToAConnector);
        }

    }

    /**
     * Receives each violating parser dependency, with its two artifacts, from the restricted and
     * violation paths.
     */
    public static interface DependencyConsumer
    {
        public void onDependency(Artifact fromArtifact, Artifact toArtifact, ParserDependency dependency);
    }
}
