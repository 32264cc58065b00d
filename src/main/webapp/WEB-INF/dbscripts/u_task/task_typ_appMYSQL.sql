-- Run at every start (MariaDB): the Task columns that tell which application runs a task and
-- when it was started.
ALTER TABLE Task ADD COLUMN IF NOT EXISTS TypAplikacji SMALLINT NULL;
--SQL
ALTER TABLE Task ADD COLUMN IF NOT EXISTS Uruchomiono DATETIME NULL;
