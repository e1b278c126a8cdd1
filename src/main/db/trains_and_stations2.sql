-- Bundled offline database of the app (asset trains_and_stations2.db, version 138).
-- The build makes the asset with: sqlite3 target/assets/trains_and_stations2.db < src/main/db/trains_and_stations2.sql
-- station: scode, sname, lat, lng (decimal degrees).
-- trains: tid, tno, tname, ttype, day (7 letters Y/N, Monday first), class, istnid (origin code).
-- schedule: one row per stop, in route order; arrive is '' at the origin, depart is '' at the
-- destination; day = day of the journey (1, 2, 3); distance = km from the origin; times HH:MM.
-- No index on schedule.scode: the offline search query reads a bare column in rowid order.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE station (scode TEXT PRIMARY KEY, sname TEXT NOT NULL, lat TEXT, lng TEXT);
CREATE TABLE trains (tid TEXT PRIMARY KEY, tno TEXT NOT NULL, tname TEXT NOT NULL, ttype TEXT, day TEXT NOT NULL, class TEXT, istnid TEXT);
CREATE TABLE schedule (tid TEXT NOT NULL, scode TEXT NOT NULL, arrive TEXT NOT NULL DEFAULT '', depart TEXT NOT NULL DEFAULT '', day TEXT NOT NULL, distance TEXT NOT NULL);

INSERT INTO station VALUES('AGC','Agra Cantt','27.1589','77.9913');
INSERT INTO station VALUES('BPL','Bhopal Junction','23.2664','77.4130');
INSERT INTO station VALUES('MAS','Chennai Central','13.0828','80.2751');
INSERT INTO station VALUES('HWH','Howrah Junction','22.5839','88.3425');
INSERT INTO station VALUES('JHS','Jhansi Junction','25.4439','78.5848');
INSERT INTO station VALUES('CNB','Kanpur Central','26.4539','80.3516');
INSERT INTO station VALUES('KOTA','Kota Junction','25.2138','75.8648');
INSERT INTO station VALUES('MMCT','Mumbai Central','18.9696','72.8194');
INSERT INTO station VALUES('NGP','Nagpur Junction','21.1520','79.0882');
INSERT INTO station VALUES('NDLS','New Delhi','28.6430','77.2194');
INSERT INTO station VALUES('PRYJ','Prayagraj Junction','25.4460','81.8260');
INSERT INTO station VALUES('BRC','Vadodara Junction','22.3107','73.1810');

INSERT INTO trains VALUES('1','12951','Mumbai Rajdhani Express','RAJ','YYYYYYY','1A 2A 3A','MMCT');
INSERT INTO trains VALUES('2','12952','Mumbai Rajdhani Express','RAJ','YYYYYYY','1A 2A 3A','NDLS');
INSERT INTO trains VALUES('3','12301','Howrah Rajdhani Express','RAJ','YYYYYYN','1A 2A 3A','HWH');
INSERT INTO trains VALUES('4','12302','Howrah Rajdhani Express','RAJ','NYYYYYY','1A 2A 3A','NDLS');
INSERT INTO trains VALUES('5','12621','Tamil Nadu Express','SF','YYYYYYY','1A 2A 3A SL','NDLS');
INSERT INTO trains VALUES('6','12622','Tamil Nadu Express','SF','YYYYYYY','1A 2A 3A SL','MAS');
INSERT INTO trains VALUES('7','12001','Bhopal Shatabdi Express','SHT','YYYYYNY','CC EC','BPL');
INSERT INTO trains VALUES('8','12002','Bhopal Shatabdi Express','SHT','YYYYYNY','CC EC','NDLS');

INSERT INTO schedule VALUES('1','MMCT','','17:00','1','0');
INSERT INTO schedule VALUES('1','BRC','21:06','21:16','1','392');
INSERT INTO schedule VALUES('1','KOTA','03:15','03:25','2','920');
INSERT INTO schedule VALUES('1','NDLS','08:32','','2','1384');
INSERT INTO schedule VALUES('2','NDLS','','16:55','1','0');
INSERT INTO schedule VALUES('2','KOTA','21:45','21:55','1','464');
INSERT INTO schedule VALUES('2','BRC','03:53','04:03','2','992');
INSERT INTO schedule VALUES('2','MMCT','08:35','','2','1384');
INSERT INTO schedule VALUES('3','HWH','','16:50','1','0');
INSERT INTO schedule VALUES('3','PRYJ','01:55','01:57','2','817');
INSERT INTO schedule VALUES('3','CNB','04:05','04:10','2','1012');
INSERT INTO schedule VALUES('3','NDLS','10:00','','2','1451');
INSERT INTO schedule VALUES('4','NDLS','','16:55','1','0');
INSERT INTO schedule VALUES('4','CNB','21:50','21:55','1','439');
INSERT INTO schedule VALUES('4','PRYJ','00:05','00:07','2','634');
INSERT INTO schedule VALUES('4','HWH','10:05','','2','1451');
INSERT INTO schedule VALUES('5','NDLS','','22:30','1','0');
INSERT INTO schedule VALUES('5','AGC','01:13','01:15','2','195');
INSERT INTO schedule VALUES('5','JHS','04:00','04:08','2','403');
INSERT INTO schedule VALUES('5','BPL','07:55','08:05','2','702');
INSERT INTO schedule VALUES('5','NGP','13:30','13:35','2','1092');
INSERT INTO schedule VALUES('5','MAS','07:10','','3','2182');
INSERT INTO schedule VALUES('6','MAS','','22:00','1','0');
INSERT INTO schedule VALUES('6','NGP','14:50','14:55','2','1090');
INSERT INTO schedule VALUES('6','BPL','20:10','20:20','2','1480');
INSERT INTO schedule VALUES('6','JHS','00:15','00:25','3','1779');
INSERT INTO schedule VALUES('6','AGC','02:55','03:00','3','1987');
INSERT INTO schedule VALUES('6','NDLS','06:20','','3','2182');
INSERT INTO schedule VALUES('7','BPL','','15:00','1','0');
INSERT INTO schedule VALUES('7','JHS','18:45','18:50','1','299');
INSERT INTO schedule VALUES('7','AGC','21:20','21:25','1','507');
INSERT INTO schedule VALUES('7','NDLS','23:20','','1','702');
INSERT INTO schedule VALUES('8','NDLS','','06:00','1','0');
INSERT INTO schedule VALUES('8','AGC','07:50','07:55','1','195');
INSERT INTO schedule VALUES('8','JHS','10:35','10:40','1','403');
INSERT INTO schedule VALUES('8','BPL','14:25','','1','702');

PRAGMA user_version = 138;
