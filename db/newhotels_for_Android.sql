-- Schema and seed data of src/main/assets/newhotels_for_Android.db, the database that
-- service/DataBaseHelper copies from the assets on first start. Build it with:
--   rm -f src/main/assets/newhotels_for_Android.db
--   sqlite3 src/main/assets/newhotels_for_Android.db < db/newhotels_for_Android.sql
-- Column names are read by exact case (Cursor.getColumnIndex); keep them as declared.
-- City ids: two digits for the province-level region, two for the city (0101 Beijing,
-- 0201 Shanghai, 3201 Hong Kong, 3301 Macau); acode is the telephone area code.
BEGIN TRANSACTION;
CREATE TABLE cities (_id TEXT PRIMARY KEY, cname TEXT, py TEXT, jp TEXT, acode TEXT, rank INTEGER);
CREATE TABLE city_names (cname TEXT);
CREATE TABLE city_a (cname TEXT);
CREATE TABLE city_b (cname TEXT);
CREATE TABLE city_c (cname TEXT);
CREATE TABLE city_d (cname TEXT);
CREATE TABLE city_e (cname TEXT);
CREATE TABLE city_f (cname TEXT);
CREATE TABLE city_g (cname TEXT);
CREATE TABLE city_h (cname TEXT);
CREATE TABLE city_j (cname TEXT);
CREATE TABLE city_k (cname TEXT);
CREATE TABLE city_l (cname TEXT);
CREATE TABLE city_m (cname TEXT);
CREATE TABLE city_n (cname TEXT);
CREATE TABLE city_p (cname TEXT);
CREATE TABLE city_q (cname TEXT);
CREATE TABLE city_r (cname TEXT);
CREATE TABLE city_s (cname TEXT);
CREATE TABLE city_t (cname TEXT);
CREATE TABLE city_w (cname TEXT);
CREATE TABLE city_x (cname TEXT);
CREATE TABLE city_y (cname TEXT);
CREATE TABLE city_z (cname TEXT);
CREATE TABLE brandhotels (_id TEXT, name TEXT);
CREATE TABLE bzones (_id TEXT, bname TEXT, py TEXT, jp TEXT, cid TEXT);
CREATE TABLE Pois (Id INTEGER PRIMARY KEY, CityId TEXT, TypeId INTEGER, CatName TEXT, linecn TEXT, lineen TEXT, StationCn TEXT, StationEn TEXT, StationPy TEXT, Baidu_Lat TEXT, Baidu_Lng TEXT, Google_Lat TEXT, Google_Lng TEXT, Rank INTEGER);
CREATE TABLE Areas (areaid TEXT, areaname TEXT, cityid TEXT);
CREATE TABLE orders (hname TEXT, _id INTEGER, hid TEXT, rtname TEXT, indate TEXT NOT NULL, outdate TEXT, guests TEXT, mobile TEXT, rns INTEGER, reservetime TEXT, tprice REAL);
CREATE TABLE collect (id INTEGET PRIMARY KEY,hid Text UNIQUE,cityid Text,hname TEXT,haddress TEXT,lat TEXT,lng TEXT);

