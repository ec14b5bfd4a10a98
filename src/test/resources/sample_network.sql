-- Two sample networks for the example and the tests; load catalog.sql first.
--
-- GRID, spatial: twelve nodes on a grid, 10 apart, ids row by row from the bottom left:
--    9 10 11 12      y = 20
--    5  6  7  8      y = 10
--    1  2  3  4      y = 0
-- Link id = 100 * start node + end node. Two-way roads are a link each way; 206, 509 and 610
-- are one-way. Level 2 is the road 1-2-3-4-8-12, the rest is level 1. Partition 1 holds the
-- two left columns and partition 2 the right ones at level 1; level 2 has partition 1 alone.
INSERT INTO user_sdo_network_metadata VALUES
  ('GRID', 'SPATIAL', 'GRID_NODE', 'GRID_LINK', 'GRID_PART', 'GRID_PBLOB'),
  ('LOGICAL', 'LOGICAL', 'LOG_NODE', 'LOG_LINK', 'LOG_PART', 'LOG_PBLOB');

CREATE TABLE grid_node (node_id BIGINT PRIMARY KEY, x DOUBLE PRECISION, y DOUBLE PRECISION);
INSERT INTO grid_node VALUES
  (1, 0, 0), (2, 10, 0), (3, 20, 0), (4, 30, 0),
  (5, 0, 10), (6, 10, 10), (7, 20, 10), (8, 30, 10),
  (9, 0, 20), (10, 10, 20), (11, 20, 20), (12, 30, 20);

CREATE TABLE grid_link (link_id BIGINT PRIMARY KEY, start_node_id BIGINT, end_node_id BIGINT,
                        cost DOUBLE PRECISION, link_level INT);
INSERT INTO grid_link VALUES
  (102, 1, 2, 1, 2), (201, 2, 1, 1, 2), (203, 2, 3, 6, 2), (302, 3, 2, 6, 2),
  (304, 3, 4, 4, 2), (403, 4, 3, 4, 2), (408, 4, 8, 6, 2), (804, 8, 4, 6, 2),
  (812, 8, 12, 2, 2), (1208, 12, 8, 2, 2),
  (105, 1, 5, 2, 1), (501, 5, 1, 2, 1), (506, 5, 6, 6, 1), (605, 6, 5, 6, 1),
  (607, 6, 7, 6, 1), (706, 7, 6, 6, 1), (708, 7, 8, 1, 1), (807, 8, 7, 1, 1),
  (1011, 10, 11, 3, 1), (1110, 11, 10, 3, 1), (1112, 11, 12, 6, 1), (1211, 12, 11, 6, 1),
  (307, 3, 7, 6, 1), (703, 7, 3, 6, 1), (711, 7, 11, 2, 1), (1107, 11, 7, 2, 1),
  (206, 2, 6, 2, 1), (509, 5, 9, 2, 1), (610, 6, 10, 2, 1);

CREATE TABLE grid_part (node_id BIGINT, partition_id INT, link_level INT);
INSERT INTO grid_part VALUES
  (1, 1, 1), (2, 1, 1), (5, 1, 1), (6, 1, 1), (9, 1, 1), (10, 1, 1),
  (3, 2, 1), (4, 2, 1), (7, 2, 1), (8, 2, 1), (11, 2, 1), (12, 2, 1),
  (1, 1, 2), (2, 1, 2), (3, 1, 2), (4, 1, 2), (8, 1, 2), (12, 1, 2);

-- LOGICAL: four nodes without coordinates on a one-way ring 1 -> 2 -> 3 -> 4 -> 1
CREATE TABLE log_node (node_id BIGINT PRIMARY KEY, x DOUBLE PRECISION, y DOUBLE PRECISION);
INSERT INTO log_node VALUES (1, NULL, NULL), (2, NULL, NULL), (3, NULL, NULL), (4, NULL, NULL);

CREATE TABLE log_link (link_id BIGINT PRIMARY KEY, start_node_id BIGINT, end_node_id BIGINT,
                       cost DOUBLE PRECISION, link_level INT);
INSERT INTO log_link VALUES (12, 1, 2, 1, 1), (23, 2, 3, 2, 1), (34, 3, 4, 3, 1), (41, 4, 1, 4, 1);

CREATE TABLE log_part (node_id BIGINT, partition_id INT, link_level INT);
INSERT INTO log_part VALUES (1, 1, 1), (2, 1, 1), (3, 1, 1), (4, 1, 1);
