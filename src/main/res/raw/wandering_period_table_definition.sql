CREATE TABLE WanderingPeriod (_id INTEGER PRIMARY KEY AUTOINCREMENT, periodId TEXT, active INTEGER DEFAULT 0, start TEXT, end TEXT, delaySeconds INTEGER, gatewayId TEXT)