-- cities: _id, cname, py (full pinyin), jp (initials), acode, rank (hot cities highest)
INSERT INTO cities VALUES('0101','北京','beijing','bj','010',100);
INSERT INTO cities VALUES('0201','上海','shanghai','sh','021',99);
INSERT INTO cities VALUES('0301','天津','tianjin','tj','022',94);
INSERT INTO cities VALUES('0401','重庆','chongqing','cq','023',89);
INSERT INTO cities VALUES('0501','石家庄','shijiazhuang','sjz','0311',60);
INSERT INTO cities VALUES('0502','保定','baoding','bd','0312',40);
INSERT INTO cities VALUES('0503','唐山','tangshan','ts','0315',40);
INSERT INTO cities VALUES('0504','秦皇岛','qinhuangdao','qhd','0335',45);
INSERT INTO cities VALUES('0505','沧州','cangzhou','cz','0317',30);
INSERT INTO cities VALUES('0601','太原','taiyuan','ty','0351',60);
INSERT INTO cities VALUES('0602','大同','datong','dt','0352',40);
INSERT INTO cities VALUES('0701','呼和浩特','huhehaote','hhht','0471',55);
INSERT INTO cities VALUES('0702','包头','baotou','bt','0472',40);
INSERT INTO cities VALUES('0703','鄂尔多斯','eerduosi','eeds','0477',40);
INSERT INTO cities VALUES('0801','沈阳','shenyang','sy','024',75);
INSERT INTO cities VALUES('0802','大连','dalian','dl','0411',80);
INSERT INTO cities VALUES('0803','鞍山','anshan','as','0412',35);
INSERT INTO cities VALUES('0804','丹东','dandong','dd','0415',35);
INSERT INTO cities VALUES('0901','长春','changchun','cc','0431',65);
INSERT INTO cities VALUES('0902','吉林','jilin','jl','0432',40);
INSERT INTO cities VALUES('1001','哈尔滨','haerbin','heb','0451',70);
INSERT INTO cities VALUES('1002','齐齐哈尔','qiqihaer','qqhe','0452',35);
INSERT INTO cities VALUES('1003','牡丹江','mudanjiang','mdj','0453',30);
INSERT INTO cities VALUES('1101','南京','nanjing','nj','025',93);
INSERT INTO cities VALUES('1102','苏州','suzhou','sz','0512',92);
INSERT INTO cities VALUES('1103','无锡','wuxi','wx','0510',75);
INSERT INTO cities VALUES('1104','常州','changzhou','cz','0519',60);
INSERT INTO cities VALUES('1105','南通','nantong','nt','0513',50);
INSERT INTO cities VALUES('1106','徐州','xuzhou','xz','0516',50);
INSERT INTO cities VALUES('1107','扬州','yangzhou','yz','0514',55);
INSERT INTO cities VALUES('1108','镇江','zhenjiang','zj','0511',45);
INSERT INTO cities VALUES('1109','连云港','lianyungang','lyg','0518',40);
INSERT INTO cities VALUES('1201','杭州','hangzhou','hz','0571',98);
INSERT INTO cities VALUES('1202','宁波','ningbo','nb','0574',75);
INSERT INTO cities VALUES('1203','温州','wenzhou','wz','0577',65);
INSERT INTO cities VALUES('1204','绍兴','shaoxing','sx','0575',55);
INSERT INTO cities VALUES('1205','嘉兴','jiaxing','jx','0573',50);
INSERT INTO cities VALUES('1206','湖州','huzhou','hz','0572',45);
INSERT INTO cities VALUES('1207','金华','jinhua','jh','0579',50);
INSERT INTO cities VALUES('1208','台州','taizhou','tz','0576',45);
INSERT INTO cities VALUES('1301','合肥','hefei','hf','0551',65);
INSERT INTO cities VALUES('1302','芜湖','wuhu','wh','0553',45);
INSERT INTO cities VALUES('1303','蚌埠','bengbu','bb','0552',35);
INSERT INTO cities VALUES('1304','安庆','anqing','aq','0556',35);
INSERT INTO cities VALUES('1305','马鞍山','maanshan','mas','0555',35);
INSERT INTO cities VALUES('1306','阜阳','fuyang','fy','0558',30);
INSERT INTO cities VALUES('1401','福州','fuzhou','fz','0591',65);
INSERT INTO cities VALUES('1402','厦门','xiamen','xm','0592',85);
INSERT INTO cities VALUES('1403','泉州','quanzhou','qz','0595',55);
INSERT INTO cities VALUES('1404','漳州','zhangzhou','zz','0596',40);
INSERT INTO cities VALUES('1405','莆田','putian','pt','0594',35);
INSERT INTO cities VALUES('1501','南昌','nanchang','nc','0791',60);
INSERT INTO cities VALUES('1502','九江','jiujiang','jj','0792',45);
INSERT INTO cities VALUES('1503','赣州','ganzhou','gz','0797',40);
INSERT INTO cities VALUES('1504','抚州','fuzhou','fz','0794',30);
INSERT INTO cities VALUES('1601','济南','jinan','jn','0531',70);
INSERT INTO cities VALUES('1602','青岛','qingdao','qd','0532',85);
INSERT INTO cities VALUES('1603','烟台','yantai','yt','0535',55);
INSERT INTO cities VALUES('1604','潍坊','weifang','wf','0536',45);
INSERT INTO cities VALUES('1605','威海','weihai','wh','0631',50);
INSERT INTO cities VALUES('1606','淄博','zibo','zb','0533',40);
INSERT INTO cities VALUES('1607','泰安','taian','ta','0538',45);
INSERT INTO cities VALUES('1608','临沂','linyi','ly','0539',40);
INSERT INTO cities VALUES('1609','日照','rizhao','rz','0633',40);
INSERT INTO cities VALUES('1701','郑州','zhengzhou','zz','0371',70);
INSERT INTO cities VALUES('1702','洛阳','luoyang','ly','0379',55);
INSERT INTO cities VALUES('1703','安阳','anyang','ay','0372',35);
INSERT INTO cities VALUES('1704','新乡','xinxiang','xx','0373',35);
INSERT INTO cities VALUES('1705','平顶山','pingdingshan','pds','0375',30);
INSERT INTO cities VALUES('1801','武汉','wuhan','wh','027',85);
INSERT INTO cities VALUES('1802','宜昌','yichang','yc','0717',45);
INSERT INTO cities VALUES('1803','襄阳','xiangyang','xy','0710',40);
INSERT INTO cities VALUES('1804','鄂州','ezhou','ez','0711',25);
INSERT INTO cities VALUES('1805','恩施','enshi','es','0718',30);
INSERT INTO cities VALUES('1901','长沙','changsha','cs','0731',80);
INSERT INTO cities VALUES('1902','岳阳','yueyang','yy','0730',40);
INSERT INTO cities VALUES('2001','广州','guangzhou','gz','020',97);
INSERT INTO cities VALUES('2002','深圳','shenzhen','sz','0755',96);
INSERT INTO cities VALUES('2003','东莞','dongguan','dg','0769',65);
INSERT INTO cities VALUES('2004','佛山','foshan','fs','0757',60);
INSERT INTO cities VALUES('2005','珠海','zhuhai','zh','0756',65);
INSERT INTO cities VALUES('2006','中山','zhongshan','zs','0760',50);
INSERT INTO cities VALUES('2007','惠州','huizhou','hz','0752',50);
INSERT INTO cities VALUES('2008','汕头','shantou','st','0754',45);
INSERT INTO cities VALUES('2009','江门','jiangmen','jm','0750',40);
INSERT INTO cities VALUES('2010','湛江','zhanjiang','zj','0759',40);
INSERT INTO cities VALUES('2011','梅州','meizhou','mz','0753',30);
INSERT INTO cities VALUES('2101','南宁','nanning','nn','0771',60);
INSERT INTO cities VALUES('2102','桂林','guilin','gl','0773',65);
INSERT INTO cities VALUES('2103','柳州','liuzhou','lz','0772',40);
INSERT INTO cities VALUES('2104','北海','beihai','bh','0779',45);
INSERT INTO cities VALUES('2201','海口','haikou','hk','0898',60);
INSERT INTO cities VALUES('2202','三亚','sanya','sy','0898',80);
INSERT INTO cities VALUES('2301','成都','chengdu','cd','028',91);
INSERT INTO cities VALUES('2302','绵阳','mianyang','my','0816',40);
INSERT INTO cities VALUES('2303','攀枝花','panzhihua','pzh','0812',30);
INSERT INTO cities VALUES('2401','贵阳','guiyang','gy','0851',55);
INSERT INTO cities VALUES('2501','昆明','kunming','km','0871',70);
INSERT INTO cities VALUES('2502','大理','dali','dl','0872',55);
INSERT INTO cities VALUES('2503','丽江','lijiang','lj','0888',60);
INSERT INTO cities VALUES('2601','拉萨','lasa','ls','0891',50);
INSERT INTO cities VALUES('2602','日喀则','rikaze','rkz','0892',25);
INSERT INTO cities VALUES('2701','西安','xian','xa','029',90);
INSERT INTO cities VALUES('2702','宝鸡','baoji','bj','0917',35);
INSERT INTO cities VALUES('2801','兰州','lanzhou','lz','0931',55);
INSERT INTO cities VALUES('2901','西宁','xining','xn','0971',45);
INSERT INTO cities VALUES('3001','银川','yinchuan','yc','0951',45);
INSERT INTO cities VALUES('3101','乌鲁木齐','wulumuqi','wlmq','0991',55);
INSERT INTO cities VALUES('3102','喀什','kashi','ks','0998',30);
INSERT INTO cities VALUES('3103','克拉玛依','kelamayi','klmy','0990',25);
INSERT INTO cities VALUES('3201','香港','xianggang','xg','00852',88);
INSERT INTO cities VALUES('3301','澳门','aomen','am','00853',80);

