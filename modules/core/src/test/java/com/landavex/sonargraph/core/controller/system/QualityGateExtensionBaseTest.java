/*
 * Checks the name validator of a quality gate extension when existing gate names are padded with
 * blanks. With "Release" as first argument, "Release " and " Release" pass, because after trimming
 * they equal that gate's own name. With "Nightly" as first argument, "Release " fails because it
 * collides with the registered Release gate.
 */
package com.landavex.sonargraph.core.controller.system;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import org.junit.Test;

public final class QualityGateExtensionBaseTest
{
    @Test
    public void nameValidatorAcceptsTheGatesOwnNameWithBlanks()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "quality-gate-test"));
        system.addChild(files);
        final QualityGates directory = files.getQualityGatesDirectory();
        // Registering Release.xml under the quality gates directory is what makes "Release" a name
        // the validator sees as taken.
        directory.addChild(new QualityGate(directory, new TFile(directory.getFile(), "Release.xml"), 0, "", files));

        // An anonymous subclass with an empty body is enough to instantiate the base class and
        // obtain its validator.
        final ITextValidator validator = new QualityGateExtensionBase(new Installation(Version._0_0_0_0), system)
        {
        }.getNameValidator();

        assertTrue(validator.isValid("Release", "Release ").isSuccess());
        assertTrue(validator.isValid("Release", " Release").isSuccess());
        assertFalse(validator.isValid("Nightly", "Release ").isSuccess());
    }
}
