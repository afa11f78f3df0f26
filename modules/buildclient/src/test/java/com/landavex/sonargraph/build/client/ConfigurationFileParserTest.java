/*
 * JUnit tests that run the configuration parser on example XML files and check the root parameters
 * and the fail set it produces. The paths are relative, so the tests depend on the working
 * directory containing the example folders.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;

import java.io.File;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public final class ConfigurationFileParserTest
{

    @Test
    public void parseValidConfigFile() throws Exception
    {
        final ConfigurationFileParser parser = new ConfigurationFileParser();

        final String configurationFilePath = "./example/bin/startup.xml";
        parser.process(new File(configurationFilePath));

        final Map<Params, String> params = parser.getRootParams();
        // The expected 23 counts only parameters with values in the example file; a new non-empty
        // entry there changes this number.
        Assert.assertEquals("Wrong parameter size (empty parameters are omitted)", 23, params.size());

        //Selection of some params to verify
        Assert.assertEquals("XXXX-XXXX-XXXX-XXXX", params.get(Params.ACTIVATION_CODE));
        Assert.assertEquals("Java", params.get(Params.LANGUAGES));
        Assert.assertEquals("Wrong value for " + Params.SPLIT_BY_MODULE.getParameterName(), "true", params.get(Params.SPLIT_BY_MODULE));

        // The example file enables both fail flags and declares two include and three exclude
        // issue filters.
        final FailSet failSet = parser.getFailSet();
        Assert.assertNotNull("Failset expected", failSet);

        Assert.assertTrue("Fail on empty workspace", failSet.isFailOnEmptyWorkspace());
        Assert.assertTrue("Fail on issues", failSet.isFailOnIssues());
        Assert.assertEquals("Wrong number of include filters", 2, failSet.getIncludeIssueFilters().size());
        Assert.assertEquals("Wrong number of exclude filters", 3, failSet.getExcludeIssueFilters().size());
    }

    @Test
    public void parseConfigFileWithFailOnIssues() throws Exception
    {
        final ConfigurationFileParser parser = new ConfigurationFileParser();

        final String configurationFilePath = "./example_internal/bin/startup_with_fail_on_issues.xml";
        parser.process(new File(configurationFilePath));

        final FailSet failSet = parser.getFailSet();
        Assert.assertNotNull("Failset expected", failSet);
        // This file's fail-on-issues setting must come out false, so the test checks that the flag
        // is read from the file rather than defaulted to true.
        Assert.assertFalse("Fail on issues", failSet.isFailOnIssues());
    }

    @Test
    public void parseConfigFileWithSonargraphEnterpriseParameters() throws Exception
    {
        final ConfigurationFileParser parser = new ConfigurationFileParser();

        final String configurationFilePath = "./example_internal/bin/startup_with_sge_params.xml";
        parser.process(new File(configurationFilePath));

        // Checks upload and versioning parameters such as host URL, client key, branch and commit,
        // which the resend and report requests later consume.
        final Map<Params, String> params = parser.getRootParams();
        //Verify the Sonargraph Enterprise parameters
        verifyParamValue(params, Params.UPLOAD_HOST_URL, "http://localhost:8081");
        verifyParamValue(params, Params.CLIENT_KEY, "<client-key>");
        verifyParamValue(params, Params.FAILED_UPLOAD_DIRECTORY, "./_temp/failedUpload");
        verifyParamValue(params, Params.BRANCH, "myBranch1");
        verifyParamValue(params, Params.COMMIT_ID, "md5_hash");
        verifyParamValue(params, Params.VERSION, "1.2.34");
        verifyParamValue(params, Params.TIMESTAMP, "2013-12-03T10:15:30+01:00");
        verifyParamValue(params, Params.CONTEXT_INFO, "Created at the start of the sprint");
    }

    /**
     * Puts the parameter's name in the failure message so a mismatch shows which entry was wrong.
     */
    private void verifyParamValue(final Map<Params, String> params, final Params param, final String expectedValue)
    {
        Assert.assertEquals("Wrong " + param.getParameterName(), expectedValue, params.get(param));
    }
}