INSERT INTO city_names SELECT cname FROM cities ORDER BY py;

-- city_<letter>: the city wheel on the home screen, by the first letter of the pinyin.
-- Hong Kong and Macau are left out: CityAndLocaiton adds them itself under a, h, m and x.
INSERT INTO city_a SELECT cname FROM cities WHERE substr(py,1,1)='a' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_b SELECT cname FROM cities WHERE substr(py,1,1)='b' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_c SELECT cname FROM cities WHERE substr(py,1,1)='c' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_d SELECT cname FROM cities WHERE substr(py,1,1)='d' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_e SELECT cname FROM cities WHERE substr(py,1,1)='e' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_f SELECT cname FROM cities WHERE substr(py,1,1)='f' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_g SELECT cname FROM cities WHERE substr(py,1,1)='g' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_h SELECT cname FROM cities WHERE substr(py,1,1)='h' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_j SELECT cname FROM cities WHERE substr(py,1,1)='j' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_k SELECT cname FROM cities WHERE substr(py,1,1)='k' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_l SELECT cname FROM cities WHERE substr(py,1,1)='l' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_m SELECT cname FROM cities WHERE substr(py,1,1)='m' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_n SELECT cname FROM cities WHERE substr(py,1,1)='n' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_p SELECT cname FROM cities WHERE substr(py,1,1)='p' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_q SELECT cname FROM cities WHERE substr(py,1,1)='q' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_r SELECT cname FROM cities WHERE substr(py,1,1)='r' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_s SELECT cname FROM cities WHERE substr(py,1,1)='s' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_t SELECT cname FROM cities WHERE substr(py,1,1)='t' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_w SELECT cname FROM cities WHERE substr(py,1,1)='w' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_x SELECT cname FROM cities WHERE substr(py,1,1)='x' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_y SELECT cname FROM cities WHERE substr(py,1,1)='y' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;
INSERT INTO city_z SELECT cname FROM cities WHERE substr(py,1,1)='z' AND _id NOT IN ('3201','3301') ORDER BY rank DESC;

