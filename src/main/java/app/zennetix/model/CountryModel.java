/*
 * Holds a country's id and name as plain strings with a getter and a setter each. There is no
 * validation, and both stay null until set.
 */
package app.zennetix.model;

public class CountryModel {

    private String countryId;
    private String countryName;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
