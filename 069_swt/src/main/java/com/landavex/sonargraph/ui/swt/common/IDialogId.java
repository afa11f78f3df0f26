/*
 * Enumeration-style identifier for dialogs that also exposes a string id.
 */
package com.landavex.sonargraph.ui.swt.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IDialogId extends IStandardEnumeration
{
    public String getId();
}
