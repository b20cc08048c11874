-- Schema and seed rows of the platform's database (MariaDB / MySQL).
-- Load with: mariadb -h 127.0.0.1 -u root < src/main/sql/dcba_platform.sql  (drops and recreates it)
DROP DATABASE IF EXISTS dcba_platform;
CREATE DATABASE dcba_platform CHARACTER SET utf8mb4;
USE dcba_platform;

create table app (
    app_id integer not null auto_increment,
    app_name varchar(100) not null,
    app_desc varchar(256),
    app_type_id integer not null,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    version_number integer not null,
    primary key (app_id)
) ENGINE=InnoDB;

create table app_param (
    app_param_id integer not null auto_increment,
    app_id integer not null,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    parameter_name varchar(255) not null,
    parameter_value varchar(255) not null,
    parameter_value_text longtext,
    version_number integer,
    primary key (app_param_id)
) ENGINE=InnoDB;

create table app_type (
    app_type_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    app_type_name varchar(100) not null,
    status varchar(10) not null,
    version_number integer not null,
    primary key (app_type_id)
) ENGINE=InnoDB;

create table audit_trail (
    audit_trail_id integer not null auto_increment,
    actor_id integer,
    entity_id varchar(255),
    entity_name varchar(255),
    new_value varchar(255),
    old_value varchar(255),
    operation_type varchar(255),
    entity_property varchar(255),
    relevance_time datetime,
    primary key (audit_trail_id)
) ENGINE=InnoDB;

create table ca (
    ca_id integer not null auto_increment,
    issuer_id integer,
    subject varchar(255),
    issuer_name varchar(255),
    serial varchar(255),
    start_date date,
    end_date date,
    data longtext,
    private_key longtext,
    public_key longtext,
    primary key (ca_id)
) ENGINE=InnoDB;

create table application_pki_key (
    cert_id integer not null auto_increment,
    issuer_id integer,
    subject varchar(255),
    issuerName varchar(255),
    serial varchar(255),
    start_date date,
    end_date date,
    data longtext,
    private_key longtext,
    public_key longtext,
    revocation_date datetime,
    revocation_issuer varchar(255),
    revocation_reason varchar(255),
    created_by integer not null default 0,
    created_ts datetime,
    modified_by integer not null default 0,
    modified_ts datetime,
    version_number integer not null default 0,
    primary key (cert_id)
) ENGINE=InnoDB;

create table tenant_credential (
    credential_id integer not null auto_increment,
    tenant_app_id integer not null,
    credential_name varchar(255) not null,
    credential_alias varchar(255),
    credential_desc varchar(255),
    credential_content longblob,
    metadata longtext,
    status varchar(1) not null,
    primary key (credential_id)
) ENGINE=InnoDB;

create table tenant_federation (
    federation_id integer not null auto_increment,
    tenant_app_id integer not null,
    federation_name varchar(255) not null,
    federation_desc varchar(255),
    metadata longtext,
    status varchar(1) not null,
    primary key (federation_id)
) ENGINE=InnoDB;

create table country (
    country_id integer not null auto_increment,
    alpha_2_code varchar(2) not null,
    alpha_3_code varchar(3),
    country_name varchar(100) not null,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    version_number integer not null,
    primary key (country_id)
) ENGINE=InnoDB;

create table country_state (
    state_id integer not null auto_increment,
    state_name varchar(100) not null,
    country_id integer not null,
    primary key (state_id)
) ENGINE=InnoDB;

create table data_access_control (
    data_access_control_id integer not null auto_increment,
    created_by integer,
    created_ts datetime,
    dac_name varchar(255),
    dac_type varchar(255),
    dac_value varchar(255),
    modified_by integer,
    modified_ts datetime,
    role_id integer,
    tenant_id integer,
    version_number integer,
    primary key (data_access_control_id)
) ENGINE=InnoDB;

create table executor (
    executor_id integer not null auto_increment,
    executor_classifier varchar(500),
    created_by integer not null,
    created_ts datetime not null,
    description varchar(1000),
    executor_env ENUM('Java', 'Ruby', 'SQL', 'Bash') default 'Java',
    executor_name varchar(150),
    executor_type ENUM('BEFORE_CREATE','BEFORE_UPDATE','BEFORE_DELETE', 'AFTER_CREATE','AFTER_UPDATE','AFTER_DELETE'),
    modified_by integer,
    modified_ts datetime,
    object_id integer,
    object_type varchar(255),
    predecessor_id integer,
    version_number integer not null,
    primary key (executor_id)
) ENGINE=InnoDB;

