/*
 * Marker extension type for context providers that declares no members.
 */
package com.landavex.sonargraph.core.model.context;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface IContextProvider extends IExtension
{

}
