/*
 * Finishes internal Java types after parsing by clearing the EXTERNAL flag on their fields and
 * methods and deriving missing parameter counts from method descriptors. For types found in source
 * that are not Kotlin types, it also moves initializer dependencies that belong to the code body
 * up to the owning type, drops a constructor's parameter dependency on the outer type, and drops
 * annotation dependencies that have no line number. finishType returns the initializers not found
 * in source, and processModifiedTypes then either flags or removes them while checking for
 * cancellation before each type and each initializer. Separately, processBridgeMethod and
 * processLambdaMethod copy the outgoing dependencies of bridge and lambda methods onto the nearest
 * callers that are not synthetic, bridge or lambda methods.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticMemberDetector;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.AnnotationDependencyWithContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state of its own beyond what JavaModelProcessor keeps; every method reads and rewrites
 * dependencies, flags and parents directly on the model elements passed in.
 */
final class InternalTypeFinisher extends JavaModelProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(InternalTypeFinisher.class);

    InternalTypeFinisher(ParserContext elementAccessor, JavaGlobalModelHelper helper, IWorkerContext workerContext)
    {
        super(elementAccessor, helper, workerContext);
    }

    /**
     * Returns true when `to` is `from` itself, or when `to` is a JavaType found in the parent set
     * returned by getParents(JavaType.class, IComponent.class). A non-type target such as a method
     * or field yields false unless it is the very same element.
     */
    private boolean isSameOrOuterType(JavaType from, ProgrammingElement to)
    {
        assert from != null : "Parameter 'from' of method 'isSameOrOuterType' must not be null";
        assert to != null : "Parameter 'to' of method 'isSameOrOuterType' must not be null";
        if (from == to)
        {
            return true;
        }
        if (to instanceof JavaType)
        {
            final Set<JavaType> parents = from.getParents(JavaType.class, IComponent.class);
            return parents.contains(to);
        }
        return false;
    }

    /**
     * Returns the single field of fromType declared on lineNumber, but only for a NEW dependency
     * on an anonymous type whose direct parent is fromType. No match, an unknown line (-1) or any
     * other kind of dependency gives null.
     */
    private JavaField findFieldAtLine(JavaType fromType, JavaElement dependencyTo, JavaDependencyType dependencyType, int lineNumber)
    {
        assert fromType != null : "Parameter 'fromType' of method 'getTransferTo' must not be null";
        assert dependencyTo != null : "Parameter 'dependencyTo' of method 'getTransferTo' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getTransferTo' must not be null";

        JavaField candidateField = null;

        // All five conditions must hold, so a NEW on a named class, or on an anonymous class
        // nested deeper than fromType, never searches the fields.
        if (lineNumber != -1 && dependencyType == JavaDependencyType.NEW && dependencyTo instanceof JavaType
                && dependencyTo.hasFlag(JavaElementFlag.ANONYMOUS) && dependencyTo.getParent() == fromType)
        {
            for (final Iterator<JavaField> iterator = fromType.getChildren(JavaField.class).iterator(); iterator.hasNext();)
            {
                final JavaField nextField = iterator.next();
                if (nextField.getLineNumber() == lineNumber)
                {
                    if (candidateField == null)
                    {
                        candidateField = nextField;
                    }
                    else
                    {
                        candidateField = null;
                        break;
                    }
                }
            }
        }
        return candidateField;
    }

    /**
     * Handles initializers the source did not declare. Each outgoing dependency that survives the
     * filters is re-created on the type with the same context, kind and line. Only constructors
     * then have their own outgoing dependencies cleared; other initializers keep theirs and are
     * removed later in processModifiedTypes.
     */
    private void transferOutgoingDependenciesOfInitializerNotFoundInSource(JavaType fromType, JavaInitializer fromInitializer, boolean isCtor,
            List<ParserDependency> outgoingDependencies)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'JavaInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'transferOutgoingDependenciesOfInitializerNotFoundInSource' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            for (final ParserDependency next : outgoingDependencies)
            {
                final JavaDependency nextDependency = (JavaDependency) next;

                final int nextLineNumber = nextDependency.getLineNumber();
                final JavaDependencyType nextDependencyType = (JavaDependencyType) nextDependency.getDependencyType();
                final ProgrammingElement nextTo = nextDependency.getOriginalTo();

                // Because && binds tighter than ||, CONSTRUCTOR_CALL is skipped only when isCtor
                // is true, while every other condition skips a dependency from any initializer.
                // The skipped cases are CATCH and THROWS, targets named
                // java.lang.ExceptionInInitializerError, USES of the type itself or an enclosing
                // type, dependencies the type already has, and synthetic initializer dependencies.
                if (isCtor && (nextDependencyType == JavaDependencyType.CONSTRUCTOR_CALL) || (nextDependencyType == JavaDependencyType.CATCH) ||
                // a generated initializer may catch ExceptionInInitializerError
                        (nextDependencyType == JavaDependencyType.THROWS) || (nextTo instanceof JavaType && nextTo.getName().equals("java.lang.ExceptionInInitializerError")) ||
                        // do not create dependency USES for dependency USES if to.getParent() is 'fromType' or some parent of 'fromType'
                        (nextDependencyType == JavaDependencyType.USES && isSameOrOuterType(fromType, nextTo)) ||
                        // do not add duplicates
                        DependencyResolver.dependencyAlreadyExists(fromType, (JavaElement) nextTo, nextDependency.getDependencyContext(), nextDependencyType, nextLineNumber) ||
                        // do not track synthetic dependencies
                        SyntheticMemberDetector.isSyntheticInitializerDependency(nextDependency))
                {
                    // skip
                }
                else
                {
                    // The new dependency starts at the type, not the initializer, and keeps the
                    // original target, so a target that was redirected is not used here.
                    fromType.addDependency(DependencyCreator.create(nextDependency.getDependencyContext(), nextDependencyType, fromType, nextTo, nextLineNumber));
                }
            }

            // After this call a constructor has no outgoing dependencies left.
            // processModifiedTypes still keeps it when hasDependencies() reports true.
            if (isCtor)
            {
                fromInitializer.removeOutgoingDependencies(false);
            }

        }
    }

    /**
     * Handles initializers found in source by deciding, dependency by dependency, whether it
     * belongs to the declaration (kept) or to the body (moved to the type). For static
     * initializers every dependency is a candidate. For instance initializers, signature kinds
     * stay put and are not examined further.
     */
    private void processOutgoingDependenciesOfInitializer(JavaType fromType, JavaInitializer fromInitializer, List<ParserDependency> outgoingDependencies)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'fromInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'processOutgoingDependenciesOfInitializer' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            // Moved dependencies are collected here and removed from the initializer only after
            // the loop has finished iterating over outgoingDependencies.
            final List<ParserDependency> toBeRemoved = new ArrayList<>();

            final boolean isStatic = fromInitializer.hasFlag(JavaElementFlag.STATIC);
            final boolean isEmpty = fromInitializer.hasFlag(JavaElementFlag.EMPTY);
            // These are the declaration line ranges that getModelHelper().inRange tests against. A
            // null or empty result means no dependency of a non-EMPTY initializer is moved.
            final List<Integer> ranges = getElementAccessor().getParameterLines(fromInitializer);

            for (final ParserDependency next : outgoingDependencies)
            {
                final JavaDependency nextDependency = (JavaDependency) next;
                final JavaDependencyType nextDependencyType = (JavaDependencyType) nextDependency.getDependencyType();
                if (isStatic)
                {
                    // Take all
                }
                else
                {
                    if (nextDependencyType == JavaDependencyType.PARAMETER || nextDependencyType == JavaDependencyType.RETURNS
                            || nextDependencyType == JavaDependencyType.THROWS || nextDependencyType == JavaDependencyType.TYPE_ARGUMENT
                            || nextDependencyType == JavaDependencyType.HAS_ANNOTATION)
                    {
                        // Leave in the initializer for the moment
                        continue;
                    }
                }

                final JavaElement nextDependencyTo = (JavaElement) nextDependency.getOriginalTo();
                final int nextDependencyLineNumber = nextDependency.getLineNumber();
                boolean transferDependenciesToType = false;
                JavaField fieldAsParent = null;
                // For an EMPTY initializer every remaining candidate is moved regardless of its
                // line number, and a NEW of an anonymous class may find the field it is declared
                // in.
                if (isEmpty)
                {
                    /* EMPTY => i.e. only the declaration (with dependencies to the type) i.e. no code
                     ** this is for transferring dependencies from anonymous inner classes, the dependencies of which
                     ** are part of instance fields
                     */
                    transferDependenciesToType = true;
                    fieldAsParent = findFieldAtLine(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
                }
                else
                {
                    // OTHERWISE, check if the line number of the dependency is part of the ranges of the declaration such as parameter!
                    if (nextDependencyLineNumber != -1 && (ranges != null && !ranges.isEmpty()))
                    {
                        if (!getModelHelper().inRange(ranges, nextDependencyLineNumber))
                        {
                            transferDependenciesToType = true;

                            // findFieldAtLine checks the same parent condition itself; this test
                            // only avoids the call for targets nested elsewhere.
                            if (nextDependencyTo.getParent() == fromType)
                            {
                                fieldAsParent = findFieldAtLine(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
                            }
                        }
                    }
                }

                if (transferDependenciesToType)
                {
                    // The dependency is removed from the initializer even when one of the checks
                    // below creates nothing on the type, so a self USES, a duplicate or a
                    // synthetic dependency disappears from the model.
                    toBeRemoved.add(nextDependency);
                    final JavaDependencyContext nextDependencyContext = nextDependency.getDependencyContext();

                    // do not create dependency to yourself!!
                    // this is for example a parameter or a return call
                    if (fromType == nextDependencyTo && nextDependencyType == JavaDependencyType.USES)
                    {
                        // skip
                    }
                    else
                    {
                        // do not add a new dependency if it already exists at the JavaType level
                        if (DependencyResolver.dependencyAlreadyExists(fromType, nextDependencyTo, nextDependencyContext, nextDependencyType, nextDependencyLineNumber))
                        {
                            // skip
                        }
                        else
                        {
                            if (SyntheticMemberDetector.isSyntheticInitializerDependency(nextDependency))
                            {
                                // skip
                            }
                            else
                            {
                                fromType.addDependency(DependencyCreator.create(nextDependencyContext, nextDependencyType, fromType, nextDependencyTo,
                                        nextDependencyLineNumber));
                            }
                        }
                    }

                    // The anonymous class is re-parented under the field declared on the same
                    // line, so it appears as part of that field rather than directly under the
                    // type.
                    if (fieldAsParent != null)
                    {
                        // findFieldAtLine only returns a child field of fromType when the target's
                        // parent is fromType, so the new parent always differs from the old one.
                        assert fieldAsParent != nextDependencyTo.getParent() : "Parents are not different";
                        nextDependencyTo.changeParent(fieldAsParent, true);
                    }
                }
            }
            toBeRemoved.forEach(r -> fromInitializer.removeDependency(r));
        }
    }

    /**
     * Examines only the first PARAMETER dependency in the list and stops there, whether or not it
     * matches. It is removed from both the caller's list (through the iterator) and the
     * constructor. Because finishType passes the same list on afterwards, the removed entry is not
     * moved or transferred to the type.
     */
    private void removeSyntheticDependencyToOuterType(JavaType type, JavaConstructor constructor, List<ParserDependency> outgoingDependencies)
    {
        assert type != null : "Parameter 'type' of method 'removeSyntheticDependencyToOuterType' must not be null";
        assert constructor != null : "Parameter 'constructor' of method 'removeSyntheticDependencyToOuterType' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'removeSyntheticDependencyToOuterType' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            ParserDependency found = null;
            out: for (final Iterator<ParserDependency> iterator = outgoingDependencies.iterator(); iterator.hasNext();)
            {
                final ParserDependency nextOutgoing = iterator.next();
                if (nextOutgoing.getDependencyType() == JavaDependencyType.PARAMETER)
                {
                    /**
                     * Synthetic one will have the type of the outer class as type as first parameter
                     */
                    final String descriptor = constructor.getDescriptor();
                    // format is like (Ltest/a/outer/Outer$Two$Three;Ljava/lang/Integer;Ljava/lang/String;)V
                    final ProgrammingElement to = nextOutgoing.getOriginalTo();
                    if (to instanceof JavaType)
                    {
                        // Builds a JVM descriptor token from the fully qualified name, for example
                        // a.b.Outer becomes La/b/Outer;.
                        final String internalName = "L" + ((JavaType) to).getFqName().replace('.', '/') + ";";
                        // Nothing is removed unless StringUtility.countString reports exactly one
                        // match between the token and the descriptor. Two occurrences, such as an
                        // outer instance plus an explicit parameter of the same type, leave the
                        // dependency in place.
                        if (StringUtility.countString(internalName, descriptor) == 1) //$NON-NLS-1$
                        {
                            found = nextOutgoing;
                            iterator.remove();
                        }
                    }
                    else
                    {
                        // A PARAMETER dependency on a non-type element is only logged; the loop
                        // still stops after it, so later parameters are never checked.
                        logger.warn("Processing ctor of '" + type.getFqName() + "' 'to' not of class JavaType - " + nextOutgoing);
                    }
                    break out;
                }
            }
            // found stays null when there is no PARAMETER dependency or when the first one does
            // not match.
            if (found == null)
            {
                // can happen
            }
            else
            {
                constructor.removeDependency(found);
            }
        }
    }

    /**
     * Removes HAS_ANNOTATION and NESTED_ANNOTATION_VALUE dependencies of `from` whose raw line
     * number is -1 and whose context equals `context`. Each selected dependency is cast to
     * AnnotationDependencyWithContext, so any other class for these kinds would throw
     * ClassCastException.
     */
    private void removeSyntheticAnnotations(JavaElement from, JavaDependencyContext context)
    {
        assert from != null : "Parameter 'from' of method 'removeSyntheticAnnotations' must not be null";
        assert context != null : "Parameter 'context' of method 'removeSyntheticAnnotations' must not be null";
        from.getOutgoingDependencies(new IParserDependencyType[]
        { JavaDependencyType.HAS_ANNOTATION, JavaDependencyType.NESTED_ANNOTATION_VALUE }).stream().map(d -> (AnnotationDependencyWithContext) d)
                .filter(d -> (d.getRawLineNumber() == -1 && d.getDependencyContext() == context)).forEach(d -> from.removeDependency(d));
    }

    /**
     * Finishes one internal type and returns the initializers that were not found in source. The
     * returned list is empty when the type has no usable source, because the source-only cleanup
     * is skipped then.
     */
    private List<JavaInitializer> finishType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'finishType' must not be null";
        assert type.hasFlag(JavaElementFlag.EXTERNAL) == false : "Must not be external: " + type;
        // Only inner types that are not anonymous go through removeSyntheticDependencyToOuterType
        // for their constructors.
        final boolean typeIsNonAnonymousInnerType = type.hasFlag(JavaElementFlag.INNER)
                && !type.hasFlag(JavaElementFlag.ANONYMOUS);
        final boolean typeHasSource = type.hasFlag(JavaElementFlag.FOUND_IN_SOURCE) && !type.hasFlag(JavaElementFlag.KOTLIN_TYPE);
        // The list exists only when typeHasSource is true, which is why the assert below holds and
        // why the return replaces null with an empty list.
        final List<JavaInitializer> initializersNotFoundInSource = typeHasSource ? new ArrayList<>() : null;

        for (final JavaField next : type.getChildren(JavaField.class))
        {
            next.removeFlag(JavaElementFlag.EXTERNAL);
            if (typeHasSource)
            {
                removeSyntheticAnnotations(next, JavaDependencyContext.FIELD);
            }
        }
        for (final JavaMethod next : type.getChildren(JavaMethod.class))
        {
            if (typeHasSource)
            {
                if (next instanceof JavaInitializer)
                {
                    // Fetched once and shared: removeSyntheticDependencyToOuterType may remove an
                    // entry from this list before it is handed to the transfer or process step.
                    final List<ParserDependency> outgoingDependencies = next.getOutgoingDependencies(new IParserDependencyType[0]);
                    final boolean isCtor = next instanceof JavaConstructor;
                    if (typeIsNonAnonymousInnerType && isCtor)
                    {
                        removeSyntheticDependencyToOuterType(type, (JavaConstructor) next, outgoingDependencies);
                    }

                    // The FOUND_IN_SOURCE flag on the initializer chooses between copying its
                    // dependencies to the type (not in source) and splitting them between
                    // declaration and body (in source).
                    if (!next.hasFlag(JavaElementFlag.FOUND_IN_SOURCE))
                    {
                        assert initializersNotFoundInSource != null;
                        initializersNotFoundInSource.add((JavaInitializer) next);
                        transferOutgoingDependenciesOfInitializerNotFoundInSource(type, (JavaInitializer) next, isCtor, outgoingDependencies);
                    }
                    else
                    {
                        processOutgoingDependenciesOfInitializer(type, (JavaInitializer) next, outgoingDependencies);
                    }
                }
            }
            next.removeFlag(JavaElementFlag.EXTERNAL);
            if (!next.hasNumberOfParametersBeenSet())
            {
                // ASM parses the JVM descriptor; for example (ILjava/lang/String;)V has two
                // argument types, so the count becomes 2. Counts that were already set are left
                // unchanged.
                final Type[] argumentTypes = Type.getArgumentTypes(next.getMethodDescriptor());
                next.setNumberOfParameters(argumentTypes.length);
            }
            // Annotation cleanup for each method runs after its initializer dependencies have been
            // moved, and the type's own cleanup runs last.
            if (typeHasSource)
            {
                removeSyntheticAnnotations(next, JavaDependencyContext.METHOD);
            }
        }
        if (typeHasSource)
        {
            removeSyntheticAnnotations(type, JavaDependencyContext.TYPE);
        }
        return initializersNotFoundInSource == null ? Collections.emptyList() : initializersNotFoundInSource;
    }

    /**
     * Adds the dependency through DependencyResolver.addDependency2. Only when that call returns a
     * dependency is the target flagged, as ANNOTATION for HAS_ANNOTATION or as ENUM for
     * ANNOTATION_ENUMERATION_VALUE; other kinds add no flag.
     */
    void addDependency(JavaElement from, JavaElement to, int line, JavaDependencyContext context, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        final JavaDependency dependency = DependencyResolver.addDependency2(from, to, line, context, type);
        if (dependency != null)
        {
            if (type == JavaDependencyType.HAS_ANNOTATION)
            {
                to.addFlag(JavaElementFlag.ANNOTATION);
            }
            else if (type == JavaDependencyType.ANNOTATION_ENUMERATION_VALUE)
            {
                to.addFlag(JavaElementFlag.ENUM);
            }
        }
    }

    /**
     * Walks incoming dependencies backwards from `method`. Synthetic, bridge or lambda callers are
     * walked through recursively, and any other calling method is added to collector. allVisited
     * guards against cycles, so each caller is handled at most once. For example, if run() calls
     * lambda$1, which calls lambda$0, then walking from lambda$0 passes through lambda$1 and
     * collects run().
     */
    private void collectNonSyntheticFromEndpointMethods(JavaMethod method, Set<JavaMethod> collector, Set<JavaMethod> allVisited)
    {
        assert method != null : "Parameter 'method' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert allVisited != null : "Parameter 'allVisited' of method 'collectNonSyntheticFromEndpointMethods' must not be null";

        for (final ParserDependency nextInDependency : method.getIncomingDependencies())
        {
            final ProgrammingElement nextIn = nextInDependency.getFrom();
            if (nextIn instanceof JavaMethod)
            {
                // Set.add returns false for an element already present, so a method reached
                // through a second path or a cycle is skipped.
                if (!allVisited.add((JavaMethod) nextIn))
                {
                    continue;
                }
                final JavaMethod nextInMethod = (JavaMethod) nextIn;
                // Incoming dependencies from non-method elements, such as fields or types, are
                // ignored and never collected.
                if (nextInMethod.hasFlag(JavaElementFlag.SYNTHETIC) || nextInMethod.hasFlag(JavaElementFlag.BRIDGE)
                        || nextInMethod.hasFlag(JavaElementFlag.LAMBDA))
                {
                    collectNonSyntheticFromEndpointMethods(nextInMethod, collector, allVisited);
                }
                else
                {
                    collector.add(nextInMethod);
                }
                allVisited.add((JavaMethod) nextIn);
            }
        }
    }

    /**
     * Re-attributes a bridge method's work to its real callers. For every caller that is not
     * synthetic, bridge or lambda, each outgoing dependency that qualifies is added from that
     * caller. It uses the caller's line number with the outgoing dependency's context and kind, so
     * n callers and m qualifying targets can add up to n times m dependencies.
     */
    void processBridgeMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processBridgeMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.BRIDGE) : "Not a bridge method: " + method;

        final List<ParserDependency> incomingDependenciesOfMethod = method.getIncomingDependencies();
        final List<ParserDependency> outgoingDependenciesOfMethod = method.getOutgoingDependencies(new IParserDependencyType[0]);

        // With no callers or no outgoing dependencies there is nothing to copy.
        if (incomingDependenciesOfMethod.size() > 0 && outgoingDependenciesOfMethod.size() > 0)
        {
            for (final ParserDependency nextIncomingDependency : incomingDependenciesOfMethod)
            {
                final JavaElement nextFrom = (JavaElement) nextIncomingDependency.getOriginalFrom();

                // skip synthetic, bridge and lambda sources
                if (nextFrom.hasFlag(JavaElementFlag.SYNTHETIC) || nextFrom.hasFlag(JavaElementFlag.BRIDGE) || nextFrom.hasFlag(JavaElementFlag.LAMBDA))
                {
                    // skip and take the next
                }
                else
                {
                    for (final ParserDependency nextOutgoingDependency : outgoingDependenciesOfMethod)
                    {
                        final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();

                        // skip synthetic, bridge and lambda targets
                        if (nextTo.hasFlag(JavaElementFlag.SYNTHETIC) || nextTo.hasFlag(JavaElementFlag.BRIDGE) || nextTo.hasFlag(JavaElementFlag.LAMBDA))
                        {
                            continue;
                        }
                        final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                        assert nextDependencyType != null
                                && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                                        + nextDependencyType;
                        final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;

                        // RETURN means the original implementation is called and ther returned value is returned
                        if (nextJavaDependencyType == JavaDependencyType.RETURNS || nextJavaDependencyType == JavaDependencyType.PARAMETER
                                || nextJavaDependencyType == JavaDependencyType.THROWS)
                        {
                            continue;
                        }

                        // The line number comes from the incoming dependency, placing the new
                        // dependency at the call site in the caller.
                        addDependency(nextFrom, nextTo, nextIncomingDependency.getLineNumber(), ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                                (JavaDependencyType) nextOutgoingDependency.getDependencyType());
                    }
                }
            }
        }
    }

    /**
     * Collects the methods that are not synthetic, bridge or lambda and that reach this lambda
     * through incoming dependencies. It then adds each qualifying outgoing dependency of the
     * lambda from every one of them, keeping the outgoing line. The returned set keeps the order
     * in which the endpoints were found.
     */
    Set<JavaMethod> processLambdaMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processLambdaMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.LAMBDA) : "Not a lambda method: " + method;

        final Set<JavaMethod> isLambdaFor = new LinkedHashSet<>();
        final Set<JavaMethod> allVisited = new THashSet<>();
        collectNonSyntheticFromEndpointMethods(method, isLambdaFor, allVisited);

        final List<ParserDependency> outgoingDependenciesOfMethod = method.getOutgoingDependencies(new IParserDependencyType[0]);

        // Computed lazily at most once per lambda and then reused; it stays null until some
        // outgoing dependency has line -1.
        Integer fallbackIncomingDependencyLineNumber = null;
        for (final ParserDependency nextOutgoingDependency : outgoingDependenciesOfMethod)
        {
            final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();

            // skip synthetic, bridge and lambda targets
            if (nextTo.hasFlag(JavaElementFlag.SYNTHETIC) || nextTo.hasFlag(JavaElementFlag.BRIDGE) || nextTo.hasFlag(JavaElementFlag.LAMBDA))
            {
                continue;
            }
            final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
            assert nextDependencyType != null
                    && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': " + nextDependencyType;
            final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;

            // RETURN means the original implementation is called and ther returned value is returned
            if (nextJavaDependencyType == JavaDependencyType.RETURNS || nextJavaDependencyType == JavaDependencyType.PARAMETER
                    || nextJavaDependencyType == JavaDependencyType.THROWS)
            {
                continue;
            }

            for (final JavaMethod nextIsLambdaFor : isLambdaFor)
            {
                int nextOutgoingDependencyLineNumber = nextOutgoingDependency.getLineNumber();

                // If the line number is missing, take the first known one from the incoming dependencies
                if (nextOutgoingDependencyLineNumber == -1)
                {
                    if (fallbackIncomingDependencyLineNumber == null)
                    {
                        final List<ParserDependency> incomingDependenciesOfMethod = method.getIncomingDependencies();
                        for (final ParserDependency nextIncomingDependency : incomingDependenciesOfMethod)
                        {
                            final int nextIncomingDependencyLineNumber = nextIncomingDependency.getLineNumber();

                            if (nextIncomingDependencyLineNumber != -1)
                            {
                                fallbackIncomingDependencyLineNumber = nextIncomingDependencyLineNumber;
                                break;
                            }
                        }
                        if (fallbackIncomingDependencyLineNumber == null)
                        {
                            fallbackIncomingDependencyLineNumber = -1;
                        }
                    }
                    nextOutgoingDependencyLineNumber = fallbackIncomingDependencyLineNumber;
                }
                addDependency(nextIsLambdaFor, nextTo, nextOutgoingDependencyLineNumber, ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                        (JavaDependencyType) nextOutgoingDependency.getDependencyType());
            }
        }
        return isLambdaFor;
    }

    /**
     * Finishes each type in the list in order, then settles each initializer not found in source.
     * A cancellation between steps returns at once, leaving the remaining types and initializers
     * untouched, including initializers of the current type that finishType already processed.
     */
    void processModifiedTypes(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'processModifiedTypes' must not be null";
        if (!internalTypes.isEmpty())
        {
            final IWorkerContext workerContext = getWorkerContext();
            // Progress is reported and logged only when the list is non-empty; an empty list does
            // nothing.
            workerContext.working("Finish modified internal types", false);
            logger.debug("Finish modified internal types");
            for (final JavaType nextType : internalTypes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                for (final JavaInitializer next : finishType(nextType))
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    /**
                     * Initializers not found in source: a constructor that has dependencies is kept with the flag
                     * NOT_DEFINED_IN_ENCLOSING_TYPE, all others are removed.
                     */

                    getElementAccessor().checkElement(next);
                    // A constructor counts as kept only when hasDependencies() is still true after
                    // transferOutgoingDependenciesOfInitializerNotFoundInSource has cleared its
                    // outgoing dependencies.
                    if (next instanceof JavaConstructor && next.hasDependencies())
                    {
                        next.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                    }
                    else
                    {
                        next.remove();
                    }
                }
            }
            logger.debug("Finish modified internal types - done");
        }
    }
}
