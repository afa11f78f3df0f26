/*
 * Gives access to the named element, identity, image resource, operation mode and bookmark list
 * behind an exploration view representation.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IExplorationViewRepresentationOwner
{
    NamedElement getNamedElement();

    String getId();

    String getViewImageResourceName();

    ExplorationViewOperationMode getOperationMode();

    BookmarkList getBookmarkList();
}
