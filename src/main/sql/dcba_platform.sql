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
    param_type enum('parameter','invocation') NOT NULL DEFAULT 'parameter',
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
    resource_value varchar(255),
    scope varchar(255),
    tenant_id integer,
    type varchar(255),
    version_number integer,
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
    modified_by integer,
    modified_ts datetime,
    role_name varchar(100),
    start_page integer,
    status varchar(255),
    tenant_app_id integer not null,
    tenant_id integer not null,
    version_number integer,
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
    modified_by integer,
    modified_ts datetime,
    status varchar(255),
    tenant_id integer not null,
    version_number integer,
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
    modified_by integer,
    modified_ts datetime,
    role_id integer not null,
    status varchar(1),
    user_id integer not null,
    version_number integer,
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

alter table country_state add constraint fk_country_state_country foreign key (country_id) references country (country_id);
alter table tenant_user add unique key uk_tenant_user_login (login_id);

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