create table executor_parameter (
    executor_parameter_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    executor_id integer,
    modified_by integer,
    modified_ts datetime,
    name varchar(45),
    position integer not null,
    predecessor_id integer,
    param_type enum('parameter','invocation','piped') NOT NULL DEFAULT 'parameter',
    value varchar(100),
    text varchar(255),
    version_number integer not null,
    primary key (executor_parameter_id)
) ENGINE=InnoDB;

create table industry (
    industry_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    industry_name varchar(100) not null,
    modified_by integer,
    modified_ts datetime,
    version_number integer not null,
    primary key (industry_id)
) ENGINE=InnoDB;

create table resource (
    resource_id integer not null auto_increment,
    availability varchar(255),
    created_by integer,
    created_ts datetime,
    modified_by integer,
    modified_ts datetime,
    parent_id integer,
    resource_file_name longtext,
    resource_name varchar(255),
    resource_value longtext,
    scope varchar(255),
    tenant_id integer,
    type varchar(255),
    version_number integer not null default 0,
    primary key (resource_id)
) ENGINE=InnoDB;

create table tenant (
    tenant_id integer not null auto_increment,
    address_line_1 varchar(100) not null,
    address_line_2 varchar(100),
    business_contact_first_name varchar(100) not null,
    business_contact_last_name varchar(100) not null,
    city_name varchar(50) not null,
    country_id integer not null,
    created_by integer not null,
    created_ts datetime not null,
    email_address varchar(100) not null,
    extension varchar(6),
    industry_id integer not null,
    mobile_phone_number varchar(50),
    modified_by integer,
    modified_ts datetime,
    state_id integer not null,
    status varchar(255),
    tenant_name varchar(100) not null,
    tenant_phone_number varchar(50) not null,
    time_zone_id integer not null,
    version_number varchar(45),
    website varchar(100),
    work_phone_number varchar(50) not null,
    zip_code varchar(15) not null,
    primary key (tenant_id)
) ENGINE=InnoDB;

create table tenant_app (
    tenant_app_id integer not null auto_increment,
    app_status char(1) not null,
    app_id integer not null,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    tenant_id integer not null,
    version_number integer,
    primary key (tenant_app_id)
) ENGINE=InnoDB;

create table tenant_app_param (
    tenant_app_param_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    parameter_name varchar(50) not null,
    tenant_app_id integer not null,
    parameter_value varchar(250),
    parameter_value_text varchar(255),
    version_number integer not null,
    primary key (tenant_app_param_id)
) ENGINE=InnoDB;

create table tenant_datasource (
    tenant_datasource_id integer not null auto_increment,
    component_type varchar(255),
    database_name varchar(255),
    datasource_name varchar(255),
    tenant_id integer,
    version_number integer,
    primary key (tenant_datasource_id)
) ENGINE=InnoDB;

create table datasource_config (
    name varchar(100) not null,
    url varchar(255) not null,
    user_name varchar(255),
    password varchar(255),
    driver_class varchar(255) not null,
    max_act_conn integer not null,
    idle_conn integer not null,
    primary key (name)
) ENGINE=InnoDB;

create table tenant_obj_access_control (
    obj_access_control_id integer not null auto_increment,
    access_control_type varchar(255),
    created_by integer not null,
    created_ts datetime not null,
    entity_id integer,
    entity_type varchar(255),
    modified_by integer,
    modified_ts datetime,
    resource_id integer,
    version_number integer,
    primary key (obj_access_control_id)
) ENGINE=InnoDB;

create table tenant_role (
    role_id integer not null auto_increment,
    activation_date date,
    created_by integer not null,
    created_ts datetime not null,
    description varchar(250),
    modified_by integer not null default 0,
    modified_ts datetime,
    role_name varchar(100),
    start_page integer not null default 0,
    status varchar(255),
    tenant_app_id integer not null,
    tenant_id integer not null,
    version_number integer not null default 0,
    primary key (role_id)
) ENGINE=InnoDB;

