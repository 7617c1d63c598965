CREATE TABLE Event (_id INTEGER PRIMARY KEY AUTOINCREMENT, seq TEXT, eventType TEXT, start TEXT, end TEXT, sensorLabel TEXT, gatewayId TEXT)
