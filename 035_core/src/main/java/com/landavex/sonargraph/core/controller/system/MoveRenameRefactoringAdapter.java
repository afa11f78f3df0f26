package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ICloneable;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.IRefactoringTarget;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.DeletionVisitor;
import com.landavex.sonargraph.core.model.refactoring.ICollisionValidator;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringAdapter;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.refactoring.RefactoringStateHandler;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringData;
import com.landavex.sonargraph.core.model.refactoring.StatusInfo;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Language-independent part of moving and renaming elements, components, directories and
 * namespaces. Subclasses supply the language, module class, fragment factories, name validators
 * and collision collection. This class resolves target parents from names, detects name collisions
 * and merges same-named fragments on a move. Throughout,
 * language.namespaceAndDirectoryStructureMatches() decides whether parent names are dotted
 * namespace paths or slash-separated directory paths.
 */
public abstract class MoveRenameRefactoringAdapter implements IRefactoringAdapter
{
    private static final Logger logger = LoggerFactory.getLogger(MoveRenameRefactoringAdapter.class);

    protected MoveRenameRefactoringAdapter()
    {
    }

    abstract protected Language getLanguage();

    /* Module classes provided by a certain language (e.g. JavaModule and CSharpModule)*/
    abstract protected Class<? extends Module> getModuleClass();

    /* Movable/Renameable language specific element to refactoring targets */
    abstract protected Map<Class<?extends IRefactorable>, Set<Class<?extends IRefactoringTarget>>> getRefactorableTargetTypes();

    /*
     * May be overwritten by the specific adapter subclass to exclude certain refactorable elements from the being part of the move/rename process.
     */
    protected Predicate<IRefactorable> getRefactorableFilter()
    {
        // The default keeps every refactorable element.
        return (r -> true);
    }

    abstract protected NamespaceFragment createNamespaceFragment(IModelServiceProvider msp, NamedElement parent, String name);

