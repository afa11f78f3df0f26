/*
 * Adapts the shared move/rename refactoring base to a language and module type fixed at
 * construction, declaring no pairs of refactorable and target types. The base class reads the
 * language and module class through the two final getters, which return the constructor values
 * unchanged. Every collision, validator and fragment hook here is a stub. With assertions enabled,
 * a call to a stub throws AssertionError. With assertions disabled, it returns an empty immutable
 * set or null.
 */
package com.landavex.sonargraph.core.controller.generic;

import com.landavex.sonargraph.core.controller.system.MoveRenameRefactoringAdapter;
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

public class GenericRefactoringAdapter extends MoveRenameRefactoringAdapter
{
    /**
     * Set once by the constructor, which asserts it is non-null, so getLanguage returns the same
     * instance for the adapter's whole life.
     */
    private final Language language;
    /**
     * Module type this adapter serves; like the language, it is checked for null only by an
     * assertion.
     */
    private final Class<? extends Module> moduleClass;

    /**
     * Both arguments must be non-null; the checks run only when assertions are enabled, so a null
     * passes through silently otherwise.
     */
    public GenericRefactoringAdapter(Language language, Class<? extends Module> moduleClass)
    {
        assert language != null : "Parameter 'language' of method 'GenericLanguageProviderRefactoringAdapter' must not be null";
        assert moduleClass != null : "Parameter 'moduleClass' of method 'GenericLanguageProviderRefactoringAdapter' must not be null";
        this.language = language;
        this.moduleClass = moduleClass;
    }

    @Override
    protected final Language getLanguage()
    {
        return language;
    }

    @Override
    protected final Class<? extends Module> getModuleClass()
    {
        return moduleClass;
    }

    /**
     * An empty immutable map means no refactorable element type is paired with any target type, so
     * every lookup in it finds nothing.
     */
    @Override
    protected Map<Class<? extends IRefactorable>, Set<Class<? extends IRefactoringTarget>>> getRefactorableTargetTypes()
    {
        return Collections.emptyMap();
    }

    /**
     * Not supported: fails with AssertionError when assertions are on, and otherwise reports no
     * collisions through an empty immutable set.
     */
    @Override
    protected Set<NamedElement> collectCollisions(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType elementType,
            List<NamedElement> refactoredElements, String newName, RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert false : "Not supported";
        return Collections.emptySet();
    }

    /**
     * Same stub behaviour as the general collision check: an empty set for move collisions when
     * assertions are off.
     */
    @Override
    protected Set<NamedElement> collectMoveCollisions(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType elementType,
            List<NamedElement> someElements, RootDirectoryPath target, String moveToParentName, String newName,
            RefactoringStateHandler refactoringStateHandler, StatusInfo statusInfo)
    {
        assert false : "Not supported";
        return Collections.emptySet();
    }

    /**
     * Same stub behaviour for rename collisions.
     */
    @Override
    protected Set<NamedElement> collectRenameCollisions(IModelServiceProvider modelServiceProvider, MoveRenameRefactoringElementType elementType,
            List<NamedElement> elements, RootDirectoryPath rootPath, String moveToParentName, RefactoringStateHandler refactoringStateHandler,
            StatusInfo statusInfo)
    {
        assert false : "Not supported";
        return Collections.emptySet();
    }

    /**
     * When assertions are off, this returns null rather than a validator.
     */
    @Override
    protected ITextValidator getNameValidator(NamedElement element)
    {
        assert false : "Not supported";
        return null;
    }

    /**
     * Same as the name validator: null when assertions are off.
     */
    @Override
    protected ITextValidator getTargetNameValidator(List<NamedElement> someElements, MoveRenameRefactoringElementType elementType)
    {
        assert false : "Not supported";
        return null;
    }

    /**
     * Returns null instead of a created fragment when assertions are off.
     */
    @Override
    protected NamespaceFragment createNamespaceFragment(IModelServiceProvider modelServiceProvider, NamedElement parent, String target)
    {
        assert false : "Not supported";
        return null;
    }

    /**
     * Same stub for directory fragments.
     */
    @Override
    protected DirectoryFragment createDirectoryFragment(IModelServiceProvider modelServiceProvider, NamedElement parent, String target)
    {
        assert false : "Not supported";
        return null;
    }
}
