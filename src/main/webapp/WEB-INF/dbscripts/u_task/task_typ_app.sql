-- Run at every start (SQL Server): the Task columns that tell which application runs a task and
-- when it was started.
IF COL_LENGTH('Task', 'TypAplikacji') IS NULL
	ALTER TABLE Task ADD TypAplikacji smallint NULL
go
IF COL_LENGTH('Task', 'Uruchomiono') IS NULL
	ALTER TABLE Task ADD Uruchomiono datetime NULL
go
