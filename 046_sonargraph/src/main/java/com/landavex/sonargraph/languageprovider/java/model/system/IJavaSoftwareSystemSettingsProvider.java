/*
 * Extension contract whose single method returns a JavaIgnoreAccess meant for editing.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;

public interface IJavaSoftwareSystemSettingsProvider extends IExtension
{
    JavaIgnoreAccess getIgnoreAccessForEdit();
}
