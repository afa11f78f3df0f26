/*
 * Adds inheritance-based dependencies among the members of Java types: OVERRIDES edges from
 * methods to the nearest non-private supertype method with the same name and descriptor,
 * MEMBER_DEFINITION_PROVIDED_BY edges from members flagged NOT_DEFINED_IN_ENCLOSING_TYPE to the
 * supertype member that supplies them, and chains of VIA_SUBTYPE / VIA_SUBTYPE_SELF edges through
 * lookup-only members created in each intermediate type. processIndirectDependencies groups the
 * internal types into inheritance groups and runs addIndirectDependencies on every member of each
 * group. addIndirectDependencies walks the supertypes depth-first through processSuperType,
 * carrying a stack of the types on the current path. Members that no internal supertype resolves
 * are bound to one external root type where it can be picked unambiguously. reset and
 * initializeAsUnparsed remove everything this processing adds, so a type and its hierarchy can be
 * processed again.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyResolver;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.ParserContext;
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

final class InheritanceDependencyProcessor extends JavaModelProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(InheritanceDependencyProcessor.class);

    InheritanceDependencyProcessor(ParserContext elementAccessor, JavaGlobalModelHelper globalModelHelper, IWorkerContext workerContext)
    {
        super(elementAccessor, globalModelHelper, workerContext);
    }

    /**
     * Copies every self-reference of the start member onto the first hop of a lookup chain as
     * VIA_SUBTYPE_SELF edges, one for each line number and dependency type pair, keeping each
     * source line. For example, {5=[READ], 9=[READ, WRITE]} gives three edges, except those
     * already present.
     */
    private void addViaSubtypeSelfDependencies(JavaMember fromMember, JavaMember toMember, Map<Integer, Set<JavaDependencyType>> selfReferencingDependencies)
    {
        assert fromMember != null : "Parameter 'fromMember' of method 'addViaSubtypeSelfDependencies' must not be null";
        assert toMember != null : "Parameter 'toMember' of method 'addViaSubtypeSelfDependencies' must not be null";
        assert fromMember != toMember : "Same instances: " + fromMember;
        assert selfReferencingDependencies != null && !selfReferencingDependencies.isEmpty() : "Parameter 'selfReferencingDependencies' of method 'addViaSubtypeSelfDependencies' must not be empty";

        for (Map.Entry<Integer, Set<JavaDependencyType>> nextEntry : selfReferencingDependencies.entrySet())
        {
            int nextLineNumberAsInt = nextEntry.getKey().intValue();
            for (JavaDependencyType nextDependencyType : nextEntry.getValue())
            {
                // The existence check includes the line number, so the same dependency type may
                // appear once per line between the same two members.
                if (!DependencyResolver.dependencyAlreadyExists(fromMember, toMember, JavaDependencyContext.VIA_SUBTYPE_SELF, nextDependencyType, nextLineNumberAsInt))
                {
                    fromMember.addDependency(DependencyCreator.create(JavaDependencyContext.VIA_SUBTYPE_SELF, nextDependencyType, fromMember, toMember, nextLineNumberAsInt));
                }
            }
        }
    }

    /**
     * Adds one VIA_SUBTYPE edge per dependency type with line number -1, so these chain edges are
     * not tied to a source line and a repeated call adds nothing new.
     */
    private void addViaSubtypeDependencies(JavaMember fromMember, JavaMember toMember, Set<JavaDependencyType> dependencyTypes)
    {
        assert fromMember != null : "Parameter 'fromMember' of method 'addViaSubtypeDependencies' must not be null";
        assert toMember != null : "Parameter 'toMember' of method 'addViaSubtypeDependencies' must not be null";
        assert fromMember != toMember : "Same instance: " + fromMember;
        assert dependencyTypes != null && !dependencyTypes.isEmpty() : "Parameter 'dependencyTypes' of method 'addViaSubtypeDependencies' must not be empty";

        for (JavaDependencyType nextDependencyType : dependencyTypes)
        {
            if (!DependencyResolver.dependencyAlreadyExists(fromMember, toMember, JavaDependencyContext.VIA_SUBTYPE, nextDependencyType, -1))
            {
                fromMember.addDependency(DependencyCreator.create(JavaDependencyContext.VIA_SUBTYPE, nextDependencyType, fromMember, toMember, -1));
            }
        }
    }

    /**
     * Builds the lookup chain from startMember up to endMember along typeStack, whose head is the
     * type of endMember and whose tail is the type of startMember. Each intermediate type gets a
     * lookup-only field or method of the same name (and descriptor), linked hop by hop. The edges
     * take the dependency types of the references that reach startMember, so the chain shows which
     * kinds of access travel through each type. If nothing references startMember, no chain is
     * built.
     */
    private void addMemberLookupDependency(JavaMember startMember, ArrayDeque<JavaType> typeStack, JavaMember endMember)
    {
        assert startMember != null : "Parameter 'startMember' of method 'addMemberLookupDependency' must not be null";
        assert typeStack != null : "Parameter 'typeStack' of method 'addMemberLookupDependency' must not be null";
        assert typeStack.size() >= 2 : "At least 2 entries expected";
        assert endMember != null : "Parameter 'endMember' of method 'addMemberLookupDependency' must not be null";
        assert startMember != endMember : "Same instances";

        // Insertion-ordered and free of duplicates, so each dependency type is added once per hop
        // even when many references share it.
        final Set<JavaDependencyType> dependencyTypes = new LinkedHashSet<>();
        final JavaType nextStartMemberParent = startMember.getParent(JavaType.class);
        assert nextStartMemberParent != null : "'nextStartMemberParent' of method 'addMemberLookupDependency' must not be null";

        // Keyed by line number in ascending order, grouping the dependency types of the
        // self-references on each line.
        final Map<Integer, Set<JavaDependencyType>> selfReferencingDependencies = new TreeMap<>();
        int numberOfDependencies = 0;
        int numberOfSelfReferences = 0;
        // Counts every incoming reference into numberOfDependencies and, in addition, those whose
        // origin lies in the start member's own type into numberOfSelfReferences.
        for (Iterator<ParserDependency> incoming = startMember.getIncomingDependencyIterator(); incoming.hasNext();)
        {
            final ParserDependency nextParserDependency = incoming.next();
            final IParserDependencyType nextDependencyType = nextParserDependency.getDependencyType();
            assert nextDependencyType instanceof JavaDependencyType : "Unexpected class in method 'addMemberLookupDependency': " + nextDependencyType;

            final ProgrammingElement nextFrom = nextParserDependency.getOriginalFrom();
            // SELF_OR_FIRST_PARENT makes an origin that is itself a type count as its own parent,
            // so a reference made directly from the start member's type is also seen as a
            // self-reference.
            final JavaType nextFromParent = nextFrom.getParent(JavaType.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert nextFromParent != null : "'nextFromParent' of method 'addMemberLookupDependency' must not be null";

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
            // Self-references are added here too, so dependencyTypes always covers every incoming
            // dependency type.
            dependencyTypes.add((JavaDependencyType) nextDependencyType);
            numberOfDependencies++;
        }

        if (numberOfDependencies > 0)
        {
            boolean isField;

            // The start member decides between field and method handling, and the assertions
            // require endMember to be of the same kind.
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

            // Compares the number of incoming dependencies with the number of those that are self
            // references. For example, three references from the own type on lines 5, 7
            // and 9 give 3 == 3, so the first hop gets only per-line VIA_SUBTYPE_SELF edges and no
            // VIA_SUBTYPE edges.
            final boolean onlySelfReferencesFound = numberOfDependencies == numberOfSelfReferences;

            // Walks from the tail of the deque (the start member's type, pushed first) toward the
            // head (the type holding endMember). With stack [A, B, C] for C extends B extends A,
            // the order is C, B, A: C is skipped, a lookup member is made in B, and the last hop
            // links B's member to A's endMember.
            final Iterator<JavaType> iterator = typeStack.descendingIterator();
            final int size = typeStack.size();
            int i = 0;
            // Advances one hop per type, so each new edge starts at the member created in the
            // previous step.
            JavaMember currentMember = startMember;
            while (iterator.hasNext())
            {
                final JavaType nextType = iterator.next();

                //nextType is the starting JavaType - ignore!
                if (i != 0)
                {
                    //last element in chain - add dependency
                    if (i == size - 1)
                    {
                        // Only the first hop (i == 1) carries the per-line self-reference edges.
                        // When the stack has just two entries, the first hop is also the last hop.
                        if (i == 1 && !selfReferencingDependencies.isEmpty())
                        {
                            addViaSubtypeSelfDependencies(currentMember, endMember, selfReferencingDependencies);
                        }

                        // Later hops always get VIA_SUBTYPE edges. The first hop gets them only if
                        // some reference came from outside the start member's type.
                        if (i != 1 || !onlySelfReferencesFound)
                        {
                            addViaSubtypeDependencies(currentMember, endMember, dependencyTypes);
                        }
                    }
                    else
                    {
                        JavaMember nextMember;
                        if (isField)
                        {
                            // The intermediate member is looked up or created in nextType under
                            // the same short name, and the supplied callback adds
                            // MEMBER_LOOKUP_ONLY to it.
                            nextMember = getElementAccessor().createField(nextType, currentMember.getShortName(), m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                        }
                        else
                        {
                            // Methods are matched by name and descriptor, so an overloaded method
                            // gets its own chain of lookup members.
                            nextMember = getElementAccessor().createMethod(nextType, currentMember.getShortName(),
                                    ((JavaNonInitializer) currentMember).getDescriptor(), true, m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                        }

                        // Only lookup-only members get their flags adjusted. On an external type
                        // the member loses NOT_DEFINED_IN_ENCLOSING_TYPE, and on an internal type
                        // it loses EXTERNAL.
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

                        if (i == 1 && !selfReferencingDependencies.isEmpty())
                        {
                            addViaSubtypeSelfDependencies(currentMember, nextMember, selfReferencingDependencies);
                        }

                        if (i != 1 || !onlySelfReferencesFound)
                        {
                            addViaSubtypeDependencies(currentMember, nextMember, dependencyTypes);
                        }
                        // The member just created becomes the source of the next hop.
                        currentMember = nextMember;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Returns the method of the given name and descriptor found through the model helper, or null
     * if it is missing or private. Because && binds tighter than ||, a method flagged
     * NOT_DEFINED_IN_ENCLOSING_TYPE is also rejected unless it is external. For example, a lookup
     * placeholder in an internal type is not returned, but one in an external type is.
     */
    private JavaMethod findNonPrivateMethod(JavaType type, String name, String methodDescriptor)
    {
        assert type != null : "Parameter 'type' of method 'findNonPrivateMethod' must not be null";
        assert name != null : "Parameter 'name' of method 'findNonPrivateMethod' must not be null";

        final JavaMethod method = getModelHelper().getMethod(type, name, methodDescriptor, JavaGlobalModelHelper.getMethodType(name), true);
        return method == null || method.hasFlag(JavaElementFlag.PRIVATE)
                || method.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) && !method.isExternal() ? null : method;
    }

    /**
     * Same filter as findNonPrivateMethod, applied to a field found by name alone.
     */
    private JavaField findNonPrivateField(JavaType type, String name)
    {
        assert type != null : "Parameter 'type' of method 'findNonPrivateField' must not be null";
        assert name != null : "Parameter 'name' of method 'findNonPrivateField' must not be null";

        final JavaField field = getModelHelper().getField(type, name);
        return field == null || field.hasFlag(JavaElementFlag.PRIVATE)
                || field.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) && !field.isExternal() ? null : field;
    }

    /**
     * Visits one supertype on the path held in typeStack and resolves the candidate members it
     * can. The three lists are this branch's own copies, and a member found here is removed from
     * them, so only the nearest supertype on each path binds a member. The set of members without
     * an internal definition and the map of reached externals are shared across all branches. If
     * candidates remain, the walk recurses into the direct supertypes. If the type has none and is
     * external, the current path is recorded in reachedExternals.
     */
    private void processSuperType(ArrayDeque<JavaType> typeStack, JavaType type, List<JavaField> fieldsNotDefinedInEnclosingType,
            List<JavaNonInitializer> nonInitializersDefinedInEnclosingType, List<JavaNonInitializer> nonInitializersNotDefinedInEnclosingType,
            Set<JavaMember> membersNotDefinedInEnclosingTypeWithoutInternalDefinition, Map<JavaType, List<ArrayDeque<JavaType>>> reachedExternals)
    {
        assert typeStack != null : "Parameter 'typeStack' of method 'processSuperType' must not be null";
        assert type != null : "Parameter 'type' of method 'processSuperType' must not be null";
        assert fieldsNotDefinedInEnclosingType != null : "Parameter 'fieldsNotDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert nonInitializersDefinedInEnclosingType != null : "Parameter 'nonInitializersDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert nonInitializersNotDefinedInEnclosingType != null : "Parameter 'nonInitializersNotDefinedInEnclosingType' of method 'processSuperType' must not be null";
        assert membersNotDefinedInEnclosingTypeWithoutInternalDefinition != null : "Parameter 'membersNotDefinedInEnclosingTypeWithoutInternalDefinition' of method 'processSuperType' must not be null";
        assert reachedExternals != null : "Parameter 'reachedExternals' of method 'processSuperType' must not be null";

        // Pushed here and popped at the end of the method, so the stack always holds exactly the
        // path from the processed type to the current supertype.
        typeStack.push(type);

        if (!fieldsNotDefinedInEnclosingType.isEmpty())
        {
            final Iterator<JavaField> nextFieldIterator = fieldsNotDefinedInEnclosingType.iterator();
            while (nextFieldIterator.hasNext())
            {
                final JavaField nextField = nextFieldIterator.next();
                final JavaField fieldInSuperType = findNonPrivateField(type, nextField.getShortName());
                if (fieldInSuperType != null)
                {
                    if (!DependencyResolver.dependencyAlreadyExists(nextField, fieldInSuperType, null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                    {
                        nextField.addDependency(DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, nextField, fieldInSuperType, -1));
                        // The stack is copied because typeStack keeps changing as the recursion
                        // goes on, while addMemberLookupDependency needs this exact path.
                        addMemberLookupDependency(nextField, new ArrayDeque<>(typeStack), fieldInSuperType);
                    }

                    // Being found in any branch counts as having an internal definition, so the
                    // shared set is updated even though the list change affects only this branch.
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
                final JavaMethod foundMethodInSuperType = findNonPrivateMethod(type, nextNonInitializer.getShortName(), nextNonInitializer.getDescriptor());

                if (foundMethodInSuperType != null)
                {
                    // An OVERRIDES edge carries the overriding method's own line number, and only
                    // the nearest matching supertype method on a path gets it, because the method
                    // is removed from the list once matched.
                    final int lineNumber = nextNonInitializer.getLineNumber();
                    if (!DependencyResolver.dependencyAlreadyExists(nextNonInitializer, foundMethodInSuperType, null, JavaDependencyType.OVERRIDES, lineNumber))
                    {
                        nextNonInitializer.addDependency(DependencyCreator.create(null, JavaDependencyType.OVERRIDES, nextNonInitializer, foundMethodInSuperType, lineNumber));
                    }
                    // Overriding methods are not in the shared set and need no lookup chain, so
                    // only the list entry is dropped.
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

                final JavaMethod methodInSuperType = findNonPrivateMethod(type, nextNonInitializer.getShortName(), nextNonInitializer.getDescriptor());
                if (methodInSuperType != null)
                {
                    if (!DependencyResolver.dependencyAlreadyExists(nextNonInitializer, methodInSuperType, null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                    {
                        nextNonInitializer.addDependency(
                                DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, nextNonInitializer, methodInSuperType, -1));
                        // Unlike OVERRIDES, a method that is not defined in its own type also gets
                        // a lookup chain, built like the chain for fields.
                        addMemberLookupDependency(nextNonInitializer, new ArrayDeque<>(typeStack), methodInSuperType);
                    }

                    membersNotDefinedInEnclosingTypeWithoutInternalDefinition.remove(nextNonInitializer);
                    nextNonInitializerIterator.remove();
                }
            }
        }

        // The branch stops once every candidate is resolved. At that point the assertion expects
        // the shared set of unresolved members to be empty as well.
        if (fieldsNotDefinedInEnclosingType.isEmpty() && nonInitializersDefinedInEnclosingType.isEmpty() && nonInitializersNotDefinedInEnclosingType.isEmpty())
        {
            assert membersNotDefinedInEnclosingTypeWithoutInternalDefinition.isEmpty() : "'membersNotDefinedInEnclosingTypeWithoutInternalDefinition' not empty";
        }
        else
        {
            final Set<JavaType> directSuperTypes = getModelHelper().getDirectSuperTypes(type);
            if (!directSuperTypes.isEmpty())
            {
                for (JavaType nextSuperType : directSuperTypes)
                {
                    // Each direct supertype gets fresh copies of the remaining candidates, so what
                    // one sibling resolves stays open for the others. The shared set and map,
                    // however, see the results of every branch.
                    processSuperType(typeStack, nextSuperType, new ArrayList<>(fieldsNotDefinedInEnclosingType), new ArrayList<>(nonInitializersDefinedInEnclosingType),
                            new ArrayList<>(nonInitializersNotDefinedInEnclosingType), membersNotDefinedInEnclosingTypeWithoutInternalDefinition, reachedExternals);
                }
            }
            else if (type.isExternal())
            {
                // The path to each external root is stored per external type, and one type can be
                // reached by several paths, for example through two interfaces that both extend
                // it.
                List<ArrayDeque<JavaType>> stacks = reachedExternals.get(type);
                if (stacks == null)
                {
                    stacks = new ArrayList<>(2);
                    reachedExternals.put(type, stacks);
                }
                // A copy of the stack is stored because the live deque is popped on return.
                stacks.add(new ArrayDeque<>(typeStack));
            }
        }
        typeStack.pop();
    }

    /**
     * Splits the methods of a type into those it defines and those flagged
     * NOT_DEFINED_IN_ENCLOSING_TYPE. Lookup-only members made by earlier runs are skipped, so they
     * are never treated as candidates. Both lists must be empty on entry.
     */
    private void collectNonInitializers(JavaType type, ArrayList<JavaNonInitializer> definedInEnclosingType, ArrayList<JavaNonInitializer> notDefinedInEnclosingType)
    {
        assert type != null : "Parameter 'type' of method 'collectNonInitializers' must not be null";
        assert definedInEnclosingType != null : "Parameter 'definedInEnclosingType' of method 'collectNonInitializers' must not be null";
        assert definedInEnclosingType.isEmpty() : "Not empty";
        assert notDefinedInEnclosingType != null : "Parameter 'fieldsNotDefinedInEnclosingType' of method 'collectNonInitializers' must not be null";
        assert notDefinedInEnclosingType.isEmpty() : "Not empty";
        for (JavaNonInitializer next : type.getChildren(JavaNonInitializer.class))
        {
            if (!next.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
            {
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
        // The lists are only read and copied after this, so any spare capacity is dropped.
        definedInEnclosingType.trimToSize();
        notDefinedInEnclosingType.trimToSize();
    }

    /**
     * Collects only fields flagged NOT_DEFINED_IN_ENCLOSING_TYPE. Fields the type defines itself
     * are left out, because nothing in this processor handles field hiding.
     */
    private void collectFields(JavaType type, ArrayList<JavaField> notDefinedInEnclosingType)
    {
        assert type != null : "Parameter 'type' of method 'collectFields' must not be null";
        assert notDefinedInEnclosingType != null : "Parameter 'notDefinedInEnclosingType' of method 'collectFields' must not be null";
        assert notDefinedInEnclosingType.isEmpty() : "Not empty";

        for (JavaField next : type.getChildren(JavaField.class))
        {
            if (next.hasFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE) && !next.hasFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY))
            {
                notDefinedInEnclosingType.add(next);
            }
        }

        notDefinedInEnclosingType.trimToSize();
    }

    /**
     * Resolves the members of one type against its supertype hierarchy and then binds whatever is
     * still open to a single external root. A type without direct supertypes, or with no candidate
     * members, is left unchanged.
     */
    private void addIndirectDependencies(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'addIndirectDependencies' must not be null";

        final Set<JavaType> nextDirectSuperTypes = getModelHelper().getDirectSuperTypes(type);
        if (!nextDirectSuperTypes.isEmpty())
        {
            final ArrayList<JavaField> fieldsNotDefinedInEnclosingType = new ArrayList<>();
            collectFields(type, fieldsNotDefinedInEnclosingType);

            final ArrayList<JavaNonInitializer> nonInitializersDefinedInEnclosingType = new ArrayList<>();
            final ArrayList<JavaNonInitializer> nonInitializersNotDefinedInEnclosingType = new ArrayList<>();
            collectNonInitializers(type, nonInitializersDefinedInEnclosingType, nonInitializersNotDefinedInEnclosingType);

            if (!(fieldsNotDefinedInEnclosingType.isEmpty() && nonInitializersDefinedInEnclosingType.isEmpty() && nonInitializersNotDefinedInEnclosingType.isEmpty()))
            {
                // Holds only members the type does not define itself. Overriding methods are not
                // added because they need no definition from a supertype.
                final Set<JavaMember> membersNotDefinedInEnclosingTypeWithoutInternalDefinition = new THashSet<>();
                membersNotDefinedInEnclosingTypeWithoutInternalDefinition.addAll(fieldsNotDefinedInEnclosingType);
                membersNotDefinedInEnclosingTypeWithoutInternalDefinition.addAll(nonInitializersNotDefinedInEnclosingType);

                // Insertion order follows the order in which the depth-first walk reached each
                // external root, which decides the result when the map has exactly one entry.
                final Map<JavaType, List<ArrayDeque<JavaType>>> reachedExternals = new LinkedHashMap<>();
                final ArrayDeque<JavaType> typeStack = new ArrayDeque<>();
                // The processed type sits at the bottom of the stack, so every recorded path
                // begins with it and addMemberLookupDependency can skip it as the first element.
                typeStack.push(type);

                for (JavaType nextSuperType : nextDirectSuperTypes)
                {
                    processSuperType(typeStack, nextSuperType, new ArrayList<>(fieldsNotDefinedInEnclosingType), new ArrayList<>(nonInitializersDefinedInEnclosingType),
                            new ArrayList<>(nonInitializersNotDefinedInEnclosingType), membersNotDefinedInEnclosingTypeWithoutInternalDefinition, reachedExternals);
                }

                // Restores an empty stack. Paths that were needed were already copied into
                // reachedExternals or into lookup chains.
                typeStack.pop();

                if (!(membersNotDefinedInEnclosingTypeWithoutInternalDefinition.isEmpty()))
                {
                    Map.Entry<JavaType, List<ArrayDeque<JavaType>>> external = null;
                    // A single reached external is used as it is, whether it is a class or an
                    // interface.
                    if (reachedExternals.size() == 1)
                    {
                        external = reachedExternals.entrySet().iterator().next();
                    }
                    else
                    {
                        // With several externals, or none, the target is the only one flagged
                        // CLASS. For example, two interfaces and one class give that class, two
                        // classes give null, and an empty map gives null.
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
                                    external = null;
                                    break;
                                }
                            }
                        }
                    }

                    // Without a unique target the remaining members get no definition edge at all.
                    if (external != null)
                    {
                        JavaMember nextMemberInSuperType;
                        for (JavaMember nextMember : membersNotDefinedInEnclosingTypeWithoutInternalDefinition)
                        {
                            if (nextMember instanceof JavaField)
                            {
                                nextMemberInSuperType = getElementAccessor().createField(external.getKey(), nextMember.getShortName(),
                                        m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                            }
                            else
                            {
                                assert nextMember instanceof JavaNonInitializer : "Unexpected class in method 'addIndirectDependencies': " + nextMember;
                                nextMemberInSuperType = getElementAccessor().createMethod(external.getKey(), nextMember.getShortName(),
                                        ((JavaMethod) nextMember).getDescriptor(), true, m -> m.addFlag(JavaElementFlag.MEMBER_LOOKUP_ONLY));
                            }

                            // The member created in the external type is marked as defined there,
                            // so findNonPrivateField and findNonPrivateMethod accept it on later
                            // lookups.
                            nextMemberInSuperType.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                            if (!DependencyResolver.dependencyAlreadyExists(nextMember, nextMemberInSuperType, null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, -1))
                            {
                                nextMember.addDependency(
                                        DependencyCreator.create(null, JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY, nextMember, nextMemberInSuperType, -1));
                            }

                            // One chain is built for every path that led to the chosen external
                            // type, so each intermediate type on each path gets its own lookup
                            // member.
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
     * Removes from one type every lookup-only member and every dependency of the kinds this
     * processor creates. This lets addIndirectDependencies run again without building on stale
     * results.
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
                // The dependencies are copied first, because removeDependency changes the member's
                // collection while the loop runs.
                for (ParserDependency nextParserDependency : new ArrayList<>(nextMember.getDependencies()))
                {
                    assert nextParserDependency instanceof JavaDependency : "Unexpected class in method 'reset': " + nextParserDependency;
                    final IParserDependencyType nextDependencyType = nextParserDependency.getDependencyType();
                    if (nextDependencyType == JavaDependencyType.OVERRIDES || nextDependencyType == JavaDependencyType.MEMBER_DEFINITION_PROVIDED_BY
                            || nextParserDependency.getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE
                            || nextParserDependency.getDependencyContext() == JavaDependencyContext.VIA_SUBTYPE_SELF)
                    {
                        // The removal goes through the original origin of the dependency rather
                        // than through nextMember.
                        nextParserDependency.getOriginalFrom().removeDependency(nextParserDependency);
                    }
                }
            }
        }
    }

    /**
     * Clears this processor's results on the type itself and on all its supertypes and subtypes,
     * because chains and lookup members created for this type can live in any of them.
     */
    void initializeAsUnparsed(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'initializeAsUnparsed' must not be null";
        reset(type);
        getModelHelper().getSuperTypes(type).forEach(superType -> reset(superType));
        getModelHelper().getSubTypes(type).forEach(subType -> reset(subType));
    }

    /**
     * Processes all given internal types in inheritance groups and stops at the next check if the
     * worker is canceled, leaving the groups before it done and the rest untouched. An empty list
     * does nothing.
     */
    void processIndirectDependencies(List<JavaType> internalTypes)
    {
        assert internalTypes != null : "Parameter 'internalTypes' of method 'process' must not be null";
        if (!internalTypes.isEmpty())
        {
            logger.debug("Process indirect dependencies");

            final IWorkerContext workerContext = getWorkerContext();

            // A working set in insertion order. Each pass takes its first element as the seed of a
            // group and removes the whole group, so every type is seeded at most once.
            final Set<JavaType> internalTypesAsSet = new LinkedHashSet<>(internalTypes);
            final List<List<JavaType>> inheritanceGroups = new ArrayList<>();

            logger.debug("Build inheritance groups based on " + internalTypes.size() + " internal type(s)");
            int iteration = 0;
            while (!internalTypesAsSet.isEmpty())
            {
                // Cancellation is checked before each group is built, and again before each group
                // and each type is processed.
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                logger.debug("<<Iteration " + ++iteration + ">>");

                final JavaType nextType = internalTypesAsSet.iterator().next();

                logger.trace("Build inheritance group for type '" + nextType.getFqName() + "'");

                // The group lists the seed's subtypes in reversed order, then the seed, then its
                // supertypes. A type can still appear in several groups, for example a supertype
                // shared by two hierarchies, and the existence checks keep the repeated runs from
                // duplicating edges.
                final List<JavaType> nextGroup = new ArrayList<>();
                nextGroup.addAll(getModelHelper().getSubTypes(nextType));
                Collections.reverse(nextGroup);
                nextGroup.add(nextType);
                nextGroup.addAll(getModelHelper().getSuperTypes(nextType));

                if (logger.isTraceEnabled())
                {
                    logger.trace("Build inheritance group for type '" + nextType.getFqName() + "' - done - types in group in processing order: ");
                    int index = 0;
                    for (JavaType nextInGroup : nextGroup)
                    {
                        logger.trace("[" + ++index + "] Type in group '" + nextInGroup.getFqName() + "'");
                    }
                }

                final int nextGroupSize = nextGroup.size();
                // A group of one means the seed has neither subtypes nor supertypes, so
                // addIndirectDependencies would find nothing to do for it.
                if (nextGroupSize > 1)
                {
                    inheritanceGroups.add(nextGroup);
                    logger.trace("Added inheritance group of " + nextGroupSize + " for type '" + nextType.getFqName() + "'");
                }
                else
                {
                    logger.trace("Discarded single element inheritance group for type '" + nextType.getFqName() + "'");
                }

                // Removes every group member, including external supertypes that were never in the
                // set, so types already covered are not used as seeds again.
                internalTypesAsSet.removeAll(nextGroup);
            }

            logger.debug("Build inheritance groups based on " + internalTypes.size() + " internal type(s) - done");

            logger.debug("Add indirect dependencies based on " + inheritanceGroups.size() + " inheritance group(s)");
            for (List<JavaType> nextInheritanceGroup : inheritanceGroups)
            {
                if (workerContext.hasBeenCanceled())
                {
                    return;
                }

                // Types are processed in group order, so each one is resolved against its
                // supertypes in the order the group lists them.
                for (JavaType nextType : nextInheritanceGroup)
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }

                    addIndirectDependencies(nextType);
                }
            }
            logger.debug("Add indirect dependencies based on " + inheritanceGroups.size() + " inheritance group(s) - done");
            logger.debug("Process indirect dependencies - done");
        }
    }
}
