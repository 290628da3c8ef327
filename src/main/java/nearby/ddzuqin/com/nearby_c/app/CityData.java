/*
 * Supplies the city picker's fixed list, built from one array of name and pinyin pairs.
 */
package nearby.ddzuqin.com.nearby_c.app;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_c.model.CityItem;

/**
 * The fixed city list of the city picker: names with their upper-case pinyin.
 */
public class CityData {

    /**
     * Entries alternate name and pinyin, so an even index is a name and the next index is its
     * pinyin. The array length must stay even.
     */
    private static final String[] CITIES = {
            "北京市", "BEIJING", "上海市", "SHANGHAI", "广州市", "GUANGZHOU", "深圳市", "SHENZHEN",
            "天津市", "TIANJIN", "重庆市", "CHONGQING", "杭州市", "HANGZHOU", "南京市", "NANJING",
            "苏州市", "SUZHOU", "武汉市", "WUHAN", "成都市", "CHENGDU", "西安市", "XIAN",
            "长沙市", "CHANGSHA", "郑州市", "ZHENGZHOU", "济南市", "JINAN", "青岛市", "QINGDAO",
            "沈阳市", "SHENYANG", "大连市", "DALIAN", "哈尔滨市", "HAERBIN", "长春市", "CHANGCHUN",
            "石家庄市", "SHIJIAZHUANG", "太原市", "TAIYUAN", "合肥市", "HEFEI", "福州市", "FUZHOU",
            "厦门市", "XIAMEN", "南昌市", "NANCHANG", "昆明市", "KUNMING", "贵阳市", "GUIYANG",
            "南宁市", "NANNING", "海口市", "HAIKOU", "兰州市", "LANZHOU", "银川市", "YINCHUAN",
            "呼和浩特市", "HUHEHAOTE", "乌鲁木齐市", "WULUMUQI", "宁波市", "NINGBO", "无锡市", "WUXI",
            "东莞市", "DONGGUAN", "佛山市", "FOSHAN", "珠海市", "ZHUHAI", "温州市", "WENZHOU",
    };

    /**
     * Builds a new list on every call, so callers can sort or change it without affecting later
     * calls.
     */
    public static List<CityItem> getSampleContactList() {
        ArrayList<CityItem> list = new ArrayList<CityItem>();
        // Steps two entries at a time. For example, i = 0 gives CityItem("北京市", "BEIJING") and i =
        // 2 gives ("上海市", "SHANGHAI").
        for (int i = 0; i < CITIES.length; i += 2) {
            list.add(new CityItem(CITIES[i], CITIES[i + 1]));
        }
        return list;
    }
}
