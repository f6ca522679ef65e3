package app.zennetix.model;

/**
 * One charity choice. The id, name and logo are strings that stay null until set.
 */
public class SpinnerModel {

    private String charityId;
    private String charityName;
    private String charityLogo;

    public String getCharityId() {
        return charityId;
    }

    public void setCharityId(String charityId) {
        this.charityId = charityId;
    }

    public String getCharityName() {
        return charityName;
    }

    public void setCharityName(String charityName) {
        this.charityName = charityName;
    }

    public String getCharityLogo() {
        return charityLogo;
    }

    public void setCharityLogo(String charityLogo) {
        this.charityLogo = charityLogo;
    }
}
