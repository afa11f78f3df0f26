/*
 * Builds the visitor that handles deletion for one language, reporting through the given deletion
 * state handler.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

public interface IVisitorFactory
{
    NamedElementVisitor createDeletionVisitor(final Language language, final IDeletionStateHandler deletionStateHandler);
}
