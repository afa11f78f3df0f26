/*
 * Checks parser dependencies against architecture rules. For one dependency edge between two
 * artifacts, checkEdge decides whether the source component reaches the target through an
 * interface of a connector it belongs to, possibly only for some dependency types. It then hands
 * the edge to one of three helpers, which turn each parser dependency of the edge into a
 * deprecation or violation issue on the virtual model; violations also go to an IConsumer.
 * isAccessPossible answers a related question for a single connector and interface, with a similar
 * climb through unrestricted ancestors for elements named "default".
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecture;

import com.landavex.sonargraph.api.IParserDependencyType;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import gnu.trove.set.hash.THashSet;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps no state of its own, so separate checks share only what they add to the virtual model and
 * consumer and the deprecation flags set on containers.
 */
public final class ArchitectureCheck
{
    private ArchitectureCheck()
    {
        //Only static methods here
    }

    /**
     * Grants access when the connector is wired to the interface directly. Failing that, only a
     * connector and an interface both named "default" can gain access, through the ancestor climb
     * below. The result carries the interface's allowed dependency types when it restricts them;
     * otherwise it is plain true or false.
     */
    public static AccessResult isAccessPossible(final Connector fromConnector, final Interface toInterface)
    {
        assert fromConnector != null : "Parameter 'fromConnector' of method 'isAccessPossible' must not be null";
        assert toInterface != null : "Parameter 'toInterface' of method 'isAccessPossible' must not be null";

        if (fromConnector.getConnectedInterfaces().contains(toInterface))
        {
            if (toInterface.hasDependencyTypeRestrictions())
            {
                return new AccessResult(toInterface.getAllowedDependencyTypes());
            }
            return new AccessResult(true);
        }

        // Names are compared exactly, so a connector called "Default" takes no part in the
        // fallback.
        if (fromConnector.getShortName().equals("default")
                && toInterface.getShortName().equals("default"))
        {
            final Artifact from = fromConnector.getParent(Artifact.class);
            final Artifact to = toInterface.getParent(Artifact.class);
            Artifact artifactParent = from;
            // Climbs from the connector's artifact. The first unrestricted ancestor whose parent
            // holds the target decides, and a local artifact ends the climb with no access.
            while (artifactParent != null)
            {
                if (artifactParent.isUnrestricted())
                {
                    final NamedElement parent = artifactParent.getParent();
                    if (toInterface.hasAsParent(parent, false))
                    {
                        // Finds the child of the shared parent that is the target artifact or
                        // contains it. Example: the connector is in artifact A/X and the interface
                        // is in artifact B, both under one root. If X is not unrestricted the
                        // climb moves to A; if A is unrestricted, the sibling found is B, which
                        // differs from A, so access is granted.
                        final Artifact sibling = parent.getChildren(Artifact.class).stream().filter(a -> to == a || to.hasAsParent(a, false))
                                .findFirst().orElse(null);
                        // The target lies inside this ancestor itself, so there is no sibling
                        // access and the climb ends with no access.
                        if (sibling == artifactParent)
                        {
                            break;
                        }

                        if (toInterface.hasDependencyTypeRestrictions())
                        {
                            return new AccessResult(toInterface.getAllowedDependencyTypes());
                        }
                        return new AccessResult(true);
                    }
                }
                // Checked after the unrestricted test, so a local artifact that is also
                // unrestricted still gets its own check before the climb stops.
                if (artifactParent.isLocal())
                {
                    break;
                }
                artifactParent = artifactParent.getParent(Artifact.class);
            }
        }
        return new AccessResult(false);
    }