-- brandhotels: ids 0, 88, 7 and 8 are added by DataBaseHelper.getBrandHotels itself.
INSERT INTO brandhotels VALUES('1','如家');
INSERT INTO brandhotels VALUES('2','汉庭');
INSERT INTO brandhotels VALUES('3','锦江之星');
INSERT INTO brandhotels VALUES('4','7天');
INSERT INTO brandhotels VALUES('5','莫泰168');
INSERT INTO brandhotels VALUES('6','格林豪泰');
INSERT INTO brandhotels VALUES('9','速8');
INSERT INTO brandhotels VALUES('10','维也纳');
INSERT INTO brandhotels VALUES('11','城市便捷');
INSERT INTO brandhotels VALUES('12','全季');

-- bzones (business zones): _id is the city id and a three-digit number. The comment gives the
-- zone's approximate centre (GCJ-02 lat,lng); the table itself holds no coordinates.
INSERT INTO bzones VALUES('0101001','王府井','wangfujing','wfj','0101'); -- 39.9140,116.4109
INSERT INTO bzones VALUES('0101002','国贸','guomao','gm','0101'); -- 39.9087,116.4600
INSERT INTO bzones VALUES('0101003','三里屯','sanlitun','slt','0101'); -- 39.9365,116.4547
INSERT INTO bzones VALUES('0101004','中关村','zhongguancun','zgc','0101'); -- 39.9830,116.3160
INSERT INTO bzones VALUES('0101005','西单','xidan','xd','0101'); -- 39.9100,116.3741
INSERT INTO bzones VALUES('0101006','前门','qianmen','qm','0101'); -- 39.8960,116.3980
INSERT INTO bzones VALUES('0101007','亚运村','yayuncun','yyc','0101'); -- 39.9930,116.4060
INSERT INTO bzones VALUES('0101008','燕莎','yansha','ys','0101'); -- 39.9500,116.4600
INSERT INTO bzones VALUES('0101009','望京','wangjing','wj','0101'); -- 39.9950,116.4750
INSERT INTO bzones VALUES('0101010','五道口','wudaokou','wdk','0101'); -- 39.9925,116.3380
INSERT INTO bzones VALUES('0101011','金融街','jinrongjie','jrj','0101'); -- 39.9160,116.3590
INSERT INTO bzones VALUES('0101012','西直门','xizhimen','xzm','0101'); -- 39.9410,116.3540
INSERT INTO bzones VALUES('0101013','崇文门','chongwenmen','cwm','0101'); -- 39.8990,116.4170
INSERT INTO bzones VALUES('0101014','公主坟','gongzhufen','gzf','0101'); -- 39.9070,116.3100
INSERT INTO bzones VALUES('0201001','人民广场','renminguangchang','rmgc','0201'); -- 31.2317,121.4726
INSERT INTO bzones VALUES('0201002','南京东路','nanjingdonglu','njdl','0201'); -- 31.2380,121.4820
INSERT INTO bzones VALUES('0201003','外滩','waitan','wt','0201'); -- 31.2400,121.4900
INSERT INTO bzones VALUES('0201004','陆家嘴','lujiazui','ljz','0201'); -- 31.2360,121.5050
INSERT INTO bzones VALUES('0201005','徐家汇','xujiahui','xjh','0201'); -- 31.1950,121.4370
INSERT INTO bzones VALUES('0201006','静安寺','jingansi','jas','0201'); -- 31.2236,121.4450
INSERT INTO bzones VALUES('0201007','淮海中路','huaihaizhonglu','hhzl','0201'); -- 31.2190,121.4600
INSERT INTO bzones VALUES('0201008','虹桥','hongqiao','hq','0201'); -- 31.1970,121.3950
INSERT INTO bzones VALUES('0201009','五角场','wujiaochang','wjc','0201'); -- 31.2990,121.5140
INSERT INTO bzones VALUES('0201010','中山公园','zhongshangongyuan','zsgy','0201'); -- 31.2200,121.4180
INSERT INTO bzones VALUES('0201011','新天地','xintiandi','xtd','0201'); -- 31.2190,121.4750
INSERT INTO bzones VALUES('0201012','豫园','yuyuan','yy','0201'); -- 31.2270,121.4920

