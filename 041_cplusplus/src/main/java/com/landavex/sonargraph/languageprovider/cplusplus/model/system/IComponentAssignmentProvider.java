package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;

import java.util.List;

/**
 * Extension for assigning elements to C++ components. It tells which components the given elements
 * can go to and which modules may receive external elements.
 */
public interface IComponentAssignmentProvider extends IExtension
{
    /**
     * @return assignable <code>CppComponent</code>s of a <code>SoftwareSystem</code>
     */
    List<CppComponent> getAssignableComponents(List<Element> elements);

    /**
     * @return valid target modules for assigning external elements to components
     */
    List<CPlusPlusModule> getValidTargetModules();
}
