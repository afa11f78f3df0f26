/*
 * Regression test for how a JAR nested inside another JAR is handled. It opens the referenced
 * Sonargraph system, clears and refreshes it, and requires the model to be loaded. It expects the
 * top-level JAR's compilation unit to be present exactly once. It also expects the nested JAR's
 * compilation unit to be absent and the system to have a single internal component.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;

import de.schlichtherle.truezip.file.TFile;

import org.junit.Assert;
import org.junit.Test;

public class NestedJarProcessingTest extends AbstractJavaCommandTest
{
    /**
     * Relative path, so the test must run with the project directory as its working directory; the
     * same path goes to the superclass constructor and to openAndClearAndRefreshSystem.
     */
    private static final String JAR_PATH = "./src/test/jarfile_processing/NestedJarProcessingTest.sonargraph";

    public NestedJarProcessingTest()
    {
        super(JAR_PATH);
    }

    @Test
    public void testNestedJarProcessing()
    {
        // Clearing before the refresh makes the counts below come from a fresh parse rather than
        // from previously stored model data.
        openAndClearAndRefreshSystem(new TFile(JAR_PATH));

        Assert.assertTrue("Software system not loaded", getController().hasSoftwareSystem());
        SoftwareSystem system = getController().getSoftwareSystem();
        Assert.assertEquals("Model not loaded", SoftwareSystemState.MODEL_LOADED, system.getState());

        //one class is located at top level in jar
        Assert.assertEquals("Expected compilation unit not found", 1L, system.getChildrenRecursively(new ShortNameFilter("Test.java"), JavaCompilationUnit.class).size());

        //one class is located in a jar stored in as resource of the top level jar
        Assert.assertEquals("Unexpected compilation unit from nested jar found", 0L, system.getChildrenRecursively(new ShortNameFilter("Observable.java"), JavaCompilationUnit.class).size());

        // Counting internal components also catches a nested JAR that was processed but yielded no
        // Observable.java unit.
        Assert.assertEquals("Only one component expected. If there are more, then the nested JAR has probably been processed", 1L, system.getNumberOfInternalComponents());
    }
}
