/*
 * Adds the inheritance-related dependencies of Java type members. For each type that has direct
 * supertypes, it walks the supertype graph depth-first and keeps a stack of the types on the
 * current path. A method the type defines gets an OVERRIDES link to the nearest non-private match
 * on each path. A field or method the type only inherits gets a MEMBER_DEFINITION_PROVIDED_BY link
 * to where it is found, plus a chain of via-subtype links through a member in each intermediate
 * type. If the search ends in external types without a match, the member is placed in one chosen
 * external type. process groups types by inheritance before processing, and reset removes
 * everything this processor adds, so initializeAsUnparsed must run before recomputing a type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.DependencyCreator;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes indirect dependencies for member of types.
 */
final class IndirectDependenciesProcessor extends JavaModelProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(IndirectDependenciesProcessor.class);

    IndirectDependenciesProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    /**
     * Adds via-subtype-self dependencies for the incoming dependencies that originate in the start member's own type.
     */
    private void addViaSubtypeSelfDependencies(JavaMember fromMember, JavaMember toMember,
            Map<Integer, Set<JavaDependencyType>> selfReferencingDependencies)
    {
        // Runs only for the first hop of a lookup chain; it adds one VIA_SUBTYPE_SELF dependency
        // for each line number and dependency type pair collected from incoming uses inside the
        // start member's own type, so these links keep their source lines.
        assert fromMember != null : "Parameter 'fromMember' of method 'addViaSubtypeSelfDependencies' must not be null";
        assert toMember != null : "Parameter 'toMember' of method 'addViaSubtypeSelfDependencies' must not be null";
        assert fromMember != toMember : "Same instances: " + fromMember;
        assert selfReferencingDependencies != null && !selfReferencingDependencies
                .isEmpty() : "Parameter 'selfReferencingDependencies' of method 'addViaSubtypeSelfDependencies' must not be empty";

        // The map is a TreeMap, so dependencies are added in ascending line-number order; pairs
        // that already exist are skipped, so repeated runs over the same hierarchy do not
        // duplicate links.
        for (Map.Entry<Integer, Set<JavaDependencyType>> nextEntry : selfReferencingDependencies.entrySet())
        {
            final int nextLineNumberAsInt = nextEntry.getKey().intValue();
            for (JavaDependencyType nextDependencyType : nextEntry.getValue())
            {
                if (!DependencyProcessor.dependencyAlreadyExists(fromMember, toMember, JavaDependencyContext.VIA_SUBTYPE_SELF,
                        nextDependencyType, nextLineNumberAsInt))
                {
                    fromMember.addDependency(
                            DependencyCreator.create(JavaDependencyContext.VIA_SUBTYPE_SELF, nextDependencyType, fromMember, toMember,
                                    nextLineNumberAsInt));
                }
            }
        }
    }

    /**
     * Adds one VIA_SUBTYPE dependency per distinct incoming dependency type, with line number -1
     * because a hop through a supertype has no single source line; existing links are skipped.
     */
    private void addViaSubtypeDependencies(JavaMember fromMember, JavaMember toMember, Set<JavaDependencyType> dependencyTypes)
    {
        assert fromMember != null : "Parameter 'fromMember' of method 'addViaSubtypeDependencies' must not be null";
        assert toMember != null : "Parameter 'toMember' of method 'addViaSubtypeDependencies' must not be null";
        assert fromMember != toMember : "Same instance: " + fromMember;
        assert dependencyTypes != null && !dependencyTypes
                .isEmpty() : "Parameter 'dependencyTypes' of method 'addViaSubtypeDependencies' must not be empty";

        for (JavaDependencyType nextDependencyType : dependencyTypes)
        {
            if (!DependencyProcessor.dependencyAlreadyExists(fromMember, toMember, JavaDependencyContext.VIA_SUBTYPE, nextDependencyType,
                    -1))
            {
                fromMember.addDependency(
                        DependencyCreator.create(JavaDependencyContext.VIA_SUBTYPE, nextDependencyType, fromMember, toMember,
                                -1));
            }
        }
    }

    /**
     * Add dependency when a member lookup is performed on the subtype of a type
     *
     * @param startMember member of the subtype where the lookup starts
     * @param typeStack stack of types from the subtype (bottom) up to the supertype providing the end member (top)
     * @param endMember end point of dependency target
     */
    private void addMemberLookupDependency(JavaMember startMember, ArrayDeque<JavaType> typeStack, JavaMember endMember)
    {
        // The stack copy is not modified; it is only read from bottom (start type) to top (type of
        // endMember), so at least the start type and the providing type must be present.
        assert startMember != null : "Parameter 'startMember' of method 'addMemberLookupDependency' must not be null";
        assert typeStack != null : "Parameter 'typeStack' of method 'addMemberLookupDependency' must not be null";
        assert typeStack.size() >= 2 : "At least 2 entries expected";
        assert endMember != null : "Parameter 'endMember' of method 'addMemberLookupDependency' must not be null";
        assert startMember != endMember : "Same instances";

        // A LinkedHashSet keeps each dependency type once, in first-seen order, however many
        // incoming uses share it.
        final Set<JavaDependencyType> dependencyTypes = new LinkedHashSet<>();
        final JavaType nextStartMemberParent = startMember.getParent(JavaType.class);
        assert nextStartMemberParent != null : "'nextStartMemberParent' of method 'addMemberLookupDependency' must not be null";

        // Keyed by source line, so two uses of different types on the same line share one entry,
        // and a second use of the same type on that line adds nothing new.
        final Map<Integer, Set<JavaDependencyType>> selfReferencingDependencies = new TreeMap<>();

        // Counts every incoming dependency, and separately those whose origin lies in the start
        // member's own type; the two counts decide below whether the first hop also gets plain
        // via-subtype links.
        Iterator<ParserDependency> incoming = startMember.getIncomingDependencyIterator();
        int numberOfDependencies = 0;
        int numberOfSelfReferences = 0;
        while (incoming.hasNext())
        {
            final ParserDependency nextParserDependency = incoming.next();

            final IParserDependencyType nextDependencyType = nextParserDependency.getDependencyType();
            assert nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'addMemberLookupDependency': "
                    + nextDependencyType;

            final ProgrammingElement nextFrom = nextParserDependency.getOriginalFrom();
            final JavaType nextFromParent = nextFrom.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert nextFromParent != null : "'nextFromParent' of method 'addMemberLookupDependency' must not be null";

            // A use counts as self-referencing when the nearest enclosing type of its origin, or
            // the origin itself if it is a type, is the type that declares startMember.
            if (nextFromParent == nextStartMemberParent)
            {
                final Integer nextLineNumber = nextParserDependency.getLineNumber();
                Set<JavaDependencyType> nextDependencyTypes = selfReferencingDependencies.get(nextLineNumber);
                if (nextDependencyTypes == null)
                {
                    nextDependencyTypes = new LinkedHashSet<>();
                    selfReferencingDependencies.put(nextLineNumber, nextDependencyTypes);
                }
                nextDependencyTypes.add((JavaDependencyType) nextDependencyType);
                numberOfSelfReferences++;
            }

            // Self-referencing uses are also added here, so dependencyTypes always covers all
            // incoming types; only the first hop filters them out.
            dependencyTypes.add((JavaDependencyType) nextDependencyType);
            numberOfDependencies++;
        }

        // A member with no incoming uses gets no lookup chain at all, only the
        // MEMBER_DEFINITION_PROVIDED_BY link its caller adds.
        if (numberOfDependencies > 0)
        {
            final boolean isField;
            // Field chains look up intermediate members by name only; method chains also need the
            // descriptor, so the member kind is fixed once here.
            if (startMember instanceof JavaField)
            {
                assert endMember instanceof JavaField : "Unexpected class in method 'addMemberLookupDependency': " + endMember;
                isField = true;
            }
            else
            {
                assert startMember instanceof JavaNonInitializer : "Unexpected class in method 'addMemberLookupDependency': " + startMember;
                assert endMember instanceof JavaNonInitializer : "Unexpected class in method 'addMemberLookupDependency': " + endMember;
                isField = false;
            }

            final boolean onlySelfReferencesFound = numberOfDependencies == numberOfSelfReferences;

            // Equal only when every incoming dependency comes from the start member's own type. In
            // that case the first hop gets only via-subtype-self dependencies and no plain
            // via-subtype ones.
            Iterator<JavaType> iterator = typeStack.descendingIterator();
            // Index i counts positions from the bottom: 0 is the start type, 1 to size-2 are
            // intermediate types, and size-1 is the type holding endMember. With stack [Sub, Mid,
            // Base], Sub is skipped, a Mid member links from the start member, and that Mid member
            // links to endMember.
            int size = typeStack.size();
            int i = 0;
            JavaMember currentMember = startMember;
            while (iterator.hasNext())
            {
                final JavaType nextType = iterator.next();
                // Position 0 is the type that owns startMember, which is already currentMember, so
                // nothing is looked up there.
                if (i == 0)
                {
                    //first element already handled
                }
                else
                {
                    // With only two entries, position 1 is both the first hop and the last one, so
                    // the start member links straight to endMember and both first-hop rules below
                    // apply.
                    if (i == size - 1)
                    {
                        //Last element - add dependency
                        if (i == 1 && !selfReferencingDependencies.isEmpty())
                        {
                            // Self links are added only on the first hop, because only there is
                            // the source member the one whose incoming uses were collected.
                            addViaSubtypeSelfDependencies(currentMember, endMember, selfReferencingDependencies);
                        }
                        // Plain via-subtype links are skipped on the first hop only when every
                        // incoming use was self-referencing; later hops always get them.
                        if (i != 1 || !onlySelfReferencesFound)
                        {
                            addViaSubtypeDependencies(currentMember, endMember, dependencyTypes);
                        }
                    }
                    else
                    {
                        // Each intermediate type on the path gets a member with the same short
                        // name (and descriptor for methods), so the chain has a concrete node in
                        // every type between the start and the provider.
                        final JavaMember nextMember;
                        if (isField)
                        {
                            // The callback adds MEMBER_LOOKUP_ONLY to the member it is applied to;
                            // such members are skipped by collectFields and collectNonInitializers
                            // and deleted by reset.
                            nextMember = getElementAccessor().getField(nextType, currentMember.getShortName(), m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                        }
                        else
                        {
                            nextMember = getElementAccessor().getMethod(nextType, currentMember.getShortName(),
                                    ((JavaNonInitializer) currentMember).getDescriptor(), true, m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                        }

                        // For lookup-only intermediate members, one flag is removed depending on
                        // whether the hop type is external, so the member's flags follow the type
                        // it now sits in.
                        if (nextMember.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
                        {
                            if (nextType.isExternal())
                            {
                                nextMember.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                            }
                            else
                            {
                                nextMember.removeFlag(JavaElementFlag.EXTERNAL);
                            }
                        }

                        // Same first-hop rules as the last-element branch, but the target is the
                        // intermediate member rather than endMember.
                        if (i == 1 && !selfReferencingDependencies.isEmpty())
                        {
                            addViaSubtypeSelfDependencies(currentMember, nextMember, selfReferencingDependencies);
                        }
                        if (i != 1 || !onlySelfReferencesFound)
                        {
                            addViaSubtypeDependencies(currentMember, nextMember, dependencyTypes);
                        }
                        // The next hop starts from the member just linked, so links form a path
                        // Sub member to Mid member to end member rather than a fan from the start
                        // member.
                        currentMember = nextMember;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Returns the method only if it is not private and is either really defined in the type or is
     * external; an internal method that is itself only inherited is rejected, so the search keeps
     * going up past that type.
     */
    private JavaMethod findNonPrivateMethod(JavaType type, String name, String methodDescriptor)
    {
        assert type != null : "Parameter 'type' of method 'findNonPrivateMethod' must not be null";
        assert name != null : "Parameter 'name' of method 'findNonPrivateMethod' must not be null";

        final JavaMethod method = getModelHelper().getMethod(type, name, methodDescriptor, JavaGlobalModelHelper.getMethodType(name), true);

        // Null from the helper and every rejected case both yield null, which callers treat as not
        // found in this supertype.
        if (method != null && !method.hasFlag(JavaElementFlag.PRIVATE)
                && (!method.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) || method.isExternal()))
        {
            return method;
        }
        return null;
    }

    /**
     * Same acceptance rule as findNonPrivateMethod, matching by field name only.
     */
    private JavaField findNonPrivateField(JavaType type, String name)
    {
        assert type != null : "Parameter 'type' of method 'findNonPrivateField' must not be null";
        assert name != null : "Parameter 'name' of method 'findNonPrivateField' must not be null";

        final JavaField field = getModelHelper().getField(type, name);

        if (field != null && !field.hasFlag(JavaElementFlag.PRIVATE)
                && (!field.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) || field.isExternal()))
        {
            return field;
        }
        return null;
    }

    /**
     * Checks one supertype on the current path. Members found here are linked and dropped from
     * this branch's lists; the rest are searched for in this type's own supertypes, each with
     * fresh copies of the lists. The shared set records inherited members still without a
     * definition across all branches, and reachedExternals records stacks that end at external
     * types.
     */
    private void processSuperType(ArrayDeque<JavaType> typeStack, JavaType type, List<JavaField> fieldsNotDefinedInEnclosingType,
            List<JavaNonInitializer> nonInitializersDefinedInEnclosingType, List<JavaNonInitializer> nonInitializersNotDefinedInEnclosingType,
            Set<JavaMember> membersNotDefinedInEnclosingTypeWithoutInternalDefinition,
            Map<JavaType, List<ArrayDeque<JavaType>>> reachedExternals)
    {
        assert typeStack != null : "Parameter 'typeStack' of method 'processSuperType' must not be null";
        assert type != null : "Parameter 'type' of method 'processSuperType' must not be null";
        assert fieldsNotDefinedInEnclosingType != null : "Parameter 'fieldsNotDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert nonInitializersDefinedInEnclosingType != null : "Parameter 'nonInitializersDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert nonInitializersNotDefinedInEnclosingType != null : "Parameter 'nonInitializersNotDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert membersNotDefinedInEnclosingTypeWithoutInternalDefinition != null : "Parameter 'membersNotDefinedInEnclosingTypeWithoutInternalDefinition' of method 'processSuperType' must not be null";
        assert reachedExternals != null : "Parameter 'reachedExternals' of method 'processSuperType' must not be null";

        // Pushed on entry and popped on exit, so the stack always holds exactly the path from the
        // start type to the current type; callers rely on that balance.
        typeStack.push(type);

        if (!fieldsNotDefinedInEnclosingType.isEmpty())
        {
            final Iterator<JavaField> nextFieldIterator = fieldsNotDefinedInEnclosingType.iterator();
            while (nextFieldIterator.hasNext())
            {
                final JavaField nextField = nextFieldIterator.next();
                // Fields only reach this list when not defined in the start type, so a match is
                // their definition, not an override.
                final JavaField fieldInSuperType = findNonPrivateField(type, nextField.getShortName());
                if (fieldInSuperType != null)
                {
                    // The provided-by link and its lookup chain are created together, so a link
                    // that already exists from another path or an earlier run skips the chain as
                    // well.
                    if (!DependencyProcessor.dependencyAlreadyExists(nextField, fieldInSuperType, null,
                            JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                    {
                        nextField.addDependency(DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, nextField,
                                fieldInSuperType, -1));
                        // A copy is passed so the chain sees the path as it is now, independent of
                        // later pushes and pops on the shared stack.
                        addMemberLookupDependency(nextField, new ArrayDeque<>(typeStack), fieldInSuperType);
                    }
                    // Removed from the shared set even when the link already existed, because a
                    // definition has still been found on some path; iterator removal also stops
                    // deeper types in this branch from matching it again.
                    membersNotDefinedInEnclosingTypeWithoutInternalDefinition.remove(nextField);
                    nextFieldIterator.remove();
                }
            }
        }

        if (!nonInitializersDefinedInEnclosingType.isEmpty())
        {
            final Iterator<JavaNonInitializer> nextNonInitializerIterator = nonInitializersDefinedInEnclosingType.iterator();
            while (nextNonInitializerIterator.hasNext())
            {
                final JavaNonInitializer nextNonInitializer = nextNonInitializerIterator.next();
                // Methods defined in the start type are matched by name and descriptor to find
                // what they override.
                final JavaMethod foundMethodInSuperType = findNonPrivateMethod(type, nextNonInitializer.getShortName(),
                        nextNonInitializer.getDescriptor());

                if (foundMethodInSuperType != null)
                {
                    // OVERRIDES uses the overriding method's own line number, unlike the
                    // provided-by links, which use -1.
                    final int lineNumber = nextNonInitializer.getLineNumber();
                    if (!DependencyProcessor.dependencyAlreadyExists(nextNonInitializer, foundMethodInSuperType, null,
                            JavaDependencyType.OVERRIDES, lineNumber))
                    {
                        nextNonInitializer.addDependency(DependencyCreator.create(null, JavaDependencyType.OVERRIDES,
                                nextNonInitializer, foundMethodInSuperType, lineNumber));
                    }
                    // Removing the method here makes each path record only its nearest overridden
                    // method; other branches still hold their own copies and can record another
                    // one.
                    nextNonInitializerIterator.remove();
                }
            }
        }

        if (!nonInitializersNotDefinedInEnclosingType.isEmpty())
        {
            final Iterator<JavaNonInitializer> nextNonInitializerIterator = nonInitializersNotDefinedInEnclosingType.iterator();
            while (nextNonInitializerIterator.hasNext())
            {
                final JavaNonInitializer nextNonInitializer = nextNonInitializerIterator.next();
                // Inherited methods are handled like inherited fields but need the descriptor to
                // pick the right overload.
                final JavaMethod methodInSuperType = findNonPrivateMethod(type, nextNonInitializer.getShortName(),
                        nextNonInitializer.getDescriptor());
                if (methodInSuperType != null)
                {
                    if (!DependencyProcessor.dependencyAlreadyExists(nextNonInitializer, methodInSuperType, null,
                            JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                    {
                        nextNonInitializer.addDependency(DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY,
                                nextNonInitializer, methodInSuperType, -1));
                        addMemberLookupDependency(nextNonInitializer, new ArrayDeque<>(typeStack), methodInSuperType);
                    }
                    // Keeps the shared set and this branch's list in step, which the assertion at
                    // the end of this method depends on.
                    membersNotDefinedInEnclosingTypeWithoutInternalDefinition.remove(nextNonInitializer);
                    nextNonInitializerIterator.remove();
                }
            }
        }

        //Recurse into the superclass, interfaces and external parents of this type if necessary, otherwise reached the end of this stack
        if (!fieldsNotDefinedInEnclosingType.isEmpty() || !nonInitializersDefinedInEnclosingType.isEmpty()
                || !nonInitializersNotDefinedInEnclosingType.isEmpty())
        {
            //Still fields or non initializers defined in enclosing type left to explore
            final Set<JavaType> directSuperTypes = getModelHelper().getDirectSuperTypes(type);
            // A type without direct supertypes ends this path; otherwise every supertype is
            // searched on its own.
            if (!directSuperTypes.isEmpty())
            {
                //Recurse deeper into this hierarchy
                for (JavaType nextSuperType : directSuperTypes)
                {
                    // Copies of the lists let each branch remove what it finds without hiding
                    // members from sibling branches; the shared set and external map are passed
                    // uncopied because they collect results across branches.
                    processSuperType(typeStack, nextSuperType, new ArrayList<>(fieldsNotDefinedInEnclosingType),
                            new ArrayList<>(nonInitializersDefinedInEnclosingType), new ArrayList<>(nonInitializersNotDefinedInEnclosingType),
                            membersNotDefinedInEnclosingTypeWithoutInternalDefinition, reachedExternals);
                }
            }
            else
            {
                //There are no more direct super types; check if this is external
                if (type.isExternal())
                {
                    // Several paths can end at the same external type, so each external keeps a
                    // list of stack copies, one per path.
                    List<ArrayDeque<JavaType>> stacks = reachedExternals.get(type);
                    if (stacks == null)
                    {
                        stacks = new ArrayList<>(2);
                        reachedExternals.put(type, stacks);
                    }
                    // The copy includes this external type at the top, so a later chain ends at
                    // the member placed in it.
                    stacks.add(new ArrayDeque<>(typeStack));
                }
                else
                {
                    //Reached the end of this hierarchy without finding the definition - do nothing
                }
            }
        }
        else
        {
            // Every list removal is paired with a removal from the shared set, so once all lists
            // are empty no inherited member can still be missing a definition.
            assert membersNotDefinedInEnclosingTypeWithoutInternalDefinition.isEmpty() : "'membersNotDefinedInEnclosingTypeWithoutInternalDefinition' not empty";
        }
        typeStack.pop();
    }

    /**
     * Sorts the type's methods into those it defines and those it only inherits; members created
     * by this processor as lookup-only nodes are left out, so they never start a search of their
     * own.
     */
    private void collectNonInitializers(JavaType type, ArrayList<JavaNonInitializer> definedInEnclosingType,
            ArrayList<JavaNonInitializer> notDefinedInEnclosingType)
    {
        assert type != null : "Parameter 'type' of method 'collectNonInitializers' must not be null";
        assert definedInEnclosingType != null : "Parameter 'definedInEnclosingType' of method 'collectNonInitializers' must not be null";
        assert definedInEnclosingType.isEmpty() : "Not empty";
        assert notDefinedInEnclosingType != null : "Parameter 'fieldsNotDefinedInEnclosingType' of method 'collectNonInitializers' must not be null";
        assert notDefinedInEnclosingType.isEmpty() : "Not empty";

        for (JavaNonInitializer next : type.getChildren(JavaNonInitializer.class))
        {
            //Should not be possible to have a MEMBER_LOOKUP_ONLY defined in external type, because it was found through ParserDependency,
            //if it was the case, the method would not be MEMBER_LOOKUP_ONLY anymore
            if (!next.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
            {
                // Sorted by NOT_DEFINED_IN_ENCLOSING_TYPE, so defined methods lead to OVERRIDES
                // and inherited ones lead to MEMBER_DEFINITION_PROVIDED_BY in processSuperType.
                if (next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE))
                {
                    notDefinedInEnclosingType.add(next);
                }
                else
                {
                    definedInEnclosingType.add(next);
                }
            }
        }
        // The lists are copied once per supertype branch, so extra spare capacity is trimmed away
        // first.
        definedInEnclosingType.trimToSize();
        notDefinedInEnclosingType.trimToSize();
    }

    /**
     * Only inherited fields are collected; a field defined in the type itself gets no inheritance
     * dependency.
     */
    private void collectFields(JavaType type, ArrayList<JavaField> notDefinedInEnclosingType)
    {
        assert type != null : "Parameter 'type' of method 'collectFields' must not be null";
        assert notDefinedInEnclosingType != null : "Parameter 'notDefinedInEnclosingType' of method 'collectFields' must not be null";
        assert notDefinedInEnclosingType.isEmpty() : "Not empty";

        for (JavaField next : type.getChildren(JavaField.class))
        {
            //Should not be possible to have a MEMBER_LOOKUP_ONLY defined in external type, because it was found through ParserDependency,
            //if it was the case, the field would not be MEMBER_LOOKUP_ONLY anymore
            if (next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) && !next.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
            {
                notDefinedInEnclosingType.add(next);
            }
        }
        notDefinedInEnclosingType.trimToSize();
    }

    /**
     * Runs the supertype search for one type and then places still-undefined inherited members
     * into a chosen external type. A type without direct supertypes, or without matching members,
     * is left unchanged.
     */
    private void addIndirectDependencies(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'addIndirectDependencies' must not be null";

        final Set<JavaType> nextDirectSuperTypes = getModelHelper().getDirectSuperTypes(type);
        if (!nextDirectSuperTypes.isEmpty())
        {
            // The lists must be empty when passed, as the collect methods assert.
            final ArrayList<JavaField> fieldsNotDefinedInEnclosingType = new ArrayList<>();
            collectFields(type, fieldsNotDefinedInEnclosingType);
            final ArrayList<JavaNonInitializer> nonInitializersDefinedInEnclosingType = new ArrayList<>();
            final ArrayList<JavaNonInitializer> nonInitializersNotDefinedInEnclosingType = new ArrayList<>();
            collectNonInitializers(type, nonInitializersDefinedInEnclosingType, nonInitializersNotDefinedInEnclosingType);

            if (!fieldsNotDefinedInEnclosingType.isEmpty() || !nonInitializersDefinedInEnclosingType.isEmpty()
                    || !nonInitializersNotDefinedInEnclosingType.isEmpty())
            {
                //There are fields or non initializers to process and at least one direct super type.
                //For the members not defined in the enclosing type we look for a definition provided by a super type
                final Set<JavaMember> membersNotDefinedInEnclosingTypeWithoutInternalDefinition = new THashSet<>();
                // Starts as all inherited members of the type; processSuperType removes each one
                // for which any path finds a definition.
                membersNotDefinedInEnclosingTypeWithoutInternalDefinition.addAll(fieldsNotDefinedInEnclosingType);
                membersNotDefinedInEnclosingTypeWithoutInternalDefinition.addAll(nonInitializersNotDefinedInEnclosingType);

                // A LinkedHashMap keeps externals in the order they were reached, so the choice
                // among several CLASS-flagged entries below does not depend on hashing.
                final Map<JavaType, List<ArrayDeque<JavaType>>> reachedExternals = new LinkedHashMap<>();
                final ArrayDeque<JavaType> typeStack = new ArrayDeque<>();
                // The start type sits at the bottom of every stack, which is the position
                // addMemberLookupDependency skips.
                typeStack.push(type);

                // Each direct supertype gets its own list copies, the same branching rule as
                // inside processSuperType.
                for (JavaType nextSuperType : nextDirectSuperTypes)
                {
                    processSuperType(typeStack, nextSuperType, new ArrayList<>(fieldsNotDefinedInEnclosingType),
                            new ArrayList<>(nonInitializersDefinedInEnclosingType), new ArrayList<>(nonInitializersNotDefinedInEnclosingType),
                            membersNotDefinedInEnclosingTypeWithoutInternalDefinition, reachedExternals);
                }
                typeStack.pop();

                // Only inherited members that no path resolved are placed in an external type.
                if (!membersNotDefinedInEnclosingTypeWithoutInternalDefinition.isEmpty())
                {
                    //If reachedExternals contains several external types, only add dependency if we can identify one as an external class.
                    Map.Entry<JavaType, List<ArrayDeque<JavaType>>> external = null;
                    // With one external reached it is used whatever its kind; with none, the loop
                    // below finds nothing and no member is placed.
                    if (reachedExternals.size() == 1)
                    {
                        external = reachedExternals.entrySet().iterator().next();
                    }
                    else
                    {
                        // Examples: an interface and one CLASS-flagged type give that class; two
                        // interfaces give no choice; two CLASS-flagged types also give none, since
                        // the match is ambiguous.
                        for (Map.Entry<JavaType, List<ArrayDeque<JavaType>>> nextEntry : reachedExternals.entrySet())
                        {
                            if (nextEntry.getKey().hasFlag(JavaElementFlag.CLASS))
                            {
                                if (external == null)
                                {
                                    external = nextEntry;
                                }
                                else
                                {
                                    // A second CLASS-flagged external makes the choice ambiguous,
                                    // so scanning stops and nothing is placed.
                                    external = null;
                                    break;
                                }
                            }
                        }
                    }

                    if (external != null)
                    {
                        for (JavaMember nextMember : membersNotDefinedInEnclosingTypeWithoutInternalDefinition)
                        {
                            final JavaMember nextMemberInSuperType;
                            if (nextMember instanceof JavaField)
                            {
                                // The external type gets or creates a member with the same name
                                // (and descriptor for methods), which then serves as the
                                // definition for the inherited member.
                                nextMemberInSuperType = getElementAccessor().getField(external.getKey(), nextMember.getShortName(), m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                            }
                            else
                            {
                                assert nextMember instanceof JavaNonInitializer : "Unexpected class in method 'addIndirectDependencies': "
                                        + nextMember;
                                nextMemberInSuperType = getElementAccessor().getMethod(external.getKey(), nextMember.getShortName(), ((JavaMethod) nextMember).getDescriptor(),
                                    true, m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                            }

                            // The member now stands for the definition inside the external type,
                            // so it is no longer marked as coming from elsewhere.
                            nextMemberInSuperType.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                            // The provided-by link is guarded against duplicates, but the chains
                            // below run on every call; they add only links that do not yet exist.
                            if (!DependencyProcessor.dependencyAlreadyExists(nextMember, nextMemberInSuperType, null,
                                    JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                            {
                                nextMember.addDependency(DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY,
                                        nextMember, nextMemberInSuperType, -1));
                            }
                            // One chain per recorded path, so a member reached through two routes
                            // to the same external gets links along both.
                            for (ArrayDeque<JavaType> nextTypeStack : external.getValue())
                            {
                                addMemberLookupDependency(nextMember, nextTypeStack, nextMemberInSuperType);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses what this processor added to one type's members: lookup-only members are deleted,
     * and the other members lose OVERRIDES and provided-by links as well as all links with a
     * via-subtype context.
     */
    private void reset(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'reset' must not be null";

        for (JavaMember nextMember : type.getChildren(JavaMember.class))
        {
            if (nextMember.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
            {
                nextMember.remove();
            }
            else
            {
                // Iterates over a copy because dependencies are removed inside the loop.
                final List<ParserDependency> dependencies = new ArrayList<>(nextMember.getDependencies());
                for (ParserDependency nextParserDependency : dependencies)
                {
                    assert nextParserDependency instanceof JavaDependency : "Unexpected class in method 'reset': " + nextParserDependency;
                    final IParserDependencyType nextDependencyType = nextParserDependency.getDependencyType();
                    // Removes the OVERRIDES, provided-by, via-subtype and via-subtype-self links
                    // this processor adds; other dependencies stay.
                    if (nextDependencyType == JavaDependencyType.OVERRIDES
                            || nextDependencyType == JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY
                            || nextParserDependency.getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE
                            || nextParserDependency.getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE_SELF)
                    {
                        // The removal goes through the dependency's original source element, which
                        // owns it.
                        nextParserDependency.getOriginalFrom().removeDependency(nextParserDependency);
                    }
                }
            }
        }
    }

    /**
     * Links added for one type sit in its supertypes (lookup-only members, link targets) and its
     * subtypes (chains starting there), so all three are reset together before the type is
     * processed again.
     */
    void initializeAsUnparsed(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'initializeAsUnparsed' must not be null";
        reset(type);
        getModelHelper().getSuperTypes(type).forEach(superType -> reset(superType));
        getModelHelper().getSubTypes(type).forEach(subType -> reset(subType));
    }

    /**
     * Processes types in inheritance groups, checking for cancellation between types; a cancel
     * returns at once and leaves the work done so far in place.
     */
    void process(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'process' must not be null";

        if (!internalTypes.isEmpty())
        {
            LOGGER.debug("Process indirect dependencies");

            final IWorkerContext workerContext = getWorkerContext();
            // A LinkedHashSet keeps the input order when picking group seeds and allows removal of
            // whole groups.
            final Set<JavaType> internalTypesAsSet = new LinkedHashSet<>(internalTypes);
            /**
             * List of inheritance groups: each entry contains a list of all types belonging to an inheritance group.
             */
            final List<List<JavaType>> inheritanceGroups = new ArrayList<>();

            //Determine groups of types based on their superTypes and subTypes
            LOGGER.debug("Build inheritance groups based on " + internalTypes.size() + " internal type(s)");
            int iteration = 0;
            // Each pass takes the first remaining type as a seed, builds its group and removes the
            // whole group from the set, so the loop ends once every input type is in some group or
            // discarded.
            while (!internalTypesAsSet.isEmpty())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                LOGGER.debug("<<Iteration " + (++iteration) + ">>");
                final JavaType nextType = internalTypesAsSet.iterator().next();
                LOGGER.trace("Build inheritance group for type '" + nextType.getFqName() + "'");
                final List<JavaType> nextGroup = new ArrayList<>();
                nextGroup.addAll(getModelHelper().getSubTypes(nextType));
                // Only the subtypes are reversed, since the seed and its supertypes are added
                // after this call; the group order is reversed subtypes, then the seed, then its
                // supertypes.
                Collections.reverse(nextGroup);
                nextGroup.add(nextType);
                nextGroup.addAll(getModelHelper().getSuperTypes(nextType));
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Build inheritance group for type '" + nextType.getFqName() + "' - done - types in group in processing order: ");
                    int index = 0;
                    for (JavaType nextInGroup : nextGroup)
                    {
                        LOGGER.trace("[" + (++index) + "] Type in group '" + nextInGroup.getFqName() + "'");
                    }
                }

                // A group of one type has no supertype or subtype, so it is dropped without being
                // processed.
                final int nextGroupSize = nextGroup.size();
                if (nextGroupSize > 1)
                {
                    inheritanceGroups.add(nextGroup);
                    LOGGER.trace("Added inheritance group of " + nextGroupSize + " for type '" + nextType.getFqName() + "'");
                }
                else
                {
                    LOGGER.trace("Discarded single element inheritance group for type '" + nextType.getFqName() + "'");
                }
                // Removes group members from the remaining seeds; a supertype shared by two later
                // seeds can still land in two groups, in which case the existence checks keep a
                // second run from duplicating links.
                internalTypesAsSet.removeAll(nextGroup);
            }
            LOGGER.debug("Build inheritance groups based on " + internalTypes.size() + " internal type(s) - done");

            //Add indirect dependencies for each type of each inheritance group
            LOGGER.debug("Add indirect dependencies based on " + inheritanceGroups.size() + " inheritance group(s)");
            // Types are processed in the order stored in each group, one group after another.
            for (List<JavaType> nextInheritanceGroup : inheritanceGroups)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }
                for (JavaType nextType : nextInheritanceGroup)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    addIndirectDependencies(nextType);
                }
            }
            LOGGER.debug("Add indirect dependencies based on " + inheritanceGroups.size() + " inheritance group(s) - done");

            LOGGER.debug("Process indirect dependencies - done");
        }
    }
}
