/*
 * Plain holder for one virtual currency: an id, which CurrencyList uses to detect replacements; an
 * integer code, which CurrencyList prints as the exchange rate; and a name.
 */
package inspired.marty.cagan.app.detail;

public class Currency {
    private int id;
    private int code;
    private String name;

    public void setName(final String value) {
        name = value;
    }

    public void setId(final int value) {
        id = value;
    }

    public String getName() {
        return name;
    }

    public void setCode(final int value) {
        code = value;
    }

    public int getCode() {
        return code;
    }

    public int getId() {
        return id;
    }
}
