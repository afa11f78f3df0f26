package com.landavex.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.MetricSetRepository;
import com.landavex.enterprise.dao.PageRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.Profile;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;

public class MetricSetPageProfileControllerTest extends AbstractEnterpriseTest
{
    @Autowired
    private MetricMetaDataRepository m_metrics;
    @Autowired
    private MetricSetRepository m_metricSets;
    @Autowired
    private PageRepository m_pages;
    @Autowired
    private ProfileRepository m_profiles;
    @Autowired
    private JdbcTemplate m_jdbcTemplate;

    private MockHttpSession m_owner;
    private MockHttpSession m_other;

    @Before
    public void registerUsers() throws Exception
    {
        if (user("admin@test.example") == null)
        {
            register("Admin", "admin@test.example");
        }
        m_owner = user("owner@test.example") == null ? register("Owner", "owner@test.example") : loggedIn("owner@test.example");
        m_other = user("other@test.example") == null ? register("Other", "other@test.example") : loggedIn("other@test.example");
    }

    private MockHttpSession loggedIn(final String email) throws Exception
    {
        final MockHttpSession session = new MockHttpSession();
        login(session, email, PASSWORD);
        return session;
    }

    private int metricId(final String name)
    {
        return m_metrics.findMetricByName(name).getId();
    }

    @Test
    public void metricSetIsCreatedEditedAndDeletedByItsOwner() throws Exception
    {
        final int loc = metricId("Core:CoreLinesOfCode");
        final int maintainability = metricId("Core:CoreMaintainabilityLevel");
        m_mockMvc.perform(post("/metricsets/new").with(csrf()).session(m_owner).param("button", "System")).andExpect(view().name("views/metricsets/new_edit"))
                .andExpect(model().attribute("metrics", m_metrics.getSystemMetrics()));
        m_mockMvc.perform(post("/metricsets/create").with(csrf()).session(m_owner).param("name", "Size").param("button", "System").param("m1", "" + loc)
                .param("m2", "0").param("m3", "" + maintainability).param("m4", "0").param("m5", "0")).andExpect(redirectedUrl("/metricsets"));
        final MetricSet set = m_metricSets.findByName("Size");
        assertEquals("System", set.getKind());
        assertEquals(List.of(m_metrics.findById(loc), m_metrics.findById(maintainability)), set.getMetrics());
        m_mockMvc.perform(get("/metricsets").session(m_owner)).andExpect(status().isOk());
        m_mockMvc.perform(get("/metricsets/edit/" + set.getId()).session(m_owner)).andExpect(model().attribute("m2", maintainability));

        m_mockMvc.perform(post("/metricsets/update/" + set.getId()).with(csrf()).session(m_other).param("name", "Taken").param("m1", "0").param("m2", "0")
                .param("m3", "0").param("m4", "0").param("m5", "0")).andExpect(flash().attribute("error", "Unauthorized access."));
        m_mockMvc.perform(post("/metricsets/update/" + set.getId()).with(csrf()).session(m_owner).param("name", "Size only").param("m1", "" + loc).param("m2", "0")
                .param("m3", "0").param("m4", "0").param("m5", "0")).andExpect(flash().attribute("success", "Metric set 'Size only' was succesfully updated."));
        assertEquals(1, set.getMetrics().size());
        assertEquals("Size only", m_jdbcTemplate.queryForObject("SELECT name FROM metric_sets WHERE id = ? AND m2 IS NULL", String.class, set.getId()));

        m_mockMvc.perform(get("/metricsets/delete/" + set.getId()).session(m_other)).andExpect(flash().attribute("error", "Unauthorized access."));
        m_mockMvc.perform(get("/metricsets/delete/" + set.getId()).session(m_owner)).andExpect(redirectedUrl("/metricsets"));
        assertNull(m_metricSets.findByName("Size only"));
    }

