/*
 * Tests that Element.unescapeSpecialCharacters drops the backslash before each escaped colon and
 * leaves plain names unchanged. It also tests that a pattern with a wildcard property part matches
 * a sample property tester message.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.element.Element;

import org.junit.Assert;
import org.junit.Test;

public class UtilsTest
{
    @Test
    public void unescapeModuleName()
    {
        Assert.assertEquals("Wrong module name", "p1", Element.unescapeSpecialCharacters("p1"));
        Assert.assertEquals("Wrong module name", "h2m:p1", Element.unescapeSpecialCharacters("h2m\\:p1"));
        // Two escapes in one name both become plain colons.
        Assert.assertEquals("Wrong module name", "com:h2m:p1", Element.unescapeSpecialCharacters("com\\:h2m\\:p1"));
    }
    
    @Test
    public void testExpression()
    {
       final String expression1 = "No property tester contributes a property OEPEArtifact.isOEPEProject to type class org.eclipse.core.internal.resources.Project";
       Assert.assertTrue("Match expected", expression1.matches("No property tester contributes a property .* to type class org.eclipse.core.internal.resources.Project"));
    }
}
