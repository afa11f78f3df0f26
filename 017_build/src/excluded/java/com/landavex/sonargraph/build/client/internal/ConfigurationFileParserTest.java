/*
 * Checks that parsing the sample startup XML file yields the expected root parameters and fail
 * set, reading both only after process has run on the file.
 */
package com.landavex.sonargraph.build.client.internal;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.client.ConfigurationFileParser;
import com.landavex.sonargraph.build.client.Params;

import java.io.File;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class ConfigurationFileParserTest
{
    @Test
    public void parseValidConfigFile() throws Exception
    {
        ConfigurationFileParser parser = new ConfigurationFileParser();
        String configurationFilePath = "./example/bin/startup.xml";
        // The relative path resolves against the working directory, so the test must run from the
        // folder that contains example/bin.
        parser.process(new File("./example/bin/startup.xml"));
        final Map<Params, String> params = parser.getRootParams();
        Assert.assertEquals("Wrong parameter size (empty parameters are omitted)", 16, params.size());
        Assert.assertEquals("XXXX-XXXX-XXXX-XXXX", params.get(Params.ACTIVATION_CODE));
        Assert.assertEquals("Java", params.get(Params.LANGUAGES));

        // Parameter values are held as strings, so this flag is compared with the text "true".
        Assert.assertEquals("Wrong value for " + Params.SPLIT_BY_MODULE.getParameterName(), "true",
                params.get(Params.SPLIT_BY_MODULE));
        final FailSet failSet = parser.getFailSet();
        Assert.assertNotNull("Failset expected", failSet);
        // The sample file must not fail on an empty workspace and must define three include and
        // three exclude issue filters.
        Assert.assertFalse(failSet.isFailOnEmptyWorkspace());
        Assert.assertEquals("Wrong number of include filters", 3, failSet.getIncludeIssueFilters().size());
        Assert.assertEquals("Wrong number of exclude filters", 3, failSet.getExcludeIssueFilters().size());
    }
}
