-- Splash ads (SplashAdBean), one row per ad id; c counts displays, d is the display limit.
CREATE TABLE l (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT UNIQUE, b TEXT, c INTEGER, d INTEGER
);
