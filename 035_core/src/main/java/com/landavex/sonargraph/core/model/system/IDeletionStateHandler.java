/*
 * Declares reading and writing an element's DeletionState and a check whether all children of a
 * named element are deleted. State can be read for any Element but set only on an
 * ElementWithIssues.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.DeletionState;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IDeletionStateHandler
    {
        DeletionState getDeletionState(Element element);
        void setDeletionState(ElementWithIssues element, DeletionState state);
        boolean allChildrenDeleted(NamedElement element);
    }