    abstract protected DirectoryFragment createDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String name);

    abstract protected ITextValidator getNameValidator(NamedElement namedElement);

    abstract protected ITextValidator getTargetNameValidator(List<NamedElement> toBeMovedRenamed,
            MoveRenameRefactoringElementType refactoringElementType);

    /* Collision detection */
    /* Checks if any error occurred and return the corresponding collision set */
    abstract protected Set<NamedElement> collectCollisions(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, String targetKind, RefactoringStateHandler stateHandler, StatusInfo result);

    abstract protected Set<NamedElement> collectMoveCollisions(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, RootDirectoryPath targetDirectory, String targetParentName, String targetName, RefactoringStateHandler stateHandler,
            StatusInfo result);

    abstract protected Set<NamedElement> collectRenameCollisions(IModelServiceProvider msp, MoveRenameRefactoringElementType refactoringElementType,
            List<NamedElement> toBeMovedRenamed, RootDirectoryPath targetDirectory, String targetParentName, RefactoringStateHandler stateHandler,
            StatusInfo result);

    protected NamedElement.IFilter getAcceptAllFilter()
    {
        return new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                return true;
            }
        };
    }

    protected DeletionVisitor createDeletionVisitor(RefactoringStateHandler refactoringStateHandler, boolean includeRecursiveElementChildren)
    {
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'createDeletionVisitor' must not be null";
        return new DeletionVisitor(refactoringStateHandler, includeRecursiveElementChildren);
    }

    /**
     * The default hook adds no collisions and returns null. MoveRenameCollisionValidator passes
     * the returned object back as cache on its next call, so an override can carry state across
     * the elements of one validation. That validator calls it only when no other collision was
     * found.
     */
    protected Object checkAdditionalCollisions(MoveRenameRefactoringElementType refactoringElementType, List<NamedElement> namedElements,
            RootDirectoryPath targetDirectory, String targetParentName, String targetName, Set<String> collidingInfo, Object cache)
    {
        assert refactoringElementType != null : "Parameter 'refactoringElementType' of method 'checkAdditionalCollisions' must not be null";
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'checkAdditionalCollisions' must not be empty";
        assert targetDirectory != null : "Parameter 'targetDirectory' of method 'checkAdditionalCollisions' must not be null";
        assert targetParentName != null : "Parameter 'targetParentName' of method 'checkAdditionalCollisions' must not be null";
        assert targetName != null : "Parameter 'targetName' of method 'checkAdditionalCollisions' must not be null";
        assert collidingInfo != null : "Parameter 'collidingInfo' of method 'checkAdditionalCollisions' must not be null";

        return null;
    }

    /**
     * Namespace wording comes from the language; the other types use their own presentation name.
     * An unknown type returns an empty string when assertions are off.
     */
    final String getElementPresentationName(MoveRenameRefactoringElementType refactoringElementType)
    {
        switch (refactoringElementType)
        {
        case ELEMENT:
        case COMPONENT:
        case DIRECTORY:
            return refactoringElementType.getPresentationName();
        case NAMESPACE:
            return getLanguage().getNamespacePresentationName();
        default:
            assert false : "Unhandled: " + refactoringElementType;
            return "";
        }
    }

    /**
     * Returns the modules of this language that have at least one root directory, in workspace
     * order. Modules without root directories are left out, so they never appear as move targets.
     * At least one result is expected.
     */
    private Map<Module, List<RootDirectoryPath>> getAvailableTargetRootDirectories(Workspace workspace)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getAvailableTargetRootDirectories' must not be null";

        final NamedElement.IFilter filter = getAcceptAllFilter();
        final Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories = new LinkedHashMap<>();
        final List<? extends Module> modules = workspace.getChildren(getModuleClass());
        for (Module nextModule : modules)
        {
            final List<RootDirectoryPath> nextRootDirectoryPaths = nextModule.getChildren(filter, RootDirectoryPath.class);
            if (!nextRootDirectoryPaths.isEmpty())
            {
                availableTargetRootDirectories.put(nextModule, nextRootDirectoryPaths);
            }
        }

        assert !availableTargetRootDirectories.isEmpty() : "availableTargetRootDirectories must not be empty";

        return availableTargetRootDirectories;
    }

    /**
     * Something like for example org.man.foo.PackageName<br>
     * Returns the directory fragment/namespace fragment or null if not found.
     */
    private IRefactoringTarget findRefactoringTarget(IRefactoringTarget parent, String name, String separator)
    {
        assert parent != null : "Parameter 'parent' of method 'findRefactoringTarget' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findRefactoringTarget' must not be empty";
        assert separator != null && separator.length() > 0 : "Parameter 'separator' of method 'findRefactoringTarget' must not be empty";

        // StringTokenizer treats every separator character as a delimiter and skips empty parts,
        // so "a..b" resolves like "a.b".
        final StringTokenizer tokenizer = new StringTokenizer(name, separator);
        IRefactoringTarget current = parent;
        while (tokenizer.hasMoreTokens())
        {
            final String nextNamePart = tokenizer.nextToken();
            assert nextNamePart != null && nextNamePart.length() > 0 : "'nextNamePart' of method 'findRefactoringTarget' must not be empty";
            IRefactoringTarget found = null;
            for (IRefactoringTarget nextRefactoringTarget : current.getNamedElement().getChildren(IRefactoringTarget.class))
            {
                if (nextRefactoringTarget.getNamedElement().getShortName().equals(nextNamePart))
                {
                    found = nextRefactoringTarget;
                }
            }
            // One missing segment makes the whole path unresolved; the caller gets null, never a
            // partial match.
            if (found == null)
            {
                return null;
            }
            current = found;
        }
        return current;
    }

    /**
     * Resolves a user-entered parent name to a target below rootDirectory. An empty name means the
     * root itself. With matching structure the name is namespace-separated, e.g. "org.man.foo".
     * Otherwise it is a slash path: "." is the root, and a leading "./" is dropped, so
     * "./dir/test" is looked up as "dir/test". Returns null when any segment is missing.
     */
    protected final IRefactoringTarget getMoveToParent(RootDirectoryPath rootDirectory, String parentName)
    {
        assert rootDirectory != null : "Parameter 'rootDirectory' of method 'getMoveToParent' must not be null";
        assert parentName != null : "Parameter 'parentName' of method 'getMoveToParent' must not be null";

        IRefactoringTarget moveToParent = null;
        if (!parentName.isEmpty())
        {
            final Language language = getLanguage();
            if (language.namespaceAndDirectoryStructureMatches())
            {
                /* A parent name e.g. org.man.foo.PackageName */
                moveToParent = findRefactoringTarget(rootDirectory, parentName, language.getNamespaceSeparator());
            }
            else
            {
                /* A parent directory path name e.g. dir/test*/
                if (".".equals(parentName))
                {
                    moveToParent = rootDirectory;
                }
                else
                {
                    String toBeEvaluated = parentName;
                    if (parentName.startsWith("./"))
                    {
                        toBeEvaluated = parentName.substring("./".length());
                    }
                    moveToParent = findRefactoringTarget(rootDirectory, toBeEvaluated, "/");
                }
            }
        }
        else
        {
            moveToParent = rootDirectory;
        }
        return moveToParent;
    }

    /* Returns the root element types of the corresponding element(s) */
    String getPhysicalRecursiveElementKind(MoveRenameRefactoringElementType elementType)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getPhysicalRecursiveElementKind' must not be null";
        String kind = null;
        final Language language = getLanguage();
        switch (elementType)
        {
        case ELEMENT:
            kind = language.getNamespacePresentationName();
            break;
        case COMPONENT:
            kind = language.namespaceAndDirectoryStructureMatches() ? language.getNamespacePresentationName() : "Directory";
            break;
        case DIRECTORY:
            kind = "Directory";
            break;
        case NAMESPACE:
            kind = language.getNamespacePresentationName();
            break;
        default:
            assert false : "Unhandled: " + elementType;
            break;
        }
        return kind;
    }

    /**
     * Image names are the simple class names of the parent fragment type. The choice mirrors
     * getPhysicalRecursiveElementKind.
     */
    private String getPhysicalRecursiveElementImageResourceName(MoveRenameRefactoringElementType elementType)
    {
        assert elementType != null : "Parameter 'elementType' of method 'getPhysicalRecursiveElementImageResourceName' must not be null";
        String imageResouceName = null;
        final Language language = getLanguage();
        switch (elementType)
        {
        case ELEMENT:
            imageResouceName = NamespaceFragment.class.getSimpleName();
            break;
        case COMPONENT:
            imageResouceName = language.namespaceAndDirectoryStructureMatches() ? NamespaceFragment.class.getSimpleName() : DirectoryFragment.class
                    .getSimpleName();
            break;
        case DIRECTORY:
            imageResouceName = DirectoryFragment.class.getSimpleName();
            break;
        case NAMESPACE:
            imageResouceName = NamespaceFragment.class.getSimpleName();
            break;
        default:
            assert false : "Unhandled: " + elementType;
            break;
        }
        return imageResouceName;
    }

    /**
     * Parent fragment type for components. Namespace fragments are used when namespaces mirror
     * directories, and directory fragments otherwise.
     */
    private Class<? extends PhysicalRecursiveElement> getPhysicalRecursiveElementClass()
    {
        return getLanguage().namespaceAndDirectoryStructureMatches() ? NamespaceFragment.class : DirectoryFragment.class;
    }

    /**
     * Candidate parent names offered for a move. The empty name comes first and stands for the top
     * level. The LinkedHashSet keeps discovery order and drops names found in several roots or
     * modules, so the same package in two modules appears once. ELEMENT always collects namespace
     * fragments; other types use getPhysicalRecursiveElementClass().
     */
    private List<String> getAvailableMoveToParentNames(Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories,
            MoveRenameRefactoringElementType elementType)
    {
        assert availableTargetRootDirectories != null && !availableTargetRootDirectories.isEmpty() : "Parameter 'availableTargetRootDirectories' of method 'getAvailableMoveToParentNames' must not be empty";
        assert elementType != null : "Parameter 'elementType' of method 'getAvailableMoveToParentNames' must not be null";

        final Set<String> all = new LinkedHashSet<>();
        /* Move to top level */
        all.add("");
        if (elementType == MoveRenameRefactoringElementType.ELEMENT)
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    nextTargetRootDirectory.getChildrenRecursively(NamespaceFragment.class, ProgrammingElement.class).forEach(
                            e -> all.add(e.getName()));
                }
            }
        }
        else
        {
            for (List<RootDirectoryPath> nextTargetRootDirectories : availableTargetRootDirectories.values())
            {
                for (RootDirectoryPath nextTargetRootDirectory : nextTargetRootDirectories)
                {
                    nextTargetRootDirectory.getChildrenRecursively(getPhysicalRecursiveElementClass(), IComponent.class).forEach(e -> all.add(e.getName()));
                }
            }
        }
        return new ArrayList<>(all);
    }

    /**
     * Name used to compare and rename elements. Source files drop everything from the last dot:
     * "Foo.java" gives "Foo", and "a.b.txt" gives "a.b". A source file name without a dot fails
     * the assertion. Everything else uses the raw presentation name. All collision checks compare
     * these names, so two source files that differ only in extension collide.
     */
    protected final String getRelevantRenameName(NamedElement namedElement)
    {
        assert namedElement != null && namedElement instanceof IRefactorable : "Unexpected class in method 'getRelevantRenameName': " + namedElement;

        /* The get relevant rename name of a referenceable element e.g. FileBasedSourceFile consists not of its name. */
        logger.debug("Get relevant rename name of '" + namedElement.getPresentationName(true) + "' [" + namedElement.getClass().getSimpleName() + "']");
        String name = null;
        if (namedElement instanceof SourceFile)
        {
            /* Strip the file extension */
            final String shortName = namedElement.getShortName();
            final int pos = shortName.lastIndexOf('.');
            assert pos != -1 : "Source file extension expected: " + shortName;
            name = shortName.substring(0, pos);
        }
        else
        {
            name = namedElement.getRawPresentationName(true);
        }
        logger.debug("Get relevant rename name of '" + namedElement.getPresentationName(true) + "' [" + namedElement.getClass().getSimpleName() + "'] - done: "
                + name);
        return name;
    }

    /* Makes a difference if a directory or a namespace and a component is refactored */
    @Override
    public final String getTargetElementName(String name, String newName, MoveRenameRefactoringElementType refactoringElementType)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRenamedTargetElementName' must not be empty";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getRenamedTargetElementName' must not be empty";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getRenamedTargetElementName' must not be null";
        logger.debug("Get target element name [name='" + name + "', newName='" + newName + "', elementType='" + refactoringElementType.getPresentationName()
                + "']");

        String correctNewName = newName;
        switch (refactoringElementType)
        {
        case ELEMENT:
        case NAMESPACE:
        case DIRECTORY:
            correctNewName = newName;
            break;
        // Components keep the old extension after its last dot. For example, name "Foo.java" with
        // newName "Bar" gives "Bar.java". A name without a dot takes newName as is.
        case COMPONENT:
            final int pos = name.lastIndexOf('.');
            correctNewName = pos != -1 ? newName + name.substring(pos) : newName;
            break;
        default:
            assert false : "Unhandled refactoring element type: " + refactoringElementType;
        }
        logger.debug("Get target element name [name='" + name + "', newName='" + newName + "', elementType='" + refactoringElementType.getPresentationName()
                + "'] - done: " + correctNewName);
        return correctNewName;
    }

    /**
     * Replaces the language's path separator by ':'. For example, "org.man.foo" becomes
     * "org:man:foo", and "dir/test" becomes "dir:test". An empty name stays empty.
     */
    @Override
    public final String getMoveToParentFqName(String name, MoveRenameRefactoringElementType refactoringElementType)
    {
        assert name != null : "Parameter 'name' of method 'getMoveToParentFqName' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getMoveToParentFqName' must not be null";

        logger.debug("Get move to parent fq name [name='" + name + "', elementType='" + refactoringElementType.getPresentationName() + "']");
        final String moveToParentFqName = getLanguage().namespaceAndDirectoryStructureMatches() ? name.replace('.', ':') : name.replace('/', ':');
        logger.debug("Get move to parent fq name [name='" + name + "', elementType='" + refactoringElementType.getPresentationName() + "'] - done: "
                + moveToParentFqName);
        return moveToParentFqName;
    }

    /**
     * Returns the first child of parent of the given class whose relevant rename name equals
     * newName, or null. Siblings of other classes never count, and the source file "Foo.java"
     * matches newName "Foo".
     */
    NamedElement getExisting(NamedElement parent, Class<? extends NamedElement> clazzToBeRefactored, String newName)
    {
        assert parent != null : "Parameter 'parent' of method 'getExisting' must not be null";
        assert clazzToBeRefactored != null : "Parameter 'clazzToBeRefactored' of method 'getExisting' must not be null";
        assert newName != null && newName.length() > 0 : "Parameter 'newName' of method 'getExisting' must not be empty";

        NamedElement found = null;
        for (NamedElement nextExisting : parent.getChildren(clazzToBeRefactored))
        {
            final String nextExistingName = getRelevantRenameName(nextExisting);
            /* Within the same parent just take into account if the name matches */
            if (nextExistingName.equals(newName))
            {
                found = nextExisting;
                break;
            }
        }

        return found;
    }

    private void addCollidingTargetInfo(StatusInfo statusInfo, NamedElement targetParent, String targetName)
    {
        assert statusInfo != null : "Parameter 'statusInfo' of method 'addCollidingTargetInfo' must not be null";
        assert targetParent != null : "Parameter 'targetParent' of method 'addCollidingTargetInfo' must not be null";
        assert targetName != null && targetName.length() > 0 : "Parameter 'targetName' of method 'addCollidingTargetInfo' must not be empty";

        statusInfo.addCollisionInfo("'" + targetName + "' in '" + targetParent.getName() + "' already exists");
    }

    /*
     * In the majority of the other cases only the colliding targets are checked. If a rename with a certain name is requested inParent is the parent in which
     * the given newName is checked.
     */
    protected final boolean checkCollisions2(List<NamedElement> namedElements, StatusInfo statusInfo, NamedElement inParent, String newName,
            MoveRenameRefactoringElementType refactoringElementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'checkCollissions' must not be empty";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'checkCollisions' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'checkCollisions' must not be null";

        logger.debug("Check collisions for '" + refactoringElementType + "'");
        boolean success = true;

        // If the selection holds an element together with its parent, only those pairs are
        // reported and all other checks are skipped.
        final Map<NamedElement, NamedElement> childrenToParent = NamedElementUtility.detectChildren(namedElements);
        if (!childrenToParent.isEmpty())
        {
            for (Map.Entry<NamedElement, NamedElement> nextEntry : childrenToParent.entrySet())
            {
                statusInfo.addCollisionInfo("Contains '" + nextEntry.getKey().getName() + "' and it's parent '" + nextEntry.getValue().getName() + "'");
            }
        }
        else if (inParent != null || newName != null)
        {
            /* Check for duplicates */
            if (newName == null
                    && (refactoringElementType == MoveRenameRefactoringElementType.COMPONENT || refactoringElementType == MoveRenameRefactoringElementType.ELEMENT))
            {
                // Without a new name each element keeps its own name. Two selected components or
                // elements with the same relevant name, e.g. "Foo.java" from two directories, are
                // therefore reported as duplicates. With newName set, every element takes that
                // name and this check is skipped.
                final Set<String> names = new HashSet<>();
                String nextRelevantRenameName;
                for (NamedElement nextNamedElement : namedElements)
                {
                    nextRelevantRenameName = getRelevantRenameName(nextNamedElement);
                    if (!names.add(nextRelevantRenameName))
                    {
                        statusInfo.addCollisionInfo("'" + nextRelevantRenameName + "' more than once found in to be refactored elements");
                        success = false;
                    }
                }
            }

            if (refactoringElementType == MoveRenameRefactoringElementType.ELEMENT)
            {
                final Language language = getLanguage();
                // With matching structure the parent is a namespace fragment, and types sit in its
                // components, so each component is searched. Otherwise the element's direct parent
                // is searched.
                if (language.namespaceAndDirectoryStructureMatches())
                {
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        // newName overrides each element's own name, and inParent overrides its
                        // current parent. Without inParent, the current location is checked.
                        final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                        assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                        final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement
                                .getParent(getPhysicalRecursiveElementClass());

                        /* Potential target parents (one per component) */
                        for (IComponent nextComponent : nextParentToCheck.getChildren(IComponent.class))
                        {
                            final NamedElement nextExistingTarget = getExisting(nextComponent.getNamedElement(), nextNamedElement.getClass(), nextNameToCheck);
                            if (nextExistingTarget != null)
                            {
                                addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                                success = false;
                            }
                        }
                    }
                }
                else
                {
                    for (NamedElement nextNamedElement : namedElements)
                    {
                        final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                        assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                        final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement.getParent();

                        final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                        if (nextExistingTarget != null)
                        {
                            addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                            success = false;
                        }
                    }
                }
            }
            else if (refactoringElementType == MoveRenameRefactoringElementType.COMPONENT)
            {
                /* The potential colliding name via the relevant rename name is checked on the same parent */
                for (NamedElement nextNamedElement : namedElements)
                {
                    final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                    assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                    final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement.getParent();

                    final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                    if (nextExistingTarget != null)
                    {
                        addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                        success = false;
                    }
                }
            }
            else
            {
                assert refactoringElementType == MoveRenameRefactoringElementType.DIRECTORY
                        || refactoringElementType == MoveRenameRefactoringElementType.NAMESPACE : "Unexpected refactoring element type in checkCollisions(): "
                        + refactoringElementType;
                for (NamedElement nextNamedElement : namedElements)
                {
                    final String nextNameToCheck = newName != null ? newName : getRelevantRenameName(nextNamedElement);
                    assert !nextNameToCheck.isEmpty() : "'nextNameToCheck' of method 'checkCollisions' must not be empty";
                    final NamedElement nextParentToCheck = inParent != null ? inParent : nextNamedElement.getParent();

                    final NamedElement nextExistingTarget = getExisting(nextParentToCheck, nextNamedElement.getClass(), nextNameToCheck);
                    if (nextExistingTarget != null)
                    {
                        // The match is the element itself, so it already has that name in that
                        // parent and a collision is reported. A different same-named fragment
                        // would be merged instead, so only the contents of both are compared.
                        if (nextExistingTarget == nextNamedElement)
                        {
                            addCollidingTargetInfo(statusInfo, nextParentToCheck, nextNameToCheck);
                            success = false;
                        }
                        else
                        {
                            /* Evaluate moving a file or a namespace recursively into an existing parent */
                            if (!checkCollisionsRecursively(nextNamedElement, nextExistingTarget, statusInfo))
                            {
                                success = false;
                            }
                        }
                    }
                }
            }
        }
        logger.debug("Check collisions for '" + refactoringElementType + "' - done: " + statusInfo);
        return success;
    }

    /**
     * True as soon as two selected elements share a relevant rename name, e.g. source files
     * "Foo.java" and "Foo.txt".
     */
    final boolean containsElementWithCollidingRelevantName(List<NamedElement> toBeMovedRenamed)
    {
        assert toBeMovedRenamed != null && !toBeMovedRenamed.isEmpty() : "Parameter 'namedElements' of method 'containsElementWithCollidingRelevantName' must not be empty";

        boolean containsColliding = false;
        final Set<String> names = new HashSet<>();
        for (NamedElement nextNamedElement : toBeMovedRenamed)
        {
            if (!names.add(getRelevantRenameName(nextNamedElement)))
            {
                containsColliding = true;
                break;
            }
        }
        return containsColliding;
    }

    /**
     * True when the target parent name starts with the moved element's name, e.g. moving "org.man"
     * below "org.man.foo".
     */
    protected final boolean isMoveIntoSelf(PhysicalRecursiveElement toBeMoved, String moveToParentName)
    {
        assert toBeMoved != null : "Parameter 'toBeMoved' of method 'createNewRecursiveTarget' must not be null";
        assert moveToParentName != null : "Parameter 'moveToParentName' of method 'createNewRecursiveTarget' must not be null";

        return moveToParentName.startsWith(toBeMoved.getName());
    }

    /**
     * Walks two same-named fragments that a move would merge. Target components are indexed by
     * relevant rename name, and each source component with a matching name adds a message.
     * Same-named sub-fragments are walked the same way to any depth. The walk ends where the
     * source has no same-named sub-fragment in the target.
     */
    void collectCollisionsRecursively(NamedElement source, NamedElement target, Set<String> collidingInfo,
            MoveRenameRefactoringElementType refactoringElementType)
    {
        assert source != null : "Parameter 'source' of method 'performCollisionCheckRecursively' must not be null";
        assert target != null : "Parameter 'target' of method 'performCollisionCheckRecursively' must not be null";
        assert source != target : "Same instances";
        assert collidingInfo != null : "Parameter 'collidingInfo' of method 'performCollisionCheckRecursively' must not be null";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'performCollisionCheckRecursively' must not be null";

        final Map<String, NamedElement> existingRelevantNameToComponent = new HashMap<>();
        for (IComponent nextTargetComponent : target.getChildren(IComponent.class))
        {
            final NamedElement nextTargetComponentAsNamedElement = nextTargetComponent.getNamedElement();
            existingRelevantNameToComponent.put(getRelevantRenameName(nextTargetComponentAsNamedElement), nextTargetComponentAsNamedElement);
        }
        String nextRelevantSourceComponentName;
        NamedElement nextCollidingTargetComponentAsNamedElement;
        for (IComponent nextSourceComponent : source.getChildren(IComponent.class))
        {
            nextRelevantSourceComponentName = getRelevantRenameName(nextSourceComponent.getNamedElement());
            nextCollidingTargetComponentAsNamedElement = existingRelevantNameToComponent.get(nextRelevantSourceComponentName);
            if (nextCollidingTargetComponentAsNamedElement != null)
            {
                collidingInfo.add("Colliding target '" + nextCollidingTargetComponentAsNamedElement.getName() + "'");
            }
        }
        final Map<String, PhysicalRecursiveElement> nameToPhysicalRecursiveElementOfTarget = new HashMap<>();
        for (PhysicalRecursiveElement next : target.getChildren(PhysicalRecursiveElement.class))
        {
            nameToPhysicalRecursiveElementOfTarget.put(getRelevantRenameName(next), next);
        }
        String nextName;
        PhysicalRecursiveElement nextCollidingInTarget;
        for (PhysicalRecursiveElement next : source.getChildren(PhysicalRecursiveElement.class))
        {
            nextName = getRelevantRenameName(next);
            nextCollidingInTarget = nameToPhysicalRecursiveElementOfTarget.get(nextName);
            if (nextCollidingInTarget != null)
            {
                collectCollisionsRecursively(next, nextCollidingInTarget, collidingInfo, refactoringElementType);
            }
        }
    }

    /**
     * Same walk as collectCollisionsRecursively. Each colliding component name is reported to
     * statusInfo against the target. Returns false when any level has a collision.
     */
    private boolean checkCollisionsRecursively(NamedElement source, NamedElement target, StatusInfo statusInfo)
    {
        assert source != null : "Parameter 'source' of method 'performCollisionCheckRecursively' must not be null";
        assert target != null : "Parameter 'target' of method 'performCollisionCheckRecursively' must not be null";
        assert source != target : "Same instances";
        assert statusInfo != null : "Parameter 'statusInfo' of method 'performCollisionCheckRecursively' must not be null";

        boolean success = true;
        final Map<String, NamedElement> existingComponents = new HashMap<>();
        for (IComponent nextComponent : target.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            existingComponents.put(getRelevantRenameName(nextComponentAsNamedElement), nextComponentAsNamedElement);
        }
        String nextNameToCheck;
        NamedElement nextExistingColliding;
        for (IComponent nextComponent : source.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            nextNameToCheck = getRelevantRenameName(nextComponentAsNamedElement);
            nextExistingColliding = existingComponents.get(nextNameToCheck);
            if (nextExistingColliding != null)
            {
                addCollidingTargetInfo(statusInfo, target, nextNameToCheck);
                success = false;
            }
        }
        final Map<String, PhysicalRecursiveElement> nameToPhysicalRecursiveElementOfTarget = new HashMap<>();
        for (PhysicalRecursiveElement next : target.getChildren(PhysicalRecursiveElement.class))
        {
            nameToPhysicalRecursiveElementOfTarget.put(getRelevantRenameName(next), next);
        }
        String nextName;
        PhysicalRecursiveElement nextCollidingInTarget;
        for (PhysicalRecursiveElement next : source.getChildren(PhysicalRecursiveElement.class))
        {
            nextName = getRelevantRenameName(next);
            nextCollidingInTarget = nameToPhysicalRecursiveElementOfTarget.get(nextName);
            if (nextCollidingInTarget != null)
            {
                if (!checkCollisionsRecursively(next, nextCollidingInTarget, statusInfo))
                {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Returns the first child of in of class clazz whose relevant rename name equals name, or
     * null.
     */
    protected final <T extends PhysicalRecursiveElement> T findByRelevantRenameName(final String name, NamedElement in, Class<T> clazz)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'findByRelevantRenameName' must not be empty";
        assert in != null : "Parameter 'in' of method 'findByRelevantRenameName' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'findByRelevantRenameName' must not be null";

        final PhysicalRecursiveElement found = in.getFirstChild(new NamedElement.IFilter()
        {
            @SuppressWarnings("synthetic-access")
            @Override
            public boolean accept(NamedElement namedElement)
            {
                assert namedElement != null : "Parameter 'namedElement' of method 'accept' must not be null";
                return getRelevantRenameName(namedElement).equals(name);
            }
        }, clazz);

        if (found == null)
        {
            return null;
        }
        return (T) found;
    }

    /*
     * Possible clones have to be created on different parents, e.g. directories may need to be created on the targetRootDirectory. On the other side element
     * specific clones e.g. module directories will have the parent.
     */
    protected final <T extends PhysicalRecursiveElement> void moveChildrenTo(T source, ICloneable toNewParent,
            RefactoringStateHandler refactoringStateHandler, Class<T> clazz)
    {
        assert source != null : "Parameter 'sourcePackage' of method 'moveChildrenTo' must not be null";
        assert toNewParent != null : "Parameter 'toNewParent' of method 'moveChildrenTo' must not be null";
        assert source != toNewParent.getNamedElement() : "Same instances";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'moveChildrenTo' must not be null";

        // Source children whose relevant name already exists in the target are collected here
        // instead of being moved. They are merged after the loops, so the target never holds two
        // same-named fragments.
        final Map<T, T> sourceToExistingTarget = new HashMap<>();

        /* At first move all children representing a class dependent on the specific fragment */
        for (T nextSource : source.getChildren(clazz))
        {
            /* Within the target we have to check if there exist a class with the same name */
            T nextExistingTargetPackage = findByRelevantRenameName(getRelevantRenameName(nextSource), toNewParent.getNamedElement(), clazz);
            if (nextExistingTargetPackage != null)
            {
                sourceToExistingTarget.put(nextSource, nextExistingTargetPackage);
            }
            else
            {
                refactoringStateHandler.moveToNewParent(source, nextSource, toNewParent);
            }
        }

        /* All children not related to a specific class are components and are moved to the target */
        for (IComponent nextComponent : source.getChildren(IComponent.class))
        {
            final NamedElement nextComponentAsNamedElement = nextComponent.getNamedElement();
            assert nextComponentAsNamedElement != null && nextComponentAsNamedElement instanceof IRefactorable : "Unexpected class in method 'moveChildrenTo': "
                    + nextComponentAsNamedElement;
            // Components are moved without a name check here.
            refactoringStateHandler.moveToNewParent(source, (IRefactorable) nextComponentAsNamedElement, toNewParent);
        }
        if (!sourceToExistingTarget.isEmpty())
        {
            for (Map.Entry<T, T> nextEntry : sourceToExistingTarget.entrySet())
            {
                // Recursion merges each same-named pair level by level. It ends when a source
                // fragment has no same-named child in its target.
                moveChildrenTo(nextEntry.getKey(), nextEntry.getValue(), refactoringStateHandler, clazz);
            }
        }
    }

    /* Finds or creates the namespace or directory fragment parent of a component */
    protected final NamedElement getOrCreateComponentParent(IModelServiceProvider msp, RootDirectoryPath underneathTargetRootDirectory, String recursiveParentName,
            final RefactoringStateHandler refactoringStateHandler, final PhysicalRecursiveElement skip)
    {
        assert msp != null : "Parameter 'msp' of method 'getOrCreateComponentParent' must not be null";
        assert underneathTargetRootDirectory != null : "Parameter 'underneathTargetRootDirectory' of method 'getOrCreateComponentParent' must not be null";
        assert recursiveParentName != null : "Parameter 'recursiveParentName' of method 'getOrCreateComponentParent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'getOrCreateComponentParent' must not be null";

        NamedElement result = null;
        if (getLanguage().namespaceAndDirectoryStructureMatches())
        {
            result = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(msp, underneathTargetRootDirectory, recursiveParentName,
                    new NamespaceFragment.INamespaceFragmentCreator() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public NamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                            // A parent created in this refactoring is already modifiable. Any
                            // other parent is replaced by the handler's modifiable version, and
                            // the new fragment is attached to that.
                            NamedElement useAsParent = parent;
                            if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                            {
                                final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                                useAsParent = clone.getNamedElement();
                            }
                            final NamespaceFragment created = createNamespaceFragment(msp, useAsParent, name);
                            // Registering the fragment lets the next, deeper segment use it as
                            // parent directly, without another modifiable copy.
                            refactoringStateHandler.addCreated(created);
                            return created;
                        }

                        @Override
                        public boolean accept(NamespaceFragment found)
                        {
                            assert found != null : "Parameter 'found' of method 'accept' must not be null";
                            // With skip set, a found fragment sharing skip's representative is
                            // rejected; with skip null every found fragment is accepted.
                            return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                        }

                    });
        }
        else
        {
            result = DirectoryFragment.getDirectoryFragmentOrSpecifiedParent(msp, underneathTargetRootDirectory, recursiveParentName,
                    new DirectoryFragment.IDirectoryFragmentCreator() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public DirectoryFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                        {
                            assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                            NamedElement useAsParent = parent;
                            if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                            {
                                final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                                useAsParent = clone.getNamedElement();
                            }
                            final DirectoryFragment created = createDirectoryFragment(msp, useAsParent, name);
                            refactoringStateHandler.addCreated(created);
                            return created;
                        }

                        @Override
                        public boolean accept(DirectoryFragment found)
                        {
                            assert found != null : "Parameter 'found' of method 'accept' must not be null";
                            return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                        }
                    }).getNamedElement();
        }
        assert result != null && result instanceof ICloneable : "Unexpected class in method 'getOrCreateComponentParent': " + result;
        return result;
    }

    /* Finds or creates the namespace fragment parent of a type */
    protected final NamedElement getOrCreateTypeParent(IModelServiceProvider msp, ICloneable underneathParent, String recursiveParentName,
            final RefactoringStateHandler refactoringStateHandler, final PhysicalRecursiveElement skip)
    {
        assert msp != null : "Parameter 'msp' of method 'getOrCreateTypeParent' must not be null";
        assert underneathParent != null : "Parameter 'underneathParent' of method 'getOrCreateTypeParent' must not be null";
        assert recursiveParentName != null : "Parameter 'typeParentName' of method 'getOrCreateTypeParent' must not be null";
        assert refactoringStateHandler != null : "Parameter 'refactoringStateHandler' of method 'getOrCreateTypeParent' must not be null";

        NamedElement result = NamespaceFragment.getNamespaceFragmentOrSpecifiedParent(msp, underneathParent.getNamedElement(), recursiveParentName,
                new NamespaceFragment.INamespaceFragmentCreator() {
                    @SuppressWarnings("synthetic-access")
                    @Override
                    public NamespaceFragment create(IModelServiceProvider msp, NamedElement parent, String name)
                    {
                        assert parent != null && parent instanceof ICloneable : "Unexpected class in method 'create': " + parent;
                        NamedElement useAsParent = parent;
                        if (!refactoringStateHandler.hasBeenAddedAsCreated(parent))
                        {
                            final ICloneable clone = refactoringStateHandler.getModifiableVersionOf((ICloneable) parent);
                            useAsParent = clone.getNamedElement();
                        }
                        final NamespaceFragment created = createNamespaceFragment(msp, useAsParent, name);
                        refactoringStateHandler.addCreated(created);
                        return created;
                    }

                    @Override
                    public boolean accept(NamespaceFragment found)
                    {
                        assert found != null : "Parameter 'found' of method 'accept' must not be null";
                        return skip == null ? true : skip.getRepresentative() != found.getRepresentative();
                    }

                });
        assert result != null && result instanceof ICloneable : "Unexpected class in method 'getOrCreateTypeParent': " + result;
        return result;
    }

    private ICollisionValidator createCollisionValidator(MoveRenameRefactoringElementType refactoringElementType, List<NamedElement> toBeMovedRenamed)
    {
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getCollsionValidator' must not be null";
        assert toBeMovedRenamed != null && !toBeMovedRenamed.isEmpty() : "Parameter 'toBeMovedRenamed' of method 'getCollsionValidator' must not be empty";

        return new MoveRenameCollisionValidator(this, refactoringElementType, toBeMovedRenamed);
    }

    /**
     * With target null, the current parent name is taken from the first element only. It is the
     * name of the nearest parent of the type matching the refactoring type, or "" when there is
     * none. A root directory target also gives "", as does the root namespace.
     */
    final String getMoveToParentName(List<NamedElement> namedElements, NamedElement target, MoveRenameRefactoringElementType refactoringElementType)
    {
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'getMoveToParentName' must not be empty";
        assert refactoringElementType != null : "Parameter 'elementType' of method 'getMoveToParentName' must not be null";
        String moveToParentName = null;
        if (target == null)
        {
            NamedElement parent = null;
            final NamedElement firstElement = namedElements.get(0);
            switch (refactoringElementType)
            {
            case ELEMENT:
                parent = firstElement.getParent(NamespaceFragment.class);
                break;
            case COMPONENT:
                parent = firstElement.getParent(getPhysicalRecursiveElementClass());
                break;
            case NAMESPACE:
                parent = firstElement.getParent(NamespaceFragment.class);
                break;
            case DIRECTORY:
                parent = firstElement.getParent(DirectoryFragment.class);
                break;
            default:
                assert false : "Unhandled element type: " + refactoringElementType;
            }
            moveToParentName = parent != null ? parent.getName() : "";
        }
        else
        {
            if (target instanceof RootDirectoryPath)
            {
                /* No parent so root element is represented by an empty parent fq name, e.g. the root namespace fragment */
                moveToParentName = "";
            }
            else
            {
                moveToParentName = target.getName();
            }
        }
        return moveToParentName;
    }

    /**
     * Builds the refactoring data for info.getRefactoringType(). The first element decides the
     * root directory, element image, name validator and initial rename name. Target roots and
     * parent names are gathered only for MOVE and MOVE_RENAME. NONE and DELETE leave the result
     * null.
     */
    final RefactoringData getMoveRenameRefactoringData(Workspace workspace, MoveRenameRefactoringInfo info)
    {
        assert workspace != null : "Parameter 'workspace' of method 'getMoveRenameRefactoringData' must not be null";
        assert info != null : "Parameter 'info' of method 'getMoveRenameRefactoringData' must not be null";

        logger.debug("Create move/rename refactoring data\n" + info);

        final List<NamedElement> namedElements = info.getElements();
        /* Value to be moved is from the first named element*/
        final RootDirectoryPath rootDirectoryPath = namedElements.get(0).getParent(RootDirectoryPath.class);
        assert rootDirectoryPath != null : "'rootDirectoryPath' of method 'getMoveRenameRefactoringData' must not be null";
        final String moveToParentName = getMoveToParentName(namedElements, null, info.getRefactoringElementType());
        final String parentKind = getPhysicalRecursiveElementKind(info.getRefactoringElementType());
        final String parentImageResourceName = getPhysicalRecursiveElementImageResourceName(info.getRefactoringElementType());
        final String elementImageResourceName = namedElements.get(0).getImageResourceName();
        final ICollisionValidator collisionValidator = createCollisionValidator(info.getRefactoringElementType(), namedElements);
        RefactoringData result = null;
        Map<Module, List<RootDirectoryPath>> availableTargetRootDirectories;
        switch (info.getRefactoringType())
        {
        case NONE:
        case DELETE:
            assert false : "Move/rename refactoring not possible";
            break;
        case MOVE:
            availableTargetRootDirectories = getAvailableTargetRootDirectories(workspace);
            result = new MoveRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    availableTargetRootDirectories,
                    getAvailableMoveToParentNames(availableTargetRootDirectories, info.getRefactoringElementType()),
                    getTargetNameValidator(namedElements, info.getRefactoringElementType()));
            break;
        case RENAME:
            result = new RenameRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    getNameValidator(namedElements.get(0)),
                    getRelevantRenameName(namedElements.get(0)));
            break;
        case MOVE_RENAME:
            availableTargetRootDirectories = getAvailableTargetRootDirectories(workspace);
            result = new MoveRenameRefactoringData(info,
                    rootDirectoryPath,
                    moveToParentName,
                    collisionValidator,
                    parentKind,
                    parentImageResourceName,
                    elementImageResourceName,
                    availableTargetRootDirectories,
                    getAvailableMoveToParentNames(availableTargetRootDirectories, info.getRefactoringElementType()),
                    getTargetNameValidator(namedElements, info.getRefactoringElementType()),
                    getNameValidator(namedElements.get(0)),
                    getRelevantRenameName(namedElements.get(0)));
            break;

        default:
            assert false : "Unhandled refactoring type: " + info.getRefactoringType();
            break;
        }

        logger.debug("Create move/rename refactoring data - done: " + result);
        return result;
    }
}
