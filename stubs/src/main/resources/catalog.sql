-- Stand-in for the database's network catalog views, as plain tables. Load it once into a new
-- database: RUNSCRIPT FROM 'classpath:/catalog.sql'

-- Network constraints: OWNER:CONSTRAINT names a class that implements LODNetworkConstraint
CREATE TABLE all_sdo_network_constraints (
  owner VARCHAR(128) NOT NULL,
  "CONSTRAINT" VARCHAR(128) NOT NULL,
  class_name VARCHAR(512) NOT NULL
);

-- Networks: category SPATIAL or LOGICAL, and the tables of each
CREATE TABLE user_sdo_network_metadata (
  network VARCHAR(128) PRIMARY KEY,
  network_category VARCHAR(16) NOT NULL,
  node_table_name VARCHAR(128) NOT NULL,
  link_table_name VARCHAR(128) NOT NULL,
  partition_table_name VARCHAR(128) NOT NULL,
  partition_blob_table_name VARCHAR(128)
);
