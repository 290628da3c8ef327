package nearby.ddzuqin.com.nearby_c.model;

/**
 * A city of the city picker, sorted by its upper-case pinyin.
 */
public class CityItem implements Comparable<CityItem> {
    private String name;
    private String pinyin;

    public CityItem(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(CityItem another) {
        return pinyin.compareTo(another.pinyin);
    }
}
