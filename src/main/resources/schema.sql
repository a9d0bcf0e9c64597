-- The score table for cnfg.MYSQLtable; testDB reads coins and distance as columns 3 and 4.
CREATE TABLE IF NOT EXISTS `scores` (
	`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`name` VARCHAR(64) NOT NULL,
	`coins` INT NOT NULL,
	`distance` INT NOT NULL,
	`server` VARCHAR(64) NOT NULL
);
