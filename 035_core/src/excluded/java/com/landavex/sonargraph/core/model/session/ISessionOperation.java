/*
 * Minimal contract for a session operation: the named element it is attached to and its defining
 * file path.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public interface ISessionOperation
{
    NamedElement getNamedElement();

    FilePath getDefiningFile();
}
