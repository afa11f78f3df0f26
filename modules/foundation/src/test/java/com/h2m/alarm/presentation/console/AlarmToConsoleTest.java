/*
 * Runs one JUnit test that passes on every run, asserting only the constant true.
 */
package com.h2m.alarm.presentation.console;

import org.junit.Assert;
import org.junit.Test;

public class AlarmToConsoleTest {

	@Test
	public void dummyTest() {
		Assert.assertTrue(true);
	}
}
