-- Tables of the enterprise server, created at start-up (spring.sql.init.mode=always).

CREATE TABLE IF NOT EXISTS roles (
    id SERIAL PRIMARY KEY,
    role VARCHAR(64) NOT NULL
);

INSERT INTO roles (id, role) VALUES
    (1, 'Administrators'),
    (2, 'Users'),
    (3, 'TenantAdministrators'),
    (4, 'TenantUsers')
ON CONFLICT (id) DO NOTHING;

SELECT setval(pg_get_serial_sequence('roles', 'id'), (SELECT MAX(id) FROM roles));

CREATE TABLE IF NOT EXISTS users (
    id SERIAL PRIMARY KEY,
    first_name VARCHAR(255) NOT NULL,
    last_name VARCHAR(255) NOT NULL,
    email VARCHAR(255) NOT NULL,
    client_key VARCHAR(64) NOT NULL DEFAULT '',
    encrypted_password VARCHAR(255),
    profile VARCHAR(255),
    verify_email_token VARCHAR(64),
    verify_email_timestamp TIMESTAMP,
    reset_password_token VARCHAR(64),
    reset_password_timestamp TIMESTAMP,
    email_verified BOOLEAN NOT NULL DEFAULT FALSE,
    tenant_id INTEGER,
    user_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_roles (
    user_id INTEGER NOT NULL REFERENCES users (id) ON DELETE CASCADE,
    role_id INTEGER NOT NULL REFERENCES roles (id),
    PRIMARY KEY (user_id, role_id)
);

CREATE TABLE IF NOT EXISTS tenants (
    id SERIAL PRIMARY KEY,
    name VARCHAR(255),
    client_key VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS saas_license (
    tenant_id INTEGER,
    activation_code VARCHAR(255),
    license_count INTEGER,
    expiration_date DATE
);

CREATE TABLE IF NOT EXISTS settings (
    key VARCHAR(255) PRIMARY KEY,
    json_value TEXT,
    owner_id INTEGER
);

CREATE TABLE IF NOT EXISTS metric_metadata (
    id SERIAL PRIMARY KEY,
    provider VARCHAR(255) NOT NULL,
    name VARCHAR(255) NOT NULL,
    description TEXT,
    is_float BOOLEAN NOT NULL,
    presentation_name VARCHAR(255),
    is_system_metric BOOLEAN NOT NULL,
    is_module_metric BOOLEAN NOT NULL,
    sort_order VARCHAR(32) NOT NULL,
    max_value DOUBLE PRECISION,
    min_value DOUBLE PRECISION,
    best_value DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS metric_sets (
    id SERIAL PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    system_metrics BOOLEAN NOT NULL,
    module_metrics BOOLEAN NOT NULL,
    builtin BOOLEAN NOT NULL,
    owner_id INTEGER,
    m1 INTEGER,
    m2 INTEGER,
    m3 INTEGER,
    m4 INTEGER,
    m5 INTEGER
);

CREATE TABLE IF NOT EXISTS pages (
    id SERIAL PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    system_metrics BOOLEAN NOT NULL,
    module_metrics BOOLEAN NOT NULL,
    builtin BOOLEAN NOT NULL,
    owner_id INTEGER,
    tsl_1 INTEGER NOT NULL DEFAULT 0,
    tsl_2 INTEGER NOT NULL DEFAULT 0,
    s1 INTEGER,
    s2 INTEGER
);

CREATE TABLE IF NOT EXISTS software_systems (
    id SERIAL PRIMARY KEY,
    org VARCHAR(255) NOT NULL DEFAULT '',
    name VARCHAR(255) NOT NULL,
    description VARCHAR(255),
    owner VARCHAR(255),
    sonargraph_id VARCHAR(255),
    selected_branch VARCHAR(255),
    activation_code VARCHAR(255),
    tenant_id INTEGER
);

CREATE TABLE IF NOT EXISTS modules (
    id SERIAL PRIMARY KEY,
    system_id INTEGER NOT NULL,
    name VARCHAR(255) NOT NULL,
    description VARCHAR(255),
    sonargraph_id VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS reports (
    id SERIAL PRIMARY KEY,
    system_id INTEGER NOT NULL,
    time TIMESTAMP NOT NULL,
    branch VARCHAR(255) NOT NULL DEFAULT '',
    version VARCHAR(64),
    commit_id VARCHAR(64),
    sensor VARCHAR(64) NOT NULL
);

CREATE INDEX IF NOT EXISTS reports_system_id ON reports (system_id, sensor, time);

CREATE TABLE IF NOT EXISTS zipped_reports (
    report_id INTEGER NOT NULL,
    zipped_report BYTEA NOT NULL
);

CREATE INDEX IF NOT EXISTS zipped_reports_report_id ON zipped_reports (report_id);

CREATE TABLE IF NOT EXISTS snapshots (
    report_id INTEGER NOT NULL,
    snapshot BYTEA NOT NULL
);

CREATE INDEX IF NOT EXISTS snapshots_report_id ON snapshots (report_id);

CREATE TABLE IF NOT EXISTS system_metrics (
    time TIMESTAMP NOT NULL,
    report_id INTEGER NOT NULL,
    metric_id INTEGER NOT NULL,
    value DOUBLE PRECISION NOT NULL
);

CREATE INDEX IF NOT EXISTS system_metrics_report_id ON system_metrics (report_id, metric_id);

CREATE TABLE IF NOT EXISTS module_metrics (
    time TIMESTAMP NOT NULL,
    report_id INTEGER NOT NULL,
    module_id INTEGER NOT NULL,
    metric_id INTEGER NOT NULL,
    value DOUBLE PRECISION NOT NULL
);

CREATE INDEX IF NOT EXISTS module_metrics_report_id ON module_metrics (report_id, module_id, metric_id);