-- Areas: districts, areaid is the national administrative division code.
INSERT INTO Areas VALUES('110101','东城区','0101');
INSERT INTO Areas VALUES('110102','西城区','0101');
INSERT INTO Areas VALUES('110105','朝阳区','0101');
INSERT INTO Areas VALUES('110106','丰台区','0101');
INSERT INTO Areas VALUES('110107','石景山区','0101');
INSERT INTO Areas VALUES('110108','海淀区','0101');
INSERT INTO Areas VALUES('110109','门头沟区','0101');
INSERT INTO Areas VALUES('110111','房山区','0101');
INSERT INTO Areas VALUES('110112','通州区','0101');
INSERT INTO Areas VALUES('110113','顺义区','0101');
INSERT INTO Areas VALUES('110114','昌平区','0101');
INSERT INTO Areas VALUES('110115','大兴区','0101');
INSERT INTO Areas VALUES('110116','怀柔区','0101');
INSERT INTO Areas VALUES('110117','平谷区','0101');
INSERT INTO Areas VALUES('110118','密云区','0101');
INSERT INTO Areas VALUES('110119','延庆区','0101');
INSERT INTO Areas VALUES('310101','黄浦区','0201');
INSERT INTO Areas VALUES('310104','徐汇区','0201');
INSERT INTO Areas VALUES('310105','长宁区','0201');
INSERT INTO Areas VALUES('310106','静安区','0201');
INSERT INTO Areas VALUES('310107','普陀区','0201');
INSERT INTO Areas VALUES('310109','虹口区','0201');
INSERT INTO Areas VALUES('310110','杨浦区','0201');
INSERT INTO Areas VALUES('310112','闵行区','0201');
INSERT INTO Areas VALUES('310113','宝山区','0201');
INSERT INTO Areas VALUES('310114','嘉定区','0201');
INSERT INTO Areas VALUES('310115','浦东新区','0201');
INSERT INTO Areas VALUES('310116','金山区','0201');
INSERT INTO Areas VALUES('310117','松江区','0201');
INSERT INTO Areas VALUES('310118','青浦区','0201');
INSERT INTO Areas VALUES('310120','奉贤区','0201');
INSERT INTO Areas VALUES('310151','崇明区','0201');

