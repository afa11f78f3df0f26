/*
 * Saves and restores named snapshots of an exploration view: expanded and selected nodes, selected
 * dependencies, sort and presentation mode, the topmost node path, and the focus with its per-mode
 * element sets and its removed or added parser dependencies. createBookmarkState turns live nodes,
 * elements and dependencies into strings and DependencyInfo records. restoreBookmark reverses this
 * through createState and createFocus, skipping whatever no longer resolves, and passes the
 * rebuilt state and focus to StateHandler.applyState. Bookmarks live in the BookmarkList of the
 * representation's direct IExplorationViewRepresentationOwner. The isXxxPossible checks return the
 * representation that the list, create, rename and delete operations expect.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.BookmarkList;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState.DependencyInfo;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus.Mode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static and the class keeps no fields of its own besides the prefix constant, so
 * each call works only on the model objects passed in.
 */
public final class BookmarkHandler implements IExplorationViewRepresentationHandler
{
    /**
     * Prefix that marks a stored descriptor as the relative path of an architectural view element
     * owning an empty-node placeholder, rather than a resolver descriptor; resolve tests for it
     * with startsWith before falling back to the element resolver.
     */
    private static final String EMPTY_PE_RELPATH = "E_PE_RP:";

    /**
     * Encodes a dependency context as the string kept in DependencyInfo: a null context becomes
     * the empty string, which matchesContext later reads back as "no context".
     */
    private static String getContext(IParserDependencyContext context)
    {
        return context == null ? "" : context.getStandardName();
    }

    /**
     * Decodes with the same convention as getContext. A dependency without a context matches only
     * an info whose context is empty; otherwise the standard names must be equal. For example, a
     * context-less dependency matches stored context "" but no non-empty value.
     */
    private static boolean matchesContext(ParserDependency dependency, DependencyInfo info)
    {
        final IParserDependencyContext contextFromDependency = dependency.getDependencyContext();
        final String contextFromInfo = info.getContext();

        if (contextFromDependency == null)
        {
            return contextFromInfo.isEmpty();
        }

        return contextFromDependency.getStandardName().equals(contextFromInfo);
    }

    /**
     * Produces the string under which a focused element is stored. Empty-node placeholders are
     * encoded through their direct ArchitecturalViewElement parent, as the prefix plus that
     * parent's relative path; every other element uses the resolver's descriptor. The placeholder
     * must have such a direct parent, which is only asserted.
     */
    private static String getDescriptor(ProgrammingElement element, IElementResolver resolver)
    {
        assert element != null : "Parameter 'element' of method 'getDescriptor' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'getDescriptor' must not be null";

        if (element instanceof EmptyNodeProgrammingElement)
        {
            final ArchitecturalViewElement parent = element.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            assert parent != null : "'parent' of method 'getDescriptor' must not be null";
            return EMPTY_PE_RELPATH + parent.getRelativePath();
        }

        return resolver.getDescriptor(element);
    }

    /**
     * Inverse of getDescriptor. A prefixed descriptor is resolved as a node path and mapped to
     * that node's empty-node placeholder; any other descriptor goes to the element resolver and is
     * kept only if it yields a ProgrammingElement. Returns null when nothing resolves or the
     * element is marked deleted, and callers skip null.
     */
    private static ProgrammingElement resolve(String descriptor, IElementResolver resolver, ExplorationViewRepresentation representation)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'addToFocus' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'addToFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        ProgrammingElement resolved = null;

        if (descriptor.startsWith(EMPTY_PE_RELPATH))
        {
            // Strips the prefix so only the node path remains, e.g. prefix followed by "a/b"
            // leaves "a/b".
            final String relPath = descriptor.substring(EMPTY_PE_RELPATH.length());
            final ArchitecturalViewNode resolvedNode = ArchitecturalViewElementResolver.resolve(relPath, ArchitecturalViewNode.class, representation,
                    true);
            if (resolvedNode != null)
            {
                resolved = resolvedNode.getEmptyNodeProgrammingElement();
            }
        }
        else
        {
            final Element nextResolved = resolver.resolve(descriptor);
            if (nextResolved instanceof ProgrammingElement)
            {
                resolved = (ProgrammingElement) nextResolved;
            }
        }