create table tenant_user (
    user_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    email_address varchar(256),
    encrypted_password varchar(50) not null,
    extension varchar(6),
    first_name varchar(100) not null,
    last_name varchar(100) not null,
    login_id varchar(100) not null,
    mobile_phone_number varchar(45),
    modified_by integer not null default 0,
    modified_ts datetime,
    status varchar(255),
    tenant_id integer not null,
    version_number integer not null default 0,
    work_phone_number varchar(45),
    primary key (user_id)
) ENGINE=InnoDB;

create table tenant_user_param (
    tenant_user_param_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    parameter_name varchar(255) not null,
    parameter_value varchar(255) not null,
    parameter_value_text longtext,
    version_number integer,
    user_id integer,
    primary key (tenant_user_param_id)
) ENGINE=InnoDB;

create table tenant_user_role (
    user_role_id integer not null auto_increment,
    activation_date date,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer not null default 0,
    modified_ts datetime,
    role_id integer not null,
    status varchar(1),
    user_id integer not null,
    version_number integer not null default 0,
    primary key (user_role_id)
) ENGINE=InnoDB;

create table time_zone (
    time_zone_id integer not null auto_increment,
    created_by integer not null,
    created_ts datetime not null,
    modified_by integer,
    modified_ts datetime,
    time_zone_name varchar(100),
    utc_offset varchar(45),
    version_number integer not null,
    primary key (time_zone_id)
) ENGINE=InnoDB;

alter table ca add constraint fk_ca_issuer foreign key (issuer_id) references ca (ca_id);
alter table application_pki_key add constraint fk_application_pki_key_issuer foreign key (issuer_id) references ca (ca_id);
alter table country_state add constraint fk_country_state_country foreign key (country_id) references country (country_id);
alter table tenant_user add unique key uk_tenant_user_login (login_id);

-- one row per access control entry of a role or user, with its resource and the entry's tenant
create view tndrs_role_usr_resrc_access_ctrl_vw as
select a.obj_access_control_id, coalesce(r.tenant_id, u.tenant_id) as tenant_id, a.access_control_type,
    coalesce(a.entity_id, 0) as entity_id, a.entity_type, a.resource_id, res.resource_name, res.resource_value,
    res.resource_file_name, coalesce(res.parent_id, 0) as resource_parent_id, res.scope, res.type
from tenant_obj_access_control a
join resource res on res.resource_id = a.resource_id
left join tenant_role r on a.entity_type = 'R' and r.role_id = a.entity_id
left join tenant_user u on a.entity_type = 'U' and u.user_id = a.entity_id;

-- Seed rows: the fixed ids the code relies on
insert into country (country_id, alpha_2_code, alpha_3_code, country_name, created_by, created_ts, version_number) values
  (1, 'US', 'USA', 'United States', 1, now(), 1),
  (2, 'IN', 'IND', 'India', 1, now(), 1),
  (3, 'DE', 'DEU', 'Germany', 1, now(), 1);
insert into country_state (state_id, state_name, country_id) values
  (1, 'Texas', 1), (2, 'California', 1), (3, 'New York', 1),
  (4, 'Karnataka', 2), (5, 'Maharashtra', 2),
  (6, 'Bavaria', 3), (7, 'Berlin', 3);
insert into industry (industry_id, industry_name, created_by, created_ts, version_number) values
  (1, 'Technology', 1, now(), 1), (2, 'Manufacturing', 1, now(), 1), (3, 'Retail', 1, now(), 1), (4, 'Finance', 1, now(), 1);
insert into time_zone (time_zone_id, time_zone_name, utc_offset, created_by, created_ts, version_number) values
  (1, 'Central Standard Time', '-06:00', 1, now(), 1),
  (2, 'Pacific Standard Time', '-08:00', 1, now(), 1),
  (3, 'India Standard Time', '+05:30', 1, now(), 1),
  (4, 'Central European Time', '+01:00', 1, now(), 1);

insert into app_type (app_type_id, app_type_name, status, created_by, created_ts, version_number) values
  (1, 'Platform', 'A', 1, now(), 1), (2, 'Analytics', 'A', 1, now(), 1), (3, 'CRM', 'A', 1, now(), 1), (4, 'Accounting', 'A', 1, now(), 1);
