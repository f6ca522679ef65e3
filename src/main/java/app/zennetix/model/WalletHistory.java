/*
 * One line of a wallet's history: a name, a type, an amount, an expiry and a date, all kept as
 * text, plus a numeric id. Each setter stores its value unchecked, and each getter returns it
 * unchanged.
 */
package app.zennetix.model;

public class WalletHistory {

    private int id;
    private String name;
    private String type;
    /**
     * A string, so any formatting or currency sign is whatever the caller set.
     */
    private String amount;
    private String expiry;
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getDate() {
        return date;
    }
}
