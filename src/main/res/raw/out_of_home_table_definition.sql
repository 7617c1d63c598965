CREATE TABLE OutOfHomePeriod (_id INTEGER PRIMARY KEY AUTOINCREMENT, absnum INTEGER, title TEXT, depart TEXT, return TEXT, residentSeq INTEGER, gatewayId TEXT)