insert into app (app_id, app_name, app_desc, app_type_id, created_by, created_ts, version_number) values
  (1, 'Platform', 'Platform', 1, 1, now(), 1),
  (2, 'Analytics', 'Analytics', 2, 1, now(), 1),
  (3, 'SFDC PE', 'Salesforce Professional Edition', 3, 1, now(), 1),
  (4, 'SFDC EE', 'Salesforce Enterprise Edition', 3, 1, now(), 1),
  (5, 'QuickBooks Desktop', 'QuickBooks Desktop', 4, 1, now(), 1),
  (6, 'QuickBooks Online', 'QuickBooks Online', 4, 1, now(), 1);

-- the parameters a subscription to each Salesforce application takes
insert into app_param (app_id, parameter_name, parameter_value, created_by, created_ts, version_number) values
  (3, 'SFUserName', '', 1, now(), 1), (3, 'SFPassword', '', 1, now(), 1), (3, 'SSOStatus', 'I', 1, now(), 1),
  (4, 'SFUserName', '', 1, now(), 1), (4, 'SFPassword', '', 1, now(), 1), (4, 'SSOStatus', 'I', 1, now(), 1);

-- tenant 1 is the master tenant
insert into tenant (tenant_id, tenant_name, address_line_1, business_contact_first_name, business_contact_last_name, city_name,
  country_id, state_id, industry_id, time_zone_id, email_address, tenant_phone_number, work_phone_number, zip_code, status,
  created_by, created_ts, version_number) values
  (1, 'Platform', '1 Main Street', 'Platform', 'Admin', 'Austin', 1, 1, 1, 1, 'admin@platform.local', '5125550100', '5125550100',
   '78701', 'A', 1, now(), '1');
insert into tenant_app (tenant_app_id, tenant_id, app_id, app_status, created_by, created_ts, version_number) values
  (1, 1, 1, 'A', 1, now(), 1);
insert into tenant_role (role_id, tenant_id, tenant_app_id, role_name, description, status, created_by, created_ts, version_number) values
  (1, 1, 1, 'Super User', 'Platform administrator', 'A', 1, now(), 1),
  (2, 1, 1, 'Sys Admin', 'Tenant administrator', 'A', 1, now(), 1),
  (3, 1, 1, 'Authenticated', 'Authenticated', 'A', 1, now(), 1);
-- the platform administrator: admin / admin123 (PasswordEncoderImpl stores Base64)
insert into tenant_user (user_id, tenant_id, login_id, encrypted_password, first_name, last_name, email_address, status,
  created_by, created_ts, version_number) values
  (1, 1, 'admin', 'YWRtaW4xMjM=', 'Platform', 'Admin', 'admin@platform.local', 'A', 1, now(), 1);
insert into tenant_user_role (user_role_id, user_id, role_id, status, created_by, created_ts, version_number) values
  (1, 1, 1, 'A', 1, now(), 1), (2, 1, 3, 'A', 1, now(), 1);

