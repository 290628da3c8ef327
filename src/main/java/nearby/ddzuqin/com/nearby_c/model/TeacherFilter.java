/*
 * Collects the choices of the teacher search as Strings: the area in three levels, the coded teach
 * mode, teach type and gender, and a price range. It is Serializable, so a filter can be put in an
 * Intent or Bundle as an extra.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;

/**
 * The teacher search filter: provice/city/district of the area, the codes of teachMode,
 * teachType and gender, and the price range.
 */
public class TeacherFilter implements Serializable {
    /**
     * The spelling provice is used by both the getter and the setter, so renaming it changes the
     * property name any bean-based serializer sees.
     */
    private String provice;
    private String city;
    private String district;
    private String teachMode;
    private String teachType;
    private String gender;
    /**
     * min and max are Strings, so as text "100" sorts before "50"; parse both to numbers before
     * checking that min is not above max.
     */
    private String min;
    private String max;

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTeachMode() {
        return teachMode;
    }

    public void setTeachMode(String teachMode) {
        this.teachMode = teachMode;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
