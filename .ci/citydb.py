#!/usr/bin/env python3
"""Makes the search client's data from one city list: src/main/res/raw/db.sqlite (R.raw.db, the
book_DB that WelcomeActivity copies on first run: every *_create table of sqlite.properties, the
cities in city_list) and src/main/resources/citycode.json and citycode.properties (name -> code).
Run from the project's root when the list or the tables change: python3 .ci/citydb.py"""
import json, os, sqlite3

CITIES = [('北京', '101010100', 'beijing'), ('上海', '101020100', 'shanghai'), ('天津', '101030100', 'tianjin'),
          ('重庆', '101040100', 'chongqing'), ('广州', '101280101', 'guangzhou'), ('深圳', '101280601', 'shenzhen'),
          ('武汉', '101200101', 'wuhan'), ('南京', '101190101', 'nanjing'), ('杭州', '101210101', 'hangzhou'),
          ('西安', '101110101', 'xian'), ('郑州', '101180101', 'zhengzhou'), ('成都', '101270101', 'chengdu'),
          ('苏州', '101190401', 'suzhou'), ('长沙', '101250101', 'changsha'), ('厦门', '101230201', 'xiamen'),
          ('青岛', '101120201', 'qingdao'), ('济南', '101120101', 'jinan'), ('合肥', '101220101', 'hefei')]

db = 'src/main/res/raw/db.sqlite'
if os.path.exists(db):
    os.remove(db)
con = sqlite3.connect(db)
for line in open('src/main/resources/sqlite.properties', encoding='utf-8'):
    key, _, sql = line.strip().partition('=')
    if key.endswith('_create'):
        con.execute(sql)
con.executemany('insert into city_list (cityName, cityCode, cityPinYin) values (?, ?, ?)', CITIES)
con.execute('pragma user_version = 1')
con.commit()
con.execute('vacuum')
con.close()
with open('src/main/resources/citycode.json', 'w', encoding='utf-8') as f:
    json.dump({name: code for name, code, _ in CITIES}, f, ensure_ascii=False)
with open('src/main/resources/citycode.properties', 'w', encoding='ascii') as f:
    f.writelines('%s=%s\n' % (name.encode('unicode_escape').decode(), code) for name, code, _ in CITIES)
