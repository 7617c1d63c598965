CREATE TABLE TrendQuery (_id INTEGER PRIMARY KEY AUTOINCREMENT, queryId TEXT, trendType TEXT, period TEXT, cacheDate TEXT, gatewayId TEXT)
