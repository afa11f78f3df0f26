/*
 * Extension that, for a given element, yields a test deciding which parser dependencies count as
 * architecture violations.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.function.Predicate;

public interface IArchitecturalViewViolationInfoProvider extends IExtension
{
    Predicate<ParserDependency> getViolationInfoProvider(Element element);
}