    /**
     * Records each parser dependency of an allowed edge that passes through a deprecated
     * connection as a deprecation issue. Nothing goes to the consumer, so these never count as
     * violations.
     */
    private static void processDeprecatedDependency(final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, final Artifact from,
            final Artifact to, final IAssignableToArtifact target, final ArchitectureProviderId providerId,
            final ArchitectureFile architectureFile, final VirtualModel virtualModel)
    {
        assert edge != null : "Parameter 'edge' of method 'processDeprecatedDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'processDeprecatedDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'processDeprecatedDependency' must not be null";
        assert target != null : "Parameter 'target' of method 'processDeprecatedDependency' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'processDeprecatedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processDeprecatedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processDeprecatedDependency' must not be null";

        for (final ParserDependency dep : edge.getDependencies())
        {
            final String description = "[" + dep.getDependencyInfo() + "] '" + from.getName() + "' should not access '"
                    + target.getNamedElement().getShortName() + "' from '" + to.getName() + "'";
            final String restriction = "'" + from.getName() + "' should not access '" + to.getName() + "'";
            final Issue deprecation = new ArchitectureDeprecationIssue(dep, description, providerId,
                    Artifact.getArtifactPath(architectureFile, from), Artifact.getArtifactPath(architectureFile, to), restriction);
            // Marks the source artifact and its enclosing containers upward, stopping at the first
            // one already marked, since its ancestors were marked along with it. After the first
            // dependency the loop stops at once.
            IArchitectureElementContainer current = from;
            while (current != null && !current.hasDeprecations())
            {
                current.setHasDeprecations(true);
                current = current.getContainer().getParent(IArchitectureElementContainer.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            virtualModel.addElementIssue(dep, deprecation);
        }
    }

    /**
     * Reports only those parser dependencies whose generic type is missing from the allowed types
     * in dependencyRestrictions, each as a violation issue and to the consumer.
     */
    private static void processRestrictedDependency(final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, final Artifact from,
            final Artifact to, final ArchitectureProviderId providerId, final ArchitectureFile architectureFile, final VirtualModel virtualModel,
            final IConsumer consumer, EnumSet<CoreParserDependencyType> dependencyRestrictions)
    {
        assert edge != null : "Parameter 'edge' of method 'processRestrictedDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'processRestrictedDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'processRestrictedDependency' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'processRestrictedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processRestrictedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processRestrictedDependency' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'processRestrictedDependency' must not be null";
        assert dependencyRestrictions != null : "Parameter 'dependencyRestrictions' of method 'processRestrictedDependency' must not be null";

        // Starts empty so the skip test below still works when neither EXTENDS nor IMPLEMENTS is
        // allowed.
        Set<ProgrammingElement> superTypes = new THashSet<>();
        if (dependencyRestrictions.contains(CoreParserDependencyType.EXTENDS)
                || dependencyRestrictions.contains(CoreParserDependencyType.IMPLEMENTS))
        {
            // Collects the targets of the edge's extends or implements dependencies whose type is
            // allowed.
            superTypes = edge.getDependencies().stream()
                    .filter(d -> d.getGenericDependencyType() == CoreParserDependencyType.EXTENDS
                            || d.getGenericDependencyType() == CoreParserDependencyType.IMPLEMENTS)
                    .filter(d -> dependencyRestrictions.contains(d.getGenericDependencyType())).map(d -> d.getTo())
                    .collect(Collectors.toSet());
        }

        for (final ParserDependency dep : edge.getDependencies())
        {
            final ProgrammingElement depTo = dep.getTo();
            // Dependencies on an allowed super type, or on anything inside it, are skipped.
            // Example: with only EXTENDS allowed, an edge holding an extends dependency on class A
            // and another dependency on a member of A raises no issue, while a non-extends
            // dependency on a class that is not extended is reported.
            if (superTypes.contains(depTo) || superTypes.stream().anyMatch(t -> depTo.hasAsParent(t, false)))
            {
                continue;
            }

            final IParserDependencyType type = dep.getGenericDependencyType();
            if (!dependencyRestrictions.contains(type))
            {
                final String description = "[" + dep.getDependencyInfo() + "] '" + from.getName() + "' cannot use core dependency type '"
                        + type.getPresentationName() + "' on '" + to.getName() + "'";
                final String restriction = "Cannot use core dependency type '" + type.getPresentationName() + "'";
                final Issue violation = new ArchitectureViolationIssue(dep, description, providerId, Artifact.getArtifactPath(architectureFile, from),
                        Artifact.getArtifactPath(architectureFile, to), restriction);
                virtualModel.addElementIssue(dep, violation);
                consumer.addViolatingDependency(from, to, dep);
            }
        }
    }

    /**
     * Reports every parser dependency of the edge as a violation. As checkEdge uses it, the flag
     * picks the message: the component sits in no connector of the source artifact, or it does but
     * no reached interface includes the target.
     */
    private static void processArchitectureViolation(final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, final Artifact from,
            final Artifact to, final IAssignableToArtifact component, final IAssignableToArtifact target, final ArchitectureProviderId providerId,
            final ArchitectureFile architectureFile, final VirtualModel virtualModel, final IConsumer consumer, final boolean belongsToAConnector)
    {
        assert edge != null : "Parameter 'edge' of method 'processDeprecatedDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'processDeprecatedDependency' must not be null";
        assert component != null : "Parameter 'component' of method 'processArchitectureViolation' must not be null";
        assert to != null : "Parameter 'to' of method 'processDeprecatedDependency' must not be null";
        assert target != null : "Parameter 'target' of method 'processDeprecatedDependency' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'processDeprecatedDependency' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'processDeprecatedDependency' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'processDeprecatedDependency' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'processArchitectureViolation' must not be null";

        for (final ParserDependency dep : edge.getDependencies())
        {
            final String description;
            final String restriction;
            if (!belongsToAConnector)
            {
                description = "[" + dep.getDependencyInfo() + "] '" + component.getNamedElement().getShortName()
                        + "' does not belong to any connector in '" + from.getName() + "' and therefore cannot access '" + to.getName() + "'";
                restriction = "Does not belong to any connector in '" + from.getName() + "' and therefore cannot access '" + to.getName() + "'";
            }
            else
            {
                description = "[" + dep.getDependencyInfo() + "] '" + from.getName() + "' cannot access '" + target.getNamedElement().getShortName()
                        + "' from '" + to.getName() + "'";
                restriction = "'" + from.getName() + "' cannot access '" + to.getName() + "'";
            }
            final Issue violation = new ArchitectureViolationIssue(dep, description, providerId, Artifact.getArtifactPath(architectureFile, from),
                    Artifact.getArtifactPath(architectureFile, to), restriction);
            virtualModel.addElementIssue(dep, violation);
            consumer.addViolatingDependency(from, to, dep);
        }
    }

    /**
     * Classifies one edge and hands it to a single helper. Restricted edges go to
     * processRestrictedDependency, and allowed edges go to processDeprecatedDependency only when
     * the matching connection is deprecated. All others go to processArchitectureViolation. If the
     * worker is canceled while connectors are scanned, the edge is dropped with no issue.
     */
    static void checkEdge(final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge, final Artifact from, final Artifact to,
            final IAssignableToArtifact component, final IAssignableToArtifact target, final ArchitectureProviderId providerId,
            final ArchitectureFile architectureFile, final VirtualModel virtualModel, final IConsumer consumer, final IWorkerContext workerContext)
    {
        assert edge != null : "Parameter 'edge' of method 'checkEdge' must not be null";
        assert from != null : "Parameter 'from' of method 'checkEdge' must not be null";
        assert to != null : "Parameter 'to' of method 'checkEdge' must not be null";
        assert component != null : "Parameter 'component' of method 'checkEdge' must not be null";
        assert target != null : "Parameter 'target' of method 'checkEdge' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'checkEdge' must not be null";
        assert architectureFile != null : "Parameter 'architectureFile' of method 'checkEdge' must not be null";
        assert virtualModel != null : "Parameter 'virtualModel' of method 'checkEdge' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'checkEdge' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'checkEdge' must not be null";

        boolean belongsToAConnector = false;
        boolean belongsToDefaultConnector = false;
        boolean isAllowedDependency = false;
        boolean isRestrictedDependency = false;
        boolean isDeprecatedDependency = false;
        // Holds the allowed dependency types, and a full set means no type restriction. Interfaces
        // narrow it through the callback passed to includes.
        EnumSet<CoreParserDependencyType> dependencyRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
        // Compared with set sizes below: a set that still holds every type means the interface put
        // no type limit on the target.
        final int dependencyTypeCount = CoreParserDependencyType.values().length;

        outerloop: for (final Connector connector : from.getConnectors())
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            if (connector.contains(component))
            {
                belongsToAConnector = true;

                // Once a default connector has been seen, the flag stays set for the rest of the
                // scan.
                if (!belongsToDefaultConnector)
                {
                    belongsToDefaultConnector = connector.getShortName().equals("default");
                }

                for (final InterfaceConnection conn : connector.getConnections())
                {
                    final Interface iface = conn.getTargetInterface();
                    // After a restricted match, later interfaces can only widen the allowed types.
                    // Each is tested against its own full set, and its types are added to the
                    // union. Example: one interface allowing only EXTENDS and a later one allowing
                    // only IMPLEMENTS leave both allowed.
                    if (isRestrictedDependency)
                    {
                        EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);
                        if (iface.includes(target, res -> localRestrictions.retainAll(res)))
                        {
                            if (localRestrictions.size() == dependencyTypeCount)
                            {
                                // An unrestricted match overrides any earlier restricted one and
                                // ends the scan of all connectors.
                                isAllowedDependency = true;
                                isRestrictedDependency = false;
                                isDeprecatedDependency = conn.isDeprecated();
                                break outerloop;
                            }
                            else
                            {
                                dependencyRestrictions.addAll(localRestrictions);
                            }
                        }
                    }
                    else
                    {
                        // Before any restricted match, the callback narrows the shared set
                        // directly.
                        if (iface.includes(target, restrictions -> dependencyRestrictions.retainAll(restrictions)))
                        {
                            if (dependencyRestrictions.size() == dependencyTypeCount)
                            {
                                isAllowedDependency = true;
                                isDeprecatedDependency = conn.isDeprecated();
                                break outerloop;
                            }
                            else
                            {
                                isRestrictedDependency = true;
                            }
                        }
                    }
                }
            }
        }

        // Fallback for components in a default connector. The first unrestricted ancestor of the
        // source whose parent also holds the target lets the default interface of the target's
        // sibling decide.
        if (belongsToDefaultConnector && !isAllowedDependency)
        {
            Artifact element = from;
            while (element != null)
            {
                if (element.isUnrestricted())
                {
                    final NamedElement parent = element.getParent();
                    if (to.hasAsParent(parent, false))
                    {
                        // Uses the source artifact's own default connector, not the ancestor's. A
                        // component not among its assigned elements ends the fallback.
                        final Connector defaultConnector = from.getUniqueChild(c -> c.getShortName().equals("default"),
                                Connector.class);
                        assert defaultConnector != null;
                        if (!defaultConnector.getAssignedElements().contains(component))
                        {
                            break;
                        }

                        final Artifact sibling = parent.getChildren(Artifact.class).stream().filter(a -> to == a || to.hasAsParent(a, false)).findFirst()
                                .orElse(null);
                        assert sibling != null;

                        // The target is inside this ancestor itself, so there is no sibling to
                        // ask.
                        if (sibling == element)
                        {
                            break;
                        }

                        final Interface defaultInterface = sibling.getUniqueChild(c -> c.getShortName().equals("default"),
                                Interface.class);
                        // Tested against a fresh full set so the result can be measured against
                        // dependencyTypeCount on its own.
                        EnumSet<CoreParserDependencyType> localRestrictions = EnumSet.allOf(CoreParserDependencyType.class);

                        if (defaultInterface.includes(target, res -> localRestrictions.retainAll(res)))
                        {
                            if (localRestrictions.size() == dependencyTypeCount)
                            {
                                isAllowedDependency = true;
                                isRestrictedDependency = false;
                                break;
                            }
                            else if (isRestrictedDependency)
                            {
                                // A type-limited default interface widens an earlier restricted
                                // connector result, as in the connector scan.
                                dependencyRestrictions.addAll(localRestrictions);
                                break;
                            }
                            else
                            {
                                // The first restriction found here narrows the shared set.
                                dependencyRestrictions.retainAll(localRestrictions);
                                isRestrictedDependency = true;
                            }
                        }
                        // Only the first matching ancestor is consulted, whether or not its
                        // default interface includes the target.
                        break;
                    }
                }
                // A local artifact ends the climb after its own check, as in isAccessPossible.
                if (element.isLocal())
                {
                    break;
                }
                element = element.getParent(Artifact.class);
            }
        }

        // An unrestricted fallback match cleared isRestrictedDependency, so such an edge moves on
        // to the next branch.
        if (isRestrictedDependency)
        {
            processRestrictedDependency(edge, from, to, providerId, architectureFile, virtualModel, consumer, dependencyRestrictions);
        }
        else
        {
            // An edge allowed by the default fallback leaves isDeprecatedDependency false and
            // raises nothing; belongsToAConnector is set there, since the fallback needs a default
            // connector match.
            if (belongsToAConnector && isAllowedDependency)
            {
                if (isDeprecatedDependency)
                {
                    processDeprecatedDependency(edge, from, to, target, providerId, architectureFile, virtualModel);
                }
            }
            else
            {
                // Reached when the component is in no connector, or when no reached interface
                // included the target.
                processArchitectureViolation(edge, from, to, component, target, providerId, architectureFile, virtualModel, consumer,
                        belongsToAConnector);
            }
        }
    }

    /**
     * Receives each dependency reported as a violation, together with its source and target
     * artifacts; deprecations are not passed here.
     */
    public interface IConsumer
    {
        void addViolatingDependency(Artifact from, Artifact to, ParserDependency evidence);
    }
}
