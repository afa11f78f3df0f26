/*
 * Gives access to architectural views and their lifecycle. It resolves the context of a
 * representation, supplies a validator for view names, and reports whether a view file can be
 * loaded or has been loaded. It also unloads view files and drops refactoring and violation lists.
 * Finally, it maps collections of model elements, view elements, or nodes and dependencies back to
 * the file or representation that holds them.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.context.IContextProvider;
import com.landavex.sonargraph.core.model.element.Element;

import java.util.Collection;

public interface IArchitecturalViewBaseProvider extends IContextProvider
{
    IContext getContext(final ArchitecturalViewRepresentation representation);

    ITextValidator getArchitecturalViewNameValidator();

    boolean isLoadable(ArchitecturalViewFile file);

    boolean hasBeenLoaded(ArchitecturalViewFile file);

    boolean hasLoadedArchitecturalViews();

    void unload(ArchitecturalViewFile file);

    void removeRefactoringLists();

    void removeViolationLists();

    ArchitecturalViewFile getArchitecturalViewFile(Collection<? extends Element> elements);

    /**
     * One overload resolves a representation from view elements and the other from nodes plus
     * their dependencies.
     */
    ArchitecturalViewRepresentation getArchitecturalViewRepresentation(Collection<? extends ArchitecturalViewElement> elements);

    ArchitecturalViewRepresentation getArchitecturalViewRepresentation(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewNode.ArchitecturalViewDependency> dependencies);
}
