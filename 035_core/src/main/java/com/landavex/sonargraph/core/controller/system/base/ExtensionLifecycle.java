/*
 * Extension that can be opened and closed, and reports whether it is open.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.sonargraph.core.model.element.IExtension;

public interface ExtensionLifecycle extends IExtension
{
    void open();

    boolean isOpen();

    void close();
}
