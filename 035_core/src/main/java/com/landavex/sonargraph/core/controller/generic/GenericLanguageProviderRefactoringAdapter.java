/*
 * Refactoring adapter for a language and module class given at construction. It offers no
 * refactorable element types. Every move, rename, validator and fragment-creation method fails its
 * assertion when assertions are enabled. When they are disabled, each returns an empty set or null
 * and changes nothing.
 */
package com.landavex.sonargraph.core.controller.generic;

import com.landavex.sonargraph.core.controller.system.LanguageProviderRefactoringAdapter;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericLanguageProviderRefactoringAdapter extends LanguageProviderRefactoringAdapter
    {
    private final Language m_language;
    private final Class<? extends Module> m_moduleClass;

    /**
     * Both arguments are checked only when assertions are enabled; the stored values are returned
     * unchanged by the final getters below.
     */
    public GenericLanguageProviderRefactoringAdapter(Language language, Class<? extends Module> moduleClass)
        {
        assert language != null : "Parameter 'language' of method 'GenericLanguageProviderRefactoringAdapter' must not be null";
        assert moduleClass != null : "Parameter 'moduleClass' of method 'GenericLanguageProviderRefactoringAdapter' must not be null";
        m_language = language;
        m_moduleClass = moduleClass;
        }

    /**
     * Final, so subclasses cannot replace the language fixed at construction.
     */
    @Override
    protected final Language getLanguage()
        {
        return m_language;
        }

    /**
     * Final, so the module class given at construction cannot be changed by a subclass.
     */
    @Override
    protected final Class<? extends Module> getModuleClass()
        {
        return m_moduleClass;
        }

    /**
     * Returns an immutable empty map, so no refactorable type is paired with any target type.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorables()
        {
        return Collections.emptyMap(); //Refactoring not supported
        }

    /**
     * With assertions enabled this throws an AssertionError; with them disabled it returns an
     * immutable empty set and renames nothing.
     */
    @Override
    protected Set<NamedElement> rename(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> namedElements, String newName, RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
        {
        assert false : "Not supported";
        return Collections.emptySet();
        }

    /**
     * Same behaviour as rename: an AssertionError when assertions are on, otherwise an empty set
     * and no change to the model.
     */
    @Override
    protected Set<NamedElement> moveRename(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> namedElements, RootDirectoryPath targetRootDirectory, String moveToParentName, String newName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
        {
        assert false : "Not supported";
        return Collections.emptySet();
        }

    /**
     * Same behaviour as rename: an AssertionError when assertions are on, otherwise an empty set
     * and no element is moved.
     */
    @Override
    protected Set<NamedElement> move(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> namedElements, RootDirectoryPath targetRootDirectory, String moveToParentName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
        {
        assert false : "Not supported";
        return Collections.emptySet();
        }

    /**
     * With assertions disabled the caller gets a null validator rather than one that rejects
     * input.
     */
    @Override
    protected ITextValidator getRenameRefactoringValidator(NamedElement namedElement)
        {
        assert false : "Not supported";
        return null;
        }

    /**
     * As with the rename validator, a caller running without assertions receives null.
     */
    @Override
    protected ITextValidator getMoveToParentNameRefactoringValidator(List<NamedElement> namedElements,
            MoveRenameRefactoringElementType elementType)
        {
        assert false : "Not supported";
        return null;
        }

    /**
     * Without assertions enabled no fragment is created and null is returned to the caller.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
        {
        assert false : "Not supported";
        return null; //Not supported
        }

    /**
     * Like createNamespaceFragment, this yields null when assertions are off.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
        {
        assert false : "Not supported";
        return null; //Not supported
        }
    }
