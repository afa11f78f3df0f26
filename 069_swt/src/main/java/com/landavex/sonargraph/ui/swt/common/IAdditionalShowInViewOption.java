package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

/**
 * This is used to provide additional options for Show In View.
 */
public interface IAdditionalShowInViewOption extends IStandardEnumeration
{
    //marker interface
}
