/*
 * Serves the module pages of a software system: a sortable, filterable, paged list of a system's
 * modules and a detail view with up to two time-series charts. listModules refreshes the system's
 * module metrics, narrows them by a session-held name filter, wraps each in a ModuleLine with the
 * profile's two system metrics, sorts them in memory and slices out one page. The HTTP session
 * holds all view state: the filter, a sort string such as "firstValue:d,name:a", the chosen
 * landing page name, and per-metric-set chart indices. search, changeSortOrder, switchPage and the
 * two switchChart handlers only write that state and redirect back to the view that reads it.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.ModuleDataRepository;
import com.landavex.enterprise.dao.PageRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.SoftwareSystemDataRepository;
import com.landavex.enterprise.model.IMetricValueInTime;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.MetricPage;
import com.landavex.enterprise.model.MetricSet;
import com.landavex.enterprise.model.ModuleData;
import com.landavex.enterprise.model.ModuleLine;
import com.landavex.enterprise.model.Profile;
import com.landavex.enterprise.model.SoftwareSystemData;

import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class ModuleController extends BaseController {

  /**
   * Session key for the module name filter, written by search and read by listModules.
   */
  private static final String MODULE_FILTER = "moduleFilter";
  /**
   * Session key for the comma-separated "property:a|d" sort string that listModules parses and
   * changeSortOrder rewrites.
   */
  private static final String SORT_ORDER = "moduleSortOrder";
  /**
   * Session key for the page name that getSelectedPage prefers over the profile's default.
   */
  public static final String MODULE_LANDING_PAGE = "moduleLandingPage";

  private final SoftwareSystemDataRepository m_softwareSystemDataRepository;
  private final ModuleDataRepository m_moduleDataRepository;
  private final MetricMetaDataRepository m_metricMetaDataRepository;
  private final PageRepository m_pageRepository;

  @Autowired
  public ModuleController(
    @NotNull ProfileRepository profileRepository,
    @NotNull SettingsRepository settings,
    @NotNull SoftwareSystemDataRepository softwareSystemDataRepository,
    @NotNull ModuleDataRepository moduleDataRepository,
    @NotNull MetricMetaDataRepository metricMetaDataRepository,
    @NotNull PageRepository pageRepository) {
    super(profileRepository, settings);
    m_softwareSystemDataRepository = softwareSystemDataRepository;
    m_moduleDataRepository = moduleDataRepository;
    m_metricMetaDataRepository = metricMetaDataRepository;
    m_pageRepository = pageRepository;
  }

  /**
   * Builds the module list in memory and pages it by hand, so the repository's paging is not used;
   * the incoming Pageable only supplies offset and size.
   */
  @GetMapping("/systems/{id}/modules")
  public String listModules(
    @NotNull Model model,
    @NotNull HttpSession session,
    @NotNull RedirectAttributes redirectAttributes,
    @PathVariable int id,
    @PageableDefault(size = 15) @NotNull Pageable pageable) {
    final Profile profile = (Profile) model.getAttribute("currentProfile");

    final String filter = (String) session.getAttribute(MODULE_FILTER);
    final SoftwareSystemData ssd = m_softwareSystemDataRepository.findById(id);
    if (ssd == null) {
      redirectAttributes.addFlashAttribute("error", "Invalid system id: " + id);
      return "redirect:/";
    }
    // The list shown comes back from this call, so the metrics are refreshed before filtering and
    // sorting.
    List<ModuleData> modulesWithData = m_softwareSystemDataRepository.updateModuleMetrics(ssd);
    // An empty filter counts as no filter, and only a non-empty one is sent to the view.
    if (filter != null && filter.length() > 0) {
      model.addAttribute("filter", filter);
      modulesWithData = modulesWithData.stream().filter(s -> matches(s.getName(), filter)).collect(Collectors.toList());
    }
    final List<ModuleLine> lines = new ArrayList<>();
    final MetricMetaData m1 = m_profiles.getFirstSystemMetric(profile);
    final MetricMetaData m2 = m_profiles.getSecondSystemMetric(profile);

    String sortOrder = (String) session.getAttribute(SORT_ORDER);

    modulesWithData.forEach(s -> lines.add(new ModuleLine(s, m1, m2)));

    // The default is stored in the session so a later changeSortOrder call toggles from it rather
    // than from nothing.
    if (sortOrder == null) {
      sortOrder = "firstValue:d";
      session.setAttribute(SORT_ORDER, sortOrder);
    }
    // Each entry is split at ':' and only "a" means ascending; any other suffix sorts descending.
    // For example "firstValue:d,name:a" gives DESC firstValue, then ASC name.
    final String[] properties = sortOrder.split(",");
    Sort.Order[] orders = new Sort.Order[properties.length];
    int i = 0;
    for (String prop : properties) {
      final String[] propAndOrder = prop.split(":");
      if (propAndOrder[1].equals("a")) {
        orders[i] = new Sort.Order(Sort.Direction.ASC, propAndOrder[0]);
      } else {
        orders[i] = new Sort.Order(Sort.Direction.DESC, propAndOrder[0]);
      }
      i++;
    }
    lines.sort(new BaseController.LineComparator(Sort.by(orders)));

    // now apply the original page settings
    long offset = pageable.getOffset();
    final int pageSize = pageable.getPageSize();

    final int size = lines.size();

    assert pageSize > 0;

    // The offset > 0 test ends the loop on an empty list. With size 0, page size 15 and offset 20,
    // it goes 20, 5, -10 and stops.
    while (offset >= size && offset > 0) {
      offset -= pageSize;
    }

    // Clamps the negative offset that the loop can leave behind, as in the -10 case, back to the
    // first page.
    offset = Math.max(0, offset);

    // The end index is capped at the list size, so the last page may be short. The page number is
    // then derived again from the adjusted offset.
    List<ModuleLine> partialList = lines.subList((int) offset, (int) Math.min(lines.size(), offset + pageSize));
    pageable = PageRequest.of((int) (offset / pageSize), pageSize, pageable.getSort());
    final PageImpl<ModuleLine> page = new PageImpl<>(partialList, pageable, modulesWithData.size());

    model.addAttribute("currentSystem", ssd);
    model.addAttribute("page", page);

    model.addAttribute("metric1", m1);
    model.addAttribute("metric2", m2);

    // Only the primary sort entry, for example "firstValue:d", goes to the view.
    model.addAttribute("sortOrder", properties[0]);

    return "views/modules/list";
  }

  @PostMapping("/systems/{id}/modules/search")
  public String search(@NotNull HttpSession session, @RequestParam String filter, @PathVariable int id) {
    if (filter == null || filter.length() == 0) {
      session.removeAttribute(MODULE_FILTER);
    } else {
      session.setAttribute(MODULE_FILTER, filter);
    }
    return "redirect:/systems/" + id + "/modules";
  }

  /**
   * Replaces the whole sort string with one entry and drops any secondary keys. Properties that
   * start with first, second or last start descending, others ascending, so "name" becomes
   * "name:a".
   */
  private void setDefaultSortOrder(@NotNull HttpSession session, @NotNull String property) {
    // setting only the list-of-module relevant settings in the session
    if (property.startsWith("first") || property.startsWith("second") || property.startsWith("last")) {
      session.setAttribute(SORT_ORDER, property + ":" + "d");
    } else {
      session.setAttribute(SORT_ORDER, property + ":" + "a");
    }
  }

  @GetMapping("/systems/{id}/modules/sort")
  public String changeSortOrder(@NotNull HttpSession session, @RequestParam String property, @PathVariable int id) {
    if (property != null && property.length() > 0) {
      String currentOrder = (String) session.getAttribute(SORT_ORDER);
      if (currentOrder == null) {
        setDefaultSortOrder(session, property);
      } else {
        if (currentOrder.startsWith(property)) {
          String remainder = "";
          // The remainder keeps its leading comma, so "firstValue:d,name:a" becomes
          // "firstValue:a,name:a".
          final int commaPos = currentOrder.indexOf(',');
          if (commaPos > 0) {
            remainder = currentOrder.substring(commaPos);
            currentOrder = currentOrder.substring(0, commaPos);
          }
          final String[] parts = currentOrder.split(":");
          if (parts[1].equals("a")) {
            session.setAttribute(SORT_ORDER, property + ":d" + remainder);
          } else {
            session.setAttribute(SORT_ORDER, property + ":a" + remainder);
          }
        } else {
          setDefaultSortOrder(session, property);
        }
      }
    }
    return "redirect:/systems/" + id + "/modules";
  }

  /**
   * Loads the module's time series for one metric over the given number of days and appends the
   * rendered chart code to the shared buffer. The anchor names the element the chart targets.
   */
  private void addChart(
    @NotNull SoftwareSystemData ssd,
    @NotNull ModuleData module,
    @NotNull String anchor,
    @NotNull MetricMetaData mmd,
    @NotNull StringBuilder codeBuffer,
    int height,
    int timeSeriesLengthInDays) {
    final List<? extends IMetricValueInTime> data = m_moduleDataRepository.getTimeSeries(ssd, module, mmd, timeSeriesLengthInDays);
    final String code = renderTimeSeriesChart(mmd, data, anchor, height);
    codeBuffer.append(code);
  }

  /**
   * The session choice wins over the profile's landing page. A missing page, or one whose kind is
   * "System", falls back to the first module page, and null means no module pages exist.
   */
  private MetricPage getSelectedPage(@NotNull Profile profile, @NotNull HttpSession session) {
    String pageName = (String) session.getAttribute(MODULE_LANDING_PAGE);

    if (pageName == null) {
      pageName = profile.getModuleLandingPage();
    }

    MetricPage page = m_pageRepository.findByName(pageName);
    if (page == null || page.getKind().equals("System")) {
      final List<MetricPage> pages = m_pageRepository.getModulePages();
      if (pages.size() == 0) {
        return null;
      }
      page = pages.get(0);
    }
    return page;
  }

  @RequestMapping("/modules/{id}")
  public String showModule(@NotNull RedirectAttributes attributes, @NotNull HttpSession session, @NotNull Model model, @PathVariable int id) {
    final ModuleData module = m_moduleDataRepository.findById(id);
    if (module == null) {
      attributes.addFlashAttribute("error", "Unknown module id: " + Integer.toString(id));
      return "redirect:/";
    }
    final SoftwareSystemData ssd = m_softwareSystemDataRepository.findById(module.getSystemId());

    final Profile profile = (Profile) model.getAttribute("currentProfile");
    assert profile != null;
    MetricPage page = getSelectedPage(profile, session);

    if (page == null) {
      attributes.addFlashAttribute("error", "No pages have been defined yet.");
      return "redirect:/";
    }

    model.addAttribute("pageName", page.getName());
    // Supplies the names of all module pages for the page switcher.
    model.addAttribute("pages", m_pageRepository.getModulePages().stream().map(MetricPage::getName).collect(Collectors.toList()));

    model.addAttribute("system", ssd);
    model.addAttribute("module", module);
    model.addAttribute("systemRepo", m_softwareSystemDataRepository);
    model.addAttribute("metricRepo", m_metricMetaDataRepository);
    final MetricSet set1 = page.getFirstSet();
    final MetricSet set2 = page.getSecondSet();
    model.addAttribute("set1", set1);
    model.addAttribute("set2", set2);

    // Both charts append into this one buffer. m1 and m2 stay null when their set is missing or
    // has no metrics.
    final StringBuilder codeBuffer = new StringBuilder();
    MetricMetaData m1 = null;
    MetricMetaData m2 = null;
    if (set1 != null) {
      // The chart index is kept in the session under the metric set's name. A missing, negative or
      // too-large index falls back to 0.
      Integer chartIndex = (Integer) session.getAttribute(set1.getName());
      final List<MetricMetaData> metrics = set1.getMetrics();
      if (chartIndex == null || chartIndex < 0 || chartIndex >= metrics.size()) {
        chartIndex = 0;
      }
      if (metrics.size() > 0) {
        model.addAttribute("chartIndex1", chartIndex);
        // The assignment inside the call records which metric was charted, for the model
        // attributes set below.
        addChart(ssd, module, "chart1", m1 = metrics.get(chartIndex), codeBuffer, 280, profile.getTimeSeriesLengthInDays());
      }
    }

    if (set2 != null) {
      // Same index lookup and fallback as for the first set.
      Integer chartIndex = (Integer) session.getAttribute(set2.getName());
      final List<MetricMetaData> metrics = set2.getMetrics();
      if (chartIndex == null || chartIndex < 0 || chartIndex >= metrics.size()) {
        chartIndex = 0;
      }
      if (metrics.size() > 0) {
        model.addAttribute("chartIndex2", chartIndex);
        addChart(ssd, module, "chart2", m2 = metrics.get(chartIndex), codeBuffer, 280, profile.getTimeSeriesLengthInDays());
      }
    }

    model.addAttribute("m1", m1);
    model.addAttribute("m2", m2);
    model.addAttribute("chartCode", codeBuffer.toString());

    // ensure that the modules have up-to-date metric values
    m_softwareSystemDataRepository.updateModuleMetrics(ssd);

    return "views/modules/show";
  }

  @PostMapping("/modules/switch_page")
  public String switchPage(@NotNull HttpSession session, @RequestParam String url, @RequestParam String page) {
    session.setAttribute(MODULE_LANDING_PAGE, page);
    return "redirect:" + localRedirectTarget(url);
  }

  /**
   * Accepts only a path that starts with a single "/", not "//" or "/\", and contains no control
   * characters. Anything else, including null, becomes "/". For example "//host/x" gives "/".
   */
  private static String localRedirectTarget(String url) {
    if (url == null || !url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
      return "/";
    }
    for (int i = 0; i < url.length(); i++) {
      if (Character.isISOControl(url.charAt(i))) {
        return "/";
      }
    }
    return url;
  }

  @GetMapping("/modules/{id}/switch_chart1")
  public String switchChart1(@NotNull HttpSession session, @PathVariable int id, @RequestParam int chartIndex) {
    final Profile profile = getProfile(session);
    assert profile != null;

    MetricPage page = getSelectedPage(profile, session);
    if (page != null) {
      final MetricSet ms = page.getFirstSet();
      if (ms != null) {
        session.setAttribute(ms.getName(), chartIndex);
      }
    }
    return "redirect:/modules/" + id;
  }

  @GetMapping("/modules/{id}/switch_chart2")
  public String switchChart2(@NotNull HttpSession session, @PathVariable int id, @RequestParam int chartIndex) {

    final Profile profile = getProfile(session);
    assert profile != null;

    MetricPage page = getSelectedPage(profile, session);

    if (page != null) {
      final MetricSet ms = page.getSecondSet();
      if (ms != null) {
        session.setAttribute(ms.getName(), chartIndex);
      }
    }
    return "redirect:/modules/" + id;
  }
}
