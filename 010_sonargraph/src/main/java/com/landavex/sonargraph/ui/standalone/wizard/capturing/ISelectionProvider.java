/*
 * Declares a single query that returns the current selection as a list of strings.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import java.util.List;

interface ISelectionProvider
{
    List<String> getSelection();
}
