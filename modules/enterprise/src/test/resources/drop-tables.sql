DROP TABLE IF EXISTS user_roles, users, roles, tenants, saas_license, settings, metric_metadata, metric_sets, pages,
    software_systems, modules, reports, zipped_reports, snapshots, system_metrics, module_metrics;
