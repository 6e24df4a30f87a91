-- News lists cached per channel (NewsListBean); q is the channel id.
CREATE TABLE a (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b INTEGER, c TEXT, d TEXT, e TEXT, f INTEGER, g INTEGER, h INTEGER, i TEXT, j INTEGER,
l INTEGER, m INTEGER, n INTEGER, q TEXT, r TEXT, s TEXT, t INTEGER, u INTEGER, v INTEGER
);
-- Images (ImageEntry) and videos (VideoEntry) of the cached lists; a is the news id, f the channel.
CREATE TABLE b (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b TEXT, c INTEGER, d INTEGER, e TEXT, f TEXT, g TEXT
);
CREATE TABLE e (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b TEXT, c INTEGER, d INTEGER, e TEXT, f TEXT, g TEXT, h TEXT, i TEXT, j INTEGER, k INTEGER
);
-- Dislike reasons (DisLikeBean) of the cached lists; a is the news id, b the channel.
CREATE TABLE k (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b TEXT, c TEXT, d TEXT
);
-- News channels (g) and video channels (n), NewsChannelBean, one row per channel id.
CREATE TABLE g (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT UNIQUE, b TEXT, c INTEGER, d INTEGER, e INTEGER, f INTEGER, g INTEGER
);
CREATE TABLE n (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT UNIQUE, b TEXT, c INTEGER, d INTEGER, e INTEGER, f INTEGER, g INTEGER
);
-- Favorite news (NewsListBean), one row per news id, with their images (i) and videos (j).
CREATE TABLE h (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT UNIQUE, b INTEGER, c TEXT, d TEXT, e TEXT, f INTEGER, g INTEGER, h INTEGER, i TEXT, j INTEGER,
l INTEGER, m INTEGER, n INTEGER, q TEXT, r TEXT, s TEXT, t INTEGER, u INTEGER, v INTEGER
);
CREATE TABLE i (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b TEXT, c INTEGER, d INTEGER, e TEXT, f TEXT, g TEXT
);
CREATE TABLE j (
id INTEGER PRIMARY KEY AUTOINCREMENT,
a TEXT, b TEXT, c INTEGER, d INTEGER, e TEXT, f TEXT, g TEXT, h TEXT, i TEXT, j INTEGER, k INTEGER
);
