/*
 * Validates a user's selection of model elements for a move/rename refactoring and gathers the
 * accepted ones, one element per call to addElement. Each call returns null when the element is
 * accepted, or a message explaining the rejection. The first accepted element fixes the language,
 * domain, refactorable class and refactoring element type, and every later element must match
 * them. The caller reads the fixed values and the collected list through the getters once the
 * selection has been processed.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.NamespaceFragmentComponentContainer;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Single-use and stateful: the locked-in language, domain and refactorable class are never reset,
 * so a new selection needs a new instance.
 */
final class ToBeMovedRenamedElementsCollector
{
    /**
     * Per language, maps each refactorable class to its target classes; only the key set is
     * consulted here.
     */
    private final Map<Language, Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>>> m_languageToRefactorables;
    private final Map<Language, Predicate<IRefactorable>> m_languageToPredicate;
    /**
     * Accepted elements in the order they were added; for architecture containers this holds the
     * represented element, not the container.
     */
    private final List<NamedElement> m_namedElements;

    /**
     * Set by the first element that reaches the domain check; null until then.
     */
    private Domain m_basedOnDomain;
    private Language m_language;
    /**
     * Stays null if the selection's language has no entry, which makes later elements of that
     * language fail in checkLanguageAndDomain.
     */
    private Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> m_refactorables;
    private Predicate<IRefactorable> m_inclusionPredicate;
    /**
     * The refactorable key matched by the first included element; later elements must be instances
     * of it.
     */
    private Class<? extends IRefactorable> m_usedRefactorableClass;
    private MoveRenameRefactoringElementType m_refactoringElementType;

    ToBeMovedRenamedElementsCollector(Map<Language, Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>>> languageToRefactorables,
            Map<Language, Predicate<IRefactorable>> languageToPredicate, int size)
    {
        assert languageToRefactorables != null : "Parameter 'languageToRefactorables' of method 'ToBeMovedRenamedElementsCollector' must not be null";
        assert languageToPredicate != null : "Parameter 'languageToPredicate' of method 'ToBeMovedRenamedElementsCollector' must not be null";
        // 'size' is only the initial capacity of the result list.
        assert size > 0 : "'size' must be greater than 0";

        m_languageToRefactorables = languageToRefactorables;
        m_languageToPredicate = languageToPredicate;
        m_namedElements = new ArrayList<>(size);
    }

    /**
     * Fails the assertion if no element has yet passed the domain check.
     */
    Domain getBasedOnDomain()
    {
        assert m_basedOnDomain != null : "'m_basedOnDomain' of method 'getBasedOnDomain' must not be null";
        return m_basedOnDomain;
    }

    Language getLanguage()
    {
        assert m_language != null : "'m_language' of method 'getLanguage' must not be null";
        return m_language;
    }

    /**
     * Set only after an element is fully accepted, so this asserts if addElement never returned
     * null.
     */
    MoveRenameRefactoringElementType getRefactoringElementType()
    {
        assert m_refactoringElementType != null : "'m_refactoringElementType' of method 'getRefactoringElementType' must not be null";
        return m_refactoringElementType;
    }

    /**
     * Returns the live internal list, which later addElement calls keep extending.
     */
    List<NamedElement> getNamedElements()
    {
        return m_namedElements;
    }

