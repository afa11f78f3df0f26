/*
 * Declares a single IElementGroup constant, TABLE_SELECTION, for this package's use.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.IElementGroup;

enum SystemDiffViewElementGroup implements IElementGroup
{
    TABLE_SELECTION
}
