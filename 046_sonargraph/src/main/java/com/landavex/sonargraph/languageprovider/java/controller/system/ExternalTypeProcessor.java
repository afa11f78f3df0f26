/*
 * Resolves external types, meaning types flagged EXTERNAL that the parsed code refers to, once
 * parsing has modified them. processModifiedTypes is the entry point. It first merges external
 * types that share an fq name, then sorts the survivors with DEEPER_FIRST and checks each against
 * m_registry. An external type that is the only entry under its name is pruned if unused, or else
 * kept: it is re-parented under an enclosing type or an external compilation unit, and its flags
 * are adjusted. An external type that shares its name with other types has its incoming
 * dependencies from non-external elements copied to them, and is then removed from the registry
 * and the model.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.DependencyProcessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaElementAccessor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.IJavaGlobalModel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.base.JavaTypeInfo;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaNameUtility;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.IJavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaConstructor;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaExternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaStaticBlock;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.JavaDependencyType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Works only on external JavaType instances passed in by processModifiedTypes, using the element
 * accessor and worker context it gets from the JavaModelProcessor base.
 */
final class ExternalTypeProcessor extends JavaModelProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalTypeProcessor.class);

    /**
     * Supplies the unknown jar, the namespace fragment creator, the model service provider and
     * type lookup by fq name, which are used when external types are re-parented.
     */
    private final IJavaGlobalModel m_globalModel;
    /**
     * Maps fq names to JavaTypeInfo lists; whether a name has one entry or several decides between
     * keeping or pruning an external type and converting it to internal ones.
     */
    private final JavaTypeRegistry m_registry;

    /**
     * Both extra collaborators are checked only by assertions, so with assertions disabled a null
     * is stored and fails only when first used.
     */
    ExternalTypeProcessor(IJavaElementAccessor elementAccessor, JavaGlobalModelHelper helper, IWorkerContext workerContext, IJavaGlobalModel globalModel,
            JavaTypeRegistry registry)
    {
        super(elementAccessor, helper, workerContext);

        assert globalModel != null : "Parameter 'globalModel' of method 'ExternalTypeProcessor' must not be null";
        assert registry != null : "Parameter 'registry' of method 'ExternalTypeProcessor' must not be null";
        m_globalModel = globalModel;
        m_registry = registry;
    }

    /**
     * Moves a type under a JavaExternalCompilationUnit named after its main type. The unit sits in
     * the namespace element returned for the package, or directly in the unknown jar for an empty
     * package name. The unit is created on first use and found by short name on later calls, so
     * several types with the same main type name share one unit.
     */
    private void addTypeToExternalCompilationUnit(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'assignTypeToExternalCompilationUnit' must not be null";

        NamedElement parentOfExternalClassFile = null;
        // The relative path always starts with ./ and ends with the main type name; folders are
        // inserted only when the package name is non-empty.
        String relPath = "./";

        String packageName = JavaNameUtility.getPackageNameFromFullyQualifiedTypeName(type.getFqName());
        if (packageName.length() > 0)
        {
            parentOfExternalClassFile = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(m_globalModel.getModelServiceProvider(),
                    m_globalModel.getUnknownJar(), packageName, m_globalModel.getNamespaceFragmentCreator());
            // Uses the name of the parent element actually returned, with dots turned into
            // slashes: a parent named a.b adds a/b/ to give ./a/b/ plus the main type name.
            relPath += parentOfExternalClassFile.getName().replace('.', '/') + "/";
        }
        else
        {
            parentOfExternalClassFile = m_globalModel.getUnknownJar();
        }
        String sourceName = JavaNameUtility.getMainTypeName(type.getFqName());
        relPath += sourceName;

        // Existing units are looked up by short name under the chosen parent only; at most one is
        // expected, and a second match trips the assertion below.
        List<JavaExternalCompilationUnit> javaFiles = parentOfExternalClassFile.getChildren(new ShortNameFilter(sourceName), JavaExternalCompilationUnit.class);
        JavaExternalCompilationUnit javaExternalCompilationUnit = null;
        if (javaFiles.size() > 0)
        {
            assert javaFiles.size() == 1 : "More than one java file found";
            javaExternalCompilationUnit = javaFiles.get(0);
        }
        else
        {
            javaExternalCompilationUnit = new JavaExternalCompilationUnit(m_globalModel.getModelServiceProvider(), parentOfExternalClassFile, relPath);
            parentOfExternalClassFile.addChild(javaExternalCompilationUnit);
        }
        // Re-parents only when the type is not already in this unit, so a repeated call changes
        // nothing; the old parent drops the type first so it is never listed under two parents.
        NamedElement currentParent = type.getParent();
        if (currentParent != javaExternalCompilationUnit)
        {
            if (currentParent != null)
            {
                currentParent.removeChild(type);
            }
            type.setParent(javaExternalCompilationUnit);
            javaExternalCompilationUnit.addChild(type);
        }
    }

    /**
     * Returns true when the element is external, has no child types, and every incoming dependency
     * comes from the element itself, from an external enclosing type or one of that type's direct
     * members, or from one of the element's own members. Any other source makes it return false at
     * once. For example, an external nested type referenced only by a method of its external outer
     * type passes, while one referenced by an internal class does not. An element with no incoming
     * dependencies passes on the first two checks alone.
     */
    boolean isExternalWithoutChildrenAndIncomingDependencies(IJavaElement element)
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

        if (element.hasIncomingDependencies())
        {
            for (ParserDependency nextIncomingDependency : element.getIncomingDependencies())
            {
                // Self-dependencies are skipped without building the candidate list.
                if (nextIncomingDependency.getOriginalFrom() != element)
                {
                    boolean dependencyFromOuterClassOrMember = false;
                    // The candidate list is rebuilt for every foreign dependency; enclosing types
                    // that are not external contribute neither themselves nor their members.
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
                    // The element's own members are asserted external, so only external code
                    // counts as an internal reference here.
                    for (IJavaMember nextMember : element.getChildren(IJavaMember.class))
                    {
                        assert nextMember.hasFlag(JavaElementFlag.EXTERNAL) : "Not external: " + nextMember;
                        outerTypesAndDirectMembers.add(nextMember);
                    }
                    for (IJavaElement nextPotentialFromType : outerTypesAndDirectMembers)
                    {
                        if (nextPotentialFromType == nextIncomingDependency.getOriginalFrom())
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
            return true;
        }
        return true;
    }

    /**
     * Removes every member that passes isExternalWithoutChildrenAndIncomingDependencies, even when
     * the type itself must stay, so unused members are pruned either way. The type is removed from
     * both the registry and the model only if no member had to be kept and the type then passes
     * the same check itself. Returns whether the type was deleted, which processModifiedTypes uses
     * to decide whether to re-parent it.
     */
    private boolean deleteExternalTypeIfPossible(JavaType type)
    {
        assert type != null : "Parameter 'type' of method 'deleteExternalTypeIfPossible' must not be null";
        assert type.hasFlag(JavaElementFlag.EXTERNAL) : "Not an external type: " + type;

        LOGGER.debug("Check if external type '" + type.getFqName() + "' can be deleted");

        boolean allMembersDeleted = true;

        for (IJavaMember nextMember : type.getChildren(IJavaMember.class))
        {
            if (!isExternalWithoutChildrenAndIncomingDependencies(nextMember))
            {
                allMembersDeleted = false;
            }
            else
            {
                nextMember.remove();
            }
        }

        boolean delete = false;
        if (allMembersDeleted)
        {
            // The type is checked only after its removable members are gone, so the check sees the
            // member set as pruned.
            if (isExternalWithoutChildrenAndIncomingDependencies(type))
            {
                // Removing the registry entry as well keeps m_registry.getTypes consistent for
                // types handled later in the same loop.
                m_registry.removeType(type);
                type.remove();
                delete = true;
            }
        }

        LOGGER.debug("Check if external type '" + type.getFqName() + "' can be deleted - done " + (delete ? "=> delete" : "=> do not delete"));

        return delete;
    }

    /**
     * Returns the first element of 'in' that has the same concrete class and short name as
     * toMatch; methods must also have an equal descriptor, while fields match on name alone. The
     * match is removed from 'in', so a shared list never hands the same internal member to two
     * callers; null means no match. For example, an external method foo with descriptor D1 skips
     * an internal foo with descriptor D2 and matches a later foo with D1.
     */
    private JavaMember matchMember(JavaMember toMatch, List<JavaMember> in)
    {
        assert toMatch != null : "Parameter 'toMatch' of method 'matchMember' must not be null";
        assert in != null : "Parameter 'in' of method 'matchMember' must not be null";

        String toMatchShortName = toMatch.getShortName();
        for (Iterator<JavaMember> iterator = in.iterator(); iterator.hasNext();)
        {
            JavaMember nextToMatch = iterator.next();
            // Comparing exact classes keeps a constructor from matching a plain method, or a field
            // from matching a method, even when their short names are equal.
            if (nextToMatch.getClass().equals(toMatch.getClass()) && nextToMatch.getShortName().equals(toMatchShortName))
            {
                // The class equality above guarantees that toMatch is also a JavaMethod, so the
                // cast on the next line holds.
                if (nextToMatch instanceof JavaMethod)
                {
                    if (((JavaMethod) toMatch).getDescriptor().equals(((JavaMethod) nextToMatch).getDescriptor()))
                    {
                        iterator.remove();
                        return nextToMatch;
                    }
                    // Same name but a different descriptor is another overload, so the scan
                    // continues instead of returning.
                    continue;
                }
                // Every member that is not a method is expected to be a field, which matches on
                // its name alone.
                assert nextToMatch instanceof JavaField : "Unexpected class: " + nextToMatch.getClass();
                iterator.remove();
                return nextToMatch;
            }
        }
        return null;
    }

    /**
     * Copies incoming dependencies from non-external sources, on the external type and on each of
     * its members, onto internal counterparts through DependencyProcessor.addDependency. The
     * original dependencies are left in place, and the caller removes the external type
     * afterwards. The line number, context and dependency type of each original are kept.
     */
    void transferIncomingDependenciesOfExternalTypeToInternalTypes(JavaType externalType, List<JavaTypeInfo> internalTypes)
    {
        assert externalType != null : "Parameter 'externalType' of method 'transferIncomingDependenciesOfExternalTypeToInternalTypes' must not be null";
        assert externalType.isExternal() : "Not external: " + externalType;
        assert internalTypes != null && !internalTypes.isEmpty() : "Parameter 'internalTypes' of method 'transferIncomingDependenciesOfExternalTypeToInternalTypes' must not be empty";

        /*
         * Transfer external incoming dependencies from the type and its members to every type found in internal types
         * that creates the given ambiguity when resolving dependencies.
         */
        if (internalTypes.size() > 1)
        {
            // Holds only the first target chosen, so that assertions can check that every
            // dependency resolves to the same internal type.
            JavaType transferToInternalType = null;

            /*
             * Transfer the dependencies of the type itself.
             */
            String toFqName = externalType.getName();
            for (ParserDependency nextIncomingDependency : externalType.getIncomingDependencies())
            {
                assert nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependenciesOfExternalTypeToExistingInternalType': "
                        + nextIncomingDependency;
                JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

                ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
                if (!nextFrom.isExternal())
                {
                    JavaType nextTransferToInternalType = DependencyProcessor.getAmbiguousToType(getElementAccessor(), internalTypes,
                            nextFrom.getParent(JavaModule.class), (JavaElement) nextFrom, toFqName, nextIncomingJavaDependency.getLineNumber());
                    if (nextTransferToInternalType != null)
                    {
                        if (transferToInternalType == null)
                        {
                            transferToInternalType = nextTransferToInternalType;
                        }
                        else
                        {
                            assert transferToInternalType == nextTransferToInternalType : "Different 'transferToInternalType'/'nextTransferToInternalType': "
                                    + transferToInternalType + "/" + nextTransferToInternalType;
                        }
                        DependencyProcessor.addDependency((JavaElement) nextFrom, nextTransferToInternalType, nextIncomingJavaDependency.getLineNumber(),
                                nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
                    }
                }
            }
            // Reset so the member pass checks its consistency independently of the type-level
            // pass.
            transferToInternalType = null;

            /*
             * Determine the "transferToInternalType" using the incoming dependencies from all members pointing to the
             * external type. Then, transfer the member dependencies to the determined type.
             */
            for (JavaMember nextExternalMember : externalType.getChildren(JavaMember.class))
            {
                for (ParserDependency nextIncomingDependency : nextExternalMember.getIncomingDependencies())
                {
                    assert nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependenciesOfExternalTypeToExistingInternalType': "
                            + nextIncomingDependency;
                    JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

                    ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
                    if (!nextFrom.isExternal())
                    {
                        JavaType nextTransferToInternalType = DependencyProcessor.getAmbiguousToType(getElementAccessor(), internalTypes,
                                nextFrom.getParent(JavaModule.class), (JavaElement) nextFrom, toFqName, nextIncomingJavaDependency.getLineNumber());
                        if (nextTransferToInternalType != null)
                        {
                            if (transferToInternalType == null)
                            {
                                transferToInternalType = nextTransferToInternalType;
                            }
                            else
                            {
                                assert transferToInternalType == nextTransferToInternalType : "Different 'transferToInternalType'/'nextTransferToInternalType': "
                                        + transferToInternalType + "/" + nextTransferToInternalType;
                            }

                            // Members are matched against the internal type chosen for this
                            // particular dependency; an external member with no counterpart there
                            // gets nothing transferred for that dependency.
                            List<JavaMember> internalMembers = nextTransferToInternalType.getChildren(JavaMember.class);
                            final JavaMember nextMatchingInternalMember = matchMember(nextExternalMember, internalMembers);
                            if (nextMatchingInternalMember != null)
                            {
                                DependencyProcessor.addDependency((JavaElement) nextFrom, nextMatchingInternalMember, nextIncomingJavaDependency.getLineNumber(),
                                        nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // A single candidate needs no ambiguity resolution: every transferred dependency goes
            // to this type or to its matching members.
            final JavaType transferToInternalType = internalTypes.get(0).getType();
            assert externalType != transferToInternalType : "External/internal refer to same instance: " + externalType;
            assert !transferToInternalType.isExternal() : "Not internal: " + transferToInternalType;

            for (ParserDependency nextIncomingDependency : externalType.getIncomingDependencies())
            {
                assert nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependenciesOfExternalTypeToExistingInternalType': "
                        + nextIncomingDependency;
                JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

                ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
                if (!nextFrom.isExternal())
                {
                    DependencyProcessor.addDependency((JavaElement) nextFrom, transferToInternalType, nextIncomingJavaDependency.getLineNumber(),
                            nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
                }
            }

            // One list is shared by all external members, and matchMember removes what it matches,
            // so two external members can never map to the same internal member.
            List<JavaMember> internalMembers = transferToInternalType.getChildren(JavaMember.class);
            for (JavaMember nextExternalMember : externalType.getChildren(JavaMember.class))
            {
                // Matching happens once per external member, before its dependencies are read; an
                // unmatched member keeps its dependencies untransferred.
                final JavaMember nextMatchingInternalMember = matchMember(nextExternalMember, internalMembers);
                if (nextMatchingInternalMember != null)
                {
                    for (ParserDependency nextIncomingDependency : nextExternalMember.getIncomingDependencies())
                    {
                        assert nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependenciesOfExternalTypeToExistingInternalType': "
                                + nextIncomingDependency;
                        JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

                        ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
                        if (!nextFrom.isExternal())
                        {
                            DependencyProcessor.addDependency((JavaElement) nextFrom, nextMatchingInternalMember, nextIncomingJavaDependency.getLineNumber(),
                                    nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives constructors and static blocks the JVM names <init> and <clinit>, and other methods
     * their short name, for the method lookup in transferIncomingDependencies.
     */
    private String getMethodName(JavaMethod method)
    {
        assert method != null : "Parameter 'method' of method 'getMethodName' must not be null";

        if (method instanceof JavaConstructor)
        {
            return "<init>";
        }
        else if (method instanceof JavaStaticBlock)
        {
            return "<clinit>";
        }
        return method.getShortName();
    }

    /**
     * Redirects incoming dependencies from non-external sources on a duplicate external type to
     * the surviving one with the same fq name. Type-level dependencies go straight to the
     * survivor. Member dependencies go to the survivor's field with the same short name, or to its
     * method with the same JVM-style name and descriptor, as returned by the element accessor. The
     * duplicate is not changed here; the merge step removes it afterwards.
     */
    private void transferIncomingDependencies(JavaType fromExternalType, JavaType toExternalType)
    {
        assert fromExternalType != null : "Parameter 'fromExternalType' of method 'transferIncomingDependencies' must not be null";
        assert toExternalType != null : "Parameter 'toExternalType' of method 'transferIncomingDependencies' must not be null";
        assert fromExternalType != toExternalType : "Sames instances";
        assert fromExternalType.isExternal() : "Not external: " + fromExternalType;
        assert toExternalType.isExternal() : "Not external: " + toExternalType;

        LOGGER.debug("Merge external type");

        for (ParserDependency nextIncomingDependency : fromExternalType.getIncomingDependencies())
        {
            assert nextIncomingDependency != null && nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependencies': "
                    + nextIncomingDependency;
            JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

            // Dependencies from external sources are skipped, as in the other transfer methods.
            ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
            if (!nextFrom.isExternal())
            {
                DependencyProcessor.addDependency((JavaElement) nextFrom, toExternalType, nextIncomingJavaDependency.getLineNumber(),
                        nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
            }
        }

        for (JavaMember nextExternalMember : fromExternalType.getChildren(JavaMember.class))
        {
            for (ParserDependency nextIncomingDependency : nextExternalMember.getIncomingDependencies())
            {
                assert nextIncomingDependency instanceof JavaDependency : "Unexpected class in method 'transferIncomingDependencies': " + nextIncomingDependency;
                JavaDependency nextIncomingJavaDependency = (JavaDependency) nextIncomingDependency;

                ProgrammingElement nextFrom = nextIncomingJavaDependency.getOriginalFrom();
                if (!nextFrom.isExternal())
                {
                    JavaElement toElement;
                    if (nextExternalMember instanceof JavaField)
                    {
                        toElement = getElementAccessor().getField(toExternalType, nextExternalMember.getShortName());
                    }
                    else
                    {
                        assert nextExternalMember instanceof JavaMethod : "Unexpected class in method 'transferIncomingDependencies': " + nextExternalMember;
                        toElement = getElementAccessor().getMethod(toExternalType, getMethodName((JavaMethod) nextExternalMember),
                                ((JavaMethod) nextExternalMember).getDescriptor(), false, null);
                    }
                    // The returned target member has NOT_DEFINED_IN_ENCLOSING_TYPE cleared before
                    // the dependency is added, as processModifiedTypes does for all members of
                    // kept types.
                    toElement.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                    DependencyProcessor.addDependency((JavaElement) nextFrom, toElement, nextIncomingJavaDependency.getLineNumber(),
                            nextIncomingJavaDependency.getDependencyContext(), (JavaDependencyType) nextIncomingJavaDependency.getDependencyType());
                }
            }
        }
        LOGGER.debug("Merge external type - done");
    }

    /**
     * Collapses external types that share an fq name into the first one in list order. Every type
     * is taken out of the registry, and only the first per name is registered again. Later
     * duplicates pass their dependencies to it and are removed from the model and from the
     * caller's list. For example, [x.A#1, y.B, x.A#2] leaves [x.A#1, y.B], with those two
     * registered again.
     */
    private void mergeExternalTypesWithMatchingFqNames(List<JavaType> externalTypes)
    {
        assert externalTypes != null && !externalTypes.isEmpty() : "Parameter 'externalTypes' of method 'mergeExternalTypesWithMatchingFqNames' must not be empty";

        LOGGER.debug("Merge external types with matching fq names");

        // Tracks the survivor for each fq name seen so far in this pass.
        Map<String, JavaType> fqNameToExternalType = new THashMap<>();
        for (Iterator<JavaType> iter = externalTypes.iterator(); iter.hasNext();)
        {
            final JavaType nextExternalType = iter.next();
            final String nextFqName = nextExternalType.getFqName();
            LOGGER.debug("Process external type: " + nextFqName);

            // Removing every type first and re-adding only survivors means no registry entry
            // points at a removed duplicate.
            m_registry.removeType(nextExternalType);

            JavaType nextAlreadyAdded = fqNameToExternalType.get(nextFqName);
            if (nextAlreadyAdded == null)
            {
                fqNameToExternalType.put(nextFqName, nextExternalType);
                m_registry.addType(null, nextExternalType);
            }
            else
            {
                // Dependencies must be transferred before remove(), which discards the duplicate
                // they are read from.
                transferIncomingDependencies(nextExternalType, nextAlreadyAdded);
                nextExternalType.remove();
                // Shrinks the caller's list in place through the iterator, so processModifiedTypes
                // sorts and loops over survivors only.
                iter.remove();
            }
            LOGGER.debug("Process external type '" + nextFqName + "' - done");
        }

        LOGGER.debug("Merge external types with matching fq names - done");
    }

    /**
     * Mutates the passed list: duplicates are dropped and the rest are sorted. If the worker
     * context reports cancellation, the loop stops and the remaining types are left unprocessed,
     * though they have already been merged.
     */
    void processModifiedTypes(List<JavaType> externalTypes)
    {
        assert externalTypes != null : "Parameter 'externalTypes' of method 'processModifiedTypes' must not be null";

        // An empty list returns before any progress message or registry change.
        if (externalTypes.isEmpty())
        {
            return;
        }
        getWorkerContext().working("Finish modified external types", false);

        LOGGER.debug("Finish modified external types");

        mergeExternalTypesWithMatchingFqNames(externalTypes);

        Collections.sort(externalTypes, DEEPER_FIRST); // Process the deeper ones first
        for (JavaType nextExternalType : externalTypes)
        {
            if (getWorkerContext().hasBeenCanceled())
            {
                break;
            }
            final String nextFqName = nextExternalType.getFqName();
            LOGGER.debug("Process external type: " + nextFqName);

            // Looked up after merging, so the list holds this external type once plus any other
            // types registered under the same fq name.
            final List<JavaTypeInfo> nextTypeInfos = m_registry.getTypes(nextFqName);
            // One entry means only this external type carries the name, so it is pruned or kept;
            // more entries mean it is converted into the other ones.
            if (nextTypeInfos.size() == 1)
            {
                assert nextTypeInfos.get(0).getType() == nextExternalType : "External type expected: " + nextTypeInfos.get(0).getType();
                // Types that are deleted skip re-parenting and flag adjustment entirely.
                if (!deleteExternalTypeIfPossible(nextExternalType))
                {
                    /*
                     * If available drop a type to an external compilation unit
                     */
                    final NamedElement currentParentOfNextExternalType = nextExternalType.getParent();
                    // A type already in an external compilation unit, or nested in another type,
                    // stays where it is.
                    boolean addToExternalCompilationUnit = currentParentOfNextExternalType instanceof JavaExternalCompilationUnit ? false : true;
                    if (currentParentOfNextExternalType instanceof JavaType)
                    {
                        addToExternalCompilationUnit = false;
                    }
                    else
                    {
                        final String nextExternalFqTypeName = nextFqName;
                        // If the fq name could denote a nested type and the global model finds a
                        // type under the enclosing name, the type is moved under it and flagged
                        // NESTED; otherwise it goes to a compilation unit.
                        if (JavaNameUtility.isPotentialNestedType(nextExternalFqTypeName))
                        {
                            final String nextExternalParentFqTypeName = JavaNameUtility.getNameOfEnclosingTypeOfPotentialNestedType(nextExternalFqTypeName);
                            final JavaType nextCandidateExternalParentType = m_globalModel.getType(null, nextExternalParentFqTypeName);
                            if (nextCandidateExternalParentType != null)
                            {
                                final NamedElement currentParent = nextExternalType.getParent();
                                if (currentParent != null)
                                {
                                    currentParent.removeChild(nextExternalType);
                                }
                                nextExternalType.setParent(nextCandidateExternalParentType);
                                nextCandidateExternalParentType.addChild(nextExternalType);
                                addToExternalCompilationUnit = false;

                                nextExternalType.addFlag(JavaElementFlag.NESTED);
                            }
                        }
                    }
                    if (addToExternalCompilationUnit)
                    {
                        addTypeToExternalCompilationUnit(nextExternalType);
                    }
                    /*
                     * If still unknown, mark it as interface if extended or implemented
                     */
                    if (!nextExternalType.hasFlag(JavaElementFlag.ANNOTATION))
                    {
                        // Looks for the first dependency pointing to this type with kind EXTENDS
                        // or IMPLEMENTS, and stops at that first hit. IMPLEMENTS always makes it
                        // an abstract interface without CLASS; EXTENDS does so only when the
                        // extending type is an interface or annotation.
                        for (Iterator<ParserDependency> iterator = nextExternalType.getDependencyIterator(); iterator.hasNext();)
                        {
                            final ParserDependency nextDependency = iterator.next();
                            final IParserDependencyType nextDependencyType = nextDependency.getDependencyType();
                            if (nextDependency.getOriginalTo() == nextExternalType)
                            {
                                if (nextDependencyType == JavaDependencyType.EXTENDS)
                                {
                                    // The cast assumes that any EXTENDS dependency originates from
                                    // a type.
                                    final JavaType from = (JavaType) nextDependency.getOriginalFrom();
                                    if (from.hasFlag(JavaElementFlag.INTERFACE) || from.hasFlag(JavaElementFlag.ANNOTATION))
                                    {
                                        nextExternalType.addFlag(JavaElementFlag.INTERFACE);
                                        nextExternalType.addFlag(JavaElementFlag.ABSTRACT);
                                        nextExternalType.removeFlag(JavaElementFlag.CLASS);
                                    }
                                    // The loop ends here even when the extender is a class, so the
                                    // flags stay as they are.
                                    break;
                                }
                                else if (nextDependencyType == JavaDependencyType.IMPLEMENTS)
                                {
                                    nextExternalType.addFlag(JavaElementFlag.INTERFACE);
                                    nextExternalType.addFlag(JavaElementFlag.ABSTRACT);
                                    nextExternalType.removeFlag(JavaElementFlag.CLASS);
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Annotation types lose the CLASS flag and skip the interface check.
                        nextExternalType.removeFlag(JavaElementFlag.CLASS);
                    }
                    // Every member still under a kept type has NOT_DEFINED_IN_ENCLOSING_TYPE
                    // cleared, matching what transferIncomingDependencies does for merge targets.
                    for (JavaMember next : nextExternalType.getChildren(JavaMember.class))
                    {
                        next.removeFlag(JavaElementFlag.NOT_DEFINED_IN_ENCLOSING_TYPE);
                    }
                }
            }
            else
            // Dependencies from internal elements to the external type and its members must be transferred to internal types
            // since the external type will be deleted.
            {
                LOGGER.debug("External type needs conversion '" + nextFqName + "'");

                // Sized one smaller than the info list, because exactly one entry is expected to
                // be the external type itself, as the loop asserts.
                final List<JavaTypeInfo> toInternalTypes = new ArrayList<>(nextTypeInfos.size() - 1);

                boolean nextExternalTypeFound = false;
                for (JavaTypeInfo nextTypeInfo : nextTypeInfos)
                {
                    LOGGER.debug("Available type info: " + nextTypeInfo);
                    if (nextTypeInfo.getType() != nextExternalType)
                    {
                        toInternalTypes.add(nextTypeInfo);
                    }
                    else
                    {
                        assert !nextExternalTypeFound : "External type already found in type info";
                        nextExternalTypeFound = true;
                    }
                }
                assert nextExternalTypeFound : "External type not found in type info: " + nextFqName;

                // The transfer must run before the remove calls, since it reads the external
                // type's incoming dependencies and children.
                transferIncomingDependenciesOfExternalTypeToInternalTypes(nextExternalType, toInternalTypes);
                m_registry.removeType(nextExternalType);
                nextExternalType.remove();
            }
        }

        LOGGER.debug("Finish modified external types - done");
    }
}