    /**
     * Returns null and appends the element when it passes, otherwise a reason; relies on
     * checkLanguageAndDomain having set m_refactorables and m_inclusionPredicate.
     */
    private String include(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'include' must not be null";
        assert m_refactorables != null : "'m_refactorables' of method 'include' must not be null";
        assert m_inclusionPredicate != null : "'m_inclusionPredicate' of method 'include' must not be null";

        // No element accepted yet: search the language's refactorable classes for one the element
        // is an instance of.
        if (m_usedRefactorableClass == null)
        {
            // Only the first matching key in the map's iteration order is tried; if its predicate
            // rejects the element, no other key is considered.
            for (final Class<? extends IRefactorable> nextClass : m_refactorables.keySet())
            {
                if (nextClass.isAssignableFrom(element.getClass()))
                {
                    if (m_inclusionPredicate.test((IRefactorable) element))
                    {
                        // Locking in the class here means, e.g., that after a directory fragment
                        // is accepted, a namespace fragment is rejected below unless it is also an
                        // instance of this class.
                        m_usedRefactorableClass = nextClass;
                        m_namedElements.add(element);
                        return null;
                    }
                    return "Excluded by refactorable predicate: '" + element.getClass().getSimpleName() + "'";
                }
            }
            return "Element has no refactorable class entry: '" + element.getClass().getSimpleName() + "'";
        }

        // Later elements are checked only against the locked-in class, not the whole map.
        if (m_usedRefactorableClass.isAssignableFrom(element.getClass()))
        {
            if (m_inclusionPredicate.test((IRefactorable) element))
            {
                m_namedElements.add(element);
                return null;
            }
            return "Excluded by refactorable predicate: '" + element.getClass().getSimpleName() + "'";
        }
        // The element's class is not a subtype of the locked-in class, so the selection mixes
        // kinds.
        return "Mixed element selection: '" + m_usedRefactorableClass.getSimpleName() + "'/'" + element.getClass().getSimpleName() + "'";
    }

    /**
     * Records the element type from the first accepted element; a later, different type is caught
     * only when assertions are enabled.
     */
    private void setRefactoringElementType(MoveRenameRefactoringElementType refactoringElementType)
    {
        assert refactoringElementType != null : "Parameter 'refactoringElementType' of method 'setRefactoringElementType' must not be null";

        if (m_refactoringElementType != null)
        {
            assert (m_refactoringElementType == refactoringElementType) : "Different refactoring element types: " + m_refactoringElementType + " != "
                    + refactoringElementType;
        }
        else
        {
            m_refactoringElementType = refactoringElementType;
        }
    }

    /**
     * Locks in the language and domain from the first element and rejects later elements whose
     * language or domain differs; returns null when both are acceptable.
     */
    private String checkLanguageAndDomain(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'checkLanguageAndDomain' must not be null";

        final Language nextLanguage = element.getLanguage();
        if (nextLanguage == null)
        {
            return "Named element has no language '" + element.getClass().getSimpleName() + "'";
        }

        // The first element fixes the language and loads its refactorable classes and inclusion
        // predicate.
        if (m_language == null)
        {
            m_language = nextLanguage;
            m_refactorables = m_languageToRefactorables.get(m_language);
            if (m_refactorables == null)
            {
                // m_language is already set at this point, so later elements of the same language
                // reach the else-if below and get this same message.
                return "Language '" + m_language + "' does not support any move/rename refactorings";
            }

            // Every language that has refactorables is expected to have a predicate as well.
            m_inclusionPredicate = m_languageToPredicate.get(nextLanguage);
            assert m_inclusionPredicate != null : "'m_inclusionPredicate' of method 'checkLanguageAndDomain' must not be null";
        }
        else if (m_language != nextLanguage)
        {
            // Languages are compared by identity.
            return "Different languages selected";
        }
        else if (m_refactorables == null)
        {
            return "Language '" + m_language + "' does not support any move/rename refactorings";
        }

        // The domain is checked only after the language has passed, so an element rejected for its
        // language never sets the domain.
        final Domain nextDomain = element.getDomain();
        if (nextDomain == null)
        {
            return "Named element has no domain '" + element.getClass().getSimpleName() + "'";
        }
        // The domain is fixed even if the element is later rejected by include or by its type.
        if (m_basedOnDomain == null)
        {
            m_basedOnDomain = nextDomain;
        }
        else if (m_basedOnDomain != nextDomain)
        {
            return "Different domains selected";
        }
        return null;
    }

    /**
     * Entry point for each selected element; returns null when it is collected, otherwise the
     * first rule it breaks.
     */
    String addElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'addElement' must not be null";