    @Test
    public void pageIsCreatedEditedAndDeleted() throws Exception
    {
        final MetricSet keyMetrics = m_metricSets.findByName(MetricSetRepository.KEY_METRICS_NAME);
        final MetricSet cycles = m_metricSets.findByName(MetricSetRepository.CYCLIC_DEPENDENCIES_NAME);
        m_mockMvc.perform(post("/pages/new").with(csrf()).session(m_owner).param("button", "System")).andExpect(view().name("views/pages/new_edit"));
        m_mockMvc.perform(post("/pages/create").with(csrf()).session(m_owner).param("name", "").param("button", "System").param("s1", "0").param("s2", "0")
                .param("tsl1", "0").param("tsl2", "0")).andExpect(model().attribute("error", "Name cannot be empty !"));
        m_mockMvc.perform(post("/pages/create").with(csrf()).session(m_owner).param("name", "Overview").param("button", "System").param("s1", "" + keyMetrics.getId())
                .param("s2", "0").param("tsl1", "30").param("tsl2", "0")).andExpect(redirectedUrl("/pages"));
        final MetricPage page = m_pages.findByName("Overview");
        assertEquals(keyMetrics, page.getFirstSet());
        assertNull(page.getSecondSet());
        assertNotNull(m_pages.getSystemPages().stream().filter(p -> p.getName().equals("Overview")).findFirst().orElse(null));

        m_mockMvc.perform(post("/pages/update/" + page.getId()).with(csrf()).session(m_owner).param("name", "Overview").param("s1", "" + keyMetrics.getId())
                .param("s2", "" + cycles.getId()).param("tsl1", "30").param("tsl2", "60")).andExpect(redirectedUrl("/pages"));
        assertEquals(cycles, page.getSecondSet());
        assertEquals(60, page.getTimeSeriesLength2());

        m_mockMvc.perform(get("/pages/delete/" + page.getId()).session(m_other)).andExpect(flash().attribute("error", "Unauthorized access."));
        m_mockMvc.perform(get("/pages/delete/" + page.getId()).session(m_owner)).andExpect(redirectedUrl("/pages"));
        assertNull(m_pages.findByName("Overview"));
    }

    @Test
    public void profileIsCreatedEditedAndDeleted() throws Exception
    {
        final MetricMetaData loc = m_metrics.findMetricByName("Core:CoreLinesOfCode");
        final MetricMetaData complexity = m_metrics.findMetricByName("Core:CoreAverageComplexity");
        m_mockMvc.perform(get("/profiles/new").session(m_owner)).andExpect(model().attribute("name", ""))
                .andExpect(model().attribute("m1", metricId("Core:CoreMaintainabilityLevel")));
        m_mockMvc.perform(post("/profiles/create").with(csrf()).session(m_owner).param("name", "Mine").param("m1", "" + loc.getId()).param("m2", "" + complexity.getId())
                .param("m3", "" + loc.getId()).param("m4", "" + complexity.getId()).param("timeSeriesLength", "30")).andExpect(redirectedUrl("/profiles"));
        m_mockMvc.perform(post("/profiles/create").with(csrf()).session(m_owner).param("name", "Mine").param("m1", "" + loc.getId()).param("m2", "" + loc.getId())
                .param("m3", "" + loc.getId()).param("m4", "" + loc.getId()).param("timeSeriesLength", "30"))
                .andExpect(model().attribute("error", "Name 'Mine' is already in use."));
        final Profile profile = m_profiles.findByName("Mine");
        assertEquals(complexity, m_profiles.getSecondSystemMetric(profile));
        m_mockMvc.perform(get("/profiles").session(m_other)).andExpect(status().isOk());

        m_mockMvc.perform(post("/profiles/update/Mine").with(csrf()).session(m_owner).param("m1", "" + complexity.getId()).param("m2", "" + loc.getId())
                .param("m3", "-1").param("m4", "" + loc.getId()).param("timeSeriesLength", "10")).andExpect(redirectedUrl("/profiles"));
        assertEquals(complexity, m_profiles.getFirstSystemMetric(profile));
        assertEquals(Profile.getDefaultProfile().getFirstModuleMetric(), profile.getFirstModuleMetric());
        assertEquals(10, profile.getTimeSeriesLengthInDays());

        m_mockMvc.perform(get("/profiles").param("page", "3").session(m_other)).andExpect(status().isOk());
        final MockHttpSession gus = register("Gus", "gus@test.example");
        m_mockMvc.perform(post("/profiles/create").with(csrf()).session(gus).param("name", "Gus").param("m1", "" + loc.getId()).param("m2", "" + loc.getId())
                .param("m3", "" + loc.getId()).param("m4", "" + loc.getId()).param("timeSeriesLength", "30")).andExpect(redirectedUrl("/profiles"));
        m_mockMvc.perform(post("/metricsets/create").with(csrf()).session(gus).param("name", "Gus").param("button", "System").param("m1", "" + loc.getId())
                .param("m2", "0").param("m3", "0").param("m4", "0").param("m5", "0")).andExpect(redirectedUrl("/metricsets"));
        m_mockMvc.perform(get("/admin/users/delete/" + user("gus@test.example").getId()).session(loggedIn("admin@test.example")));
        assertNull(user("gus@test.example"));
        assertNull(m_jdbcTemplate.queryForObject("SELECT owner_id FROM settings WHERE key = ?", Integer.class, ProfileRepository.PROFILE + "Gus"));
        assertNull(m_jdbcTemplate.queryForObject("SELECT owner_id FROM metric_sets WHERE name = ?", Integer.class, "Gus"));

        m_mockMvc.perform(get("/profiles/delete/Mine").session(m_other)).andExpect(flash().attribute("error", "Unauthorized operation."));
        m_mockMvc.perform(get("/profiles/delete/Mine").session(m_owner)).andExpect(flash().attribute("success", "Profile 'Mine' was deleted successfully."));
        assertNull(m_profiles.findByName("Mine"));
    }
}
