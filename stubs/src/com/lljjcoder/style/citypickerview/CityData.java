// Stand-in for com.lljjcoder citypicker (not served): a small working replacement, written from the app's calls.
package com.lljjcoder.style.citypickerview;

/** The picker's data, one city a line: "province/city/district,district,...". */
final class CityData {
    /**
     * Only these eight cities here; the library's picker ships all of China's.
     */
    static final String[] LINES = {
            "北京市/北京市/东城区,西城区,朝阳区,海淀区",
            "上海市/上海市/黄浦区,徐汇区,浦东新区",
            "广东省/广州市/越秀区,海珠区,天河区",
            "广东省/深圳市/福田区,南山区,宝安区",
            "浙江省/杭州市/上城区,西湖区,滨江区",
            "浙江省/宁波市/海曙区,江北区,鄞州区",
            "四川省/成都市/锦江区,青羊区,武侯区",
            "湖北省/武汉市/江岸区,武昌区,洪山区",
    };

    private CityData() {
    }
}
