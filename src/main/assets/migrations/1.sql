-- Schema and content of the content library, version 1.
-- locales: row 1 is the default locale, row 2 the selected one (set to the device language at start).
CREATE TABLE locales (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
INSERT INTO locales (Id, name) VALUES (1, 'de');
INSERT INTO locales (Id, name) VALUES (2, 'de');

CREATE TABLE topics (Id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, updated_at INTEGER, created_at INTEGER);
CREATE TABLE topic_translations (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, locale TEXT, title TEXT, description TEXT);
-- Each topic's text in the selected locale, else in the default one.
CREATE VIEW topics_localized AS SELECT t.Id AS Id, t.parent_id AS parent_id, COALESCE(s.title, d.title) AS title, COALESCE(s.description, d.description) AS description, t.updated_at AS updated_at, t.created_at AS created_at FROM topics t LEFT JOIN topic_translations s ON s.topic_id = t.Id AND s.locale = (SELECT name FROM locales WHERE Id = 2) LEFT JOIN topic_translations d ON d.topic_id = t.Id AND d.locale = (SELECT name FROM locales WHERE Id = 1);

CREATE TABLE sections (Id INTEGER PRIMARY KEY AUTOINCREMENT, updated_at INTEGER, created_at INTEGER);
CREATE TABLE section_translations (Id INTEGER PRIMARY KEY AUTOINCREMENT, section_id INTEGER REFERENCES sections(Id) ON DELETE CASCADE, locale TEXT, title TEXT, text TEXT);
CREATE VIEW sections_localized AS SELECT c.Id AS Id, COALESCE(s.title, d.title) AS title, COALESCE(s.text, d.text) AS text, c.updated_at AS updated_at, c.created_at AS created_at FROM sections c LEFT JOIN section_translations s ON s.section_id = c.Id AND s.locale = (SELECT name FROM locales WHERE Id = 2) LEFT JOIN section_translations d ON d.section_id = c.Id AND d.locale = (SELECT name FROM locales WHERE Id = 1);

-- The ordered items of a topic; item_type names the model class (CL + item_type).
CREATE TABLE topic_items (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE NO ACTION, item_id INTEGER, item_type TEXT, position INTEGER);

CREATE TABLE links (Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, url TEXT);
CREATE TABLE topic_links (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, link_id INTEGER REFERENCES links(Id) ON DELETE CASCADE, position TEXT, updated_at INTEGER, created_at INTEGER);

CREATE TABLE addresses (Id INTEGER PRIMARY KEY AUTOINCREMENT, street_line_1 TEXT, street_line_2 TEXT, zip TEXT, city TEXT, latitude REAL, longitude REAL);
CREATE TABLE contacts (Id INTEGER PRIMARY KEY AUTOINCREMENT, address_id INTEGER REFERENCES addresses(Id) ON DELETE NO ACTION, title TEXT, name TEXT, organization TEXT, phone TEXT, email TEXT, website TEXT, note TEXT);
CREATE TABLE contact_groups (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, contact_id INTEGER REFERENCES contacts(Id) ON DELETE CASCADE, group_name INTEGER, updated_at INTEGER, created_at INTEGER);

CREATE TABLE poi_layers (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
CREATE TABLE pois (Id INTEGER PRIMARY KEY AUTOINCREMENT, poi_layer_id INTEGER REFERENCES poi_layers(Id) ON DELETE CASCADE, name TEXT, description TEXT, latitude REAL, longitude REAL, ext_layer_id TEXT);
CREATE TABLE topic_poi_layers (Id INTEGER PRIMARY KEY AUTOINCREMENT, topic_id INTEGER REFERENCES topics(Id) ON DELETE CASCADE, poi_layer_id INTEGER REFERENCES poi_layers(Id) ON DELETE CASCADE, updated_at INTEGER, created_at INTEGER);

CREATE TABLE favorites (Id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT, item_type TEXT);

-- Topics: 1-3 are root topics, 4 and 5 subtopics of 1.
INSERT INTO topics (Id, parent_id) VALUES (1, NULL), (2, NULL), (3, NULL), (4, 1), (5, 1);
INSERT INTO topic_translations (topic_id, locale, title, description) VALUES
 (1, 'de', 'Wohnen', '<p>Wohnung finden, anmelden, einrichten. Zum <a href="smwelcometoberlin://map?lat=52.5200&amp;lon=13.4050">Stadtplan</a>.</p>'),
 (1, 'en', 'Housing', '<p>Find a flat, register, settle in. Open the <a href="smwelcometoberlin://map?lat=52.5200&amp;lon=13.4050">city map</a>.</p>'),
 (2, 'de', 'Arbeit', '<p>Arbeit suchen und Anerkennung ausländischer Abschlüsse.</p>'),
 (2, 'en', 'Work', '<p>Looking for work and recognition of foreign qualifications.</p>'),
 (3, 'de', 'Freizeit', '<p>Bibliotheken, Parks und Kultur in deiner Nähe.</p>'),
 (3, 'en', 'Leisure', '<p>Libraries, parks and culture near you.</p>'),
 (4, 'de', 'Wohnung suchen', '<p>Tipps für die Wohnungssuche in Berlin.</p>'),
 (4, 'en', 'Finding a flat', '<p>Tips for finding a flat in Berlin.</p>'),
 (5, 'de', 'Anmeldung', '<p>Innerhalb von zwei Wochen nach dem Einzug musst du dich anmelden.</p>');

INSERT INTO sections (Id) VALUES (1), (2), (3), (4);
INSERT INTO section_translations (section_id, locale, title, text) VALUES
 (1, 'de', 'Mietvertrag', '<p>Lies den Mietvertrag genau. Die Kaution darf höchstens drei Nettokaltmieten betragen.</p>'),
 (1, 'en', 'Tenancy agreement', '<p>Read the tenancy agreement carefully. The deposit may be at most three months'' net rent.</p>'),
 (2, 'de', 'Wohnungsgeberbestätigung', '<p>Für die Anmeldung brauchst du die Bestätigung deines Vermieters.</p>'),
 (2, 'en', 'Landlord''s confirmation', '<p>To register you need your landlord''s confirmation.</p>'),
 (3, 'de', 'Bewerbung', '<p>Eine Bewerbung besteht meist aus Anschreiben, Lebenslauf und Zeugnissen.</p>'),
 (3, 'en', 'Application', '<p>An application usually has a cover letter, a CV and references.</p>'),
 (4, 'de', 'Bibliotheksausweis', '<p>Mit einem Ausweis der Berliner Öffentlichen Bibliotheken leihst du in allen Bezirken aus.</p>');

INSERT INTO links (Id, title, description, url) VALUES
 (1, 'Service-Portal Berlin', 'Termine beim Bürgeramt', 'https://service.berlin.de'),
 (2, 'Anerkennung in Deutschland', 'Informationen zur Anerkennung von Berufsabschlüssen', 'www.anerkennung-in-deutschland.de'),
 (3, 'Mietspiegel', 'Ohne Adresse: noch nicht verfügbar', NULL);
INSERT INTO topic_links (topic_id, link_id, position) VALUES (1, 1, '2'), (1, 3, '10'), (2, 2, '1');

INSERT INTO addresses (Id, street_line_1, street_line_2, zip, city, latitude, longitude) VALUES
 (1, 'Yorckstraße 4-11', 'Rathaus Kreuzberg', '10965', 'Berlin', 52.4926, 13.3883),
 (2, 'Potsdamer Straße 65', NULL, '10785', 'Berlin', NULL, NULL);
INSERT INTO contacts (Id, address_id, title, name, organization, phone, email, website, note) VALUES
 (1, 1, 'Bürgeramt', NULL, 'Bezirksamt Friedrichshain-Kreuzberg', '115', NULL, 'https://service.berlin.de', 'Nur mit Termin.'),
 (2, 2, NULL, 'Willkommenszentrum', 'Beauftragte für Integration und Migration', NULL, 'willkommenszentrum@intmig.berlin.de', NULL, NULL),
 (3, NULL, '', NULL, 'Berliner Öffentliche Bibliotheken', NULL, NULL, 'www.voebb.de', NULL);
INSERT INTO contact_groups (Id, topic_id, contact_id) VALUES (1, 5, 1), (2, 2, 2), (3, 3, 3);

INSERT INTO topic_items (topic_id, item_id, item_type, position) VALUES
 (1, 4, 'Topic', 1), (1, 1, 'Section', 2), (1, 5, 'Topic', 3), (1, 1, 'Link', 4), (1, 3, 'Link', 5),
 (5, 2, 'Section', 1), (5, 1, 'ContactGroup', 2),
 (2, 3, 'Section', 1), (2, 2, 'Link', 2), (2, 2, 'ContactGroup', 3),
 (3, 4, 'Section', 1), (3, 3, 'ContactGroup', 2);

INSERT INTO poi_layers (Id, name) VALUES (1, 'Bibliotheken');
INSERT INTO pois (poi_layer_id, name, description, latitude, longitude, ext_layer_id) VALUES
 (1, 'Amerika-Gedenkbibliothek', 'Blücherplatz 1, 10961 Berlin', 52.4983, 13.3917, 'libraries'),
 (1, 'Staatsbibliothek Potsdamer Straße', 'Potsdamer Straße 33, 10785 Berlin', 52.5075, 13.3705, 'libraries');
INSERT INTO topic_poi_layers (topic_id, poi_layer_id) VALUES (3, 1);