-- the resource tree the code names by id (DCBAConstants.ResourcesEnum): G configuration nodes,
-- D dashboards, C charts, K KPIs, P preference; all global (scope G) under the master tenant
insert into resource (resource_id, resource_name, resource_file_name, parent_id, scope, type, tenant_id, created_by, created_ts, version_number) values
  (1, 'DCBA Root', NULL, 0, 'G', 'G', 1, 1, now(), 1),
  (2, 'Configuration', NULL, 1, 'G', 'G', 1, 1, now(), 1),
  (3, 'Company', NULL, 2, 'G', 'G', 1, 1, now(), 1),
  (4, 'Profile', NULL, 3, 'G', 'G', 1, 1, now(), 1),
  (5, 'Users', NULL, 3, 'G', 'G', 1, 1, now(), 1),
  (6, 'Roles', NULL, 3, 'G', 'G', 1, 1, now(), 1),
  (8, 'Analytics Configuration', NULL, 2, 'G', 'G', 1, 1, now(), 1),
  (9, 'Analytics', NULL, 1, 'G', 'G', 1, 1, now(), 1),
  (10, 'Dashboards', NULL, 9, 'G', 'G', 1, 1, now(), 1),
  (11, 'Dell seeded', NULL, 10, 'G', 'G', 1, 1, now(), 1),
  (12, 'Charts', NULL, 9, 'G', 'G', 1, 1, now(), 1),
  (13, 'Sales', NULL, 11, 'G', 'G', 1, 1, now(), 1),
  (14, 'Finance', NULL, 11, 'G', 'G', 1, 1, now(), 1),
  (15, 'Others', NULL, 11, 'G', 'G', 1, 1, now(), 1),
  (16, 'Manage Dashboards', NULL, 8, 'G', 'G', 1, 1, now(), 1),
  (17, 'Account Payable', 'account_payable.json', 13, 'G', 'D', 1, 1, now(), 1),
  (18, 'Account Receivable', 'account_receivable.json', 13, 'G', 'D', 1, 1, now(), 1),
  (19, 'Bookings', 'bookings.json', 13, 'G', 'D', 1, 1, now(), 1),
  (20, 'Cash Flow', 'cash_flow.json', 13, 'G', 'D', 1, 1, now(), 1),
  (21, 'Accounting', 'accounting.json', 13, 'G', 'D', 1, 1, now(), 1),
  (22, 'Activities', 'activities.json', 13, 'G', 'D', 1, 1, now(), 1),
  (23, 'Sales Bookings', 'sales_bookings.json', 13, 'G', 'D', 1, 1, now(), 1),
  (24, 'Customer', 'customer.json', 13, 'G', 'D', 1, 1, now(), 1),
  (25, 'Leads1', 'leads1.json', 13, 'G', 'D', 1, 1, now(), 1),
  (26, 'Oppportinuty', 'oppportinuty.json', 13, 'G', 'D', 1, 1, now(), 1),
  (27, 'Sales Rep', 'sales_rep.json', 13, 'G', 'D', 1, 1, now(), 1),
  (28, 'Company Dashboards', NULL, 10, 'G', 'G', 1, 1, now(), 1),
  (30, 'Applications', NULL, 3, 'G', 'G', 1, 1, now(), 1),
  (31, 'Customer Search', 'customer_search.json', 13, 'G', 'D', 1, 1, now(), 1),
  (33, 'Company Charts', NULL, 12, 'G', 'G', 1, 1, now(), 1),
  (50, 'Bookings1', 'bookings1.json', 11, 'G', 'D', 1, 1, now(), 1),
  (51, 'Customers', 'customers.json', 11, 'G', 'D', 1, 1, now(), 1),
  (52, 'Pipeline Status', 'pipeline_status.json', 11, 'G', 'D', 1, 1, now(), 1),
  (53, 'Productivity', 'productivity.json', 11, 'G', 'D', 1, 1, now(), 1),
  (54, 'Sales Performance Sales Manager', 'sales_performance_sales_manager.json', 11, 'G', 'D', 1, 1, now(), 1),
  (55, 'Sales Performance', 'sales_performance.json', 11, 'G', 'D', 1, 1, now(), 1),
  (56, 'Sales Status Sales Manager', 'sales_status_sales_manager.json', 11, 'G', 'D', 1, 1, now(), 1),
  (57, 'Sales Status', 'sales_status.json', 11, 'G', 'D', 1, 1, now(), 1),
  (58, 'Select Financial', 'select_financial.json', 11, 'G', 'D', 1, 1, now(), 1),
  (59, 'Sales Snapshot', 'sales_snapshot.json', 11, 'G', 'D', 1, 1, now(), 1),
  (100, 'DSO A R Status', 'dso_a_r_status.json', 12, 'G', 'C', 1, 1, now(), 1),
  (101, 'Activity', 'activity.json', 12, 'G', 'C', 1, 1, now(), 1),
  (102, 'Average Bookings per Customer', 'average_bookings_per_customer_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (104, 'Average Bookings per Sales Rep', 'average_bookings_per_sales_rep_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (105, 'Bookings by Industry', 'bookings_by_industry_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (106, 'Bookings by Sales Rep', 'bookings_by_sales_rep_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (107, 'Bookings Distribution', 'bookings_distribution.json', 12, 'G', 'C', 1, 1, now(), 1),
  (108, 'Bookings vs Gross Margin', 'bookings_vs_gross_margin_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (109, 'Bookings vs Conversion Rate', 'bookings_vs_conversion_rate.json', 12, 'G', 'C', 1, 1, now(), 1),
  (110, 'Cash Flow', 'cash_flow_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (111, 'Current Snapshot', 'current_snapshot.json', 12, 'G', 'C', 1, 1, now(), 1),
  (112, 'Customer Count by Industry', 'customer_count_by_industry.json', 12, 'G', 'C', 1, 1, now(), 1),
  (113, 'Customer Count', 'customer_count.json', 12, 'G', 'C', 1, 1, now(), 1),
  (114, 'Expenses', 'expenses_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (115, 'Bookings', 'bookings_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (116, 'Leads', 'leads.json', 12, 'G', 'C', 1, 1, now(), 1),
  (117, 'Margin', 'margin_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (118, 'Status by Industry', 'status_by_industry_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (119, 'Opportunities by Product', 'opportunities_by_product_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (120, 'Pipeline', 'pipeline.json', 12, 'G', 'C', 1, 1, now(), 1),
  (121, 'Open Opportunities', 'open_opportunities.json', 12, 'G', 'C', 1, 1, now(), 1),
  (122, 'Sales Performance Report', 'sales_performance_report_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (123, 'Sales Rep Count', 'sales_rep_count.json', 12, 'G', 'C', 1, 1, now(), 1),
  (124, 'Status by Product', 'status_by_product_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (125, 'Total Bookings 1', 'total_bookings_1.json', 12, 'G', 'C', 1, 1, now(), 1),
  (126, 'Average Customers per Employee', 'average_customers_per_employee_.json', 12, 'G', 'C', 1, 1, now(), 1),
  (200, 'A R Status KPI', 'a_r_status_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (201, 'Activities KPI', 'activities_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (202, 'Average Bookings Per Customer KPI', 'average_bookings_per_customer_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (203, 'Average Bookings per Sales Rep  KPI', 'average_bookings_per_sales_rep__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (204, 'booking by industry KPI', 'booking_by_industry_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (205, 'Bookings By Sales Rep  KPI', 'bookings_by_sales_rep__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (206, 'booking', 'booking.json', 12, 'G', 'K', 1, 1, now(), 1),
  (207, 'Bookings By Product', 'bookings_by_product.json', 12, 'G', 'K', 1, 1, now(), 1),
  (208, 'Cash Collection  KPI', 'cash_collection__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (209, 'Cash Flow  KPI', 'cash_flow__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (210, 'Cash Spend  KPI', 'cash_spend__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (211, 'Current Snapshot Closed lost Opportunities KPI', 'current_snapshot_closed_lost_opportunities_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (212, 'Current Snapshot Closed Won Opportunities', 'current_snapshot_closed_won_opportunities.json', 12, 'G', 'K', 1, 1, now(), 1),
  (213, 'Current Snapshot Ending Pipe', 'current_snapshot_ending_pipe.json', 12, 'G', 'K', 1, 1, now(), 1),
  (214, 'Current Snapshot Future Closed', 'current_snapshot_future_closed.json', 12, 'G', 'K', 1, 1, now(), 1),
  (215, 'Current Snapshot New Opportunities', 'current_snapshot_new_opportunities.json', 12, 'G', 'K', 1, 1, now(), 1),
  (216, 'Current Snapshot Pipeline Growth', 'current_snapshot_pipeline_growth.json', 12, 'G', 'K', 1, 1, now(), 1),
  (217, 'Current Snapshot Starting Pipe', 'current_snapshot_starting_pipe.json', 12, 'G', 'K', 1, 1, now(), 1),
  (218, 'customer count by industry KPI', 'customer_count_by_industry_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (219, 'Total Bookings Existing Customers KPI', 'total_bookings_existing_customers_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (220, 'Existing Customers Count KPI', 'existing_customers_count_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (221, 'Gross Margin  KPI', 'gross_margin__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (222, 'kpi booking', 'kpi_booking.json', 12, 'G', 'K', 1, 1, now(), 1),
  (223, 'Leads By Sales Rep', 'leads_by_sales_rep_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (224, 'leads KPI', 'leads_kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (225, 'Lost Opportunities By Product', 'lost_opportunities_by_product_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (226, 'New Customer By Sales Rep', 'new_customer_by_sales_rep_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (227, 'new customers count', 'new_customers_count.json', 12, 'G', 'K', 1, 1, now(), 1),
  (228, 'Open Opportunities By Product', 'open_opportunities_by_product.json', 12, 'G', 'K', 1, 1, now(), 1),
  (229, 'Open Opportunities By Sales Rep', 'open_opportunities_by_sales_rep_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (230, 'Opportunities By Opportunity Stage and By Industry', 'opportunities_by_opportunity_stage_and_by_industry_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (231, 'Opportunities By Opportunity Stage and By Product', 'opportunities_by_opportunity_stage_and_by_product_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (232, 'Conversion Rate', 'conversion_rate.json', 12, 'G', 'K', 1, 1, now(), 1),
  (233, 'opportunity', 'opportunity.json', 12, 'G', 'K', 1, 1, now(), 1),
  (234, 'Pipeline 1 30 Percent', 'pipeline_1_30_percent.json', 12, 'G', 'K', 1, 1, now(), 1),
  (235, 'Pipeline 100 Percent', 'pipeline_100_percent.json', 12, 'G', 'K', 1, 1, now(), 1),
  (236, 'Pipeline 31 60 Percent', 'pipeline_31_60_percent.json', 12, 'G', 'K', 1, 1, now(), 1),
  (237, 'Pipeline 61 99 Percent', 'pipeline_61_99_percent.json', 12, 'G', 'K', 1, 1, now(), 1),
  (238, 'renewals by resource', 'renewals_by_resource.json', 12, 'G', 'K', 1, 1, now(), 1),
  (239, 'sales rep count', 'sales_rep_count.json', 12, 'G', 'K', 1, 1, now(), 1),
  (240, 'Total Bookings By Sales Rep', 'total_bookings_by_sales_rep_.json', 12, 'G', 'K', 1, 1, now(), 1),
  (241, 'Total Bookings Existing Customer', 'total_bookings_existing_customer.json', 12, 'G', 'K', 1, 1, now(), 1),
  (242, 'Total Bookings New Customer', 'total_bookings_new_customer.json', 12, 'G', 'K', 1, 1, now(), 1),
  (243, 'Quart to Date Disengaged Lost', 'quart_to_date_disengaged_lost.json', 12, 'G', 'K', 1, 1, now(), 1),
  (244, 'Quart to Date Closed Won', 'quart_to_date_closed_won.json', 12, 'G', 'K', 1, 1, now(), 1),
  (245, 'Quart to Date Ending Pipe', 'quart_to_date_ending_pipe.json', 12, 'G', 'K', 1, 1, now(), 1),
  (246, 'Quart to Date Shift To Future', 'quart_to_date_shift_to_future.json', 12, 'G', 'K', 1, 1, now(), 1),
  (247, 'Quart to Date New Opportunities', 'quart_to_date_new_opportunities.json', 12, 'G', 'K', 1, 1, now(), 1),
  (248, 'Quart to Date Pipeline Growth', 'quart_to_date_pipeline_growth.json', 12, 'G', 'K', 1, 1, now(), 1),
  (249, 'Quart to Date Starting Pipe', 'quart_to_date_starting_pipe.json', 12, 'G', 'K', 1, 1, now(), 1),
  (250, 'Average Customers per Sales Rep  KPI', 'average_customers_per_sales_rep__kpi.json', 12, 'G', 'K', 1, 1, now(), 1),
  (251, 'Perference', 'perference.json', 0, 'G', 'P', 1, 1, now(), 1);
-- what the platform administrator (Super User) and the master tenant's Sys Admin may do
insert into tenant_obj_access_control (entity_id, entity_type, resource_id, access_control_type, created_by, created_ts, version_number)
  select 1, 'R', resource_id, 'E', 1, now(), 1 from resource where type = 'G';
insert into tenant_obj_access_control (entity_id, entity_type, resource_id, access_control_type, created_by, created_ts, version_number)
  select 2, 'R', resource_id, 'E', 1, now(), 1 from resource where resource_id in (1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 16, 28);

-- the tenants' component databases (DataSourceService): a shared MariaDB server
insert into datasource_config (name, url, user_name, password, driver_class, max_act_conn, idle_conn) values
  ('shared', 'jdbc:mariadb://127.0.0.1:3306/', 'root', '', 'org.mariadb.jdbc.Driver', 10, 1);
insert into tenant_datasource (tenant_datasource_id, tenant_id, datasource_name, database_name, component_type, version_number) values
  (1, 1, 'shared', 'dcba_platform', 'S', 1), (2, 1, 'shared', 'dcba_platform', 'W', 1);

-- provisioning hooks (ExecutorServiceImpl): the shipped Java targets the tenant, user and tenant
-- application services fire; each runs the method named by its invocation parameter
insert into executor (executor_name, description, executor_env, executor_type, executor_classifier, object_type, object_id,
  created_by, created_ts, version_number) values
  ('Tenant provisioning', 'Subscribes a new tenant to application 1 and gives it the Authenticated role', 'Java', 'AFTER_CREATE',
   'com.selnenia.dcba.platform.executors.impl.DCBATenantProvisioner', 'TENANT', NULL, 1, now(), 1),
  ('Tenant status', 'Copies an updated tenant''s status onto its users', 'Java', 'AFTER_UPDATE',
   'com.selnenia.dcba.platform.executors.impl.DCBATenantProvisioner', 'TENANT', NULL, 1, now(), 1),
  ('User provisioning', 'Gives a new user its tenant''s Authenticated role', 'Java', 'AFTER_CREATE',
   'com.selnenia.dcba.platform.executors.impl.DCBAUserProvisioner', 'TENANT_USER', NULL, 1, now(), 1),
  ('User roles status', 'Deactivates or reactivates the roles of an updated user', 'Java', 'AFTER_UPDATE',
   'com.selnenia.dcba.platform.executors.impl.DCBAUserProvisioner', 'TENANT_USER', NULL, 1, now(), 1),
  ('Analytics provisioning', 'Seeds the Analytics roles with their access rows for a tenant subscribing to application 2', 'Java',
   'AFTER_CREATE', 'com.selnenia.dcba.platform.executors.impl.DCBAAnalyticsAppProvisioner', 'APP', 2, 1, now(), 1);
insert into executor_parameter (executor_id, param_type, value, position, created_by, created_ts, version_number)
  select executor_id, 'invocation', 'executeCreate', 1, 1, now(), 1 from executor where executor_name = 'Tenant provisioning' union all
  select executor_id, 'invocation', 'executeUpdate', 1, 1, now(), 1 from executor where executor_name = 'Tenant status' union all
  select executor_id, 'invocation', 'executeCreate', 1, 1, now(), 1 from executor where executor_name = 'User provisioning' union all
  select executor_id, 'invocation', 'executeUpdate', 1, 1, now(), 1 from executor where executor_name = 'User roles status' union all
  select executor_id, 'invocation', 'execute', 1, 1, now(), 1 from executor where executor_name = 'Analytics provisioning';

-- Salesforce hooks: a tenant subscribing to SFDC PE or EE imports its Salesforce users; a new user's
-- Salesforce user name must exist at Salesforce
insert into executor (executor_name, description, executor_env, executor_type, executor_classifier, object_type, object_id,
  created_by, created_ts, version_number) values
  ('SFDC PE users import', 'Imports the Salesforce users of a tenant subscribing to application 3', 'Java', 'AFTER_CREATE',
   'com.selnenia.dcba.platform.executors.impl.DCBASFDCAppProvisioner', 'APP', 3, 1, now(), 1),
  ('SFDC EE users import', 'Imports the Salesforce users of a tenant subscribing to application 4', 'Java', 'AFTER_CREATE',
   'com.selnenia.dcba.platform.executors.impl.DCBASFDCAppProvisioner', 'APP', 4, 1, now(), 1),
  ('SFDC user name check', 'Refuses a new user whose Salesforce user name is unknown at Salesforce', 'Java', 'BEFORE_CREATE',
   'com.selnenia.dcba.platform.executors.impl.DCBASFDCUserProvisioner', 'TENANT_USER', NULL, 1, now(), 1);
insert into executor_parameter (executor_id, param_type, value, position, created_by, created_ts, version_number)
  select executor_id, 'invocation', 'executeCreate', 1, 1, now(), 1 from executor
  where executor_name in ('SFDC PE users import', 'SFDC EE users import', 'SFDC user name check');
