/*
 * Groups C++ programming elements that belong to one logical owner into logical elements, and
 * picks a representative element for such a group. createDirectChildren sorts each element into
 * one of four multi-value maps. Class/struct/union namespaces are keyed by the type they refer to,
 * while routines, classes/structs/unions and all other elements are keyed by name. It then hands
 * each name group to the owner through addLogicalProgrammingElement. getPrimaryProgrammingElement
 * prefers the first C++ element that is a definition and otherwise falls back to the first element
 * of the list.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ILogicalProgrammingElementOwner;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CPlusPlusLogicalTypeHelper
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CPlusPlusLogicalTypeHelper.class);

    private CPlusPlusLogicalTypeHelper()
    {
    }

    /**
     * Precondition: a non-empty list and a non-null owner, checked only by assertions. Elements
     * sharing a name end up in one list, so several declarations and the definition of the same
     * routine or class become a single logical element. Three loops then hand routines,
     * classes/structs/unions and others to the owner, in that order.
     */
    static void createDirectChildren(List<ProgrammingElement> programmingElements, ILogicalProgrammingElementOwner owner)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'createDirectChildren' must not be empty";
        assert owner != null : "Parameter 'owner' of method 'createDirectChildren' must not be null";

        final MultipleValueMap<CppClassStructUnion, CppClassStructUnionNamespace> classStructUnionToClassStructUnionNamespaces = new MultipleValueMap<>();
        final MultipleValueMap<String, ProgrammingElement> nameToRoutines = new MultipleValueMap<>();
        final MultipleValueMap<String, CppClassStructUnion> nameToClassStructUnions = new MultipleValueMap<>();
        final MultipleValueMap<String, ProgrammingElement> nameToOthers = new MultipleValueMap<>();

        for (final ProgrammingElement next : programmingElements)
        {
            // Namespaces are not keyed by name. They are attached later to the group of the
            // class/struct/union they refer to, so a namespace whose referenced type is not in the
            // list is never passed to the owner.
            if (next instanceof CppClassStructUnionNamespace)
            {
                final CppClassStructUnion nextReferencedType = ((CppClassStructUnionNamespace) next).getReferencedType();
                classStructUnionToClassStructUnionNamespaces.put(nextReferencedType, (CppClassStructUnionNamespace) next);
            }
            else
            {
                // The prefix stays empty unless the element resides in an anonymous namespace and
                // has a source file parent.
                String namePrefix = "";
                if (next instanceof ICppProgrammingElement)
                {
                    if (((ICppProgrammingElement) next).residesInAnonymousNamespace())
                    {
                        final CppSource sourceFile = next.getParent(CppSource.class, ParentMode.FIRST_PARENT);
                        if (sourceFile != null)
                        {
                            // The source file's hash code plus the separator becomes the prefix,
                            // so equal names from anonymous namespaces in different source files
                            // land in separate groups instead of merging.
                            namePrefix = sourceFile.hashCode() + IElement.INNER_NAME_PARTS_SEPARATOR;
                        }
                        else
                        {
                            CPlusPlusLogicalTypeHelper.LOGGER
                                    .error("Element saying it 'residesInAnonymousNamespace' has no 'CppSource' parent: " + next);
                        }
                    }
                }
                else
                {
                    // Elements that are not C++ elements are only logged; they are still grouped
                    // below, without a prefix.
                    CPlusPlusLogicalTypeHelper.LOGGER.error("Not an 'ICppProgrammingElement': " + next);
                }

                if (next instanceof IRoutine)
                {
                    String name = next.getPresentationName(true);
                    name = namePrefix + name;
                    nameToRoutines.put(name, next);
                }
                else if (next instanceof CppClassStructUnion)
                {
                    // Unlike routines and other elements, classes, structs and unions are keyed by
                    // the raw presentation name.
                    String name = next.getRawPresentationName(true);
                    name = namePrefix + name;
                    nameToClassStructUnions.put(name, (CppClassStructUnion) next);
                }
                else
                {
                    String name = next.getPresentationName(true);
                    name = namePrefix + name;
                    nameToOthers.put(name, next);
                }
            }
        }

        // Counters are kept per category, so an empty routine name and an empty class name can
        // both be replaced by "1".
        int emptyRoutineNames = 0;
        for (final String nextName : nameToRoutines.keySet())
        {
            final List<ProgrammingElement> nextProgrammingElements = nameToRoutines.get(nextName);
            assert nextProgrammingElements != null && !nextProgrammingElements.isEmpty() : "'nextProgrammingElements' of method 'createDirectChildren' must not be empty";

            String nextFqBaseNamePart = nextName;
            if (nextFqBaseNamePart == null || nextFqBaseNamePart.isEmpty())
            {
                CPlusPlusLogicalTypeHelper.LOGGER.error("The routine name is empty: " + nextProgrammingElements.get(0).getDebugInfo());
                nextFqBaseNamePart = Integer.toString(++emptyRoutineNames);
            }
            // The category suffix keeps a routine and a class of the same name apart, e.g. the
            // name "foo" yields "foo" + separator + "Routine" here and "foo" + separator +
            // "ClassStructUnion" below.
            final String nextFqNamePart = nextFqBaseNamePart + IElement.INNER_NAME_PARTS_SEPARATOR + "Routine";
            owner.addLogicalProgrammingElement(nextProgrammingElements, nextFqNamePart);
        }

        int emptyClassStructUnionName = 0;
        for (final String nextName : nameToClassStructUnions.keySet())
        {
            final List<CppClassStructUnion> nextClassStructUnions = nameToClassStructUnions.get(nextName);
            assert nextClassStructUnions != null && !nextClassStructUnions.isEmpty() : "'nextClassStructUnions' of method 'createDirectChildren' must not be empty";

            String nextFqBaseNamePart = nextName;
            if (nextFqBaseNamePart == null || nextFqBaseNamePart.isEmpty())
            {
                CPlusPlusLogicalTypeHelper.LOGGER.error("The class,struct,union name is empty: " + nextClassStructUnions.get(0).getDebugInfo());
                nextFqBaseNamePart = Integer.toString(++emptyClassStructUnionName);
            }
            final String nextFqNamePart = nextFqBaseNamePart + IElement.INNER_NAME_PARTS_SEPARATOR + "ClassStructUnion";
            // Works on a copy, so adding namespaces does not alter the list held by the map.
            final List<ProgrammingElement> nextProgrammingElements = new ArrayList<>(nextClassStructUnions);
            // The namespaces of each type are appended after all of the group's types in the list
            // passed to the owner.
            for (final CppClassStructUnion nextClassStructUnion : nextClassStructUnions)
            {
                final List<CppClassStructUnionNamespace> nextClassStructUnionNamespaces = classStructUnionToClassStructUnionNamespaces
                        .get(nextClassStructUnion);
                if (!nextClassStructUnionNamespaces.isEmpty())
                {
                    nextProgrammingElements.addAll(nextClassStructUnionNamespaces);
                }
            }
            owner.addLogicalProgrammingElement(nextProgrammingElements, nextFqNamePart);
        }

        int emptyOtherNames = 0;
        for (final String nextName : nameToOthers.keySet())
        {
            final List<ProgrammingElement> nextProgrammingElements = nameToOthers.get(nextName);
            assert nextProgrammingElements != null && !nextProgrammingElements.isEmpty() : "'nextProgrammingElements' of method 'createDirectChildren' must not be empty";

            // Other elements get no category suffix; their name part is the plain key.
            String nextFqNamePart = nextName;
            if (nextFqNamePart == null || nextFqNamePart.isEmpty())
            {
                CPlusPlusLogicalTypeHelper.LOGGER.error("The other name is empty: " + nextProgrammingElements.get(0).getDebugInfo());
                nextFqNamePart = Integer.toString(++emptyOtherNames);
            }
            owner.addLogicalProgrammingElement(nextProgrammingElements, nextFqNamePart);
        }
    }

    /**
     * Scans in list order and returns the first C++ element whose isDefinition is true, e.g.
     * [declaration A, definition B, definition C] gives B. If none is a definition, including a
     * list with no C++ elements, the first element is returned, e.g. [declaration A, declaration
     * C] gives A. Non-C++ elements are logged and skipped during the scan.
     */
    public static ProgrammingElement getPrimaryProgrammingElement(List<? extends ProgrammingElement> programmingElements)
    {
        assert programmingElements != null && !programmingElements.isEmpty() : "Parameter 'programmingElements' of method 'getPrimaryProgrammingElement' must not be empty";

        ProgrammingElement nextPrimary;
        for (final ProgrammingElement nextProgrammingElement : programmingElements)
        {
            if (nextProgrammingElement instanceof ICppProgrammingElement)
            {
                nextPrimary = nextProgrammingElement;
                if (((ICppProgrammingElement) nextPrimary).isDefinition())
                {
                    return nextPrimary;
                }
            }
            else
            {
                CPlusPlusLogicalTypeHelper.LOGGER.error("Not an 'ICppProgrammingElement': " + nextProgrammingElement);
            }
        }

        //here should be the first if we don't know any better
        return programmingElements.get(0);
    }
}
