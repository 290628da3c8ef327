/*
 * Mirrors the server's nested area list: a province holds its cities, and each city holds its
 * districts as plain names. Both levels are Serializable and use ArrayList, which is itself
 * Serializable, so a whole province tree can be put in an Intent.
 */
package nearby.ddzuqin.com.nearby_c.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province of the server's area list, with its cities and their districts. JSON:
 * {"name":"广东省","cities":[{"name":"广州市","districts":["天河区",...]},...]}.
 */
public class ProvinceItem implements Serializable {
    private String name;
    /**
     * Stays null until setCities is called, so check it before iterating.
     */
    private ArrayList<City> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    /**
     * Static, so a City is created on its own without an enclosing ProvinceItem instance.
     */
    public static class City implements Serializable {
        private String name;
        private ArrayList<String> districts;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<String> getDistricts() {
            return districts;
        }

        public void setDistricts(ArrayList<String> districts) {
            this.districts = districts;
        }
    }
}
