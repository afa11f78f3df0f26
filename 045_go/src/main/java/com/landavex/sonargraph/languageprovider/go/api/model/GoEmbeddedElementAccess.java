/*
 * Exposes a GoEmbeddedElement model element through the IGoEmbeddedElementAccess API type; the
 * constructor only hands the element to ProgrammingElementAccess, which supplies all behaviour.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoEmbeddedElementAccess;
import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoEmbeddedElement;

public class GoEmbeddedElementAccess extends ProgrammingElementAccess implements IGoEmbeddedElementAccess
{
        public GoEmbeddedElementAccess(GoEmbeddedElement element)
	{
	        super(element);
	}
}
