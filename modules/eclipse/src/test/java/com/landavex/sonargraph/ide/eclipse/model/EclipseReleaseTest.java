/*
 * Unit tests for the ordering, feature and support checks of EclipseRelease and for parsing
 * platform version strings into its constants. The string constants are sample version strings in
 * the shapes the parser must handle, with and without a qualifier after the three numbers. The
 * ordering tests pin isBefore and isAfter as strict comparisons: true for listed adjacent pairs,
 * false when reversed, and false for a release compared with itself.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.client.eclipse.application.EclipseRelease;

import org.junit.Assert;
import org.junit.Test;

public class EclipseReleaseTest
{
    /**
     * Sample inputs for testParse; MARS_2 has no qualifier, so parse must accept bare three-number
     * strings as well as qualified ones.
     */
    public static final String LUNA_2 = "4.4.2.v20150204-1700";
    public static final String MARS_2 = "4.5.2";
    public static final String NEON_3 = "4.6.3.v20170301-0400";
    public static final String OXYGEN_2 = "4.7.2.v20171130-0510";
    public static final String OXYGEN_3 = "4.7.3.v20180330-0640";
    public static final String PHOTON = "4.8.0.v20180611-0500";
    public static final String _201809 = "4.9.0.v20180906-0745";

    /**
     * Checks adjacent pairs in the order TOO_OLD, LUNA, MARS, NEON, OXYGEN_3, PHOTON, _201809,
     * NEXT_RELEASE, plus OXYGEN_2 before OXYGEN_3.
     */
    @Test
    public void testIsBefore()
    {
        Assert.assertTrue("Old eclipse releases are before 4.7.3.v20180330-0640", EclipseRelease.TOO_OLD.isBefore(EclipseRelease.OXYGEN_3));
        Assert.assertTrue("Luna is before Mars", EclipseRelease.LUNA.isBefore(EclipseRelease.MARS));
        Assert.assertTrue("Mars is before Neon", EclipseRelease.MARS.isBefore(EclipseRelease.NEON));
        Assert.assertTrue("Neon is before Oxygen", EclipseRelease.NEON.isBefore(EclipseRelease.OXYGEN_3));
        Assert.assertTrue("Oxygen2 is before Oxygen3", EclipseRelease.OXYGEN_2.isBefore(EclipseRelease.OXYGEN_3));
        Assert.assertTrue("Oxygen is before Photon", EclipseRelease.OXYGEN_3.isBefore(EclipseRelease.PHOTON));
        Assert.assertTrue("Photon is before 2018-09", EclipseRelease.PHOTON.isBefore(EclipseRelease._201809));
        Assert.assertTrue("2018-09 is before next release", EclipseRelease._201809.isBefore(EclipseRelease.NEXT_RELEASE));

        // Reversed pairs must give false, so isBefore cannot simply be true for any two different
        // releases.
        Assert.assertFalse("Luna is not before old eclipse releases ", EclipseRelease.OXYGEN_3.isBefore(EclipseRelease.TOO_OLD));
        Assert.assertFalse("Mars is not before Luna", EclipseRelease.MARS.isBefore(EclipseRelease.LUNA));
        Assert.assertFalse("Neon is not before Mars", EclipseRelease.NEON.isBefore(EclipseRelease.MARS));
        Assert.assertFalse("Oxygen is not before Neon", EclipseRelease.OXYGEN_3.isBefore(EclipseRelease.NEON));
        Assert.assertFalse("Photon is not before Oxygen", EclipseRelease.PHOTON.isBefore(EclipseRelease.OXYGEN_3));
        Assert.assertFalse("2018-09 is not before Photon", EclipseRelease._201809.isBefore(EclipseRelease.PHOTON));
        Assert.assertFalse("Next release is not before 2018-09", EclipseRelease.NEXT_RELEASE.isBefore(EclipseRelease._201809));

        // A release is never before itself, which makes isBefore strict rather than
        // before-or-equal.
        Assert.assertFalse(EclipseRelease.TOO_OLD.isBefore(EclipseRelease.TOO_OLD));
        Assert.assertFalse(EclipseRelease.LUNA.isBefore(EclipseRelease.LUNA));
        Assert.assertFalse(EclipseRelease.MARS.isBefore(EclipseRelease.MARS));
        Assert.assertFalse(EclipseRelease.NEON.isBefore(EclipseRelease.NEON));
        Assert.assertFalse(EclipseRelease.OXYGEN_3.isBefore(EclipseRelease.OXYGEN_3));
        Assert.assertFalse(EclipseRelease.PHOTON.isBefore(EclipseRelease.PHOTON));
        Assert.assertFalse(EclipseRelease._201809.isBefore(EclipseRelease._201809));
        Assert.assertFalse(EclipseRelease.NEXT_RELEASE.isBefore(EclipseRelease.NEXT_RELEASE));

    }

    /**
     * Mirrors testIsBefore: together the true, reversed and self cases make isAfter the strict
     * converse of isBefore for the listed pairs.
     */
    @Test
    public void testIsAfter()
    {
        Assert.assertTrue("Luna is after old eclipse releases ", EclipseRelease.OXYGEN_3.isAfter(EclipseRelease.TOO_OLD));
        Assert.assertTrue("Mars is after Luna", EclipseRelease.MARS.isAfter(EclipseRelease.LUNA));
        Assert.assertTrue("Neon is after Mars", EclipseRelease.NEON.isAfter(EclipseRelease.MARS));
        Assert.assertTrue("Oxygen3 is after Oxygen2", EclipseRelease.OXYGEN_3.isAfter(EclipseRelease.OXYGEN_2));
        Assert.assertTrue("Oxygen is after Neon", EclipseRelease.OXYGEN_3.isAfter(EclipseRelease.NEON));
        Assert.assertTrue("Photon is after Oxygen", EclipseRelease.PHOTON.isAfter(EclipseRelease.OXYGEN_3));
        Assert.assertTrue("2018-09 is after Photon", EclipseRelease._201809.isAfter(EclipseRelease.PHOTON));
        Assert.assertTrue("Next release is after 2018-09", EclipseRelease.NEXT_RELEASE.isAfter(EclipseRelease._201809));

        // Earlier releases compared with later ones must give false.
        Assert.assertFalse("Old eclipse releases are not after Luna", EclipseRelease.TOO_OLD.isAfter(EclipseRelease.OXYGEN_2));
        Assert.assertFalse("Luna is not after Mars", EclipseRelease.LUNA.isAfter(EclipseRelease.MARS));
        Assert.assertFalse("Mars is not after Neon", EclipseRelease.MARS.isAfter(EclipseRelease.NEON));
        Assert.assertFalse("Neon is not after Oxygen", EclipseRelease.NEON.isAfter(EclipseRelease.OXYGEN_3));
        Assert.assertFalse("Oxygen is not after Photon", EclipseRelease.OXYGEN_3.isAfter(EclipseRelease.PHOTON));
        Assert.assertFalse("Photon is not after 2018-09", EclipseRelease.PHOTON.isAfter(EclipseRelease._201809));
        Assert.assertFalse("2018-09 is not after next release", EclipseRelease._201809.isAfter(EclipseRelease.NEXT_RELEASE));

        // A release is never after itself.
        Assert.assertFalse(EclipseRelease.TOO_OLD.isAfter(EclipseRelease.TOO_OLD));
        Assert.assertFalse(EclipseRelease.LUNA.isAfter(EclipseRelease.LUNA));
        Assert.assertFalse(EclipseRelease.MARS.isAfter(EclipseRelease.MARS));
        Assert.assertFalse(EclipseRelease.NEON.isAfter(EclipseRelease.NEON));
        Assert.assertFalse(EclipseRelease.OXYGEN_3.isAfter(EclipseRelease.OXYGEN_3));
        Assert.assertFalse(EclipseRelease.PHOTON.isAfter(EclipseRelease.PHOTON));
        Assert.assertFalse(EclipseRelease._201809.isAfter(EclipseRelease._201809));
        Assert.assertFalse(EclipseRelease.NEXT_RELEASE.isAfter(EclipseRelease.NEXT_RELEASE));
    }

    /**
     * The switch must happen exactly at PHOTON: OXYGEN_3 and everything tested before it give
     * false, while PHOTON, _201809 and NEXT_RELEASE give true.
     */
    @Test
    public void testIsPhotonOrLater()
    {
        Assert.assertFalse("Old eclipse releases aren't Photon or later", EclipseRelease.TOO_OLD.isPhotonOrLater());
        Assert.assertFalse("Luna isn't Photon or later", EclipseRelease.LUNA.isPhotonOrLater());
        Assert.assertFalse("Mars isn't Photon or later", EclipseRelease.MARS.isPhotonOrLater());
        Assert.assertFalse("Neon isn't Photon or later", EclipseRelease.NEON.isPhotonOrLater());
        Assert.assertFalse("Oxygen isn't Photon or later", EclipseRelease.OXYGEN_3.isPhotonOrLater());

        Assert.assertTrue("Photon is Photon or later", EclipseRelease.PHOTON.isPhotonOrLater());
        Assert.assertTrue("201809 is Photon or later", EclipseRelease._201809.isPhotonOrLater());
        Assert.assertTrue("Next eclipse release will be Photon or later", EclipseRelease.NEXT_RELEASE.isPhotonOrLater());

    }

    /**
     * Support is a window rather than a threshold: releases up to OXYGEN_2 are unsupported,
     * OXYGEN_3 through _201809 are supported, and a release being later does not by itself make it
     * supported.
     */
    @Test
    public void testIsSupported()
    {
        Assert.assertFalse("Old eclipse releases aren't supported", EclipseRelease.TOO_OLD.isSupported());
        Assert.assertFalse("Luna is not supported", EclipseRelease.LUNA.isSupported());
        Assert.assertFalse("Mars is not supported", EclipseRelease.MARS.isSupported());
        Assert.assertFalse("Neon is not supported", EclipseRelease.NEON.isSupported());
        Assert.assertFalse("Oxygen2 is not supported", EclipseRelease.OXYGEN_2.isSupported());

        Assert.assertTrue("Oxygen3 is supported", EclipseRelease.OXYGEN_3.isSupported());
        Assert.assertTrue("Photon is supported", EclipseRelease.PHOTON.isSupported());
        Assert.assertTrue("201809 is supported", EclipseRelease._201809.isSupported());
        // NEXT_RELEASE is after every supported release yet must report unsupported.
        Assert.assertFalse("Next eclipse release is not supported yet", EclipseRelease.NEXT_RELEASE.isSupported());
    }

    /**
     * Each sample string must parse to its named constant. For 4.4, 4.5 and 4.6 the third number
     * and qualifier do not produce separate constants; LUNA_2 still gives LUNA. For 4.7 they do:
     * 4.7.2 gives OXYGEN_2 and 4.7.3 gives OXYGEN_3.
     */
    @Test
    public void testParse()
    {
        Assert.assertEquals(EclipseRelease.LUNA, EclipseRelease.parse(LUNA_2));
        Assert.assertEquals(EclipseRelease.MARS, EclipseRelease.parse(MARS_2));
        Assert.assertEquals(EclipseRelease.NEON, EclipseRelease.parse(NEON_3));
        Assert.assertEquals(EclipseRelease.OXYGEN_2, EclipseRelease.parse(OXYGEN_2));
        Assert.assertEquals(EclipseRelease.OXYGEN_3, EclipseRelease.parse(OXYGEN_3));
        Assert.assertEquals(EclipseRelease.PHOTON, EclipseRelease.parse(PHOTON));
        Assert.assertEquals(EclipseRelease._201809, EclipseRelease.parse(_201809));
    }
}
