/*
 * Contract for processors that each wrap one EDG parser object and link to the processor of the
 * enclosing construct, so parent elements, namespace names and anonymous-namespace status can be
 * resolved by delegating to that parent.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.parser;

import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser.EDG;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppFunctionSpec;

interface IElementProcessor
{
    boolean initElement();

    void processElement();

    CppElement getElement();

    EDG.CObject getEDGObject();

    CppElement getParentFor(EDG.Position pos);

    IElementProcessor getParentProcessor();

    boolean isAnonymousNamespace();

    CppFunctionSpec createRoutine(CppElement parent, String name, int line, boolean anonymousNamespace, short offsetToIdentifier);

    String getNamespace();
}
