CREATE TABLE Notification (_id INTEGER PRIMARY KEY AUTOINCREMENT, seq TEXT, alertType TEXT, severity TEXT, start TEXT, end TEXT, sensorLocation TEXT, gatewayId TEXT)
