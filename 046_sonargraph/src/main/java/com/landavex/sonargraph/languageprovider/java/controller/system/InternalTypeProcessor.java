/*
 * Finishes Java types parsed from the analyzed system's own classes, and reroutes dependencies
 * that pass through bridge and lambda methods to real caller methods. processModifiedTypes runs
 * finishInternalType on each type. That step clears the EXTERNAL flag on fields and methods and
 * fills in missing parameter counts. For source-backed types it also removes annotation
 * dependencies that have no line number and moves initializer dependencies that belong to the type
 * onto the type itself. The initializers this returns are then flagged or removed from the model.
 * The element accessor, model helper and worker context come from the JavaModelProcessor
 * superclass.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticsHelper;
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
 * Holds no mutable state of its own; every method works by changing the model elements it is
 * given.
 */
final class InternalTypeProcessor extends JavaModelProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(InternalTypeProcessor.class);

    InternalTypeProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper helper, IWorkerContext workerContext)
    {
        super(elementAccessor, helper, workerContext);
    }

    /**
     * Returns true when 'to' is 'from' itself or is among the JavaType parents that
     * from.getParents(JavaType.class, IComponent.class) returns. For a nested type A.B,
     * isSameOrOuterType(B, A) is true, while isSameOrOuterType(A, B) is false.
     */
    private boolean isSameOrOuterType(JavaType from, ProgrammingElement to)
    {
        assert from != null : "Parameter 'from' of method 'isSameOrOuterType' must not be null";
        assert to != null : "Parameter 'to' of method 'isSameOrOuterType' must not be null";

        if (from == to)
        {
            return true;
        }
        // A target that is not a type, such as a field or method, can only match through identity
        // above.
        if (to instanceof JavaType)
        {
            final List<JavaType> parents = from.getParents(JavaType.class, IComponent.class);
            if (parents.contains(to))
            {
                return true;
            }
        }
        return false;
    }

    private JavaField setFieldAsParent(JavaType fromType, JavaElement dependencyTo, JavaDependencyType dependencyType, int lineNumber)
    {
        assert fromType != null : "Parameter 'fromType' of method 'getTransferTo' must not be null";
        assert dependencyTo != null : "Parameter 'dependencyTo' of method 'getTransferTo' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getTransferTo' must not be null";

        JavaField candidateField = null;
        // A line number of -1 means the dependency has no line, so no field can be matched to it.
        if (lineNumber != -1 && dependencyType == JavaDependencyType.NEW && dependencyTo instanceof JavaType)
        {
            //Only assign the parent if the type is anonymous
            final JavaType to = (JavaType) dependencyTo;
            if (to.hasFlag(JavaElementFlag.ANONYMOUS) && to.getParent() == fromType)
            {
                for (final JavaField nextField : fromType.getChildren(JavaField.class))
                {
                    if (nextField.getLineNumber() == lineNumber)
                    {
                        // The first field on the line becomes the candidate. A second field on the
                        // same line, as in 'X a = new X(){}, b = ...;', makes the match ambiguous,
                        // so the result goes back to null and the search stops.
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
        }
        return candidateField;
    }

    /**
     * Used for initializers of a source-backed type that lack the FOUND_IN_SOURCE flag. Each
     * outgoing dependency is copied onto the type unless one of the skip rules below applies. A
     * constructor then loses all of its outgoing dependencies. Other initializers keep theirs here
     * and are removed later in processModifiedTypes.
     */
    private void transferOutgoingDependenciesOfInitializerNotFoundInSource(JavaType fromType, JavaInitializer fromInitializer, boolean isCtor,
            List<ParserDependency> outgoingDependencies)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'JavaInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'transferOutgoingDependenciesOfInitializerNotFoundInSource' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            for (final ParserDependency nextDep : outgoingDependencies)
            {
                final JavaDependency nextDependency = (JavaDependency) nextDep;
                final int nextLineNumber = nextDependency.getLineNumber();
                final JavaDependencyType nextDependencyType = (JavaDependencyType) nextDependency.getDependencyType();
                final ProgrammingElement nextTo = nextDependency.getOriginalTo();
                // Since && binds tighter than ||, isCtor qualifies only the CONSTRUCTOR_CALL
                // clause and USES qualifies only the outer-type check. The skipped cases are:
                // constructor calls from a constructor, CATCH and THROWS, any reference to the
                // ExceptionInInitializerError type, USES of the type itself or an enclosing type,
                // dependencies the type already has, and those SyntheticsHelper reports.
                if (isCtor && nextDependencyType == JavaDependencyType.CONSTRUCTOR_CALL
                        || nextDependencyType == JavaDependencyType.CATCH
                        || nextDependencyType == JavaDependencyType.THROWS
                        || nextTo instanceof JavaType && nextTo.getName().equals("java.lang.ExceptionInInitializerError")
                        || nextDependencyType == JavaDependencyType.USES && isSameOrOuterType(fromType, nextTo)
                        || DependencyProcessor.dependencyAlreadyExists(fromType, (JavaElement) nextTo,
                                nextDependency.getDependencyContext(),
                                nextDependencyType, nextLineNumber)
                        || SyntheticsHelper.isDependencySyntheticOfToBeRemovedInitializer(nextDependency))
                {
                    continue;
                }
                // The copy keeps the original context, type, target and line; only the source
                // changes to the type.
                fromType.addDependency(
                        DependencyCreator.create(nextDependency.getDependencyContext(), nextDependencyType, fromType, nextTo, nextLineNumber));
            }
            if (isCtor)
            {
                fromInitializer.removeOutgoingDependencies(false);
            }
        }
    }

    private void processOutgoingDependenciesOfInitializer(JavaType fromType, JavaInitializer fromInitializer,
            List<ParserDependency> outgoingDependencies)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'fromInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'processOutgoingDependenciesOfInitializer' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            // Removals are collected here and applied after the loop rather than while the
            // dependencies are being iterated.
            final List<ParserDependency> toBeRemoved = new ArrayList<>();

            final boolean isStatic = fromInitializer.hasFlag(JavaElementFlag.STATIC);
            final boolean isEmpty = fromInitializer.hasFlag(JavaElementFlag.EMPTY);
            // The ranges can be null or empty; a non-EMPTY initializer then moves nothing, because
            // of the check below.
            final List<Integer> ranges = getElementAccessor().getRangeInfo(fromInitializer);

            for (final ParserDependency nextDep : outgoingDependencies)
            {
                final JavaDependency nextDependency = (JavaDependency) nextDep;
                final JavaDependencyType nextDependencyType = (JavaDependencyType) nextDependency.getDependencyType();

                if (isStatic || nextDependencyType != JavaDependencyType.PARAMETER && nextDependencyType != JavaDependencyType.RETURNS
                        && nextDependencyType != JavaDependencyType.THROWS
                        && nextDependencyType != JavaDependencyType.TYPE_ARGUMENT
                        && nextDependencyType != JavaDependencyType.HAS_ANNOTATION)
                {
                    final JavaElement nextDependencyTo = (JavaElement) nextDependency.getOriginalTo();
                    final int nextDependencyLineNumber = nextDependency.getLineNumber();

                    boolean transferDependenciesToType = false;
                    JavaField fieldAsParent = null;

                    // Everything in an EMPTY initializer belongs to the type, so no range check is
                    // needed.
                    if (isEmpty)
                    {
                        transferDependenciesToType = true;
                        fieldAsParent = setFieldAsParent(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
                    }
                    else
                    {
                        // A dependency without a line number, or an initializer without range
                        // info, leaves the dependency where it is.
                        if (nextDependencyLineNumber != -1 && ranges != null && !ranges.isEmpty())
                        {
                            if (!getModelHelper().inRange(ranges, nextDependencyLineNumber))
                            {
                                transferDependenciesToType = true;
                                // Reparenting to a field is only attempted for targets that are
                                // direct children of the type; setFieldAsParent narrows this
                                // further to anonymous types.
                                if (nextDependencyTo.getParent() == fromType)
                                {
                                    fieldAsParent = setFieldAsParent(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
                                }
                            }
                        }
                    }

                    if (transferDependenciesToType)
                    {
                        // The dependency leaves the initializer even when no copy is added below,
                        // so a self USES, a duplicate or a synthetic dependency is dropped
                        // outright.
                        toBeRemoved.add(nextDependency);

                        final JavaDependencyContext nextDependencyContext = nextDependency.getDependencyContext();
                        // A USES from the type to itself is not recreated. Any other dependency is
                        // copied unless the type already has it or SyntheticsHelper reports it.
                        if ((fromType != nextDependencyTo || nextDependencyType != JavaDependencyType.USES)
                                && !DependencyProcessor.dependencyAlreadyExists(fromType, nextDependencyTo, nextDependencyContext, nextDependencyType,
                                        nextDependencyLineNumber)
                                && !SyntheticsHelper.isDependencySyntheticOfToBeRemovedInitializer(nextDependency))
                        {
                            fromType.addDependency(DependencyCreator.create(nextDependencyContext, nextDependencyType, fromType,
                                    nextDependencyTo, nextDependencyLineNumber));
                        }

                        // The anonymous type moves from the type to the field that creates it. The
                        // assert holds because setFieldAsParent only returns a field when the
                        // target's parent is the type itself.
                        if (fieldAsParent != null)
                        {
                            assert fieldAsParent != nextDependencyTo.getParent() : "Parents are not different";
                            nextDependencyTo.changeParent(fieldAsParent, true);
                        }
                    }
                }
            }

            // Applied after the loop, so the initializer keeps only the dependencies that were not
            // moved.
            toBeRemoved.forEach(r -> {
                fromInitializer.removeDependency(r);
            });
        }
    }

    /**
     * For a non-anonymous inner type's constructor, this drops the dependency on the first
     * PARAMETER target when that target's internal name occurs exactly once in the constructor
     * descriptor. Example: the descriptor '(Lcom/x/Outer;)V' has a PARAMETER dependency to
     * com.x.Outer; 'Lcom/x/Outer;' occurs once, so it is removed. If a declared parameter is also
     * of type Outer, the name occurs twice and the dependency is kept. It is removed from the
     * caller's list as well, so the later transfer or processing step never sees it.
     */
    private void removeSyntheticDependencyToOuterType(JavaType type, JavaConstructor constructor, List<ParserDependency> outgoingDependencies)
    {
        assert type != null : "Parameter 'type' of method 'removeSyntheticDependencyToOuterType' must not be null";
        assert constructor != null : "Parameter 'constructor' of method 'removeSyntheticDependencyToOuterType' must not be null";
        assert outgoingDependencies != null : "Parameter 'outgoingDependencies' of method 'removeSyntheticDependencyToOuterType' must not be null";

        if (!outgoingDependencies.isEmpty())
        {
            ParserDependency found = null;
            final Iterator<ParserDependency> iterator = outgoingDependencies.iterator();
            while (iterator.hasNext())
            {
                final ParserDependency nextOutgoing = iterator.next();
                if (nextOutgoing.getDependencyType() == JavaDependencyType.PARAMETER)
                {
                    final String descriptor = constructor.getDescriptor();
                    final ProgrammingElement to = nextOutgoing.getOriginalTo();
                    if (to instanceof JavaType)
                    {
                        // Builds the JVM descriptor form of the type name, e.g. 'com.x.Outer'
                        // becomes 'Lcom/x/Outer;', so it can be counted inside the method
                        // descriptor.
                        final String internalName = "L" + ((JavaType) to).getFqName().replace('.', '/') + ";";
                        if (StringUtility.countString(internalName, descriptor) == 1)
                        {
                            found = nextOutgoing;
                            iterator.remove();
                        }
                    }
                    else
                    {
                        LOGGER.warn("Processing ctor of '" + type.getFqName() + "' 'to' not of class JavaType - " + nextOutgoing);
                    }
                    // Only the first PARAMETER dependency is examined, whether or not it matched
                    // or was even a type.
                    break;
                }
            }

            if (found != null)
            {
                constructor.removeDependency(found);
            }
        }
    }

    /**
     * Removes the HAS_ANNOTATION and NESTED_ANNOTATION_VALUE dependencies of 'from' that have no
     * raw line number (-1) and belong to the given context. Annotation dependencies with a source
     * line are kept. Each dependency of those two types is cast to
     * AnnotationDependencyWithContext.
     */
    private void removeSyntheticAnnotations(JavaElement from, JavaDependencyContext context)
    {
        assert from != null : "Parameter 'from' of method 'removeSyntheticAnnotations' must not be null";
        assert context != null : "Parameter 'context' of method 'removeSyntheticAnnotations' must not be null";

        final List<ParserDependency> annotationDependencies = from.getOutgoingDependencies(JavaDependencyType.HAS_ANNOTATION,
                JavaDependencyType.NESTED_ANNOTATION_VALUE);
        annotationDependencies.stream().map(d -> (AnnotationDependencyWithContext) d)
                .filter(d -> d.getRawLineNumber() == -1
                && d.getDependencyContext() == context).forEach(d -> {
                    from.removeDependency(d);
                });
    }

    /**
     * Returns the initializers of a source-backed type that lack FOUND_IN_SOURCE. A type counts as
     * source-backed when it is FOUND_IN_SOURCE and not a Kotlin type. For any other type the list
     * is empty and only the flag clearing and parameter counting are done.
     */
    private List<JavaInitializer> finishInternalType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'finishType' must not be null";
        assert !type.hasFlag(JavaElementFlag.EXTERNAL) : "Must not be external: " + type;

        final boolean typeIsNonAnonymousInnerType = type.hasFlag(JavaElementFlag.INNER) && !type.hasFlag(JavaElementFlag.ANONYMOUS);
        final boolean typeHasSource = type.hasFlag(JavaElementFlag.FOUND_IN_SOURCE) && !type.hasFlag(JavaElementFlag.KOTLIN_TYPE);

        // A null list means the type has no source. It is turned into an empty list on return.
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
            if (typeHasSource && next instanceof JavaInitializer)
            {
                // One list is shared by the next steps, so a synthetic parameter removed by
                // removeSyntheticDependencyToOuterType is neither copied to the type by the
                // transfer step nor processed.
                final List<ParserDependency> outgoingDependencies = next.getOutgoingDependencies();
                final boolean isCtor = next instanceof JavaConstructor;
                // This runs before the transfer, because the transfer does not skip PARAMETER
                // dependencies and would otherwise copy the outer-type parameter onto the type.
                if (typeIsNonAnonymousInnerType && isCtor)
                {
                    removeSyntheticDependencyToOuterType(type, (JavaConstructor) next, outgoingDependencies);
                }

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

            next.removeFlag(JavaElementFlag.EXTERNAL);
            // A missing count is derived from the descriptor with ASM; for example
            // '(ILjava/lang/String;)V' gives 2.
            if (!next.hasNumberOfParametersBeenSet())
            {
                next.setNumberOfParameters(Type.getArgumentTypes(next.getMethodDescriptor()).length);
            }

            if (typeHasSource)
            {
                removeSyntheticAnnotations(next, JavaDependencyContext.METHOD);
            }
        }
        return initializersNotFoundInSource == null ? Collections.emptyList() : initializersNotFoundInSource;
    }

    /**
     * Adds a dependency through DependencyProcessor. Only when that call returns a dependency is
     * the target flagged by the role it was used in: a HAS_ANNOTATION target is marked as an
     * annotation, and an ANNOTATION_ENUMERATION_VALUE target as an enum.
     */
    void addDependency(JavaElement from, JavaElement to, int line, JavaDependencyContext context, JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        final JavaDependency dependency = DependencyProcessor.addDependency(from, to, line, context, type);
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
     * Walks incoming dependencies backwards from 'method'. Calling methods flagged SYNTHETIC,
     * BRIDGE or LAMBDA are walked through recursively, and any other calling method is added to
     * 'collector'. Incoming dependencies from non-method elements are ignored. allVisited ensures
     * each method is visited once, which ends cycles among synthetic methods. Example: foo leads
     * to lambda$1, which leads to lambda$0; collecting for lambda$0 yields {foo}.
     */
    private void collectNonSyntheticFromEndpointMethods(JavaMethod method, Set<JavaMethod> collector, Set<JavaMethod> allVisited)
    {
        assert method != null : "Parameter 'method' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSyntheticFromEndpointMethods' must not be null";
        assert allVisited != null : "Parameter 'allVisited' of method 'collectNonSyntheticFromEndpointMethods' must not be null";

        for (final ParserDependency nextInDependency : method.getIncomingDependencies())
        {
            final ProgrammingElement nextIn = nextInDependency.getFrom();
            if (nextIn instanceof JavaMethod && !allVisited.contains(nextIn))
            {
                final JavaMethod nextInMethod = (JavaMethod) nextIn;
                allVisited.add(nextInMethod);
                if (nextInMethod.hasFlag(JavaElementFlag.SYNTHETIC) || nextInMethod.hasFlag(JavaElementFlag.BRIDGE)
                        || nextInMethod.hasFlag(JavaElementFlag.LAMBDA))
                {
                    collectNonSyntheticFromEndpointMethods(nextInMethod, collector, allVisited);
                }
                else
                {
                    collector.add(nextInMethod);
                }
            }
        }
    }

    void processBridgeMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processBridgeMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.BRIDGE) : "Not a bridge method: " + method;

        final List<ParserDependency> incomingDependenciesOfMethod = method.getIncomingDependencies();
        final List<ParserDependency> outgoingDependenciesOfMethod = method.getOutgoingDependencies();
        // Without both callers and targets there is nothing to connect.
        if (incomingDependenciesOfMethod.size() > 0 && outgoingDependenciesOfMethod.size() > 0)
        {
            for (final ParserDependency nextIncomingDependency : incomingDependenciesOfMethod)
            {
                final JavaElement nextFrom = (JavaElement) nextIncomingDependency.getOriginalFrom();
                if (!nextFrom.hasFlag(JavaElementFlag.SYNTHETIC) && !nextFrom.hasFlag(JavaElementFlag.BRIDGE)
                        && !nextFrom.hasFlag(JavaElementFlag.LAMBDA))
                {
                    for (final ParserDependency nextOutgoingDependency : outgoingDependenciesOfMethod)
                    {
                        final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();
                        if (!nextTo.hasFlag(JavaElementFlag.SYNTHETIC) && !nextTo.hasFlag(JavaElementFlag.BRIDGE)
                                && !nextTo.hasFlag(JavaElementFlag.LAMBDA))
                        {
                            final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                            assert nextDependencyType != null && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                                    + nextDependencyType;
                            final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;
                            // RETURNS, PARAMETER and THROWS describe the bridge method's own
                            // signature, so they are not passed on to callers.
                            if (nextJavaDependencyType == JavaDependencyType.RETURNS || nextJavaDependencyType == JavaDependencyType.PARAMETER
                                    || nextJavaDependencyType == JavaDependencyType.THROWS)
                            {
                                continue;
                            }

                            addDependency(nextFrom, nextTo, nextIncomingDependency.getLineNumber(),
                                    ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                                    (JavaDependencyType) nextOutgoingDependency.getDependencyType());
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the lambda method's outgoing dependencies onto each non-synthetic method that leads
     * to it, found through collectNonSyntheticFromEndpointMethods. Targets flagged SYNTHETIC,
     * BRIDGE or LAMBDA and signature dependencies are skipped. The returned set holds those
     * methods in the order they were found.
     */
    Set<JavaMethod> processLambdaMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processLambdaMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.LAMBDA) : "Not a lambda method: " + method;

        final Set<JavaMethod> isLambdaFor = new LinkedHashSet<>();
        final Set<JavaMethod> allVisited = new THashSet<>();
        collectNonSyntheticFromEndpointMethods(method, isLambdaFor, allVisited);

        // Null means not yet looked up and -1 means no incoming dependency had a line. The lookup
        // is done at most once per call and only when a dependency without a line is met.
        Integer fallbackIncomingDependencyLineNumber = null;
        for (final ParserDependency nextOutgoingDependency : method.getOutgoingDependencies())
        {
            final JavaElement nextTo = (JavaElement) nextOutgoingDependency.getOriginalTo();
            if (!nextTo.hasFlag(JavaElementFlag.SYNTHETIC) && !nextTo.hasFlag(JavaElementFlag.BRIDGE) && !nextTo.hasFlag(JavaElementFlag.LAMBDA))
            {
                final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                assert nextDependencyType != null && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                        + nextDependencyType;
                final JavaDependencyType nextJavaDependencyType = (JavaDependencyType) nextDependencyType;
                if (nextJavaDependencyType == JavaDependencyType.RETURNS || nextJavaDependencyType == JavaDependencyType.PARAMETER
                        || nextJavaDependencyType == JavaDependencyType.THROWS)
                {
                    continue;
                }

                /* Dependencies without a line number take the first valid line number
                 * of the incoming dependencies of the lambda method.
                 */
                for (final JavaMethod nextIsLambdaFor : isLambdaFor)
                {
                    int nextOutgoingDependencyLineNumber = nextOutgoingDependency.getLineNumber();
                    if (nextOutgoingDependencyLineNumber == -1)
                    {
                        if (fallbackIncomingDependencyLineNumber == null)
                        {
                            for (final ParserDependency nextIncomingDependency : method.getIncomingDependencies())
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
                    addDependency(nextIsLambdaFor, nextTo, nextOutgoingDependencyLineNumber,
                            ((JavaDependency) nextOutgoingDependency).getDependencyContext(),
                            (JavaDependencyType) nextOutgoingDependency.getDependencyType());
                }
            }
        }
        return isLambdaFor;
    }

    /**
     * Finishes each given type in order, then handles the initializers not found in source that
     * finishInternalType returned. Cancellation is checked before each type and each initializer.
     * A cancel returns at once and leaves the later types and initializers untouched.
     */
    void processModifiedTypes(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'processModifiedTypes' must not be null";

        if (!internalTypes.isEmpty())
        {
            final IWorkerContext workerContext = getWorkerContext();
            workerContext.working("Finish modified internal types", false);
            LOGGER.debug("Finish modified internal types");

            for (final JavaType nextType : internalTypes)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                final List<JavaInitializer> initializersNotFoundInSource = finishInternalType(nextType);
                for (final JavaInitializer next : initializersNotFoundInSource)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    // Only initializers that are not found in source are handled here, and they
                    // are handled after finishInternalType has used their dependencies.
                    getElementAccessor().clearAdditionalInfo(next);
                    // A constructor that still has dependencies stays in the model and is marked
                    // as not defined in its enclosing type. For a constructor, the transfer step
                    // has already removed its outgoing dependencies, so this checks what remains.
                    // Any other such initializer, or a constructor left with no dependencies, is
                    // removed from the model.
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
            LOGGER.debug("Finish modified internal types - done");
        }
    }
}
