CREATE TABLE locales (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
INSERT INTO locales (Id, name) VALUES (1, 'de');
INSERT INTO locales (Id, name) VALUES (2, 'de');
CREATE TABLE topics (Id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, updated_at INTEGER, created_at INTEGER);
CREATE TABLE topic_translations (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, locale TEXT, title TEXT, description TEXT);
CREATE VIEW topics_localized AS SELECT t.Id AS Id, t.parent_id AS parent_id, COALESCE(s.title, d.title) AS title, COALESCE(s.description, d.description) AS description, t.updated_at AS updated_at, t.created_at AS created_at FROM topics t LEFT JOIN topic_translations s ON s.topic_id = t.Id AND s.locale = (SELECT name FROM locales WHERE Id = 2) LEFT JOIN topic_translations d ON d.topic_id = t.Id AND d.locale = (SELECT name FROM locales WHERE Id = 1);
INSERT INTO topics (Id) VALUES (1);
INSERT INTO topic_translations (topic_id, locale, title, description) VALUES (1, 'de', 'Wohnen', '<p>Alles rund ums Wohnen.</p>');
INSERT INTO topic_translations (topic_id, locale, title, description) VALUES (1, 'en', 'Housing', '<p>All about housing.</p>');
