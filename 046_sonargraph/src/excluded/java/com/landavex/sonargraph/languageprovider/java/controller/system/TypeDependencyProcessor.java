/*
 * Post-processes the Java element model built from parsed classes. It cleans up each non-external
 * type and moves or copies the dependencies recorded on its initializers up to the type itself. It
 * links members to the supertype members they override or inherit, replaces calls through bridge
 * and lambda methods with direct dependencies, and decides whether an external type can be
 * dropped. finishType drives the initializer handling: it calls copyInitializerDependencies for
 * initializers not found in source and transferInitializerDependencies for those that were, and
 * both filter duplicates and synthetic dependencies through BaseDependency and
 * SyntheticCodeDetector. addIndirectDependencies walks supertype levels with findField and
 * findMethod, reading supertypes through a per-instance cache that is the only state kept between
 * calls.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.BaseDependency;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.SyntheticCodeDetector;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Type;

final class TypeDependencyProcessor
{
    /**
     * Memoizes JavaType.getSuperTypes per type for the life of this processor; entries are never
     * invalidated, so a set computed once is reused on every later call for that type.
     */
    private final Map<JavaType, Set<JavaType>> superTypeCache = new HashMap<>();

    Set<JavaType> getCachedSuperTypes(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'getSuperClass' must not be null";

        // A missing key and a stored null both read as null here, so only a non-null result from
        // getSuperTypes stops recomputation.
        Set<JavaType> superTypes = superTypeCache.get(type);
        if (superTypes == null)
        {
            superTypes = type.getSuperTypes();
            superTypeCache.put(type, superTypes);
        }
        // Callers receive the cached set object itself; addIndirectDependencies only reads it and
        // does not modify it.
        return superTypes;
    }

    /**
     * Deletable only if the element is external, has no JavaType children, and every incoming
     * dependency comes from itself, from one of its own members, or from an external enclosing
     * type or that type's direct members. Example: for external Outer with external Inner, a
     * dependency from Outer.run() to Inner keeps Inner deletable, while one from an internal type
     * returns false.
     */
    boolean isDeletableExternalType(IJavaElement element)
    {
        assert element != null : "Parameter 'element' of method 'deleteExternalType' must not be null";
        if (!element.hasFlag(JavaElementFlag.EXTERNAL))
        {
            return false;
        }
        if (element.hasChildren(false, JavaType.class))
        {
            return false;
        }
        // With no incoming dependencies the element falls through to the final return true.
        if (element.hasIncomingDependencies())
        {
            for (ParserDependency nextIncomingDependency : element.getIncomingDependencies())
            {
                // Self-dependencies are ignored and never block deletion.
                if (nextIncomingDependency.getFrom() != element)
                {
                    // External types that have incoming dependencies from outer external types or 
                    // outer external members are still deletable because the whole type gets deleted.
                    // This is ok because both types are external and no message will be reported
                    // on the dependency. 
                    boolean dependencyFromOuterClassOrMember = false;
                    // The list of allowed sources is rebuilt for every incoming dependency. Only
                    // external enclosing types add themselves and their direct members, so members
                    // of an internal enclosing type count as outside sources.
                    List<IJavaElement> outerTypesAndDirectMembers = new ArrayList<>();
                    for (JavaType nextOuterType : element.getParents(JavaType.class))
                    {
                        if (nextOuterType.hasFlag(JavaElementFlag.EXTERNAL))
                        {
                            outerTypesAndDirectMembers.add(nextOuterType);
                            for (IJavaMember nextJavaMember : nextOuterType.getChildren(IJavaMember.class))
                            {
                                outerTypesAndDirectMembers.add(nextJavaMember);
                            }
                        }
                    }
                    // The element's own members are also allowed sources; they are asserted to be
                    // external.
                    for (IJavaMember nextMember : element.getChildren(IJavaMember.class))
                    {
                        assert nextMember.hasFlag(JavaElementFlag.EXTERNAL) : "Not external: " + nextMember;
                        outerTypesAndDirectMembers.add(nextMember);
                    }
                    for (IJavaElement nextPotentialFromType : outerTypesAndDirectMembers)
                    {
                        if (nextPotentialFromType == nextIncomingDependency.getFrom())
                        {
                            dependencyFromOuterClassOrMember = true;
                            break;
                        }
                    }
                    if (!dependencyFromOuterClassOrMember)
                    {
                        return false;
                    }
                }
            }
            // Reached only when every incoming dependency passed the check.
            return true;
        }
        return true;
    }

    /**
     * Looks only at the direct field children of the given type, not its supertypes. Returns the
     * first field in child order that is not private, has the given short name, and is either
     * defined in that type or external; returns null when none qualifies.
     */
    JavaField findField(JavaType type, String fieldName)
    {
        assert type != null : "Parameter 'type' of method 'find' must not be null";
        assert fieldName != null : "Parameter 'fieldName' of method 'findField' must not be null";

        for (JavaField next : type.getChildren(JavaField.class))
        {
            if (!next.hasFlag(JavaElementFlag.PRIVATE)
                    && (!next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) || next.isExternal())
                    && next.getShortName().equals(fieldName))
            {
                return next;
            }
        }
        return null;
    }

    JavaMethod findMethod(JavaType type, String methodName, String methodDescriptor)
    {
        assert type != null : "Parameter 'type' of method 'find' must not be null";
        assert methodName != null : "Parameter 'methodName' of method 'find' must not be null";

        // Without a descriptor, overloads can't be told apart, so no match is attempted; likewise,
        // candidates whose own descriptor is null or empty never match.
        if (methodDescriptor == null || methodDescriptor.isEmpty())
        {
            return null;
        }
        // As in findField, only direct non-private children are searched. A match needs an equal
        // short name and an identical descriptor, so foo with "(I)V" does not match foo with
        // "(J)V".
        for (JavaMethod next : type.getChildren(JavaMethod.class))
        {
            if (!next.hasFlag(JavaElementFlag.PRIVATE)
                    && (!next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) || next.isExternal())
                    && next.getShortName().equals(methodName))
            {
                String nextMethodDescriptor = next.getDescriptor();
                if (nextMethodDescriptor != null && !nextMethodDescriptor.isEmpty() && methodDescriptor.equals(nextMethodDescriptor))
                {
                    return next;
                }
            }
        }
        return null;
    }

    JavaField findTransferField(JavaType fromType, JavaElement dependencyTo, JavaDependencyType dependencyType, int lineNumber)
    {
        assert fromType != null : "Parameter 'fromType' of method 'getTransferTo' must not be null";
        assert dependencyTo != null : "Parameter 'dependencyTo' of method 'getTransferTo' must not be null";
        assert dependencyType != null : "Parameter 'dependencyType' of method 'getTransferTo' must not be null";

        JavaField candidateField = null;
        if (lineNumber != -1 && dependencyType == JavaDependencyType.NEW && dependencyTo instanceof JavaType
                && dependencyTo.hasFlag(JavaElementFlag.ANONYMOUS) && dependencyTo.getParent() == fromType)
        {
            for (JavaField nextField : fromType.getChildren(JavaField.class))
            {
                if (nextField.getLineNumber() == lineNumber)
                {
                    if (candidateField == null)
                    {
                        candidateField = nextField;
                    }
                    else
                    {
                        // A second field on the same line makes the choice ambiguous, so the
                        // candidate is dropped and the scan stops.
                        candidateField = null;
                        break;
                    }
                }
            }
        }
        return candidateField;
    }

    /**
     * Moves dependencies from a source-backed initializer to its type when they don't belong to
     * the initializer's own lines. It reparents anonymous types under a field when
     * findTransferField finds one, then removes the moved dependencies from the initializer and
     * resets its line ranges.
     */
    void transferInitializerDependencies(JavaType fromType, JavaInitializer fromInitializer)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'fromInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";

        final List<ParserDependency> toBeRemoved = new ArrayList<>();
        final boolean isStatic = fromInitializer.hasFlag(JavaElementFlag.STATIC);
        final boolean isEmpty = fromInitializer.hasFlag(JavaElementFlag.EMPTY);

        for (ParserDependency next : fromInitializer.getOutgoingDependencies(new IStandardEnumeration[]{}))
        {
            JavaDependency nextDependency = (JavaDependency)next;
            final JavaDependencyType nextDependencyType = (JavaDependencyType)nextDependency.getDependencyType();
            // Non-static PARAMETER, RETURNS and THROWS dependencies are neither transferred nor
            // removed; they stay on the initializer.
            if (!isStatic && (nextDependencyType == JavaDependencyType.PARAMETER || //
                    nextDependencyType == JavaDependencyType.RETURNS || //
                    nextDependencyType == JavaDependencyType.THROWS))
            {
                //only static initializers can have dependencies to parameters, returns or throws
                continue;
            }
            final JavaElement nextDependencyTo = (JavaElement)nextDependency.getTo();
            final int nextDependencyLineNumber = nextDependency.getLineNumber();

            boolean transferDependenciesToType = false;
            JavaField fieldAsParent = null;
            if (isEmpty)
            {
                //transfer everything immediately to type - for empty initializer there is no reason to keep it between type and nextDependencyTo.
                transferDependenciesToType = true;
                fieldAsParent = findTransferField(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
            }
            else if (fromInitializer.hasRangeInfo() && nextDependencyLineNumber != -1 && !fromInitializer.inRange(nextDependencyLineNumber))
            {
                transferDependenciesToType = true;
                // findTransferField repeats this parent check itself, so in both branches a field
                // is found only for anonymous types nested directly in fromType.
                if (nextDependencyTo.getParent() == fromType)
                {
                    fieldAsParent = findTransferField(fromType, nextDependencyTo, nextDependencyType, nextDependencyLineNumber);
                }
            }

            if (transferDependenciesToType)
            {
                // Every transferred dependency is removed from the initializer, even when no copy
                // is added because the type already has an equal one or the dependency is judged
                // synthetic.
                toBeRemoved.add(nextDependency);
                final JavaDependencyContext nextDependencyContext = nextDependency.getContext();
                // An equal dependency means same target, context, type and line, so moving the
                // same dependency twice adds it to the type only once.
                if (((fromType != nextDependencyTo) || nextDependencyType != JavaDependencyType.USES) &&
                // USES dependencies are created between a type and all its initializers and the type would depend on itself
                        !BaseDependency.dependencyAlreadyExists(fromType, nextDependencyTo, nextDependencyContext, nextDependencyType,
                                nextDependencyLineNumber) &&
                        !SyntheticCodeDetector.isInitializerDependencySynthetic(nextDependency))
                {
                    fromType.addDependency(DependencyCreator.create(nextDependencyContext, nextDependencyType, fromType, nextDependencyTo,
                            nextDependencyLineNumber));
                }

                if (fieldAsParent != null)
                {
                    assert (fieldAsParent != nextDependencyTo.getParent()) : "Parents are not different"; // NOPMD
                    // The anonymous type ends up beneath the field declared on the line of the NEW
                    // dependency.
                    nextDependencyTo.changeParent(fieldAsParent, true);
                }
            }
        }

        // Removal waits until all outgoing dependencies have been examined.
        for (ParserDependency next : toBeRemoved)
        {
            fromInitializer.removeDependency(next);
        }
        // The range info was needed only for the checks above and is reset once every move is
        // done.
        fromInitializer.resetLineRanges();
    }

    /**
     * True when to is from itself, or a JavaType found among the parents that
     * getParents(JavaType.class, IComponent.class) returns. Any other target, including a member
     * of an outer type, gives false.
     */
    boolean isSameOrOuterType(JavaType from, ProgrammingElement to)
    {
        assert from != null : "Parameter 'from' of method 'isSameOrOuterType' must not be null";
        assert to != null : "Parameter 'to' of method 'isSameOrOuterType' must not be null";

        if (from == to)
        {
            return true;
        }
        if (to instanceof JavaType)
        {
            return from.getParents(JavaType.class, IComponent.class).contains(to);
        }
        return false;
    }

    /**
     * Copies the outgoing dependencies of an initializer not found in source onto its type. Unlike
     * transferInitializerDependencies, it applies no line-range filtering and reparents no
     * anonymous types.
     */
    void copyInitializerDependencies(JavaType fromType, JavaInitializer fromInitializer)
    {
        assert fromType != null : "Parameter 'fromType' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";
        assert fromInitializer != null : "Parameter 'JavaInitializer' of method 'processOutgoingDependenciesOfSyntheticInitializer' must not be null";

        boolean isCtor = fromInitializer instanceof JavaConstructor;
        for (ParserDependency next : fromInitializer.getOutgoingDependencies(new IStandardEnumeration[]
        {}))
        {
            JavaDependency nextJavaDependency = (JavaDependency)next;
            final JavaDependencyType nextJavaDependencyType = (JavaDependencyType)nextJavaDependency.getDependencyType();
            //synthetic constructors of anonymous classes have a constructor call dependency
            if ((isCtor && nextJavaDependencyType == JavaDependencyType.CONSTRUCTOR_CALL) || //
                    (nextJavaDependencyType == JavaDependencyType.USES && isSameOrOuterType(fromType, (ProgrammingElement)nextJavaDependency.getTo())) || //
                    BaseDependency.dependencyAlreadyExists(fromType, (JavaElement)nextJavaDependency.getTo(), nextJavaDependency.getContext(), nextJavaDependencyType,
                            nextJavaDependency.getLineNumber()) || SyntheticCodeDetector.isInitializerDependencySynthetic(nextJavaDependency))
            {
                // Skipped: constructor calls from a constructor, USES pointing at the type itself
                // or an enclosing type, dependencies the type already has with the same context,
                // type and line, and synthetic ones.
                continue;
            }
            fromType.addDependency(DependencyCreator.create(nextJavaDependency.getContext(), nextJavaDependencyType, fromType, nextJavaDependency.getTo(),
                    nextJavaDependency.getLineNumber()));
        }
        // Only a constructor has its outgoing dependencies cleared here, and finishType then marks
        // it as not defined in the enclosing type. A static block keeps its dependencies, but
        // finishType removes the block itself.
        if (isCtor)
        {
            fromInitializer.removeOutgoingDependencies(false);
        }
    }

    /**
     * Links members of the type to matching members in its supertypes, searching supertype levels
     * breadth first through getCachedSuperTypes. Example: with C extends B extends A and field x
     * declared only in A, C's x (flagged NOT_DEFINED_IN_ENCLOSING_TYPE) misses in level {B}, moves
     * to level {A}, and gets a DEFINITION_PROVIDED_BY dependency on A.x at line -1.
     */
    void addIndirectDependencies(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'addIndirectDependencies' must not be null";

        for (JavaField next : type.getChildren(JavaField.class))
        {
            // Only fields flagged as not defined in this type are resolved; fields declared here
            // get no link.
            if (next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE))
            {
                Set<JavaType> nextSuperTypes = new HashSet<>();
                for (Collection<JavaType> currentSuperTypes = getCachedSuperTypes(type); !currentSuperTypes.isEmpty();)
                {
                    nextSuperTypes = new HashSet<>();
                    for (JavaType nextSuperType : currentSuperTypes)
                    {
                        final JavaField foundFieldInSuperType = findField(nextSuperType, next.getShortName());
                        if (foundFieldInSuperType == null)
                        {
                            // A miss queues that supertype's own supertypes for the next level;
                            // the set drops repeats within a level.
                            nextSuperTypes.addAll(getCachedSuperTypes(nextSuperType));
                        }
                        else
                        {
                            if (!BaseDependency.dependencyAlreadyExists(next, foundFieldInSuperType, null, JavaDependencyType.DEFINITION_PROVIDED_BY, -1))
                            {
                                next.addDependency(DependencyCreator.create(null, JavaDependencyType.DEFINITION_PROVIDED_BY, next, foundFieldInSuperType,
                                        -1));
                            }
                            // The break ends the scan of the current level only. The next level
                            // then holds just the supertypes queued by misses earlier in this
                            // level, so a hit on the level's first type ends the search.
                            break;
                        }
                    }
                    currentSuperTypes = nextSuperTypes;
                }
            }
        }
        for (JavaMethod next : type.getChildren(JavaMethod.class))
        {
            // Initializers are skipped. Every other method is looked up by name and descriptor, so
            // a private supertype method, or a method without a descriptor, never matches.
            if (!next.isInitializer())
            {
                Set<JavaType> nextSuperTypes = new HashSet<>();
                for (Collection<JavaType> currentSuperTypes = getCachedSuperTypes(type); !currentSuperTypes.isEmpty();)
                {
                    nextSuperTypes = new HashSet<>();
                    for (JavaType nextSuperType : currentSuperTypes)
                    {
                        final JavaMethod foundMethodInSuperType = findMethod(nextSuperType, next.getShortName(), next.getDescriptor());
                        if (foundMethodInSuperType == null)
                        {
                            nextSuperTypes.addAll(getCachedSuperTypes(nextSuperType));
                        }
                        else
                        {
                            JavaDependencyType dependencyType;
                            int lineNumber;
                            // A method declared in this type overrides the match, so it records
                            // its own line and gets the OVERRIDES flag; a method not declared here
                            // only inherits the definition, recorded with line -1.
                            if (next.isDefinedInEnclosingElement())
                            {
                                dependencyType = JavaDependencyType.OVERRIDES;
                                next.addFlag(JavaElementFlag.OVERRIDES);
                                lineNumber = next.getLineNumber();
                            }
                            else
                            {
                                dependencyType = JavaDependencyType.DEFINITION_PROVIDED_BY;
                                lineNumber = -1;
                            }

                            if (!BaseDependency.dependencyAlreadyExists(next, foundMethodInSuperType, null, dependencyType, lineNumber))
                            {
                                next.addDependency(DependencyCreator.create(null, dependencyType, next, foundMethodInSuperType, lineNumber));
                            }
                            break;
                        }
                    }
                    currentSuperTypes = nextSuperTypes;
                }
            }
        }
    }

    /**
     * Finishes a non-external type: clears EXTERNAL on its fields and methods and fills in missing
     * parameter counts. For a type found in source, it also hands each initializer declared in the
     * type to copyInitializerDependencies or transferInitializerDependencies. Returns the
     * initializers not found in source, or an immutable empty list when the type has no source.
     */
    List<JavaInitializer> finishType(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'finishType' must not be null";
        assert !type.hasFlag(JavaElementFlag.EXTERNAL) : "Must not be external: " + type;

        final boolean typeHasSource = type.hasFlag(JavaElementFlag.FOUND_IN_SOURCE);
        // The list exists only when the type has source, and every later use of it is guarded by
        // typeHasSource.
        List<JavaInitializer> initializersNotFoundInSource = typeHasSource ? new ArrayList<JavaInitializer>() : null;
        for (JavaField next : type.getChildren(JavaField.class))
        {
            next.removeFlag(JavaElementFlag.EXTERNAL);
        }
        for (JavaMethod next : type.getChildren(JavaMethod.class))
        {
            if (typeHasSource)
            {
                if (next instanceof JavaInitializer)
                {
                    // Initializers flagged as not defined in this type are left alone.
                    if (!next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE))
                    {
                        if (!next.hasFlag(JavaElementFlag.FOUND_IN_SOURCE))
                        {
                            //this synthetic constructor is not found in the source code
                            initializersNotFoundInSource.add((JavaInitializer)next);
                            // Dependencies are copied before the flag changes and removals below,
                            // while the initializer is still in the model.
                            copyInitializerDependencies(type, (JavaInitializer)next);
                        }
                        else
                        {
                            transferInitializerDependencies(type, (JavaInitializer)next);
                        }
                    }
                }
            }
            next.removeFlag(JavaElementFlag.EXTERNAL);
            if (!next.hasNumberOfParametersBeenSet())
            {
                // The count comes from the JVM method descriptor through ASM; for example,
                // "(ILjava/lang/String;)V" gives 2.
                next.setNumberOfParameters(Type.getArgumentTypes(next.getMethodDescriptor()).length);
            }
        }
        if (typeHasSource)
        {
            for (JavaInitializer next : initializersNotFoundInSource)
            {
                // Constructors stay in the model but are marked as not defined in the enclosing
                // type; any other initializer is expected to be a static block and is removed. The
                // returned list still includes the removed blocks.
                if (next instanceof JavaConstructor)
                {
                    next.addFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                }
                else
                {
                    assert next != null && next instanceof JavaStaticBlock : "Unexpected class in method 'finishInternalType': " + next;
                    next.remove();
                }
            }

        }
        return initializersNotFoundInSource == null ? Collections.emptyList() : initializersNotFoundInSource;
    }

    /**
     * Delegates to BaseDependency.addDependency2. Only when that returns a dependency is the
     * target marked, as an annotation for HAS_ANNOTATION or as an enum for
     * ANNOTATION_ENUMERATION_VALUE; a null result sets no flag.
     */
    void addDependency(final JavaElement from, final JavaElement to, final int line, JavaDependencyContext context, final JavaDependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        JavaDependency dependency = BaseDependency.addDependency2(from, to, line, context, type);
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
     * Replaces indirection through a bridge or lambda method with direct dependencies from each
     * caller to each target the method reaches. Example: if A.run() calls the bridge
     * B.compareTo(Object), which calls B.compareTo(B), then A.run() gets a dependency on
     * B.compareTo(B) at the line of its call.
     */
    void processBridgeOrLambdaMethod(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'processBridgeMethod' must not be null";
        assert method.hasFlag(JavaElementFlag.BRIDGE) || method.hasFlag(JavaElementFlag.LAMBDA) : "Not a bridge or lambda method: " + method;

        final List<ParserDependency> incomingDependenciesOfMethod = method.getIncomingDependencies();
        final List<ParserDependency> outgoingDependenciesOfMethod = method.getOutgoingDependencies(new IStandardEnumeration[]
                {});

        // The method's own dependencies are left in place; callers only gain extra direct ones.
        if (incomingDependenciesOfMethod.size() <= 0 || outgoingDependenciesOfMethod.size() <= 0)
        {
            //do nothing if we have no incoming or no outgoing dependencies 
            return;
        }

        // Callers that are themselves synthetic, bridge or lambda methods are dropped from the
        // working list and get no direct dependencies here.
        for (Iterator<ParserDependency> iterator = incomingDependenciesOfMethod.iterator(); iterator.hasNext();)
        {
            final ParserDependency nextIncomingDependency = iterator.next();
            JavaElement nextFrom = (JavaElement)nextIncomingDependency.getFrom();
            if (nextFrom.hasFlag(JavaElementFlag.SYNTHETIC) || nextFrom.hasFlag(JavaElementFlag.BRIDGE) || nextFrom.hasFlag(JavaElementFlag.LAMBDA))
            {
                iterator.remove();
            }
        }

        // All callers may have been dropped, so emptiness is checked again.
        if (incomingDependenciesOfMethod.size() <= 0)
        {
            //do nothing if we have no incoming dependencies  
            return;
        }

        // Targets flagged synthetic, bridge or lambda are dropped from the working list in the
        // same way.
        for (Iterator<ParserDependency> iterator = outgoingDependenciesOfMethod.iterator(); iterator.hasNext();)
        {
            final ParserDependency nextOutgoingDependency = iterator.next();
            JavaElement nextTo = (JavaElement)nextOutgoingDependency.getTo();
            if (nextTo.hasFlag(JavaElementFlag.SYNTHETIC) || nextTo.hasFlag(JavaElementFlag.BRIDGE) || nextTo.hasFlag(JavaElementFlag.LAMBDA))
            {
                iterator.remove();
            }
        }

        if (outgoingDependenciesOfMethod.size() <= 0)
        {
            //do nothing if we have no outgoing dependencies  
            return;
        }
        for (ParserDependency nextIncomingDependency : incomingDependenciesOfMethod)
        {
            // getTo of an incoming dependency is the processed method itself, so isBridgeMethod
            // has the same value for every caller.
            final JavaElement nextBridgeOrLambdaMethod = (JavaElement)nextIncomingDependency.getTo();
            boolean isBridgeMethod = nextBridgeOrLambdaMethod.hasFlag(JavaElementFlag.BRIDGE);
            final JavaElement nextFrom = (JavaElement)nextIncomingDependency.getFrom();
            for (ParserDependency nextOutgoingDependency : outgoingDependenciesOfMethod)
            {
                final JavaElement nextTo = (JavaElement)nextOutgoingDependency.getTo();
                final IParserDependencyType nextDependencyType = nextOutgoingDependency.getDependencyType();
                assert nextDependencyType != null && nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'processBridgeOrLambdaMethod': "
                        + nextDependencyType;
                JavaDependencyType nextJavaDependencyType = (JavaDependencyType)nextDependencyType;
                // For a bridge, RETURNS and PARAMETER dependencies are not passed on to callers; a
                // lambda passes on every type.
                if (isBridgeMethod && (nextJavaDependencyType == JavaDependencyType.RETURNS || nextJavaDependencyType == JavaDependencyType.PARAMETER))
                {
                    continue;
                }
                // Bridge dependencies take the caller's line, so they point at the call site,
                // while lambda dependencies keep the line of the outgoing dependency. Example: 2
                // callers and 3 kept targets request up to 6 dependencies through addDependency.
                final int nextLineNumber = isBridgeMethod ? nextIncomingDependency.getLineNumber() : nextOutgoingDependency.getLineNumber();
                addDependency(nextFrom, nextTo, nextLineNumber, ((JavaDependency)nextOutgoingDependency).getContext(),
                        (JavaDependencyType)nextOutgoingDependency.getDependencyType());
            }
        }
    }
}