        NamedElement namedElement;
        // Tree node wrappers are unwrapped to the named element they represent before any check.
        if (element instanceof INamedElementNode)
        {
            namedElement = ((INamedElementNode) element).getNamedElement();
        }
        else if (element instanceof NamedElement)
        {
            namedElement = (NamedElement) element;
        }
        else
        {
            return "Not a named element: '" + element.getClass().getSimpleName() + "'";
        }

        // External and already deleted elements are rejected before they can fix the language or
        // domain.
        if (namedElement.isExternal())
        {
            return "Named element is external";
        }

        if (namedElement.getRefactoringState().hasBeenDeleted())
        {
            return "Named element already deleted";
        }

        // Any language or domain mismatch ends processing here, before type-specific checks.
        final String error = checkLanguageAndDomain(namedElement);
        if (error != null)
        {
            return error;
        }

        assert m_basedOnDomain != null : "'m_basedOnDomain' of method 'addElement' must not be null";
        assert m_refactorables != null : "'m_refactorables' of method 'addElement' must not be null";

        // The branch depends on the domain fixed by the first element, so all later elements go
        // through the same branch.
        switch (m_basedOnDomain)
        {
            case PHYSICAL:
                if (namedElement instanceof DirectoryFragment)
                {
                    final String include = include(namedElement);
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.DIRECTORY);
                }
                else if (namedElement instanceof NamespaceFragment)
                {
                    final String include = include(namedElement);
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.NAMESPACE);
                }
                else if (namedElement instanceof IComponent)
                {
                    final String include = include(namedElement);
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.COMPONENT);
                }
                else if (namedElement instanceof ProgrammingElement)
                {
                    // Only programming elements whose parent is not itself a programming element
                    // can be moved or renamed, e.g. an outer type but not a nested one.
                    if (namedElement.getParent() instanceof ProgrammingElement)
                    {
                        return "Not a top-level programming element '" + namedElement.getPresentationName(false) + "'";
                    }
                    final String include = include(namedElement);
                    if (include != null)
                    {
                        return include;
                    }

                    setRefactoringElementType(MoveRenameRefactoringElementType.ELEMENT);
                }
                else
                {
                    return "Class not refactorable '" + namedElement.getClass().getSimpleName() + "'";
                }
                break;
            // Architecture containers and assigned elements are unwrapped so that include checks
            // and stores the underlying physical element.
            case ARCHITECTURE_PHYSICAL:
                if (namedElement instanceof DirectoryFragmentComponentContainer)
                {
                    final String include = include(((DirectoryFragmentComponentContainer) namedElement).getRepresentedElement());
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.DIRECTORY);
                }
                else if (namedElement instanceof NamespaceFragmentComponentContainer)
                {
                    final String include = include(((NamespaceFragmentComponentContainer) namedElement).getRepresentedElement());
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.NAMESPACE);
                }
                else if (namedElement instanceof AssignedElement)
                {
                    final String include = include(((AssignedElement) namedElement).getRepresentedElement());
                    if (include != null)
                    {
                        return include;
                    }
                    setRefactoringElementType(MoveRenameRefactoringElementType.COMPONENT);
                }
                else
                {
                    return "Class not refactorable '" + namedElement.getClass().getSimpleName() + "'";
                }
                break;
            // Logical and logical-architecture domains are always rejected, even for the first
            // element.
            case LOGICAL_SYSTEM_SCOPE:
            case LOGICAL_MODULE_SCOPE:
            case ARCHITECTURE_LOGICAL:
                return "Only physical domains supported";
            // Reached only for a domain value not listed above; asserts under testing and still
            // returns a message otherwise.
            default:
                assert false : "Unhandled domain: " + m_basedOnDomain;
                return "Unhandled domain '" + m_basedOnDomain + "'";
        }

        // Reached only after include succeeded and the element type was recorded.
        return null;
    }
}