-- Pois: TypeId 1 airports and railway stations, TypeId 2 subway stations (lineen 'Line N').
-- Google_* are GCJ-02 coordinates, Baidu_* the same point in Baidu's BD-09 (about +0.006 lat,
-- +0.0065 lng). Rank orders the stations along a line, first station highest.
INSERT INTO Pois VALUES(1,'0101',1,'机场车站',NULL,NULL,'首都国际机场','shouduguojijichang','sdgjjc','40.0859','116.6096','40.0799','116.6031',0);
INSERT INTO Pois VALUES(2,'0101',1,'机场车站',NULL,NULL,'大兴国际机场','daxingguojijichang','dxgjjc','39.5158','116.4170','39.5098','116.4105',0);
INSERT INTO Pois VALUES(3,'0101',1,'机场车站',NULL,NULL,'北京站','beijingzhan','bjz','39.9089','116.4337','39.9029','116.4272',0);
INSERT INTO Pois VALUES(4,'0101',1,'机场车站',NULL,NULL,'北京西站','beijingxizhan','bjxz','39.9006','116.3285','39.8946','116.3220',0);
INSERT INTO Pois VALUES(5,'0101',1,'机场车站',NULL,NULL,'北京南站','beijingnanzhan','bjnz','39.8712','116.3851','39.8652','116.3786',0);
INSERT INTO Pois VALUES(6,'0101',1,'机场车站',NULL,NULL,'北京北站','beijingbeizhan','bjbz','39.9502','116.3595','39.9442','116.3530',0);
INSERT INTO Pois VALUES(7,'0101',2,'地铁','1号线','Line 1','公主坟','gongzhufen','gzf','39.9133','116.3164','39.9073','116.3099',5);
INSERT INTO Pois VALUES(8,'0101',2,'地铁','1号线','Line 1','西单','xidan','xd','39.9134','116.3804','39.9074','116.3739',4);
INSERT INTO Pois VALUES(9,'0101',2,'地铁','1号线','Line 1','天安门东','tiananmendong','tamd','39.9137','116.4077','39.9077','116.4012',3);
INSERT INTO Pois VALUES(10,'0101',2,'地铁','1号线','Line 1','王府井','wangfujing','wfj','39.9141','116.4180','39.9081','116.4115',2);
INSERT INTO Pois VALUES(11,'0101',2,'地铁','1号线','Line 1','国贸','guomao','gm','39.9148','116.4643','39.9088','116.4578',1);
INSERT INTO Pois VALUES(12,'0101',2,'地铁','2号线','Line 2','西直门','xizhimen','xzm','39.9465','116.3619','39.9405','116.3554',6);
INSERT INTO Pois VALUES(13,'0101',2,'地铁','2号线','Line 2','积水潭','jishuitan','jst','39.9546','116.3787','39.9486','116.3722',5);
INSERT INTO Pois VALUES(14,'0101',2,'地铁','2号线','Line 2','东直门','dongzhimen','dzm','39.9471','116.4405','39.9411','116.4340',4);
INSERT INTO Pois VALUES(15,'0101',2,'地铁','2号线','Line 2','北京站','beijingzhan','bjz','39.9089','116.4337','39.9029','116.4272',3);
INSERT INTO Pois VALUES(16,'0101',2,'地铁','2号线','Line 2','崇文门','chongwenmen','cwm','39.9073','116.4235','39.9013','116.4170',2);
INSERT INTO Pois VALUES(17,'0101',2,'地铁','2号线','Line 2','前门','qianmen','qm','39.9060','116.4044','39.9000','116.3979',1);
INSERT INTO Pois VALUES(18,'0101',2,'地铁','4号线','Line 4','中关村','zhongguancun','zgc','39.9898','116.3230','39.9838','116.3165',6);
INSERT INTO Pois VALUES(19,'0101',2,'地铁','4号线','Line 4','海淀黄庄','haidianhuangzhuang','hdhz','39.9820','116.3240','39.9760','116.3175',5);
INSERT INTO Pois VALUES(20,'0101',2,'地铁','4号线','Line 4','动物园','dongwuyuan','dwy','39.9445','116.3452','39.9385','116.3387',4);
INSERT INTO Pois VALUES(21,'0101',2,'地铁','4号线','Line 4','西直门','xizhimen','xzm','39.9465','116.3619','39.9405','116.3554',3);
INSERT INTO Pois VALUES(22,'0101',2,'地铁','4号线','Line 4','西单','xidan','xd','39.9134','116.3804','39.9074','116.3739',2);
INSERT INTO Pois VALUES(23,'0101',2,'地铁','4号线','Line 4','北京南站','beijingnanzhan','bjnz','39.8712','116.3851','39.8652','116.3786',1);
INSERT INTO Pois VALUES(24,'0101',2,'地铁','10号线','Line 10','海淀黄庄','haidianhuangzhuang','hdhz','39.9820','116.3240','39.9760','116.3175',5);
INSERT INTO Pois VALUES(25,'0101',2,'地铁','10号线','Line 10','知春路','zhichunlu','zcl','39.9823','116.3462','39.9763','116.3397',4);
INSERT INTO Pois VALUES(26,'0101',2,'地铁','10号线','Line 10','三元桥','sanyuanqiao','syq','39.9670','116.4631','39.9610','116.4566',3);
INSERT INTO Pois VALUES(27,'0101',2,'地铁','10号线','Line 10','团结湖','tuanjiehu','tjh','39.9397','116.4679','39.9337','116.4614',2);
INSERT INTO Pois VALUES(28,'0101',2,'地铁','10号线','Line 10','国贸','guomao','gm','39.9148','116.4643','39.9088','116.4578',1);
INSERT INTO Pois VALUES(29,'0101',2,'地铁','13号线','Line 13','西直门','xizhimen','xzm','39.9465','116.3619','39.9405','116.3554',4);
INSERT INTO Pois VALUES(30,'0101',2,'地铁','13号线','Line 13','知春路','zhichunlu','zcl','39.9823','116.3462','39.9763','116.3397',3);
INSERT INTO Pois VALUES(31,'0101',2,'地铁','13号线','Line 13','五道口','wudaokou','wdk','39.9986','116.3444','39.9926','116.3379',2);
INSERT INTO Pois VALUES(32,'0101',2,'地铁','13号线','Line 13','望京西','wangjingxi','wjx','40.0025','116.4754','39.9965','116.4689',1);
INSERT INTO Pois VALUES(101,'0201',1,'机场车站',NULL,NULL,'浦东国际机场','pudongguojijichang','pdgjjc','31.1503','121.8148','31.1443','121.8083',0);
INSERT INTO Pois VALUES(102,'0201',1,'机场车站',NULL,NULL,'虹桥国际机场','hongqiaoguojijichang','hqgjjc','31.2039','121.3428','31.1979','121.3363',0);
INSERT INTO Pois VALUES(103,'0201',1,'机场车站',NULL,NULL,'上海站','shanghaizhan','shz','31.2555','121.4623','31.2495','121.4558',0);
INSERT INTO Pois VALUES(104,'0201',1,'机场车站',NULL,NULL,'上海南站','shanghainanzhan','shnz','31.1606','121.4359','31.1546','121.4294',0);
INSERT INTO Pois VALUES(105,'0201',1,'机场车站',NULL,NULL,'上海虹桥站','shanghaihongqiaozhan','shhqz','31.2003','121.3271','31.1943','121.3206',0);
INSERT INTO Pois VALUES(106,'0201',2,'地铁','1号线','Line 1','上海南站','shanghainanzhan','shnz','31.1606','121.4359','31.1546','121.4294',5);
INSERT INTO Pois VALUES(107,'0201',2,'地铁','1号线','Line 1','徐家汇','xujiahui','xjh','31.1994','121.4432','31.1934','121.4367',4);
INSERT INTO Pois VALUES(108,'0201',2,'地铁','1号线','Line 1','陕西南路','shanxinanlu','sxnl','31.2214','121.4653','31.2154','121.4588',3);
INSERT INTO Pois VALUES(109,'0201',2,'地铁','1号线','Line 1','人民广场','renminguangchang','rmgc','31.2390','121.4774','31.2330','121.4709',2);
INSERT INTO Pois VALUES(110,'0201',2,'地铁','1号线','Line 1','上海火车站','shanghaihuochezhan','shhcz','31.2565','121.4618','31.2505','121.4553',1);
INSERT INTO Pois VALUES(111,'0201',2,'地铁','2号线','Line 2','虹桥火车站','hongqiaohuochezhan','hqhcz','31.2007','121.3278','31.1947','121.3213',6);
INSERT INTO Pois VALUES(112,'0201',2,'地铁','2号线','Line 2','中山公园','zhongshangongyuan','zsgy','31.2248','121.4233','31.2188','121.4168',5);
INSERT INTO Pois VALUES(113,'0201',2,'地铁','2号线','Line 2','静安寺','jingansi','jas','31.2292','121.4525','31.2232','121.4460',4);
INSERT INTO Pois VALUES(114,'0201',2,'地铁','2号线','Line 2','人民广场','renminguangchang','rmgc','31.2390','121.4774','31.2330','121.4709',3);
INSERT INTO Pois VALUES(115,'0201',2,'地铁','2号线','Line 2','南京东路','nanjingdonglu','njdl','31.2443','121.4911','31.2383','121.4846',2);
INSERT INTO Pois VALUES(116,'0201',2,'地铁','2号线','Line 2','陆家嘴','lujiazui','ljz','31.2440','121.5092','31.2380','121.5027',1);
INSERT INTO Pois VALUES(117,'0201',2,'地铁','10号线','Line 10','虹桥2号航站楼','hongqiao2haohangzhanlou','hq2hhzl','31.2015','121.3315','31.1955','121.3250',5);
INSERT INTO Pois VALUES(118,'0201',2,'地铁','10号线','Line 10','新天地','xintiandi','xtd','31.2226','121.4821','31.2166','121.4756',4);
INSERT INTO Pois VALUES(119,'0201',2,'地铁','10号线','Line 10','豫园','yuyuan','yy','31.2359','121.4933','31.2299','121.4868',3);
INSERT INTO Pois VALUES(120,'0201',2,'地铁','10号线','Line 10','南京东路','nanjingdonglu','njdl','31.2443','121.4911','31.2383','121.4846',2);
INSERT INTO Pois VALUES(121,'0201',2,'地铁','10号线','Line 10','五角场','wujiaochang','wjc','31.3053','121.5213','31.2993','121.5148',1);
COMMIT;
