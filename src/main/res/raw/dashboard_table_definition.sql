CREATE TABLE Dashboard (_id INTEGER PRIMARY KEY AUTOINCREMENT, residentStatus TEXT, lastSeenLocation TEXT, lastSeenTime TEXT, gatewayId TEXT)