        // An element whose refactoring state marks it deleted can still resolve; it is dropped
        // here so a restored focus never refers to it.
        if (resolved != null && resolved.getRefactoringState().hasBeenDeleted())
        {
            resolved = null;
        }

        return resolved;
    }

    /**
     * Returns the common representation of the given elements only when bookmarks can be listed,
     * meaning it has a direct owner whose bookmark list is non-null; otherwise null. The returned
     * representation is the argument listBookmarks expects.
     */
    public static ExplorationViewRepresentation isListBookmarksPossible(Collection<? extends IArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isListBookmarksPossible' must not be null";

        final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(elements);

        if (representation != null)
        {
            final IExplorationViewRepresentationOwner owner = representation.getParent(IExplorationViewRepresentationOwner.class,
                    ParentMode.ONLY_DIRECT_PARENT);
            if (owner != null)
            {
                final BookmarkList bookmarkList = owner.getBookmarkList();
                if (bookmarkList != null)
                {
                    return representation;
                }
            }
        }
        return null;
    }

    /**
     * Relies on the caller having checked isListBookmarksPossible: the direct owner and its
     * bookmark list are asserted, not tested, so a missing one fails only when assertions are on.
     */
    public static List<Bookmark> listBookmarks(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'listBookmarks' must not be null";

        final IExplorationViewRepresentationOwner owner = representation.getParent(IExplorationViewRepresentationOwner.class,
                ParentMode.ONLY_DIRECT_PARENT);
        assert owner != null : "'owner' of method 'listBookmarks' must not be null";
        final BookmarkList bookmarkList = owner.getBookmarkList();
        assert bookmarkList != null : "'bookmarkList' of method 'listBookmarks' must not be null";

        return bookmarkList.getChildren(Bookmark.class);
    }

    /**
     * Unlike isListBookmarksPossible, this requires only a direct owner; whether the owner has a
     * bookmark list is not checked here.
     */
    public static ExplorationViewRepresentation isCreateBookmarkPossible(Collection<? extends IArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isCreateBookmarkPossible' must not be null";

        final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(elements);
        return (representation != null && representation.getParent(IExplorationViewRepresentationOwner.class,
                ParentMode.ONLY_DIRECT_PARENT) != null) ? representation : null;
    }

    /**
     * Builds a name validator bound to the owner's bookmark list. Null or empty input is an error,
     * and so is a name already used by a bookmark in the list. Because the anonymous classes
     * capture the list itself, bookmarks added after the validator was created are also seen.
     */
    public static ITextValidator getBookmarkNameValidator(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getBookmarkNameValidator' must not be null";

        final IExplorationViewRepresentationOwner owner = representation.getParent(IExplorationViewRepresentationOwner.class,
                ParentMode.ONLY_DIRECT_PARENT);
        assert owner != null : "'owner' of method 'getBookmarkNameValidator' must not be null";
        final BookmarkList bookmarkList = owner.getBookmarkList();
        assert bookmarkList != null : "'bookmarkList' of method 'getBookmarkNameValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The flag handed to ValidationResult is whether the new input differs from the
                // current one, as decided by StringUtility.areEqual.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (newInput == null || newInput.isEmpty())
                {
                    result.addError("Name must not be empty");
                }
                else
                {
                    final Bookmark found = bookmarkList.getFirstChild(new NamedElement.IFilter()
                    {
                        @Override
                        public boolean accept(NamedElement namedElement)
                        {
                            // Name clashes follow the platform's case sensitivity: on a
                            // case-insensitive system "Main" collides with an existing "main", on
                            // a case-sensitive one it does not.
                            return Platform.isOperatingSystemCaseSensitive() ? namedElement.getName().equals(
                                    newInput) : namedElement.getName().equalsIgnoreCase(newInput);
                        }
                    }, Bookmark.class);

                    if (found != null)
                    {
                        result.addError("Bookmark with that name already exists");
                    }
                }

                return result;
            }
        };
    }

    /**
     * Adds a new bookmark holding the given state to the owner's list. The name must already be
     * valid; the assertion re-runs the validator with "" as the current value, but only when
     * assertions are enabled. The returned result carries only its operation name, since no errors
     * are added here.
     */
    public static OperationResult createBookmark(String name, BookmarkState state, ExplorationViewRepresentation representation)
    {
        assert name != null : "Parameter 'name' of method 'createBookmark' must not be null";
        assert state != null : "Parameter 'state' of method 'createBookmark' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createBookmark' must not be null";
        assert !getBookmarkNameValidator(representation).isValid("", name).hasErrors();

        final OperationResult result = new OperationResult("Create bookmark");

        final IExplorationViewRepresentationOwner owner = representation.getParent(IExplorationViewRepresentationOwner.class,
                ParentMode.ONLY_DIRECT_PARENT);
        assert owner != null : "'owner' of method 'createBookmark' must not be null";
        final BookmarkList bookmarkList = owner.getBookmarkList();
        assert bookmarkList != null : "'bookmarkList' of method 'createBookmark' must not be null";
        final Bookmark bookmark = new Bookmark(bookmarkList, name, state);
        bookmarkList.addChild(bookmark);

        return result;
    }

    /**
     * Renames the bookmark in place; the new name is asserted valid the same way as in
     * createBookmark.
     */
    public static OperationResult editBookmark(Bookmark bookmark, String name, ExplorationViewRepresentation representation)
    {
        assert name != null : "Parameter 'name' of method 'editBookmark' must not be null";
        assert representation != null : "Parameter 'representation' of method 'editBookmark' must not be null";
        assert !getBookmarkNameValidator(representation).isValid("", name).hasErrors();

        final OperationResult result = new OperationResultWithOutcome<>("Edit bookmark '" + bookmark.getName() + "'");

        bookmark.setName(name);

        return result;
    }

    /**
     * Removes each given bookmark and then returns the bookmarks still in the list as the outcome,
     * so the caller receives the refreshed list. The input list must be non-empty.
     */
    public static OperationResultWithOutcome<List<Bookmark>> deleteBookmarks(List<Bookmark> bookmarks, ExplorationViewRepresentation representation)
    {
        assert bookmarks != null && !bookmarks.isEmpty() : "Parameter 'bookmarks' of method 'deleteBookmarks' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'deleteBookmarks' must not be null";

        final OperationResultWithOutcome<List<Bookmark>> result = new OperationResultWithOutcome<>("Delete bookmark(s)");

        bookmarks.forEach(b -> b.remove());

        result.setOutcome(listBookmarks(representation));

        return result;
    }

    /**
     * Captures the current view into a BookmarkState. Sort mode, presentation mode and topmost
     * node path go into the constructor, expanded and selected nodes are taken from the values of
     * the state's maps, and each selected dependency is reduced to its from and to. Focus data is
     * recorded only when the focus is non-empty.
     */
    public static BookmarkState createBookmarkState(ExplorationViewState state, ExplorationViewSortMode sortMode, PresentationMode presentationMode,
            ExplorationViewFocus focus, String relNodePath, ExplorationViewRepresentation representation)
    {
        assert state != null : "Parameter 'state' of method 'createBookmarkState' must not be null";
        assert sortMode != null : "Parameter 'sortMode' of method 'createBookmarkState' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createBookmarkState' must not be null";
        assert focus != null : "Parameter 'focus' of method 'createBookmarkState' must not be null";
        assert relNodePath != null : "Parameter 'relNodePath' of method 'createBookmarkState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createBookmarkState' must not be null";

        final BookmarkState bookmarkState = new BookmarkState(sortMode, presentationMode, relNodePath);
        bookmarkState.addExpandedNodes(state.getExpanded().values());
        bookmarkState.addSelectedNodes(state.getSelected().values());

        for (ArchitecturalViewDependencyDescriptor next : state.getSelectedDependencies().values())
        {
            bookmarkState.addSelectedDependency(next.getFrom(), next.getTo());
        }

        if (!focus.isEmpty())
        {
            final IElementResolver resolver = representation.getResolver();

            // Only NO_ADDITIONAL elements go through getDescriptor, so only they can be stored
            // with the empty-node prefix; the other modes store plain resolver descriptors, which
            // resolve still handles on restore.
            for (ProgrammingElement next : focus.getProgrammingElements(Mode.NO_ADDITIONAL))
            {
                final String nextDescriptor = getDescriptor(next, resolver);
                bookmarkState.addNoAdditionalProgrammingElement(nextDescriptor);
            }

            for (ProgrammingElement next : focus.getProgrammingElements(Mode.IN))
            {
                bookmarkState.addInProgrammingElement(resolver.getDescriptor(next));
            }

            for (ProgrammingElement next : focus.getProgrammingElements(Mode.OUT))
            {
                bookmarkState.addOutProgrammingElement(resolver.getDescriptor(next));
            }

            for (ProgrammingElement next : focus.getProgrammingElements(Mode.IN_OUT))
            {
                bookmarkState.addInOutProgrammingElement(resolver.getDescriptor(next));
            }

            for (ProgrammingElement next : focus.getRemovedProgrammingElements())
            {
                bookmarkState.addRemovedProgrammingElement(resolver.getDescriptor(next));
            }

            // Parser dependencies are recorded not by identity but by from and to descriptors,
            // type standard name, context string and line number, the same fields createFocus
            // later matches against.
            for (ParserDependency next : focus.getRemovedParserDependencies())
            {
                bookmarkState.addRemovedParserDependency(new DependencyInfo(resolver.getDescriptor(next.getFrom()), resolver.getDescriptor(next.getTo()),
                        next.getDependencyType().getStandardName(), getContext(next.getDependencyContext()), next.getLineNumber()));
            }

            for (ParserDependency next : focus.getAddedParserDependencies())
            {
                bookmarkState.addAddedParserDependency(new DependencyInfo(resolver.getDescriptor(next.getFrom()), resolver.getDescriptor(next.getTo()),
                        next.getDependencyType().getStandardName(), getContext(next.getDependencyContext()), next.getLineNumber()));
            }
        }
        return bookmarkState;
    }

    /**
     * Rebuilds expansion, selection and selected dependencies by resolving each stored path to an
     * ArchitecturalViewNode; paths that no longer resolve are silently skipped, so a partly stale
     * bookmark still restores what it can.
     */
    private static ExplorationViewState createState(BookmarkState bookmarkState, ExplorationViewRepresentation representation)
    {
        assert bookmarkState != null : "Parameter 'bookmarkState' of method 'createState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createState' must not be null";

        final ExplorationViewState state = new ExplorationViewState();

        for (String next : bookmarkState.getExpandedNodes())
        {
            final ArchitecturalViewNode nextResolved = ArchitecturalViewElementResolver.resolve(next, ArchitecturalViewNode.class, representation, true);
            if (nextResolved != null)
            {
                state.addExpanded(nextResolved);
            }
        }

        for (String next : bookmarkState.getSelectedNodes())
        {
            final ArchitecturalViewNode nextResolved = ArchitecturalViewElementResolver.resolve(next, ArchitecturalViewNode.class, representation, true);

            if (nextResolved != null)
            {
                state.addSelected(nextResolved);
            }
        }

        // A selected dependency comes back only when both ends resolve; its descriptor is rebuilt
        // from the stored path strings rather than from the resolved nodes.
        for (StrictPair<String, String> next : bookmarkState.getSelectedDependencies())
        {
            final ArchitecturalViewNode nextResolvedFrom = ArchitecturalViewElementResolver.resolve(next.getFirst(), ArchitecturalViewNode.class,
                    representation, true);
            if (nextResolvedFrom != null)
            {
                final ArchitecturalViewNode nextResolvedTo = ArchitecturalViewElementResolver.resolve(next.getSecond(), ArchitecturalViewNode.class,
                        representation, true);
                if (nextResolvedTo != null)
                {
                    state.addSelectedDependency(nextResolvedFrom, nextResolvedTo, new ArchitecturalViewDependencyDescriptor(next.getFirst(), true,
                            next.getSecond(), true, -1));
                }
            }
        }

        return state;
    }

    /**
     * Rebuilds the focus in a fixed sequence on one focus object: elements for each mode are added
     * first, then removed elements are taken out, then removed and added parser dependencies are
     * applied. When the bookmark holds no focus, a new empty focus is returned.
     */
    private static ExplorationViewFocus createFocus(BookmarkState bookmarkState, ExplorationViewRepresentation representation)
    {
        assert bookmarkState != null : "Parameter 'bookmarkState' of method 'createFocus' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createFocus' must not be null";

        final ExplorationViewFocus focus = new ExplorationViewFocus();

        if (bookmarkState.hasFocus())
        {
            final IElementResolver resolver = representation.getResolver();

            for (String next : bookmarkState.getNoAdditionalProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(next, resolver, representation);
                if (nextResolved != null)
                {
                    // Elements are added one at a time so that an unresolved descriptor is simply
                    // skipped without affecting the others.
                    focus.addProgrammingElements(Collections.singletonList(nextResolved), Mode.NO_ADDITIONAL);
                }
            }

            for (String next : bookmarkState.getInProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(next, resolver, representation);
                if (nextResolved != null)
                {
                    focus.addProgrammingElements(Collections.singletonList(nextResolved), Mode.IN);
                }
            }

            for (String next : bookmarkState.getOutProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(next, resolver, representation);
                if (nextResolved != null)
                {
                    focus.addProgrammingElements(Collections.singletonList(nextResolved), Mode.OUT);
                }
            }

            for (String next : bookmarkState.getInOutProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(next, resolver, representation);
                if (nextResolved != null)
                {
                    focus.addProgrammingElements(Collections.singletonList(nextResolved), Mode.IN_OUT);
                }
            }

            for (String next : bookmarkState.getRemovedProgrammingElements())
            {
                final ProgrammingElement nextResolved = resolve(next, resolver, representation);
                if (nextResolved != null)
                {
                    focus.removeProgrammingElements(Collections.singletonList(nextResolved));
                }
            }

            for (DependencyInfo next : bookmarkState.getRemovedParserDependencies())
            {
                final ProgrammingElement nextResolvedFrom = resolve(next.getFrom(), resolver, representation);
                if (nextResolvedFrom != null)
                {
                    final ProgrammingElement nextResolvedTo = resolve(next.getTo(), resolver, representation);
                    if (nextResolvedTo != null)
                    {
                        final Iterator<ParserDependency> iter = nextResolvedFrom.getOutgoingDependencyIterator(nextResolvedTo);
                        while (iter.hasNext())
                        {
                            final ParserDependency nextDependency = iter.next();
                            if (nextDependency.getLineNumber() == next.getLine()
                                    && nextDependency.getDependencyType().getStandardName().equals(next.getType())
                                    && matchesContext(nextDependency, next))
                            {
                                focus.removeParserDependency(nextDependency);
                            }
                        }
                    }
                }
            }

            // Uses the same matching as the removed dependencies above, but each match is added to
            // the focus instead.
            for (DependencyInfo next : bookmarkState.getAddedParserDependencies())
            {
                final ProgrammingElement nextResolvedFrom = resolve(next.getFrom(), resolver, representation);
                if (nextResolvedFrom != null)
                {
                    final ProgrammingElement nextResolvedTo = resolve(next.getTo(), resolver, representation);
                    if (nextResolvedTo != null)
                    {
                        final Iterator<ParserDependency> iter = nextResolvedFrom.getOutgoingDependencyIterator(nextResolvedTo);
                        while (iter.hasNext())
                        {
                            final ParserDependency nextDependency = iter.next();
                            if (nextDependency.getLineNumber() == next.getLine()
                                    && nextDependency.getDependencyType().getStandardName().equals(next.getType())
                                    && matchesContext(nextDependency, next))
                            {
                                focus.addParserDependency(nextDependency);
                            }
                        }
                    }
                }
            }

            return focus;
        }

        return focus;
    }

    /**
     * Restores a bookmark: reports three progress steps to the worker context, builds the view
     * state, then the focus, and applies both through StateHandler.applyState with the stored
     * presentation mode, sort mode and topmost node path, returning the node that call yields.
     * Parts of the bookmark that no longer resolve are dropped rather than causing a failure.
     */
    public static ArchitecturalViewNode restoreBookmark(IWorkerContext workerContext, Bookmark bookmark, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'restoreBookmark' must not be null";
        assert bookmark != null : "Parameter 'bookmark' of method 'restoreBookmark' must not be null";
        assert representation != null : "Parameter 'representation' of method 'restoreBookmark' must not be null";

        final BookmarkState bookmarkState = bookmark.getState();
        workerContext.working("Create state from bookmark", true);
        final ExplorationViewState state = createState(bookmarkState, representation);
        workerContext.working("Create focus from bookmark", true);
        final ExplorationViewFocus focus = createFocus(bookmarkState, representation);
        workerContext.working("Restore state and focus from bookmark", true);

        return StateHandler.applyState(state, bookmarkState.getPresentationMode(), bookmarkState.getSortMode(), focus,
                bookmarkState.getTopmostNodeRelPath(), representation);
    }
}
