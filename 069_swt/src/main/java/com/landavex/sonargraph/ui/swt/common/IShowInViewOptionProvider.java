/*
 * Supplies show-in-view options on demand; ShowInViewNodeWithOptionProvider holds one.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.List;

public interface IShowInViewOptionProvider
{
    List<IStandardEnumeration> getOptions();
}
